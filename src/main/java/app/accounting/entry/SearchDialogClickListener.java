/*
 * Handles the confirm click of a SweetAlert dialog for OtherPaymentDetailFragment: it gets a
 * parameter map from UiHelper.dismissAndCreateMap with "islem" and "bilgi", adds the host's
 * recordId as "dotid" and opens the "genel" screen through OtherPaymentDetailFragment.openScreen.
 */
package app.accounting.entry;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.net.UiHelper;

public class SearchDialogClickListener implements SweetAlertDialog.OnSweetClickListener {
    /*Fields*/
    public final OtherPaymentDetailFragment host;
    /*Constructor*/
    public SearchDialogClickListener(OtherPaymentDetailFragment host){
        this.host=host;
    }
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        var params = UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "bilgi");
        // recordId is appended to a builder started with an empty string to get its text form.
        params.put("dotid", UiHelper.newBuilderWith("").append(host.recordId).toString());
        OtherPaymentDetailFragment.openScreen(host, "genel", params);
    }
}
