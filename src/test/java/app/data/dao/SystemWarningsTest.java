/*
 * Seeds one row of each warning source straight into the tables, builds the list through
 * LedgerLoader.loadLedger, and compares the warnings' dates with the expected dates sorted. Every
 * date is worked out from today, so the test holds whatever day it runs: the overdue transaction
 * is five days back, the other warnings two, three and five days ahead, and the card expiry falls
 * on the last day of this month.
 */
package app.data.dao;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.warning.SystemWarning;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.LedgerLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The system warnings list gathers a card expiring this month, an overdue transaction, an other
 * payment, a recurring payment and a recurring reminder, sorted by date; the overdue one is type 3.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemWarningsTest {

    @Test
    public void warningsOfEveryKindComeSortedByDate() {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new EvvanorDbHelper(ctx).getWritableDatabase();
        String overdue = day(-5, "yyyy-MM-dd"), recurring = day(2, "yyyy-MM-dd"), other = day(3, "yyyy-MM-dd"),
                reminder = day(5, "yyyy-MM-dd");
        // Expiry at the end of this month; statement and payment days 20 or more days ahead.
        Calendar end = Calendar.getInstance();
        // getActualMaximum gives the month's real last day: 31, 30, or 28 or 29 in February.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        String expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime());
        // A bare day number from three days ago, in d pattern, used for both the statement day and
        // the payment day.
        String farDay = day(-3, "d");

        int crid = (int) db.insert("cari", null, row("crUnvan", "A Ltd", "crKisaAdi", "A", "crVergiNo", "1", "crVergiDairesi", "X"));
        // The positional arguments end with the due date and the timestamp, both set five days
        // back, so this warning sorts first.
        new TransactionDao(ctx).insertTransaction(db, 1, crid, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                "L1", "KSM00001", 100, 101, 250, 1, "vadeli", overdue, overdue + " 10:00:00");
        // The expiry is stored as this month in MM/yyyy form; the expected list holds the month's
        // last day for it.
        db.insert("bankaKart", null, row("bakAdi", "Kart", "bakSKTarihi", day(0, "MM/yyyy"), "bakHKTarihi", farDay,
                "bakOdemeTarihi", farDay));
        ContentValues dot = row("dotVade", other, "dotAciklama", "kira", "dotZaman", other);
        // Integers are put directly because row() only handles string values.
        dot.put("dotDurum", 1);
        dot.put("dotHesapKodDetay", 902);
        db.insert("digerOdemeTahsilat", null, dot);
        // Monthly every 2 months, so only the first date falls in the 30-day window.
        ContentValues doz = row("dozAdi", "Aidat", "dozAciklama", "a", "dozTarihBasla", recurring, "dozZaman", recurring);
        doz.put("dozTurSiklik", 2);
        doz.put("dozAy", 2);
        db.insert("duzenliOdemeTahsilat", null, doz);
        ContentValues duz = row("duzAdi", "Sigorta", "duzAciklama", "s", "duzTarih", reminder, "duzZaman", reminder);
        duz.put("duzTur", 2);
        duz.put("duzAy", 2);
        db.insert("duzenliUyarilar", null, duz);
        db.close();

        // The loader runs after db.close() above, so every insert is committed before it reads.
        ArrayList<SystemWarning> warnings = new LedgerLoader(ctx).loadLedger();

        // One date per source; a missing or extra warning changes the list size and fails the
        // equality check.
        List<String> expected = new ArrayList<>(Arrays.asList(overdue, recurring, other, reminder, expiry));
        // Sorting yyyy-MM-dd strings orders them by date, and the loader's output must match that
        // order.
        Collections.sort(expected);
        List<String> dates = new ArrayList<>();
        for (SystemWarning w : warnings) dates.add(w.date);
        assertEquals(expected, dates);
        assertEquals(3, warnings.get(0).type);
    }

    /**
     * Shifts today by offset days, rolling over months and years as Calendar does, and formats
     * with Locale.US so the digits stay ASCII.
     */
    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    private static ContentValues row(String... pairs) {
        ContentValues values = new ContentValues();
        // Reads the arguments as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        return values;
    }
}
