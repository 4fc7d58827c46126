/*
 * Orders bank card transactions by amount for Collections.sort. It reads the fragment's
 * sortDirection on every comparison, so later direction changes take effect.
 */
package app.bankcard.ui;

import java.util.Comparator;

import app.data.note.BankCardTransaction;

public class AmountComparator implements Comparator {

    public final TransactionListFragment fragment;

    public AmountComparator(TransactionListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o, Object o1) {

        BankCardTransaction i1 = (BankCardTransaction) o;
        BankCardTransaction i2 = (BankCardTransaction) o1;

        double value1, value2;

        // Any positive direction swaps the operands, so larger amounts sort first.
        if (fragment.sortDirection > 0){
            value1 = i2.amount;
            value2 = i1.amount;
        }
        else {
            value1 = i1.amount;
            value2 = i2.amount;
        }

        return Double.compare(value1, value2);
    }
}
