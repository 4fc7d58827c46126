/*
 * Saves the warning status and three warning times as settings when all three hour fields contain
 * text. Each of the four keys goes through the same step: look up its id, update the row when the
 * id is above zero or insert it otherwise, and copy the value into AppConstants only when the
 * write reports more than zero. After the four writes, the fragment's warningTime fields take the
 * new texts and the loading dialog gives way to a success alert. Any empty field skips all writes
 * and shows a warning.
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

/**
 * Sistem uyarılarının kaydedilmesi için dinleyici.
 */
public class SaveWarningsClickListener implements View.OnClickListener {

    public final Button button;
    public final SystemSettingsFragment fragment;

    public SaveWarningsClickListener(
            SystemSettingsFragment fragment,
            Button button
    ) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {

        // Briefly disables the button so a second save does not start while this one runs.
        this.fragment.ui.disableButtonTemporarily(button, 200);

        Dialog loadingDialog = this.fragment.dialogHelper
                .showLoading(
                        this.fragment.getString(R.string.msjBilgiGuncelleniyor)
                );
        loadingDialog.show();

        // The texts are read once here, so every write and the fragment copies below use the same
        // values.
        String uyariIlk = this.fragment.warningHour1.getText().toString();
        String uyariIkinci = this.fragment.warningHour2.getText().toString();
        String uyariSon = this.fragment.warningHour3.getText().toString();

        // Only emptiness is checked; the time text format is not validated here.
        if (!TextUtils.isEmpty(uyariIlk)
                && !TextUtils.isEmpty(uyariIkinci)
                && !TextUtils
                .isEmpty(uyariSon)) {

            // Uyarı durumu kaydediliyor.
            int id = new LicenseQuotaDao(this.fragment.settings.context)
                    .getSettingId("sistem_uyari_durumu");

            // warningStatus is the spinner position, stored as its decimal text; for example,
            // position 2 becomes "2".
            if (id > 0) {
                if (this.fragment.settings.updateSetting(id, new StringBuilder()
                        .append(this.fragment.warningStatus).toString()) > 0) {
                    AppConstants.warningStatus = this.fragment.warningStatus;
                }
            } else {
                if (new AyarDao(this.fragment.settings.context).insertSetting(
                        "sistem_uyari_durumu",
                        new StringBuilder().append(this.fragment.warningStatus).toString()
                ) > 0) {
                    AppConstants.warningStatus = this.fragment.warningStatus;
                }
            }

            // İlk uyarı
            id = new LicenseQuotaDao(this.fragment.settings.context)
                    .getSettingId("sistem_uyari_ilk");

            if (id > 0) {
                if (this.fragment.settings.updateSetting(id, uyariIlk) > 0) {
                    AppConstants.firstWarningTime = uyariIlk;
                }
            } else {
                if (new AyarDao(this.fragment.settings.context).insertSetting(
                        "sistem_uyari_ilk",
                        uyariIlk
                ) > 0) {
                    AppConstants.firstWarningTime = uyariIlk;
                }
            }

            // İkinci uyarı
            id = new LicenseQuotaDao(this.fragment.settings.context)
                    .getSettingId("sistem_uyari_ikinci");

            if (id > 0) {
                if (this.fragment.settings.updateSetting(id, uyariIkinci) > 0) {
                    AppConstants.secondWarningTime = uyariIkinci;
                }
            } else {
                if (new AyarDao(this.fragment.settings.context).insertSetting(
                        "sistem_uyari_ikinci",
                        uyariIkinci
                ) > 0) {
                    AppConstants.secondWarningTime = uyariIkinci;
                }
            }

            // Son uyarı
            id = new LicenseQuotaDao(this.fragment.settings.context)
                    .getSettingId("sistem_uyari_son");

            if (id > 0) {
                if (this.fragment.settings.updateSetting(id, uyariSon) > 0) {
                    AppConstants.lastWarningTime = uyariSon;
                }
            } else {
                if (new AyarDao(this.fragment.settings.context).insertSetting(
                        "sistem_uyari_son",
                        uyariSon
                ) > 0) {
                    AppConstants.lastWarningTime = uyariSon;
                }
            }

            // The fragment's copies change whatever the write results were, while AppConstants
            // changes only after each successful write.
            this.fragment.warningTime1 = uyariIlk;
            this.fragment.warningTime2 = uyariIkinci;
            this.fragment.warningTime3 = uyariSon;

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            this.fragment.dialogHelper
                    .showAlert(
                            this.fragment.getString(R.string.uyrTebrikler),
                            this.fragment.getString(R.string.uyrGuncellemeBasarili),
                            this.fragment.getString(R.string.swOnay)
                    );

        } else {

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // No setting is touched on this path.
            this.fragment.dialogHelper
                    .showAlert(
                            this.fragment.getString(R.string.uyrUyari),
                            this.fragment.getString(R.string.uyrHataOlustu),
                            this.fragment.getString(R.string.swUyari)
                    );

        }

    }

}
