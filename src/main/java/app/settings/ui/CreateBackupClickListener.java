/*
 * Handles taps on the create-backup button. After a short debounce it checks storage permission.
 * Without permission it explains the need and offers to ask for it. With permission it starts a
 * database backup whose progress and result go to the fragment's backupEventListener.
 */
package app.settings.ui;

import android.view.View;
import android.widget.Button;

import app.currency.DatabaseBackup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class CreateBackupClickListener implements View.OnClickListener {

    public final DatabaseBackupFragment fragment;
    public final Button button;

    public CreateBackupClickListener(
            DatabaseBackupFragment fragment,
            Button button
    ) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {

        // Blocks repeat taps for 200 ms.
        this.fragment.utils.disableButtonTemporarily(button, 200);

        // Check permissions
        if (!this.fragment.utils.hasStoragePermissions(this.fragment.context)) {

            // The alert's confirm button dismisses it and is the path to the permission request
            // through the fragment's utils.
            this.fragment
                    .dialogHelper
                    .createAlert(
                            this.fragment.getString(R.string.uyrBilgiMesaji),
                            this.fragment.getString(R.string.msjizinlerAck),
                            "bilgi"
                    )
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();

                            fragment.utils.requestStoragePermissions(fragment.context);
                        }

                    })
                    .show();

            // Returning here means a backup never starts in the same tap that asks for permission,
            // so the user taps again once access is granted.
            return;
        }

        // Progress and the result come back through backupEventListener, which reloads the list on
        // success.
        DatabaseBackup dbBackup = new DatabaseBackup(
                this.fragment.context,
                this.fragment.backupEventListener
        );
        // A new DatabaseBackup is built on every tap, so no backup object carries over from one
        // tap to the next.
        dbBackup.backupDatabase();

    }

}
