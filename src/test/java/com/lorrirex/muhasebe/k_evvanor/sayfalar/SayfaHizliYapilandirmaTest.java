/*
 * Drives the quick-setup activity straight to its password step and checks that a password typed
 * without a recovery question is refused. The refusal shows a dialog naming the empty question
 * field, leaves the wizard on the "parola" page and stores no password flag.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.currency.PreferenceStore;

/** The setup's password step (the host's "gitSayfaSifre" page): a password needs its recovery question. */
@RunWith(RobolectricTestRunner.class)
public class SayfaHizliYapilandirmaTest {

    @Test
    public void aPasswordWithoutItsQuestionIsRefused() {
        Screen.startProviders();
        SayfaHizliYapilandirma wizard = Robolectric.buildActivity(SayfaHizliYapilandirma.class).setup().get();
        // Jumps the wizard directly to the password page instead of walking through the earlier
        // steps; the wait lets the page finish loading before its fields are used.
        wizard.onResult("gitSayfaSifre", null);
        Screen.wait(1000);

        ((EditText) wizard.findViewById(R.id.etHizliYapParolaParola)).setText("gizli42");
        wizard.findViewById(R.id.btnFrgHizliYapParolaSonraki).performClick();
        Screen.wait(500);

        Dialog alert = Screen.dialog();
        assertTrue(Screen.texts(alert.getWindow().getDecorView()).toString()
                .contains(wizard.getString(R.string.uyrAlaniBosHatali, wizard.getString(R.string.txtOzelSoru))));
        // The wizard must not have moved past the password page.
        assertEquals("parola", wizard.currentPage);
        // The "password set" preference must not read true, so the refused step saved nothing.
        assertFalse(new PreferenceStore().readBoolean(wizard, wizard.getString(R.string.shParolaVar)));
    }
}
