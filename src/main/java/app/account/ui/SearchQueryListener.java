/*
 * Debounces typing in the account search box. Each text change cancels the pending countdown,
 * stores the trimmed, uppercased query on the fragment and restarts a countdown of searchDelay ms
 * whose finish runs refreshAccounts, so quick keystrokes lead to a single refresh.
 */
package app.account.ui;

import android.os.CountDownTimer;
import android.widget.SearchView;

public class SearchQueryListener implements SearchView.OnQueryTextListener {

        public final AccountListFragment fragment;

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (fragment.searchTimer != null) {
                fragment.searchTimer.cancel();
            }
            // Uppercasing here matches the uppercased account fields that refreshAccounts compares
            // against.
            fragment.searchText = newText.trim().toUpperCase();
            // The 1000 ms tick interval is longer than the default 500 ms delay, and onTick is
            // empty, so only onFinish has any effect.
            fragment.searchTimer = new CountDownTimer(fragment.searchDelay, 1000) {
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished    The amount of time until finished.
                }

                public void onFinish() {
                    fragment.refreshAccounts();
                }
            };
            fragment.searchTimer.start();
            return false;
        }

        public SearchQueryListener(AccountListFragment fragment) {
            this.fragment = fragment;
        }
    }
