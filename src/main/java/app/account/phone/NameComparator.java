/*
 * Orders Transaction objects by the text the fragment's listHelper resolves from each one's
 * accountCodeDetail, using a locale-aware Collator.
 */
package app.account.phone;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.data.reminder.Transaction;

public class NameComparator implements Comparator {
    public final TransactionListFragment fragment;
    public NameComparator(TransactionListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public int compare(Object one, Object two) {
        Transaction first = (Transaction)one;
        Transaction second = (Transaction)two;
        String firstName=fragment.listHelper.getResourceString(fragment.context, first.accountCodeDetail);
        String secondName=fragment.listHelper.getResourceString(fragment.context, second.accountCodeDetail);
        // A collator for the default language and country is built on every comparison.
        Collator enTRCollator = Collator.getInstance(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
        // A sortOrder above 0 sorts descending; 0 or below sorts ascending.
        if(fragment.sortOrder>0)
            return enTRCollator.compare(secondName,firstName);
        else
            return enTRCollator.compare(firstName,secondName);
    }
}
