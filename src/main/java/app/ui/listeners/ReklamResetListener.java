/*
 * On a dialog click, closes the dialog with its animation, sets SayfaReklam's retryCount back to
 * 0, then calls loadRewardedAd.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaReklam;

public class ReklamResetListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaReklam reklam;

    public ReklamResetListener(SayfaReklam reklam) {
        this.reklam = reklam;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        sd.dismissWithAnimation();
        // The reset happens before the load call, so that call starts from a count of 0.
        reklam.retryCount = 0;
        reklam.loadRewardedAd();
    }
}
