/*
 * Keeps the fragment's warningStatus equal to the chosen spinner position, which the warning save
 * listener later stores as text.
 */
package app.settings.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Uyarı durumu değiştiğinde değerini güncelleyecek dinleyici.
 */
public class WarningStatusSelectedListener implements
        AdapterView.OnItemSelectedListener {

    public final SystemSettingsFragment fragment;

    public WarningStatusSelectedListener(SystemSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.warningStatus = position;
    }

    /**
     * When the selection is cleared, warningStatus keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
