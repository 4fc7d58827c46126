/*
 * Tests the accounts page: the default group made on a first visit, adding, listing, filtering,
 * sorting, paging, editing, deleting and printing an account statement. setUp stores the
 * application context in a static field that every static helper uses, so they work only after
 * some setUp has run; the contacts test calls setUp, open and add on an instance for this reason.
 * Some tests add accounts through the form, others write rows with account() and then reopen the
 * page so the new rows load. value returns the first column of the first row, or null when there
 * is none, and its args become rawQuery selection strings.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;

/** Current accounts from the accounts page, on a database the setup has filled. */
@RunWith(RobolectricTestRunner.class)
public class SayfaHesaplarTest {

    /**
     * Static so the static helpers and the contacts test can reach it after setUp.
     */
    public static Context context;
    SayfaHesaplar page;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Screen.startToHome(null);
    }

    /** Sets the record rights (total, none used). */
    public static void grantTokens(int total) {
        // The total and a used count of zero go both to the settings rows and to the shared
        // preferences, so the two stores hold the same pair.
        new AyarDao(context).updateSettingValue(new AyarDao(context).getSettingId("kayit_hakki_toplam"), "" + total);
        new AyarDao(context).updateSettingValue(new AyarDao(context).getSettingId("kayit_hakki_kullanilan"), "0");
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiToplam), total);
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiKullanilan), 0);
    }

    public static int tokens() {
        // Remaining rights through TokenManager; firstVisit expects one fewer after open makes the
        // default group.
        return new TokenManager(context).getRemainingRecords();
    }

    public static String value(String sql, Object... args) {
        String[] a = new String[args.length];
        // Every argument becomes a string because rawQuery takes only string selection arguments.
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery(sql, a);
        // Null on an empty result, which anEmptyName and others never reach since COUNT always
        // yields a row.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    public static void ok() {
        // Presses the confirm button only when a dialog shows, but always waits, so it also serves
        // as a pause.
        if (Screen.dialog() != null) Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
    }

    public void open() {
        // setup() runs the activity through create, start and resume before the wait.
        page = Robolectric.buildActivity(SayfaHesaplar.class, new Intent(context, SayfaHesaplar.class)).setup().get();
        Screen.wait(1000);
    }

    /** Fills the add form from the overview and saves; returns the page the save opens, if any. */
    public Intent add(String name) {
        // With no account yet, only the empty panel's button shows.
        View button = page.findViewById(R.id.btnFrgHesaplarEkle);
        (button.isShown() ? button : page.findViewById(R.id.btnFrgHesaplarKytEkle)).performClick();
        // The form opens from whichever button was clicked.
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgHesaplarHspEkleUnvan)).setText(name + " Ltd");
        ((EditText) page.findViewById(R.id.etFrgHesaplarHspEkleKisaAdi)).setText(name);
        ((EditText) page.findViewById(R.id.etFrgHesaplarHspEkleVD)).setText("Kadıköy");
        ((EditText) page.findViewById(R.id.etFrgHesaplarHspEkleVN)).setText("123");
        page.findViewById(R.id.btnFrgHesaplarHspEkleKaydet).performClick();
        Screen.wait(1000);
        // Closes the dialog the save shows, if any; a refused save leaves no started activity, so
        // the return is null, as anEmptyName expects.
        ok();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void firstVisitMakesTheDefaultGroupAndAnAddedAccountOpensOnItsDetailPage() {
        // Read before open because the first visit itself uses one right for the default group.
        int before = tokens();
        open();
        assertEquals("1", value("SELECT COUNT(*) FROM cariGrup"));
        assertEquals(before - 1, tokens());
        // On the first visit there is no account, so the empty panel's add button shows.
        assertTrue(page.findViewById(R.id.btnFrgHesaplarKytEkle).isShown());

        Intent next = add("Ali");
        assertEquals("1", value("SELECT COUNT(*) FROM cari WHERE crKisaAdi = 'Ali' AND crUnvan = 'Ali Ltd'"));
        assertEquals(SayfaHesaplarDetay.class.getName(), next.getComponent().getClassName());
        Activity detail = Screen.open(next);
        Screen.wait(1000);
        assertTrue(Screen.texts(detail).contains("text: Ali Ltd"));

        // The back press leaves the add form for the overview, which shows the account count.
        page.onBackPressed();
        Screen.wait(1000);
        assertTrue(Screen.texts(page).toString(), Screen.texts(page).contains("text: Hesap Sayısı"));
    }

    /** A rotation recreates the page: the overview shows once and still adds an account. */
    @Test
    public void afterARecreationTheOverviewShowsOnceAndStillAddsAnAccount() {
        page = Robolectric.buildActivity(SayfaHesaplar.class, new Intent(context, SayfaHesaplar.class)).setup().recreate().get();
        Screen.wait(1000);
        // One fragment after the recreation shows the overview was not added twice.
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        assertEquals(SayfaHesaplarDetay.class.getName(), add("Ali").getComponent().getClassName());
    }

    @Test
    public void theListShowsEachAccountOnceAndFiltersByBalance() {
        open();
        add("Ali");
        page.onBackPressed();
        add("Veli");
        page.onBackPressed();
        Screen.wait(1000);
        page.findViewById(R.id.btnFrgHesaplarDetay).performClick();
        Screen.wait(3000);
        RecyclerView list = page.findViewById(R.id.rvFrgHspHesapDetayList);
        // Both accounts were added with zero balances, so both rows load.
        assertEquals(2, list.getAdapter().getItemCount());

        page.findViewById(R.id.rbFrgHspHesapDetayFiltreBorclu).performClick();
        Screen.wait(3000);
        // Neither account is in debt, so the debtor filter hides the list.
        assertEquals(android.view.View.GONE, list.getVisibility());

        page.findViewById(R.id.rbFrgHspHesapDetayFiltreHepsi).performClick();
        Screen.wait(3000);
        assertTrue(Screen.clickRow(list, "Veli"));
        Intent next = shadowOf(page).getNextStartedActivity();
        // The clicked row starts the detail page with that account's crid as an int extra.
        assertEquals(value("SELECT crid FROM cari WHERE crKisaAdi = 'Veli'"), "" + next.getIntExtra("crid", 0));
    }

    @Test
    public void anEmptyNameOrNoTokensLeftIsRefused() {
        open();
        // An empty short name is refused, and the unvan " Ltd" alone does not pass.
        assertNull(add(""));
        assertEquals("0", value("SELECT COUNT(*) FROM cari"));

        page.onBackPressed();
        Screen.wait(1000);
        grantTokens(0);
        assertNull(add("Ali"));
        assertEquals("0", value("SELECT COUNT(*) FROM cari"));
    }

    @Test
    public void anAccountIsEditedAndDeletedButNotWhileItHasTransactions() {
        open();
        new EvvanorDbHelper(context).getWritableDatabase().execSQL("INSERT INTO cariGrup (cagAdi, cagAciklama) VALUES ('Toptan', '')");
        Activity detail = Screen.open(add("Ali"));
        String crid = value("SELECT crid FROM cari");
        // The next currency after the default by kurid, used as a currency with no cash register
        // yet.
        int other = Integer.parseInt(value("SELECT kurid FROM kur WHERE kurid > ? ORDER BY kurid LIMIT 1", defaultCurrency()));
        detail.findViewById(R.id.btnFrgHspDtyDuzenle).performClick();
        Screen.wait(1000);
        ((EditText) detail.findViewById(R.id.etFrgHspDtyDuzenleKisaAdi)).setText("Ali Can");
        ((EditText) detail.findViewById(R.id.etFrgHspDtyDuzenleVD)).setText("Moda");
        // A currency with no cash register yet: the update adds one, which takes a record.
        ((Spinner) detail.findViewById(R.id.spnFrgHspDtyDuzenleKur)).setSelection(Integer.parseInt(value("SELECT COUNT(*) FROM kur WHERE kurid < ?", other)));
        ((Spinner) detail.findViewById(R.id.spnFrgHspDtyDuzenleGrup)).setSelection(0); // groups by name: Toptan, Varsayılan
        Screen.wait(500);
        // The form is already filled, so only the rights decide; with none the update is refused
        // and the name stays.
        grantTokens(0);
        detail.findViewById(R.id.btnFrgHspDtyDuzenleGuncelle).performClick();
        Screen.wait(1000);
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.msjJetonKalmadi)));
        ok();
        assertEquals("Ali", value("SELECT crKisaAdi FROM cari WHERE crid = ?", crid));

        // Five rights: the update adds a cash register for the new currency, leaving four.
        grantTokens(5);
        detail.findViewById(R.id.btnFrgHspDtyDuzenleGuncelle).performClick();
        Screen.wait(1000);
        ok();
        // Name, tax office, currency and group all changed in one update, joined with "|" for one
        // comparison.
        assertEquals("Ali Can|Moda|" + other + "|Toptan", value("SELECT crKisaAdi || '|' || crVergiDairesi || '|' || kurid || '|' || cagAdi FROM cari JOIN cariGrup USING (cagid) WHERE crid = ?", crid));
        assertEquals("1", value("SELECT COUNT(*) FROM kasa WHERE kurid = ?", other));
        assertEquals(4, tokens());

        // A transaction row for the account blocks the delete.
        new EvvanorDbHelper(context).getWritableDatabase().execSQL("INSERT INTO islemler (crid, isBaglantiKodu, isMakbuzKodu, isAciklama, isVadeTarihi, isZaman) VALUES (?, '', '', '', '', '')", new Object[]{crid});
        detail.findViewById(R.id.btnFrgHspDtySil).performClick();
        Screen.wait(500);
        // Two dialogs follow this delete, and both are closed before the count is checked.
        ok();
        ok();
        assertEquals("1", value("SELECT COUNT(*) FROM cari"));

        new EvvanorDbHelper(context).getWritableDatabase().execSQL("DELETE FROM islemler");
        // With no transactions left, the delete goes through and also removes the account's phones
        // and notes.
        new EvvanorDbHelper(context).getWritableDatabase().execSQL("INSERT INTO cariTelefon (crid, catTur, catAdi, catNo) VALUES (?, '0', 'Ofis', '02161234567')", new Object[]{crid});
        new EvvanorDbHelper(context).getWritableDatabase().execSQL("INSERT INTO cariNot (crid, canAciklama, canZaman) VALUES (?, 'Not', '2026-01-01 10:00:00')", new Object[]{crid});
        detail.findViewById(R.id.btnFrgHspDtySil).performClick();
        Screen.wait(500);
        ok();
        assertEquals("0", value("SELECT COUNT(*) FROM cari"));
        assertEquals("0", value("SELECT (SELECT COUNT(*) FROM cariTelefon) + (SELECT COUNT(*) FROM cariNot)"));
    }

    /** Writes an account the way the add form does, in the given currency and group; returns its crid. */
    static int account(String name, int kurid, int cagid, double debit, double credit) {
        // The balance is credit minus debit, so 300 debit and 100 credit store -200.
        ContentValues v = new ContentValues();
        v.put("kurid", kurid);
        v.put("cagid", cagid);
        v.put("crUnvan", name + " Ltd");
        v.put("crKisaAdi", name);
        v.put("crVergiNo", "");
        v.put("crVergiDairesi", "");
        v.put("crToplamBorc", debit);
        v.put("crToplamAlacak", credit);
        v.put("crBakiye", credit - debit);
        // The new row id as an int, which the tests use as crid.
        return (int) new EvvanorDbHelper(context).getWritableDatabase().insert("cari", null, v);
    }

    static int defaultCurrency() {
        // The default currency id read from the varsayilan_kur_id setting.
        return Integer.parseInt(new AyarDao(context).getSettingValue("varsayilan_kur_id"));
    }

    /** The default group the first visit made. */
    static int defaultGroup() {
        // The first row of cariGrup; with more groups, whichever row the query returns first.
        return Integer.parseInt(value("SELECT cagid FROM cariGrup"));
    }

    /** The account names the list shows, top to bottom. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only the laid-out child rows, not the whole adapter, so it lists what is on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvFrgHspHesapDetayHspAdi)).getText().toString());
        }
        return names;
    }

    static String dialogText() {
        // Empty text when no dialog shows, so contains checks fail with a readable message.
        return Screen.dialog() == null ? "" : Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
    }

    /** Leaves for the home page and comes back, as the drawer opens the page, to see what the test added. */
    void reopen() {
        page.onBackPressed();
        open();
    }

    /** Opens the list of the selected currency from the overview. */
    RecyclerView openList() {
        // Reopening loads rows written straight to the database before the list opens.
        reopen();
        page.findViewById(R.id.btnFrgHesaplarDetay).performClick();
        Screen.wait(3000);
        return page.findViewById(R.id.rvFrgHspHesapDetayList);
    }

    @Test
    public void theOverviewShowsEachCurrencyWithItsAccountsBalanceAndWarnings() {
        open();
        int kur = defaultCurrency();
        int other = Integer.parseInt(value("SELECT kurid FROM kur WHERE kurid > ? ORDER BY kurid LIMIT 1", kur));
        // Balances -200 for the first and +50 for the second in the default currency; the third
        // account sits in another currency.
        int ali = account("Ali", kur, defaultGroup(), 300, 100);
        account("Veli", kur, defaultGroup(), 0, 50);
        account("Euro", other, defaultGroup(), 0, 0);
        // A warned transaction with a past due date gives the overview one overdue warning for the
        // default currency.
        new EvvanorDbHelper(context).getWritableDatabase().execSQL("INSERT INTO islemler (kurid, crid, isUyari, isHesapKoduDetay, isTutar, isBaglantiKodu, isMakbuzKodu, isAciklama, isVadeTarihi, isZaman) VALUES (?, ?, 1, 101, 75, '', '', 'Vadesi geçen', '2020-01-01', '2020-01-01 10:00:00')", new Object[]{kur, ali});
        reopen();

        RecyclerView currencies = page.findViewById(R.id.rvFrgHesaplarKurSec);
        assertEquals(2, currencies.getAdapter().getItemCount());
        List<String> shown = Screen.texts(page);
        assertTrue(shown.contains("text: " + value("SELECT kurAdi || ' ( ' || kurUlke || ' )' FROM kur WHERE kurid = ?", kur)));
        assertEquals("2", ((TextView) page.findViewById(R.id.tvWanSayiSayi)).getText().toString());
        // The expected 150,00 matches the debits of 300 minus the credits of 150 over the two
        // default-currency accounts.
        assertTrue(shown.contains("text: 150,00 " + value("SELECT kurSimge FROM kur WHERE kurid = ?", kur)));
        TextView overdue = page.findViewById(R.id.tvSistemUyrUyariSayisi);
        assertTrue(overdue.isShown());
        assertEquals("1", overdue.getText().toString());
        page.findViewById(R.id.btnSistemUyrDetayGoster).performClick();
        Screen.wait(500);
        assertTrue(Screen.texts(page).toString().contains("Vadesi geçen"));
        assertTrue(Screen.texts(page).toString().contains(context.getString(R.string.txtOdeme) + " ( " + context.getString(R.string.kod101) + " )"));

        // The second currency row switches the overview to the other currency: one account and no
        // warnings.
        currencies.getChildAt(1).performClick();
        Screen.wait(1000);
        assertTrue(Screen.texts(page).contains("text: " + value("SELECT kurAdi || ' ( ' || kurUlke || ' )' FROM kur WHERE kurid = ?", other)));
        assertEquals("1", ((TextView) page.findViewById(R.id.tvWanSayiSayi)).getText().toString());
        assertFalse(overdue.isShown());
        assertTrue(page.findViewById(R.id.lytSistemUyrYok).isShown());
    }

    @Test
    public void withNoTokensLeftTheFirstVisitWarnsAndMakesNoGroup() {
        grantTokens(0);
        open();
        // With no rights, the first visit warns and makes no default group.
        assertEquals("0", value("SELECT COUNT(*) FROM cariGrup"));
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.msjJetonKalmadi)));
    }

    @Test
    public void theListIsSearchedFilteredByGroupAndBalanceAndSorted() {
        open();
        int kur = defaultCurrency();
        new EvvanorDbHelper(context).getWritableDatabase().execSQL("INSERT INTO cariGrup (cagAdi, cagAciklama) VALUES ('Toptan', '')");
        int toptan = Integer.parseInt(value("SELECT cagid FROM cariGrup WHERE cagAdi = 'Toptan'"));
        // Balances: -50 for the first, +100 in the second group, +20 for the third.
        account("Ayse", kur, defaultGroup(), 50, 0);
        account("Bora", kur, toptan, 0, 100);
        account("Cem", kur, defaultGroup(), 0, 20);
        RecyclerView list = openList();
        // Default order is by name, ascending.
        assertEquals(List.of("Ayse", "Bora", "Cem"), names(list));

        page.findViewById(R.id.ivFrgHspHesapDetayFiltre).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lytFrgHspHesapDetayFiltre).getVisibility());
        page.findViewById(R.id.rbFrgHspHesapDetaySiraAzalan).performClick();
        Screen.wait(3000);
        // Descending by name.
        assertEquals(List.of("Cem", "Bora", "Ayse"), names(list));
        ((Spinner) page.findViewById(R.id.spnFrgHspHesapDetaySiraTur)).setSelection(1);
        Screen.wait(3000);
        // Sort type 1 orders by balance; descending gives 100, 20, -50.
        assertEquals(List.of("Bora", "Cem", "Ayse"), names(list));
        page.findViewById(R.id.rbFrgHspHesapDetaySiraArtan).performClick();
        Screen.wait(3000);
        // Ascending balance: -50, 20, 100.
        assertEquals(List.of("Ayse", "Cem", "Bora"), names(list));

        page.findViewById(R.id.rbFrgHspHesapDetayFiltreAlacakli).performClick();
        Screen.wait(3000);
        // The creditor filter keeps the positive balances, still in ascending balance order.
        assertEquals(List.of("Cem", "Bora"), names(list));
        page.findViewById(R.id.rbFrgHspHesapDetayFiltreHepsi).performClick();
        Spinner groups = page.findViewById(R.id.spnFrgHspHesapDetayGrup);
        for (int i = 0; i < groups.getCount(); i++) if ("Toptan".equals(groups.getItemAtPosition(i))) groups.setSelection(i);
        Screen.wait(3000);
        // The group filter keeps only the account in the second group.
        assertEquals(List.of("Bora"), names(list));
        // Position 0 lifts the group filter again before the search.
        groups.setSelection(0);
        Screen.wait(3000);

        ((SearchView) page.findViewById(R.id.svFrgHspHesapDetayAra)).setQuery("ayse", false);
        // A lower-case query finds the capitalised name, so the search ignores case.
        Screen.wait(3000);
        assertEquals(List.of("Ayse"), names(list));
    }

    /** The open filter panel scrolls with the list, so a filtered row can be seen whole. */
    @Test
    public void withTheFilterPanelOpenAFilteredRowIsOnScreenAtItsFullHeight() {
        open();
        account("Ayse", defaultCurrency(), defaultGroup(), 50, 0);
        account("Bora", defaultCurrency(), defaultGroup(), 0, 100);
        RecyclerView list = openList();
        page.findViewById(R.id.ivFrgHspHesapDetayFiltre).performClick();
        page.findViewById(R.id.rbFrgHspHesapDetayFiltreBorclu).performClick();
        Screen.wait(3000);
        assertEquals(List.of("Ayse"), names(list));

        View row = list.getChildAt(0);
        // Scrolling to the row must bring it fully on screen even with the filter panel taking
        // space above it.
        Screen.scrollTo(row);
        assertNotNull(Screen.onScreen(row));
    }

    @Test
    public void theListLoadsTenRowsAPageAndPullToRefreshReloadsIt() throws Exception {
        open();
        // Twelve zero-balance accounts, named Hesap01 to Hesap12, so name order matches the loop
        // order.
        for (int i = 1; i <= 12; i++) account(String.format("Hesap%02d", i), defaultCurrency(), defaultGroup(), 0, 0);
        RecyclerView list = openList();
        // The first load holds ten rows.
        assertEquals(10, list.getAdapter().getItemCount());

        NestedScrollView scroll = page.findViewById(R.id.nsvFrgHspHesapDetay);
        // Scrolling to the bottom of the scroll view's content loads the next page, bringing the
        // count to all twelve.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        Screen.wait(1000);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Hesap12", names(list).get(11));

        account("Alfa", defaultCurrency(), defaultGroup(), 0, 0);
        SwipeRefreshLayout swipe = page.findViewById(R.id.swpFrgHspHesapDetay);
        // The refresh listener is read from SwipeRefreshLayout's private field to start a refresh
        // without a swipe gesture; this ties the test to that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Screen.wait(3000);
        // The refresh reloads only the first page, and the new account sorts first by name.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Alfa", names(list).get(0));
    }

    @Test
    public void theDetailCardShowsTheBalanceAndTheContactLists() {
        open();
        // 200 debit and 50 credit give -150, which the detail card shows with the debtor label.
        int crid = account("Ali", defaultCurrency(), defaultGroup(), 200, 50);
        android.database.sqlite.SQLiteDatabase db = new EvvanorDbHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO cariTelefon (crid, catTur, catAdi, catNo) VALUES (?, '0', 'Ofis', '02161234567')", new Object[]{crid});
        db.execSQL("INSERT INTO cariPosta (crid, capAdi, capAdres, capAciklama, capZaman) VALUES (?, 'Muhasebe', 'ali@ornek.com', '', '2026-01-01 10:00:00')", new Object[]{crid});
        db.execSQL("INSERT INTO cariAdres (crid, cadAdi, cadAdres, cadilce, cadil, cadUlke) VALUES (?, 'Merkez', 'Bağdat Cad. 1', 'Kadıköy', 'İstanbul', 'Türkiye')", new Object[]{crid});
        db.execSQL("INSERT INTO cariBanka (crid, kurid, cabHesapSahip, cabBankaAdi, cabSubeAdi, cabSubeKodu, cabHesapNo, cabibanNo, cabSwift) VALUES (?, ?, 'Ali', 'Ziraat', 'Kadıköy', '1', '2', 'TR00', 'X')", new Object[]{crid, defaultCurrency()});
        db.execSQL("INSERT INTO cariNot (crid, canAciklama, canZaman) VALUES (?, 'Pazartesi aranacak', '2026-01-01 10:00:00')", new Object[]{crid});
        RecyclerView list = openList();
        assertTrue(Screen.clickRow(list, "Ali"));
        Activity detail = Screen.open(shadowOf(page).getNextStartedActivity());
        Screen.wait(1000);
        List<String> shown = Screen.texts(detail);
        assertTrue(shown.contains("text: Ali Ltd"));
        assertTrue(shown.contains("text: -150,00 " + value("SELECT kurSimge FROM kur WHERE kurid = ?", defaultCurrency())));
        assertTrue(shown.contains("text: " + context.getString(R.string.txtBorclu)));
        // Each contact list on the card shows its row's main value.
        for (String text : new String[]{"02161234567", "ali@ornek.com", "Bağdat Cad. 1", "Ziraat", "Pazartesi aranacak"}) {
            assertTrue(text, shown.toString().contains(text));
        }
    }

    @Test
    public void theStatementIsWrittenAsHtmlAndOpensInThePreviewOnlyWithStorageAccess() throws Exception {
        Screen.forgetFileProviderRoots();
        open();
        int crid = account("Ali", defaultCurrency(), defaultGroup(), 200, 50);
        new EvvanorDbHelper(context).getWritableDatabase().execSQL("INSERT INTO cariTelefon (crid, catTur, catAdi, catNo) VALUES (?, '0', 'Ofis', '02161234567')", new Object[]{crid});
        Intent intent = new Intent(context, SayfaHesaplarDetay.class).putExtra("crid", crid);
        Activity detail = Screen.open(intent);
        Screen.wait(1000);

        detail.findViewById(R.id.btnFrgHspDtyYazdir).performClick();
        Screen.wait(3000);
        // Without storage permissions nothing starts and the permissions dialog explains why.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.msjizinlerAck)));
        ok();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.btnFrgHspDtyYazdir).performClick();
        Screen.wait(3000);
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(SayfaRaporYazHtml.class.getName(), preview.getComponent().getClassName());
        // The preview gets the written file's path in the dosyaYolu extra, and the file is read
        // back as UTF-8.
        String html = new String(Files.readAllBytes(new File(preview.getStringExtra("dosyaYolu")).toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Ali Ltd"));
        assertTrue(html.contains("02161234567"));
        // One report row records type 2, the account's crid and the same file path.
        assertEquals("2|" + crid + "|" + preview.getStringExtra("dosyaYolu") + ";", Screen.query("SELECT rapTurIslem, rapTurIslemID, rapDosyaYolu FROM raporlar"));
        Screen.forgetFileProviderRoots();
    }
}
