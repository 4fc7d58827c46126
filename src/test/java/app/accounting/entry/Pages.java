/*
 * Static helpers that drive the pages in Robolectric tests the way a user would. setUp takes a new
 * user to the home screen and grants the storage permissions. open builds an Intent with at most
 * one int extra and starts the page through Screen. click, type, choose, confirm and clickRow then
 * act on its views. The query helpers open a new EvvanorDbHelper on the test application for every
 * call and close the cursor before they return. currency and cashBox read the default currency
 * setting, so setUp, or some other code that writes that setting, must run first.
 */
package app.accounting.entry;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.robolectric.RuntimeEnvironment;

import app.data.dao.CashDao;
import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.EvvanorDbHelper;

/** Test support for the other-payment and recurring pages: a set-up user, clicks, fields, dialogs, the database. */
public final class Pages {

    /** The application of the running test (each test has its own). */
    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Private, so the class is used only through its static helpers.
     */
    private Pages() {
    }

    /** Walks a new user through the setup and grants the storage permission the receipts ask for. */
    public static void setUp() {
        Screen.startToHome(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The default currency the setup chose. */
    public static int currency() {
        // parseInt throws unless the setting holds an integer, so call this only after setUp has
        // chosen a currency.
        return Integer.parseInt(new LicenseQuotaDao(ctx()).getSettingValue("varsayilan_kur_id"));
    }

    /** A cash box in the default currency, as the cash page makes one. */
    public static int cashBox() {
        return new CashDao(ctx()).insertCash(currency(), "Kasa");
    }

    /** Marks every record right as used, as if the user had spent them all. */
    public static void spendAllTokens() {
        LicenseQuotaDao q = new LicenseQuotaDao(ctx());
        String total = q.getSettingValue("kayit_hakki_toplam");
        // The used count is set to the total in the settings table, and below in the shared
        // preference too. With a total of "50", both used values become 50 and the two stores stay
        // in step.
        q.updateSetting(q.getSettingId("kayit_hakki_kullanilan"), total);
        ctx().getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).edit()
                .putInt(ctx().getString(R.string.shKayitSayisiKullanilan), Integer.parseInt(total)).commit();
    }

    public static Activity open(Class<? extends Activity> page, String extra, int id) {
        Intent i = new Intent(ctx(), page);
        // With a null extra the page starts with no extra at all, and id is ignored.
        if (extra != null) i.putExtra(extra, id);
        Activity a = Screen.open(i);
        Screen.wait(2000);
        return a;
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screen.wait(1500);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void choose(Activity a, int spinnerId, int pos) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(pos);
        Screen.wait(500);
    }

    public static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view counts as not shown rather than throwing.
        return v != null && v.isShown();
    }

    /** The texts of the dialog on top ("" when none). */
    public static String dialogText() {
        Dialog d = Screen.dialog();
        return d == null ? "" : Screen.texts(d.getWindow().getDecorView()).toString();
    }

    /** Presses the confirm button of the dialog on top, if any. */
    public static void confirm() {
        Dialog d = Screen.dialog();
        if (d != null) d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
    }

    /** Clicks row pos of a list, as a finger would; returns the page it opens. */
    public static Intent clickRow(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        // RecyclerView creates view holders only for rows it has laid out, so an exact 1080 by
        // 4000 measure and layout is forced first. Without it findViewHolderForAdapterPosition
        // returns null and the click throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Screen.wait(1000);
        // Null if the click started no activity.
        return shadowOf(a).getNextStartedActivity();
    }

    public static int count(String sql, String... args) {
        Cursor c = new EvvanorDbHelper(ctx()).getReadableDatabase().rawQuery(sql, args);
        // Counts the rows of the result; args fill the ? placeholders in order.
        int n = c.getCount();
        c.close();
        return n;
    }

    public static String value(String sql, String... args) {
        Cursor c = new EvvanorDbHelper(ctx()).getReadableDatabase().rawQuery(sql, args);
        // Null when the query yields no row; otherwise the first column as text.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }
}
