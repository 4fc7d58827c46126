/*
 * Orders Transaction objects alphabetically by the string that the owner fragment's flowHelper
 * resolves from each accountCodeDetail. The comparison is reversed when the owner's sortOrder,
 * read on every call, is positive.
 */
package app.cash.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.data.reminder.Transaction;

public class NameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Transaction entry1 = (Transaction) o1, entry2 = (Transaction) o2;
        String name1 = ownerFragment.flowHelper.getResourceString(ownerFragment.context,
                        entry1.accountCodeDetail),
                name2 = ownerFragment.flowHelper.getResourceString(ownerFragment.context,
                        entry2.accountCodeDetail);

        // A Collator for the default locale's language and country, built on each compare, orders
        // by that language's letter rules rather than by raw character codes.
        Collator trCollator = Collator.getInstance(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));

        if (ownerFragment.sortOrder > 0) return trCollator.compare(name2, name1);
        else return trCollator.compare(name1, name2);

    }
    public final CashTransactionsFragment ownerFragment;
    public NameComparator(CashTransactionsFragment fragment) { ownerFragment = fragment; }
}
