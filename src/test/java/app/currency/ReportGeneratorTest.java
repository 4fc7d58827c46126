/*
 * Drives ReportGenerator in HTML format against a database seeded through EvvanorDbHelper. Each
 * test inserts the source row, calls a generate method, idles the main looper so posted work
 * finishes, and then reads both the written file and the raporlar table. The expected folder is
 * rebuilt here from the app's external files directory and two string resources, so a change to
 * where reports are written must be made in both places. The last test checks that an id with no
 * row leaves no file, no row and an empty folder.
 */
package app.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.evvanor.db.EvvanorDbHelper;
import com.lorrirex.muhasebe.k_evvanor.R;

/** HTML reports: the file goes into the report folder StorageFolders names and a raporlar row records it. */
@RunWith(RobolectricTestRunner.class)
public class ReportGeneratorTest {

    private Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens a separate writable connection for each insert and closes it, so the row is committed
     * before the generator opens its own connection; it returns the new rowid, or -1 if the insert
     * fails.
     */
    private long insert(String table, ContentValues values) {
        SQLiteDatabase db = new EvvanorDbHelper(app).getWritableDatabase();
        long id = db.insert(table, null, values);
        db.close();
        return id;
    }

    /**
     * Adds one kur row and returns its id; the gelir and islemler rows need that id in kurid.
     */
    private int currency() {
        ContentValues kur = new ContentValues();
        kur.put("kurKod", "TRY");
        kur.put("kurAdi", "Türk Lirası");
        kur.put("kurUlke", "Türkiye");
        kur.put("kurSimge", "₺");
        return (int) insert("kur", kur);
    }

    /**
     * The assertions read these four columns by position: 0 is the kind number checked below (3
     * for an income report, 1 for a receipt), 1 is the source record's id, 2 is the file path and
     * 3 is the folder.
     */
    private Cursor reportRows() {
        return new EvvanorDbHelper(app).getReadableDatabase().rawQuery("SELECT rapTurIslem, rapTurIslemID, rapDosyaYolu, rapDizinYolu FROM raporlar", null);
    }

    @Test
    public void incomeReportIsWrittenToTheReportFolderWithARaporlarRow() throws Exception {
        ContentValues gelir = new ContentValues();
        gelir.put("kurid", currency());
        gelir.put("gelAdi", "Kira Geliri");
        gelir.put("gelAciklama", "Dükkan kirası");
        gelir.put("gelTutar", 1500.0);
        int gelid = (int) insert("gelir", gelir);

        ReportGenerator report = new ReportGenerator(app, null, "paylas");
        // Set to html so the file read back below is HTML text that can be searched for the row's
        // values.
        report.format = "html";
        report.generateReportFile(gelid, "Konu", "Mesaj", "Gelir Raporu");
        // Gives the generator up to three seconds of main-looper time to finish its posted steps
        // before filePath and the table are read.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        // The expected folder is the external files directory, then the txtKlasorAna folder, then
        // the txtKlasorRapor folder inside it.
        String folder = new File(new File(app.getExternalFilesDir(null), app.getString(R.string.txtKlasorAna)), app.getString(R.string.txtKlasorRapor)).getPath();
        assertEquals(folder, report.storage.reportPath);
        File file = new File(report.filePath);
        // The file must sit directly in the report folder, not in a subfolder.
        assertEquals(folder, file.getParent());
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Kira Geliri"));
        assertTrue(html.contains("Dükkan kirası"));

        Cursor rows = reportRows();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(3, rows.getInt(0));
        assertEquals(gelid, rows.getInt(1));
        assertEquals(file.getPath(), rows.getString(2));
        assertEquals(folder, rows.getString(3));
        rows.close();
    }

    @Test
    public void transactionReceiptShowsTheReceiptAndIsRecorded() throws Exception {
        ContentValues islem = new ContentValues();
        islem.put("kurid", currency());
        islem.put("isBaglantiKodu", "B1");
        islem.put("isMakbuzKodu", "KSM00007");
        islem.put("isHesapKodu", 100);
        islem.put("isHesapKoduDetay", 101);
        islem.put("isTutar", 250.0);
        islem.put("isAciklama", "Tahsilat açıklaması");
        islem.put("isVadeTarihi", "2026-12-14");
        islem.put("isZaman", "2026-12-14 10:00:00");
        int isid = (int) insert("islemler", islem);

        ReportGenerator report = new ReportGenerator(app, null, "paylas");
        report.format = "html";
        // The receipt is built from the islemler id; its receipt code and description must appear
        // in the HTML.
        report.buildPaymentReport(isid, "Makbuz", "Konu", "Mesaj");
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        String html = new String(Files.readAllBytes(new File(report.filePath).toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("KSM00007"));
        assertTrue(html.contains("Tahsilat açıklaması"));
        Cursor rows = reportRows();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // The kind number 1 separates a receipt row from the income report's 3 above.
        assertEquals(1, rows.getInt(0));
        assertEquals(isid, rows.getInt(1));
        rows.close();
    }

    @Test
    public void missingRecordWritesNoFileAndNoRow() {
        ReportGenerator report = new ReportGenerator(app, null, "paylas");
        report.format = "html";
        // No gelir row has id 42 in the fresh database, so the generator has no record to report
        // on.
        report.generateReportFile(42, "Konu", "Mesaj", "Gelir Raporu");
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        // filePath stays null when no record is found, and the raporlar table stays empty.
        assertEquals(null, report.filePath);
        Cursor rows = reportRows();
        assertEquals(0, rows.getCount());
        rows.close();
        File folder = new File(report.storage.reportPath);
        String[] files = folder.list();
        // Passes both when the folder was never created, where list() returns null, and when it
        // exists but is empty.
        assertFalse(files != null && files.length > 0);
    }
}
