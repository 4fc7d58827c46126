/*
 * Opens a time picker seeded from the backup time currently typed in DatabaseBackupFragment's
 * field, and passes the field itself to the picker.
 */
package app.settings.ui;

import android.view.View;

import java.util.ArrayList;

public class RangeClickListener implements View.OnClickListener{
    public final DatabaseBackupFragment fragment;

    public RangeClickListener(DatabaseBackupFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String time = fragment.backupTimeField.getText().toString();
        ArrayList<Integer> split = (ArrayList<Integer>) fragment.utils.splitTime(time);
        // An empty split result ends the click without a picker; otherwise the first two elements
        // seed the picker.
        if(split.size() <= 0){return;}
        fragment.utils.showTimePicker(
                fragment.context,
                fragment.backupTimeField,
                split.get(0),
                split.get(1)
        );
    }
}
