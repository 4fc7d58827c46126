/*
 * Covers SayfaDuzenliOT and SayfaDuzenliOTDetay with the shared page helpers imported statically
 * from Pages. These are open, click, type, choose, shown, clickRow, value, count and the dialog
 * helpers, and setUp runs before every test. Most tests first save one monthly plan through
 * addPlan, confirm its dialog, and then find the plan by the largest dozid, so they rely on the
 * plan just saved being the newest row. Later steps query the duzenliOdemeTahsilat, islemler and
 * kasa tables directly with SQL, and read the token balance through TokenManager.
 */
package app.recurring.entry;

import static app.accounting.entry.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliOT;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliOTDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.evvanor.db.TokenManager;

/** Recurring payments and collections (SayfaDuzenliOT, SayfaDuzenliOTDetay). */
@RunWith(RobolectricTestRunner.class)
public class RecurringPaymentPagesTest {

    /**
     * Pages.setUp runs before every test, so each one starts from the state it prepares, including
     * what currency() returns and the starting token count.
     */
    @Before
    public void user() {
        setUp();
    }

    /** Fills the add form of the page with a monthly plan and saves it; returns the page. */
    private Activity addPlan(String name) {
        // Opened without an extra, whereas the detail page below is opened with a dozid.
        Activity page = open(SayfaDuzenliOT.class, null, 0);
        // The page may show either of two add buttons, so whichever is visible is pressed; both
        // lead to the same add form fields typed below.
        click(page, shown(page, R.id.btnFrgDuzenliOTKytEkle) ? R.id.btnFrgDuzenliOTKytEkle : R.id.btnFrgDuzenliOTEkle);
        type(page, R.id.etFrgDuzenliOTEkleAdi, name);
        type(page, R.id.etFrgDuzenliOTEkleTutar, "300");
        // Spinner position 2 is what the saved row reports as dozTurSiklik 2 in the add test.
        choose(page, R.id.spnFrgDuzenliOTEkleIslemSure, 2);
        // Interval 1 appears as dozAy 1 in the stored row.
        type(page, R.id.etFrgDuzenliOTEkleAralik, "1");
        type(page, R.id.etFrgDuzenliOTEkleAciklama, "site");
        click(page, R.id.btnFrgDuzenliOTEkleKaydet);
        return page;
    }

    private int lastId() {
        // MAX(dozid) is the plan just saved, because each test saves one plan before calling this.
        return Integer.parseInt(value("SELECT MAX(dozid) FROM duzenliOdemeTahsilat"));
    }

    /** Opens the plan's page and pays one instalment in cash from a new cash box. */
    private Activity payInCash(int id) {
        // A cash box is created first so the payment has a kasa row whose ksBakiye can move.
        cashBox();
        Activity detail = open(SayfaDuzenliOTDetay.class, "dozid", id);
        click(detail, R.id.btnFrgDuzenliOTIslemDetayDrmGnc);
        // Position 1 of the status spinner is the choice that, per the tests below, writes an
        // islemler row and changes the cash box balance.
        choose(detail, R.id.spnFrgDuzenliOTIslemDurumIslem, 1);
        click(detail, R.id.btnFrgDuzenliOTIslemDurumKaydet);
        return detail;
    }

    @Test
    public void overviewShowsTheCurrencyAndThePlansReminders() {
        Activity page = addPlan("Aidat");
        confirm();
        page.onBackPressed();
        Screen.wait(1500);
        // The currency's name is read from the kur table by currency() instead of being written
        // out, so the check follows whatever currency setUp leaves.
        String name = value("SELECT kurAdi FROM kur WHERE kurid=?", "" + currency());
        assertTrue(Screen.texts(page).toString(), Screen.texts(page).toString().contains(name));
        // After saving a plan the reminder area lytSistemUyrVar is visible; its list rvSistemUyr
        // is checked only after the detail button is pressed.
        assertTrue(shown(page, R.id.lytSistemUyrVar));
        click(page, R.id.btnSistemUyrDetayGoster);
        assertTrue(shown(page, R.id.rvSistemUyr));
    }

