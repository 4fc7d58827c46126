/*
 * Runs a real backup on a Robolectric application and checks both sides of it: the yedek row it
 * records, and the copied file, which is opened read-only to show it is a working SQLite database.
 */
package app.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.evvanor.db.EvvanorDbHelper;

/** Database backup: a copy of the live database goes into the database folder and a yedek row records it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseBackupTest {

    @Test
    public void backupCopiesTheDatabaseAndRecordsIt() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opening and closing a writable connection makes the helper create the database file and
        // schema, so there is something to copy.
        new EvvanorDbHelper(app).getWritableDatabase().close();

        DatabaseBackup backup = new DatabaseBackup(app, null);
        backup.backupDatabase();
        // Runs whatever the backup posted to the main looper, for up to one second, before the
        // table is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Cursor rows = new EvvanorDbHelper(app).getReadableDatabase().rawQuery("SELECT yedDosyaYolu, yedDizinYolu FROM yedek", null);
        // A fresh database holds no earlier backups, so a second row would mean the backup was
        // recorded twice.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        File copy = new File(rows.getString(0));
        // Column 0 is the copy's full path and column 1 its folder; both must point at
        // storage.databasePath.
        assertEquals(backup.storage.databasePath, rows.getString(1));
        assertEquals(backup.storage.databasePath, copy.getParent());
        assertTrue(copy.getName().endsWith(".db"));
        rows.close();
        SQLiteDatabase copied = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Finding islemler in the copy's sqlite_master shows the schema came across, not just an
        // empty file.
        Cursor tables = copied.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='islemler'", null);
        assertEquals(1, tables.getCount());
        tables.close();
        copied.close();
    }
}
