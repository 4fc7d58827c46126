/*
 * On a SweetAlertDialog button click, dismisses the stored dialog and finishes the SayfaBankaHesap
 * activity, so the user leaves that screen.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaHesap;

public class BankAccountCloseListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaBankaHesap activity;
    public final SweetAlertDialog dialog;

    public BankAccountCloseListener(SayfaBankaHesap activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        // The dialog goes first, while the activity is still alive.
        dialog.dismiss();
        activity.finish();
    }
}
