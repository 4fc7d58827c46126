/*
 * Sorts bank account Transaction items by amount, choosing direction from the transactions
 * fragment's sortOrder on each call.
 */
package app.bank.account;

import app.data.reminder.Transaction;
import java.util.Comparator;

public class AmountComparator implements Comparator {
    public final BankTransactionsFragment owner;

    public AmountComparator(BankTransactionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        double g1, g2;
        // A positive sortOrder swaps the operands to sort largest first.
        if (owner.sortOrder > 0) {
            g2 = ((Transaction) o1).amount;
            g1 = ((Transaction) o2).amount;
        } else {
            g1 = ((Transaction) o1).amount;
            g2 = ((Transaction) o2).amount;
        }
        // Example with sortOrder 0: amounts 3 and 7 give Double.compare(3, 7) < 0, so 3 comes
        // first.
        return Double.compare(g1, g2);
    }
}
