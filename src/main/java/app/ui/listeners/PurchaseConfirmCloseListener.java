/*
 * Dialog click handler for the purchase screen. It closes the clicked dialog with its animation
 * and then finishes the purchase screen.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSatinAl;

public class PurchaseConfirmCloseListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaSatinAl screen;

    public PurchaseConfirmCloseListener(SayfaSatinAl screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        screen.finish();
    }
}
