/*
 * Runnable for the splash screen that decides where the app goes next and loads stored settings
 * into the static AppConstants fields. It checks two stored flags in order, terms acceptance and
 * then installation, and navigates to the first step that is not done. Only when both are true
 * does it read the settings table through AyarDao. It then requests a Firebase Cloud Messaging
 * token and routes to the password screen or the main screen.
 */
package app.ui.listeners;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSplash;

import app.data.dao.AyarDao;
import app.util.codes.AppConstants;

public class SplashStartupTask implements Runnable {
    public final SayfaSplash screen;

    public SplashStartupTask(SayfaSplash screen) { this.screen = screen; }

    @Override
    public void run() {
        boolean isTermsAccepted = screen.utils.readBoolean(screen.context, screen.getString(R.string.shKullaniciSozlemesiOnay));
        boolean isInstallationDone = screen.utils.readBoolean(screen.context, screen.getString(R.string.shKurulumYapildi));

        // Terms are checked before installation, so a device with neither flag true goes to
        // "sozlesme". Each early return also skips the settings load.
        if (!isTermsAccepted) {
            screen.navigateTo("sozlesme");
            return;
        }
        if (!isInstallationDone) {
            screen.navigateTo("yapi");
            return;
        }

        try {
            AyarDao ayarDao = new AyarDao(screen.context);
            // Integer.parseInt throws on a null or non-numeric stored value. The catch below then
            // skips the remaining settings, the token request and navigation, so the splash screen
            // stays where it is.
            AppConstants.BASE_CURRENCY_ID = Integer.parseInt(ayarDao.getSettingValue("varsayilan_kur_id"));
            AppConstants.currencyName = ayarDao.getSettingValue("varsayilan_kur_adi");
            AppConstants.currencySymbol = ayarDao.getSettingValue("varsayilan_kur_simge");
            AppConstants.currencySide = ayarDao.getSettingValue("varsayilan_para_formati");
            AppConstants.decimalSeparator = ayarDao.getSettingValue("varsayilan_para_ayraci");
            AppConstants.dateFormat = ayarDao.getSettingValue("varsayilan_tarih_formati");
            AppConstants.defaultMonthlyCycle = ayarDao.getSettingValue("varsayilan_aylik_dongu");
            AppConstants.autoBackupStatus = Integer.parseInt(ayarDao.getSettingValue("veritabani_yedek_durum_otomatik"));
            AppConstants.backupTime = ayarDao.getSettingValue("veritabani_yedek_saati");
            AppConstants.warningStatus = Integer.parseInt(ayarDao.getSettingValue("sistem_uyari_durumu"));
            AppConstants.firstWarningTime = ayarDao.getSettingValue("sistem_uyari_ilk");
            AppConstants.secondWarningTime = ayarDao.getSettingValue("sistem_uyari_ikinci");
            AppConstants.lastWarningTime = ayarDao.getSettingValue("sistem_uyari_son");

            // The token arrives asynchronously and FirebaseTokenListener runs on the main thread.
            // Navigation below does not wait for the token.
            com.google.android.gms.tasks.Task<String> token = FirebaseMessaging.getInstance().getToken();
            token.addOnCompleteListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, new FirebaseTokenListener(screen));

            // Navigation happens only after every AppConstants field above is set, so the next
            // screen sees the loaded values.
            boolean needsPassword = screen.utils.readBoolean(screen.context, screen.getString(R.string.shParolaVar));
            screen.navigateTo(needsPassword ? "parola" : "anasayfa");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
