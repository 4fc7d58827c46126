/*
 * Plain holder for one card movement. PeriodFragment fills every field from a query row and the
 * owning card, except searchContent.
 */
package app.data.note;

/**
 * One row of the bankaKartIslem table (a bank card movement) with its card, account, bank and
 * currency names and the in/out direction worked out from its sub account code.
 */
public class BankCardTransaction {
    // baksid, bakid, isid (linked islemler row)
    public int id;
    public int cardId;
    public int transactionId;

    // baksMakbuzKodu, baksAltHesapKodu, and "giris"/"cikis" from that code
    public String receiptCode;
    public int subAccountCode;
    /**
     * PeriodFragment adds "cikis" amounts to payments and "giris" amounts to collections; any
     * other value counts toward neither.
     */
    public String direction;

    // baksTutar, baksAciklama, baksTarih, baksZaman
    public double amount;
    public String description;
    public String date;
    public String time;

    // bankaKart.bakAdi, banka.banAdi, bankaHesap.bahAdi, kur.kurAdi, kur.kurSimge
    public String cardName;
    public String bankName;
    public String accountName;
    public String currencyName;
    public String currencySymbol;

    // lower-cased text searched in the list
    public String searchContent;
}
