/*
 * Orders two Transaction objects by amount for Collections.sort. It reads the owning fragment's
 * sortDirection on every call, so one instance follows the current direction.
 */
package app.income.detail;

import java.util.Comparator;

import app.data.reminder.Transaction;

public class AmountComparator implements Comparator {
    public final IncomeTransactionsFragment fragment;

    public AmountComparator(IncomeTransactionsFragment f) {
        fragment = f;
    }

    public int compare(Object firstObject, Object secondObject) {
        double fst, snd;
        Transaction first = (Transaction) firstObject;
        Transaction second = (Transaction) secondObject;

        // A positive direction swaps the operands to give descending order: with amounts 10 and
        // 50, compare(50, 10) is positive, so 50 sorts first.
        if (fragment.sortDirection > 0) { // Azalan
            fst = second.amount;
            snd = first.amount;
        } else { // Artan
            fst = first.amount;
            snd = second.amount;
        }

        return Double.compare(fst, snd);
    }
}
