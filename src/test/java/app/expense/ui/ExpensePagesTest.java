/*
 * Covers the expense pages under Robolectric using helpers and the ctx context imported statically
 * from EntryPages. Before each test setUp runs and the expense overview is opened. Tests add
 * categories through its form and reach a category's detail page by searching the list for the row
 * whose intent carries its id. They then pay into it in cash or by bank card. Assertions read the
 * tables through value and count, alert text through dialogText, and started activities through
 * the shadow of the page that started them.
 */
package app.expense.ui;

import static app.income.detail.EntryPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGiderler;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGiderlerDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.evvanor.db.TokenManager;

/** Expense pages: categories, overview, list, detail, delete, report, transactions. */
@RunWith(RobolectricTestRunner.class)
public class ExpensePagesTest {

    /**
     * The overview opened before each test; detail pages are held in locals instead.
     */
    private Activity page;

    @Before
    public void openExpensePage() {
        setUp();
        page = Screen.open(new Intent(ctx, SayfaGiderler.class)); // as the drawer opens it
        Screen.wait(1000);
        confirm();
    }

    /**
     * Adds one category and returns to the overview: the save dialog is confirmed, then back
     * leaves the add form.
     */
    private void addExpense(String name, String limit, boolean otherCurrency) {
        click(page, R.id.btnFrgGiderlerEkle);
        type(page, R.id.etFrgGiderlerEkleAdi, name);
        type(page, R.id.etFrgGiderlerEkleLimit, limit);
        if (otherCurrency) {
            Spinner sp = page.findViewById(R.id.spnFrgGiderlerEkleKur);
            // Picks whichever of positions 0 and 1 is not selected, so the category gets a
            // currency other than the one preset in the form.
            sp.setSelection(sp.getSelectedItemPosition() == 0 ? 1 : 0);
            Screen.wait(200);
        }
        click(page, R.id.btnFrgGiderlerEkleKaydet);
        confirm();
        page.onBackPressed();
        Screen.wait(1500);
    }

    /**
     * value returns the id as text, so callers compare it with intent extras turned into strings.
     */
    private String gidid(String name) {
        return value("SELECT gidid FROM gider WHERE gidAdi = ?", name);
    }

