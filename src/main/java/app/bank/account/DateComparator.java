/*
 * Sorts bank account Transaction items by their time string, taking direction from the fragment's
 * sortOrder on each call.
 */
package app.bank.account;

import app.data.reminder.Transaction;
import java.util.Comparator;

public class DateComparator implements Comparator {
    public final BankTransactionsFragment owner;

    public DateComparator(BankTransactionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        String d1, d2;
        // Positive sortOrder swaps operands for descending order; a null time throws.
        if (owner.sortOrder > 0) {
            d2 = ((Transaction) o1).time;
            d1 = ((Transaction) o2).time;
        } else {
            d1 = ((Transaction) o1).time;
            d2 = ((Transaction) o2).time;
        }
        // The comparison is lexicographic, so times sort chronologically only when every string
        // uses the same fixed-width layout.
        return d1.compareTo(d2);
    }
}
