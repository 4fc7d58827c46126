/*
 * Builds a filtered query over genelDurum joined with kur for the currency name and symbol, runs
 * it on a fresh EvvanorDbHelper, and copies each row into a LedgerEntry. The helper is created and
 * closed inside the one call, so nothing is held between calls and the only shared state is the
 * context passed in.
 */
package app.evvanor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.ledger.LedgerEntry;

import java.util.ArrayList;

/**
 * Reads the genelDurum (overall status) rows that GeneralStatusFragment writes, newest first.
 */
public class EntryRepository {

    /**
     * Handed to a new EvvanorDbHelper on every listEntries call, so it must be set before that
     * call.
     */
    public Context context;

    public EntryRepository(Context context) {
        this.context = context;
    }

    /**
     * kurid > 0 keeps one currency's rows, gedid > 0 one row; limit > 0 caps the count. Empty on an
     * error.
     */
    public ArrayList<LedgerEntry> listEntries(int kurid, int gedid, int limit) {
        ArrayList<LedgerEntry> entries = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        // WHERE 1=1 lets each optional filter be appended as an AND clause without tracking
        // whether it is the first one.
        String sql = "SELECT g.*,pb.kurAdi,pb.kurSimge FROM genelDurum AS g LEFT JOIN kur AS pb ON pb.kurid=g.kurid WHERE 1=1";
        if (kurid > 0) {
            sql += " AND g.kurid = ?";
            // Arguments are added in the same order as their placeholders, so kurid always comes
            // before gedid when both are set.
            args.add("" + kurid);
        }
        if (gedid > 0) {
            sql += " AND g.gedid = ?";
            args.add("" + gedid);
        }
        // limit is an int, so concatenating it cannot add other text, and 0 or a negative value
        // leaves out LIMIT. Example: kurid 2, gedid 0 and limit 5 give the five newest rows for
        // currency 2.
        sql += " ORDER BY g.gedZaman DESC, g.gedid DESC" + (limit > 0 ? " LIMIT " + limit : "");

        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    LedgerEntry entry = new LedgerEntry();
                    entry.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                    entry.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    entry.currencyCode = cursor.getString(cursor.getColumnIndex("kurSimge"));
                    entry.currentAccount = cursor.getDouble(cursor.getColumnIndex("gedCari"));
                    entry.cash = cursor.getDouble(cursor.getColumnIndex("gedKasa"));
                    entry.bankAccount = cursor.getDouble(cursor.getColumnIndex("gedBanka"));
                    entry.other = cursor.getDouble(cursor.getColumnIndex("gedDiger"));
                    entry.accumulation = cursor.getDouble(cursor.getColumnIndex("gedBradevio"));
                    entry.accumulationProfit = cursor.getDouble(cursor.getColumnIndex("gedBradevioKar"));
                    entry.outflow = cursor.getDouble(cursor.getColumnIndex("gedBorc"));
                    entry.inflow = cursor.getDouble(cursor.getColumnIndex("gedAlacak"));
                    entry.balance = cursor.getDouble(cursor.getColumnIndex("gedBakiye"));
                    entry.time = cursor.getString(cursor.getColumnIndex("gedZaman"));
                    entries.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the helper also closes the database it opened, on both success and failure.
            helper.close();
        }

        return entries;
    }
}
