/*
 * Saves the fragment's pending currency and money-format choices. Each of five settings is
 * upserted by key: its row id is looked up, the row is updated if found and inserted otherwise,
 * and the matching AppConstants global changes only when the resulting id is positive. All of this
 * runs on the click thread between showing and dismissing the loading dialog. A success alert and
 * a log line of the globals follow.
 */
package app.settings.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import app.data.dao.AyarDao;
import app.data.dao.LicenseQuotaDao;
import app.net.UiHelper;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

public class UpdateRatesClickListener implements View.OnClickListener {

    public final SystemSettingsFragment fragment;
    public final Button button;

    public UpdateRatesClickListener(SystemSettingsFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {

        // A 200 ms lockout guards against repeated taps.
        fragment.ui.disableButtonTemporarily(button, 200);
        Dialog dialog = fragment.dialogHelper.showLoading(fragment.getString(R.string.msjBilgiGuncelleniyor));
        dialog.show();
        // Reused for each key: first it holds the looked-up id, then the id returned by the update
        // or insert.
        int settingId;

        // Para birimi id
        settingId = new LicenseQuotaDao(fragment.settings.context).getSettingId("varsayilan_kur_id");
        // For example, if the lookup returns 12 and the selected id is 5, updateSetting(12, "5")
        // runs. A non-positive lookup inserts a new "varsayilan_kur_id" row instead. The id is
        // always stored as text.
        if (settingId > 0) { // Guncelle
            settingId = fragment.settings.updateSetting(settingId, UiHelper.newBuilderWith("").append(fragment.selectedCurrencyId).toString());
        } else { // Ekle
            settingId = new AyarDao(fragment.settings.context).insertSetting("varsayilan_kur_id", UiHelper.newBuilderWith("").append(fragment.selectedCurrencyId).toString());
        }
        // A non-positive result leaves the global untouched, so AppConstants only takes values
        // whose write reported a positive id.
        if (settingId > 0) {
            AppConstants.BASE_CURRENCY_ID = fragment.selectedCurrencyId;
        }

        // Para birimi Adı
        settingId = new LicenseQuotaDao(fragment.settings.context).getSettingId("varsayilan_kur_adi");
        if (settingId > 0) { // Guncelle
            // Name and symbol are stored as they are. They come from the last
            // CurrencySelectedListener call or, if there was none, from setupViews.
            settingId = fragment.settings.updateSetting(settingId, fragment.currencyName);
        } else { // Ekle
            settingId = new AyarDao(fragment.settings.context).insertSetting("varsayilan_kur_adi", fragment.currencyName);
        }
        if (settingId > 0) {
            AppConstants.currencyName = fragment.currencyName;
        }

        // Para sembolü
        settingId = new LicenseQuotaDao(fragment.settings.context).getSettingId("varsayilan_kur_simge");
        if (settingId > 0) { // Guncelle
            settingId = fragment.settings.updateSetting(settingId, fragment.currencySymbol);
        } else { // Ekle
            settingId = new AyarDao(fragment.settings.context).insertSetting("varsayilan_kur_simge", fragment.currencySymbol);
        }
        if (settingId > 0) {
            AppConstants.currencySymbol = fragment.currencySymbol;
        }

        // decimalSeparator
        settingId = new LicenseQuotaDao(fragment.settings.context).getSettingId("varsayilan_para_ayraci");
        // The separator and side together encode the chosen money format, but they are saved under
        // two keys, so each global is updated independently.
        if (settingId > 0) { // Guncelle
            settingId = fragment.settings.updateSetting(settingId, fragment.decimalSeparator);
        } else { // Ekle
            settingId = new AyarDao(fragment.settings.context).insertSetting("varsayilan_para_ayraci", fragment.decimalSeparator);
        }
        if (settingId > 0) {
            AppConstants.decimalSeparator = fragment.decimalSeparator;
        }

        // currencySide
        settingId = new LicenseQuotaDao(fragment.settings.context).getSettingId("varsayilan_para_formati");
        if (settingId > 0) { // Guncelle
            settingId = fragment.settings.updateSetting(settingId, fragment.currencySide);
        } else { // Ekle
            settingId = new AyarDao(fragment.settings.context).insertSetting("varsayilan_para_formati", fragment.currencySide);
        }
        if (settingId > 0) {
            AppConstants.currencySide = fragment.currencySide;
        }

        // The alert below is shown whatever the individual results were.
        if (dialog.isShowing()) dialog.dismiss();

        fragment.dialogHelper.showAlert(
                fragment.getString(R.string.uyrTebrikler),
                fragment.getString(R.string.uyrGuncellemeBasarili),
                fragment.getString(R.string.swOnay)
        );

        // Logs the globals rather than the fragment fields, so a key whose write failed shows its
        // previous value here.
        fragment.ui.log(UiHelper.newBuilderWith("kuradi -> ").append(AppConstants.currencyName)
                        .append(", kursimge -> ").append(AppConstants.currencySymbol)
                        .append(", paraFormatı -> ").append(AppConstants.currencySide)
                        .append(", paraAyracı -> ").append(AppConstants.decimalSeparator)
                        .toString()
        );
    }
}
