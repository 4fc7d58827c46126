/*
 * Goes through several overview pages and adds one record to each, through the page's own add form
 * or, for bank cards, through BankData. It then checks that the overview's add and list buttons
 * can be reached. Each check scrolls first and then asks Screen.onScreen, which accepts only a
 * shown, unclipped view that has a size. All pages run in one test, so records from earlier pages
 * stay in the database for later ones.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static app.income.detail.EntryPages.click;
import static app.income.detail.EntryPages.confirm;
import static app.income.detail.EntryPages.type;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.entry.Pages;
import app.bank.account.BankData;
import app.income.detail.EntryPages;

/** With a record, the overviews' Ekle and list buttons are on screen, with a size, once the user scrolls to them. */
@RunWith(RobolectricTestRunner.class)
public class OverviewButtonsTest {

    @Test
    public void overviewButtonsAreOnScreenAfterScrollingToThem() {
        EntryPages.setUp();

        Activity page = Pages.open(SayfaGelirler.class, null, 0);   // as the drawer opens it
        // The income and expense pages show a dialog on opening, and it must be accepted before
        // the form button reacts. The other pages here open without one.
        confirm();
        click(page, R.id.btnFrgGelirlerKytEkle);                    // the first record, through the form
        type(page, R.id.etFrgGelirlerEkleAdi, "Maaş");
        type(page, R.id.etFrgGelirlerEkleLimit, "0");
        save(page, R.id.btnFrgGelirlerEkleKaydet);
        assertOnScreen(page, R.id.btnFrgGelirlerEkle, R.id.btnFrgGelirlerList);

        page = Pages.open(SayfaGiderler.class, null, 0);
        confirm();
        click(page, R.id.btnFrgGiderlerKytEkle);
        type(page, R.id.etFrgGiderlerEkleAdi, "Kira");
        type(page, R.id.etFrgGiderlerEkleLimit, "0");
        save(page, R.id.btnFrgGiderlerEkleKaydet);
        assertOnScreen(page, R.id.btnFrgGiderlerEkle, R.id.btnFrgGiderlerList);

        page = Pages.open(SayfaDigerOT.class, null, 0);
        click(page, R.id.btnFrgDigerOdmTahKytEkle);
        type(page, R.id.etFrgDigerOTEkleTutar, "120");
        type(page, R.id.etFrgDigerOTEkleAciklama, "kira");
        save(page, R.id.btnFrgDigerOTEkleKaydet);
        assertOnScreen(page, R.id.btnFrgDigerOdmTahEkle, R.id.btnFrgDigerOdmTahList);

        page = Pages.open(SayfaDuzenliOT.class, null, 0);
        click(page, R.id.btnFrgDuzenliOTKytEkle);
        type(page, R.id.etFrgDuzenliOTEkleAdi, "Aidat");
        type(page, R.id.etFrgDuzenliOTEkleTutar, "300");
        Pages.choose(page, R.id.spnFrgDuzenliOTEkleIslemSure, 2);
        type(page, R.id.etFrgDuzenliOTEkleAralik, "1");
        save(page, R.id.btnFrgDuzenliOTEkleKaydet);
        assertOnScreen(page, R.id.btnFrgDuzenliOTEkle, R.id.btnFrgDuzenliOTList);

        // The card record is written directly, since the bank card page is only checked, not
        // filled in.
        new BankData(50).card();
        page = Pages.open(SayfaBankaKart.class, null, 0);
        assertOnScreen(page, R.id.btnFrgBankaKartEkle2, R.id.btnFrgBankaKartList);
    }

    /** Saves the add form, accepts the dialog and goes back to the overview. */
    private static void save(Activity page, int saveButton) {
        click(page, saveButton);
        confirm();
        // Back leaves the add form for the overview, and the wait lets the overview reload with
        // the new record.
        page.onBackPressed();
        Screen.wait(1500);
    }

    /** Scrolls the page to each button, as a user's finger does, and finds it on screen. */
    private static void assertOnScreen(Activity page, int... buttons) {
        for (int id : buttons) {
            // Scrolling first matters, because onScreen rejects a button that lies even partly
            // outside the visible part of the scroll view.
            Screen.scrollTo(page.findViewById(id));
            // The failure message names the page and the button's resource entry.
            assertNotNull(page.getClass().getSimpleName() + ": " + page.getResources().getResourceEntryName(id) + " not on screen",
                    Screen.onScreen(page, id));
        }
    }
}
