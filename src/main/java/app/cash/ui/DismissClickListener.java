/*
 * Dialog confirm handler that only dismisses the dialog with animation and leaves the fragment in
 * place.
 */
package app.cash.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DismissClickListener implements SweetAlertDialog.OnSweetClickListener {

    public DismissClickListener(CashDetailMenuFragment fragment) {
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
