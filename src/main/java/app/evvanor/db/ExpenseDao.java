/*
 * Looks up expense rows in the gider table and checks whether the islemler table refers to a given
 * expense. Both methods append their numeric arguments to the SQL text, run one raw query and map
 * any rows into plain objects. A failure inside the query is printed rather than thrown, so the
 * method returns the count or list it had built up to that point.
 */
package app.evvanor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.data.cashflow.CashflowRecord;

import java.util.ArrayList;

/**
 * Reads expense rows from the EvvanorDbHelper database. Each method opens and closes its own
 * helper, so no connection is kept between calls.
 */
public class ExpenseDao {

    public Context context;

    public ExpenseDao (Context context) {
        this.context = context;
    }

    /**
     * Returns only 0 or 1, because LIMIT 1 caps the cursor at one row, so the result says whether
     * any islemler row has gidid equal to id. An id of 0 or below returns 0 without opening the
     * database.
     */
    public int countExpenses (int id) {
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        int count = 0;

        if (id > 0) {
            String query = "SELECT isid FROM islemler WHERE gidid=" + id + " LIMIT 1";

            SQLiteDatabase db = null;

            try {
                db = helper.getWritableDatabase();

                Cursor cursor = db.rawQuery(query, null);

                if (cursor.getCount() > 0) {
                    count = cursor.getCount();
                }

                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.close();
                if (db != null) db.close();
            }
        }

        return count;
    }

    public ArrayList<CashflowRecord> findExpenses (int id, int currencyId) {
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        ArrayList<CashflowRecord> expenses = new ArrayList<>();

        // A single expense by id, otherwise all expenses of the given currency
        String query = (id > 0) ?
                "SELECT g.*,k.kurAdi, k.kurSimge FROM gider AS g LEFT JOIN kur AS k ON k.kurid = g.kurid WHERE g.gidid=" + id + " LIMIT 1" :
                "SELECT g.*,k.kurAdi, k.kurSimge FROM gider AS g LEFT JOIN kur AS k ON k.kurid = g.kurid WHERE g.kurid=" + currencyId + " ORDER BY g." + "gidAdi";

        // A positive id ignores currencyId. With id 0 and currencyId 3, the second query returns
        // every gider row whose kurid is 3, sorted by gidAdi. The LEFT JOIN keeps expenses that
        // have no matching kur row and gives them null kurAdi and kurSimge.
        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    CashflowRecord item = new CashflowRecord();

                    // Fields do not follow the column names: gidid goes to flowId, kurid to
                    // periodId, gidAdi to source, gidAciklama to destination, and the joined
                    // currency name and symbol to category and memo. If a column is missing,
                    // getColumnIndex returns -1 and the getter throws, which ends the loop through
                    // the catch.
                    item.flowId = cursor.getInt(cursor.getColumnIndex("gidid"));
                    item.periodId = cursor.getInt(cursor.getColumnIndex("kurid"));

                    cursor.getInt(cursor.getColumnIndex("rsmid"));

                    item.source = cursor.getString(cursor.getColumnIndex("gidAdi"));
                    item.destination = cursor.getString(cursor.getColumnIndex("gidAciklama"));

                    item.category = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    item.memo = cursor.getString(cursor.getColumnIndex("kurSimge"));

                    item.amount = cursor.getDouble(cursor.getColumnIndex("gidTutar"));

                    expenses.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
            if (db != null) db.close();
        }

        return expenses;
    }
}
