/*
 * Dialog confirm handler that dismisses the dialog with animation and asks the given fragment to
 * navigate to "kapat" with no arguments, which passes the request to the host activity.
 */
package app.cash.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CloseClickListener implements SweetAlertDialog.OnSweetClickListener {
    public final CashDetailMenuFragment fragment;

    public CloseClickListener(CashDetailMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        this.fragment.navigate("kapat", null);
    }
}
