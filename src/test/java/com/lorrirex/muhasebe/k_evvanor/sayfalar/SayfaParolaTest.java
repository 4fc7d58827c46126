/*
 * Tests the password lock activity as the app actually reaches it. setUp passes first-run setup to
 * the home page, stores a password, its flag, a recovery question and its answer in
 * PreferenceStore, then starts the splash and follows the activity it launches, asserting that
 * this is SayfaParola. Each test then types into that page and checks whether it stays, with no
 * activity started and not finishing, or opens home and finishes. Recovery is covered too: a
 * correct answer clears the stored password.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.currency.PreferenceStore;

/** The password screen the splash opens when a password is set: unlock, recover, leave. */
@RunWith(RobolectricTestRunner.class)
public class SayfaParolaTest {

    /**
     * The same preference store writes the setup values and reads back what the page changed.
     */
    private final PreferenceStore prefs = new PreferenceStore();
    private SayfaParola page;

    /** After the first-run setup the user sets a password (as the settings' profile page stores it); the splash then opens SayfaParola. */
    @Before
    public void setUp() {
        // Null passes no extra setup to the walk through first-run setup to home.
        SayfaAnasayfa home = (SayfaAnasayfa) Screen.startToHome(null);
        prefs.writeBoolean(home, home.getString(R.string.shParolaVar), true);
        prefs.writeString(home, home.getString(R.string.shParola), "gizli42");
        prefs.writeString(home, home.getString(R.string.shOzelSoru), "İlk evcil hayvanım?");
        prefs.writeString(home, home.getString(R.string.shOzelCevap), "Pamuk");
        SayfaSplash splash = (SayfaSplash) Screen.open(new Intent(home, SayfaSplash.class));
        // The splash needs this time before it decides which page to start.
        Screen.wait(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SayfaParola.class.getName(), next.getComponent().getClassName());
        page = (SayfaParola) Screen.open(next);
    }

    /**
     * Sets a field, presses a button and waits for the page's reaction.
     */
    private void type(int fieldId, String text, int buttonId) {
        ((EditText) page.findViewById(fieldId)).setText(text);
        page.findViewById(buttonId).performClick();
        Screen.wait(500);
    }

    /**
     * Both checks are needed: a refusal neither starts another page nor closes this one.
     */
    private void assertStays() {
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    private void assertOpensHome() {
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaAnasayfa.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void rightPasswordOpensHome() {
        type(R.id.etParoParola, "gizli42", R.id.btnParoDevamEt);
        assertOpensHome();
    }

    @Test
    public void emptyOrWrongPasswordIsRefused() {
        type(R.id.etParoParola, "", R.id.btnParoDevamEt);
        Dialog alert = Screen.dialog();
        assertTrue(Screen.texts(alert.getWindow().getDecorView()).toString()
                .contains(page.getString(R.string.uyrAlaniBosHatali, page.getString(R.string.txtParola))));
        // The dialog is dismissed by hand so it cannot be mistaken for the next attempt's message.
        alert.dismiss();
        assertStays();

        Screen.wait(500);
        // A prefix of the real password is still wrong; this refusal shows as text on the page,
        // not in a dialog.
        type(R.id.etParoParola, "gizli", R.id.btnParoDevamEt);
        assertTrue(Screen.texts(page).toString().contains(page.getString(R.string.txtParolanizHatali)));
        assertStays();
    }

    @Test
    public void forgotPasswordAsksTheQuestionAndTheRightAnswerClearsThePassword() {
        // The forgot link swaps the password input layout for the recovery layout, which shows the
        // stored question.
        page.findViewById(R.id.tvParoUnut).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lytParoParolaHatirla).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lytParoParolaGiris).getVisibility());
        assertTrue(Screen.texts(page).contains("text: İlk evcil hayvanım?"));

        // A wrong answer leaves the stored password untouched.
        type(R.id.etParoCevap, "Boncuk", R.id.btnParoSifirla);
        assertTrue(Screen.texts(page).toString().contains(page.getString(R.string.txtOzelCevapHatali)));
        assertStays();
        assertEquals("gizli42", prefs.readString(page, page.getString(R.string.shParola)));

        Screen.wait(500);
        // The right answer opens home, clears the password flag and empties the stored password.
        type(R.id.etParoCevap, "Pamuk", R.id.btnParoSifirla);
        assertOpensHome();
        assertFalse(prefs.readBoolean(page, page.getString(R.string.shParolaVar)));
        assertEquals("", prefs.readString(page, page.getString(R.string.shParola)));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back does not close the page until the "app will close" dialog is confirmed.
        page.onBackPressed();
        Dialog ask = Screen.dialog();
        assertTrue(Screen.texts(ask.getWindow().getDecorView()).toString().contains(page.getString(R.string.msjUygulamaKapatilacak)));
        assertStays();
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(page.isFinishing());
    }
}
