/*
 * Reads and inserts rows of the cariGrup account group table. Each method opens the helper's
 * database itself and closes it in a finally block, so every call stands alone. Groups come back
 * as BillSummary objects carrying the group id in count and the group name in label.
 */
package app.account.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.evvanor.db.EvvanorDbHelper;
import app.data.bill.BillSummary;

import java.util.ArrayList;

/**
 * Cari Hesap Gruplarına ilişkin tablo işlemlerini icra eden sınıftır.
 */

public class AccountGroupDao {

    public EvvanorDbHelper dbHelper;
    public SQLiteDatabase database;

    public AccountGroupDao(Context context) {
        dbHelper = new EvvanorDbHelper(context);
    }

    public final void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    public final void closeDatabase() {
        dbHelper.close();
        database.close();
    }

    /**
     * Cari Hesap gruplarını ArrayList<BillSummary> olarak geri döndürür.
     * @param groupId grup numarası; sıfırdan büyükse yalnızca o grup döndürülür
     * @return ArrayList<BillSummary>
     */
    public ArrayList<BillSummary> getAccountGroups(int groupId) {

        ArrayList<BillSummary> data = new ArrayList<BillSummary>();
        BillSummary summary;
        String sql;

        // A groupId above zero returns at most that one group; otherwise every group comes back
        // sorted by cagAdi.
        if (groupId > 0) {
            sql = "SELECT * FROM " + "cariGrup" +
                    " WHERE " + "cagid" + " = " + groupId +
                    " ORDER BY " + "cagAdi" + " LIMIT 1";
        } else {
            sql = "SELECT * FROM " + "cariGrup" + " ORDER BY " + "cagAdi";
        }

        try {
            openDatabase();
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        summary = new BillSummary();
                        // count holds the cagid value, not a tally, so callers read the group id
                        // from it.
                        summary.count = cursor.getInt(cursor.getColumnIndex("cagid"));
                        summary.label = cursor.getString(cursor.getColumnIndex("cagAdi"));
                        cursor.getString(cursor.getColumnIndex("cagAciklama"));
                        data.add(summary);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return data;
    }

    /**
     * Yeni bir cari hesap grubu ekler; yeni cagid değerini döner, boş adda 0.
     */
    public int addAccountGroup(String cagAdi, String cagAciklama) {
        // A null or empty name returns 0 before the database is opened.
        if (TextUtils.isEmpty(cagAdi)) return 0;
        long groupId = 0;
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("cagAdi", cagAdi);
            values.put("cagAciklama", cagAciklama);
            // insert returns the new row id, or -1 when SQLite rejects the row; an exception
            // leaves groupId at 0. The long is narrowed to int on return.
            groupId = database.insert("cariGrup", null, values);
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return (int) groupId;
    }

}
