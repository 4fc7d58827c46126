/*
 * Creates a fresh database through EvvanorDbHelper and checks sqlite_master: every name in TABLES
 * must exist as a table, and the number of non-internal indexes must match a fixed count exactly.
 */
package app.evvanor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvvanorDbHelperTest {

    /**
     * Only presence is checked, so extra tables pass, but a table dropped or renamed in the schema
     * fails.
     */
    private static final String[] TABLES = {"yedekBulut", "yedek", "resimler", "raporlar", "policeDetay",
            "police", "notlar", "makbuzKodu", "logKayitlari", "kur", "kayitHakki", "kasa", "melvoMexDetay",
            "melvoMex", "islemlerResim", "islemler", "gider", "gelir", "genelDurum", "duzenliUyarilar",
            "duzenliOdemeTahsilat", "digerOdemeTahsilat", "cariPosta", "cariTelefon", "cariNot", "cariGrup",
            "cariBanka", "cariAdres", "cari", "bradevioIslem", "bradevio", "bankaKartIslem", "bankaKart",
            "bankaHesap", "banka", "ayarlar"};

    @Test
    public void freshDatabaseHasEveryTableAndIndex() {
        SQLiteDatabase db = new EvvanorDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Set<String> tables = new HashSet<>();
        int indexes = 0;
        // Leaves out SQLite's own sqlite_ entries, which also have type table or index, so they do
        // not change the count.
        try (Cursor c = db.rawQuery("SELECT type, name FROM sqlite_master WHERE name NOT LIKE 'sqlite_%'", null)) {
            while (c.moveToNext()) {
                if ("table".equals(c.getString(0))) tables.add(c.getString(1));
                else if ("index".equals(c.getString(0))) indexes++;
            }
        }
        assertTrue(tables.containsAll(Arrays.asList(TABLES)));
        // This is an exact count: adding or removing any index in the schema means updating this
        // number.
        assertEquals(48, indexes);
        db.close();
    }
}
