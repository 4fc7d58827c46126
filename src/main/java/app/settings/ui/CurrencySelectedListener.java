/*
 * Copies the chosen currency row from the fragment's currencies list into the fragment's pending
 * currency fields and confirms the choice with a snackbar. Nothing is persisted here;
 * UpdateRatesClickListener later reads those fields to save them.
 */
package app.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import app.data.reminder.ReminderEntry;

import com.lorrirex.muhasebe.k_evvanor.R;

public class CurrencySelectedListener implements AdapterView.OnItemSelectedListener {

    public final SystemSettingsFragment fragment;

    public CurrencySelectedListener(SystemSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> aSpinner, View v, final int position, long id) {
        // The position can index currencies directly because populateSpinners builds the spinner
        // labels from this same list, in the same order.
        final ReminderEntry entry = fragment.currencies.get(position);
        fragment.selectedCurrencyId = entry.entryNo;
        fragment.currencyName = entry.subject;
        fragment.currencySymbol = entry.recipient;
        fragment.ui.showSnackbar(fragment.context, fragment.getString(R.string.msjParaBirimiSecildi, fragment.currencyName), 0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
