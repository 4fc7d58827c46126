/*
 * Orders transactions by the display string for their sub-account code, resolved through the
 * fragment's helper and context. It uses locale-aware collation rather than raw string order, and
 * a positive sortDirection reverses it.
 */
package app.bankcard.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.data.note.BankCardTransaction;

public class NameComparator implements Comparator {

    public final TransactionListFragment fragment;

    public NameComparator(TransactionListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o, Object o1) {

        BankCardTransaction item1 = (BankCardTransaction) o;
        BankCardTransaction item2 = (BankCardTransaction) o1;

        String value1 = fragment.subAccountHelper.getResourceString(fragment.context,  item1.subAccountCode);
        String value2 = fragment.subAccountHelper.getResourceString(fragment.context,  item2.subAccountCode);

        // The collator is built on every comparison from the current default language and country,
        // so letter order and accents follow that locale's rules.
        Collator trCollator = Collator.getInstance(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));

        if (fragment.sortDirection > 0)
            return trCollator.compare(value2, value1);
        else
            return trCollator.compare(value1, value2);
    }
}
