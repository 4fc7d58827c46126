/*
 * Robolectric tests for the cash page, which has one register per currency, and for a register's
 * detail page: balance, chart, report, deletion, renaming, the operation menu, cash in and out,
 * opening balances and the paged transaction list. setUp reuses SayfaHesaplarTest's setup and then
 * opens the list page. The helpers walk the path from the list page to the detail page, then to
 * the menu group, then to a form. back steps one level up. seed writes rows through the app's
 * KasaDao instead of the forms, which lets tests control amounts and times. SayfaHesaplarTest's
 * static value, tokens, grantTokens and ok give the database, token and dialog access.
 */
package app.cash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarTest;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasa;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasaDetay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.currency.CommonUtils;
import app.data.reminder.Transaction;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.KasaDao;
import app.ui.adapter.TransactionAdapter;

/** The cash page's registers per currency and a register's detail page. */
@RunWith(RobolectricTestRunner.class)
public class CashRegisterDetailTest {

    /**
     * CashRegisterAddTest reads this after calling setUp.
     */
    SayfaKasa page;

    @Before
    public void setUp() {
        // The SayfaHesaplarTest instance is thrown away; only the state its setup leaves behind is
        // used, through that class's static members.
        new SayfaHesaplarTest().setUp();
        page = Robolectric.buildActivity(SayfaKasa.class, new Intent(SayfaHesaplarTest.context, SayfaKasa.class)).setup().get();
        Screen.wait(1000);
    }

    /** Adds a register from the list page, in the currency at this spinner position (-1: the default). */
    void add(String name, int currency) {
        // A full add: open the form, pick a currency if one is asked for, type the name, save,
        // close the result dialog and go back to the list.
        page.findViewById(R.id.btnFrgKasaEkle2).performClick();
        Screen.wait(1000);
        if (currency >= 0) ((Spinner) page.findViewById(R.id.spnFrgKasaEkleKur)).setSelection(currency);
        // The pause lets the spinner selection take effect before the name is typed.
        Screen.wait(500);
        ((EditText) page.findViewById(R.id.etFrgKasaEkleAdi)).setText(name);
        page.findViewById(R.id.btnFrgKasaEkleKaydet).performClick();
        Screen.wait(1000);
        // ok closes the dialog whether the save succeeded or was refused, so refused adds also end
        // back on the list.
        SayfaHesaplarTest.ok();
        page.onBackPressed();
        Screen.wait(1000);
    }

    /** The list page's summary of the selected currency opens that register's detail page. */
    SayfaKasaDetay detail() {
        // The summary opens the detail page through an intent, which Screen.open turns into a
        // running activity.
        page.findViewById(R.id.lytFrgKasaOzet).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        SayfaKasaDetay d = (SayfaKasaDetay) Screen.open(next);
        Screen.wait(1000);
        return d;
    }

