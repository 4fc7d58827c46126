/*
 * Compares two Transaction objects by their amount, reading the owner fragment's sortOrder on
 * every call: a positive value gives descending order and anything else gives ascending order.
 */
package app.cash.ui;

import java.util.Comparator;

import app.data.reminder.Transaction;

public class AmountComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        Transaction entry1 = (Transaction) o1;
        Transaction entry2 = (Transaction) o2;
        double sum1 = 0, sum2 = 0;

        if (ownerFragment.sortOrder > 0) {
            // In descending order the entries are swapped.
            // Both orders keep the fraction.
            sum1 = entry2.amount;
            sum2 = entry1.amount;
        } else {
            sum1 = entry1.amount;
            sum2 = entry2.amount;
        }

        // Example: amounts 5.5 and 3.0 under sortOrder 1 compare 3.0 with 5.5, which gives a
        // negative result, so 5.5 sorts first.
        return Double.compare(sum1, sum2);
    }
    public final CashTransactionsFragment ownerFragment;
    public AmountComparator(CashTransactionsFragment fragment) { ownerFragment = fragment; }

}
