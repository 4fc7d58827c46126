/*
 * Handles the restore button on the backup detail screen. With no loaded record it shows a warning
 * that navigates back to "veritabani". Otherwise it asks for confirmation and then starts
 * DatabaseBackup.restoreDatabase with the first record's fields, passing the fragment's
 * restoreListener as the callback object. Both branches only build a dialog, and a single show
 * call at the end opens whichever one was built.
 */
package app.settings.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.currency.DatabaseBackup;

public class RestoreClickListener implements View.OnClickListener {
    public final DatabaseDetailFragment fragment;
    public final Button button;

    public RestoreClickListener(DatabaseDetailFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view){
        // Disables the button for 200 ms to block a repeated tap.
        fragment.animationHelper.disableButtonTemporarily(button,200);

        // Declared as the base Dialog type so that either branch's dialog can be assigned and
        // shown at the end.
        Dialog sweetAlertDialog;
        if(fragment.backups.size() <= 0){
            sweetAlertDialog = fragment.dialogHelper.createAlert(
                    fragment.context.getResources().getString(R.string.uyrUyari),
                    (new StringBuilder()).append(fragment.context.getResources().getString(R.string.msjKayitBulunamadi))
                            .append("\n")
                            .append(fragment.context.getResources().getString(R.string.uyrTekrarDeneyin)).toString(), "uyari")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();

                    DatabaseDetailFragment.openSection(fragment,"veritabani",null);
                }
            });
        }else{
            sweetAlertDialog = fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.msjGeriYuklemeUyarisi), fragment.getString(R.string.swUyari)).setCancelButton(fragment.getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();

                }
            }).setConfirmButton(fragment.getString(R.string.btnDevamEt), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();

                    // A new DatabaseBackup is created for each confirmed restore, with the
                    // fragment's restoreListener as its callback object.
                    DatabaseBackup backup = new DatabaseBackup(fragment.context, fragment.restoreListener);
                    // The four arguments are the name, file name, file path and directory path, in
                    // the same order as the detail view shows them.
                    backup.restoreDatabase(fragment.backups.get(0).product, fragment.backups.get(0).unit,
                                            fragment.backups.get(0).quantity, fragment.backups.get(0).price);
                }
            });
        }

        sweetAlertDialog.show();
    }
}
