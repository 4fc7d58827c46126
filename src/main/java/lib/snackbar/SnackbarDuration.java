/*
 * Maps the helper's three duration choices to Material Snackbar length constants.
 */
package lib.snackbar;

import com.google.android.material.snackbar.Snackbar;

/**
 * How long SnackbarHelper shows its message; durationOf gives Material's Snackbar length.
 */
public enum SnackbarDuration {
    SHORT,
    LONG,
    INDEFINITE;

    public static int durationOf(SnackbarDuration duration) {
        switch (duration) {
            case SHORT:
                return Snackbar.LENGTH_SHORT;
            case INDEFINITE:
                return Snackbar.LENGTH_INDEFINITE;
            // LONG has no case of its own and is handled here.
            default:
                return Snackbar.LENGTH_LONG;
        }
    }
}
