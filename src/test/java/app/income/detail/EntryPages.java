/*
 * Shared helpers that the income pages tests call statically. setUp brings a new user to the home
 * screen through Screen and seeds the database. It also sets ctx, which every other helper reads,
 * so setUp must run first. The UI helpers act on the views of a given activity and then let work
 * posted by the action run. The database helpers open a new EvvanorDbHelper on each call, run raw
 * SQL, and return a row count, the first column of the first row, or a new row id.
 */
package app.income.detail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.robolectric.RuntimeEnvironment;

import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.EvvanorDbHelper;

/** Test support for the income and expense pages: a set-up user, clicks, fields, dialogs, the database. */
public final class EntryPages {

    /** The application of the running test (set by setUp). */
    public static Context ctx;

    private EntryPages() {
    }

    /** Walks a new user through the setup; makes sure two currencies exist (the setup loads them in the background). */
    public static void setUp() {
        // Set before anything else because count, insert and every later helper use ctx; a helper
        // called before setUp gets a null context.
        ctx = RuntimeEnvironment.getApplication();
        Screen.startToHome(null);
        // Both rows are inserted whenever fewer than two exist; with two or more present nothing
        // is added.
        if (count("SELECT kurid FROM kur") < 2) {
            long tl = insert("kur", "kurKod", "TRY", "kurAdi", "Türk Lirası", "kurUlke", "TR", "kurSimge", "₺");
            insert("kur", "kurKod", "EUR", "kurAdi", "Euro", "kurUlke", "DE", "kurSimge", "€");
            // The new TRY row's id becomes varsayilan_kur_id only when that setting is empty, so a
            // value the setup already wrote is kept.
            if (new LicenseQuotaDao(ctx).getSettingValue("varsayilan_kur_id").isEmpty())
                insert("ayarlar", "ayAdi", "varsayilan_kur_id", "ayAciklama", "" + tl);
        }
        // Both storage permissions are granted so page code that checks them finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Marks every record right as used, as if the user had spent them all. */
    public static void spendAllTokens() {
        LicenseQuotaDao q = new LicenseQuotaDao(ctx);
        String total = q.getSettingValue("kayit_hakki_toplam");
        // The used count is set equal to the total in the settings table, and the same number goes
        // to the shared preferences key, so both stores agree; parseInt throws if the total is not
        // a whole number.
        q.updateSetting(q.getSettingId("kayit_hakki_kullanilan"), total);
        ctx.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).edit()
                .putInt(ctx.getString(R.string.shKayitSayisiKullanilan), Integer.parseInt(total)).commit();
    }

    public static void click(Activity a, int id) {
        // performClick runs the listener at once; the wait then gives work it posted, such as a
        // dialog or fragment change, time to run before the test looks.
        a.findViewById(id).performClick();
        Screen.wait(1500);
    }

    /**
     * Sets the text directly, with no focus or key events, so only text watchers see the change.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The texts of the dialog on top ("" when none). */
    public static String dialogText() {
        Dialog d = Screen.dialog();
        // Collects every text under the dialog's decor view into one string for contains checks.
        return d == null ? "" : Screen.texts(d.getWindow().getDecorView()).toString();
    }

    /** Presses the confirm button of the dialog on top, if any. */
    public static void confirm() {
        Dialog d = Screen.dialog();
        // Looks the button up by the SweetAlert library's id, so only that library's dialogs are
        // confirmed; the wait runs even when there is no dialog.
        if (d != null) d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
    }

    /** Clicks row pos of a list, as a finger would. */
    public static void clickRow(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        // A RecyclerView gets no layout pass here, so it has no view holders until it is measured
        // and laid out; a row below the 4000-pixel height has no holder and the click throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Screen.wait(1000);
    }

    public static int count(String sql, String... args) {
        Cursor c = new EvvanorDbHelper(ctx).getReadableDatabase().rawQuery(sql, args);
        // Returns the number of rows, not a COUNT(*) value, so callers select a plain column; args
        // bind the ? placeholders in order.
        int n = c.getCount();
        c.close();
        return n;
    }

    public static String value(String sql, String... args) {
        Cursor c = new EvvanorDbHelper(ctx).getReadableDatabase().rawQuery(sql, args);
        // Null when the query returns no row.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    public static long insert(String table, Object... pairs) {
        SQLiteDatabase db = new EvvanorDbHelper(ctx).getWritableDatabase();
        ContentValues v = new ContentValues();
        // pairs alternate column name and value; every value is stored as its String.valueOf text,
        // and an odd length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return db.insert(table, null, v);
    }
}
