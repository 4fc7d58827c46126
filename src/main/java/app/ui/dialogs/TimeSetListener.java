/*
 * Time picker callback that writes the chosen hour and minute into the EditText through
 * UiHelper.appendFormattedLong, using the given DecimalFormat and colon separators, followed by a
 * seconds field.
 */
package app.ui.dialogs;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import app.net.UiHelper;

import java.text.DecimalFormat;

/**
 * Seçilen saati saat:dakika:saniye olarak alana yazar.
 */
public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final DecimalFormat format;
    public final EditText input;

    public TimeSetListener(DateHelper dateHelper, DecimalFormat format, EditText input) {
        this.format = format;
        this.input = input;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int saat, int dakika) {
        StringBuilder dizi = new StringBuilder();
        UiHelper.appendFormattedLong(format, saat, dizi, ":");
        UiHelper.appendFormattedLong(format, dakika, dizi, ":");
        // Saniye
        dizi.append(format.format(0L));

        input.setText(dizi.toString());
    }
}
