/*
 * Orders accounts by their balance values' own compareTo when refreshAccounts uses the balance
 * sort. The order is ascending unless the fragment's descending field is above 0, which swaps the
 * operands.
 */
package app.account.ui;

import java.util.Comparator;

import app.data.bill.Account;

public class  BalanceComparator implements Comparator {
        public final AccountListFragment fragment;

        @Override
        public int compare(Object o1, Object o2) {
            Account p1 = (Account) o1;
            Account p2 = (Account) o2;
            if (fragment.descending > 0) {
                return p2.balance.compareTo(p1.balance);
            } else {
                return p1.balance.compareTo(p2.balance);
            }
        }

        public BalanceComparator(AccountListFragment fragment) {
            this.fragment = fragment;
        }
    }
