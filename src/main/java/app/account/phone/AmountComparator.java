/*
 * Sorts Transaction items by their double amount, reading the fragment's sortOrder on every call
 * so a changed order takes effect at the next sort without a new comparator.
 */
package app.account.phone;

import app.data.reminder.Transaction;

import java.util.Comparator;

/**
 * Orders Transaction items by amount for TransactionListFragment. It is a raw Comparator, so any
 * other element type throws ClassCastException.
 */
public class AmountComparator implements Comparator {

    public final TransactionListFragment main;
    public AmountComparator(TransactionListFragment fragment) { this.main = fragment; }

    @Override
    public int compare(Object o1, Object o2) { Transaction item1, item2;
        item1 = (Transaction)o1;  item2 = (Transaction)o2;
        double first, second;
        // Descending by amount when a sort order is set, otherwise ascending
        if (main.sortOrder > 0) {
            first=item2.amount;
            second=item1.amount;
        }else {
            first=item1.amount;
            second=item2.amount;
        }
        // Example with sortOrder 1: item1 holds 5 and item2 holds 9, so first=9 and second=5, the
        // result is positive and the 9 item sorts ahead.
        return Double.compare(first, second);
    }
}
