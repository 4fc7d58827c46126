/*
 * Orders entry records by the label their type gets from the owner's cashFlow.getTypeLabel. A
 * Collator built from the device's default language and country compares the labels, so letters
 * follow that locale's rules rather than raw char codes.
 */
package app.accounting.entry;

import app.data.entry.EntryRecord;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class NameComparator implements Comparator {

    public final OtherTransactionListFragment owner;

    public NameComparator(OtherTransactionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object first, Object second) {
        EntryRecord entry1 = (EntryRecord) second;
        EntryRecord entry2 = (EntryRecord) first;
        String result1;
        String result2;

        String text2 = owner.cashFlow.getTypeLabel(owner.context, entry2.type);
        String text1 = owner.cashFlow.getTypeLabel(owner.context, entry1.type);

        Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        Collator collator = Collator.getInstance(locale);
        // As in AmountComparator, a positive sortOrder sorts descending: labels "A" (first) and
        // "B" (second) give compare("B", "A") > 0, so "A" goes last.
        if (owner.sortOrder > 0) {
            result2 = text1;
            result1 = text2;
        } else {
            result1 = text1;
            result2 = text2;
        }

        return collator.compare(result2, result1);
    }
}
