/*
 * Date picker callback that writes the chosen day, month and year into the EditText. Day and month
 * are added through UiHelper.appendFormattedLong with the given DecimalFormat and a dot separator,
 * then the year.
 */
package app.ui.dialogs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.net.UiHelper;

import java.text.DecimalFormat;

/**
 * Seçilen tarihi gün.ay.yıl olarak alana yazar.
 */
public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final DecimalFormat format;
    public final EditText input;

    public DateSetListener(DateHelper dateHelper, DecimalFormat format, EditText input) {
        this.format = format;
        this.input = input;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int yil, int ay, int gun) {
        final StringBuilder dizi = new StringBuilder();

        UiHelper.appendFormattedLong(format, gun, dizi, ".");
        // DatePicker months run 0 to 11, so one is added to get the calendar month.
        UiHelper.appendFormattedLong(format, ay + 1, dizi, ".");
        dizi.append(yil);

        input.setText(dizi.toString());
    }
}
