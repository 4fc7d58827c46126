/*
 * Saves the fragment's default date format and monthly cycle day as settings and copies each
 * successful write into AppConstants. For each key it looks up the setting id: an id above zero
 * updates that row, otherwise a new row is inserted. The in-memory value changes only when the
 * write reports more than zero. A loading dialog covers the work and then gives way to a success
 * or warning alert.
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
 * Varsayılan tarih formatı ve aylık döngü ayarlarının kaydedilmesi için dinleyici.
 */
public class SaveDefaultsClickListener implements View.OnClickListener {

    public final Button button;
    public final SystemSettingsFragment fragment;

    public SaveDefaultsClickListener(
            SystemSettingsFragment fragment,
            Button button
    ) {
        this.fragment = fragment;
        this.button = button;
    }

    /**
     * Tıklandığında çalışacak metod.
     */
    @Override
    public void onClick(View v) {

        // Briefly disables the button so a quick second tap does not start a second save.
        this.fragment.ui.disableButtonTemporarily(button, 200);

        Dialog loadingDialog = this.fragment.dialogHelper
                .showLoading(
                        this.fragment.getString(R.string.msjBilgiGuncelleniyor)
                );
        loadingDialog.show();

        // Both values must be non-empty and the day must be all digits. For example, "15" passes,
        // while "1a" and "" go to the warning branch. No range check is made here, so "45" also
        // passes.
        if (!TextUtils.isEmpty(this.fragment.dateFormat)
                && !TextUtils.isEmpty(this.fragment.dayOfMonth)
                && TextUtils.isDigitsOnly(this.fragment.dayOfMonth)) {

            int id = new LicenseQuotaDao(this.fragment.settings.context)
                    .getSettingId("varsayilan_tarih_formati");

            // An id of zero or less is taken to mean no row exists yet, so the setting is inserted
            // instead.
            if (id > 0) {
                if (this.fragment.settings.updateSetting(id, this.fragment
                        .dateFormat) > 0) {
                    AppConstants.dateFormat = this.fragment
                            .dateFormat;
                }
            } else {
                if (new AyarDao(this.fragment.settings.context).insertSetting(
                        "varsayilan_tarih_formati",
                        this.fragment
                                .dateFormat) > 0) {
                    AppConstants.dateFormat = this.fragment
                            .dateFormat;
                }
            }

            // The same update-or-insert step is applied to the monthly cycle day, which is stored
            // as text.
            int id2 = new LicenseQuotaDao(this.fragment.settings.context)
                    .getSettingId(
                            "varsayilan_aylik_dongu");

            if (id2 > 0) {
                if (this.fragment.settings.updateSetting(id2, this.fragment
                        .dayOfMonth) > 0) {
                    AppConstants.defaultMonthlyCycle = this
                            .fragment
                            .dayOfMonth;
                }
            } else {
                if (new AyarDao(this.fragment.settings.context).insertSetting(
                        "varsayilan_aylik_dongu",
                        this.fragment
                                .dayOfMonth) > 0) {
                    AppConstants.defaultMonthlyCycle = this
                            .fragment
                            .dayOfMonth;
                }
            }

            // The success alert appears even when a write returned zero and AppConstants kept its
            // old value.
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

            // Shown without writing anything when validation fails.
            this.fragment.dialogHelper
                    .showAlert(
                            this.fragment.getString(R.string.uyrUyari),
                            this.fragment.getString(R.string.uyrHataOlustu),
                            this.fragment.getString(R.string.swUyari)
                    );

        }

    }

}
