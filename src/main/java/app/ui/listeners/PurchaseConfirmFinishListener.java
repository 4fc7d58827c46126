/*
 * Dialog click handler that closes the clicked dialog with its animation and then finishes the
 * purchase screen it was created with.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSatinAl;

public class PurchaseConfirmFinishListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaSatinAl screen;

    public PurchaseConfirmFinishListener(SayfaSatinAl screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        screen.finish();
    }
}
