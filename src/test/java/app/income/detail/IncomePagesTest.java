package app.income.detail;

import static app.income.detail.EntryPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirler;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirlerDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.evvanor.db.TokenManager;

/** Income pages: categories, overview, list, detail, delete, report, transactions. */
@RunWith(RobolectricTestRunner.class)
public class IncomePagesTest {

    private Activity page;

    @Before
    public void openIncomePage() {
        setUp();
        page = Screen.open(new Intent(ctx, SayfaGelirler.class)); // as the drawer opens it
        Screen.wait(1000);
        confirm();
    }

    /** Adds an income category through the form; otherCurrency picks a currency other than the default. */
    private void addIncome(String name, String limit, boolean otherCurrency) {
        click(page, R.id.btnFrgGelirlerEkle);
        type(page, R.id.etFrgGelirlerEkleAdi, name);
        type(page, R.id.etFrgGelirlerEkleLimit, limit);
        if (otherCurrency) {
            Spinner sp = page.findViewById(R.id.spnFrgGelirlerEkleKur);
            sp.setSelection(sp.getSelectedItemPosition() == 0 ? 1 : 0);
            Screen.wait(200);
        }
        click(page, R.id.btnFrgGelirlerEkleKaydet);
        confirm();
        page.onBackPressed();
        Screen.wait(1500);
    }

    private String gelid(String name) {
        return value("SELECT gelid FROM gelir WHERE gelAdi = ?", name);
    }

