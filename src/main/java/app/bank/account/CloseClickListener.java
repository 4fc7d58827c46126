/*
 * Error-dialog click handler: it closes the dialog with animation, then sends "kapat" with null
 * data to the fragment's host through navigateTo.
 */
package app.bank.account;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CloseClickListener implements SweetAlertDialog.OnSweetClickListener
{
    public final BankOperationFragment fragment;

    public CloseClickListener(BankOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
        BankOperationFragment.navigateTo(fragment, "kapat",null);
    }
}
