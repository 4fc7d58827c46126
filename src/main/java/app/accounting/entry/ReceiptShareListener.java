/*
 * Handles the receipt share button. After briefly disabling the button, a click either asks for
 * storage permissions or builds the record's transaction receipt as HTML in "paylas" mode. Report
 * results go to the fragment's reportEventListener.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.ImageButton;

import app.currency.ReportGenerator;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

/**
 * Makbuz paylaşma butonunun tıklamasını işler.
 * Gerekli izinler yoksa bilgi verip izin ister; varsa diğer işlem makbuzu raporunu HTML olarak paylaşır.
 */
public class ReceiptShareListener implements View.OnClickListener {
    public final OtherPaymentDetailFragment fragment;
    public final ImageButton button;

    public ReceiptShareListener(final OtherPaymentDetailFragment fragment,
                              final ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(final View v) {
        // Briefly disabled, with 300 as the delay, so a double tap does not start two reports or
        // two permission prompts.
        this.fragment.reportFormatter.disableViewTemporarily(button, 300);
        // Without storage permissions nothing is generated; the user sees an info alert, and the
        // permission request is made only when that alert is confirmed.
        if (!this.fragment.reportFormatter.hasStoragePermissions(fragment.context)) {
            this.fragment.dialogFactory.createAlert(this.fragment.getString(R.string.uyrBilgiMesaji),
                            this.fragment.getString(R.string.msjizinlerAck),
                            "bilgi")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    fragment.reportFormatter.requestStoragePermissions(fragment.context);
                                }
                            }).show();
            // Returns so the report is not built in this click; the user must tap again once
            // permissions are granted.
            return;
        }

        final ReportGenerator formatter = new ReportGenerator(fragment.context, fragment.reportEventListener, "paylas");
        // The format is set before buildTransactionReport is called so that the report is produced
        // as HTML.
        formatter.format = "html";
        formatter.buildTransactionReport(fragment.recordId,
                fragment.getString(R.string.txtRaporDigerIslemMakbuzu),fragment.getString(R.string.txtRaporDigerIslemMakbuzuKonu),
                fragment.getString(R.string.txtRaporDigerIslemMakbuzuMesaj));
    }
}
