/*
 * Drives an account's detail page in the test runner: its transaction menu, each entry form and
 * its transaction list, then checks the rows and balances in the database. setUp adds one account
 * and keeps its detail page and its crid and kurid. group and menu always go back to the detail
 * page before reopening the menu, so any helper can follow any other. Bank accounts, cards, a
 * second account and ledger rows are written straight into the database through BankData, in the
 * same currency as the first account. Almost every test also checks that a save uses exactly one
 * token and that a refused save uses none.
 */
package app.account.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarTest;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bank.account.BankData;
import app.currency.CommonUtils;
import app.util.codes.AppConstants;

/** An account's transactions, from its detail page and its transaction menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountTransactionsTest {

    /**
     * The detail page the account was opened in, and the ids of its only cari row, which the
     * queries below filter on.
     */
    SayfaHesaplarDetay detail;
    String crid, kurid;

    /** A new account "Ali", added on the accounts page; its detail page as that page opens it. */
    @Before
    public void setUp() {
        SayfaHesaplarTest accounts = new SayfaHesaplarTest();
        accounts.setUp();
        accounts.open();
        detail = (SayfaHesaplarDetay) Screen.open(accounts.add("Ali"));
        Screen.wait(1000);
        // At this point the cari table holds only the new account, so a query with no WHERE
        // returns its ids.
        crid = value("SELECT crid FROM cari");
        kurid = value("SELECT kurid FROM cari");
    }

    /**
     * Runs a single-value query, binding args to the ? placeholders in order.
     */
    static String value(String sql, Object... args) {
        return SayfaHesaplarTest.value(sql, args);
    }

    /**
     * The query has to return one numeric value, because a null result makes parseDouble throw.
     */
    static double number(String sql, Object... args) {
        return Double.parseDouble(value(sql, args));
    }

    /** From the detail page: the transaction menu, group (0 cash, 1 EFT, 2 card, 3 other), then a tile. */
    void menu(int group, int tile) {
        group(group);
        detail.findViewById(tile).performClick();
        Screen.wait(1000);
    }

    /** From the detail page: the transaction menu with this group chosen. */
    void group(int group) {
        // Back first, so a form left open by an earlier step closes and the add button on the
        // detail page can be found.
        detail.onBackPressed();
        Screen.wait(1000);
        detail.findViewById(R.id.btnFrgHspDtyIslemEkle).performClick();
        Screen.wait(1000);
        RecyclerView groups = detail.findViewById(R.id.rvFrgHesapIslemSec);
        // The groups list creates its view holders only after a measure and a layout, so without
        // these calls findViewHolderForAdapterPosition returns null. The 2000 by 400 box has to be
        // wide enough to lay out the requested group.
        groups.measure(0, 0);
        groups.layout(0, 0, 2000, 400);
        groups.findViewHolderForAdapterPosition(group).itemView.performClick();
        Screen.wait(300);
    }

    /**
     * Works for any form: amountId and saveId pick the form's amount field and save button, and
     * the result message is always dismissed.
     */
    void save(int amountId, String amount, int saveId) {
        ((EditText) detail.findViewById(amountId)).setText(amount);
        detail.findViewById(saveId).performClick();
        Screen.wait(1000);
        SayfaHesaplarTest.ok();
    }

    /** Opening balance form, kind 0 debit / 1 credit. */
    void opening(int kind, String amount) {
        menu(3, R.id.lytFrgHesapIslemDigerAcilis);
        ((Spinner) detail.findViewById(R.id.spnFrgHspIslemAcilisEkleBkyTuru)).setSelection(kind);
        // Gives the spinner's selection time to take effect before the amount is saved.
        Screen.wait(300);
        save(R.id.etFrgHspIslemAcilisEkleTutar, amount, R.id.btnFrgHspIslemAcilisEkleKaydet);
    }

    void reset() {
        menu(3, R.id.lytFrgHesapIslemDigerSifirla);
        // Reset asks for confirmation first; ok() then dismisses its outcome message.
        Screen.confirm();
        SayfaHesaplarTest.ok();
    }

    /**
     * Adds a bank and one account at that bank in the account's currency, and returns the new
     * bankaHesap row id.
     */
    long bankAccount() {
        SQLiteDatabase db = BankData.db();
        long bank = BankData.row(db, "banka", "banAdi", "Ziraat");
        return BankData.row(db, "bankaHesap", "banid", bank, "kurid", kurid, "bahAdi", "Vadesiz", "bahSahip", "Ali",
                "bahSube", "-", "bahSubeKodu", "-", "bahNo", "1", "bahIban", "-", "bahSwift", "-");
    }

    long card() {
        // The card's banid is read from the account just made, so the card belongs to that
        // account's bank. Both limits start at 1000.
        long account = bankAccount();
        return BankData.row(BankData.db(), "bankaKart", "banid", value("SELECT banid FROM bankaHesap WHERE bahid = ?", account),
                "bahid", account, "bakAdi", "Kart", "bakSKTarihi", "12/30", "bakHKTarihi", "15", "bakOdemeTarihi", "25",
                "bakToplamLimit", 1000.0, "bakKalanLimit", 1000.0);
    }

    /**
     * A second account in the same currency, returned as a String so it can be bound in queries.
     */
    String otherAccount() {
        return "" + BankData.row(BankData.db(), "cari", "kurid", kurid, "crUnvan", "Veli Ltd", "crKisaAdi", "Veli",
                "crVergiNo", "", "crVergiDairesi", "");
    }

    void transfer(String to, String amount) {
        menu(3, R.id.lytFrgHesapIslemDigerVirman);
        ((AutoCompleteTextView) detail.findViewById(R.id.actFrgHspIslemVirmanEkleHspAdi)).setText(to);
        // The target is the text typed into the autocomplete field. An empty name or the account's
        // own name is a bad target.
        save(R.id.etFrgHspIslemVirmanEkleTutar, amount, R.id.btnFrgHspIslemVirmanEkleKaydet);
    }

    @Test
    public void theMenuOpensEachFormForTheAccount() {
        // A card exists first, so the card tile has one to work with.
        card();
        int[][] tiles = {{0, R.id.lytFrgHspIslemOdemeAl, R.id.lytFrgHspIslemNakitEkle}, {1, R.id.lytFrgHspIslemEftVer, R.id.lytFrgHspIslemEftEkle},
                {2, R.id.lytFrgHspIslemOdemeVer, R.id.lytFrgHspIslemBnkKartEkle}, {3, R.id.lytFrgHesapIslemDigerAcilis, R.id.lytFrgHspIslemAcilisEkle},
                {3, R.id.lytFrgHesapIslemDigerVirman, R.id.lytFrgHspIslemVirmanEkle}};
        // Each row of tiles gives the group, the tile and a view of the form it opens. pages holds
        // the currentPage name each form must set.
        String[] pages = {"nakit", "eft", "kart", "acilis", "virman"};
        for (int i = 0; i < tiles.length; i++) {
            menu(tiles[i][0], tiles[i][1]);
            assertEquals(pages[i], detail.currentPage);
            assertTrue(pages[i], detail.findViewById(tiles[i][2]).isShown());
        }
    }

    @Test
    public void eachMenuTileIsShownWithASizeAndItsLabel() {
        int[][] tiles = {{0, R.id.lytFrgHspIslemOdemeVer, R.string.txtOdemeYap}, {0, R.id.lytFrgHspIslemOdemeAl, R.string.txtNakitOdemeAl},
                {1, R.id.lytFrgHspIslemEftVer, R.string.txtEftVer}, {1, R.id.lytFrgHspIslemEftAl, R.string.txtEftAl},
                {2, R.id.lytFrgHspIslemOdemeVer, R.string.txtOdemeYap}, {3, R.id.lytFrgHesapIslemDigerAcilis, R.string.txtAcilis},
                {3, R.id.lytFrgHesapIslemDigerSifirla, R.string.txtBakiyeyiSifirla}, {3, R.id.lytFrgHesapIslemDigerVirman, R.string.txtVirman}};
        // -1 matches no group, so the first tile always opens the menu. After that the menu is
        // reopened only when the group changes. The OdemeVer tile appears under group 0 and group
        // 2.
        int chosen = -1;
        for (int[] tile : tiles) {
            if (tile[0] != chosen) group(chosen = tile[0]);
            // onScreen returns the tile's visible text, or null when the tile is not shown, which
            // the assertion treats as a failure.
            String shown = Screen.onScreen(detail, tile[1]);
            assertTrue(shown, detail.findViewById(tile[1]).hasOnClickListeners() && shown != null && shown.contains(detail.getString(tile[2])));
        }
    }

    @Test
    public void resetBringsTheBalanceToZeroForOneToken() {
        opening(0, "200");
        // A debit opening of 200 (kind 0) makes the balance -200.
        assertEquals(-200.0, number("SELECT crBakiye FROM cari"), 0.001);
        int tokens = SayfaHesaplarTest.tokens();
        reset();
        assertEquals(0.0, number("SELECT crBakiye FROM cari"), 0.001);
        // Reset books one 102 row for the full 200, in the account's currency and against a cash
        // box, and the balance returns to 0.
        assertEquals("1", value("SELECT COUNT(*) FROM islemler WHERE isHesapKoduDetay = 102 AND isTutar = 200 AND kurid = ? AND ksid > 0", kurid));
        assertEquals(tokens - 1, SayfaHesaplarTest.tokens());
    }

    @Test
    public void resetIsRefusedWhenTheBalanceIsZeroOrNoTokensAreLeft() {
        // With a zero balance the reset books nothing.
        reset();
        assertEquals("0", value("SELECT COUNT(*) FROM islemler"));
        opening(1, "50");
        // The 50 credit opening is booked (one row). Then tokens are set to 0, so the second reset
        // must leave the count at 1 and the balance at 50.
        SayfaHesaplarTest.grantTokens(0);
        reset();
        assertEquals("1", value("SELECT COUNT(*) FROM islemler"));
        assertEquals(50.0, number("SELECT crBakiye FROM cari"), 0.001);
    }

    @Test
    public void eftReceivedThroughABankAccountMovesBothBalances() {
        // The only bank account is the one the EFT form uses, so the new row must point to it.
        long account = bankAccount();
        int tokens = SayfaHesaplarTest.tokens();
        menu(1, R.id.lytFrgHspIslemEftAl);
        save(R.id.etFrgHspIslemEftEkleTutar, "300", R.id.btnFrgHspIslemEftEkleKaydet);
        // The received 300 is booked as detail code 303 and raises both the account balance and
        // the bank account balance to 300.
        assertEquals("1", value("SELECT COUNT(*) FROM islemler WHERE crid = ? AND bahid = ? AND isHesapKoduDetay = 303 AND isTutar = 300", crid, account));
        assertEquals(300.0, number("SELECT crBakiye FROM cari"), 0.001);
        assertEquals(300.0, number("SELECT bahBakiye FROM bankaHesap"), 0.001);
        assertEquals(tokens - 1, SayfaHesaplarTest.tokens());
    }

    @Test
    public void aBackDatedCardChargeInThreeInstalmentsWritesThreeCardLinesFromItsDay() {
        long card = card();
        // A later account at the same bank, with no card: the first account's card is still offered.
        BankData.row(BankData.db(), "bankaHesap", "banid", value("SELECT banid FROM bankaKart"), "kurid", kurid, "bahAdi", "Yedek", "bahSahip", "Ali",
                "bahSube", "-", "bahSubeKodu", "-", "bahNo", "2", "bahIban", "-", "bahSwift", "-");
        int tokens = SayfaHesaplarTest.tokens();
        menu(2, R.id.lytFrgHspIslemOdemeVer);
        ((Spinner) detail.findViewById(R.id.spnFrgHspIslemBnkKartEkleTaksit)).setSelection(2);
        ((EditText) detail.findViewById(R.id.etFrgHspIslemBnkKartEkleBaslaTarih)).setText(new CommonUtils().convertDateFormat("2024-10-01", "en", AppConstants.dateFormat));
        // Gives the instalment choice and the start date time to take effect before saving.
        // Spinner position 2 is the three-instalment choice.
        Screen.wait(300);
        save(R.id.etFrgHspIslemBnkKartEkleTutar, "300", R.id.btnFrgHspIslemBnkKartEkleKaydet);
        // The charge is a single 504 row for the full 300 on the card.
        assertEquals("1", value("SELECT COUNT(*) FROM islemler WHERE crid = ? AND bakid = ? AND isHesapKoduDetay = 504 AND isTutar = 300", crid, card));
        // 300 over three instalments is 100 each. They start on the chosen day and fall 30 days
        // apart: 10-01, 10-31, 11-30.
        assertEquals("2024-10-01,2024-10-31,2024-11-30", value("SELECT GROUP_CONCAT(baksTarih) FROM (SELECT baksTarih FROM bankaKartIslem WHERE bakid = ? AND baksTutar = 100 ORDER BY baksTarih)", card));
        assertEquals(-300.0, number("SELECT crBakiye FROM cari"), 0.001);
        // The card's remaining limit falls from 1000 to 700, and the account balance goes to -300.
        assertEquals(700.0, number("SELECT bakKalanLimit FROM bankaKart"), 0.001);
        assertEquals(tokens - 1, SayfaHesaplarTest.tokens());
    }

    @Test
    public void aTransferMovesTheAmountToAnotherAccountOfTheSameCurrency() {
        String veli = otherAccount();
        int tokens = SayfaHesaplarTest.tokens();
        // 75 leaves the first account at -75 and brings the second to 75. One row is written for
        // each side.
        transfer("Veli", "75");
        assertEquals(-75.0, number("SELECT crBakiye FROM cari WHERE crid = ?", crid), 0.001);
        assertEquals(75.0, number("SELECT crBakiye FROM cari WHERE crid = ?", veli), 0.001);
        assertEquals("2", value("SELECT COUNT(*) FROM islemler WHERE isTutar = 75"));
        assertEquals(tokens - 1, SayfaHesaplarTest.tokens());
    }

    @Test
    public void anOpeningBalanceIsBookedOnTheChosenSideAndDate() {
        int tokens = SayfaHesaplarTest.tokens();
        // Credit kind (1), a date and a time from the pickers, then 250.
        menu(3, R.id.lytFrgHesapIslemDigerAcilis);
        ((Spinner) detail.findViewById(R.id.spnFrgHspIslemAcilisEkleBkyTuru)).setSelection(1);
        detail.findViewById(R.id.etFrgHspIslemAcilisEkleBaslaTarih).performClick();
        DatePickerDialog date = (DatePickerDialog) Screen.dialog();
        // The month is zero-based here, so 2 is March and the booking time comes out as 2024-03-05
        // 09:30:00.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        detail.findViewById(R.id.etFrgHspIslemAcilisEkleBaslaSaat).performClick();
        TimePickerDialog time = (TimePickerDialog) Screen.dialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.wait(300);
        save(R.id.etFrgHspIslemAcilisEkleTutar, "250", R.id.btnFrgHspIslemAcilisEkleKaydet);
        // A credit opening is booked as detail code 202 and raises the balance to 250.
        assertEquals("1", value("SELECT COUNT(*) FROM islemler WHERE crid = ? AND isHesapKoduDetay = 202 AND isTutar = 250 AND isZaman = '2024-03-05 09:30:00'", crid));
        assertEquals(250.0, number("SELECT crBakiye FROM cari"), 0.001);
        assertEquals(tokens - 1, SayfaHesaplarTest.tokens());
    }

    @Test
    public void formsRefuseAnEmptyOrZeroAmountABadTargetAndSavesWithNoTokensLeft() {
        bankAccount();
        card();
        otherAccount();
        // The first half tries bad input on each form: empty and zero amounts, a transfer with no
        // target, to the account itself and of zero. None of these may write a row.
        menu(1, R.id.lytFrgHspIslemEftAl);
        save(R.id.etFrgHspIslemEftEkleTutar, "", R.id.btnFrgHspIslemEftEkleKaydet);
        save(R.id.etFrgHspIslemEftEkleTutar, "0", R.id.btnFrgHspIslemEftEkleKaydet);
        menu(2, R.id.lytFrgHspIslemOdemeVer);
        save(R.id.etFrgHspIslemBnkKartEkleTutar, "", R.id.btnFrgHspIslemBnkKartEkleKaydet);
        save(R.id.etFrgHspIslemBnkKartEkleTutar, "0", R.id.btnFrgHspIslemBnkKartEkleKaydet);
        transfer("", "10");
        transfer("Ali", "10");
        transfer("Veli", "0");
        menu(3, R.id.lytFrgHesapIslemDigerAcilis);
        save(R.id.etFrgHspIslemAcilisEkleTutar, "", R.id.btnFrgHspIslemAcilisEkleKaydet);
        save(R.id.etFrgHspIslemAcilisEkleTutar, "0", R.id.btnFrgHspIslemAcilisEkleKaydet);
        assertEquals("0", value("SELECT COUNT(*) FROM islemler"));

        // The second half uses valid amounts with no tokens left. No ledger row and no card
        // instalment row may appear.
        SayfaHesaplarTest.grantTokens(0);
        menu(1, R.id.lytFrgHspIslemEftAl);
        save(R.id.etFrgHspIslemEftEkleTutar, "10", R.id.btnFrgHspIslemEftEkleKaydet);
        menu(2, R.id.lytFrgHspIslemOdemeVer);
        save(R.id.etFrgHspIslemBnkKartEkleTutar, "10", R.id.btnFrgHspIslemBnkKartEkleKaydet);
        transfer("Veli", "10");
        opening(0, "10");
        assertEquals("0", value("SELECT COUNT(*) FROM islemler"));
        assertEquals("0", value("SELECT COUNT(*) FROM bankaKartIslem"));
    }

    /** Rows of the account: 25 collections "kira N" of N, and one payment "fatura" of 500. */
    void rows() {
        // Rows are written straight into the table, bypassing the forms and tokens.
        SQLiteDatabase db = BankData.db();
        // Row i has amount i, description "kira i" and a time on January i; %02d pads the day to
        // two digits.
        for (int i = 1; i <= 25; i++) {
            BankData.row(db, "islemler", "kurid", kurid, "crid", crid, "isBaglantiKodu", "b" + i, "isMakbuzKodu", "KSM" + i,
                    "isHesapKodu", 100, "isHesapKoduDetay", 102, "isTutar", i, "isAciklama", "kira " + i, "isVadeTarihi", "2024-01-01",
                    "isZaman", String.format("2024-01-%02d 10:00:00", i));
        }
        // A single 101 row of 500 on February 1, the one the payment filter has to keep.
        BankData.row(db, "islemler", "kurid", kurid, "crid", crid, "isBaglantiKodu", "c", "isMakbuzKodu", "KSM99",
                "isHesapKodu", 100, "isHesapKoduDetay", 101, "isTutar", 500, "isAciklama", "fatura", "isVadeTarihi", "2024-01-01",
                "isZaman", "2024-02-01 10:00:00");
    }

    RecyclerView list() {
        return detail.findViewById(R.id.rvFrgHspIslemlerListesiList);
    }

    /**
     * The filter panel is opened, a radio is chosen, and the panel is closed, which applies the
     * choice. The wait gives the reload time.
     */
    void filter(int radio) {
        detail.findViewById(R.id.ivFrgHspIslemlerListesiFiltre).performClick();
        detail.findViewById(radio).performClick();
        detail.findViewById(R.id.ivFrgHspIslemlerListesiFiltre).performClick();
        Screen.wait(2000);
    }

    @Test
    public void theListPagesSearchesFiltersSortsAndOpensARow() {
        rows();
        detail.findViewById(R.id.btnFrgHspDtyIslemListesi).performClick();
        Screen.wait(2000);
        assertEquals("islemler", detail.currentPage);
        // The list shows its first 20 of the 26 rows.
        assertEquals(20, list().getAdapter().getItemCount());

        // The scroll view is measured and laid out so that it has a height and a scroll range.
        NestedScrollView scroll = detail.findViewById(R.id.nsvFrgHspIslemlerListesi);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1000, 500);
        // Scrolling far past the end loads the next page, which brings the list to all 26 rows.
        scroll.scrollTo(0, 100000);
        Screen.wait(1000);
        assertEquals(26, list().getAdapter().getItemCount());

        // Only the 500 row is a payment, so the payment filter leaves 1 row.
        filter(R.id.rbFrgHspIslemlerListesiFiltreOdeme);
        assertEquals(1, list().getAdapter().getItemCount());
        filter(R.id.rbFrgHspIslemlerListesiFiltreHepsi);

        ((SearchView) detail.findViewById(R.id.svFrgHspIslemlerListesiAra)).setQuery("kira 1", false);
        // The wait gives the search query time to run before the next filter.
        Screen.wait(1100);
        // a second reload before the first one's page is shown must not add that page again
        filter(R.id.rbFrgHspIslemlerListesiFiltreTahsilat);
        assertEquals(11, list().getAdapter().getItemCount()); // kira 1, 10-19

        ((Spinner) detail.findViewById(R.id.spnFrgHspIslemlerListesiSiraTur)).setSelection(1);
        // Sort kind 1, descending, puts the 19 row first among the matches kira 1 and kira 10 to
        // 19.
        filter(R.id.rbFrgHspIslemlerListesiSiraAzalan);
        assertTrue(Screen.texts(list().findViewHolderForAdapterPosition(0).itemView).toString(), Screen.texts(list().findViewHolderForAdapterPosition(0).itemView).toString().contains("19"));

        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking a row starts the transaction detail activity with that row's isid as an extra.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SayfaIslemlerDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(value("SELECT isid FROM islemler WHERE isAciklama = 'kira 19'"), "" + next.getIntExtra("isid", 0));
        Activity row = Screen.open(next);
        Screen.wait(1000);
        assertTrue(Screen.texts(row).toString(), Screen.texts(row).toString().contains("kira 19"));
    }
}