    @Test
    public void listShowsThePlanAndARowOpensItsPage() {
        Activity page = addPlan("Aidat");
        confirm();
        page.onBackPressed();
        Screen.wait(1500);
        click(page, R.id.btnFrgDuzenliOTList);
        assertTrue(Screen.texts(page).toString().contains("Aidat"));
        // clickRow returns the intent the row started; it must name the detail page and carry the
        // newest plan's dozid.
        Intent next = clickRow(page, R.id.rvFrgDuzenliOTIslem, 0);
        assertEquals(SayfaDuzenliOTDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(lastId(), next.getIntExtra("dozid", 0));
    }

    @Test
    public void addSavesTheMonthlyPlanAndSpendsOneToken() {
        int before = new TokenManager(ctx()).getRemainingRecords();
        addPlan("Aidat");
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.uyrKayitBasarili).trim()));
        // Amount 300, spinner position 2, interval 1 and note site give Aidat|300.0|2|1|site;
        // dozTutar reads back as a real, hence 300.0.
        assertEquals("Aidat|300.0|2|1|site", value("SELECT dozAdi||'|'||dozTutar||'|'||dozTurSiklik||'|'||dozAy||'|'||dozAciklama FROM duzenliOdemeTahsilat WHERE kurid=?", "" + currency()));
        // Exactly one token is spent per saved plan.
        assertEquals(before - 1, new TokenManager(ctx()).getRemainingRecords());
    }

    @Test
    public void payingAnInstalmentInCashWritesALedgerRowAndMovesTheCashBalance() {
        addPlan("Aidat");
        confirm();
        int id = lastId();
        payInCash(id);
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.uyrGuncellemeBasarili).trim()));
        // The payment is found through the islemler row that carries this plan's dozid.
        assertEquals("KSM00001", value("SELECT isMakbuzKodu FROM islemler WHERE dozid=?", "" + id));
        // Paying 300 from the new cash box leaves its balance at -300.0; the 0.001 delta allows
        // for floating-point storage.
        assertEquals(-300.0, Double.parseDouble(value("SELECT ksBakiye FROM kasa")), 0.001);
    }

    @Test
    public void thePlanPageListsItsLedgerRowAndTheRowOpensIt() {
        addPlan("Aidat");
        confirm();
        int id = lastId();
        payInCash(id);
        // The payment's dialog is confirmed before the plan page is opened again.
        confirm();
        Activity detail = open(SayfaDuzenliOTDetay.class, "dozid", id);
        Intent next = clickRow(detail, R.id.rvFrgDuzenliOTIslemDetayBagliIslem, 0);
        assertEquals(SayfaIslemlerDetay.class.getName(), next.getComponent().getClassName());
        // isid is compared as text because value returns a string, so the int extra is turned into
        // one too.
        assertEquals(value("SELECT isid FROM islemler WHERE dozid=?", "" + id), "" + next.getIntExtra("isid", 0));
    }

    @Test
    public void deleteRemovesThePlan() {
        addPlan("Aidat");
        confirm();
        Activity detail = open(SayfaDuzenliOTDetay.class, "dozid", lastId());
        click(detail, R.id.btnFrgDuzenliOTIslemDetaySil);
        confirm();
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.uyrSilmeBasarili).trim()));
        // count gives the number of rows the query yields, which must be zero once the only plan
        // is gone.
        assertEquals(0, count("SELECT dozid FROM duzenliOdemeTahsilat"));
    }

    @Test
    public void editChangesTheAmountAndClosingTheFormShowsThePlanAgain() {
        addPlan("Aidat");
        confirm();
        int id = lastId();
        Activity detail = open(SayfaDuzenliOTDetay.class, "dozid", id);
        click(detail, R.id.btnFrgDuzenliOTIslemDetayDuzenle);
        type(detail, R.id.etFrgDuzenliOTDuzenleTutar, "350");
        click(detail, R.id.btnFrgDuzenliOTDuzenleKaydet);
        // The edit is confirmed before the amount is read back from the table.
        confirm();
        assertEquals(350.0, Double.parseDouble(value("SELECT dozTutar FROM duzenliOdemeTahsilat WHERE dozid=?", "" + id)), 0.001);
        Screen.wait(1500);
        // The status form is opened and then closed to show that closing it brings the plan layout
        // back.
        click(detail, R.id.btnFrgDuzenliOTIslemDetayDrmGnc);
        click(detail, R.id.btnFrgDuzenliOTIslemDurumKapat);
        assertTrue(shown(detail, R.id.lytFrgDuzenliOTIslemDetay));
        // The new amount 350 is shown with a comma and two decimals, as 350,00.
        assertTrue(Screen.texts(detail).toString().contains("350,00"));
    }

    @Test
    public void anEmptyNameOrNoTokensLeftIsRefused() {
        // An empty name is refused with the txtKonu prompt, and the same form stays open for the
        // second attempt.
        Activity page = addPlan("");
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.txtKonu)));
        confirm();
        // With no tokens left even a named plan is refused with msjJetonKalmadi, so no plan row
        // exists at the end.
        spendAllTokens();
        type(page, R.id.etFrgDuzenliOTEkleAdi, "Aidat");
        click(page, R.id.btnFrgDuzenliOTEkleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx().getString(R.string.msjJetonKalmadi).trim()));
        assertEquals(0, count("SELECT dozid FROM duzenliOdemeTahsilat"));
    }
}
