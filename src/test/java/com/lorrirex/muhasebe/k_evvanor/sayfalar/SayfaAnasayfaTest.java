/*
 * Tests the home page, reached through the whole splash and setup path a new user goes through.
 * They cover the drawer items and the intents they start, and the dashboard's counters and warning
 * list. They also cover the general status fragment: its token cost, its report and its refusal
 * once tokens run out. Finally they cover the back-button order of drawer, fragment and exit
 * dialog. Records are inserted straight into the database or through DAOs. The page is made to
 * reload by refreshing, clicking or waiting on the main looper.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.data.dao.CashDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SayfaAnasayfaTest {

    /**
     * PAGES and OPENS are parallel arrays: the item at each index must start the page class at the
     * same index, so the two must change together.
     */
    private static final int[] PAGES = {R.id.navMenuAnasayfa, R.id.navMenuHesap, R.id.navMenuKrediKarti, R.id.navMenuBradevio,
            R.id.navMenuBanka, R.id.navMenuKasa, R.id.navMenuGelir, R.id.navMenuGider, R.id.navMenuPolice,
            R.id.navMenuDuzenliOdmTah, R.id.navMenuDigerOdmTah, R.id.navMenuisTakip, R.id.navMenuDuzenliUyari, R.id.navMenuNot};
    private static final Class<?>[] OPENS = {SayfaAnasayfa.class, SayfaHesaplar.class, SayfaBankaKart.class, SayfaBradevio.class,
            SayfaBanka.class, SayfaKasa.class, SayfaGelirler.class, SayfaGiderler.class, SayfaPoliceler.class,
            SayfaDuzenliOT.class, SayfaDigerOT.class, SayfaMelvoMex.class, SayfaDuzenliUyarilar.class, SayfaNotlar.class};

    private static SayfaAnasayfa home() {
        // Started silently. The cast throws ClassCastException if the path stops short of the home
        // page within its step limit.
        return (SayfaAnasayfa) Screen.startToHome(null);
    }

    @Test
    public void drawerItemsOpenTheirPagesAndShareRateMailStartTheirIntents() {
        SayfaAnasayfa page = home();
        Menu menu = page.navigationView.getMenu();
        ShadowActivity shadow = shadowOf(page);
        for (int i = 0; i < PAGES.length; i++) {
            // Each item's intent is taken off the queue right away, so the next check reads only
            // that item's intent.
            menu.performIdentifierAction(PAGES[i], 0);
            Intent next = shadow.getNextStartedActivity();
            assertEquals(OPENS[i].getName(), next.getComponent().getClassName());
            // Building each page checks that it starts with the intent the drawer gives it.
            assertNotNull(Screen.open(next));
        }
        menu.performIdentifierAction(R.id.navMenuPaylas, 0);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; that inner intent carries the
        // plain-text type.
        assertEquals("text/plain", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        menu.performIdentifierAction(R.id.navMenuYorum, 0);
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
        menu.performIdentifierAction(R.id.navMenuPosta, 0);
        // The mail item also goes through a chooser, and its inner intent has the email message
        // type.
        assertEquals("message/rfc822", shadow.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void dashboardShowsTokensWarningsAndOpensSettings() {
        SayfaAnasayfa page = home();
        // This is the same overdue other-payment row as in the worker test, and it should count as
        // exactly one warning.
        ContentValues dot = new ContentValues();
        dot.put("dotHesapKodDetay", 901);
        dot.put("dotVade", new CommonUtils().getDateByOffset(-2, "en"));
        dot.put("dotTutar", 150.0);
        dot.put("dotAciklama", "Kira");
        dot.put("dotZaman", new CommonUtils().getDateTimeOffset(0, 0, "en"));
        dot.put("dotDurum", 1);
        new EvvanorDbHelper(page).getWritableDatabase().insert("digerOdemeTahsilat", null, dot);

        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = page.findViewById(R.id.swpFrgAnasayfa);
        // pull to refresh reloads the dashboard from the database
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Screen.wait(500);
        // The remaining count is read from TokenManager rather than fixed, and the label shows it
        // before " / 200".
        int left = new TokenManager(page).getRemainingRecords();
        assertEquals(left + " / 200", ((TextView) page.findViewById(R.id.tvFrgAnasayfaKytSay)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tvSistemUyrUyariSayisi)).getText().toString());
        // The detail button reveals the warning list, which should hold the single overdue row.
        page.findViewById(R.id.btnSistemUyrDetayGoster).performClick();
        RecyclerView list = page.findViewById(R.id.rvSistemUyr);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        page.findViewById(R.id.ivBannerSayfaButon4).performClick();
        assertEquals(SayfaAyarlar.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void generalStatusIsRecomputedForOneTokenAndRefusedWithNone() {
        SayfaAnasayfa page = home();
        // Clicking the status card switches the page to its "durum" fragment once the loading it
        // starts has had time to finish.
        page.findViewById(R.id.cvFrgAnasayfaDurum).performClick();
        Screen.wait(3000);
        assertEquals("durum", page.currentPage);
        TokenManager tokens = new TokenManager(page);
        int before = tokens.getRemainingRecords();
        // A recalculation costs one record and writes rows into genelDurum. written keeps their
        // count for the refusal check below.
        page.findViewById(R.id.btnFrgAnasayfaGenelDrmHesapla).performClick();
        Screen.wait(1000);
        assertEquals(before - 1, tokens.getRemainingRecords());
        SQLiteDatabase db = new EvvanorDbHelper(page).getReadableDatabase();
        Cursor rows = db.rawQuery("SELECT COUNT(*) FROM genelDurum", null);
        rows.moveToFirst();
        int written = rows.getInt(0);
        rows.close();
        assertTrue(written > 0);

        // the general status goes out as an HTML report, recorded in raporlar
        shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The report goes to external storage, hence the permissions granted just before. A
        // success dialog follows and must be confirmed.
        page.findViewById(R.id.btnFrgAnasayfaGenelDrmRapor).performClick();
        Screen.wait(3000);
        String shown = Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains(page.getString(R.string.msjRaporBasariylaOlusturuldu)));
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        rows = db.rawQuery("SELECT COUNT(*) FROM raporlar", null);
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
        rows.close();

        // use up every token: the next recalculation writes nothing
        while (tokens.getRemainingRecords() > 0) tokens.useRecord();
        page.findViewById(R.id.btnFrgAnasayfaGenelDrmHesapla).performClick();
        Screen.wait(1000);
        rows = db.rawQuery("SELECT COUNT(*) FROM genelDurum", null);
        rows.moveToFirst();
        // With no records left, the row count stays at written, and a dialog says no tokens
        // remain.
        assertEquals(written, rows.getInt(0));
        rows.close();
        assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).toString()
                .contains(page.getString(R.string.msjJetonKalmadi)));
    }

    @Test
    public void generalStatusWithCashOnlyInAnotherCurrencySpendsOneToken() {
        SayfaAnasayfa page = home();
        SQLiteDatabase db = new EvvanorDbHelper(page).getWritableDatabase();
        ContentValues kur = new ContentValues();
        kur.put("kurKod", "USD");
        kur.put("kurAdi", "Amerikan Doları");
        kur.put("kurUlke", "ABD");
        kur.put("kurSimge", "$");
        // insert returns the new row id, used as the currency id of the new cash box. SQLite
        // returns -1 when an insert fails.
        int usd = (int) db.insert("kur", null, kur);
        // Emptying kasa and genelDurum leaves the foreign-currency box as the only cash.
        db.execSQL("DELETE FROM kasa");
        db.execSQL("DELETE FROM genelDurum");
        new CashDao(page).insertCash(usd, "Dolar Kasası");
        TokenManager tokens = new TokenManager(page);
        int before = tokens.getRemainingRecords();
        // Opening the status card computes the status, and that alone spends one record.
        page.findViewById(R.id.cvFrgAnasayfaDurum).performClick();
        Screen.wait(3000);
        assertEquals(before - 1, tokens.getRemainingRecords());
    }

    /** Runs the frames Android draws while the drawer slides (Robolectric draws none). */
    private static void slide(DrawerLayout drawer) {
        // Sixty frames of 16 ms cover about one second. computeScroll moves the drawer one step
        // per frame.
        for (int frame = 0; frame < 60; frame++) {
            Screen.wait(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesDrawerThenReturnsHomeThenAsksBeforeLeaving() {
        SayfaAnasayfa page = home();
        DrawerLayout drawer = page.drawerLayout;
        page.menuButton.performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back with the drawer open closes only the drawer and shows no exit dialog.
        page.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(null, Screen.dialog());

        // onResult with "durum" switches to the status fragment without a click, so the next back
        // has a fragment to leave.
        page.onResult("durum", null);
        Screen.wait(500);
        page.onBackPressed();
        Screen.wait(500);
        assertEquals("genel", page.currentPage);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("genel"));

        // Back on "genel" asks before leaving: a dialog shows and the page does not finish.
        page.onBackPressed();
        Screen.wait(500);
        assertNotNull(Screen.dialog());
        assertFalse(page.isFinishing());
    }
}
