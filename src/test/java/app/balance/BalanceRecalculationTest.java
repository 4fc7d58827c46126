/*
 * Checks, against a real SQLite database, that TransactionProcessor and TransactionDao keep the
 * totals of kasa, bankaHesap and cari in step with the islemler rows that carry their ids. The
 * test inserts a cash box, a current account, a bank account and a digerOdemeTahsilat row, then
 * records one inflow and one outflow and recalculates each. It then changes one row, deletes the
 * other, and reads the three totals back with assertSums after each step.
 */
package app.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.dao.CashDao;
import app.data.dao.TransactionDao;
import app.evvanor.db.EvvanorDbHelper;

/**
 * Balances of the cash box, bank account and current account follow the islemler rows that
 * carry their ids after an insert, an update and a delete; deleting the row that paid an other
 * payment unlinks it and sets it back to status 1.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceRecalculationTest {

    @Test
    public void insertUpdateDeleteRecalculateLinkedBalances() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Currency id 1 is passed straight through; no kur row is created for it.
        int ksid = new CashDao(ctx).insertCash(1, "Kasa");
        SQLiteDatabase db = new EvvanorDbHelper(ctx).getWritableDatabase();
        int crid = (int) db.insert("cari", null, row("crUnvan", "A Ltd", "crKisaAdi", "A", "crVergiNo", "1", "crVergiDairesi", "X"));
        int bahid = (int) db.insert("bankaHesap", null, row("bahAdi", "H", "bahSahip", "S", "bahSube", "S", "bahSubeKodu", "1",
                "bahNo", "1", "bahIban", "TR1", "bahSwift", "S"));
        // This other-payment row is linked to the outflow below through its isid column.
        int dotid = (int) db.insert("digerOdemeTahsilat", null, row("dotVade", "2030-01-01", "dotAciklama", "d", "dotZaman", "t"));

        TransactionDao transactions = new TransactionDao(ctx);
        TransactionProcessor processor = new TransactionProcessor(db);
        // 102 is an inflow code, 101 an outflow code (CodeGroups).
        int in = transactions.insertTransaction(db, 1, crid, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, ksid, 0, 0, 0, 0,
                "A1", "KSM00001", 100, 102, 500, 0, "tahsilat", "2030-01-01", "2030-01-01 10:00:00");
        int out = transactions.insertTransaction(db, 1, crid, 0, bahid, 0, 0, 0, 0, 0, 0, dotid, 0, 0, 0, 0, 0, 0, 0,
                "B1", "KSM00002", 100, 101, 200, 0, "odeme", "2030-01-01", "2030-01-01 11:00:00");
        // The link can only be written after the insert, because the outflow's isid exists only
        // once insertTransaction returns. The delete at the end relies on this link to reset the
        // row.
        db.execSQL("UPDATE digerOdemeTahsilat SET isid = ? WHERE dotid = ?", new Object[]{out, dotid});

        assertTrue(processor.recalculateById(in));
        assertTrue(processor.recalculateById(out));
        // The 500 inflow reaches the cash box only, and the 200 outflow reaches the bank only.
        // Both carry crid, so the current account gets 500 alacak, 200 borc and a balance of 300.
        assertSums(db, "SELECT ksToplamTahsilat, ksToplamOdeme, ksBakiye FROM kasa WHERE ksid = " + ksid, 500, 0, 500);
        assertSums(db, "SELECT bahTahsilat, bahOdeme, bahBakiye FROM bankaHesap WHERE bahid = " + bahid, 0, 200, -200);
        assertSums(db, "SELECT crToplamAlacak, crToplamBorc, crBakiye FROM cari WHERE crid = " + crid, 500, 200, 300);

        // The amount is changed with plain SQL, bypassing the DAO. Only the checked recalculation
        // below can then bring the cash box to 800 and the current account balance to 800 - 200 =
        // 600.
        db.execSQL("UPDATE islemler SET isTutar = 800 WHERE isid = " + in);
        assertTrue(processor.reCalculateByIDChecked(in));
        assertSums(db, "SELECT ksToplamTahsilat, ksToplamOdeme, ksBakiye FROM kasa WHERE ksid = " + ksid, 800, 0, 800);
        assertSums(db, "SELECT crToplamAlacak, crToplamBorc, crBakiye FROM cari WHERE crid = " + crid, 800, 200, 600);

        // Deleted by its link code, as the other-payment screens do.
        assertEquals(1, transactions.deleteTransactions(db, 0, "B1"));
        assertSums(db, "SELECT bahTahsilat, bahOdeme, bahBakiye FROM bankaHesap WHERE bahid = " + bahid, 0, 0, 0);
        assertSums(db, "SELECT crToplamAlacak, crToplamBorc, crBakiye FROM cari WHERE crid = " + crid, 800, 0, 800);
        // The constant 0 fills the third column, so the same three-column helper can check that
        // isid is cleared and dotDurum is 1.
        assertSums(db, "SELECT isid, dotDurum, 0 FROM digerOdemeTahsilat WHERE dotid = " + dotid, 0, 1, 0);
        db.close();
    }

    private static ContentValues row(String... pairs) {
        ContentValues values = new ContentValues();
        // Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        return values;
    }

    private static void assertSums(SQLiteDatabase db, String sql, double a, double b, double c) {
        Cursor cursor = db.rawQuery(sql, null);
        assertTrue(cursor.moveToFirst());
        // The SQL is the failure message, so a failing check names the table that was off. The
        // 0.001 delta absorbs double rounding.
        assertEquals(sql, a, cursor.getDouble(0), 0.001);
        assertEquals(sql, b, cursor.getDouble(1), 0.001);
        assertEquals(sql, c, cursor.getDouble(2), 0.001);
        cursor.close();
    }
}
