package app.accounting.entry;

import app.data.entry.EntryRecord;

import java.util.Comparator;

/**
 * Orders entries by code with String.compareTo, which is case-sensitive and throws if a code is
 * null.
 */
public class CodeComparator implements Comparator {

    public final OtherTransactionListFragment owner;

    public CodeComparator(OtherTransactionListFragment owner) {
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

        return result2.compareTo(result1);
    }
}
