/*
 * Exercises the savings holdings pages under Robolectric: adding and listing holdings, buy and
 * sell entries, editing and deleting entries, reporting, and deleting a holding. Helpers share the
 * page field, so each acts on the activity the previous step left there, and some replace it. A
 * typical test grants tokens, adds a holding, opens its detail page with id 1 and adds a buy
 * entry. It then returns to the entries through onResult and checks the tables with query, whose
 * rows come back as "|"-joined columns each ending in ";", or "" when there are none.
 */
package app.bradevio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevio;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevioDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import static com.lorrirex.muhasebe.k_evvanor.Screen.confirm;
import static com.lorrirex.muhasebe.k_evvanor.Screen.grantTokens;
import static com.lorrirex.muhasebe.k_evvanor.Screen.query;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bank.account.BankData;
import app.evvanor.db.TokenManager;

/** Savings holdings with their buy/sell entries, totals, report and delete. */
@RunWith(RobolectricTestRunner.class)
public class SavingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The activity every helper clicks and types into; openAndAdd, openDetailAndBuy and two tests
     * reassign it.
     */
    private Activity page;

    private void click(int id) {
        page.findViewById(id).performClick();
        Screen.wait(1000);
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * The list is measured and laid out by hand so it binds view holders; only the first row is
     * ever clicked.
     */
    private void clickRow(int listId) {
        RecyclerView list = page.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screen.wait(2000);
    }

    /** The texts of the holdings list, laid out tall enough to show every row. */
    private java.util.List<String> rows() {
        RecyclerView list = page.findViewById(R.id.rvFrgBradevioList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return Screen.texts(list);
    }

    /** Opens the savings page as the drawer does and adds a holding through its add form. */
    private void openAndAdd(String name) {
        page = Robolectric.buildActivity(SayfaBradevio.class).setup().get();
        Screen.wait(1000);
        click(R.id.btnFrgBradevioEkle);
        type(R.id.etFrgBradevioEkleAdi, name);
        type(R.id.etFrgBradevioEkleBirimAdi, "gram");
        click(R.id.btnFrgBradevioEkleKaydet);
    }

    /** Opens the holding's page as its list row does, and adds a buy entry of 2 units at 1000. */
    private void openDetailAndBuy() {
        // Id 1 is the holding openAndAdd just created, since each test using this helper adds
        // exactly one holding before it.
        page = Screen.open(new Intent(context, SayfaBradevioDetay.class).putExtra("birid", 1));
        Screen.wait(2000);
        click(R.id.btnFrgBradevioDetayIslemEkle);
        type(R.id.etFrgBradevioDetayEkleMiktar, "2");
        type(R.id.etFrgBradevioDetayEkleFiyat, "1000");
        click(R.id.btnFrgBradevioDetayEkleKaydet);
    }

    /** Back on the holding's entries, opens the first one and saves it with the given price. */
    private void editFirstEntryPrice(String price) {
        ((SayfaBradevioDetay) page).onResult("gitBradevioDetay", null);
        // The onResult call just above sends the page back to the holding's entry list before its
        // first row is picked.
        Screen.wait(2000);
        clickRow(R.id.rvFrgBradevioDetay);
        click(R.id.btnFrgBradevioDetayDuzenle);
        type(R.id.etFrgBradevioDetayDuzenleFiyat, price);
        click(R.id.btnFrgBradevioDetayDuzenleKaydet);
    }

    /** Back on the holding's entries, opens the first one and deletes it. */
    private void deleteFirstEntry() {
        ((SayfaBradevioDetay) page).onResult("gitBradevioDetay", null);
        Screen.wait(2000);
        clickRow(R.id.rvFrgBradevioDetay);
        click(R.id.btnFrgBradevioDetaySil);
        confirm();
    }

    @Test
    public void addedHoldingIsListedAndOpensItsPage() {
        // Worked: five tokens are granted and the holding costs one, leaving the 4 checked next.
        grantTokens(5);
        openAndAdd("Altin");
        assertEquals("Altin|gram;", query("SELECT birAdi, birBirim FROM bradevio"));
        assertEquals(4, new TokenManager(context).getRemainingRecords());
        // Confirm dismisses the save dialog and back leaves the add form, so the list button can
        // be reached.
        confirm();
        page.onBackPressed();
        Screen.wait(2000);
        click(R.id.btnFrgBradevioListe);
        Screen.wait(2000);
        clickRow(R.id.rvFrgBradevioList);
        // Clicking the row starts the detail activity, carrying the holding id 1 under "birid".
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaBradevioDetay.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("birid", 0));
    }

    @Test
    public void listIsSortedByNameAndSearched() {
        grantTokens(5);
        openAndAdd("Zeytin");
        // Each confirm closes the previous save's dialog and leaves the add form open for the next
        // name.
        for (String name : new String[]{"altin", "Bakir"}) {
            confirm();
            type(R.id.etFrgBradevioEkleAdi, name);
            type(R.id.etFrgBradevioEkleBirimAdi, "adet");
            click(R.id.btnFrgBradevioEkleKaydet);
        }
        confirm();
        page.onBackPressed();
        Screen.wait(2000);
        click(R.id.btnFrgBradevioListe);
        Screen.wait(2000);
        java.util.List<String> shown = rows();
        // rows yields strings like "text: altin"; "altin" before "Bakir" before "Zeytin" shows the
        // order ignores letter case.
        assertTrue(shown.indexOf("text: altin") < shown.indexOf("text: Bakir"));
        assertTrue(shown.indexOf("text: Bakir") < shown.indexOf("text: Zeytin"));

        ((android.widget.SearchView) page.findViewById(R.id.svFrgBradevioListAra)).setQuery("zey", false);
        // The long wait lets the search filter the list before rows are read again.
        Screen.wait(3000);
        shown = rows();
        assertTrue(shown.contains("text: Zeytin"));
        // Lower-case "zey" must still find "Zeytin" and drop the other rows.
        assertEquals(-1, shown.indexOf("text: Bakir"));
    }

    @Test
    public void buyAndSellSetTheHoldingsTotalsAndBalance() {
        grantTokens(5);
        openAndAdd("Altin");
        openDetailAndBuy();
        confirm();
        ((android.widget.Spinner) page.findViewById(R.id.spnFrgBradevioDetayEkleTuru)).setSelection(1);
        // The spinner position set just above picks the sell kind before the amount and price are
        // typed.
        Screen.wait(500);
        type(R.id.etFrgBradevioDetayEkleMiktar, "1");
        type(R.id.etFrgBradevioDetayEkleFiyat, "1500");
        click(R.id.btnFrgBradevioDetayEkleKaydet);
        // Worked: buying 2 at 1000 gives 2000, selling 1 at 1500 gives 1500, and the balance is
        // 2000 - 1500 = 500.
        assertEquals("2|2000|1|1500|500;", query("SELECT birMiktarAlis, birTutarAlis, birMiktarSatis, birTutarSatis, birBakiye FROM bradevio"));
        // Holding, buy and sell cost a token each: 5 - 3 = 2.
        assertEquals(2, new TokenManager(context).getRemainingRecords());

        page = Robolectric.buildActivity(SayfaBradevio.class).setup().get();
        Screen.wait(2000);
        // The rebuilt list shows that balance with a decimal comma, as "500,00".
        assertTrue(Screen.texts(page).toString().contains("500,00"));
    }

    @Test
    public void entryIsEditedAndDeletedAndTheBalanceFollows() {
        grantTokens(5);
        openAndAdd("Altin");
        openDetailAndBuy();
        confirm();
        editFirstEntryPrice("1200");
        // Worked: the 2 units now priced at 1200 make a buy total of 2 × 1200 = 2400.
        assertEquals("2400;", query("SELECT birTutarAlis FROM bradevio"));
        confirm();

        deleteFirstEntry();
        // Deleting the only entry empties the entry table and brings the buy total back to zero,
        // which the comparison turns into 1.
        assertEquals("", query("SELECT bisid FROM bradevioIslem"));
        assertEquals("1;", query("SELECT birTutarAlis = 0 FROM bradevio"));
    }

    @Test
    public void aLinkedEntryKeepsItsLinkWhenEditedAndIsNotDeleted() {
        grantTokens(5);
        openAndAdd("Altin");
        openDetailAndBuy();
        confirm();
        // Setting isid on every entry row links it to transaction 7 before it is edited.
        BankData.db().execSQL("UPDATE bradevioIslem SET isid = 7");   // linked to a transaction
        editFirstEntryPrice("1200");
        // The edit must keep the link while still storing the new price.
        assertEquals("7|1200;", query("SELECT isid, bisFiyat FROM bradevioIslem"));
        confirm();

        deleteFirstEntry();
        // The delete must leave the linked row in place.
        assertEquals("7;", query("SELECT isid FROM bradevioIslem"));
    }

    @Test
    public void holdingIsEditedReportedAndDeletedWithItsEntries() {
        grantTokens(5);
        // Providers are started and storage permissions granted before any page opens, because
        // printing later writes the report.
        Screen.startProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openAndAdd("Altin");
        openDetailAndBuy();
        confirm();
        ((SayfaBradevioDetay) page).onResult("gitBradevioDetay", null);
        Screen.wait(2000);

        click(R.id.btnFrgBradevioDetayDuzenle);
        type(R.id.etFrgBradevioDznAdi, "Gumus");
        // Saving the rename form must change the stored holding name.
        click(R.id.btnFrgBradevioDznKaydet);
        assertEquals("Gumus;", query("SELECT birAdi FROM bradevio"));
        confirm();
        ((SayfaBradevioDetay) page).onResult("gitBradevioDetay", null);
        Screen.wait(2000);

        click(R.id.btnFrgBradevioDetayYazdir);
        Screen.wait(3000);
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaRaporYazHtml.class.getName(), report.getComponent().getClassName());

        click(R.id.btnFrgBradevioDetaySil);
        confirm();
        // Deleting the holding must remove its row and every entry row, so both counts are zero.
        assertEquals("0|0;", query("SELECT (SELECT count(*) FROM bradevio), (SELECT count(*) FROM bradevioIslem)"));
    }

    @Test
    public void emptyNameAndNoTokensAreRefused() {
        // A single token: the refused empty-name save must not spend it, the later "Altin" save
        // does, and the buy that follows finds none left.
        grantTokens(1);
        openAndAdd("");
        // The alert must name the holding-name field, and no holding row is written.
        assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).toString().contains(context.getString(R.string.txtBradevioAdi)));
        assertEquals("", query("SELECT birid FROM bradevio"));

        Screen.dialog().dismiss();
        type(R.id.etFrgBradevioEkleAdi, "Altin");
        click(R.id.btnFrgBradevioEkleKaydet);
        confirm();
        openDetailAndBuy();
        // The buy entry is refused for want of a token, so no entry row exists.
        assertEquals("", query("SELECT bisid FROM bradevioIslem"));
    }
}
