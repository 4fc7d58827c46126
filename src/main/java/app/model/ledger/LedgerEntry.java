/*
 * Plain holder that EntryRepository fills from one genelDurum row joined with kur; currencyName
 * and currencyCode come from the join and are null when no kur row matches.
 */
package app.model.ledger;

/**
 * One row of the genelDurum table: a snapshot of the totals in one currency.
 */
public class LedgerEntry {
    // kurid, kur.kurAdi, kur.kurSimge
    public int currencyId;
    public String currencyName;
    public String currencyCode;

    // gedCari, gedKasa, gedBanka, gedDiger, gedBradevio, gedBradevioKar
    public double currentAccount;
    public double cash;
    public double bankAccount;
    public double other;
    public double accumulation;
    public double accumulationProfit;

    // gedBorc, gedAlacak, gedBakiye
    public double outflow;
    public double inflow;
    public double balance;

    // gedZaman
    public String time;
}
