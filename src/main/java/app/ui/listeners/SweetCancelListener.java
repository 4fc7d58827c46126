/*
 * Dialog click handler for the bank card transaction detail screen that cancels the clicked dialog
 * and leaves the screen open.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

public class SweetCancelListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaBankaKartIslemleriDetay screen;

    public SweetCancelListener(SayfaBankaKartIslemleriDetay screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }
}
