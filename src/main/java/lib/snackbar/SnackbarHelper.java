/*
 * Keeps every option in a static field, so all callers share the settings and they persist from
 * one show() to the next. show() picks the parent view, builds the Snackbar, then applies colour,
 * gravity and swipe behaviour before displaying it.
 */
package lib.snackbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows one message through Material's Snackbar. It is set up through static fields: with()
 * first, then the fields, then show().
 */
public class SnackbarHelper {
    public static Context context;
    public static View view;
    /**
     * Applied on every show(), including when no caller has set it.
     */
    public static int backgroundColor;
    public static String message = "";
    public static int duration = Snackbar.LENGTH_LONG;
    public static boolean swipeToDismiss = true;
    public static SnackbarPosition position = SnackbarPosition.BOTTOM;

    /** view may be null: the message then goes on the activity's content view. */
    public static void with(Context ctx, View parent) {
        context = ctx;
        view = parent;
    }

    public static Snackbar show() {
        // When view is null, context must be an Activity, or this cast throws ClassCastException.
        View parent = view != null ? view : ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(parent, message, duration);
        snackbar.getView().setBackgroundColor(backgroundColor);
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        // Gravity is set only for FrameLayout and CoordinatorLayout params. Any other params type
        // keeps its default placement.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = position.gravity;
        } else if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = position.gravity;
        }
        snackbar.getView().setLayoutParams(params);
        // A behaviour whose canSwipeDismissView returns false turns swiping off. When
        // swipeToDismiss is true, Material's default behaviour is kept.
        if (!swipeToDismiss) {
            snackbar.setBehavior(new BaseTransientBottomBar.Behavior() {
                @Override
                public boolean canSwipeDismissView(View child) {
                    return false;
                }
            });
        }
        snackbar.show();
        return snackbar;
    }
}
