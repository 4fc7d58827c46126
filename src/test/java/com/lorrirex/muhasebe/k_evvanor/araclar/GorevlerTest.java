/*
 * Runs the Gorevler background worker directly against seeded settings and checks what it
 * produces: posted notifications and written backups. seed stores the warning and backup settings
 * with every time set to the current clock time. It also adds one other-payment row that fell due
 * two days ago. runJob builds the worker through WorkManager's default factory, with executors
 * that run on the calling thread, and calls doWork synchronously.
 */
package com.lorrirex.muhasebe.k_evvanor.araclar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;


import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.currency.CommonUtils;
import app.data.dao.AyarDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.data.invoice.InvoiceLine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GorevlerTest {

    /**
     * Robolectric gives each test a new application, so the database and notifications start empty
     * in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Saves the warning settings as the settings page does and enters one overdue other payment. */
    private void seed(String status, String backup) {
        // Every configured warning and backup time equals the moment the job runs.
        String now = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        AyarDao ayarlar = new AyarDao(context);
        ayarlar.insertSetting("sistem_uyari_durumu", status);
        ayarlar.insertSetting("sistem_uyari_ilk", now);
        ayarlar.insertSetting("sistem_uyari_ikinci", now);
        ayarlar.insertSetting("sistem_uyari_son", now);
        ayarlar.insertSetting("veritabani_yedek_durum_otomatik", backup);
        ayarlar.insertSetting("veritabani_yedek_saati", now);
        ContentValues dot = new ContentValues();
        dot.put("dotHesapKodDetay", 901);
        // A due date two days back makes the payment overdue when the job runs.
        dot.put("dotVade", new CommonUtils().getDateByOffset(-2, "en"));
        dot.put("dotTutar", 150.0);
        dot.put("dotAciklama", "Kira");
        dot.put("dotZaman", new CommonUtils().getDateTimeOffset(0, 0, "en"));
        dot.put("dotDurum", 1);
        new EvvanorDbHelper(context).getWritableDatabase().insert("digerOdemeTahsilat", null, dot);
    }

    /** Creates the worker the way WorkManager does (by class name through its factory) and runs it. */
    private ListenableWorker.Result runJob() {
        // A direct executor runs each submitted task at once on the test thread, so nothing is
        // still running elsewhere when doWork returns.
        Executor direct = Runnable::run;
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.singletonList("Gorev"),
                new WorkerParameters.RuntimeExtras(), 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // With the default factory, the worker is built by class name through reflection, as
        // WorkManager itself builds it, so the worker's constructor is exercised too.
        Gorevler job = (Gorevler) WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(context, Gorevler.class.getName(), params);
        // Calling doWork directly leaves out WorkManager's scheduling and constraints.
        return job.doWork();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void warningTimeNowPostsTheDueWarningsOnTheSystemWarningChannel() {
        seed("1", "0");
        assertEquals(ListenableWorker.Result.success(), runJob());
        List<Notification> notes = posted();
        assertTrue(notes.size() > 0);
        assertEquals("SISTEMUYARI", notes.get(0).getChannelId());
        // The single seeded overdue payment is expected to appear as a 1 in the first
        // notification's text.
        assertTrue(String.valueOf(notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)).contains("1"));
    }

    @Test
    public void warningsTurnedOffInSettingsPostNothing() {
        // With the warning status "0", the same overdue payment posts nothing.
        seed("0", "0");
        runJob();
        assertEquals(0, posted().size());
    }

    @Test
    public void automaticBackupAtItsTimeWritesFileAndRow() {
        // Backups write files to external storage, so both storage permissions are granted before
        // the job runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seed("0", "1");
        runJob();
        // The backup row's quantity field holds the written file's path, which is then checked on
        // the file system.
        List<InvoiceLine> backups = new TokenManager(context).getBackups(0, 20);
        assertEquals(1, backups.size());
        assertTrue(new File(backups.get(0).quantity).exists());
    }
}
