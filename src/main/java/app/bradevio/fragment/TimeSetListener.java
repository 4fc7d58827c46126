/*
 * Writes the time chosen in a TimePickerDialog into the EditText as hour, minute and second, each
 * padded through the host's twoDigitFormat and separated by colons.
 */
package app.bradevio.fragment;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import app.net.UiHelper;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final BradevioDetayFragment host;
    public final EditText input;

    public TimeSetListener(BradevioDetayFragment host, EditText input) {
        this.host = host;
        this.input = input;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        StringBuilder builder = new StringBuilder();
        UiHelper.appendFormattedLong(this.host.twoDigitFormat, hour, builder, ":");
        UiHelper.appendFormattedLong(this.host.twoDigitFormat, minute, builder, ":");
        // TimePickerDialog reports only hour and minute, so the seconds part comes from the host's
        // pickerSecond field.
        String timeText = builder.append(this.host.twoDigitFormat.format(this.host.pickerSecond)).toString();
        this.input.setText(timeText);
    }
}
