/*
 * Sorts Transaction items by their time string, reading the fragment's sortOrder on each
 * comparison to pick the direction.
 */
package app.account.phone;

import java.util.Comparator;

import app.data.reminder.Transaction;

/**
 * Orders Transaction objects by date, comparing their raw time strings with String.compareTo.
 */
public class DateComparator implements Comparator {
    public final TransactionListFragment fragment;
    public DateComparator(TransactionListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public int compare(Object one, Object two) {
        // The order is character by character, so it matches time order only when all strings
        // share one fixed-width layout: "9:05" sorts after "10:00".
        Transaction first = (Transaction) one;
        Transaction second = (Transaction) two;
        // A positive sortOrder gives descending order, anything else ascending. A null time
        // throws here.
        if(fragment.sortOrder>0)
            return second.time.compareTo(first.time);
        else
            return first.time.compareTo(second.time);
    }
}
