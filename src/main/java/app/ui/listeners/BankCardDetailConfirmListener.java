/*
 * Dismisses the stored SweetAlertDialog and then finishes the SayfaBankaKartDetay activity when
 * the dialog button this listener is set on is clicked.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartDetay;

public class BankCardDetailConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaBankaKartDetay activity;
    public final SweetAlertDialog dialog;

    public BankCardDetailConfirmListener(SayfaBankaKartDetay activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        // Dismiss before finish so the dialog does not outlive its activity.
        dialog.dismiss();
        activity.finish();
    }
}
