/*
 * Orders transactions by the text that the owner's accountCodeHelper resolves for each
 * accountCodeDetail. It compares with a Collator for the device's default language and country, so
 * letters sort by local rules. As with the amount comparator, a sortDirection above zero reverses
 * the order.
 */
package app.expense.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.data.reminder.Transaction;

public class NameComparator implements Comparator {
    public final TransactionListFragment owner;

    @Override
    public int compare(Object a, Object b) {
        Transaction itemA = (Transaction)a;
        Transaction itemB = (Transaction)b;
        String strA = owner.accountCodeHelper.getResourceString(owner.context, itemA.accountCodeDetail);
        String strB = owner.accountCodeHelper.getResourceString(owner.context, itemB.accountCodeDetail);
        // The locale is rebuilt from the current default on each call, so a changed device locale
        // applies to the next sort.
        Locale locTr = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        Collator collator = Collator.getInstance(locTr);
        return owner.sortDirection > 0 ? collator.compare(strB, strA) : collator.compare(strA, strB);
    }

    public NameComparator(TransactionListFragment transactionListFragment) {
        this.owner = transactionListFragment;
    }
}
