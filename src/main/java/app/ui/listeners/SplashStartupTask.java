package app.ui.listeners;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSplash;

import app.data.dao.AyarDao;
import app.util.codes.AppConstants;

/**
 * Startup routing for the splash screen: terms, then installation, then loading settings, then
 * password or home.
 */
public class SplashStartupTask implements Runnable {
    public final SayfaSplash screen;

    public SplashStartupTask(SayfaSplash screen) { this.screen = screen; }

    @Override
    public void run() {
        boolean isTermsAccepted = screen.utils.readFlag(screen.context, screen.getString(R.string.shKullaniciSozlemesiOnay));
        boolean isInstallationDone = screen.utils.readFlag(screen.context, screen.getString(R.string.shKurulumYapildi));

        // Terms acceptance is checked before installation, so a new user always sees the agreement
        // first.
        if (!isTermsAccepted) {
            screen.navigateTo("sozlesme");
            return;
        }
        if (!isInstallationDone) {
            screen.navigateTo("yapi");
            return;
        }

        // Settings are copied into the shared AppConstants fields that other screens read.
        try {
            AyarDao ayarDao = new AyarDao(screen.context);
            // parseInt throws on a missing or non-numeric value; the catch then logs it and no
            // navigation happens, leaving the splash screen shown.
            AppConstants.currencyId = Integer.parseInt(ayarDao.getValue("varsayilan_kur_id"));
            AppConstants.currencyName = ayarDao.getValue("varsayilan_kur_adi");
            AppConstants.currencySymbol = ayarDao.getValue("varsayilan_kur_simge");
            AppConstants.moneyFormat = ayarDao.getValue("varsayilan_para_formati");
            AppConstants.moneySeparator = ayarDao.getValue("varsayilan_para_ayraci");
            AppConstants.dateFormat = ayarDao.getValue("varsayilan_tarih_formati");
            AppConstants.monthlyCycle = ayarDao.getValue("varsayilan_aylik_dongu");
            AppConstants.autoBackupStatus = Integer.parseInt(ayarDao.getValue("veritabani_yedek_durum_otomatik"));
            AppConstants.backupTime = ayarDao.getValue("veritabani_yedek_saati");
            AppConstants.systemAlertStatus = Integer.parseInt(ayarDao.getValue("sistem_uyari_durumu"));
            AppConstants.systemAlertFirst = ayarDao.getValue("sistem_uyari_ilk");
            AppConstants.systemAlertSecond = ayarDao.getValue("sistem_uyari_ikinci");
            AppConstants.systemAlertLast = ayarDao.getValue("sistem_uyari_son");

            // The messaging token is requested without waiting for it; FirebaseTokenListener
            // receives it later.
            c.d.b.b.i.i<String> token = FirebaseMessaging.getInstance().getToken();
            ((c.d.b.b.i.d0<String>) token).b(c.d.b.b.i.k.a, new FirebaseTokenListener(screen));

            boolean needsPassword = screen.utils.readFlag(screen.context, screen.getString(R.string.shParolaVar));
            // The password screen comes before home only when a password flag is set.
            screen.navigateTo(needsPassword ? "parola" : "anasayfa");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
