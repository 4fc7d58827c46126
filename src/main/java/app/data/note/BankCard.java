/*
 * Plain holder for one bank card, with its limits and the joined names shown in card lists and
 * detail screens.
 */
package app.data.note;

/**
 * One row of the bankaKart table (a bank card) with its bank, account and currency names.
 */
public class BankCard {
    // bakid, banid, bahid, rsmid
    public int id;
    public int bankId;
    public int accountId;
    public int imageId;

    // bakAdi, bakSKTarihi, bakHKTarihi, bakOdemeTarihi
    public String name;
    public String expiryDate;
    /**
     * Holds the cut-off day as text; PeriodFragment parses it with Integer.parseInt, so a
     * non-numeric value leaves that screen with no periods.
     */
    public String statementDate;
    public String paymentDate;

    // bakToplamLimit, bakKalanLimit
    public double totalLimit;
    public double remainingLimit;

    // kurid of the account, kur.kurAdi, kur.kurSimge, banka.banAdi, bankaHesap.bahAdi
    public int currencyId;
    public String currencyName;
    public String currencySymbol;
    public String bankName;
    public String accountName;
}
