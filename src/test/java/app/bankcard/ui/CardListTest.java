/*
 * Checks the cards page opened the way the home page opens it. The overview must show the currency
 * name. The list must page its rows, filter by search, reload on refresh without duplicating rows,
 * show each card's limit gauge and open the detail page for a clicked row. A second test checks
 * the order by expiry date. The card helpers insert bankaKart rows straight into the database
 * under the seeded bank and account, each with a total limit of 1000. The gauge percentage is
 * therefore the remaining limit over 1000.
 */
package app.bankcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKart;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartDetay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.bank.account.BankData;

/** The cards page's overview per currency, and its card list with search, paging, refresh and the limit gauge. */
@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    private final BankData data = new BankData(50);

    private long card(String name, double remaining) {
        return card(name, remaining, "12/30");
    }

    private long card(String name, double remaining, String expiry) {
        return BankData.row(BankData.db(), "bankaKart", "banid", data.bank, "bahid", data.account, "bakAdi", name,
                "bakSKTarihi", expiry, "bakHKTarihi", "15", "bakOdemeTarihi", "25", "bakToplamLimit", 1000.0, "bakKalanLimit", remaining);
    }

    /** The cards page, opened as the home page's Cards entry opens it. */
    private SayfaBankaKart openCards() {
        SayfaBankaKart page = (SayfaBankaKart) Screen.open(new Intent(RuntimeEnvironment.getApplication(), SayfaBankaKart.class));
        Screen.wait(1000);
        return page;
    }

    @Test
    public void cardsOfTheCurrencyAreListedPagedSearchedAndOpened() {
        // Six cards in all: five fill the first page and Bonus is left for the second.
        for (int i = 1; i <= 5; i++) card("Kart" + i, 1000.0);
        long bonus = card("Bonus", 250.0);
        SayfaBankaKart page = openCards();
        String overview = ((TextView) page.findViewById(R.id.tvFrgBankaKartParaBirimi)).getText().toString();
        assertTrue(overview, overview.contains("Türk Lirası"));

        page.findViewById(R.id.btnFrgBankaKartList).performClick();
        Screen.wait(2000);
        assertEquals("liste", page.currentPage);
        RecyclerView list = page.findViewById(R.id.rvFrgBnkKartList);
        assertEquals(5, list.getAdapter().getItemCount());            // first page
        NestedScrollView scroll = page.findViewById(R.id.nsvFrgBnkKartList);
        // Scrolling to the content's full height reaches the end, which must load the next page
        // and bring the count to 6.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Screen.wait(1000);
        assertEquals(6, list.getAdapter().getItemCount());            // the next page on reaching the end

        ((SearchView) page.findViewById(R.id.svFrgBnkKartListAra)).setQuery("bonus", false);
        Screen.wait(2000);
        assertEquals(1, list.getAdapter().getItemCount());
        String row = Screen.texts(list).toString();
        assertTrue(row, row.contains("Bonus") && row.contains("25.0 %"));  // limit gauge: 250 of 1000 left

        card("Bonus Plus", 1000.0);
        SwipeRefreshLayout swipe = page.findViewById(R.id.swpFrgBnkKartList);
        // SwipeRefreshLayout keeps its listener in the private mListener field with no public
        // getter, so it is read by reflection to call onRefresh directly.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        refresh.onRefresh();
        refresh.onRefresh();                                          // a quick second reload
        Screen.wait(2000);
        // Bonus and Bonus Plus both match the query, so the two back-to-back reloads must give 2
        // rows, not 4.
        assertEquals(2, list.getAdapter().getItemCount());            // shows each row once

        // The row is found by its gauge text, and the started intent must carry Bonus's id as the
        // int extra bakid.
        Screen.clickRow(list, "25.0 %");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaBankaKartDetay.class.getName(), next.getComponent().getClassName());
        assertEquals(bonus, next.getIntExtra("bakid", 0));
    }

    @Test
    public void cardsAreListedByExpiryDate() {
        // A four-digit year makes the order span years: Beta 2029, Gama 2030 and Alfa 2031, which
        // puts Alfa last even though its name sorts first.
        card("Alfa", 1000.0, "03/2031");
        card("Beta", 1000.0, "11/2029");
        card("Gama", 1000.0, "05/2030");
        SayfaBankaKart page = openCards();
        page.findViewById(R.id.btnFrgBankaKartList).performClick();
        Screen.wait(2000);
        String rows = Screen.texts(page.findViewById(R.id.rvFrgBnkKartList)).toString();
        // (?s) lets .* run across line breaks between the row texts.
        assertTrue(rows, rows.matches("(?s).*Beta.*Gama.*Alfa.*"));   // soonest expiry first, not name order
    }
}
