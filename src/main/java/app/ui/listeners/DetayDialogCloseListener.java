/*
 * Button listener for a SweetAlertDialog that ignores its argument, dismisses the dialog held from
 * construction, and then finishes the SayfaBankaKartIslemleriDetay screen.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

/** Dialogu kapatır ve detay ekranını kapatır. */
public class DetayDialogCloseListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaBankaKartIslemleriDetay detay;
    public final SweetAlertDialog dialog;

    public DetayDialogCloseListener(SayfaBankaKartIslemleriDetay detay, SweetAlertDialog dialog) {
        this.detay = detay;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        dialog.dismiss();
        detay.finish();
    }
}
