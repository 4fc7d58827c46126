/*
 * Plain holder for one current account's bank details, joined with the account's short name and
 * its currency labels.
 */
package app.data.bill;

/**
 * One row of the cariBanka table (a bank account of a current account) with the account's short
 * name and the currency names.
 */
public class BankEntry {
    // cabid, kurid
    public int bankAccountId;
    public int currencyId;

    // cabHesapSahip, cabBankaAdi, cabSubeAdi, cabSubeKodu, cabHesapNo, cabibanNo, cabSwift
    public String accountHolder;
    public String bankName;
    public String branchName;
    public String branchCode;
    public String accountNo;
    public String iban;
    public String swift;

    // cari.crKisaAdi, kur.kurAdi, kur.kurSimge
    public String customerShortName;
    public String currencyName;
    public String currencySymbol;
}