    /** Opens the list, clicks the named row and opens the page it starts; the overview shows again. */
    private Activity openDetail(String name) {
        click(page, R.id.btnFrgGiderlerList);
        RecyclerView rv = page.findViewById(R.id.rvFrgGiderlerList);
        // Every row click starts an activity, so the intent is taken after each click and its
        // "gidid" compared with the stored id for the name.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            clickRow(page, R.id.rvFrgGiderlerList, i);
            Intent next = shadowOf(page).getNextStartedActivity();
            if (String.valueOf(next.getIntExtra("gidid", 0)).equals(gidid(name))) {
                // Back returns to the overview, as the helper promises, before the matching intent
                // is opened as the detail page.
                page.onBackPressed();
                Screen.wait(1500);
                Activity d = Screen.open(next);
                Screen.wait(1500);
                confirm();
                return d;
            }
        }
        // No row's id matched, so the name is not in the list.
        throw new AssertionError(name + " not listed");
    }

    private void pay(Activity d, String amount, String note) {
        type(d, R.id.etFrgGiderlerIslemEkleTutar, amount);
        type(d, R.id.etFrgGiderlerIslemEkleAciklama, note);
        click(d, R.id.btnFrgGiderlerIslemEkleKaydet);
        confirm(); // "add another" opens the form again
    }

    // A chip per currency in use; a chip changes the currency shown and the one the list uses.
    @Test
    public void currencyChipChangesOverviewAndList() {
        addExpense("Market", "0", false);
        addExpense("Yakıt", "0", true);
        RecyclerView chips = page.findViewById(R.id.rvFrgGiderlerKurSec);
        // One chip per currency in use: two categories in two currencies give 2.
        assertEquals(2, chips.getAdapter().getItemCount());
        TextView label = page.findViewById(R.id.tvFrgGiderlerParaBirimi);
        String first = label.getText().toString();

        // Picking the second chip must change the currency label and leave only the category in
        // that currency in the list, hence one row.
        clickRow(page, R.id.rvFrgGiderlerKurSec, 1);
        assertNotEquals(first, label.getText().toString());
        click(page, R.id.btnFrgGiderlerList);
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rvFrgGiderlerList)).getAdapter().getItemCount());
    }

    // Categories added through the form (a token each) are listed by name and found by
    // search; a row opens the detail page, whose edit button changes the category.
    @Test
    public void addedCategoriesAreListedSearchedOpenedAndEdited() {
        addExpense("Vergi", "0", false);
        addExpense("Aidat", "750", false);
        // Worked: two categories at a token each take 2, leaving 198.
        assertEquals(198, new TokenManager(ctx).getRemainingRecords());

        click(page, R.id.btnFrgGiderlerList);
        String shown = Screen.texts(page).toString();
        // "Aidat" appearing before "Vergi" in the page texts shows the list is ordered by name.
        assertTrue(shown, shown.indexOf("Aidat") < shown.indexOf("Vergi"));
        ((SearchView) page.findViewById(R.id.svFrgGiderlerListAra)).setQuery("ver", false);
        Screen.wait(3000);
        // Lower-case "ver" must match "Vergi" alone.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rvFrgGiderlerList)).getAdapter().getItemCount());
        clickRow(page, R.id.rvFrgGiderlerList, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaGiderlerDetay.class.getName(), next.getComponent().getClassName());
        // The extra is an int, so it is turned into text before it is compared with value's
        // result.
        assertEquals(gidid("Vergi"), "" + next.getIntExtra("gidid", 0));

        Activity d = Screen.open(next);
        Screen.wait(1500);
        click(d, R.id.btnFrgGiderlerDtyDuzenle);
        type(d, R.id.etFrgGiderlerDuzenleAdi, "Emlak Vergisi");
        click(d, R.id.btnFrgGiderlerDuzenleKaydet);
        // The edited row is found only under its new name.
        assertEquals(1, count("SELECT gidid FROM gider WHERE gidAdi = 'Emlak Vergisi'"));
    }

    // The detail page shows the category; delete is refused while it has transactions and
    // done otherwise; the report opens as HTML.
    @Test
    public void detailDeleteAndReport() {
        addExpense("Market", "900", false);
        addExpense("Kırtasiye", "0", false);
        Activity d = openDetail("Market");
        String shown = Screen.texts(d).toString();
        // The 900 limit is shown with a decimal comma, as "900,00".
        assertTrue(shown, shown.contains("Market") && shown.contains("900,00"));
        click(d, R.id.btnFrgGiderlerDtyIslemEkle);
        // One cash payment gives Market a transaction, so its delete must be refused.
        pay(d, "40", "ekmek");
        d.onBackPressed();
        Screen.wait(1500);

        // Delete asks first; answering it brings the refusal alert, compared against the trimmed
        // resource text.
        click(d, R.id.btnFrgGiderlerDtySil);
        confirm();
        assertTrue(dialogText(), dialogText().contains(ctx.getString(R.string.uyrIslemSilinemez).trim()));
        confirm();
        // The refused category is still stored.
        assertEquals(1, count("SELECT gidid FROM gider WHERE gidAdi = 'Market'"));

        // Printing is confirmed, then the next activity started by the detail page must be the
        // HTML report page.
        click(d, R.id.btnPolicelerDtyYazdir);
        Screen.wait(2000);
        confirm();
        assertEquals(SayfaRaporYazHtml.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        Activity k = openDetail("Kırtasiye");
        // Kırtasiye has no transactions: one confirm answers the question, the second closes the
        // result, and its row is gone.
        click(k, R.id.btnFrgGiderlerDtySil);
        confirm();
        confirm();
        assertEquals(0, count("SELECT gidid FROM gider WHERE gidAdi = 'Kırtasiye'"));
    }

    // An expense paid by bank card gets a receipt, an islemler row, a card movement, a lower
    // card limit and costs a token.
    @Test
    public void expensePaidByBankCard() {
        addExpense("Yakıt", "0", false);
        // Bank, account and card rows are inserted directly, the account in the expense's currency
        // and the card with 1000 as both total and remaining limit.
        String kur = value("SELECT kurid FROM gider WHERE gidAdi = 'Yakıt'");
        long bank = insert("banka", "banAdi", "Deneme Bankası");
        long account = insert("bankaHesap", "banid", bank, "kurid", kur, "bahAdi", "Vadesiz", "bahSahip", "Ali",
                "bahSube", "-", "bahSubeKodu", "-", "bahNo", "1", "bahIban", "-", "bahSwift", "-");
        long card = insert("bankaKart", "banid", bank, "bahid", account, "bakAdi", "Kart", "bakSKTarihi", "12/30",
                "bakHKTarihi", "15", "bakOdemeTarihi", "25", "bakToplamLimit", 1000.0, "bakKalanLimit", 1000.0);
        Activity d = openDetail("Yakıt");
        click(d, R.id.btnFrgGiderlerDtyIslemEkle);
        // The stock is read just before paying, so only the payment's token cost is measured.
        int tokens = new TokenManager(ctx).getRemainingRecords();
        ((Spinner) d.findViewById(R.id.spnFrgGiderlerIslemEkleTur)).setSelection(2); // bank card
        Screen.wait(1000);
        pay(d, "250", "benzin");

        // The card payment must make one islemler row tied to the category and card with a receipt
        // code beginning "BNK", and one card movement of 250.
        assertEquals(1, count("SELECT isid FROM islemler WHERE gidid = ? AND bakid = ? AND isMakbuzKodu LIKE 'BNK%'", gidid("Yakıt"), "" + card));
        assertEquals(1, count("SELECT baksid FROM bankaKartIslem WHERE bakid = ? AND baksTutar = 250", "" + card));
        // Worked: the remaining limit drops from 1000 by the 250 paid, to 750.
        assertEquals(750.0, Double.parseDouble(value("SELECT bakKalanLimit FROM bankaKart WHERE bakid = ?", "" + card)), 0.001);
        assertEquals(tokens - 1, new TokenManager(ctx).getRemainingRecords());
    }

    // Cash expenses lower the register; the transaction list filters, searches, and a row
    // opens the transaction.
    @Test
    public void cashExpensesAreListed() {
        addExpense("Market", "0", false);
        Activity d = openDetail("Market");
        click(d, R.id.btnFrgGiderlerDtyIslemEkle);
        pay(d, "40", "ekmek");
        pay(d, "15", "süt");
        // Worked: the cash payments of 40 and 15 take 55 out of the register, so its balance is
        // -55.
        assertEquals(-55.0, Double.parseDouble(value("SELECT ksBakiye FROM kasa")), 0.001);
        d.onBackPressed();
        Screen.wait(1500);

        click(d, R.id.btnFrgGiderlerDtyIslemListesi);
        Screen.wait(1500);
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.rvFrgGiderlerIslemlerListesiList)).getAdapter().getItemCount());
        // The filter icon opens the choices and a second click closes them; with bank only chosen,
        // the cash rows must not be shown.
        click(d, R.id.ivFrgGiderlerIslemlerListesiFiltre);
        click(d, R.id.rbFrgGiderlerIslemlerListesiFiltreBanka); // bank only: none
        click(d, R.id.ivFrgGiderlerIslemlerListesiFiltre);
        assertTrue(Screen.texts(d).toString(), !Screen.texts(d).toString().contains("ekmek"));
        // Choosing all again before the search brings both rows back.
        click(d, R.id.ivFrgGiderlerIslemlerListesiFiltre);
        click(d, R.id.rbFrgGiderlerIslemlerListesiFiltreHepsi);
        click(d, R.id.ivFrgGiderlerIslemlerListesiFiltre);
        ((SearchView) d.findViewById(R.id.svFrgGiderlerIslemlerListesiAra)).setQuery("süt", false);
        Screen.wait(3000);
        // Searching "süt" leaves one row, and clicking it must open the transaction detail with
        // that row's "isid".
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.rvFrgGiderlerIslemlerListesiList)).getAdapter().getItemCount());
        clickRow(d, R.id.rvFrgGiderlerIslemlerListesiList, 0);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(SayfaIslemlerDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(value("SELECT isid FROM islemler WHERE isAciklama = 'süt'"), "" + next.getIntExtra("isid", 0));
    }

    // A monthly limit with a decimal comma keeps its fraction, also when only the name is edited.
    @Test
    public void aLimitWithADecimalCommaIsSaved() {
        addExpense("Aidat", "12,5", false);
        // The comma in "12,5" is read as a decimal separator, so the stored limit is 12.5.
        assertEquals(12.5, Double.parseDouble(value("SELECT gidTutar FROM gider WHERE gidAdi = 'Aidat'")), 0.001);
        Activity d = openDetail("Aidat");
        click(d, R.id.btnFrgGiderlerDtyDuzenle);
        type(d, R.id.etFrgGiderlerDuzenleAdi, "Site Aidatı");
        click(d, R.id.btnFrgGiderlerDuzenleKaydet);
        // Renaming alone must keep the fraction.
        assertEquals(12.5, Double.parseDouble(value("SELECT gidTutar FROM gider WHERE gidAdi = 'Site Aidatı'")), 0.001);
    }

    // A bank payment refused for want of a bank does not stop the cash payment tried next.
    @Test
    public void aCashExpenseIsSavedAfterARefusedBankPayment() {
        addExpense("Market", "0", false);
        Activity d = openDetail("Market");
        click(d, R.id.btnFrgGiderlerDtyIslemEkle);
        Spinner kind = d.findViewById(R.id.spnFrgGiderlerIslemEkleTur);
        kind.setSelection(1); // bank, but no bank account exists
        Screen.wait(1000);
        // With no bank account this payment is refused, but the form stays open for the next try.
        pay(d, "40", "ekmek");
        kind.setSelection(0); // cash
        Screen.wait(1000);
        pay(d, "40", "ekmek");
        // Only the cash payment is saved: one islemler row for Market with a register id above
        // zero.
        assertEquals(1, count("SELECT isid FROM islemler WHERE gidid = ? AND ksid > 0", gidid("Market")));
    }

    // Rules: an empty name is refused; with no tokens left a category is not saved.
    @Test
    public void emptyNameAndNoTokensAreRefused() {
        click(page, R.id.btnFrgGiderlerEkle);
        // Saving with the name field empty must show an alert naming that field.
        click(page, R.id.btnFrgGiderlerEkleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx.getString(R.string.txtGiderAdi)));
        confirm();
        // spendAllTokens empties the stock, so the second save must show the no-token message and
        // write no category.
        spendAllTokens();
        type(page, R.id.etFrgGiderlerEkleAdi, "Market");
        click(page, R.id.btnFrgGiderlerEkleKaydet);
        assertTrue(dialogText(), dialogText().contains(ctx.getString(R.string.msjJetonKalmadi).trim()));
        assertEquals(0, count("SELECT gidid FROM gider"));
    }
}
