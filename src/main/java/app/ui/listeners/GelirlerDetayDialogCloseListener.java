/*
 * Button listener that ignores the dialog passed to onClick, dismisses the dialog given at
 * construction, and then finishes the SayfaGelirlerDetay activity.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirlerDetay;

/** Dialogu kapatır ve detay ekranını kapatır. */
public class GelirlerDetayDialogCloseListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaGelirlerDetay detay;
    public final SweetAlertDialog dialog;

    public GelirlerDetayDialogCloseListener(SayfaGelirlerDetay detay, SweetAlertDialog dialog) {
        this.detay = detay;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        dialog.dismiss();
        detay.finish();
    }
}
