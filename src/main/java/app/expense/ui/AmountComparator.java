/*
 * Orders transactions by amount, reading the owning list fragment's sortDirection on each
 * comparison. When it is above zero the operands are swapped, so larger amounts come first;
 * otherwise smaller amounts come first.
 */
package app.expense.ui;

import java.util.Comparator;

import app.data.reminder.Transaction;

public class AmountComparator implements Comparator {
    public final TransactionListFragment owner;

    @Override
    public int compare(Object a, Object b) {
        Transaction itemA = (Transaction)a;
        Transaction itemB = (Transaction)b;
        double valA = owner.sortDirection > 0 ? itemB.amount : itemA.amount;
        double valB = owner.sortDirection > 0 ? itemA.amount : itemB.amount;
        return Double.compare(valA, valB);
    }

    public AmountComparator(TransactionListFragment transactionListFragment) {
        this.owner = transactionListFragment;
    }
}
