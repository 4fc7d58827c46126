/*
 * Dialog click handler for the cash detail screen. It dismisses the dialog supplied at
 * construction, not the onClick argument, and then finishes the screen.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasaDetay;

public class CashDetailDismissListener implements SweetAlertDialog.OnSweetClickListener{
    public final SayfaKasaDetay screen;
    public final SweetAlertDialog dialog;

    public CashDetailDismissListener(SayfaKasaDetay screen, SweetAlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        dialog.dismiss();
        screen.finish();
    }
}
