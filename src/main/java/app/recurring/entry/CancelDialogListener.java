/*
 * Closes the delete confirmation with an animation and does nothing else; the fragment passed to
 * the constructor is not kept.
 */
package app.recurring.entry;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dismisses the confirmation dialog without deleting.
 */
public class CancelDialogListener implements SweetAlertDialog.OnSweetClickListener {
    public CancelDialogListener(RecurringDetailFragment recurringDetailFragment) {
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
