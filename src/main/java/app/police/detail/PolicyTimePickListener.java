/*
 * Writes a picked time into a text field as hour, minute and second joined by colons, with each
 * part formatted by the form fragment's decimalFormat_00.
 */
package app.police.detail;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import app.net.UiHelper;

public class PolicyTimePickListener implements TimePickerDialog.OnTimeSetListener {
    public final PoliceFormFragment fragment;
    public final EditText textField;

    public PolicyTimePickListener(PoliceFormFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.textField = editText;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        StringBuilder dateBuilder = new StringBuilder();
        UiHelper.appendFormattedLong(this.fragment.decimalFormat_00, hourOfDay, dateBuilder, ":");
        UiHelper.appendFormattedLong(this.fragment.decimalFormat_00, minute, dateBuilder, ":");
        // The time picker supplies no seconds, so they come from the fragment's saniye field, with
        // no separator after them.
        dateBuilder.append(this.fragment.decimalFormat_00.format(this.fragment.saniye));
        this.textField.setText(dateBuilder.toString());
    }
}
