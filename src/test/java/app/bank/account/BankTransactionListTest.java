/*
 * Tests the bank account page's transaction list: searching, sorting, the card payment filter,
 * paging and pull-to-refresh. Rows are seeded straight into islemler through BankData.row, then
 * the page is opened and its list button pressed. rows reads the description of each attached
 * child in screen order. sort drives the filter panel as a user does. A refresh is triggered by
 * taking the SwipeRefreshLayout's listener through reflection.
 */
package app.bank.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaHesap;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The bank account's transaction list, opened from the account page's list button. */
@RunWith(RobolectricTestRunner.class)
public class BankTransactionListTest {

    /**
     * Made per test instance, so each test starts from its own rows.
     */
    private final BankData data = new BankData(50);

    /** A transaction on the first account: type code (its name), amount, day of January, description. */
    private long transaction(int code, double amount, int day, String description) {
        // All rows go on the first account with isHesapKodu 300. The vade date is built as
        // 2026-01-0 plus the day, so only days 1 to 9 keep it well formed; isZaman pads the day
        // with %02d.
        return BankData.row(BankData.db(), "islemler", "bahid", data.account, "banid", data.bank, "kurid", data.kur,
                "isHesapKodu", 300, "isHesapKoduDetay", code, "isTutar", amount, "isBaglantiKodu", "B" + day,
                "isMakbuzKodu", "BNK" + day, "isAciklama", description, "isVadeTarihi", "2026-01-0" + day,
                "isZaman", String.format("2026-01-%02d 10:00:00", day));
    }

    private SayfaBankaHesap openList() {
        SayfaBankaHesap page = data.openAccount(data.account);
        page.findViewById(R.id.btnFrgBankaHspDtyIslemListesi).performClick();
        Screen.wait(1500);
        return page;
    }

    private static RecyclerView list(SayfaBankaHesap page) {
        return page.findViewById(R.id.rvFrgBankaHspDtyIslemlerListesiList);
    }

    /** The descriptions of the rows, top to bottom. */
    private static List<String> rows(SayfaBankaHesap page) {
        RecyclerView list = list(page);
        List<String> rows = new ArrayList<>();
        // Reads the attached children, not the adapter, so only rows laid out on screen are
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvFrgIslemlerAciklama)).getText().toString());
        }
        return rows;
    }

    /** Opens the filter panel, picks the sort field and order, and closes it, which applies them. */
    private static void sort(SayfaBankaHesap page, int field, int orderId) {
        page.findViewById(R.id.ivFrgBankaHspDtyIslemlerListesiFiltre).performClick();
        ((Spinner) page.findViewById(R.id.spnFrgBankaHspDtyIslemlerListesiSiraTur)).setSelection(field);
        Screen.wait(100);
        page.findViewById(orderId).performClick();
        page.findViewById(R.id.ivFrgBankaHspDtyIslemlerListesiFiltre).performClick();
        Screen.wait(1500);
    }

    @Test
    public void listIsSearchedSortedByDateAmountAndNameAndARowOpensItsDetail() {
        // Names: 303 "Gelen EFT / Havale", 318 "Bankaya Nakit Yatırma", 319 "Bankadan Nakit Çekme".
        long eft = transaction(303, 50, 3, "kira");
        transaction(318, 200, 1, "maaş");
        transaction(319, 10, 2, "çekim");
        SayfaBankaHesap page = openList();
        // The default order follows the date: days 1, 2, 3.
        assertEquals(List.of("maaş", "çekim", "kira"), rows(page));

        // Field 1 ascending sorts by amount: 10, 50, 200.
        sort(page, 1, R.id.rbFrgBankaHspDtyIslemlerListesiSiraArtan);
        assertEquals(List.of("çekim", "kira", "maaş"), rows(page));
        // Field 2 ascending sorts by type name: Bankadan before Bankaya before Gelen.
        sort(page, 2, R.id.rbFrgBankaHspDtyIslemlerListesiSiraArtan);
        assertEquals(List.of("çekim", "maaş", "kira"), rows(page));
        // Field 0 descending puts the newest date first: days 3, 2, 1.
        sort(page, 0, R.id.rbFrgBankaHspDtyIslemlerListesiSiraAzalan);
        assertEquals(List.of("kira", "çekim", "maaş"), rows(page));

        ((SearchView) page.findViewById(R.id.svFrgBankaHspDtyIslemlerListesiAra)).setQuery("Kira", false);
        Screen.wait(1500);
        assertEquals(List.of("kira"), rows(page));

        list(page).getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaIslemlerDetay.class.getName(), next.getComponent().getClassName());
        // The detail page must receive the transaction's id as the isid int extra.
        assertEquals(eft, next.getIntExtra("isid", 0));
    }

    @Test
    public void cardPaymentFilterListsThePaymentsToTheAccountsCards() {
        // Only the 315 row is expected under the card payment filter; the 318 row must drop out.
        transaction(315, 30, 1, "kart");
        transaction(318, 100, 2, "maaş");
        SayfaBankaHesap page = openList();
        page.findViewById(R.id.ivFrgBankaHspDtyIslemlerListesiFiltre).performClick();
        page.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreOdemeKart).performClick();
        assertEquals("[button: Banka Kartına Yapılan Ödemeler]", Screen.onScreen(page, R.id.rbFrgBankaHspDtyIslemlerListesiFiltreOdemeKart));
        page.findViewById(R.id.ivFrgBankaHspDtyIslemlerListesiFiltre).performClick();
        Screen.wait(1500);
        assertEquals(List.of("kart"), rows(page));
    }

    @Test
    public void listComesTwentyAPageAndARefreshShowsEachRowOnce() {
        for (int day = 1; day <= 9; day++) {
            // Three rows per day over nine days gives 27 rows.
            for (int i = 0; i < 3; i++) transaction(318, 10 + i, day, "yatırım " + day + i);
        }
        SayfaBankaHesap page = openList();
        // The first page holds 20 rows. Scrolling the NestedScrollView to the bottom must load the
        // remaining 7, for 27 in all.
        assertEquals(20, list(page).getAdapter().getItemCount());
        NestedScrollView scroll = page.findViewById(R.id.nsvFrgBankaHspDtyIslemlerListesi);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Screen.wait(1000);
        assertEquals(27, list(page).getAdapter().getItemCount());

        // Deleting days 1 to 3 removes 9 rows and leaves 18.
        BankData.db().delete("islemler", "isAciklama LIKE 'yatırım 1%' OR isAciklama LIKE 'yatırım 2%' OR isAciklama LIKE 'yatırım 3%'", null);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(
                page.findViewById(R.id.swpFrgBankaHspDtyIslemlerListesi), "mListener");
        refresh.onRefresh();
        refresh.onRefresh(); // a second pull before the first has filled the list
        Screen.wait(1500);
        // After two refreshes the list must hold 18, not 36, so the second load must not append to
        // the first.
        assertEquals(18, list(page).getAdapter().getItemCount());
    }
}
