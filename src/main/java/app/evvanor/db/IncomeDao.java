/*
 * Reads income rows from gelir, checks whether islemler refers to an income, and deletes one
 * income. The two queries append their numeric arguments to the SQL text, while the delete binds
 * its id as an argument. Errors are printed and swallowed, so the methods fall back to 0, a
 * partial or empty list, or false.
 */
package app.evvanor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.data.transfer.TransferRecord;

import java.util.ArrayList;

/**
 * Reads income rows from the EvvanorDbHelper database. Every method opens its own helper and
 * closes it before returning, so no connection is kept between calls.
 */
public class IncomeDao {

    public Context context;

    public IncomeDao (Context context) {
        this.context = context;
    }

    /**
     * The result is 0 or 1 because of LIMIT 1, and it tells whether any islemler row has gelid
     * equal to id. Ids of 0 or below return 0 without a query.
     */
    public int countIncomes (int id) {
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        int count = 0;

        if (id > 0) {
            String query = "SELECT isid FROM islemler WHERE gelid=" + id + " LIMIT 1";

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

    public ArrayList<TransferRecord> findIncomes (int id, int currencyId) {
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        ArrayList<TransferRecord> incomes = new ArrayList<>();

        // A single income by id, otherwise all incomes of the given currency
        String query = (id > 0 ) ?
                "SELECT g.*,k.kurAdi, k.kurSimge FROM gelir AS g LEFT JOIN kur AS k ON k.kurid = g.kurid WHERE g.gelid=" + id + " LIMIT 1" :
                "SELECT g.*,k.kurAdi, k.kurSimge FROM gelir AS g LEFT JOIN kur AS k ON k.kurid = g.kurid WHERE g.kurid=" + currencyId + " ORDER BY g." + "gelAdi";

        // A positive id picks one gelir row and ignores currencyId. With id 0 and currencyId 2,
        // the query returns all incomes whose kurid is 2, ordered by gelAdi. kurAdi and kurSimge
        // come back null for an income whose kurid has no kur row.
        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    TransferRecord item = new TransferRecord();

                    // Field names do not follow the columns: gelid goes to fromId, kurid to toId,
                    // gelAdi and gelAciklama to fromAccount and toAccount, and the currency name
                    // and symbol to reference and description.
                    item.fromId = cursor.getInt(cursor.getColumnIndex("gelid"));
                    item.toId = cursor.getInt(cursor.getColumnIndex("kurid"));

                    cursor.getInt(cursor.getColumnIndex("rsmid"));

                    item.fromAccount = cursor.getString(cursor.getColumnIndex("gelAdi"));
                    item.toAccount = cursor.getString(cursor.getColumnIndex("gelAciklama"));

                    item.reference = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    item.description = cursor.getString(cursor.getColumnIndex("kurSimge"));

                    item.amount = cursor.getDouble(cursor.getColumnIndex("gelTutar"));

                    incomes.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
            if (db != null) db.close();
        }

        return incomes;
    }

    /**
     * Deletes one income row from gelir; true when a row was deleted.
     */
    public boolean deleteIncome (int id) {
        // A non-positive id returns false before any helper is created.
        if (id <= 0) return false;
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        int deleted = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // delete returns the number of removed rows, so several matching rows still give true.
            // If it throws, deleted stays 0 and the result is false. islemler rows whose gelid
            // points at this income are left as they are; countIncomes reports whether any exist.
            deleted = db.delete("gelir", "gelid = ?", new String[]{"" + id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
        return deleted > 0;
    }
}
