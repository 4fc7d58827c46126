/*
 * Opens a time picker for the first warning hour field, starting from the time already written in
 * it.
 */
package app.settings.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * İlk uyarının görüntülendiği alana tıklandığında çalışacak dinleyici.
 */
public class FirstTimeFieldClickListener implements View.OnClickListener {

    public final SystemSettingsFragment fragment;

    public FirstTimeFieldClickListener(
            SystemSettingsFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // splitTime gets the field's current text. An empty result means there is nothing to open;
        // otherwise its first two values seed the picker, which is given warningHour1 as its
        // field.
        ArrayList<Integer> timeData = (ArrayList<Integer>)
                this.fragment.ui.splitTime(this.fragment.warningHour1.getText().toString());

        if (timeData.size() <= 0) {
            return;
        }

        this.fragment.ui
                .showTimePicker(
                        this.fragment.context,
                        this.fragment.warningHour1,
                        timeData.get(0),
                        timeData.get(1)
                );

    }

}
