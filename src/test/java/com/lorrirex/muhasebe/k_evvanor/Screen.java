/*
 * Static helpers that drive the app's pages under Robolectric as a user would, and read back what
 * those pages show. A test starts the providers first and then builds a page. After that it
 * alternates between moving the main looper forward with wait and reading views through texts,
 * onScreen or dialog; startToHome chains these steps into the whole first-run path. Other helpers
 * seed quota settings, read database rows with raw SQL and clear FileProvider's static root cache.
 * No instance state is kept: all shared state lives in Robolectric's looper and shadows and in the
 * app database.
 */
package com.lorrirex.muhasebe.k_evvanor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.database.Cursor;


import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAnasayfa;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSplash;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.evvanor.db.EvvanorDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.startup.InitializationProvider;
import com.google.firebase.provider.FirebaseInitProvider;

/** Test support: starts what Android starts for the app, and reads a screen as a user sees it. */
public final class Screen {

    private Screen() {
    }

    /** Android creates the manifest's providers before any page; Robolectric leaves that to the caller. */
    public static void startProviders() {
        // Both providers are set up before any activity is built, so code in a page's onCreate
        // already finds what they initialise.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.lorrirex.muhasebe.k_evvanor.androidx-startup");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lorrirex.muhasebe.k_evvanor.firebaseinitprovider");
    }

