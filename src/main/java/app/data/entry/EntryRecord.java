/*
 * Plain holder for one other payment or collection. The int codes are stored raw and the display
 * fields sit beside them, so readers must turn status and type into labels through the arrays they
 * index.
 */
package app.data.entry;

/**
 * One row of the digerOdemeTahsilat table (another payment or collection), with its currency and
 * the in/out direction worked out from its detail account code.
 */
public class EntryRecord {
    // dotid, isid (linked islemler row), kurid
    public int id;
    public int transactionId;
    public int currencyId;

    // dotDurum (index into the passive/active array), dotTur (index into the operation types)
    public int status;
    public int type;

    // dotAciklama, dotVade, dotZaman, dotTutar
    public String description;
    public String dueDate;
    public String time;
    public double amount;

    // dotHesapKodAna, dotHesapKodDetay, and "giris"/"cikis" from the detail code
    public int mainCode;
    public int accountCode;
    /**
     * Worked out from accountCode, not read from the table.
     */
    public String direction;

    // kur.kurAdi, kur.kurSimge
    public String currencyName;
    public String currencySymbol;

    // lower-cased description, type label and amount
    public String searchText;
}
