package com.lorrirex.muhasebe.k_evvanor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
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
        Robolectric.setupContentProvider(InitializationProvider.class, "com.lorrirex.muhasebe.k_evvanor.androidx-startup");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lorrirex.muhasebe.k_evvanor.firebaseinitprovider");
    }

    /** Lets the main looper run what is due within the given milliseconds. */
    public static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The visible texts of a page, one line each: "button: ...", "field: ..." or "text: ...". */
    public static List<String> texts(View root) {
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        return lines;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The dialog on top, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static void collect(View v, List<String> lines) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            String kind = v instanceof Button ? "button" : v instanceof EditText ? "field" : "text";
            if (t != null && t.length() > 0) lines.add(kind + ": " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), lines);
        }
    }
}
