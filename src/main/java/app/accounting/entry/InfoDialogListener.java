/*
 * Dismisses the clicked dialog while building a parameter map from the "islem" and "bilgi"
 * strings. It then adds the fragment's record id under "dotid" and opens the fragment's "genel"
 * screen with that map.
 */
package app.accounting.entry;

import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

/**
 * Diyaloğu kapatıp kaydın kimliğiyle "genel" ekranını açan dinleyici.
 */
public class InfoDialogListener implements SweetAlertDialog.OnSweetClickListener {
    public final OtherPaymentDetailFragment fragment;

    public InfoDialogListener(final OtherPaymentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        final HashMap<String, String> params = UiHelper.dismissAndCreateMap(sweetAlertDialog,"islem", "bilgi");
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), this.fragment.recordId, params, "dotid");
        OtherPaymentDetailFragment.openScreen(this.fragment, "genel", params);
    }
}
