/*
 * Dismisses the stored SweetAlertDialog and finishes the stored SayfaHesaplarDetay on a dialog
 * button click; its body matches the close listener for the same screen.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarDetay;

public class AccountDetailConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaHesaplarDetay activity;
    public final SweetAlertDialog dialog;

    public AccountDetailConfirmListener(SayfaHesaplarDetay activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        dialog.dismiss();
        activity.finish();
    }
}
