/*
 * Splits a money-format choice into the fragment's currencySide and decimalSeparator fields. It
 * reverses the mapping that populateSpinners uses to preselect this spinner.
 */
package app.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class NumberFormatSelectedListener implements AdapterView.OnItemSelectedListener {

    public final SystemSettingsFragment fragment;
    public final ArrayList formats;

    public NumberFormatSelectedListener(SystemSettingsFragment fragment, ArrayList formats) {
        this.fragment = fragment;
        this.formats = formats;
    }

    @Override
    public void onItemSelected(AdapterView<?> aSpinner, View v, final int position, long id) {
        // Positions 0 and 1 are the labels with the symbol after the number ("sag"), and 2 and 3
        // put it first ("sol"). Positions 1 and 3 use "." as the separator, so position 2 gives
        // "sol" with ",".
        fragment.currencySide = position > 1 ? "sol" : "sag";
        fragment.decimalSeparator = position == 1 || position == 3 ? "." : ",";
        fragment.ui.showSnackbar(fragment.context, fragment.getString(R.string.msjParaFormatiSecildi, formats.get(position)), 0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
