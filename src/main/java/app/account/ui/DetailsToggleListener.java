/*
 * Toggles the filter panel of AccountListFragment and tints its icon: accent while the panel is
 * open, primary dark while it is closed.
 */
package app.account.ui;

import android.graphics.PorterDuff;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DetailsToggleListener implements View.OnClickListener {
    public final AccountListFragment fragment;

    @Override
    public void onClick(View view) {
        if (fragment.filterLayout.isShown()) {
            fragment.filterLayout.setVisibility(View.GONE);
            fragment.filterIcon.setColorFilter(fragment.context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            // The filter, sort and period listeners only store values; the list is reloaded
            // through refreshAccounts only when the panel is closed here.
            fragment.refreshAccounts();
        } else {
            fragment.filterLayout.setVisibility(View.VISIBLE);
            fragment.filterIcon.setColorFilter(fragment.context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        }
    }

    public DetailsToggleListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }
}
