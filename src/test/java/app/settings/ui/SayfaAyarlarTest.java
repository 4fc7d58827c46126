/*
 * Tests SayfaAyarlar: its menu, its sections, and the settings and pick helpers, which are
 * package-private so DatabaseBackupFragmentTest can reuse them. settings reaches the page from the
 * home page's banner button. It takes the intent the home activity started and opens it with
 * Screen.open. pick lays out the menu and presses a row by position. Sections are shown by
 * fragment tag inside the same activity, and currentPage names the visible one, which is genel
 * again after a back press. Saved choices are read back through AyarDao and PreferenceStore rather
 * than from the views, so each check covers what is stored and not only what is displayed.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.evvanor.db.EvvanorDbHelper;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaReklam;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSatinAl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTimePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class SayfaAyarlarTest {

    /** Opens the settings page the way the home page's settings button does. */
    static SayfaAyarlar settings() {
        android.app.Activity home = Screen.startToHome(null);
        home.findViewById(R.id.ivBannerSayfaButon4).performClick();
        // The home page starts an activity instead of changing itself, so the intent is taken from
        // its shadow and opened as a real activity.
        SayfaAyarlar page = (SayfaAyarlar) Screen.open(shadowOf(home).getNextStartedActivity());
        Screen.wait(500);
        return page;
    }

    /** Presses the settings menu row at the given position. */
    static void pick(SayfaAyarlar page, int position) {
        RecyclerView menu = page.findViewById(R.id.rvFrgAyar);
        menu.measure(0, 0);
        // Height 3000 gives room for every row up to position 3 to be bound; without layout the
        // view holder lookup returns null.
        menu.layout(0, 0, 1000, 3000);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screen.wait(500);
    }

    private static void confirmDialog() {
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(500);
    }

    @Test
    public void menuOpensEachSectionAndTheBannerOpensInfo() {
        SayfaAyarlar page = settings();
        // Menu positions 0 to 3 map to these fragment tags in order, and each tag is checked both
        // as currentPage and as an added fragment.
        String[] sections = {"jeton", "sistem", "profil", "veritabani"};
        for (int i = 0; i < sections.length; i++) {
            pick(page, i);
            assertEquals(sections[i], page.currentPage);
            assertTrue(page.getSupportFragmentManager().findFragmentByTag(sections[i]).isAdded());
            // Back from a section returns to genel rather than leaving the activity.
            page.onBackPressed();
            Screen.wait(500);
            assertEquals("genel", page.currentPage);
        }
        // The banner button that opened settings from home leads to the bilgi section once the
        // settings page is already showing.
        page.findViewById(R.id.ivBannerSayfaButon4).performClick();
        Screen.wait(500);
        assertEquals("bilgi", page.currentPage);
    }

    @Test
    public void systemSettingsSaveCurrencyFormatDateCycleAndWarnings() {
        SayfaAyarlar page = settings();
        // Row 1 is the sistem section.
        pick(page, 1);
        ((Spinner) page.findViewById(R.id.spnFrgAyarSistemKurSekil)).setSelection(3);
        ((Spinner) page.findViewById(R.id.spnFrgAyarSistemTrhFormat)).setSelection(3);
        ((Spinner) page.findViewById(R.id.spnFrgAyarSistemTrhDongu)).setSelection(14);
        ((Spinner) page.findViewById(R.id.spnFrgAyarSistemUyariDrm)).setSelection(0);
        // The four selections are money format 3, date format 3, cycle 14 and warning state 0.
        // They are stored as sol with a point separator, en2, 15 and 0; the cycle value is one
        // past its position, 14 + 1 = 15.
        Screen.wait(500);
        // Currency and date each have their own update button and confirmation dialog; the warning
        // settings are saved by a third button below.
        page.findViewById(R.id.btnFrgAyarSistemKurGnc).performClick();
        Screen.wait(500);
        confirmDialog();
        page.findViewById(R.id.btnFrgAyarSistemGncTrh).performClick();
        Screen.wait(500);
        confirmDialog();

        // the first warning time is picked with the time picker
        EditText first = page.findViewById(R.id.etFrgAyarSistemUyariSaat1);
        first.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        // 7 and 45 are stored as a value that begins 07:45, with the hour zero-padded.
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.wait(500);
        page.findViewById(R.id.btnFrgAyarSistemUyariGnc).performClick();
        Screen.wait(500);

        AyarDao ayarlar = new AyarDao(page);
        assertEquals("sol", ayarlar.getSettingValue("varsayilan_para_formati"));
        assertEquals(".", ayarlar.getSettingValue("varsayilan_para_ayraci"));
        assertEquals("en2", ayarlar.getSettingValue("varsayilan_tarih_formati"));
        assertEquals("15", ayarlar.getSettingValue("varsayilan_aylik_dongu"));
        assertEquals("0", ayarlar.getSettingValue("sistem_uyari_durumu"));
        assertTrue(ayarlar.getSettingValue("sistem_uyari_ilk"), ayarlar.getSettingValue("sistem_uyari_ilk").startsWith("07:45"));
        // money elsewhere follows the new format: symbol on the left, point as decimal separator
        assertEquals("$ 1,234.50", new app.currency.CommonUtils().formatCurrency(1234.5, true, "$"));
        // After leaving and reopening the sistem section, the date format spinner is set from the
        // stored value back to position 3.
        page.onBackPressed();
        Screen.wait(500);
        pick(page, 1);
        assertEquals(3, ((Spinner) page.findViewById(R.id.spnFrgAyarSistemTrhFormat)).getSelectedItemPosition());
    }

    @Test
    public void tokenPageListsRecentRowsAndOpensBuyAndAdPages() {
        SayfaAyarlar page = settings();
        // A purchase row of 250 is inserted straight into kayitHakki before the token section is
        // opened.
        ContentValues row = new ContentValues();
        row.put("hakTur", 2);
        row.put("hakMiktar", 250);
        row.put("hakZaman", "2026-12-01 10:00:00");
        row.put("hakAciklama", "Satın alındı");
        row.put("hakSku", "kanalizor_kayit_hakki_1");
        row.put("hakToken", "t");
        row.put("hakResponseCode", "0");
        new EvvanorDbHelper(page).getWritableDatabase().insert("kayitHakki", null, row);
        pick(page, 0);
        TextView count = page.findViewById(R.id.tvFrgAyarJetonJetonSayi);
        // The counter still reads 200 although 250 was inserted, so the inserted row does not
        // change the count shown here.
        assertEquals("200", count.getText().toString());
        RecyclerView list = page.findViewById(R.id.rvFrgAyarJetonList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // newest first: the setup's gift row above the older purchase entered here
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 0 is the top row, and it must hold both 200 and Hediye.
        String first = Screen.texts(list.getChildAt(0)).toString();
        assertTrue(first, first.contains("text: 200") && first.contains("text: Hediye"));

        // Buy and watch start SayfaSatinAl and SayfaReklam; only the started intents are checked,
        // and neither activity is launched.
        page.findViewById(R.id.btnFrgAyarJetonAl).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaSatinAl.class.getName(), buy.getComponent().getClassName());
        page.findViewById(R.id.btnFrgAyarJetonIzle).performClick();
        assertEquals(SayfaReklam.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordIsSetThenChangedOnlyWithTheRightOldOneThenCleared() {
        SayfaAyarlar page = settings();
        // Row 2 is the profil section.
        pick(page, 2);
        PreferenceStore prefs = new PreferenceStore();
        ((EditText) page.findViewById(R.id.etFrgAyarProfilParola)).setText("1234");
        ((EditText) page.findViewById(R.id.etFrgAyarProfilParolaSoru)).setText("Ilk okul?");
        // First press with only a password and a question filled in.
        page.findViewById(R.id.btnFrgAyarProfilParolaGnc).performClick();
        Screen.wait(500);
        // an empty answer is refused
        assertFalse(prefs.readBoolean(page, page.getString(R.string.shParolaVar)));
        // The refusal dialog is closed, then the same form gets an answer and is sent again.
        confirmDialog();
        ((EditText) page.findViewById(R.id.etFrgAyarProfilParolaCevap)).setText("Ataturk");
        page.findViewById(R.id.btnFrgAyarProfilParolaGnc).performClick();
        Screen.wait(500);
        confirmDialog();
        // The flag, the password and the answer are stored in preferences under keys named by
        // string resources.
        assertTrue(prefs.readBoolean(page, page.getString(R.string.shParolaVar)));
        assertEquals("1234", prefs.readString(page, page.getString(R.string.shParola)));
        assertEquals("Ataturk", prefs.readString(page, page.getString(R.string.shOzelCevap)));

        // the page now asks for the old password
        assertTrue(page.findViewById(R.id.etFrgAyarProfilParolaEski).isShown());
        ((EditText) page.findViewById(R.id.etFrgAyarProfilParolaEski)).setText("9999");
        ((EditText) page.findViewById(R.id.etFrgAyarProfilParolaYeni)).setText("5678");
        // A wrong old password leaves the stored one at 1234 even though a new one is typed.
        page.findViewById(R.id.btnFrgAyarProfilParolaGnc).performClick();
        Screen.wait(500);
        confirmDialog();
        assertEquals("1234", prefs.readString(page, page.getString(R.string.shParola)));

        ((EditText) page.findViewById(R.id.etFrgAyarProfilParolaEski)).setText("1234");
        // With the right old password, the new one still in its field, 5678, replaces 1234, and
        // this shows before the dialog is confirmed.
        page.findViewById(R.id.btnFrgAyarProfilParolaGnc).performClick();
        Screen.wait(500);
        assertEquals("5678", prefs.readString(page, page.getString(R.string.shParola)));
        confirmDialog();

        ((EditText) page.findViewById(R.id.etFrgAyarProfilParolaEski)).setText("5678");
        ((EditText) page.findViewById(R.id.etFrgAyarProfilParolaYeni)).setText("");
        // An empty new password with the right old one clears the password flag.
        page.findViewById(R.id.btnFrgAyarProfilParolaGnc).performClick();
        Screen.wait(500);
        assertFalse(prefs.readBoolean(page, page.getString(R.string.shParolaVar)));
    }
}
