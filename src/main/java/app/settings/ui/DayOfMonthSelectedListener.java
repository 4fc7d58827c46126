/*
 * Stores the picked day of month on the fragment as text and confirms it with a snackbar.
 */
package app.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import app.net.UiHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DayOfMonthSelectedListener implements AdapterView.OnItemSelectedListener {

    public final SystemSettingsFragment fragment;

    public DayOfMonthSelectedListener(SystemSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> aSpinner, View v, final int position, long id) {
        // Spinner positions are zero-based, but the list starts at day 1. Position 0 becomes "1"
        // and position 29 becomes "30".
        fragment.dayOfMonth = UiHelper.newBuilderWith("").append(position + 1).toString();
        fragment.ui.showSnackbar(fragment.context, fragment.getString(R.string.msjGunSayisiNoktaliAck, fragment.dayOfMonth), 0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
