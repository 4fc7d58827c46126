/*
 * Click handler that initialize attaches to the add-transaction button. Each click builds a
 * request map through UiHelper with the islem/ekle pair and hands it to fragment.sendRequest under
 * the islemEkle target.
 */
package app.recurring.warnings.ui;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

public class AddTransactionClickListener implements View.OnClickListener {
	public final Button button;
	public final RecurringWarningsFragment fragment;

	public AddTransactionClickListener(RecurringWarningsFragment fragment, Button button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		HashMap<String, String> map = UiHelper.setButtonStyleAndCreateMap(fragment.clickAnimator, button, 200, "islem", "ekle");
		fragment.sendRequest("islemEkle", map);
	}
}
