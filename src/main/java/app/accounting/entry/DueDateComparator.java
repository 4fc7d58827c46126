/*
 * Sorts EntryRecord items by dueDate string, taking direction from the fragment's sortOrder on
 * every call.
 */
package app.accounting.entry;

import app.data.entry.EntryRecord;

import java.util.Comparator;

/**
 * Orders entries by due date with String.compareTo, which throws if a due date is null.
 */
public class DueDateComparator implements Comparator {

    public final OtherTransactionListFragment owner;

    public DueDateComparator(OtherTransactionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object first, Object second) {
        EntryRecord entry1 = (EntryRecord) second;
        EntryRecord entry2 = (EntryRecord) first;
        String result1;
        String result2;

        if (owner.sortOrder > 0) {
            result2 = entry1.dueDate;
            result1 = entry2.dueDate;
        } else {
            result1 = entry1.dueDate;
            result2 = entry2.dueDate;
        }

        // Operands are swapped twice, so the result is second.compareTo(first) when sortOrder is
        // positive (latest first) and first.compareTo(second) otherwise; e.g. "2" vs "1" with
        // sortOrder 1 puts "2" first.
        return result2.compareTo(result1);
    }
}
