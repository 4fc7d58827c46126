/*
 * Shows or hides the system-warnings detail list on each click of detailsButton.
 * RecurringWarningsFragment.onStart attaches this listener after setting the list to hidden and
 * the button label to the show text.
 */
package app.recurring.warnings.ui;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DetailToggleListener implements View.OnClickListener {
	public final RecurringWarningsFragment fragment;

	public DetailToggleListener(RecurringWarningsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.clickAnimator.disableButtonTemporarily(fragment.detailsButton, 300);
		// isShown is also false when an ancestor view is hidden, so in that case a click makes the
		// list VISIBLE and sets the hide label.
		if (fragment.systemWarningsRecyclerView.isShown()) {
			fragment.systemWarningsRecyclerView.setVisibility(View.GONE);
			fragment.detailsButton.setText(R.string.txtDetaylariGoster);
		} else {
			fragment.systemWarningsRecyclerView.setVisibility(View.VISIBLE);
			fragment.detailsButton.setText(R.string.txtDetaylariGizle);
		}
	}
}
