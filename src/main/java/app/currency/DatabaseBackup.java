/*
 * Copies the app's database file into and out of other storage locations with file channels and
 * reports each step through an ExtendedSyncCallbacks. The constructor builds StorageFolders and
 * starts polling storage.foldersReady, which drives storageReady. importDatabase, backupDatabase
 * and restoreDatabase each retry every 300 ms until storageReady is true; they then send
 * onExtendedStart, check the extension and paths, copy with transferFrom, confirm the target
 * exists and report the result. retryCount and storageReady are shared by all of these, and each
 * Handler is created on the calling thread, whose looper then runs the delayed retries and
 * callbacks.
 */
package app.currency;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.evvanor.db.TokenManager;
import app.ui.callbacks.ExtendedSyncCallbacks;
import app.serial.ContentHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DatabaseBackup {
    /**
     * Supplies the timestamp and the slug used to name backups.
     */
    public CommonUtils reportHelper = new CommonUtils();
    /**
     * Assigned only by checkStorageReady; each operation polls it before touching any file.
     */
    public boolean storageReady = false;
    /**
     * Shared by all three operations and by the stop test in checkStorageReady, so the five-retry
     * budget counts every retry made on this instance, whichever operation made it.
     */
    public int retryCount = 0;
    public Context context;
    /**
     * Provides foldersReady, the live database path through getDatabasePath, and the backup
     * directory databasePath.
     */
    public StorageFolders storage;
    public ExtendedSyncCallbacks callback;

    /**
     * DatabaseBackup kurucusu - veritabanı yedekleme sınıfını başlatır
     * @param context uygulama bağlamı
     * @param callback geri çağrı arayüzü
     */
    public DatabaseBackup(Context context, ExtendedSyncCallbacks callback) {
        this.context = context;
        this.callback = callback;
        this.storage = new StorageFolders(context);
        // Polling starts here, so an operation called right after construction may find
        // storageReady false and fall into its own 300 ms retry loop.
        checkStorageReady();
    }

    /**
     * Depolama alanının hazır olup olmadığını kontrol eder ve 200ms arayla tekrar dener
     */
    public final void checkStorageReady() {
        // retryCount is not incremented here; while folders stay unready this re-posts itself
        // every 200 ms until the delayed import, backup or restore retries raise retryCount to 5.
        if (!storage.foldersReady) {
            // The no-argument Handler binds to the calling thread's looper, so the constructor
            // must run on a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each poll resets storageReady to false; only the else branch of a later poll
                    // sets it to true, once storage.foldersReady is set.
                    storageReady = false;
                    if (retryCount < 5) {
                        checkStorageReady();
                    }
                }
            }, 200);
        } else {
            storageReady = true;
        }
    }

    /**
     * Veritabanını içe aktarır, belirtilen URI'den veritabanı dosyasını okur ve kopyalar
     * @param uri içe aktarılacak veritabanı dosyasının URI'si
     */
    public void importDatabase(final Uri uri) {
        // Starting from retryCount 0 with storage never ready, retries run at 300 ms intervals;
        // the sixth delayed run finds retryCount at 5 and reports failure about 1.8 s after the
        // call.
        if (!storageReady) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // retryCount counts these retries, so the failure branch below is reached
                    // after five of them.
                    if (retryCount++ < 5) {
                        importDatabase(uri);
                    } else {
                        if (callback != null) {
                            callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                        }
                    }
                }
            }, 300);
            return;
        }
        if (callback != null) {
            // onExtendedStart is sent only after storage is ready, so a call that ends in the
            // retry failure above never gets a start notice.
            callback.onExtendedStart(context.getResources().getString(R.string.msjDosyaOlusturuluyor));
        }
        String yol = null;
        // Document URIs are resolved per provider authority, other content URIs through the media
        // collections, and file URIs by their path. Any case that matches none of these leaves yol
        // null, and the extension check below turns that into a failure.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                // For a document id like "primary:Download/data.db", split gives "primary" and
                // "Download/data.db", and the path becomes the external storage directory plus
                // "/Download/data.db". Other volumes leave yol null. The id must contain ':'
                // because split[1] is read.
                String[] split = docId.split(":");
                String t = split[0];
                if ("primary".equalsIgnoreCase(t)) {
                    yol = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id is parsed as a number; a non-numeric id leaves yol null.
                try {
                    // The numeric id is appended to the public downloads content URI, and the file
                    // path is read from its data column through ContentHelper.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    yol = ContentHelper.getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String t = split[0];
                Uri contentUri = null;
                // Only image, video and audio ids select a collection; any other type keeps
                // contentUri null for the lookup.
                if ("image".equals(t)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(t)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(t)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The part after ':' is bound as the row _id in the selection.
                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};
                yol = ContentHelper.getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // A plain content URI that is not a document URI is still split as if it had a
                // "type:id" document id; when it has none, yol stays null.
                try {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    String t = split[0];
                    Uri contentUri = null;
                    if ("image".equals(t)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(t)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(t)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    String selection = "_id=?";
                    String[] selectionArgs = new String[]{split[1]};
                    yol = ContentHelper.getDataColumn(context, contentUri, selection, selectionArgs);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            } else {
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    // A file URI already carries the filesystem path.
                    yol = uri.getPath();
                }
            }
        }
        // Yol çözülemediyse veya uzantı yoksa dosya geçersiz sayılır
        String eki = yol == null || yol.lastIndexOf(".") < 0 ? "" : yol.substring(yol.lastIndexOf("."));
        // The comparison uses the last dot only and is case-sensitive: "data.db" passes, while
        // "data.DB" and "data.db.bak" fail.
        if (!eki.equals(".db")) {
            if (callback != null) {
                callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
            }
            return;
        }
        try {
            // The live database path is looked up by name; an empty result ends the import before
            // any file is opened.
            String dbPath = storage.getDatabasePath("k_evvanor");
            if (TextUtils.isEmpty(dbPath)) {
                if (callback != null) {
                    callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                }
                return;
            }
            File dbYolu = new File(dbPath);
            File file = new File(yol);
            // Opening the output stream truncates the live database, then transferFrom writes
            // source.size() bytes of the chosen file into it from position 0.
            FileChannel source = new FileInputStream(file).getChannel();
            FileChannel destination = new FileOutputStream(dbYolu).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            // FileOutputStream creates the target, so this branch is reached only if the file is
            // gone after the copy.
            if (!dbYolu.exists()) {
                if (callback != null) {
                    callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                }
                return;
            }
            if (callback != null) {
                // On success the callback receives four empty strings through onExtendedError, and
                // two seconds later onExtendedRecord delivers the restart message. Both happen
                // only when a callback was given.
                callback.onExtendedError("", "", "", "");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        callback.onExtendedRecord(context.getResources().getString(R.string.msjUygulamayiYenidenBaslat));
                    }
                }, 2000);
            }
        } catch (Exception ex) {
            // Exceptions are printed and reported to the callback as a failure.
            ex.printStackTrace();
            if (callback != null) {
                callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
            }
        }
    }

    /**
     * Veritabanını yedekler, mevcut veritabanını başka bir konuma kopyalar
     */
    public void backupDatabase() {
        if (!storageReady) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (retryCount++ < 5) {
                        backupDatabase();
                    } else {
                        if (callback != null) {
                            callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                        }
                    }
                }
            }, 300);
            return;
        }
        if (callback != null) {
            callback.onExtendedStart(context.getResources().getString(R.string.msjDosyaOlusturuluyor));
        }
        try {
            // The name joins two resource strings and the current timestamp with hyphens, and
            // toSlug then reshapes it. The slug plus ".db" becomes the file name, so two backups
            // get separate files only when their timestamps differ.
            String isim = context.getResources().getString(R.string.txtYedek) + "-" +
                    context.getResources().getString(R.string.txtVeritabani) + "-" +
                    reportHelper.getDateTimeOffset(0, 0, "");
            isim = reportHelper.toSlug(isim);
            String dosyaAdi = isim + ".db";
            String dbYolu = storage.getDatabasePath(
                    "k_evvanor");
            if (TextUtils.isEmpty(dbYolu)) {
                if (callback != null) {
                    callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                }
                return;
            }
            // Logs the name, the file name and the live path at error level.
            Log.e("K-Analizör", "veritabaniYedekle: adı -> " + isim + ", dosyaAdı -> " +
                    dosyaAdi + ", dbYolu -> " + dbYolu);
            File dbFile = new File(dbYolu);
            // The copy is written into the storage.databasePath directory, while the source comes
            // from getDatabasePath; these are two separate members of StorageFolders.
            File yedekFile = new File(storage.databasePath, dosyaAdi);
            // A missing live database reports msjDosyaBulunamadi instead of the generic failure
            // message.
            if (!dbFile.exists()) {
                if (callback != null) {
                    callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaBulunamadi));
                }
                return;
            }
            FileChannel source = new FileInputStream(dbFile).getChannel();
            FileChannel destination = new FileOutputStream(yedekFile).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            if (!yedekFile.exists()) {
                if (callback != null) {
                    callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                }
                return;
            }
            // The record stores the slug, the file name, the full path, the directory, and a
            // timestamp from a second getDateTimeOffset call made with "en".
            new TokenManager(context).addBackupRecord(isim, dosyaAdi,
                    storage.databasePath + "/" + dosyaAdi, storage.databasePath,
                    reportHelper.getDateTimeOffset(0, 0, "en"));
            if (callback != null) {
                // The result callback fires after the backup record is stored.
                callback.onExtendedError(isim, dosyaAdi, storage.databasePath +
                        "/" + dosyaAdi, storage.databasePath, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
            }
        }
    }

    /**
     * Geri yükleme işlemi, yedeklenmiş veritabanını mevcut veritabanına kopyalar
     * @param isim yedek adı
     * @param dosyaAdi yedek dosya adı
     * @param dosyaYolu yedek dosyasının yolu
     * @param dizinYolu yedek dizininin yolu
     */
    public void restoreDatabase(final String isim, final String dosyaAdi, final String dosyaYolu, final String dizinYolu) {
        // retryCount is shared, so retries spent by earlier operations shorten this call's budget.
        if (!storageReady) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (retryCount++ < 5) {
                        restoreDatabase(isim, dosyaAdi, dosyaYolu, dizinYolu);
                    } else {
                        if (callback != null) {
                            callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                        }
                    }
                }
            }, 300);
            return;
        }
        if (callback != null) {
            callback.onExtendedStart(context.getResources().getString(R.string.msjDosyaOlusturuluyor));
        }
        Log.e("K-Analizör", "veritabaniGeriYukle: adı -> " + isim +
                ", dosyaAdı -> " + dosyaAdi + ", dosyaYolu -> " + dosyaYolu + ", dizinYolu -> " + dizinYolu);
        try {
            // A path without a dot makes lastIndexOf return -1 and substring throw, which lands in
            // the catch and is reported as a failure.
            String eki = dosyaYolu.substring(dosyaYolu.lastIndexOf("."));
            // Only ".db" passes, compared case-sensitively; a null dosyaYolu also throws above and
            // is reported through the catch.
            if (!eki.equals(".db")) {
                if (callback != null) {
                    callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                }
                return;
            }
            String dbYolu = storage.getDatabasePath("k_evvanor");
            if (TextUtils.isEmpty(dbYolu)) {
                if (callback != null) {
                    callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                }
                return;
            }
            File dbFile = new File(dbYolu);
            File yedekFile = new File(dosyaYolu);
            // Both files must already exist, the backup as the source and the live database as the
            // file to overwrite; if either is missing, the result is msjDosyaBulunamadi.
            if (!yedekFile.exists() || !dbFile.exists()) {
                if (callback != null) {
                    callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaBulunamadi));
                }
                return;
            }
            FileChannel source = new FileInputStream(yedekFile).getChannel();
            // The live database is truncated and rewritten in place with the backup's bytes.
            FileChannel destination = new FileOutputStream(dbFile).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            if (!dbFile.exists()) {
                if (callback != null) {
                    callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
                }
                return;
            }
            if (callback != null) {
                // On success onExtendedError echoes the four arguments back, and the restart
                // message follows two seconds later.
                callback.onExtendedError(isim, dosyaAdi, dosyaYolu, dizinYolu);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        callback.onExtendedRecord(context.getResources().getString(R.string.msjUygulamayiYenidenBaslat));
                    }
                }, 2000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onExtendedEnd(context.getResources().getString(R.string.msjDosyaOlusturmaBasarisiz));
            }
        }
    }
}