    /** Lets the main looper run what is due within the given milliseconds. */
    public static void wait(int millis) {
        // The paused main looper runs nothing by itself. This call moves the fake clock forward by
        // millis and runs every message due by then. For example, a message posted with a 1500 ms
        // delay runs after wait(2000) but not after wait(1000).
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The visible texts of a page, one line each: "button: ...", "field: ..." or "text: ...". */
    public static List<String> texts(View root) {
        // Lines follow a depth-first walk of the view tree. A view that is hidden or gone drops
        // its whole subtree.
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        return lines;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the view with this id, or null when it is not on screen at its full height or has no size. */
    public static String onScreen(Activity page, int id) {
        // The id must be in this page's view tree, since onScreen reads the view it finds.
        return onScreen(page.findViewById(id));
    }

    /** Scrolls the nearest scroll view around v so that v's top is at its top, as a user's finger does. */
    public static void scrollTo(View v) {
        // top adds up the offsets of v and its ancestors, up to the direct child of the scroll
        // view, which gives v's position in the scrolled content. For example, a button at top 400
        // inside a LinearLayout at top 0 inside a ScrollView scrolls to 400.
        int top = 0;
        for (; v.getParent() instanceof View; v = (View) v.getParent()) {
            top += v.getTop();
            // Only the nearest scroll ancestor moves; a view with no scroll ancestor is left as it
            // is.
            if (v.getParent() instanceof android.widget.ScrollView || v.getParent() instanceof androidx.core.widget.NestedScrollView) {
                ((View) v.getParent()).scrollTo(0, top);
                return;
            }
        }
    }

    public static String onScreen(View v) {
        // The short wait lets a pending scroll or layout pass run before positions are read.
        wait(100);
        android.graphics.Rect seen = new android.graphics.Rect();
        // getGlobalVisibleRect is false when no part of v shows, and comparing heights also
        // rejects a partly clipped view. For example, a 48-pixel button with 20 pixels below the
        // scroll edge has a visible height of 28, so the result is null.
        boolean whole = v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight();
        // isShown is false when v or any ancestor is not visible, so a visible button inside a
        // gone container also gives null.
        return v.isShown() && whole && v.getWidth() > 0 && v.getHeight() > 0 ? texts(v).toString() : null;
    }

    /** The dialog on top, or null. */
    public static Dialog dialog() {
        // ShadowDialog keeps only the most recently created dialog. Once that one is dismissed,
        // this returns null even if an older dialog is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The forward buttons of the first-run setup pages, in the order a new user meets them. */
    private static final int[] FORWARD = {R.id.btnFrgHizliYapAnaDevam, R.id.btnFrgHizliYapKurDevam, R.id.btnFrgHizliYapDigerDevam};

    /**
     * Starts the launcher as Android does and goes on as a new user would: accepts what a dialog
     * asks, presses each setup page's forward button and follows every page the app opens, until
     * the home page shows. Prints each screen to out, when out is not null.
     */
    public static Activity startToHome(PrintStream out) {
        startProviders();
        Activity page = Robolectric.buildActivity(SayfaSplash.class).setup().get();
        Dialog seen = null;
        // The loop runs at most 20 steps. Each step waits, then handles the top dialog, otherwise
        // a newly started page, otherwise one forward button. If home is never reached, the loop
        // still ends and the last page is printed and returned.
        for (int step = 0, busy = 0; step < 20 && !(page instanceof SayfaAnasayfa); step++) {
            wait(2000);
            Dialog d = dialog();
            if (d != null) {
                // seen keeps a dialog from being printed again on each pass while a progress
                // dialog is waited on.
                if (d != seen) print(out, "dialog", texts(d.getWindow().getDecorView()));
                seen = d;
                View ok = d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
                // A showing confirm button means the dialog asks the user something; pressing it
                // gives the yes a new user gives.
                if (ok.isShown()) {
                    ok.performClick();
                } else if (busy++ < 1200) {
                    // A progress dialog: the app works in the background (real threads); wait for it.
                    step--;
                    try {
                        // A real sleep is needed because idling the looper does not move forward
                        // threads the app started itself.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                // A dialog always ends the pass, so the page behind it is not read or pressed
                // while the dialog shows.
                continue;
            }
            // getNextStartedActivity removes the intent it returns, so each started page is
            // followed only once.
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null) {
                print(out, page.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName(), null);
                page = open(next);
                continue;
            }
            print(out, page.getClass().getSimpleName(), texts(page));
            // Only the first shown button in FORWARD order is pressed in a pass. A page with none
            // shown is simply read again on the next pass.
            for (int id : FORWARD) {
                View b = page.findViewById(id);
                if (b != null && b.isShown()) {
                    print(out, "press " + ((TextView) b).getText(), null);
                    b.performClick();
                    break;
                }
            }
        }
        // A last wait lets the home page load its data before it is printed.
        wait(2000);
        print(out, page.getClass().getSimpleName(), texts(page));
        return page;
    }

    /** Builds the page an intent names, with that intent, and takes it to the resumed state. */
    public static Activity open(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the named class is not an Activity; a
            // class that cannot be found ends in IllegalStateException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the intent lets the page read its extras through getIntent.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * FileProvider caches its roots in a static map; Robolectric keeps it from one test to the next
     * while each test gets new folders. A new process starts with it empty: so does this.
     */
    public static void forgetFileProviderRoots() {
        try {
            // The private static field is looked up by name; if it is not found, the test stops
            // with IllegalStateException. Call this before the test's first FileProvider use.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the innermost clickable view (e.g. a list row) that shows the given text; false if none. */
    public static boolean clickRow(View root, String text) {
        View hit = null;
        // An explicit stack walks the tree. Each view is popped before its children are pushed, so
        // a matching child later overwrites a matching parent in hit.
        List<View> stack = new ArrayList<>();
        stack.add(root);
        while (!stack.isEmpty()) {
            View v = stack.remove(stack.size() - 1);
            if (v.getVisibility() != View.VISIBLE) continue;
            // texts(v) takes in every descendant's text, so a clickable row matches when any text
            // inside it contains the given text as a substring.
            if (v.hasOnClickListeners() && texts(v).toString().contains(text)) hit = v;
            // Children are pushed in order and popped in reverse. Among matching rows at the same
            // depth, the first in layout order is visited last, and that is the one clicked.
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) stack.add(((ViewGroup) v).getChildAt(i));
        }
        if (hit != null) hit.performClick();
        return hit != null;
    }

    private static void print(PrintStream out, String title, List<String> lines) {
        // A null stream turns printing off; this is how tests run startToHome silently.
        if (out == null) return;
        out.println("== " + title);
        if (lines != null) for (String l : lines) out.println("   " + l);
    }

    /** Gives the app this many records in both quota stores (ayarlar and preferences), none used. */
    public static void grantTokens(int total) {
        // Both stores get the same numbers, total first and then used set to 0. For example,
        // grantTokens(5) leaves 5 total and 0 used in ayarlar and in preferences.
        Context context = RuntimeEnvironment.getApplication();
        new AyarDao(context).insertSetting("kayit_hakki_toplam", "" + total);
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiToplam), total);
        new AyarDao(context).insertSetting("kayit_hakki_kullanilan", "0");
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiKullanilan), 0);
    }

    /** The rows a query returns, columns joined by "|", each row ended by ";". */
    public static String query(String sql) {
        EvvanorDbHelper helper = new EvvanorDbHelper(RuntimeEnvironment.getApplication());
        Cursor c = helper.getReadableDatabase().rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            // getString turns numbers into text, and a SQL NULL is appended as the word null. For
            // example, rows (1, 'a') and (2, NULL) give "1|a;2|null;", and no rows give "".
            for (int i = 0; i < c.getColumnCount(); i++) rows.append(i > 0 ? "|" : "").append(c.getString(i));
            rows.append(";");
        }
        // Cursor and helper are closed on every call, so repeated queries leave nothing open.
        c.close();
        helper.close();
        return rows.toString();
    }

    /** Presses the confirm button of the dialog on top. */
    public static void confirm() {
        // A dialog must be showing. The wait afterwards lets whatever the click starts run to
        // completion.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        wait(1000);
    }

    private static void collect(View v, List<String> lines) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Button and EditText both extend TextView, so they are tested first and "text" is the
            // fallback.
            String kind = v instanceof Button ? "button" : v instanceof EditText ? "field" : "text";
            // Empty texts, such as a blank field, add no line.
            if (t != null && t.length() > 0) lines.add(kind + ": " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), lines);
        }
    }
}
