/*
 * Tests for adding a cash register, built on CashRegisterDetailTest's setup and add helper. That
 * helper instance owns the list page, so setUp runs its setup and copies the page reference. Adds
 * are checked for their token cost and listing, and for refusal on an empty name, on no tokens and
 * on a second register in the same currency.
 */
package app.cash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarTest;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add a cash register from the cash page; one per currency, a name required, a token spent. */
@RunWith(RobolectricTestRunner.class)
public class CashRegisterAddTest {

    final CashRegisterDetailTest cash = new CashRegisterDetailTest();
    SayfaKasa page;

    @Before
    public void setUp() {
        cash.setUp();
        page = cash.page;
    }

    void add(String name) {
        // -1 leaves the currency spinner at its default, so every register in these tests shares
        // one currency.
        cash.add(name, -1);
    }

    @Test
    public void anAddedRegisterSpendsATokenAndIsListed() {
        int tokens = SayfaHesaplarTest.tokens();
        add("Dükkan");
        assertEquals("Dükkan", SayfaHesaplarTest.value("SELECT ksAdi FROM kasa"));
        assertEquals(tokens - 1, SayfaHesaplarTest.tokens());
        assertTrue(Screen.texts(page).contains("text: Dükkan"));
    }

    @Test
    public void anEmptyNameASecondRegisterOfTheCurrencyOrNoTokensLeftAreRefused() {
        add("");
        assertEquals("0", SayfaHesaplarTest.value("SELECT COUNT(*) FROM kasa"));
        SayfaHesaplarTest.grantTokens(0);
        add("Dükkan");
        assertEquals("0", SayfaHesaplarTest.value("SELECT COUNT(*) FROM kasa"));
        SayfaHesaplarTest.grantTokens(200);
        add("Dükkan");
        add("Depo");
        // "Depo" is refused because "Dükkan" already holds the default currency, so group_concat
        // shows one name.
        assertEquals("Dükkan", SayfaHesaplarTest.value("SELECT group_concat(ksAdi) FROM kasa"));
    }
}
