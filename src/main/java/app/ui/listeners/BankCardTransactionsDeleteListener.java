/*
 * On a SweetAlertDialog confirm click, closes the clicked dialog with its animation and then hands
 * the stored SayfaBankaKartIslemleriDetay to the static reloadDetails method.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

public class BankCardTransactionsDeleteListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaBankaKartIslemleriDetay activity;

    public BankCardTransactionsDeleteListener(SayfaBankaKartIslemleriDetay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        sd.dismissWithAnimation();
        SayfaBankaKartIslemleriDetay.reloadDetails(activity);
    }
}
