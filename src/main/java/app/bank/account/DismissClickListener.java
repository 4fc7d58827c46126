/*
 * Success-dialog click handler that only closes the dialog with animation, leaving the fragment's
 * screen open.
 */
package app.bank.account;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DismissClickListener implements SweetAlertDialog.OnSweetClickListener
{
    public DismissClickListener(BankOperationFragment fragment)
    {

    }
    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
    }
}
