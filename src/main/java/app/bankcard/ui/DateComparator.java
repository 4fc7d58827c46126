/*
 * Orders transactions by their time string, reading the fragment's sortDirection on every
 * comparison.
 */
package app.bankcard.ui;

import java.util.Comparator;

import app.data.note.BankCardTransaction;

public class DateComparator implements Comparator {

    public final TransactionListFragment fragment;

    public DateComparator(TransactionListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o, Object o1) {

        BankCardTransaction item1 = (BankCardTransaction) o;
        BankCardTransaction item2 = (BankCardTransaction) o1;
        // A positive direction swaps the operands; String compareTo orders the stored time text
        // character by character.
        return fragment.sortDirection > 0 ? item2.time.compareTo(item1.time) : item1.time.compareTo(item2.time);
    }
}
