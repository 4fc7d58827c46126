/*
 * Closes the dialog with an animation, then asks the detail fragment to navigate with the "kapat"
 * action and no arguments, leaving the detail screen.
 */
package app.recurring.entry;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dismisses the dialog and closes the detail screen.
 */
public class CloseDialogListener implements SweetAlertDialog.OnSweetClickListener {
    public final RecurringDetailFragment owner;

    public CloseDialogListener(RecurringDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        RecurringDetailFragment.navigateTo(owner, "kapat", null);
    }
}
