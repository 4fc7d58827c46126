package app.cash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarTest;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs D1/D2: add a cash register from the cash page; one per currency, a name required, a token spent. */
@RunWith(RobolectricTestRunner.class)
public class CashRegisterAddTest {

    SayfaKasa page;

    @Before
    public void setUp() {
        new SayfaHesaplarTest().setUp();
        page = Robolectric.buildActivity(SayfaKasa.class, new Intent(SayfaHesaplarTest.context, SayfaKasa.class)).setup().get();
        Screen.wait(1000);
    }

    void add(String name) {
        page.findViewById(R.id.btnFrgKasaEkle2).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgKasaEkleAdi)).setText(name);
        page.findViewById(R.id.btnFrgKasaEkleKaydet).performClick();
        Screen.wait(1000);
        SayfaHesaplarTest.ok();
        page.onBackPressed();
        Screen.wait(1000);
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
        assertEquals("Dükkan", SayfaHesaplarTest.value("SELECT group_concat(ksAdi) FROM kasa"));
    }
}
