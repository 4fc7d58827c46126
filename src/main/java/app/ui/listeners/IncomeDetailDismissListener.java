/*
 * Dialog click handler for the income detail screen. It dismisses the dialog supplied at
 * construction, not the dialog passed to onClick, and then finishes the screen so it closes.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirlerDetay;

public class IncomeDetailDismissListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaGelirlerDetay screen;
    public final SweetAlertDialog dialog;

    public IncomeDetailDismissListener(SayfaGelirlerDetay screen, SweetAlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        dialog.dismiss();
        screen.finish();
    }
}
