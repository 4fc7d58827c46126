/*
 * Plain holder for one recurring payment or collection, with its schedule stored as a frequency
 * code plus counts for each unit and labels for display.
 */
package app.data.payment;

/**
 * One row of the duzenliOdemeTahsilat table (a recurring payment or collection), with its currency
 * and the labels of its type and repeat frequency.
 */
public class PaymentItem {
    // dozid, kurid
    public int id;
    public int currencyId;

    // dozTur (0 payment, above 0 collection), dozTurSiklik (0 day, 1 week, 2 month, 3 year)
    public int type;
    public int frequency;

    // dozGun, dozHafta, dozAy, dozYil: the repeat count of the frequency in use
    public int day;
    public int week;
    public int month;
    public int year;

    // dozAdi, dozAciklama, dozTarihBasla, dozZaman, dozTutar
    public String name;
    public String description;
    public String startDate;
    public String time;
    public double amount;

    // kur.kurAdi, kur.kurSimge
    public String currencyName;
    public String currencySymbol;

    // labels of dozTurSiklik and dozTur
    public String frequencyLabel;
    public String typeLabel;
}
