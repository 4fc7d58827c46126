/*
 * A raw Comparator for CashTransactionsFragment's lists; any element that is not a Transaction
 * throws on the cast.
 */
package app.cash.ui;

import java.util.Comparator;

import app.data.reminder.Transaction;

/**
 * Orders transactions by date, comparing their time strings with plain String.compareTo. A null
 * time throws.
 */
public class DateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Transaction entry1 = (Transaction) o1, entry2 = (Transaction) o2;

        // A sortOrder above 0 sorts newest first, otherwise oldest first; it is read on every
        // call, so a change takes effect on the next sort.
        if (ownerFragment.sortOrder > 0) return entry2.time.compareTo(entry1.time);
        else return entry1.time.compareTo(entry2.time);

    }
    public final CashTransactionsFragment ownerFragment;
    public DateComparator(CashTransactionsFragment fragment) { ownerFragment = fragment; }
}
