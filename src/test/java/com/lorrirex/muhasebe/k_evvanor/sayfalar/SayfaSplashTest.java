/*
 * Robolectric tests that walk the splash activity through its start and check where it leads. Each
 * test builds a SayfaSplash and idles the main looper for two seconds, so any work the splash
 * posted with up to that delay runs, then reads the agreement dialog or the intent of the next
 * started activity. Accepting the agreement leads to SayfaHizliYapilandirma and is remembered for
 * a later start within the same test. Refusing it finishes the splash with nothing started, and a
 * stored password flag sends a start to SayfaParola. The full first run comes from
 * Screen.startToHome, after which the settings, the tables and the preferences must agree.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.home.dashboard.HomeFragment;
import app.util.codes.AppConstants;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The start: the user agreement first, then the first-run setup, then the home page (or the password page). */
@RunWith(RobolectricTestRunner.class)
public class SayfaSplashTest {

    /**
     * Runs what the splash posted for up to two seconds, then takes the latest dialog as the
     * agreement. That dialog must be showing and no activity may have started yet, so the splash
     * is waiting on it; a latest dialog that isn't a SweetAlertDialog fails the cast.
     */
    private SweetAlertDialog startAndGetAgreement(SayfaSplash splash) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SweetAlertDialog agreement = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        return agreement;
    }

    @Test
    public void acceptingTheAgreementOpensTheSetup() {
        SayfaSplash splash = Robolectric.buildActivity(SayfaSplash.class).setup().get();
        startAndGetAgreement(splash).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // getNextStartedActivity removes the intent it returns, so a second read in the same test
        // would give null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SayfaHizliYapilandirma.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theAgreementIsNotAskedAgainOnALaterStart() {
        SayfaSplash first = Robolectric.buildActivity(SayfaSplash.class).setup().get();
        startAndGetAgreement(first).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // This second splash sees what the first click stored, but setup was never finished, so it
        // still leads to SayfaHizliYapilandirma.
        SayfaSplash later = Robolectric.buildActivity(SayfaSplash.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // This passes only if no agreement is showing: an agreement shown by the later start would
        // be the latest dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(SayfaHizliYapilandirma.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    /** The new user's whole first run: the setup stores its settings, the tokens and the flags, and ends on the home page. */
    @Test
    public void theSetupStoresTheDefaultsAndTheGiftTokensAndOpensHome() {
        Activity home = Screen.startToHome(null);
        assertTrue(home instanceof SayfaAnasayfa);
        assertTrue(((SayfaAnasayfa) home).getSupportFragmentManager().findFragmentByTag("genel") instanceof HomeFragment);

        AyarDao settings = new AyarDao(home);
        for (String key : new String[]{"varsayilan_kur_id", "varsayilan_kur_adi", "varsayilan_kur_simge", "varsayilan_para_formati",
                "varsayilan_para_ayraci", "varsayilan_tarih_formati", "varsayilan_aylik_dongu", "veritabani_yedek_durum_otomatik",
                "veritabani_yedek_saati", "sistem_uyari_durumu", "sistem_uyari_ilk", "sistem_uyari_ikinci", "sistem_uyari_son"}) {
            // The key is the assertion message, so a failure names the setting that was left
            // empty.
            assertFalse(key, settings.getSettingValue(key).isEmpty());
        }
        // The gift tokens are kept as text in the settings, with 200 granted and 0 used.
        assertEquals("200", settings.getSettingValue("kayit_hakki_toplam"));
        assertEquals("0", settings.getSettingValue("kayit_hakki_kullanilan"));
        // The stored currency id must point at a kur row whose name equals both the stored name
        // and AppConstants.currencyName.
        String kurId = settings.getSettingValue("varsayilan_kur_id"), kurAdi = settings.getSettingValue("varsayilan_kur_adi");
        settings.open();
        // Try-with-resources closes both cursors even when an assertion inside the block fails.
        try (Cursor kur = settings.db.rawQuery("SELECT kurAdi FROM kur WHERE kurid = ?", new String[]{kurId});
             Cursor gift = settings.db.rawQuery("SELECT hakMiktar FROM kayitHakki", null)) {
            assertTrue(kur.moveToFirst());
            assertEquals(kurAdi, kur.getString(0));
            assertEquals(AppConstants.currencyName, kur.getString(0));
            assertTrue(gift.moveToFirst());
            // The first kayitHakki row must hold the same 200 as kayit_hakki_toplam, so the grant
            // is stored in the settings, in this table and in the preferences.
            assertEquals(200, gift.getInt(0));
        }

        PreferenceStore prefs = new PreferenceStore();
        // Preference keys come from string resources; the setup and database flags must be true,
        // and the counts must mirror the settings, 200 and 0.
        assertTrue(prefs.readBoolean(home, home.getString(R.string.shKurulumYapildi)));
        assertTrue(prefs.readBoolean(home, home.getString(R.string.shVeritabaniVar)));
        assertEquals(200, (int) prefs.readInt(home, home.getString(R.string.shKayitSayisiToplam)));
        assertEquals(0, (int) prefs.readInt(home, home.getString(R.string.shKayitSayisiKullanilan)));
    }

    @Test
    public void aSetPasswordLeadsToThePasswordPage() {
        Activity home = Screen.startToHome(null);
        new PreferenceStore().writeBoolean(home, home.getString(R.string.shParolaVar), true);
        SayfaSplash splash = Robolectric.buildActivity(SayfaSplash.class).setup().get();
        // No agreement is clicked here: the first run already passed it, and the splash must go
        // straight to SayfaParola.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(SayfaParola.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        SayfaSplash splash = Robolectric.buildActivity(SayfaSplash.class).setup().get();
        startAndGetAgreement(splash).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        // Idling after the cancel gives any start posted by the click the chance to run, so the
        // null check below means something.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
