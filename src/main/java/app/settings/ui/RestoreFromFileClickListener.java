/*
 * Handles taps on the restore button. After a 200 ms debounce it builds one of two alerts. Without
 * storage permission, it builds an info alert whose confirm asks for permission. With permission,
 * it builds a warning whose confirm opens the fragment's file picker. Both branches assign
 * loadingDialog, and the single show() at the end displays whichever alert was built.
 */
package app.settings.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class RestoreFromFileClickListener implements View.OnClickListener {

    public final DatabaseBackupFragment fragment;
    public final Button button;

    public RestoreFromFileClickListener(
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

        // Assigned in both branches of the if below, so it is never null when shown at the end.
        Dialog loadingDialog;
        // Check permissions
        if (!this.fragment.utils.hasStoragePermissions(this.fragment.context)) {
            // The restore cannot be reached from this branch. After granting permission, the user
            // has to tap the button again to get the confirmation warning.
            loadingDialog = this.fragment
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

                    });

        } else {
            // Restoring needs explicit confirmation because it replaces the current database;
            // cancel closes the dialog with no other effect.
            loadingDialog = this.fragment
                    .dialogHelper
                    .createAlert(
                            this.fragment.getString(R.string.uyrUyari),
                            this.fragment.getString(R.string.msjGeriYuklemeUyarisi),
                            this.fragment.getString(R.string.swUyari)
                    )
                    .setCancelButton(this.fragment.getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }

                    })
                    .setConfirmButton(this.fragment.getString(R.string.btnDevamEt), new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Dismissing first means the warning is no longer on screen when the
                            // user returns from the picker.
                            sDialog.dismissWithAnimation();

                            // Opens the system file picker for any type; the chosen Uri reaches
                            // the callback registered in the constructor.
                            fragment.filePicker.launch("*/*", null);
                        }

                    });

        }

        // One show() covers both branches. Neither alert is displayed until this point.
        loadingDialog.show();

    }

}
