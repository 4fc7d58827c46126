/*
 * Checks a card's statement period view. Transactions dated relative to today must appear only
 * under the period chosen in the spinner, and that period's payment total must be shown. A cut-off
 * day of 31 must clamp every period's end to its month's last day. row inserts any table row from
 * alternating column-name and value pairs, and cardTransaction builds a card transaction dated a
 * number of months back. openPeriods opens the card page and switches it to the period list,
 * idling the main looper after each step.
 */
package app.bankcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartDetay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import app.bank.account.BankData;
import app.evvanor.db.EvvanorDbHelper;

/** A card's transactions listed statement period by statement period, with the period's totals. */
@RunWith(RobolectricTestRunner.class)
public class CardPeriodListTest {

    private static long row(SQLiteDatabase db, String table, Object... kv) {
        ContentValues v = new ContentValues();
        // Pairs are read two at a time, so kv must have even length; every value is stored in its
        // String form and left to the column's affinity to convert.
        for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], String.valueOf(kv[i + 1]));
        return db.insert(table, null, v);
    }

    private static long cardTransaction(SQLiteDatabase db, long cardId, int code, int monthsAgo, double amount) {
        Calendar c = Calendar.getInstance();
        // Calendar.add moves back whole months and clamps the day where needed, so 31 March minus
        // one month becomes the last day of February.
        c.add(Calendar.MONTH, -monthsAgo);
        // Locale.US keeps the digits ASCII, so the text matches the yyyy-MM-dd form stored in
        // baksTarih.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        return row(db, "bankaKartIslem", "bakid", cardId, "isid", 1, "baksAnaHesapKodu", 500, "baksAltHesapKodu", code,
                "baksTarih", date, "baksZaman", date + " 10:00:00", "baksMakbuzKodu", "BKK00001", "baksBaglantiKodu", "x",
                "baksAciklama", "market", "baksTutar", amount);
    }

    /** The card's page, and on it the statement period list. */
    private static SayfaBankaKartDetay openPeriods(long card) {
        SayfaBankaKartDetay page = Robolectric.buildActivity(SayfaBankaKartDetay.class,
                new Intent().putExtra("bakid", (int) card)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.findViewById(R.id.btnFrgBankartDtyIslemDonemsel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return page;
    }

    @Test
    public void periodPageListsOnlyTheChosenStatementPeriod() {
        // This test inserts its own currency, bank, account and card, so it does not depend on
        // BankData's seed.
        SQLiteDatabase db = new EvvanorDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        long kur = row(db, "kur", "kurKod", "TRY", "kurAdi", "Türk Lirası", "kurUlke", "TR", "kurSimge", "₺");
        long bank = row(db, "banka", "banAdi", "Test Bankası");
        long account = row(db, "bankaHesap", "banid", bank, "kurid", kur, "bahAdi", "Vadesiz", "bahSahip", "Ali",
                "bahSube", "-", "bahSubeKodu", "-", "bahNo", "1", "bahIban", "-", "bahSwift", "-");
        long card = row(db, "bankaKart", "banid", bank, "bahid", account, "bakAdi", "Kart", "bakSKTarihi", "12/30",
                "bakHKTarihi", "15", "bakOdemeTarihi", "25", "bakToplamLimit", 1000.0, "bakKalanLimit", 800.0);
        cardTransaction(db, card, 502, 0, 150.0);   // payment in the open period
        cardTransaction(db, card, 503, 0, 40.0);    // collection in the open period
        cardTransaction(db, card, 502, 3, 999.0);   // payment three periods back
        db.close();

        SayfaBankaKartDetay page = openPeriods(card);
        RecyclerView list = page.findViewById(R.id.rvFrgBnkKartDtyDonemselList);
        // Position 0 is expected to be the open period, listing both of this month's rows, and its
        // payment text must contain the 150.
        assertEquals(2, list.getAdapter().getItemCount());
        String payments = ((TextView) page.findViewById(R.id.tvFrgBnkKartDtyDonemselOdeme)).getText().toString();
        assertTrue(payments, payments.contains("150"));

        ((Spinner) page.findViewById(R.id.spnFrgBnkKartDtyDonemselDonem)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getAdapter().getItemCount());
        payments = ((TextView) page.findViewById(R.id.tvFrgBnkKartDtyDonemselOdeme)).getText().toString();
        assertTrue(payments, payments.contains("999"));
    }

    @Test
    public void cutOffDay31EndsEveryPeriodOnItsMonthsLastDay() throws Exception {
        long card = new BankData(50).card();
        // Setting the cut-off to 31 forces months of 28, 29 or 30 days to fall back to their own
        // last day.
        BankData.db().execSQL("UPDATE bankaKart SET bakHKTarihi = '31'");
        Spinner periods = openPeriods(card).findViewById(R.id.spnFrgBnkKartDtyDonemselDonem);
        // Twelve periods must be offered.
        assertEquals(12, periods.getCount());
        Calendar end = Calendar.getInstance();
        for (int i = 0; i < periods.getCount(); i++) {
            String label = periods.getItemAtPosition(i).toString();
            // Each label is parsed as dd.MM.yyyy, and its day must equal that month's actual
            // maximum, for example 28.02 in a non-leap year or 30.04.
            end.setTime(new SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(label));
            assertEquals(label, end.getActualMaximum(Calendar.DAY_OF_MONTH), end.get(Calendar.DAY_OF_MONTH));
        }
    }
}
