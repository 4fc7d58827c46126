/*
 * Reacts to Google Play Billing connection events for SayfaSatinAl: a successful setup moves on to
 * querying SKU details, while a failed setup or a lost connection shows an error alert whose
 * confirm button closes the screen.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSatinAl;

public class SatinAlPaymentListener implements com.android.billingclient.api.BillingClientStateListener {
    public final SayfaSatinAl activity;

    public SatinAlPaymentListener(SayfaSatinAl activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
        // 0 is the Play Billing OK response code; any other code, such as a billing error or an
        // unavailable service, takes the alert branch.
        if (result.getResponseCode() == 0) {
            SayfaSatinAl.querySkuDetails(activity);
        } else {
            activity.dialogHelper.createAlert(activity.getString(com.lorrirex.muhasebe.k_evvanor.R.string.uyrUyari), activity.getString(com.lorrirex.muhasebe.k_evvanor.R.string.msjOdemeSistemiHesapYanlis), activity.getString(com.lorrirex.muhasebe.k_evvanor.R.string.swHata)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sd) {
                    sd.dismissWithAnimation();
                    activity.finish();
                }
            }).show();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A dropped connection gets the same kind of alert, with the retry string appended after a
        // newline and a space; confirming it also finishes the activity.
        activity.dialogHelper.createAlert(activity.getString(com.lorrirex.muhasebe.k_evvanor.R.string.uyrUyari), activity.getString(com.lorrirex.muhasebe.k_evvanor.R.string.msjOdemeSistemiKapali) + "\n " + activity.getString(com.lorrirex.muhasebe.k_evvanor.R.string.uyrTekrarDeneyin), activity.getString(com.lorrirex.muhasebe.k_evvanor.R.string.swHata)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sd) {
                sd.dismissWithAnimation();
                activity.finish();
            }
        }).show();
    }
}
