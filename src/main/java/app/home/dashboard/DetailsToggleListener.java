/*
 * Toggles the home fragment's system user list: a shown list is hidden and the details button gets
 * the show label, otherwise a new warning adapter is attached, the list made visible and the
 * button given the hide label.
 */
package app.home.dashboard;

import android.view.View;
import android.widget.Button;

import app.ui.adapter.SystemWarningAdapter;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DetailsToggleListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public DetailsToggleListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.summaryHelper.disableButtonTemporarily(fragment.detailsButton, 300);
        // isShown is also false when a parent view is hidden, so in that case the else branch
        // rebuilds the adapter and shows the list.
        if (fragment.systemUserList.isShown()) {
            fragment.systemUserList.setVisibility(View.GONE);
            fragment.detailsButton.setText(R.string.txtDetaylariGoster);
        } else {
            // A new adapter is built on every opening, so the list reflects the fragment's
            // systemWarnings as they are at that moment.
            SystemWarningAdapter adapter = new SystemWarningAdapter(fragment.context, fragment.systemWarnings);
            fragment.systemUserList.setAdapter(adapter);
            fragment.systemUserList.setVisibility(View.VISIBLE);
            fragment.detailsButton.setText(R.string.txtDetaylariGizle);
        }
    }
}
