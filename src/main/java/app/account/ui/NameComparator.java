/*
 * Orders accounts by shortName with a Collator, so names follow the language's alphabet rules
 * rather than raw character codes. A descending value above 0 on the fragment swaps the operands
 * for reverse order.
 */
package app.account.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.data.bill.Account;

public class  NameComparator implements Comparator {
        public final AccountListFragment fragment;

        @Override
        public int compare(Object o1, Object o2) {
            Account p1 = (Account) o1;
            Account p2 = (Account) o2;
            // The collator is rebuilt on every comparison from the default locale's language and
            // country, so it follows the locale in effect at sort time.
            Collator trCollator = Collator.getInstance(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
            if (fragment.descending > 0) {
                return trCollator.compare(p2.shortName, p1.shortName);
            } else {
                return trCollator.compare(p1.shortName, p2.shortName);
            }
        }

        public NameComparator(AccountListFragment fragment) {
            this.fragment = fragment;
        }
    }
