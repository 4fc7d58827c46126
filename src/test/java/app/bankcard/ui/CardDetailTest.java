/*
 * Drives the bank card detail activity under Robolectric and checks what it writes through
 * BankData queries. Each test opens the page for a card id and clicks through its buttons and
 * menus, waiting after each step so the page's work finishes before views or tables are read. Two
 * helpers walk to the cash payment form and the instalment form. Tests then fill fields, press
 * save and assert on row counts, balances, limits, alert texts or the report activity started.
 */
package app.bankcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.bank.account.BankData;

/** The card's page, its buttons, paying its debt in cash and an instalment purchase. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTest {

    /**
     * JUnit makes one instance per test method, so each test gets its own fixture; card is the id
     * data.card() returns and is the card most tests open.
     */
    private final BankData data = new BankData(50);
    private final long card = data.card();

    private SayfaBankaKartDetay open() {
        return open(card);
    }

    private SayfaBankaKartDetay open(long cardId) {
        // The page reads its card from the "bakid" extra as an int, and setup() drives the
        // activity through create, start and resume before it is returned.
        SayfaBankaKartDetay page = Robolectric.buildActivity(SayfaBankaKartDetay.class,
                new Intent().putExtra("bakid", (int) cardId)).setup().get();
        // The fixed wait lets the page finish loading; helpers and tests repeat it after each
        // click for the same reason.
        Screen.wait(1000);
        return page;
    }

    /** The card's cash payment form, reached through its operation menu. */
    private SayfaBankaKartDetay openCashForm(long cardId) {
        SayfaBankaKartDetay page = open(cardId);
        // The add-operation button opens the operation menu, which the next assertion checks
        // through currentPage before the cash entry is clicked.
        page.findViewById(R.id.btnFrgBankartDtyIslemEkle).performClick();
        Screen.wait(1000);
        assertEquals("menu", page.currentPage);
        page.findViewById(R.id.lytFrgHspIslemOdemeAl).performClick();
        Screen.wait(1000);
        return page;
    }

    @Test
    public void everyMenuEntryIsOnScreenWithItsLabel() {
        SayfaBankaKartDetay page = open();
        page.findViewById(R.id.btnFrgBankartDtyIslemEkle).performClick();
        Screen.wait(1000);
        // onScreen's result may be null, hence the null check before contains; the same text is
        // the failure message.
        String shown = Screen.onScreen(page, R.id.lytFrgHspIslemOdemeAl);
        assertTrue(shown, shown != null && shown.contains(page.getString(R.string.txtNakitOdemeAl)));
        RecyclerView menu = page.findViewById(R.id.rvFrgBnkKartDtyIslemSec);
        // Clicking menu position 1 must bring the card payment entry on screen, which the next
        // lines check by its label.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        shown = Screen.onScreen(page, R.id.lytFrgHspIslemKartOdemeVer);
        assertTrue(shown, shown != null && shown.contains(page.getString(R.string.txtBankaKartiIleOdemeYap)));
    }

    @Test
    public void cardDebtPaidInCashIsListed() {
        SayfaBankaKartDetay page = openCashForm(card);
        ((EditText) page.findViewById(R.id.etFrgBnkKartDtyIslemNakitEkleTutar)).setText("75");
        page.findViewById(R.id.btnFrgBnkKartDtyIslemNakitEkleKaydet).performClick();
        Screen.wait(1000);
        // Saving 75 in cash must write exactly one movement row for this card.
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM bankaKartIslem WHERE bakid = ?", card));

        // Reopening the page and pressing the list button switches currentPage to "liste", and the
        // shown texts must include the amount 75.
        page = open();
        page.findViewById(R.id.btnFrgBankartDtyIslemListesi).performClick();
        Screen.wait(1000);
        assertEquals("liste", page.currentPage);
        String shown = Screen.texts(page).toString();
        assertTrue(shown, shown.contains("75"));
    }

    @Test
    public void cashPaymentIsRefusedWithNoAmountOrNoTokenLeft() {
        SayfaBankaKartDetay page = openCashForm(card);
        // Saving with the amount field empty must raise the empty-field alert, whose message is
        // built from the amount label.
        page.findViewById(R.id.btnFrgBnkKartDtyIslemNakitEkleKaydet).performClick();
        Screen.wait(500);
        String alert = Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
        assertTrue(alert, alert.contains(page.getString(R.string.uyrAlaniBosHatali, page.getString(R.string.txtTutar))));
        // Confirming closes the first alert so the second attempt reads a new dialog.
        Screen.confirm();

        // With the token stock emptied, the same form now holding 75 must show the no-token
        // message and leave the movement table empty.
        BankData.noTokensLeft();
        ((EditText) page.findViewById(R.id.etFrgBnkKartDtyIslemNakitEkleTutar)).setText("75");
        page.findViewById(R.id.btnFrgBnkKartDtyIslemNakitEkleKaydet).performClick();
        Screen.wait(1000);
        alert = Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
        assertTrue(alert, alert.contains(page.getString(R.string.msjJetonKalmadi)));
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaKartIslem"));
    }

    @Test
    public void cashPaymentComesOutOfTheCardsCurrencyRegister() {
        long card2 = data.card(data.account2);   // account 2, card 2, bank 1, currency 1: no two ids alike
        for (String amount : new String[]{"250", "60"}) {   // the first payment makes the register, the second finds it
            // Each pass opens the form anew and picks spinner position 1 before typing the amount
            // and saving.
            SayfaBankaKartDetay page = openCashForm(card2);
            ((Spinner) page.findViewById(R.id.spnFrgBnkKartDtyIslemNakitEkleIslem)).setSelection(1);   // "Kasa"
            ((EditText) page.findViewById(R.id.etFrgBnkKartDtyIslemNakitEkleTutar)).setText(amount);
            page.findViewById(R.id.btnFrgBnkKartDtyIslemNakitEkleKaydet).performClick();
            Screen.wait(1000);
        }
        // group_concat over every register row gives a single id only when exactly one register
        // exists, and that id must be the fixture's currency.
        assertEquals("" + data.kur, BankData.value("SELECT group_concat(kurid) FROM kasa"));   // one register, in the card's currency
        // Both payments must appear in islemler carrying the card, its bank, its currency and a
        // register id.
        assertEquals("2", BankData.value("SELECT COUNT(*) FROM islemler WHERE kurid = ? AND banid = ? AND bakid = ? AND ksid IN (SELECT ksid FROM kasa)",
                data.kur, data.bank, card2));
        // Worked: -310 is both payments, 250 + 60, taken out of the one register.
        assertEquals(-310.0, Double.parseDouble(BankData.value("SELECT ksBakiye FROM kasa")), 0.01);
    }

    /** The card's instalment purchase form, reached through its operation menu, with 300 in three instalments. */
    private SayfaBankaKartDetay openInstalmentForm() {
        SayfaBankaKartDetay page = open();
        page.findViewById(R.id.btnFrgBankartDtyIslemEkle).performClick();
        Screen.wait(1000);
        RecyclerView menu = page.findViewById(R.id.rvFrgBnkKartDtyIslemSec);
        // Measuring and laying out the list by hand makes it bind view holders; without it
        // findViewHolderForAdapterPosition can return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 2000, 400);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.lytFrgHspIslemKartOdemeVer).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgBnkKartDtyIslemKartEkleTutar)).setText("300");
        ((Spinner) page.findViewById(R.id.spnFrgBnkKartDtyIslemKartEkleTaksit)).setSelection(2);
        Screen.wait(500);
        return page;
    }

    @Test
    public void instalmentPurchaseWritesOneRowPerInstalment() {
        SayfaBankaKartDetay page = openInstalmentForm();
        page.findViewById(R.id.btnFrgBnkKartDtyIslemKartEkleKaydet).performClick();
        Screen.wait(1000);
        Spinner instalments = page.findViewById(R.id.spnFrgBnkKartDtyIslemKartEkleTaksit);
        // The selected spinner text is the failure message, so a wrong count shows which
        // instalment entry was in use.
        int rows = Integer.parseInt(BankData.value("SELECT COUNT(*) FROM bankaKartIslem WHERE bakid = ?", card));
        assertEquals(instalments.getSelectedItem().toString(), 3, rows);
        // The instalment rows together must add back to the full 300.
        assertEquals(300.0, Double.parseDouble(BankData.value("SELECT SUM(baksTutar) FROM bankaKartIslem")), 0.01);
    }

    @Test
    public void instalmentPurchaseIsRefusedWithNoTokenLeft() {
        SayfaBankaKartDetay page = openInstalmentForm();
        // Tokens are emptied after the form is filled, so only the save step meets the empty
        // stock.
        BankData.noTokensLeft();
        page.findViewById(R.id.btnFrgBnkKartDtyIslemKartEkleKaydet).performClick();
        Screen.wait(1000);
        String alert = Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
        assertTrue(alert, alert.contains(page.getString(R.string.msjJetonKalmadi)));
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaKartIslem"));
    }

    @Test
    public void cardIsDeletedOnlyWhileItHasNoTransactions() {
        // One movement row is written straight into the table, giving the card a transaction
        // before its page opens.
        BankData.row(BankData.db(), "bankaKartIslem", "bakid", card, "isid", 1, "baksAnaHesapKodu", 500, "baksAltHesapKodu", 502,
                "baksTarih", "2026-01-01", "baksZaman", "2026-01-01 10:00:00", "baksMakbuzKodu", "BKK00001",
                "baksBaglantiKodu", "x", "baksAciklama", "", "baksTutar", 10);
        SayfaBankaKartDetay page = open();
        page.findViewById(R.id.btnFrgBankartDtySil).performClick();
        // Delete asks first; the SweetAlert dialog's confirm_button answers yes.
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
        // While the movement exists the card row must stay.
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM bankaKart"));

        // Clearing every movement lets the same button, pressed again on the still open page,
        // remove the card.
        BankData.db().delete("bankaKartIslem", null, null);
        page.findViewById(R.id.btnFrgBankartDtySil).performClick();
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaKart"));
    }

    @Test
    public void cardIsEditedFromItsPage() {
        SayfaBankaKartDetay page = open();
        page.findViewById(R.id.btnFrgBankartDtyDuzenle).performClick();
        Screen.wait(1000);
        // The edit button switches the page to the form named "ekle"; after saving and confirming
        // it must return to "genel".
        assertEquals("ekle", page.currentPage);
        ((EditText) page.findViewById(R.id.etFrgBankaKartDuzenleAdi)).setText("Gold");
        ((EditText) page.findViewById(R.id.etFrgBankaKartDuzenleKalanLimit)).setText("600");
        page.findViewById(R.id.btnFrgBankaKartDuzenleKaydet).performClick();
        Screen.wait(1000);
        Screen.confirm();
        assertEquals("genel", page.currentPage);
        Screen.wait(1000);
        String shown = Screen.texts(page).toString();
        assertTrue(shown, shown.contains("Gold") && shown.contains("600"));   // the card's page shows the new values
        // Concatenation prints the stored remaining limit as a real, hence "600.0".
        assertEquals("Gold|600.0", BankData.value("SELECT bakAdi || '|' || bakKalanLimit FROM bankaKart WHERE bakid = ?", card));
        // the 400 now used is written to the card as a limit movement
        assertEquals(400.0, Double.parseDouble(BankData.value("SELECT baksTutar FROM bankaKartIslem WHERE bakid = ?", card)), 0.01);

        page = openCashForm(card);   // a later payment of 75 recalculates the remaining limit
        ((EditText) page.findViewById(R.id.etFrgBnkKartDtyIslemNakitEkleTutar)).setText("75");
        page.findViewById(R.id.btnFrgBnkKartDtyIslemNakitEkleKaydet).performClick();
        Screen.wait(1000);
        // Worked: the remaining limit rises from the 600 just saved by the 75 paid, giving 675.
        assertEquals(675.0, Double.parseDouble(BankData.value("SELECT bakKalanLimit FROM bankaKart WHERE bakid = ?", card)), 0.01);
    }

    @Test
    public void limitsWithAFractionAreKeptWhenOnlyTheNameIsEdited() {
        // The UPDATE has no WHERE, so every card gets the fractional limits before the page loads
        // them into the edit form.
        BankData.db().execSQL("UPDATE bankaKart SET bakToplamLimit = 1500.75, bakKalanLimit = 900.25");
        SayfaBankaKartDetay page = open();
        page.findViewById(R.id.btnFrgBankartDtyDuzenle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgBankaKartDuzenleAdi)).setText("Gold");
        page.findViewById(R.id.btnFrgBankaKartDuzenleKaydet).performClick();
        Screen.wait(1000);
        // Only the name was typed, so the save must write the loaded limits back with their
        // fractions intact.
        assertEquals("Gold|1500.75|900.25", BankData.value("SELECT bakAdi || '|' || bakToplamLimit || '|' || bakKalanLimit FROM bankaKart WHERE bakid = ?", card));
    }

    @Test
    public void printMakesTheCardReport() throws Exception {
        // The report is read back from a file, so storage permissions are granted on the shadow
        // application before printing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SayfaBankaKartDetay page = open();
        page.findViewById(R.id.btnFrgBankartDtyYazdir).performClick();
        Screen.wait(2000);
        // Confirm answers the dialog shown after printing; the next started activity must then be
        // the HTML report page.
        Screen.confirm();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaRaporYazHtml.class.getName(), report.getComponent().getClassName());
        // The "dosyaYolu" extra holds the path of the written report, read as UTF-8 and checked
        // for three expected texts.
        String html = new String(Files.readAllBytes(Paths.get(report.getStringExtra("dosyaYolu"))), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Kart") && html.contains("Ziraat") && html.contains("Vadesiz"));
    }
}
