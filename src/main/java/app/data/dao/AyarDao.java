/*
 * Reads and writes rows of the ayarlar table, looked up by ayAdi or ayid. Each data method opens
 * the writable database itself and closes it in a finally block, so callers do not call open() or
 * close() around them. Any exception is printed and turned into an empty or zero result.
 */
package app.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.evvanor.db.EvvanorDbHelper;

/**
 * Ayarlar tablosundaki ad/açıklama çiftlerini ekler, günceller ve okur.
 */
public class AyarDao {

    public EvvanorDbHelper dbHelper;
    public SQLiteDatabase db;

    public AyarDao(Context context) {
        this.dbHelper = new EvvanorDbHelper(context);
    }

    public final void open() {
        db = dbHelper.getWritableDatabase();
    }

    public final void close() {
        dbHelper.close();
        db.close();
    }

    /**
     * Returns the row ID that insert() gives for the new row, cast to int, not a row count.
     * SQLite's -1 for a rejected row passes through, while empty input or an exception yields 0.
     */
    public int insertSetting(String ayAdi, String ayAciklama) {
        if (TextUtils.isEmpty(ayAdi) || TextUtils.isEmpty(ayAciklama)) return 0;

        long affectedRows = 0;
        try {
            open();

            ContentValues contentValues = new ContentValues();
            contentValues.put("ayAdi", ayAdi);
            contentValues.put("ayAciklama", ayAciklama);
            affectedRows = db.insert("ayarlar", null, contentValues);

            contentValues.clear();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return (int) affectedRows;
    }

    /**
     * Changes only ayAciklama of the row whose ayid matches. The result is the number of rows
     * updated, so 0 means no such id, a non-positive id, empty text or an exception.
     */
    public int updateSettingValue(int ayId, String ayAciklama) {
        if (ayId <= 0 || TextUtils.isEmpty(ayAciklama)) return 0;

        int affectedRows = 0;
        try {
            open();

            ContentValues contentValues = new ContentValues();
            contentValues.put("ayAciklama", ayAciklama);
            affectedRows = db.update("ayarlar", contentValues, "ayid = ?", new String[]{ayId + ""});

            contentValues.clear();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return affectedRows;
    }

    /**
     * Returns ayAciklama from the first row whose ayAdi matches, or an empty string when the name
     * is empty, no row matches or the query fails.
     */
    public String getSettingValue(String ayAdi) {
        if (TextUtils.isEmpty(ayAdi)) return "";
        String ayAciklama = "";
        Cursor cursor;
        String query = "SELECT ayAciklama FROM ayarlar WHERE ayAdi = ? LIMIT 1";
        try {
            open();
            cursor = db.rawQuery(query, new String[]{ayAdi});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    ayAciklama = cursor.getString(cursor.getColumnIndex("ayAciklama"));
                }
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return ayAciklama;
    }

    /**
     * Uses 0 as the not-found value, which updateSettingValue also rejects because it requires a
     * positive id.
     */
    public int getSettingId(String ayAdi) {
        if (TextUtils.isEmpty(ayAdi)) return 0;
        int ayId = 0;
        Cursor cursor;
        String query = "SELECT ayid FROM ayarlar WHERE ayAdi = ? LIMIT 1";
        try {
            open();
            cursor = db.rawQuery(query, new String[]{ayAdi});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    ayId = cursor.getInt(cursor.getColumnIndex("ayid"));
                }
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return ayId;
    }
}
