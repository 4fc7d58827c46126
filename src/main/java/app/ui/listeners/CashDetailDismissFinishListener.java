/*
 * Dialog click handler for the cash detail screen that closes a dialog and then finishes the
 * screen.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasaDetay;

public class CashDetailDismissFinishListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaKasaDetay screen;
    public final SweetAlertDialog dialog;

    public CashDetailDismissFinishListener(SayfaKasaDetay screen, SweetAlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Closes the dialog given at construction rather than the clicked one passed to onClick,
        // and does so before finish ends the screen.
        dialog.dismiss();
        screen.finish();
    }
}
