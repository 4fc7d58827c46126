/*
 * Dismisses the stored SweetAlertDialog and then finishes the stored SayfaDuzenliOTDetay when the
 * dialog button it is registered on is clicked.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliOTDetay;

public class DuzenliOTDetailCloseListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaDuzenliOTDetay activity;
    public final SweetAlertDialog dialog;

    public DuzenliOTDetailCloseListener(SayfaDuzenliOTDetay activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        // Dismissing first keeps the dialog from outliving its activity.
        dialog.dismiss();
        activity.finish();
    }
}
