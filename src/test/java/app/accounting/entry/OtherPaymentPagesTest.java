/*
 * Drives the other payments overview page and a record's detail page, then checks the database,
 * the tokens and the dialogs. Every test starts from the shared setUp in Pages. Most tests first
 * add a payment through the add form with addPayment and take its id with lastId. From there a
 * test opens the record's page to pay, edit, delete or print it, or goes back to the overview with
 * openList. confirm answers the dialog a save or delete leaves open, and tests call it before
 * moving on.
 */
package app.accounting.entry;

import static app.accounting.entry.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDigerOT;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDigerOTDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.evvanor.db.OtherPaymentDao;
import app.evvanor.db.TokenManager;

/** Other payments and collections (SayfaDigerOT, SayfaDigerOTDetay). */
@RunWith(RobolectricTestRunner.class)
public class OtherPaymentPagesTest {

    @Before
    public void user() {
        // Runs the shared Pages setUp before each test.
        setUp();
    }

    /** Adds a payment of the given amount through the add form of the page; returns the page. */
    private Activity addPayment(String amount) {
        // Kind 0 keeps the form's first kind, and the description is "kira".
        return addPayment(amount, 0, "kira");
    }

    /**
     * Adds a payment through the add form of the page: the amount, the kind the user picks by its
     * name (the string kind; 0 keeps the form's first) and the description; returns the page.
     */
    private Activity addPayment(String amount, int kind, String description) {
        Activity page = open(SayfaDigerOT.class, null, 0);
        // Uses the add button that the page shows at this point: the one shown first, or otherwise
        // the other add button.
        click(page, shown(page, R.id.btnFrgDigerOdmTahKytEkle) ? R.id.btnFrgDigerOdmTahKytEkle : R.id.btnFrgDigerOdmTahEkle);
        if (kind != 0) {
            Spinner kinds = page.findViewById(R.id.spnFrgDigerOTEkleIslemTur);
            // Searches the kinds spinner for the item equal to the kind's string. The assertion
            // fails the test when no item matches.
            int pos = 0;
            while (pos < kinds.getCount() && !ctx().getString(kind).equals(kinds.getItemAtPosition(pos))) pos++;
            assertTrue(ctx().getString(kind) + " is not a kind of the form", pos < kinds.getCount());
            choose(page, R.id.spnFrgDigerOTEkleIslemTur, pos);
        }
        type(page, R.id.etFrgDigerOTEkleTutar, amount);
        type(page, R.id.etFrgDigerOTEkleAciklama, description);
        click(page, R.id.btnFrgDigerOTEkleKaydet);
        return page;
    }

    /** Back from the add form to the overview, then opens the list of its payments. */
    private void openList(Activity page) {
        // Answers the save's dialog, goes back to the overview and waits for it to load before the
        // list button is pressed.
        confirm();
        page.onBackPressed();
        Screen.wait(1500);
        click(page, R.id.btnFrgDigerOdmTahList);
    }

    /** Opens the record's page, changes one field of its edit form and saves. */
    private void edit(int id, int field, String text) {
        Activity detail = open(SayfaDigerOTDetay.class, "dotid", id);
        click(detail, R.id.btnFrgDigerOTDetayDuzenle);
        type(detail, field, text);
        click(detail, R.id.btnFrgDigerOTDuzenleKaydet);
        confirm();
    }

    private int lastId() {
        // The highest dotid is the most recently added record. An empty table makes parseInt fail.
        return Integer.parseInt(value("SELECT MAX(dotid) FROM digerOdemeTahsilat"));
    }

    /** Opens the record's page and pays it in cash from a new cash box. */
    private Activity payInCash(int id) {
        // The cash box is made before the page opens. Position 1 of the status spinner is the
        // payment, which needs a cash box.
        cashBox();
        Activity detail = open(SayfaDigerOTDetay.class, "dotid", id);
        click(detail, R.id.btnFrgDigerOTDetayDrmGnc);
        choose(detail, R.id.spnFrgDigerOTDurumIslem, 1);
        click(detail, R.id.btnFrgDigerOTDurumKaydet);
        return detail;
    }

    @Test
    public void overviewShowsTheCurrencyAndTheDueWarnings() {
        Activity page = addPayment("120");
        confirm();
        page.onBackPressed();
        Screen.wait(1500);
        // The overview has to show the name of the currency the test user works in.
        String name = value("SELECT kurAdi FROM kur WHERE kurid=?", "" + currency());
        assertTrue(Screen.texts(page).toString(), Screen.texts(page).toString().contains(name));
        assertTrue(shown(page, R.id.lytSistemUyrVar));
        click(page, R.id.btnSistemUyrDetayGoster);
        assertTrue(shown(page, R.id.rvSistemUyr));
    }

