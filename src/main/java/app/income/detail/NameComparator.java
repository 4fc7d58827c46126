/*
 * Orders two Transaction objects by the resource label of their accountCodeDetail. A Collator for
 * the device's default language and country compares the labels by local collation rules, not by
 * raw char codes, and a positive sortDirection swaps the operands for descending order.
 */
package app.income.detail;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.data.reminder.Transaction;

public class NameComparator implements Comparator {
    public final IncomeTransactionsFragment fragment;

    public NameComparator(IncomeTransactionsFragment f) {
        fragment = f;
    }

    public int compare(Object firstObject, Object secondObject) {
        String fst, snd;
        Transaction first = (Transaction) firstObject;
        Transaction second = (Transaction) secondObject;
        String st1 = fragment.transactionUtils.getResourceString(fragment.context, first.accountCodeDetail);
        String st2 = fragment.transactionUtils.getResourceString(fragment.context, second.accountCodeDetail);

        // A new Collator is built on each comparison from the current default locale.
        Collator coll = Collator.getInstance(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));

        if (fragment.sortDirection > 0) { // Azalan
            fst = st2;
            snd = st1;
        } else { // Artan
            fst = st1;
            snd = st2;
        }

        return coll.compare(fst, snd);
    }
}
