/*
 * Maps a date-format spinner position to a format code on the fragment's dateFormat field and
 * confirms the choice with a snackbar.
 */
package app.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class DateFormatSelectedListener implements AdapterView.OnItemSelectedListener {

    public final SystemSettingsFragment fragment;
    public final ArrayList formats;

    public DateFormatSelectedListener(SystemSettingsFragment fragment, ArrayList formats) {
        this.fragment = fragment;
        this.formats = formats;
    }

    @Override
    public void onItemSelected(AdapterView<?> aSpinner, View v, final int position, long id) {
        // Positions follow the order in which populateSpinners adds the samples: 0 gives "tr", 1
        // gives "tr2", 2 gives "en" and 3 gives "en2". Any other position falls back to "en".
        switch (position) {
            case 0:
                fragment.dateFormat = "tr";
                break;
            case 1:
                fragment.dateFormat = "tr2";
                break;
            case 2:
                fragment.dateFormat = "en";
                break;
            case 3:
                fragment.dateFormat = "en2";
                break;
            default:
                fragment.dateFormat = "en";
                break;
        }
        // formats holds the rendered sample dates rather than the codes, so the message shows
        // today's date in the picked style.
        fragment.ui.showSnackbar(fragment.context, fragment.getString(R.string.msjTarihFormatinizAck, formats.get(position)), 0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
