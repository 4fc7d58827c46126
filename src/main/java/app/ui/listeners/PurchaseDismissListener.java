/*
 * Dialog click handler for the purchase screen that only closes the clicked dialog with its
 * animation, so the purchase screen stays open.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSatinAl;

public class PurchaseDismissListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaSatinAl screen;

    public PurchaseDismissListener(SayfaSatinAl screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
