/*
 * Robolectric tests of the bank page, which lists banks and then one bank's accounts, and of a
 * single account's page. Each test seeds a bank with two accounts through BankData. It then drives
 * the screens by clicking list rows and buttons, and checks SQLite rows, list sizes, chart data,
 * and the HTML report file that printing hands to SayfaRaporYazHtml. The helpers lay lists out by
 * hand so row view holders exist, press the confirm button of the top dialog, and grant storage
 * permission before printing.
 */
package app.bank.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBanka;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaHesap;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import app.bank.account.BankData;

/** A bank's accounts from the bank page, and one account's page. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountsTest {

    private final BankData data = new BankData(50);

    private static View row(Activity page, int listId, int position) {
        RecyclerView list = page.findViewById(listId);
        // Measured and laid out by hand to 1000 by 2000 so RecyclerView creates view holders for
        // the rows. Without it the holder lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        // Throws if no dialog is on top, so the caller must have opened one first.
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
    }

    private static int rows(Activity page, int listId) {
        return ((RecyclerView) page.findViewById(listId)).getAdapter().getItemCount();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Presses a print button; the HTML of the report the preview page is opened with. */
    private static String printed(Activity page, int buttonId) throws IOException {
        page.findViewById(buttonId).performClick();
        Screen.wait(3000);
        // Fails unless printing started the preview page. The report's path comes from its
        // dosyaYolu extra, and the file is decoded as UTF-8.
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaRaporYazHtml.class.getName(), preview.getComponent().getClassName());
        return new String(Files.readAllBytes(Paths.get(preview.getStringExtra("dosyaYolu"))), StandardCharsets.UTF_8);
    }

    /** The bank list, then the bank's accounts page. */
    private SayfaBanka bankAccounts() {
        SayfaBanka page = Robolectric.buildActivity(SayfaBanka.class).setup().get();
        Screen.wait(1000);
        // Clicking the first bank row switches the page to that bank's accounts list.
        row(page, R.id.rvFrgBankaList, 0).performClick();
        Screen.wait(1000);
        return page;
    }

    @Test
    public void accountAddedFromTheBanksPageIsListedAndOpensItsPage() {
        SayfaBanka page = bankAccounts();
        // The list starts with the two accounts BankData made.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rvFrgBankaHspList)).getAdapter().getItemCount());
        page.findViewById(R.id.btnFrgBankaHspHesapEkle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleUnvan)).setText("Ayşe");
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleHesapAdi)).setText("Maaş");
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleHesapNo)).setText("77");
        page.findViewById(R.id.btnFrgBankaHspEkleKaydet).performClick();
        Screen.wait(1000);
        // Saving with a title, account name and number must store the title as bahSahip. Exactly
        // one kasa row is expected afterwards.
        assertEquals("Ayşe", BankData.value("SELECT bahSahip FROM bankaHesap WHERE bahAdi = 'Maaş'"));
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM kasa"));

        // Going back returns to the bank list, and reopening the bank must show three accounts.
        page.onBackPressed();
        Screen.wait(1000);
        row(page, R.id.rvFrgBankaList, 0).performClick();
        Screen.wait(1000);
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rvFrgBankaHspList)).getAdapter().getItemCount());
        row(page, R.id.rvFrgBankaHspList, 0).performClick();
        // The first account row must open the account page.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaBankaHesap.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void accountWithAnEmptyNameOrNoTokensIsNotAdded() {
        SayfaBanka page = bankAccounts();
        page.findViewById(R.id.btnFrgBankaHspHesapEkle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleUnvan)).setText("Ayşe");
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleHesapNo)).setText("77");
        // The account name was left empty, so the save must be refused and the count must stay at
        // BankData's 2.
        page.findViewById(R.id.btnFrgBankaHspEkleKaydet).performClick();
        Screen.wait(1000);
        assertEquals("2", BankData.value("SELECT COUNT(*) FROM bankaHesap"));

        // Now the name is filled in but the preference total is 0, so the save must be refused
        // again.
        BankData.noTokensLeft();
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleHesapAdi)).setText("Maaş");
        page.findViewById(R.id.btnFrgBankaHspEkleKaydet).performClick();
        Screen.wait(1000);
        assertEquals("2", BankData.value("SELECT COUNT(*) FROM bankaHesap"));
    }

    @Test
    public void bankIsDeletedWithItsAccountsAndCardsOnlyWhileItHasNoTransactions() {
        data.card();
        // This transaction on the first account must keep the bank from being deleted.
        long move = BankData.row(BankData.db(), "islemler", "bahid", data.account, "banid", data.bank, "kurid", data.kur, "isTutar", 5,
                "isBaglantiKodu", "1", "isMakbuzKodu", "BNK1", "isAciklama", "", "isVadeTarihi", "2026-01-01", "isZaman", "2026-01-01 10:00:00");
        SayfaBanka page = bankAccounts();
        page.findViewById(R.id.btnFrgBankaHspSil).performClick();
        confirm();
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM banka"));

        // Once the transaction is gone and the dialog left by the refused delete is dismissed, the
        // same delete must remove the bank, both its accounts and the card.
        BankData.db().delete("islemler", "isid = ?", new String[]{"" + move});
        Screen.dialog().dismiss();
        page.findViewById(R.id.btnFrgBankaHspSil).performClick();
        confirm();
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM banka"));
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaHesap"));
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaKart"));
    }

    @Test
    public void accountsComeTenAPageAndARefreshListsEachOnce() {
        // Ten more accounts make 12 in the bank.
        for (int i = 0; i < 10; i++) data.account("Hesap " + i);
        SayfaBanka page = bankAccounts();
        // Accounts come ten at a time: 10 at first, and scrolling to the bottom must load the
        // other 2.
        assertEquals(10, rows(page, R.id.rvFrgBankaHspList));
        NestedScrollView scroll = page.findViewById(R.id.nsvFrgBankaHesap);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Screen.wait(1000);
        assertEquals(12, rows(page, R.id.rvFrgBankaHspList));

        // Deleting the ten extra accounts leaves BankData's two. Two quick refreshes must still
        // list 2, not 4.
        BankData.db().delete("bankaHesap", "bahAdi LIKE 'Hesap %'", null);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(
                page.findViewById(R.id.swpFrgBankaHesap), "mListener");
        refresh.onRefresh();
        refresh.onRefresh(); // a second pull before the first has filled the list
        Screen.wait(1000);
        assertEquals(2, rows(page, R.id.rvFrgBankaHspList));
    }

    @Test
    public void bankReportNeedsStorageAccessAndListsTheAccountsAndCards() throws IOException {
        data.card();
        SayfaBanka page = bankAccounts();
        // Without storage permission the print is refused: the dialog must show the permission
        // message, and no raporlar row may be written.
        page.findViewById(R.id.btnFrgBankaHspYazdir).performClick();
        Screen.wait(3000);
        assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).toString()
                .contains(page.getString(R.string.msjizinlerAck)));
        assertEquals("", Screen.query("SELECT * FROM raporlar"));

        grantStorage();
        String html = printed(page, R.id.btnFrgBankaHspYazdir);
        for (String shown : new String[]{"Ziraat", "Vadesiz", "Ikinci", "Kart"}) assertTrue(shown, html.contains(shown));
        // Once permission is granted, the report must name the bank, both accounts and the card,
        // and one raporlar row must carry the bank's id.
        assertEquals("6|" + data.bank + ";", Screen.query("SELECT rapTurIslem, rapTurIslemID FROM raporlar"));
    }

    @Test
    public void bankWithoutCardsShowsZeroCardsOnItsPageAndInItsReport() throws IOException {
        SayfaBanka page = bankAccounts();
        // A bank without cards must show 0 as its card count.
        assertEquals("0", ((TextView) page.findViewById(R.id.tvFrgBankaHspKartSay)).getText().toString());
        grantStorage();
        String html = printed(page, R.id.btnFrgBankaHspYazdir);
        // The report's card count cell must hold 0 as well.
        assertTrue(html, html.contains("end;\">0</td>"));
    }

    @Test
    public void analysisCardShowsTheAccountsMoneyInAndOut() {
        // The first day of last month at noon puts every move in a past month.
        String lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(1) + " 12:00:00";
        // Each move is account, type code, amount. On the first account 318 adds 100 and 319 takes
        // 30; the 7 on account2 must not reach this account's chart.
        Object[][] moves = {{data.account, 318, 100}, {data.account, 319, 30}, {data.account2, 318, 7}};
        for (Object[] m : moves) {
            BankData.row(BankData.db(), "islemler", "bahid", m[0], "banid", data.bank, "kurid", data.kur, "isHesapKodu", 300,
                    "isHesapKoduDetay", m[1], "isTutar", m[2], "isBaglantiKodu", "1", "isMakbuzKodu", "BNK1",
                    "isAciklama", "", "isVadeTarihi", lastMonth, "isZaman", lastMonth);
        }
        SayfaBankaHesap page = data.openAccount(data.account);
        BarChart chart = page.findViewById(R.id.lytAnalizContent).findViewById(R.id.chWanChartBarChart);
        double[] totals = new double[2];
        // Each data set's bars are summed over all months: set 0 must total 100 and set 1 must
        // total 30.
        for (int set = 0; set < 2; set++) {
            IBarDataSet bars = chart.getBarData().getDataSets().get(set);
            for (int month = 0; month < bars.getEntryCount(); month++) totals[set] += bars.getEntryForIndex(month).getY();
        }
        assertEquals(100.0, totals[0], 0.001);
        assertEquals(30.0, totals[1], 0.001);
    }

    @Test
    public void accountDetailsArePrintedWithTheAccountsCardsAndShared() throws IOException {
        grantStorage();
        // The card is put on account2, so that account's report is expected to list it.
        data.card(data.account2);
        SayfaBankaHesap page = data.openAccount(data.account2);
        String html = printed(page, R.id.btnFrgBankaHspDtyYazdir);
        assertTrue(html.contains("Ikinci"));
        assertTrue(html.contains("Kart"));
        // The single raporlar row must carry account2's id.
        assertEquals("7|" + data.account2 + ";", Screen.query("SELECT rapTurIslem, rapTurIslemID FROM raporlar"));

        page.findViewById(R.id.btnFrgBankaHspDtyPaylas).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must include the owner, the bank and the currency name.
        assertTrue(text, text.contains("Ali") && text.contains("Ziraat") && text.contains("Türk Lirası"));
    }

    @Test
    public void accountPageShowsTheBalanceAndEditsTheAccount() {
        // The balance is set straight in SQL before the page opens. The 125.5 is expected to
        // appear as 125,5, with a comma as decimal separator.
        BankData.db().execSQL("UPDATE bankaHesap SET bahBakiye = 125.5, bahTahsilat = 125.5 WHERE bahid = " + data.account);
        SayfaBankaHesap page = data.openAccount(data.account);
        String balance = ((TextView) page.findViewById(R.id.tvFrgBankaHspDtyBakiye)).getText().toString();
        assertTrue(balance, balance.contains("125,5"));

        page.findViewById(R.id.btnFrgBankaHspDtyDuzenle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgBankaHspDtyDznHesapAdi)).setText("Ticari");
        page.findViewById(R.id.btnFrgBankaHspDtyDznKaydet).performClick();
        Screen.wait(1000);
        assertEquals("Ticari", BankData.value("SELECT bahAdi FROM bankaHesap WHERE bahid = ?", data.account));
    }

    @Test
    public void accountIsDeletedOnlyWhileItHasNoTransactionsAndNoCards() {
        // A transaction on account2 must block that account's delete.
        BankData.row(BankData.db(), "islemler", "bahid", data.account2, "banid", data.bank, "kurid", data.kur, "isTutar", 5,
                "isBaglantiKodu", "1", "isMakbuzKodu", "BNK1", "isAciklama", "", "isVadeTarihi", "2026-01-01", "isZaman", "2026-01-01 10:00:00");
        SayfaBankaHesap page = data.openAccount(data.account2);
        page.findViewById(R.id.btnFrgBankaHspDtySil).performClick();
        confirm();
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM bankaHesap WHERE bahid = ?", data.account2));

        // A card on the first account must block its delete too. Once the card row is removed, the
        // same page must delete the account.
        long card = data.card();
        page = data.openAccount(data.account);
        page.findViewById(R.id.btnFrgBankaHspDtySil).performClick();
        confirm();
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM bankaHesap WHERE bahid = ?", data.account));

        BankData.db().delete("bankaKart", "bakid = ?", new String[]{"" + card});
        page.findViewById(R.id.btnFrgBankaHspDtySil).performClick();
        confirm();
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaHesap WHERE bahid = ?", data.account));
    }
}
