/*
 * Drives the notes activities under Robolectric. Each test grants a token count, opens
 * SayfaNotlar, and works its add form through view ids. It then checks the notlar table with
 * Screen.query, whose results come back as fields joined by | with each row ended by ;. The page
 * field holds whichever activity the test is on, so click and type always act on the latest one
 * opened. Every click is followed by a one-second Screen.wait so the work it starts can run before
 * the next step or assertion.
 */
package app.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaNotlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaNotlarDetay;

import static com.lorrirex.muhasebe.k_evvanor.Screen.confirm;
import static com.lorrirex.muhasebe.k_evvanor.Screen.grantTokens;
import static com.lorrirex.muhasebe.k_evvanor.Screen.query;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.evvanor.db.TokenManager;

/** Notes listed by due date and status, added with a due date, shown, toggled, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Robolectric's application context, used for the token store and for building the intent that
     * opens the detail page directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced whenever a new activity is opened; the helpers below look views up only in this
     * one, so a stale reference would send clicks to the wrong screen.
     */
    private Activity page;

    private void click(int id) {
        page.findViewById(id).performClick();
        Screen.wait(1000);
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Opens the notes page as the drawer does and writes a note through its add form (today's date). */
    private void openAndAdd(String note) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the add button is looked up.
        page = Robolectric.buildActivity(SayfaNotlar.class).setup().get();
        Screen.wait(1000);
        // The add form's note field and save button are used only after this button has been
        // pressed.
        click(R.id.btnFrgNotlarKytEkle);
        type(R.id.etFrgNotlarEkleNot, note);
        click(R.id.btnFrgNotlarEkleKaydet);
    }

    @Test
    public void noteIsListedUnderTodayAndOpensItsDetailPage() {
        // Five tokens, so saving one note should leave exactly four, as checked two lines below.
        grantTokens(5);
        openAndAdd("Vergi");
        // A new note is stored with status 1, which the detail test later flips to 0.
        assertEquals("Vergi|1;", query("SELECT notAciklama, notDurum FROM notlar"));
        assertEquals(4, new TokenManager(context).getRemainingRecords());
        confirm();
        page.onBackPressed();
        Screen.wait(3000);

        TabLayout times = page.findViewById(R.id.tabFrgNotlarZaman);
        // Tab index 1 is selected before the first row is looked for; the note was saved with
        // today's date, since the form's date was never changed.
        times.getTabAt(1).select();
        Screen.wait(3000);
        RecyclerView list = page.findViewById(R.id.rvFrgNotlar);
        // A RecyclerView has no child views until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts SayfaNotlarDetay instead of changing this page, so the intent is
        // read from the shadow's record of started activities and then opened with Screen.open.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaNotlarDetay.class.getName(), detail.getComponent().getClassName());
        page = Screen.open(detail);
        Screen.wait(2000);
        assertTrue(Screen.texts(page).contains("text: Vergi"));
    }

    @Test
    public void dueDateComesFromThePicker() {
        grantTokens(5);
        page = Robolectric.buildActivity(SayfaNotlar.class).setup().get();
        Screen.wait(1000);
        click(R.id.btnFrgNotlarKytEkle);
        click(R.id.etFrgNotlarEkleTarih);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 2 here is stored as 03 in notTarih.
        picker.updateDate(2031, 2, 5);
        // Pressing the positive button is what calls the dialog's OnDateSetListener; updateDate
        // alone only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.wait(500);
        type(R.id.etFrgNotlarEkleNot, "Sigorta");
        click(R.id.btnFrgNotlarEkleKaydet);
        assertEquals("Sigorta|2031-03-05;", query("SELECT notAciklama, notTarih FROM notlar"));
    }

    @Test
    public void detailTogglesStatusEditsAndDeletes() {
        grantTokens(5);
        openAndAdd("Vergi");
        // Note id 1 assumes the note just added is the table's first row; the detail page is
        // opened straight from an intent rather than from the list.
        page = Screen.open(new Intent(context, SayfaNotlarDetay.class).putExtra("notid", 1));
        Screen.wait(2000);

        // The status button changes the stored value from 1 to 0, and the table already shows it
        // before the dialog is confirmed.
        click(R.id.btnFrgNotlarDtyDrmGuncelle);
        assertEquals("0;", query("SELECT notDurum FROM notlar"));
        confirm();

        click(R.id.btnFrgNotlarDtyDuzenle);
        type(R.id.etFrgNotlarDznNot, "Vergi odendi");
        click(R.id.btnFrgNotlarDznKaydet);
        assertEquals("Vergi odendi;", query("SELECT notAciklama FROM notlar"));
        confirm();

        // Delete is pressed and then confirmed; the table is checked only afterwards and must be
        // empty.
        click(R.id.btnFrgNotlarDtySil);
        confirm();
        assertEquals("", query("SELECT notid FROM notlar"));
    }

    @Test
    public void emptyNoteAndNoTokensAreRefused() {
        // One token only: the refused empty note must not spend it, so the first real note can
        // still be saved and the second is turned away.
        grantTokens(1);
        openAndAdd("");
        // The refusal dialog must contain the txtNotunuzuYazin prompt, and nothing may have been
        // written to the table.
        assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).toString().contains(context.getString(R.string.txtNotunuzuYazin)));
        assertEquals("", query("SELECT notid FROM notlar"));

        // The dialog is dismissed so the same add form can be filled and saved again.
        Screen.dialog().dismiss();
        type(R.id.etFrgNotlarEkleNot, "Kira");
        click(R.id.btnFrgNotlarEkleKaydet);
        confirm();
        // The single token was used by Kira, so this save must leave the table with one row.
        type(R.id.etFrgNotlarEkleNot, "Aidat");
        click(R.id.btnFrgNotlarEkleKaydet);
        assertEquals("Kira;", query("SELECT notAciklama FROM notlar"));
    }
}
