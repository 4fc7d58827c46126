/*
 * Orders transactions by the string the fragment's sorter resolves from each accountCodeDetail. A
 * Collator for the default language and country makes the comparison locale-aware.
 */
package app.bank.account;

import app.data.reminder.Transaction;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class NameComparator implements Comparator {
    public final BankTransactionsFragment owner;

    public NameComparator(BankTransactionsFragment owner) {
        this.owner = owner;
    }

    //Compare by name
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to Transaction, so any other type throws ClassCastException.
        String d1 = owner.sorter.getResourceString(owner.context, ((Transaction) o1).accountCodeDetail);
        String d2 = owner.sorter.getResourceString(owner.context, ((Transaction) o2).accountCodeDetail);

        //Locale-aware comparison for the default language and country
        Collator collator = Collator.getInstance(
                new Locale(
                        Locale.getDefault().getLanguage(),
                        Locale.getDefault().getCountry()
                )
        );

        int val;
        // A positive sortOrder swaps the arguments, giving descending order; zero or negative
        // gives ascending.
        if (owner.sortOrder > 0) {
            val = collator.compare(d2, d1);
        } else {
            val = collator.compare(d1, d2);
        }

        return val;
    }
}
