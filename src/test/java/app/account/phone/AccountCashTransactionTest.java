/*
 * Records cash taken on a new account through its transaction menu and checks what reaches the
 * database. Setup adds an account on the accounts page, opens its detail screen, opens the
 * transaction menu and then the cash tile. Each click is followed by a wait so the next screen is
 * in place before its views are looked up. save enters one amount, presses save and dismisses the
 * resulting message, so a test can call it several times in a row.
 */
package app.account.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cash taken from an account through the account's transaction menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountCashTransactionTest {

    Activity detail;

    @Before
    public void setUp() {
        SayfaHesaplarTest accounts = new SayfaHesaplarTest();
        accounts.setUp();
        accounts.open();
        detail = Screen.open(accounts.add("Ali"));
        // Each wait lets the click's screen change finish, because the following findViewById
        // looks in the page that click opened.
        Screen.wait(1000);
        detail.findViewById(R.id.btnFrgHspDtyIslemEkle).performClick();
        Screen.wait(1000);
        detail.findViewById(R.id.lytFrgHspIslemOdemeAl).performClick();
        Screen.wait(1000);
    }

    void save(String amount) {
        ((EditText) detail.findViewById(R.id.etFrgHspIslemNakitEkleTutar)).setText(amount);
        detail.findViewById(R.id.btnFrgHspIslemNakitEkleKaydet).performClick();
        Screen.wait(1000);
        // ok() runs after every attempt, accepted or refused, so the next save starts from the
        // form again.
        SayfaHesaplarTest.ok();
    }

    @Test
    public void cashReceivedIsBookedAndBothBalancesFollow() {
        int tokens = SayfaHesaplarTest.tokens();
        save("150");
        // Exactly one row must carry the amount, the first account (crid 1) and a positive ksid.
        assertEquals("1", SayfaHesaplarTest.value("SELECT COUNT(*) FROM islemler WHERE isTutar = 150 AND crid = 1 AND ksid > 0"));
        assertEquals(150.0, Double.parseDouble(SayfaHesaplarTest.value("SELECT crBakiye FROM cari")), 0.001);
        assertEquals(150.0, Double.parseDouble(SayfaHesaplarTest.value("SELECT ksBakiye FROM kasa")), 0.001);
        // A booked transaction uses up exactly one token.
        assertEquals(tokens - 1, SayfaHesaplarTest.tokens());
    }

    @Test
    public void anEmptyOrZeroAmountOrNoTokensLeftBooksNothing() {
        save("");
        save("0");
        // With no tokens left, even the valid 150 is refused, so none of the three saves writes a
        // row.
        SayfaHesaplarTest.grantTokens(0);
        save("150");
        assertEquals("0", SayfaHesaplarTest.value("SELECT COUNT(*) FROM islemler"));
    }
}
