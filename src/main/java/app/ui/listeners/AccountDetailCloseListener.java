/*
 * Handles a SweetAlertDialog button click for SayfaHesaplarDetay by dismissing the stored dialog
 * and then finishing the stored activity.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarDetay;

public class AccountDetailCloseListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaHesaplarDetay activity;
    public final SweetAlertDialog dialog;

    public AccountDetailCloseListener(SayfaHesaplarDetay activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        // Dismiss first, so the dialog's window is gone before its activity finishes.
        dialog.dismiss();
        activity.finish();
    }
}
