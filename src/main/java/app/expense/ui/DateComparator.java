/*
 * Raw Comparator used to order Transaction items; its only state is the owner reference, through
 * which sortDirection is read.
 */
package app.expense.ui;

import app.data.reminder.Transaction;

import java.util.Comparator;

/**
 * Compares transactions by date (their time strings), following the owner's sort direction.
 */
public class DateComparator implements Comparator {
    /**
     * Kept so that sortDirection is read live rather than copied when the comparator is built.
     */
    public final TransactionListFragment owner;

    public DateComparator(TransactionListFragment owner) {
        this.owner = owner;
    }

    /**
     * Compares two transactions in descending order when the sort direction is positive, ascending otherwise.
     */
    @Override
    public int compare(Object o1, Object o2) {
        // The raw Comparator accepts any Object, so a list holding anything other than Transaction
        // throws ClassCastException here.
        Transaction first = (Transaction) o1;
        Transaction second = (Transaction) o2;
        // Positive direction swaps the operands to sort newest first; zero or negative sorts
        // ascending. The direction is read on every call, so changing it takes
        // effect on the next sort.
        return owner.sortDirection > 0
            ? second.time.compareTo(first.time)
            : first.time.compareTo(second.time);
    }
}
