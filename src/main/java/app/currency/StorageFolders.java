/*
 * Picks a base directory from the Android version, the granted storage permissions and the storage
 * state, then creates a main folder with database, image, report and log subfolders under it. The
 * constructor loads the five folder names from string resources and at once runs checkStorage,
 * which may call checkStorageState and then createFolders. databasePath, reportPath and
 * foldersReady are only filled once createFolders runs, which can happen later through a delayed
 * retry. Callers reading them right after construction may therefore still see null or false.
 */
package app.currency;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.io.File;

public class StorageFolders {

    public final Context context;
    /**
     * Both flags are set by checkStorageState; checkStorage uses the external base only when both
     * are true.
     */
    public boolean externalReadable;
    public boolean externalWritable;
    public String databasePath;
    public String reportPath;

    public String mainFolderName;
    public String databaseFolderName;
    public String imageFolderName;
    public String reportFolderName;
    public String logFolderName;
    /**
     * Set by checkStorageState only after it finishes without an exception; while it is false,
     * checkStorage keeps rescheduling itself.
     */
    public boolean storageChecked = false;

    /**
     * Becomes true only when all five folders exist at the end of createFolders; nothing here sets
     * it back to false.
     */
    public boolean foldersReady = false;

    public StorageFolders(Context context) {
        this.context = context;

        this.mainFolderName = context.getResources().getString(R.string.txtKlasorAna);
        this.databaseFolderName = context.getResources().getString(R.string.txtKlasorVeritabani);
        this.imageFolderName = context.getResources().getString(R.string.txtKlasorResim);
        this.reportFolderName = context.getResources().getString(R.string.txtKlasorRapor);
        this.logFolderName = context.getResources().getString(R.string.txtKlasorLog);

        // Must run after the folder names are loaded, because createFolders builds every path from
        // them.
        checkStorage();

    }

    /**
     * Before R it does nothing unless both storage permissions are granted. Before Q and on Q itself it waits
     * for the storage state and falls back to the data directory when external storage cannot be
     * both read and written. From R on it uses the app-specific external files directory.
     */
    public final void checkStorage() {
        try {
            // Check if the READ_EXTERNAL_STORAGE permission is being granted
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Before R both permissions are required; a missing one returns without setting any
            // path, and nothing here retries or asks for the permission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            String dizinYol = "";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                checkStorageState();

                if (storageChecked == false) {
                    // storage state not known yet, try again shortly
                    Handler handler = new Handler();
                    // new Handler() binds to the current thread's Looper, so this retry only works
                    // when checkStorage runs on a Looper thread; otherwise the exception ends in
                    // the catch below. The retry repeats every 200 ms for as long as
                    // checkStorageState fails.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkStorage();
                        }
                    }, 200);
                    return;
                } else {
                    if (externalReadable && externalWritable) {
                        dizinYol = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        // The system data directory is used whenever the media is not mounted
                        // read-write, the read-only case included.
                        dizinYol = Environment.getDataDirectory().getPath();
                    }
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From R on, neither permission nor storage state is consulted and the
                // app-specific external files directory is used directly; if it came back null,
                // getPath would throw and the catch below would end the method.
                dizinYol = context.getExternalFilesDir(null).getPath();
            } else {
                // Only Q itself reaches this branch; it repeats the pre-Q steps but uses the
                // public Downloads directory as the base.
                checkStorageState();

                if (storageChecked == false) {
                    // storage state not known yet, try again shortly
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkStorage();
                        }
                    }, 200);
                    return;
                } else {
                    if (externalReadable && externalWritable) {
                        dizinYol = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                    } else {
                        dizinYol = Environment.getDataDirectory().getPath();
                    }
                }
            }

            Log.e("TAG", "dizinKontrol: dizin -> " + dizinYol);

            // An empty base skips folder creation, leaving the paths and foldersReady as they
            // were.
            if (TextUtils.isEmpty(dizinYol) == false) {
                createFolders(dizinYol);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds each folder as base/main/sub; for example, with base /sdcard, main folder M and
     * database folder D, databasePath becomes /sdcard/M/D. mkdir is tried first and mkdirs as a
     * fallback, which also creates missing parents. Only the database and report folders record a
     * path, set to an empty string when they could not be created; the image and log folders are
     * created without one.
     */
    public final void createFolders(String anaYol) {

        File dizinAna = new File(anaYol + "/" + mainFolderName);
        if (!dizinAna.exists()) {
            if (!dizinAna.mkdir()) {
                dizinAna.mkdirs();
            }
        }

        File dizinVeritabani = new File(anaYol + "/" + mainFolderName + "/" + databaseFolderName);
        if (dizinVeritabani.exists()) {
            databasePath = anaYol + "/" + mainFolderName + "/" + databaseFolderName;
        } else {
            if (dizinVeritabani.mkdir()) {
                databasePath = anaYol + "/" + mainFolderName + "/" + databaseFolderName;
            } else {
                if (dizinVeritabani.mkdirs()) {
                    databasePath = anaYol + "/" + mainFolderName + "/" + databaseFolderName;
                } else {
                    databasePath = "";
                }
            }
        }


        File dizinResimler = new File(anaYol + "/" + mainFolderName + "/" + imageFolderName);
        if (!dizinResimler.exists()) {
            if (!dizinResimler.mkdir()) {
                dizinResimler.mkdirs();
            }
        }

        File dizinRaporlar = new File(anaYol + "/" + mainFolderName + "/" + reportFolderName);
        if (dizinRaporlar.exists()) {
            reportPath = anaYol + "/" + mainFolderName + "/" + reportFolderName;
        } else {
            if (dizinRaporlar.mkdir()) {
                reportPath = anaYol + "/" + mainFolderName + "/" + reportFolderName;
            } else {
                if (dizinRaporlar.mkdirs()) {
                    reportPath = anaYol + "/" + mainFolderName + "/" + reportFolderName;
                } else {
                    reportPath = "";
                }
            }
        }

        File dizinLogs = new File(anaYol + "/" + mainFolderName + "/" + logFolderName);
        if (!dizinLogs.exists()) {
            if (!dizinLogs.mkdir()) {
                dizinLogs.mkdirs();
            }
        }

        // exists() is checked again here, so folders made on an earlier call count as well.
        if (dizinAna.exists() && dizinLogs.exists() && dizinRaporlar.exists() && dizinResimler.exists() && dizinVeritabani.exists()) {
            foldersReady = true;
        }
    }

    /**
     * Returns the app's own database file path for the given name. It returns an empty string when
     * the name is empty, when a permission is missing before R, or when the lookup fails.
     */
    public String getDatabasePath(String veritabaniAdi) {
        String dizinYol = "";
        if (TextUtils.isEmpty(veritabaniAdi)) {
            return dizinYol;
        }

        try {
            // Check if the READ_EXTERNAL_STORAGE permission is being granted
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return dizinYol;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return dizinYol;
            }

            // Resolves the name under the app's private database directory, which does not depend
            // on the external base chosen by checkStorage.
            File dizinVeritabani = context.getDatabasePath(veritabaniAdi);

            dizinYol = dizinVeritabani.getPath();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("TAG", "getDizinUygulamaDatabase: yol -> " + dizinYol);

        return dizinYol;
    }

    public final void checkStorageState() {
        try {
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                externalReadable = true;
                externalWritable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                externalReadable = true;
                externalWritable = false;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need
                //  to know is we can neither read nor write
                externalReadable = false;
                externalWritable = false;
            }

            // Reached only when no exception occurred, so storageChecked stays false after a
            // failure and checkStorage schedules another try.
            storageChecked = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
