/*
 * Dialog confirm handler that dismisses the dialog with its animation and then navigates the given
 * TransactionMenuFragment with "kapat" and no parameters.
 */
package app.account.phone;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CloseDialogListener implements SweetAlertDialog.OnSweetClickListener {
    public final TransactionMenuFragment fragment;

    public CloseDialogListener(TransactionMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        sd.dismissWithAnimation();
        TransactionMenuFragment.navigate(fragment, "kapat", null);
    }
}
