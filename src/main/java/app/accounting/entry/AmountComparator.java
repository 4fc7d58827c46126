/*
 * Compares two entry records by amount for the transaction list, with the direction taken from the
 * owner's sortOrder on every call.
 */
package app.accounting.entry;

import app.data.entry.EntryRecord;

import java.util.Comparator;

public class AmountComparator implements Comparator {

    public final OtherTransactionListFragment owner;

    public AmountComparator(OtherTransactionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object first, Object second) {
        EntryRecord entry1 = (EntryRecord) second;
        EntryRecord entry2 = (EntryRecord) first;
        double result1;
        double result2;

        // A positive sortOrder sorts descending: amounts 10 (first) and 20 (second) give
        // Double.compare(20, 10) > 0, placing 10 after 20; otherwise the same pair gives a
        // negative result.
        if (owner.sortOrder > 0) {
            result2 = entry2.amount;
            result1 = entry1.amount;
        } else {
            result2 = entry1.amount;
            result1 = entry2.amount;
        }

        return Double.compare(result1, result2);
    }
}
