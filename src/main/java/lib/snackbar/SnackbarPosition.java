/*
 * Each constant carries the Android gravity flags that place the message at the top, the middle or
 * the bottom of the screen, horizontally centred.
 */
package lib.snackbar;

import android.view.Gravity;

/**
 * Where SnackbarHelper places its message on the screen.
 */
public enum SnackbarPosition {
    TOP(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
    CENTER(Gravity.CENTER),
    BOTTOM(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    public final int gravity;

    SnackbarPosition(int gravity) {
        this.gravity = gravity;
    }
}