    static String text(SayfaKasaDetay d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCurrencyShowsItsRegisterAndItsRowOpensTheDetailPage() {
        add("Dükkan", -1);
        // Spinner position 3 picks a currency other than the default, which yields the two
        // distinct kurid values asserted next.
        add("Döviz", 3);
        assertEquals("2", SayfaHesaplarTest.value("SELECT COUNT(DISTINCT kurid) FROM kasa"));
        RecyclerView currencies = page.findViewById(R.id.rvFrgKasaKurSec);
        assertEquals(2, currencies.getAdapter().getItemCount());
        String[] shown = new String[2];
        // Clicking each currency row puts that register's name in the summary. Their order is not
        // asserted, so the two names are compared as a sorted set.
        for (int i = 0; i < 2; i++) {
            currencies.findViewHolderForAdapterPosition(i).itemView.performClick();
            Screen.wait(500);
            shown[i] = ((TextView) page.findViewById(R.id.tvFrgKasaAdi)).getText().toString();
        }
        assertEquals("Döviz,Dükkan", String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(shown))));
        // The summary still shows the last currency clicked, position 1, so the detail page
        // belongs to shown[1].
        SayfaKasaDetay d = detail();
        assertEquals(SayfaHesaplarTest.value("SELECT ksid FROM kasa WHERE ksAdi = ?", shown[1]), "" + d.kasaId);
        assertEquals(shown[1], text(d, R.id.tvFrgKasaDtyAdi));
    }

    /** A row of the register as the app's own DAO writes it (code 110 in, 111 out), dated now. */
    static void seed(int ksid, double amount, int code, String note) {
        // The current time in English format, so seeded rows fall into the current month.
        seed(ksid, amount, code, note, new CommonUtils().getDateTimeOffset(0, 0, "en"));
    }

    static void seed(int ksid, double amount, int code, String note, String time) {
        // The row takes the register's own kurid. The first 10 characters of the time, the
        // yyyy-MM-dd part, serve as the date. The insert must return a positive id.
        int kurid = Integer.parseInt(SayfaHesaplarTest.value("SELECT kurid FROM kasa WHERE ksid = ?", ksid));
        assertTrue(new KasaDao(SayfaHesaplarTest.context).insertKasa(kurid, ksid, 100, code, amount, "KSM1", note, 0,
                time.substring(0, 10), time, code == 110 ? "al" : "ver") > 0);
    }

    /** Mid-month, this many months back. */
    static String monthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        // Day 15 keeps the date inside the target month whatever its length. For example, with
        // today on the 31st, moving back one month and setting the 15th still lands in that month.
        c.set(Calendar.DAY_OF_MONTH, 15);
        return new SimpleDateFormat("yyyy-MM-dd 12:00:00", Locale.US).format(c.getTime());
    }

    /**
     * Adds the Y values of all entries in the set.
     */
    static float sum(BarDataSet bars) {
        float total = 0;
        for (int i = 0; i < bars.getEntryCount(); i++) total += bars.getEntryForIndex(i).getY();
        return total;
    }

    static int ksid() {
        return Integer.parseInt(SayfaHesaplarTest.value("SELECT ksid FROM kasa"));
    }

    static String balance() {
        return SayfaHesaplarTest.value("SELECT ksBakiye FROM kasa");
    }

    static String dialogText() {
        // With no dialog showing this returns "", so the contains checks fail as assertions
        // instead of throwing a NullPointerException.
        return Screen.dialog() == null ? "" : Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void theDetailShowsTheBalanceAndTheMonthsChartAndPrintsItsReport() {
        add("Dükkan", -1);
        // The balance counts every row, 100 − 30 + 50 = 120. The six-month chart leaves out the
        // row from seven months back, so the sums are 100 in and 30 out.
        seed(ksid(), 100, 110, "Satış", monthsAgo(1));
        seed(ksid(), 30, 111, "Alış", monthsAgo(1));
        seed(ksid(), 50, 110, "Eski satış", monthsAgo(7));
        SayfaKasaDetay d = detail();
        assertEquals("Dükkan", text(d, R.id.tvFrgKasaDtyAdi));
        assertEquals(new CommonUtils().formatCurrency(120.0, true, SayfaHesaplarTest.value("SELECT kurSimge FROM kur JOIN kasa USING (kurid)")), text(d, R.id.tvFrgKasaDtyBakiye));
        // The chart has six months, the last month's rows in it and the older ones not.
        BarData chart = ((BarChart) d.findViewById(R.id.chWanChartBarChart)).getBarData();
        // Data set 0 holds the incoming amounts and data set 1 the outgoing ones, as the sums
        // below show.
        BarDataSet in = (BarDataSet) chart.getDataSets().get(0), out = (BarDataSet) chart.getDataSets().get(1);
        assertEquals(6, in.getEntryCount());
        assertEquals(100f, sum(in), 0.001);
        assertEquals(30f, sum(out), 0.001);

        // Without storage access the report waits for it; with it, the file and its raporlar row are written.
        d.findViewById(R.id.btnFrgKasaDtyYazdir).performClick();
        Screen.wait(3000);
        // Without storage permissions the report stops at the permission message and writes no
        // raporlar row.
        assertTrue(dialogText().contains(d.getString(R.string.msjizinlerAck)));
        assertEquals("0", SayfaHesaplarTest.value("SELECT COUNT(*) FROM raporlar"));
        Screen.forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SayfaHesaplarTest.ok();
        d.findViewById(R.id.btnFrgKasaDtyYazdir).performClick();
        Screen.wait(3000);
        assertTrue(dialogText().contains(d.getString(R.string.msjRaporBasariylaOlusturuldu)));
        // The report row is linked to this register through its ksid, and the file it points to
        // must exist.
        assertEquals("8|" + ksid(), SayfaHesaplarTest.value("SELECT rapTurIslem || '|' || rapTurIslemID FROM raporlar"));
        assertTrue(SayfaHesaplarTest.value("SELECT rapDosyaYolu FROM raporlar"), new File(SayfaHesaplarTest.value("SELECT rapDosyaYolu FROM raporlar")).exists());
    }

    @Test
    public void aRegisterIsDeletedOnlyWithoutTransactions() {
        add("Dükkan", -1);
        // The seeded row keeps the register in use, so the first delete must be refused.
        seed(ksid(), 100, 110, "Satış");
        SayfaKasaDetay d = detail();
        d.findViewById(R.id.btnFrgKasaDtySil).performClick();
        Screen.wait(500);
        // Screen.confirm answers the delete question; the refusal then appears as a second dialog.
        Screen.confirm();
        assertTrue(dialogText().contains(d.getString(R.string.uyrIslemSilinemez)));
        assertEquals("1", SayfaHesaplarTest.value("SELECT COUNT(*) FROM kasa"));

        SayfaHesaplarTest.ok();
        // Only the islemler rows are removed, and that is enough for the second delete to go
        // through and close the page.
        new EvvanorDbHelper(SayfaHesaplarTest.context).getWritableDatabase().delete("islemler", null, null);
        d.findViewById(R.id.btnFrgKasaDtySil).performClick();
        Screen.wait(500);
        Screen.confirm();
        assertEquals("0", SayfaHesaplarTest.value("SELECT COUNT(*) FROM kasa"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void aRegisterIsRenamedButNotToAnEmptyName() {
        add("Dükkan", -1);
        SayfaKasaDetay d = detail();
        d.findViewById(R.id.btnFrgKasaDtyDuzenle).performClick();
        Screen.wait(1000);
        EditText name = d.findViewById(R.id.etFrgKasaDznAdi);
        assertEquals("Dükkan", name.getText().toString());
        // An empty name is refused with the empty-field message for the register-name label, and
        // the stored name stays unchanged.
        name.setText("");
        d.findViewById(R.id.btnFrgKasaDznKaydet).performClick();
        Screen.wait(1000);
        assertTrue(dialogText().contains(d.getString(R.string.uyrAlaniBosHatali, d.getString(R.string.txtKasaAdi))));
        SayfaHesaplarTest.ok();
        assertEquals("Dükkan", SayfaHesaplarTest.value("SELECT ksAdi FROM kasa"));

        name.setText("Merkez Kasa");
        d.findViewById(R.id.btnFrgKasaDznKaydet).performClick();
        Screen.wait(1000);
        SayfaHesaplarTest.ok();
        assertEquals("Merkez Kasa", SayfaHesaplarTest.value("SELECT ksAdi FROM kasa"));
        // After a successful rename the page is back on its "genel" view, and the header shows the
        // new name.
        assertEquals("genel", d.currentTag);
        assertEquals("Merkez Kasa", text(d, R.id.tvFrgKasaDtyAdi));
    }

    static void back(SayfaKasaDetay d) {
        d.onBackPressed();
        Screen.wait(1000);
    }

    /** Detail page → operation menu; the menu's tile with this id (after choosing its group tile). */
    void menu(SayfaKasaDetay d, int group, int tile) {
        // A tile can only be clicked after its group is chosen. In these tests group 0 holds the
        // cash in/out tiles and group 1 the opening and reset tiles.
        group(d, group);
        d.findViewById(tile).performClick();
        Screen.wait(1000);
    }

    /** Detail page → operation menu with this group tile chosen. */
    static void group(SayfaKasaDetay d, int group) {
        d.findViewById(R.id.btnFrgKasaDtyIslemEkle).performClick();
        Screen.wait(1000);
        RecyclerView groups = d.findViewById(R.id.rvFrgKasaDtyHesapIslemSec);
        groups.findViewHolderForAdapterPosition(group).itemView.performClick();
        Screen.wait(500);
    }

    @Test
    public void eachMenuTileIsShownWithASizeAndItsLabel() {
        add("Dükkan", -1);
        SayfaKasaDetay d = detail();
        int[][] tiles = {{0, R.id.lytFrgKasaDtyHesapIslemOdemeVer, R.string.txtNakitCikis}, {0, R.id.lytFrgKasaDtyHesapIslemOdemeAl, R.string.txtNakitGiris},
                {1, R.id.lytFrgKasaDtyHesapIslemDigerAcilis, R.string.txtAcilis}, {1, R.id.lytFrgKasaDtyHesapIslemDigerSifirla, R.string.txtBakiyeyiSifirla}};
        // chosen tracks the open group. When a tile belongs to another group, the test goes back
        // from the menu and reopens it on the new group; the table lists group 0 first, so this
        // happens once.
        int chosen = -1;
        for (int[] tile : tiles) {
            if (tile[0] != chosen) {
                if (chosen >= 0) back(d);
                group(d, chosen = tile[0]);
            }
            String shown = Screen.onScreen(d, tile[1]);
            // Screen.onScreen gives the tile's text, or null; the tile must have a click listener
            // and show its label.
            assertTrue(shown, d.findViewById(tile[1]).hasOnClickListeners() && shown != null && shown.contains(d.getString(tile[2])));
        }
    }

    @Test
    public void theMenuOpensEachFormAndResetsTheBalance() {
        add("Dükkan", -1);
        seed(ksid(), 80, 110, "Satış");
        SayfaKasaDetay d = detail();
        menu(d, 0, R.id.lytFrgKasaDtyHesapIslemOdemeAl);
        assertEquals("islemNakitGC", d.currentTag);
        // Both cash tiles open the same fragment tag, and they differ only in direction: 110 for
        // in, 111 for out.
        assertEquals(110, ((CashTransactionFragment) d.getSupportFragmentManager().findFragmentByTag("islemNakitGC")).direction);
        back(d);
        menu(d, 0, R.id.lytFrgKasaDtyHesapIslemOdemeVer);
        assertEquals(111, ((CashTransactionFragment) d.getSupportFragmentManager().findFragmentByTag("islemNakitGC")).direction);
        assertTrue(d.findViewById(R.id.lytFrgKasaDtyIslemNakitEkle).isShown());
        back(d);
        menu(d, 1, R.id.lytFrgKasaDtyHesapIslemDigerAcilis);
        assertEquals("islemAcilis", d.currentTag);
        assertTrue(d.findViewById(R.id.lytFrgKasaDtyIslemAcilisEkle).isShown());

        back(d);
        int tokens = SayfaHesaplarTest.tokens();
        menu(d, 1, R.id.lytFrgKasaDtyHesapIslemDigerSifirla);
        // The reset asks for confirmation and then reports its result. An 80 balance is reset by
        // writing an outgoing row of 80 with code 111, which spends one token.
        Screen.confirm();
        SayfaHesaplarTest.ok();
        assertEquals("80.00|111", SayfaHesaplarTest.value("SELECT printf('%.2f', isTutar) || '|' || isHesapKoduDetay FROM islemler ORDER BY isid DESC"));
        assertEquals(0.0, Double.parseDouble(balance()), 0.001);
        assertEquals(tokens - 1, SayfaHesaplarTest.tokens());

        // A balance already at zero is not reset again.
        d.findViewById(R.id.lytFrgKasaDtyHesapIslemDigerSifirla).performClick();
        // The menu is still on screen, so the reset tile is clicked again directly. At zero it is
        // refused, and islemler keeps only the seeded row and the first reset row.
        Screen.wait(500);
        Screen.confirm();
        assertTrue(dialogText().contains(d.getString(R.string.uyrBakiyeZatenSifir)));
        assertEquals("2", SayfaHesaplarTest.value("SELECT COUNT(*) FROM islemler"));
    }

    /** Fills the cash in/out form (amount only) and saves. */
    void cash(SayfaKasaDetay d, int tile, String amount) {
        // The cash form sits in menu group 0; the note is always "Günlük".
        menu(d, 0, tile);
        ((EditText) d.findViewById(R.id.etFrgKasaDtyIslemNakitEkleTutar)).setText(amount);
        ((EditText) d.findViewById(R.id.etFrgKasaDtyIslemNakitEkleAciklama)).setText("Günlük");
        d.findViewById(R.id.btnFrgKasaDtyIslemNakitEkleKaydet).performClick();
        Screen.wait(1000);
    }

    @Test
    public void cashInAndOutWriteTheirRowsAndRecalculateTheBalance() {
        add("Dükkan", -1);
        SayfaKasaDetay d = detail();
        int tokens = SayfaHesaplarTest.tokens();
        cash(d, R.id.lytFrgKasaDtyHesapIslemOdemeAl, "100");
        SayfaHesaplarTest.ok();
        back(d);
        cash(d, R.id.lytFrgKasaDtyHesapIslemOdemeVer, "30");
        SayfaHesaplarTest.ok();
        // Rows in insertion order, then the register totals: 100 in, 30 out and a balance of 70,
        // at one token per saved row.
        assertEquals("100.00|110|Günlük;30.00|111|Günlük;", Screen.query("SELECT printf('%.2f', isTutar), isHesapKoduDetay, isAciklama FROM islemler WHERE ksid = " + ksid() + " ORDER BY isid"));
        assertEquals("100.00|30.00|70.00;", Screen.query("SELECT printf('%.2f', ksToplamTahsilat), printf('%.2f', ksToplamOdeme), printf('%.2f', ksBakiye) FROM kasa"));
        assertEquals(tokens - 2, SayfaHesaplarTest.tokens());
        // Going back to the detail header shows the recalculated balance formatted in the
        // register's currency.
        back(d);
        assertEquals(new CommonUtils().formatCurrency(70.0, true, SayfaHesaplarTest.value("SELECT kurSimge FROM kur JOIN kasa USING (kurid)")), text(d, R.id.tvFrgKasaDtyBakiye));
    }

    @Test
    public void cashWithoutAnAmountOrWithoutTokensIsRefused() {
        add("Dükkan", -1);
        SayfaKasaDetay d = detail();
        // An empty amount is refused with a token still in stock; the second attempt has an amount
        // but no tokens. Neither writes a row or changes the balance.
        cash(d, R.id.lytFrgKasaDtyHesapIslemOdemeAl, "");
        assertTrue(dialogText().contains(d.getString(R.string.uyrAlaniBosHatali, d.getString(R.string.txtTutar))));
        SayfaHesaplarTest.ok();
        back(d);
        SayfaHesaplarTest.grantTokens(0);
        cash(d, R.id.lytFrgKasaDtyHesapIslemOdemeAl, "100");
        assertTrue(dialogText().contains(d.getString(R.string.msjJetonKalmadi)));
        assertEquals("0", SayfaHesaplarTest.value("SELECT COUNT(*) FROM islemler"));
        assertEquals(0.0, Double.parseDouble(balance()), 0.001);
    }

    /** The opening-balance form: amount and sign (0 minus, 1 plus), saved. */
    void opening(SayfaKasaDetay d, String amount, int sign) {
        menu(d, 1, R.id.lytFrgKasaDtyHesapIslemDigerAcilis);
        ((Spinner) d.findViewById(R.id.spnFrgKasaDtyIslemAcilisEkleBkyTuru)).setSelection(sign);
        // The pause lets the sign selection take effect before the amount is typed.
        Screen.wait(500);
        ((EditText) d.findViewById(R.id.etFrgKasaDtyIslemAcilisEkleTutar)).setText(amount);
        d.findViewById(R.id.btnFrgKasaDtyIslemAcilisEkleKaydet).performClick();
        Screen.wait(1000);
    }

    @Test
    public void anOpeningBalanceIsRecordedWithItsSign() {
        add("Dükkan", -1);
        SayfaKasaDetay d = detail();
        // Sign 1 is written with code 106 and sign 0 with code 105, and the balance is 500 − 200 =
        // 300.
        opening(d, "500", 1);
        SayfaHesaplarTest.ok();
        back(d);
        opening(d, "200", 0);
        SayfaHesaplarTest.ok();
        assertEquals("500.00|106;200.00|105;", Screen.query("SELECT printf('%.2f', isTutar), isHesapKoduDetay FROM islemler WHERE ksid = " + ksid() + " ORDER BY isid"));
        assertEquals(300.0, Double.parseDouble(balance()), 0.001);

        back(d);
        SayfaHesaplarTest.grantTokens(0);
        opening(d, "50", 1);
        assertTrue(dialogText().contains(d.getString(R.string.msjJetonKalmadi)));
        SayfaHesaplarTest.ok();
        back(d);
        // With no tokens left, an empty amount still gets the empty-field message, so the amount
        // is checked before the tokens. Neither refusal adds a row.
        opening(d, "", 1);
        assertTrue(dialogText().contains(d.getString(R.string.uyrAlaniBosHatali, d.getString(R.string.txtTutar))));
        assertEquals("2", SayfaHesaplarTest.value("SELECT COUNT(*) FROM islemler"));
    }

    /** Detail page → the register's transaction list. */
    RecyclerView list(SayfaKasaDetay d) {
        d.findViewById(R.id.btnFrgKasaDtyIslemListesi).performClick();
        // The list loads only after the button is pressed, so the longer pause comes before the
        // list is returned.
        Screen.wait(3000);
        return d.findViewById(R.id.rvFrgKasaDtyIslemListesiList);
    }

    static Transaction row(RecyclerView list, int position) {
        // The adapter's items are read directly, which checks the bound amount and description
        // without reading view text.
        return ((TransactionAdapter) list.getAdapter()).items.get(position);
    }

    @Test
    public void theListPagesSearchesSortsAndOpensARow() {
        add("Dükkan", -1);
        // 25 rows with amounts 10 to 250: the first page shows 20, and scrolling to the bottom
        // loads the other 5.
        for (int i = 1; i <= 25; i++) seed(ksid(), i * 10, 110, "Satış " + i);
        SayfaKasaDetay d = detail();
        RecyclerView list = list(d);
        assertEquals(20, list.getAdapter().getItemCount());
        NestedScrollView scroll = d.findViewById(R.id.nsvFrgKasaDtyIslemListesi);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        Screen.wait(2000);
        assertEquals(25, list.getAdapter().getItemCount());

        ((SearchView) d.findViewById(R.id.svFrgKasaDtyIslemListesiAra)).setQuery("satış 7", false);
        // "satış 7" matches "Satış 7" regardless of case, while "Satış 17" has no "ş 7" in it, so
        // exactly one row remains.
        Screen.wait(3000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Satış 7", row(list, 0).description);

        ((SearchView) d.findViewById(R.id.svFrgKasaDtyIslemListesiAra)).setQuery("", false);
        // Clearing the query first lets the amount ordering apply to all 25 rows, giving 10 then
        // 20 at the top.
        d.findViewById(R.id.ivFrgKasaDtyIslemListesiFiltre).performClick();
        ((Spinner) d.findViewById(R.id.spnFrgKasaDtyIslemListesiSiraTur)).setSelection(1);
        Screen.wait(500);
        d.findViewById(R.id.rbFrgKasaDtyIslemListesiSiraArtan).performClick();
        d.findViewById(R.id.ivFrgKasaDtyIslemListesiFiltre).performClick();
        Screen.wait(3000);
        assertEquals(10.0, row(list, 0).amount, 0.001);
        assertEquals(20.0, row(list, 1).amount, 0.001);

        // The top row after the ascending sort is "Satış 1", so its isid must be the one passed to
        // the detail page.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(SayfaIslemlerDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(SayfaHesaplarTest.value("SELECT isid FROM islemler WHERE isAciklama = 'Satış 1'"), "" + next.getIntExtra("isid", 0));
    }

    @Test
    public void sortingByAmountDownwardsHeedsTheFraction() {
        add("Dükkan", -1);
        // Both amounts share the whole part 10, so only a sort that includes the fraction puts
        // 10.9 first in descending order.
        seed(ksid(), 10.9, 110, "Satış 1", "2024-01-01 10:00:00");
        seed(ksid(), 10.2, 110, "Satış 2", "2024-01-02 10:00:00");
        SayfaKasaDetay d = detail();
        RecyclerView list = list(d);
        d.findViewById(R.id.ivFrgKasaDtyIslemListesiFiltre).performClick();
        ((Spinner) d.findViewById(R.id.spnFrgKasaDtyIslemListesiSiraTur)).setSelection(1);
        Screen.wait(500);
        d.findViewById(R.id.rbFrgKasaDtyIslemListesiSiraAzalan).performClick();
        d.findViewById(R.id.ivFrgKasaDtyIslemListesiFiltre).performClick();
        Screen.wait(3000);
        assertEquals(10.9, row(list, 0).amount, 0.001);
    }

    @Test
    public void aQuickSecondReloadShowsEachRowOnce() {
        add("Dükkan", -1);
        seed(ksid(), 10, 110, "Satış");
        seed(ksid(), 20, 111, "Alış");
        SayfaKasaDetay d = detail();
        RecyclerView list = list(d);
        assertEquals(2, list.getAdapter().getItemCount());
        // Four clicks are two open/close pairs of the filter panel, so two reloads fire back to
        // back. The count must stay 2 rather than grow to 4.
        for (int i = 0; i < 4; i++) d.findViewById(R.id.ivFrgKasaDtyIslemListesiFiltre).performClick();
        Screen.wait(3000);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
