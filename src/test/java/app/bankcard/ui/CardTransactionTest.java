/*
 * Robolectric tests for a bank card's transaction list and for the page of one card transaction.
 * Rows go straight into the database through BankData.row, all tied to the card created by this
 * instance's BankData. Each page is built with its card or transaction id as an int extra. After
 * every click or query the test pauses with Screen.wait before it reads views, adapters or the
 * next started activity. The list test covers paging, sorting, search, reload and row opening; the
 * page tests cover editing, the ledger link, sharing and deleting.
 */
package app.bankcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bank.account.BankData;

/** The card's transaction list (search, sort, paging) and one card transaction's page. */
@RunWith(RobolectricTestRunner.class)
public class CardTransactionTest {

    /**
     * Each test instance builds its own data, and card holds the id that every inserted row and
     * the list page's intent refer to.
     */
    private final BankData data = new BankData(50);
    private final long card = data.card();

    /**
     * Inserts one bankaKartIslem row for the card with fixed account codes 500/502, a fixed
     * receipt code and a time of 10:00 on the given day, and returns the new row's id. Tests pass
     * 0 as ledgerId where no islemler row exists, and an islemler id where the page must show a
     * linked entry.
     */
    private long cardRow(String day, double amount, String note, long ledgerId) {
        return BankData.row(BankData.db(), "bankaKartIslem", "bakid", card, "isid", ledgerId, "baksAnaHesapKodu", 500,
                "baksAltHesapKodu", 502, "baksTarih", day, "baksZaman", day + " 10:00:00", "baksMakbuzKodu", "BKK00001",
                "baksBaglantiKodu", "x", "baksAciklama", note, "baksTutar", amount);
    }

    /** The transaction's page, opened as a row of the card's transaction list opens it. */
    private SayfaBankaKartIslemleriDetay openTransaction(long id) {
        // The id is cast to int because the extra is an int extra; the list test reads the same
        // key back with getIntExtra and compares it with the long id.
        SayfaBankaKartIslemleriDetay page = Robolectric.buildActivity(SayfaBankaKartIslemleriDetay.class,
                new Intent().putExtra("baksid", (int) id)).setup().get();
        // Every caller reads views right after this returns, so the pause comes before the page is
        // handed back.
        Screen.wait(1000);
        return page;
    }

    /**
     * The list's texts are joined into one string so they serve both as the assertion message and
     * for substring checks.
     */
    private static String texts(RecyclerView list) {
        return Screen.texts(list).toString();
    }

    @Test
    public void listIsPagedSortedSearchedAndOpensARow() {
        // Eleven rows on consecutive days carry amounts 101 to 111, and one older row carries 5,
        // for 12 rows in all. Newest first, the older row is twelfth and falls outside the first
        // page of 10.
        for (int i = 1; i <= 11; i++) cardRow(String.format("2026-01-%02d", i), 100 + i, "market " + i, 0);
        long pharmacy = cardRow("2025-12-31", 5, "eczane", 0);
        SayfaBankaKartDetay page = Robolectric.buildActivity(SayfaBankaKartDetay.class,
                new Intent().putExtra("bakid", (int) card)).setup().get();
        Screen.wait(1000);
        // The transaction list is only filled after this button is pressed, so the list id is
        // looked up afterwards.
        page.findViewById(R.id.btnFrgBankartDtyIslemListesi).performClick();
        Screen.wait(2000);
        RecyclerView list = page.findViewById(R.id.rvFrgBankaKartDtyIslemlerListesiList);
        assertEquals(10, list.getAdapter().getItemCount());              // first page, newest first
        assertFalse(texts(list), texts(list).contains("eczane"));
        NestedScrollView scroll = page.findViewById(R.id.nsvFrgBankaKartDtyIslemlerListesi);
        // Scrolling to the bottom of the scroll view's child loads the next page, and the count
        // grows from 10 to all 12 rows.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Screen.wait(1000);
        assertEquals(12, list.getAdapter().getItemCount());

        // sort by amount, ascending: the filter panel applies its choices when it closes
        page.findViewById(R.id.ivFrgBankaKartDtyIslemlerListesiFiltre).performClick();
        ((Spinner) page.findViewById(R.id.spnFrgBankaKartDtyIslemlerListesiSiraTur)).setSelection(1);
        // Spinner position 1 selects the amount ordering and this radio button the ascending
        // direction. With 5 the smallest amount, the older row moves to the first child.
        page.findViewById(R.id.rbFrgBankaKartDtyIslemlerListesiSiraArtan).performClick();
        // The second click on the filter icon closes the panel, and only then do the chosen
        // settings take effect.
        page.findViewById(R.id.ivFrgBankaKartDtyIslemlerListesiFiltre).performClick();
        Screen.wait(2000);
        assertTrue(texts(list), Screen.texts(list.getChildAt(0)).toString().contains("eczane"));

        ((SearchView) page.findViewById(R.id.svFrgBankaKartDtyIslemlerListesiAra)).setQuery("market 1", false);
        Screen.wait(2000);
        // The search is a substring match that keeps the amount ordering, so "market 1" also
        // matches the two-digit notes.
        assertEquals(texts(list), 3, list.getAdapter().getItemCount());  // market 1, 10, 11
        // Four clicks are two open/close pairs, so two reloads fire back to back with no wait
        // between them. A reload that appended its result to the previous one would leave 6 rows
        // instead of 3.
        for (int i = 0; i < 4; i++) page.findViewById(R.id.ivFrgBankaKartDtyIslemlerListesiFiltre).performClick();
        Screen.wait(2000);                                               // two quick reloads show each row once
        assertEquals(texts(list), 3, list.getAdapter().getItemCount());
        ((SearchView) page.findViewById(R.id.svFrgBankaKartDtyIslemlerListesiAra)).setQuery("eczane", false);
        Screen.wait(2000);
        // After searching for "eczane" the only row is child 0, and clicking it must start the
        // transaction page with that row's id.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaBankaKartIslemleriDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(pharmacy, next.getIntExtra("baksid", 0));
    }

