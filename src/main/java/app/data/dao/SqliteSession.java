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
    public SQLiteDatabase database;

    public SqliteSession(Context context) {
        this.context = context;
        this.dbHelper = new EvvanorDbHelper(context);
    }

    /**
     * Must run before database is used; it stays null until the first open.
     */
    public final void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Calling close before open throws, because database is still null.
     */
    public final void close() {
        dbHelper.close();
        database.close();
    }
}
