/*
 * Dialog button handler that only dismisses the clicked dialog with its animation and does nothing
 * else.
 */
package app.account.phone;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DismissClickListener implements SweetAlertDialog.OnSweetClickListener {
    public DismissClickListener(TransactionMenuFragment transactionMenuFragment) {
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        sd.dismissWithAnimation();
    }
}
