/*
 * Dismisses the stored SweetAlertDialog and finishes the SayfaDigerOTDetay activity when the
 * dialog button it is attached to is clicked.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDigerOTDetay;

public class OtherDebtDetailCloseListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaDigerOTDetay activity;
    public final SweetAlertDialog dialog;

    public OtherDebtDetailCloseListener(SayfaDigerOTDetay activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        // The dialog is dismissed first, while its activity is still alive.
        dialog.dismiss();
        activity.finish();
    }
}
