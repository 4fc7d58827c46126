/*
 * Orders two Transaction objects by their time strings for Collections.sort. It swaps the operands
 * for descending order whenever the fragment's sortDirection is positive.
 */
package app.income.detail;

import java.util.Comparator;

import app.data.reminder.Transaction;

public class DateComparator implements Comparator {
    public final IncomeTransactionsFragment fragment;

    public DateComparator(IncomeTransactionsFragment f) {
        fragment = f;
    }

    public int compare(Object firstObject, Object secondObject) {
        String fst, snd;
        Transaction first = (Transaction) firstObject;
        Transaction second = (Transaction) secondObject;

        if (fragment.sortDirection > 0) { // Azalan
            fst = second.time;
            snd = first.time;
        } else { // Artan
            fst = first.time;
            snd = second.time;
        }

        // String.compareTo compares the time text character by character, not as parsed dates.
        return fst.compareTo(snd);
    }
}
