/*
 * Checks the card add form on the cards page. A save must succeed with only one token, be refused
 * with none left, and never store an unreadable remaining limit as zero. With no bank, the form
 * must not open at all. openForm builds the page and presses add. fillAndSave fills the text
 * fields, sets all four spinners and presses save. Results are read back from bankaKart through
 * BankData.value.
 */
package app.bankcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bank.account.BankData;

/** Adding a card from the cards page; refused with no bank, or with no token left. */
@RunWith(RobolectricTestRunner.class)
public class CardAddTest {

    private static SayfaBankaKart openForm() {
        SayfaBankaKart page = Robolectric.buildActivity(SayfaBankaKart.class).setup().get();
        Screen.wait(1000);
        page.findViewById(R.id.btnFrgBankaKartKytEkle).performClick();
        Screen.wait(1000);
        return page;
    }

    private static void fillAndSave(SayfaBankaKart page) {
        // The remaining limit equals the total limit of 5000, so only the condition under test can
        // block the save.
        fillAndSave(page, "5000");
    }

    private static void fillAndSave(SayfaBankaKart page, String remaining) {
        ((EditText) page.findViewById(R.id.etFrgBankaKartEkleAdi)).setText("Bonus");
        ((EditText) page.findViewById(R.id.etFrgBankaKartEkleLimit)).setText("5000");
        ((EditText) page.findViewById(R.id.etFrgBankaKartEkleKalanLimit)).setText(remaining);
        // Position 2 is picked on the expiry month, expiry year, cut-off and payment-day spinners;
        // the half-second wait lets the selection listeners run before save is pressed.
        for (int id : new int[]{R.id.spnFrgBankaKartEkleSKTAy, R.id.spnFrgBankaKartEkleSKTYil,
                R.id.spnFrgBankaKartEkleHesapKesim, R.id.spnFrgBankaKartEkleOdemeGunu}) {
            ((Spinner) page.findViewById(id)).setSelection(2);
        }
        Screen.wait(500);
        page.findViewById(R.id.btnFrgBankaKartEkleKaydet).performClick();
        Screen.wait(1000);
    }

    @Test
    public void cardIsAddedWithTheLastToken() {
        // One token is exactly enough: the card must be stored and linked to the seeded bank's id.
        BankData data = new BankData(1);
        SayfaBankaKart page = openForm();
        // The page must already be in its add state before the fields are filled.
        assertEquals("ekle", page.currentPage);
        fillAndSave(page);
        assertEquals("" + data.bank, BankData.value("SELECT banid FROM bankaKart WHERE bakAdi = 'Bonus' AND bakToplamLimit = 5000"));
    }

    @Test
    public void cardWithNoTokenLeftIsRefused() {
        new BankData(50);
        // Tokens are taken away after the bank is seeded, so only the token check can stop the
        // save.
        BankData.noTokensLeft();
        fillAndSave(openForm());
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaKart"));
    }

    @Test
    public void aRemainingLimitItCannotReadIsNotSavedAsZero() {
        new BankData(50);
        // 4000,50 uses a comma as the decimal mark; whatever the page does with it, no row may end
        // up with a remaining limit of 0.
        fillAndSave(openForm(), "4000,50");
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaKart WHERE bakKalanLimit = 0"));
    }

    @Test
    public void noFormOpensWithoutABank() {
        new BankData(50);
        // Account rows go first because they point at banka through banid; afterwards no bank
        // exists to attach a card to.
        BankData.db().delete("bankaHesap", null, null);
        BankData.db().delete("banka", null, null);
        SayfaBankaKart page = openForm();
        // A missing save button means the form was never inflated, and the dialog must instead
        // mention the bank account details text.
        assertEquals(null, page.findViewById(R.id.btnFrgBankaKartEkleKaydet));
        String alert = Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
        assertTrue(alert, alert.contains(page.getString(R.string.txtBankaHesapBilgileri)));
    }
}
