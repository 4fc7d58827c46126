/*
 * Click listener that closes the given dialog, dismissing it only while it is showing, so extra
 * clicks do nothing.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * Diyalog kapatıcı.
 */
public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(DialogHost host, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
