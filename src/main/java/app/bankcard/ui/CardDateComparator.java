package app.bankcard.ui;

import app.data.note.BankCard;

import java.util.Comparator;

/**
 * Orders cards by their expiry date ("MM/yyyy"), comparing its year and then its month.
 */
public class CardDateComparator implements Comparator<BankCard> {
    private final BankCardPagedListFragment fragment;

    public CardDateComparator(BankCardPagedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(BankCard o1, BankCard o2) {
        String[] d1 = o1.expiryDate.split("/"), d2 = o2.expiryDate.split("/");
        return (d1[1] + d1[0]).compareTo(d2[1] + d2[0]);
    }
}
