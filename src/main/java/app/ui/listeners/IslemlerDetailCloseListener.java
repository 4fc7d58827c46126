/*
 * When the SweetAlertDialog button it is set on is clicked, dismisses the stored dialog and then
 * finishes the stored SayfaIslemlerDetay activity.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

public class IslemlerDetailCloseListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaIslemlerDetay activity;
    public final SweetAlertDialog dialog;

    public IslemlerDetailCloseListener(SayfaIslemlerDetay activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        // Dismiss first so the dialog is down before the activity goes.
        dialog.dismiss();
        activity.finish();
    }
}
