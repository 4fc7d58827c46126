/*
 * Opens a time picker for the last warning hour field, starting from the time already shown there.
 */
package app.settings.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * Son uyarının görüntülendiği alana tıklandığında çalışacak dinleyici.
 */
public class ThirdTimeFieldClickListener implements View.OnClickListener {

    public final SystemSettingsFragment fragment;

    public ThirdTimeFieldClickListener(
            SystemSettingsFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // An empty split result stops here. Otherwise its first two values seed the picker, which
        // is given warningHour3 as its field.
        ArrayList<Integer> timeData = (ArrayList<Integer>) this.fragment.ui
                .splitTime(this.fragment.warningHour3.getText().toString());

        if (timeData.size() <= 0) {
            return;
        }

        this.fragment.ui
                .showTimePicker(
                        this.fragment.context,
                        this.fragment.warningHour3,
                        timeData.get(0),
                        timeData.get(1)
                );

    }

}
