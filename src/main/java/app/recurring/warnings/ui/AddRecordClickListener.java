/*
 * Click handler for the add-record button. Each click passes the fragment's clickAnimator, this
 * button and 200 to UiHelper, then forwards the map it returns to the host activity as an
 * islemEkle request.
 */
package app.recurring.warnings.ui;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

public class AddRecordClickListener implements View.OnClickListener {
	public final Button button;
	public final RecurringWarningsFragment fragment;

	public AddRecordClickListener(RecurringWarningsFragment fragment, Button button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		HashMap<String, String> map = UiHelper.setButtonStyleAndCreateMap(fragment.clickAnimator, this.button, 200, "islem", "ekle");
		// sendRequest catches and prints any exception from the host, so a failing host does not
		// propagate out of this click.
		fragment.sendRequest("islemEkle", map);
	}
}
