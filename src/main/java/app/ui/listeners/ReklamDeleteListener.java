/*
 * On a SweetAlertDialog confirm click, closes the clicked dialog with its animation and then
 * passes the stored SayfaReklam to the static handleConfirm method.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaReklam;

public class ReklamDeleteListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaReklam reklam;

    public ReklamDeleteListener(SayfaReklam reklam) {
        this.reklam = reklam;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        sd.dismissWithAnimation();
        SayfaReklam.handleConfirm(reklam);
    }
}
