/*
 * Confirm handler that cancels whichever dialog it is attached to, with no other effect.
 */
package app.ui.actions;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DismissDialogListener implements SweetAlertDialog.OnSweetClickListener {

    public DismissDialogListener(TransactionDetailFragment fragment) {
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Alerti kapat.
        sweetAlertDialog.cancel();

    }
}
