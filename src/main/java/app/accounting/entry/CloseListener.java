/*
 * Dialog confirm handler that dismisses the clicked dialog with its animation and then asks the
 * detail fragment to open its "kapat" screen with no parameters.
 */
package app.accounting.entry;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Diyaloğu kapatıp ekrana "kapat" olayını ileten dinleyici.
 */
public class CloseListener implements SweetAlertDialog.OnSweetClickListener {


    public final OtherPaymentDetailFragment fragment;

    public CloseListener(OtherPaymentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        OtherPaymentDetailFragment.openScreen(fragment, "kapat",null);
    }
}
