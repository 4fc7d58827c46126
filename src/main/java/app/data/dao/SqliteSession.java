package app.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.evvanor.db.EvvanorDbHelper;

/**
 * Açık veritabanı bağlantısını ve veritabanı yardımcısını bir arada tutar.
 */
public class SqliteSession {

    public final Context context;
    public final EvvanorDbHelper dbHelper;
    public SQLiteDatabase db;

    public SqliteSession(Context context) {
        this.context = context;
        this.dbHelper = new EvvanorDbHelper(context);
    }

    /**
     * Must run before db is used; db stays null until the first open.
     */
    public final void open() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Calling close before open throws, because db is still null.
     */
    public final void close() {
        dbHelper.close();
        db.close();
    }
}
