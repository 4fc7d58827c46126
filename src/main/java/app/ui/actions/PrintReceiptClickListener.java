/*
 * Prints a receipt for the fragment's transaction: after a 300 ms lock of the button, it checks
 * storage permissions and either explains and requests them or builds an HTML payment report whose
 * result goes to the fragment's reportListener.
 */
package app.ui.actions;

import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.currency.ReportGenerator;

public class PrintReceiptClickListener implements View.OnClickListener {
    public final TransactionDetailFragment fragment;
    public final ImageButton printButton;

    public PrintReceiptClickListener(TransactionDetailFragment fragment, ImageButton printButton) {
        this.fragment = fragment;
        this.printButton = printButton;
    }

    @Override
    public void onClick(View v) {
        // Butonu kısa süreli deaktif et
        fragment.oUtils.disableViewTemporarily(printButton, 300);

        // Raporu oluşturmak için gerekli izinleri kontrol et...
        if (!fragment.oUtils.hasStoragePermissions(fragment.baseContext)) {
            fragment.oDialogs.createAlert(fragment.getString(R.string.uyrBilgiMesaji),
                    fragment.getString(R.string.msjizinlerAck),
                    "bilgi")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            fragment.oUtils.requestStoragePermissions(fragment.baseContext);
                        }
                    }).show();
        } else {
            // ... ve raporu oluştur
            String reportFormat = "html";
            // The yazdir code and the html format set before buildPaymentReport select the print
            // output; the title, subject and message come from string resources.
            ReportGenerator generator = new ReportGenerator(fragment.baseContext,
                    fragment.reportListener,
                    "yazdir");

            generator.format = reportFormat;

            String title = fragment.getString(R.string.txtRaporIslemMakbuzu);
            String subject = fragment.getString(R.string.txtRaporIslemMakbuzuKonu);
            String message = fragment.getString(R.string.txtRaporIslemMakbuzuMesaj);

            generator.buildPaymentReport(fragment.isID, title, subject, message);
        }
    }
}