    @Test
    public void addSplitsTheAmountOverItsInstalmentsAndSpendsOneToken() {
        int before = new TokenManager(ctx()).getRemainingRecords();
        Activity page = open(SayfaDigerOT.class, null, 0);
        click(page, R.id.btnFrgDigerOdmTahKytEkle);
        type(page, R.id.etFrgDigerOTEkleTutar, "90");
        type(page, R.id.etFrgDigerOTEkleAciklama, "taksit");
        choose(page, R.id.spnFrgDigerOTEkleIslemCok, 1);
        // 90 split into 3 instalments 30 days apart gives three records of 30, each with its own
        // due date.
        type(page, R.id.etFrgDigerOTEkleCokluSayi, "3");
        type(page, R.id.etFrgDigerOTEkleCokluZamanAra, "30");
        click(page, R.id.btnFrgDigerOTEkleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.uyrKayitBasarili).trim()));
        // Each instalment's description starts with the typed text followed by " (".
        assertEquals(3, count("SELECT dotid FROM digerOdemeTahsilat WHERE dotTutar=30 AND dotAciklama LIKE 'taksit (%' AND kurid=?", "" + currency()));
        assertEquals(3, count("SELECT DISTINCT dotVade FROM digerOdemeTahsilat"));
        // The whole split uses a single token, not one per instalment.
        assertEquals(before - 1, new TokenManager(ctx()).getRemainingRecords());
    }

    @Test
    public void listShowsTheRecordAndARowOpensItsPage() {
        Activity page = addPayment("120");
        openList(page);
        assertTrue(Screen.texts(page).toString().contains("kira"));
        Intent next = clickRow(page, R.id.rvFrgDigerOTIslemlerListesiList, 0);
        assertEquals(SayfaDigerOTDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(lastId(), next.getIntExtra("dotid", 0));
    }

    @Test
    public void payingInCashWritesALedgerRowClosesTheRecordAndMovesTheCashBalance() {
        addPayment("120");
        confirm();
        int id = lastId();
        Activity detail = payInCash(id);
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.uyrGuncellemeBasarili).trim()));
        // The cash payment writes one ledger row with the first receipt code, and the record's
        // status changes from 1 to 0.
        assertEquals("KSM00001", value("SELECT isMakbuzKodu FROM islemler WHERE dotid=?", "" + id));
        assertEquals("0", value("SELECT dotDurum FROM digerOdemeTahsilat WHERE dotid=?", "" + id));
        // Paying out 120 takes the new cash box from 0 to -120.
        assertEquals(-120.0, Double.parseDouble(value("SELECT ksBakiye FROM kasa")), 0.001);
        confirm();
        assertTrue(shown(detail, R.id.lytFrgDigerOTDetay));
    }

    @Test
    public void theRecordPageListsItsLedgerRowAndTheRowOpensIt() {
        addPayment("120");
        confirm();
        int id = lastId();
        payInCash(id);
        confirm();
        Activity detail = open(SayfaDigerOTDetay.class, "dotid", id);
        // The record's page lists its ledger row. Clicking it opens the transaction detail with
        // that row's isid.
        Intent next = clickRow(detail, R.id.rvFrgDigerOTDetayBagliIslem, 0);
        assertEquals(SayfaIslemlerDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(value("SELECT isid FROM islemler WHERE dotid=?", "" + id), "" + next.getIntExtra("isid", 0));
    }

    @Test
    public void editChangesTheAmount() {
        addPayment("120");
        confirm();
        int id = lastId();
        edit(id, R.id.etFrgDigerOTDuzenleTutar, "150");
        assertEquals(150.0, Double.parseDouble(value("SELECT dotTutar FROM digerOdemeTahsilat WHERE dotid=?", "" + id)), 0.001);
    }

    @Test
    public void deleteRemovesTheRecordAndItsLedgerRows() {
        addPayment("120");
        confirm();
        int id = lastId();
        Activity detail = payInCash(id);
        confirm();
        // Deleting a paid record removes both the record and its ledger row.
        click(detail, R.id.btnFrgDigerOTDetaySil);
        confirm();
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.uyrSilmeBasarili).trim()));
        assertEquals(0, count("SELECT dotid FROM digerOdemeTahsilat"));
        assertEquals(0, count("SELECT isid FROM islemler"));
    }

    @Test
    public void theReceiptIsPrintedAsHtml() {
        addPayment("120");
        confirm();
        Activity detail = open(SayfaDigerOTDetay.class, "dotid", lastId());
        click(detail, R.id.btnFrgDigerOTDetayYazdir);
        assertTrue(shown(detail, R.id.lytFrgDigerOTDetayYazdir));
        click(detail, R.id.btnFrgDigerOTDetayYazdirHtml);
        // The wait gives the HTML report time to be produced.
        Screen.wait(3000);
        assertTrue(dialogText(), dialogText().contains("Rapor başarıyla oluşturuldu"));
    }

    @Test
    public void anEmptyAmountOrNoTokensLeftIsRefused() {
        Activity page = open(SayfaDigerOT.class, null, 0);
        click(page, R.id.btnFrgDigerOdmTahKytEkle);
        // Saving with no amount is refused with a message that names the amount field.
        click(page, R.id.btnFrgDigerOTEkleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.txtTutar)));
        confirm();
        // With all tokens spent, a valid 120 is refused as well, so no record is written.
        spendAllTokens();
        type(page, R.id.etFrgDigerOTEkleTutar, "120");
        click(page, R.id.btnFrgDigerOTEkleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.msjJetonKalmadi).trim()));
        assertEquals(0, count("SELECT dotid FROM digerOdemeTahsilat"));
    }

    @Test
    public void payingWithNoCashBoxOrNoTokensIsRefused() {
        addPayment("120");
        confirm();
        int id = lastId();
        Activity detail = open(SayfaDigerOTDetay.class, "dotid", id);
        click(detail, R.id.btnFrgDigerOTDetayDrmGnc);
        choose(detail, R.id.spnFrgDigerOTDurumIslem, 1);
        click(detail, R.id.btnFrgDigerOTDurumKaydet);
        // Paying with no cash box is refused with a message that names the cash box.
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.txtKasa)));
        confirm();
        spendAllTokens();
        cashBox();
        // Moving the spinner to 0 and back to 1 chooses the payment again now that a cash box
        // exists. With no tokens it is still refused: no ledger row is written and the status
        // stays 1.
        choose(detail, R.id.spnFrgDigerOTDurumIslem, 0);
        choose(detail, R.id.spnFrgDigerOTDurumIslem, 1);
        click(detail, R.id.btnFrgDigerOTDurumKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.msjJetonKalmadi).trim()));
        assertEquals(0, count("SELECT isid FROM islemler"));
        assertEquals("1", value("SELECT dotDurum FROM digerOdemeTahsilat WHERE dotid=?", "" + id));
    }

    // A list of 23 payments shows 20, the rest once the user scrolls to its end.
    @Test
    public void listPagesOnScroll() {
        Activity page = addPayment("120");
        OtherPaymentDao payments = new OtherPaymentDao(ctx());
        // 22 records written straight through the DAO plus the one added through the form make 23.
        for (int d = 1; d <= 22; d++)
            payments.insertWithInstallments(currency(), 900, 902, 0, String.format("2024-01-%02d", d), 10, "satır " + d,
                    String.format("2024-01-%02d 10:00:00", d), 1, false, 0, 0);
        openList(page);
        RecyclerView list = page.findViewById(R.id.rvFrgDigerOTIslemlerListesiList);
        assertEquals(20, list.getAdapter().getItemCount());

        NestedScrollView scroll = page.findViewById(R.id.nsvFrgDigerOTIslemlerListesi);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight()); // to the end of the list, as a finger scrolls
        Screen.wait(2000);
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals(23, list.getChildCount()); // each row laid out
    }

    // An edit keeps the payment's kind.
    @Test
    public void anEditOfTheDescriptionKeepsTheKind() {
        addPayment("120", R.string.txtFatura, "elektrik");
        confirm();
        int id = lastId();
        // The invoice kind chosen by name is stored as dotTur 1. The edit must change only the
        // description.
        assertEquals("1", value("SELECT dotTur FROM digerOdemeTahsilat WHERE dotid=?", "" + id));
        edit(id, R.id.etFrgDigerOTDuzenleAciklama, "elektrik ocak");
        assertEquals("elektrik ocak", value("SELECT dotAciklama FROM digerOdemeTahsilat WHERE dotid=?", "" + id));
        assertEquals("1", value("SELECT dotTur FROM digerOdemeTahsilat WHERE dotid=?", "" + id));
    }

    // The kinds match the list's filters.
    @Test
    public void theVergiFilterListsTheVergiPaymentAndNoOther() {
        // One record of each of three kinds. The tax filter has to keep only the 300 one.
        addPayment("100", R.string.txtFatura, "elektrik");
        confirm();
        addPayment("200", R.string.txtDiger, "aidat");
        confirm();
        Activity page = addPayment("300", R.string.txtVergi, "emlak vergisi");
        openList(page);
        click(page, R.id.ivFrgDigerOTIslemlerListesiFiltre); // opens the filter panel
        click(page, R.id.rbFrgDigerOTIslemlerListesiFiltreVergi);
        click(page, R.id.ivFrgDigerOTIslemlerListesiFiltre); // closes it, which applies the filter
        RecyclerView list = page.findViewById(R.id.rvFrgDigerOTIslemlerListesiList);
        String rows = Screen.texts(list).toString();
        assertTrue(rows, shown(page, R.id.rvFrgDigerOTIslemlerListesiList) && rows.contains("emlak vergisi"));
        assertEquals(rows, 1, list.getAdapter().getItemCount());
    }

    // A pull after the only payment was deleted leaves none of its rows on the list.
    @Test
    public void aPullAfterTheLastPaymentIsDeletedShowsNoRow() {
        Activity page = addPayment("120");
        openList(page);
        Activity detail = open(SayfaDigerOTDetay.class, "dotid", lastId());
        click(detail, R.id.btnFrgDigerOTDetaySil);
        confirm();
        assertEquals(0, count("SELECT dotid FROM digerOdemeTahsilat"));
        SwipeRefreshLayout swipe = page.findViewById(R.id.swpFrgDigerOTIslemlerListesi);
        // The swipe view's listener is read by reflection and called, as a pull on the list would
        // do.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Screen.wait(1500);
        // After the refresh the list is hidden, since the only record is gone.
        assertFalse(shown(page, R.id.rvFrgDigerOTIslemlerListesiList));
    }
}