    @Test
    public void transactionIsShownEditedAndOpensItsLedgerEntry() {
        // The ledger row has the card, amount 75 and note of the card row that follows. Its id is
        // passed as ledgerId, so the transaction page lists it as the linked entry.
        long ledger = BankData.row(BankData.db(), "islemler", "kurid", data.kur, "bakid", card, "isBaglantiKodu", "x",
                "isMakbuzKodu", "NKT00001", "isHesapKodu", 500, "isHesapKoduDetay", 502, "isTutar", 75, "isAciklama", "nakit",
                "isVadeTarihi", "2026-01-05", "isZaman", "2026-01-05 10:00:00");
        long id = cardRow("2026-01-05", 75, "nakit", ledger);
        SayfaBankaKartIslemleriDetay page = openTransaction(id);
        String amount = ((TextView) page.findViewById(R.id.tvBnkKartDtyIslemDtyTutar)).getText().toString();
        assertTrue(amount, amount.contains("75"));

        page.findViewById(R.id.btnBnkKartDtyIslemDtyDuzenle).performClick();
        ((EditText) page.findViewById(R.id.etBnkKartDtyIslemDtyDuzenleTutar)).setText("");
        // Saving with an empty amount must raise the empty-field alert formatted with the amount
        // label. Screen.confirm closes it so the form can be filled again.
        page.findViewById(R.id.btnBnkKartDtyIslemDtyDuzenleKaydet).performClick();
        Screen.wait(500);
        String alert = Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
        assertTrue(alert, alert.contains(page.getString(R.string.uyrAlaniBosHatali, page.getString(R.string.txtTutar))));
        Screen.confirm();

        ((EditText) page.findViewById(R.id.etBnkKartDtyIslemDtyDuzenleTutar)).setText("90");
        ((EditText) page.findViewById(R.id.etBnkKartDtyIslemDtyDuzenleTutarHane)).setText("50");
        ((EditText) page.findViewById(R.id.etBnkKartDtyIslemDtyDuzenleAciklama)).setText("ödeme");
        // Clicking the date field opens a DatePickerDialog, which is fetched through
        // Screen.dialog.
        page.findViewById(R.id.etBnkKartDtyIslemDtyDuzenleVadeTarih).performClick();
        DatePickerDialog picker = (DatePickerDialog) Screen.dialog();
        // DatePicker months count from zero, so month 1 is the second month of the year, and that
        // is the month the stored date holds.
        picker.updateDate(2026, 1, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.wait(500);
        // The amount is entered in two fields, whole part "90" and fraction "50", and is stored as
        // 90.5. The query joins amount, note and date with '|' so that one string checks all
        // three.
        page.findViewById(R.id.btnBnkKartDtyIslemDtyDuzenleKaydet).performClick();
        Screen.wait(1000);
        Screen.confirm();
        assertEquals("90.5|ödeme|2026-02-20", BankData.value(
                "SELECT baksTutar || '|' || baksAciklama || '|' || baksTarih FROM bankaKartIslem WHERE baksid = ?", id));

        RecyclerView linked = page.findViewById(R.id.rvBnkKartDtyIslemDtyBagliIslem);
        // The linked list's first row is the ledger entry created above, and clicking it starts
        // SayfaIslemlerDetay with its isid.
        linked.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaIslemlerDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(ledger, next.getIntExtra("isid", 0));
    }

    @Test
    public void transactionIsSharedAndDeleted() {
        long id = cardRow("2026-01-05", 75, "market", 0);
        SayfaBankaKartIslemleriDetay page = openTransaction(id);
        // Sharing starts a chooser intent, and the text sits in the intent wrapped under
        // EXTRA_INTENT.
        page.findViewById(R.id.btnBnkKartDtyIslemDtyPaylas).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("75") && text.contains("market") && text.contains("Kart"));

        // The first confirm answers the delete question, so the row is already gone before the
        // second confirm. That second confirm closes the result dialog, after which the page is
        // finishing.
        page.findViewById(R.id.btnBnkKartDtyIslemDtySil).performClick();
        Screen.confirm();
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaKartIslem"));
        Screen.confirm();
        assertTrue(page.isFinishing());
    }
}
