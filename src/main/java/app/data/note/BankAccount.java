/*
 * Plain holder for one bank account's identifiers and running totals, plus the joined bank and
 * currency names shown in lists.
 */
package app.data.note;

/**
 * One row of the bankaHesap table (a bank account) with the names of its bank and currency.
 */
public class BankAccount {
    // bahid, banid, kurid
    public int id;
    public int bankId;
    public int currencyId;

    // bahAdi, bahSahip, bahNo, bahIban, bahSube, bahSubeKodu, bahSwift
    public String name;
    public String owner;
    public String number;
    public String iban;
    public String branch;
    public String branchCode;
    public String swift;

    // bahOdeme, bahTahsilat, bahBakiye
    public double payment;
    public double collection;
    public double balance;

    // banka.banAdi, kur.kurAdi, kur.kurSimge
    public String bankName;
    public String currencyName;
    public String currencySymbol;
}
