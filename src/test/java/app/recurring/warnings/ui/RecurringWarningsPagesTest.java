/*
 * Tests SayfaDuzenliUyarilar through the shared Pages helpers, with setUp run before each test.
 * addReminder saves a reminder every two days. The tests check the duzenliUyarilar table and the
 * token count, then the list, its folded warnings panel and editing from a list row. They also
 * check that an empty title, or any save after the tokens run out, is refused.
 */
package app.recurring.warnings.ui;

import static app.accounting.entry.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliUyarilar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.evvanor.db.TokenManager;

/** Recurring reminders (SayfaDuzenliUyarilar). */
@RunWith(RobolectricTestRunner.class)
public class RecurringWarningsPagesTest {

    @Before
    public void user() {
        setUp();
    }

    /** Fills the add form with a reminder every two days and saves it; returns the page. */
    private Activity addReminder(String title) {
        Activity page = open(SayfaDuzenliUyarilar.class, null, 0);
        click(page, R.id.btnFrgDuzenliUyrKytEkle);
        type(page, R.id.etFrgDuzenliUyrEkleAdi, title);
        // Interval 2 is what the table reports as duzGun 2.
        type(page, R.id.etFrgDuzenliUyrEkleAralik, "2");
        type(page, R.id.etFrgDuzenliUyrEkleAciklama, "yenile");
        click(page, R.id.btnFrgDuzenliUyrEkleKaydet);
        return page;
    }

    @Test
    public void addSavesTheReminderAndSpendsOneToken() {
        int before = new TokenManager(ctx()).getRemainingRecords();
        addReminder("Sigorta");
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.uyrKayitBasarili).trim()));
        // No type is chosen in the form, and the row stores duzTur 0 together with the title,
        // interval 2 and note yenile.
        assertEquals("Sigorta|0|2|yenile", value("SELECT duzAdi||'|'||duzTur||'|'||duzGun||'|'||duzAciklama FROM duzenliUyarilar"));
        // One token is spent for one saved reminder.
        assertEquals(before - 1, new TokenManager(ctx()).getRemainingRecords());
    }

    @Test
    public void theListShowsTheReminderItsDueWarningsFoldAndARowEditsIt() {
        Activity page = addReminder("Sigorta");
        confirm();
        page.onBackPressed();
        Screen.wait(1500);
        assertTrue(Screen.texts(page).toString(), Screen.texts(page).toString().contains("Sigorta"));
        assertTrue(shown(page, R.id.lytSistemUyrVar));
        // The warnings panel starts folded: its list stays hidden until btnSistemUyrDetayGoster is
        // pressed.
        assertFalse(shown(page, R.id.rvSistemUyr));
        click(page, R.id.btnSistemUyrDetayGoster);
        assertTrue(shown(page, R.id.rvSistemUyr));
        // The returned intent is not used; the edit fields are filled on the same page after the
        // row press.
        clickRow(page, R.id.rvFrgDuzenliUyrIslemList, 0);
        type(page, R.id.etFrgDuzenliUyrDuzenleAdi, "Kasko");
        click(page, R.id.btnFrgDuzenliUyrDuzenleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.uyrGuncellemeBasarili).trim()));
        assertEquals("Kasko", value("SELECT duzAdi FROM duzenliUyarilar"));
    }

    @Test
    public void anEmptyTitleOrNoTokensLeftIsRefused() {
        Activity page = addReminder("");
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.txtKonu)));
        confirm();
        // spendAllTokens runs only after the first refusal, so that refusal comes from the empty
        // title alone.
        spendAllTokens();
        type(page, R.id.etFrgDuzenliUyrEkleAdi, "Sigorta");
        click(page, R.id.btnFrgDuzenliUyrEkleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.msjJetonKalmadi).trim()));
        // Neither attempt may leave a row behind.
        assertEquals(0, count("SELECT duzid FROM duzenliUyarilar"));
    }
}