    /** Opens the list and clicks the named row: the page the list opens. */
    private Activity openDetail(String name) {
        click(page, R.id.btnFrgGelirlerList);
        RecyclerView rv = page.findViewById(R.id.rvFrgGelirlerList);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            clickRow(page, R.id.rvFrgGelirlerList, i);
            Intent next = shadowOf(page).getNextStartedActivity();
            if (String.valueOf(next.getIntExtra("gelid", 0)).equals(gelid(name))) {
                page.onBackPressed(); // the overview again, for the next step
                Screen.wait(1500);
                Activity d = Screen.open(next);
                Screen.wait(1500);
                confirm();
                return d;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    // A chip per currency in use; a chip changes the currency shown and the one the list uses.
    @Test
    public void currencyChipChangesOverviewAndList() {
        addIncome("Maaş", "0", false);
        addIncome("Kira", "0", true);
        RecyclerView chips = page.findViewById(R.id.rvFrgGelirlerKurSec);
        assertEquals(2, chips.getAdapter().getItemCount());
        TextView label = page.findViewById(R.id.tvFrgGelirlerParaBirimi);
        String first = label.getText().toString();

        clickRow(page, R.id.rvFrgGelirlerKurSec, 1);
        assertNotEquals(first, label.getText().toString());
        click(page, R.id.btnFrgGelirlerList);
        RecyclerView list = page.findViewById(R.id.rvFrgGelirlerList);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // A category added through the form; the list sorts by name, searches, and a row opens the detail page.
    @Test
    public void addedCategoriesAreListedSortedSearchableAndOpen() {
        addIncome("Zeytin", "0", false);
        addIncome("Ayva", "1500", false);
        assertEquals("1500", value("SELECT gelTutar FROM gelir WHERE gelAdi = 'Ayva'"));
        assertEquals(198, new TokenManager(ctx).getRemainingRecords());

        click(page, R.id.btnFrgGelirlerList);
        String shown = Screen.texts(page).toString();
        assertTrue(shown, shown.indexOf("Ayva") < shown.indexOf("Zeytin"));
        ((SearchView) page.findViewById(R.id.svFrgGelirlerListAra)).setQuery("zey", false);
        Screen.wait(1500);
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rvFrgGelirlerList)).getAdapter().getItemCount());

        clickRow(page, R.id.rvFrgGelirlerList, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaGelirlerDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(gelid("Zeytin"), "" + next.getIntExtra("gelid", 0));
    }

    // The detail page shows the category; its edit button changes it.
    @Test
    public void detailShowsCategoryAndEditSavesIt() {
        addIncome("Maaş", "5000", false);
        Activity d = openDetail("Maaş");
        String shown = Screen.texts(d).toString();
        assertTrue(shown, shown.contains("Maaş") && shown.contains("5.000,00"));

        click(d, R.id.btnFrgGelirlerDtyDuzenle);
        type(d, R.id.etFrgGelirlerDuzenleAdi, "Maaş (net)");
        type(d, R.id.etFrgGelirlerDuzenleLimit, "6000");
        click(d, R.id.btnFrgGelirlerDuzenleKaydet);
        assertEquals("6000", value("SELECT gelTutar FROM gelir WHERE gelAdi = 'Maaş (net)'"));
    }

    // A limit with a fraction keeps it when only the name is edited.
    @Test
    public void aLimitWithAFractionIsKeptWhenOnlyTheNameIsEdited() {
        addIncome("Prim", "12,5", false);
        Activity d = openDetail("Prim");
        click(d, R.id.btnFrgGelirlerDtyDuzenle);
        type(d, R.id.etFrgGelirlerDuzenleAdi, "Yıllık Prim");
        click(d, R.id.btnFrgGelirlerDuzenleKaydet);
        assertEquals(12.5, Double.parseDouble(value("SELECT gelTutar FROM gelir WHERE gelAdi = 'Yıllık Prim'")), 0.001);
    }

    // An income into the cash register gets a receipt, an islemler row, the register's
    // balance and a token; the transaction list searches and sorts, and a row opens the transaction.
    @Test
    public void incomeTransactionsAreRecordedAndListed() {
        addIncome("Kira", "0", false);
        Activity d = openDetail("Kira");
        click(d, R.id.btnFrgGelirlerDtyIslemEkle);
        int tokens = new TokenManager(ctx).getRemainingRecords();
        type(d, R.id.etFrgGelirlerIslemEkleTutar, "100");
        type(d, R.id.etFrgGelirlerIslemEkleAciklama, "ocak");
        click(d, R.id.btnFrgGelirlerIslemEkleKaydet);
        confirm(); // "add another" opens the form again
        type(d, R.id.etFrgGelirlerIslemEkleTutar, "30");
        type(d, R.id.etFrgGelirlerIslemEkleAciklama, "şubat");
        click(d, R.id.btnFrgGelirlerIslemEkleKaydet);
        confirm();

        assertEquals(2, count("SELECT isid FROM islemler WHERE gelid = ? AND isMakbuzKodu LIKE 'KSM%'", gelid("Kira")));
        assertEquals("130", value("SELECT ksBakiye FROM kasa"));
        assertEquals(tokens - 2, new TokenManager(ctx).getRemainingRecords());

        d.onBackPressed();
        Screen.wait(1500);
        click(d, R.id.btnFrgGelirlerDtyIslemListesi);
        Screen.wait(1500);
        click(d, R.id.ivFrgGelirlerIslemlerListesiFiltre);
        ((Spinner) d.findViewById(R.id.spnFrgGelirlerIslemlerListesiSiraTur)).setSelection(1); // by amount
        Screen.wait(200);
        click(d, R.id.rbFrgGelirlerIslemlerListesiSiraArtan);
        click(d, R.id.ivFrgGelirlerIslemlerListesiFiltre);
        String shown = Screen.texts(d).toString();
        assertTrue(shown, shown.indexOf("30,00") < shown.indexOf("100,00"));
        ((SearchView) d.findViewById(R.id.svFrgGelirlerIslemlerListesiAra)).setQuery("ocak", false);
        Screen.wait(3000);
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.rvFrgGelirlerIslemlerListesiList)).getAdapter().getItemCount());

        clickRow(d, R.id.rvFrgGelirlerIslemlerListesiList, 0);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(SayfaIslemlerDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(value("SELECT isid FROM islemler WHERE isAciklama = 'ocak'"), "" + next.getIntExtra("isid", 0));
    }

    // An income into a bank account gets a BNK receipt and raises the account's balance.
    @Test
    public void incomeIntoBankAccount() {
        addIncome("Kira", "0", false);
        String kur = value("SELECT kurid FROM gelir WHERE gelAdi = 'Kira'");
        long bank = insert("banka", "banAdi", "Deneme Bankası");
        long account = insert("bankaHesap", "banid", bank, "kurid", kur, "bahAdi", "Vadesiz", "bahSahip", "Ali",
                "bahSube", "-", "bahSubeKodu", "-", "bahNo", "1", "bahIban", "-", "bahSwift", "-");
        Activity d = openDetail("Kira");
        click(d, R.id.btnFrgGelirlerDtyIslemEkle);
        ((Spinner) d.findViewById(R.id.spnFrgGelirlerIslemEkleTur)).setSelection(1); // bank account
        Screen.wait(1000);
        type(d, R.id.etFrgGelirlerIslemEkleTutar, "400");
        click(d, R.id.btnFrgGelirlerIslemEkleKaydet);

        assertEquals(1, count("SELECT isid FROM islemler WHERE gelid = ? AND bahid = ? AND isMakbuzKodu LIKE 'BNK%'", gelid("Kira"), "" + account));
        assertEquals(400.0, Double.parseDouble(value("SELECT bahBakiye FROM bankaHesap WHERE bahid = ?", "" + account)), 0.001);
    }

    // A category with transactions is not deleted, one without is; the report opens as HTML.
    @Test
    public void deleteIsRefusedWhileUsedAndReportOpens() {
        addIncome("Faiz", "0", false);
        addIncome("Prim", "0", false);
        Activity d = openDetail("Faiz");
        click(d, R.id.btnFrgGelirlerDtyIslemEkle);
        type(d, R.id.etFrgGelirlerIslemEkleTutar, "10");
        click(d, R.id.btnFrgGelirlerIslemEkleKaydet);
        confirm();
        d.onBackPressed();
        Screen.wait(1500);

        click(d, R.id.btnFrgGelirlerDtySil);
        confirm(); // yes, delete
        assertTrue(dialogText(), dialogText().contains(ctx.getString(R.string.uyrIslemSilinemez).trim()));
        confirm();
        assertEquals(1, count("SELECT gelid FROM gelir WHERE gelAdi = 'Faiz'"));

        click(d, R.id.btnPolicelerDtyYazdir);
        Screen.wait(2000);
        confirm();
        Intent report = shadowOf(d).getNextStartedActivity();
        assertEquals(SayfaRaporYazHtml.class.getName(), report.getComponent().getClassName());

        Activity p = openDetail("Prim");
        click(p, R.id.btnFrgGelirlerDtySil);
        confirm();
        confirm();
        assertEquals(0, count("SELECT gelid FROM gelir WHERE gelAdi = 'Prim'"));
        assertTrue(p.isFinishing());
    }

    // Rules: an empty name is refused; with no tokens left neither a category nor a transaction is saved.
    @Test
    public void emptyNameAndNoTokensAreRefused() {
        click(page, R.id.btnFrgGelirlerEkle);
        click(page, R.id.btnFrgGelirlerEkleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx.getString(R.string.txtGelirAdi)));
        confirm();
        assertEquals(0, count("SELECT gelid FROM gelir"));
        page.onBackPressed();
        Screen.wait(1500);

        addIncome("Kira", "0", false);
        Activity d = openDetail("Kira");
        click(d, R.id.btnFrgGelirlerDtyIslemEkle); // creates the cash register while tokens remain
        spendAllTokens();
        type(d, R.id.etFrgGelirlerIslemEkleTutar, "50");
        click(d, R.id.btnFrgGelirlerIslemEkleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx.getString(R.string.msjJetonKalmadi).trim()));
        assertEquals(0, count("SELECT isid FROM islemler WHERE gelid = ?", gelid("Kira")));
        confirm();

        addIncome("Faiz", "0", false);
        assertEquals(0, count("SELECT gelid FROM gelir WHERE gelAdi = 'Faiz'"));
    }

    /** Adds a cash transaction of the named income straight to the database, dated day d of January. */
    private void addTransaction(String income, int d, String note) {
        insert("islemler", "gelid", gelid(income), "kurid", value("SELECT kurid FROM gelir WHERE gelAdi = ?", income), "ksid", 1,
                "isBaglantiKodu", "", "isMakbuzKodu", "KSM" + d, "isAciklama", note, "isVadeTarihi", "",
                "isZaman", String.format("2024-01-%02d 10:00:00", d));
    }

    // A list of 23 transactions shows 20, the rest once the user scrolls to its end; pulling it down reloads it.
    @Test
    public void transactionListPagesOnScrollAndReloadsOnPull() {
        addIncome("Kira", "0", false);
        for (int d = 1; d <= 23; d++) addTransaction("Kira", d, "satır " + d);
        Activity detail = openDetail("Kira");
        click(detail, R.id.btnFrgGelirlerDtyIslemListesi);
        RecyclerView list = detail.findViewById(R.id.rvFrgGelirlerIslemlerListesiList);
        assertEquals(20, list.getAdapter().getItemCount());

        NestedScrollView scroll = detail.findViewById(R.id.nsvFrgGelirlerIslemlerListesi);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight()); // to the end of the list, as a finger scrolls
        Screen.wait(2000);
        assertEquals(23, list.getAdapter().getItemCount());

        addTransaction("Kira", 24, "yeni satır");
        SwipeRefreshLayout swipe = detail.findViewById(R.id.swpFrgGelirlerIslemlerListesi);
        swipe.setRefreshing(true); // what the widget does on a pull, before it tells its listener
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Screen.wait(1500);
        assertEquals(20, list.getAdapter().getItemCount()); // paging starts again
        String shown = Screen.texts(detail).toString();
        assertTrue(shown, shown.contains("yeni satır"));
    }

    // A pull after the income's last transaction was deleted leaves none of its rows on the list.
    @Test
    public void aPullAfterTheLastTransactionIsDeletedShowsNoRow() {
        addIncome("Kira", "0", false);
        addTransaction("Kira", 1, "satır");
        Activity detail = openDetail("Kira");
        click(detail, R.id.btnFrgGelirlerDtyIslemListesi);
        new app.evvanor.db.EvvanorDbHelper(ctx).getWritableDatabase().delete("islemler", null, null);
        SwipeRefreshLayout swipe = detail.findViewById(R.id.swpFrgGelirlerIslemlerListesi);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Screen.wait(1500);
        assertFalse(detail.findViewById(R.id.rvFrgGelirlerIslemlerListesiList).isShown());
    }

    // Leaving the transaction list within half a second of typing a search must not crash the page.
    @Test
    public void leavingTheListRightAfterTypingASearch() {
        addIncome("Kira", "0", false);
        addTransaction("Kira", 1, "satır");
        Activity detail = openDetail("Kira");
        click(detail, R.id.btnFrgGelirlerDtyIslemListesi);
        ((SearchView) detail.findViewById(R.id.svFrgGelirlerIslemlerListesiAra)).setQuery("sat", false);
        detail.onBackPressed();
        Screen.wait(1500);
        assertTrue(detail.findViewById(R.id.btnFrgGelirlerDtyIslemListesi).isShown());
    }
}
