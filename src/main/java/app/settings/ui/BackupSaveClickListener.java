/*
 * Saves the backup schedule entered on DatabaseBackupFragment. It first checks storage permission
 * and that the time field is not empty. It then writes the mode index and the time as two settings
 * rows, updating a row that exists or inserting a new one, and copies each successful write into
 * AppConstants. A loading dialog is shown while the writes run, and a success alert follows.
 */
package app.settings.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.data.dao.AyarDao;
import app.data.dao.LicenseQuotaDao;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

public class BackupSaveClickListener implements View.OnClickListener{
    public final DatabaseBackupFragment fragment;
    public final Button button;

    public BackupSaveClickListener(DatabaseBackupFragment fragment, Button button){
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Disabling the button for 200 stops a quick repeat tap from starting a second save.
        fragment.utils.disableButtonTemporarily(button, 200);

        // Without storage permission nothing is saved; confirming the alert requests the
        // permission, and the user has to tap save again afterwards.
        if(!fragment.utils.hasStoragePermissions(fragment.context)){
            fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrBilgiMesaji),fragment.getString(R.string.msjizinlerAck),"bilgi")
                    .setConfirmClickListener(s -> {
                        s.dismissWithAnimation();
                        fragment.utils.requestStoragePermissions(fragment.context);
                    })
                    .show();
            return;
        }

        Dialog pd = fragment.dialogHelper.showLoading(fragment.getString(R.string.msjBilgiGuncelleniyor));
        pd.show();

        String newBackupTime = fragment.backupTimeField.getText().toString();

        // An empty time field ends the save before any write, so neither setting changes; the
        // loading dialog shown just above is dismissed first so it does not stay on screen.
        if(TextUtils.isEmpty(newBackupTime)){
            if(pd.isShowing()){
                pd.dismiss();
            }
            fragment.dialogHelper.showAlert(
                    fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrHataOlustu),
                    fragment.getString(R.string.swUyari));
            return;
        }

        fragment.backupTime = newBackupTime;

        int newYedekDurum = fragment.backupModeIndex;

        // A positive id from getSettingId means the row exists and is updated; zero or below leads
        // to inserting a new row under the same key.
        LicenseQuotaDao lsetQuery = new LicenseQuotaDao(fragment.backupStore.context);
        final int yedekDurumId = lsetQuery.getSettingId("veritabani_yedek_durum_otomatik");
        // The mode index is stored as decimal text, e.g. position 2 becomes "2".
        String yedekDurumVal = "" + newYedekDurum;

        if(yedekDurumId > 0){
            int updResult = fragment.backupStore.updateSetting(yedekDurumId,yedekDurumVal);

            // AppConstants takes the new value only when the store reports at least one affected
            // row, so a failed write leaves the in-memory value unchanged.
            if(updResult > 0){
                AppConstants.autoBackupStatus = fragment.backupModeIndex;
            }
        }else{
            long insResult = new AyarDao(fragment.backupStore.context).insertSetting("veritabani_yedek_durum_otomatik",yedekDurumVal);
            if(insResult > 0){
                AppConstants.autoBackupStatus = fragment.backupModeIndex;
            }
        }

        // The time uses the same update-or-insert pattern; the two settings are written
        // separately, so one can succeed while the other does not.
        lsetQuery = new LicenseQuotaDao(fragment.backupStore.context);
        final int parametreId = lsetQuery.getSettingId("veritabani_yedek_saati");
        if(parametreId > 0){
            int updResult = fragment.backupStore.updateSetting(parametreId,fragment.backupTime);

            if(updResult > 0){
                AppConstants.backupTime = fragment.backupTime;
            }
        }else{
            long insResult = new AyarDao(fragment.backupStore.context).insertSetting("veritabani_yedek_saati",fragment.backupTime);
            if(insResult > 0){
                AppConstants.backupTime = fragment.backupTime;
            }
        }

        // The isShowing check avoids dismissing a dialog that is already closed.
        if(pd.isShowing()){
            pd.dismiss();
        }

        fragment.dialogHelper.showAlert(
                fragment.getString(R.string.uyrTebrikler),
                fragment.getString(R.string.uyrGuncellemeBasarili),
                fragment.getString(R.string.swOnay));
    }
}
