/*
 * Handles the delete button on the backup detail screen: after a confirmation dialog, it removes
 * the backup's database row and then its file. It reads the file path from the first entry of the
 * fragment's backups list and the id from backupId. Success and failure are each reported with an
 * alert, and only a full success navigates back to "veritabani".
 */
package app.settings.ui;

import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.io.File;

public class DeleteBackupClickListener implements View.OnClickListener {
    public final DatabaseDetailFragment fragment;
    public final ImageButton button;

    public DeleteBackupClickListener(DatabaseDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Disables the button for 200 ms so a quick double tap cannot open two dialogs.
        fragment.animationHelper.disableViewTemporarily(button,200);

        // An empty list means showBackupInfo found nothing. The user is sent back to the section
        // instead of being asked to confirm.
        if (fragment.backups.size() <= 0) {
            SweetAlertDialog sweetAlertDialog1 = fragment.dialogHelper.createAlert(
                    fragment.context.getResources().getString(R.string.uyrUyari),
                    (new StringBuilder()).append(fragment.context.getResources().getString(R.string.msjKayitBulunamadi)).append("\n")
                            .append(fragment.context.getResources().getString(R.string.uyrTekrarDeneyin)).toString(), "uyari");
            sweetAlertDialog1.show();
            sweetAlertDialog1.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();

                    DatabaseDetailFragment.openSection(fragment,"veritabani",null);
                }
            });
        } else {
            fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.uyrIslemSilinecek), fragment.getString(R.string.swUyari)).setCancelButton(fragment.getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    }).setConfirmButton(fragment.getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();

                            // quantity holds the backup file path, following the same mapping the
                            // detail view uses for its file-path field.
                            String yedekAdresi = fragment.backups.get(0).quantity;
                            File yedekDosyasi = new File(yedekAdresi);

                            // A file that is already gone skips both deletions and falls through
                            // to the failure alert below.
                            if (yedekDosyasi.exists()) {
                                // removes the backup row from the "yedek" table
                                int durum = fragment.backupRepository.deleteBackup(fragment.backupId);

                                if (durum > 0) {
                                    // The row has already been removed at this point. If the file
                                    // delete fails, the failure alert is shown even though the row
                                    // no longer exists.
                                    if (yedekDosyasi.delete()) {
                                        fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrBilgi), fragment.getString(R.string.uyrSilmeBasarili), fragment.getString(R.string.swBilgi));

                                        DatabaseDetailFragment.openSection(fragment,"veritabani",null);
                                        return;
                                    }
                                }
                            }

                            // Reached whenever any of the three steps fails: the file check, a row
                            // count of 0, or the file delete.
                            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.uyrSilmeBasarisiz), fragment.getString(R.string.swHata));
                        }
                    }).show();
        }
    }
}
