/*
 * Prints a receipt for the current entry from the form itself. A click first checks storage
 * permissions. Without them it shows an info alert whose confirm button requests them, and then it
 * stops, so print must be pressed again once they are granted. With permissions it builds an HTML
 * transaction report for the record id through ReportGenerator, whose events go to the form's
 * reportEventListener.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.ImageButton;

import app.currency.ReportGenerator;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class PrintClickListener implements View.OnClickListener {

    public final ImageButton printButton;
    public final OtherPaymentDetailFragment form;

    public PrintClickListener(OtherPaymentDetailFragment form, ImageButton printButton) {
        this.form = form;
        this.printButton = printButton;
    }

    @Override
    public void onClick(View v) {
        form.reportFormatter.disableViewTemporarily(printButton, 300);

        //İzinler kontrol ediliyor
        if (!form.reportFormatter.hasStoragePermissions(form.context)) {

            form.dialogFactory.createAlert(
                    form.getString(R.string.uyrBilgiMesaji),
                    form.getString(R.string.msjizinlerAck),"bilgi")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            //İzin isteniyor
                            form.reportFormatter.requestStoragePermissions(form.context);
                        }
                    })
                    .show();
            // Returning here keeps the report from being built before permissions exist; the
            // result of the request is not awaited.
            return;
        }

        //İşlem makbuzu yazdırılıyor
        ReportGenerator reportGenerator = new ReportGenerator(form.context, form.reportEventListener, "yazdir");

        // format is set before buildTransactionReport so the report is produced as HTML.
        reportGenerator.format = "html";
        reportGenerator.buildTransactionReport(
                form.recordId,
                form.getString(R.string.txtRaporDigerIslemMakbuzu),
                form.getString(R.string.txtRaporDigerIslemMakbuzuKonu),
                form.getString(R.string.txtRaporDigerIslemMakbuzuMesaj));
    }
}
