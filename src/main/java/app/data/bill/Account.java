/*
 * Plain holder of one current account's ids, tax details, totals and display names, filled field
 * by field with no checks.
 */
package app.data.bill;

/**
 * One row of the cari table (a current account: customer or supplier) with its group and currency
 * names.
 */
public class Account {
    // crid, kurid, cagid
    public int id;
    public int currencyId;
    public int groupId;

    // crKisaAdi, crUnvan, crVergiDairesi, crVergiNo
    public String shortName;
    public String title;
    public String taxOffice;
    public String taxNumber;

    // crToplamBorc, crToplamAlacak, crBakiye
    public double totalDebit;
    public double totalCredit;
    /**
     * A boxed Double, unlike the two totals, so it can be null.
     */
    public Double balance;

    // kur.kurSimge, kur.kurAdi, cariGrup.cagAdi
    public String currencySymbol;
    public String currencyName;
    public String groupName;
}
