/*
 * On a dialog button click, dismisses the stored SweetAlertDialog and finishes SayfaDigerOTDetay;
 * the body is the same as this screen's close listener.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDigerOTDetay;

public class OtherDebtDetailConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaDigerOTDetay activity;
    public final SweetAlertDialog dialog;

    public OtherDebtDetailConfirmListener(SayfaDigerOTDetay activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        // Acts on the stored dialog rather than on the sd argument.
        dialog.dismiss();
        activity.finish();
    }
}
