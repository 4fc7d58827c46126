/*
 * Stores the spinner position the user picks in the fragment's backupModeIndex, where
 * BackupSaveClickListener later reads and saves it.
 */
package app.settings.ui;

import android.view.View;
import android.widget.AdapterView;

public class BackupModeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final DatabaseBackupFragment fragment;

    public BackupModeSelectedListener(DatabaseBackupFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.backupModeIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
