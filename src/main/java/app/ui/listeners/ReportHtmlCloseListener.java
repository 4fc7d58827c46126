/*
 * Dismisses the stored SweetAlertDialog and then finishes SayfaRaporYazHtml when the dialog button
 * this listener is set on is clicked.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

public class ReportHtmlCloseListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaRaporYazHtml report;
    public final SweetAlertDialog dialog;

    public ReportHtmlCloseListener(SayfaRaporYazHtml report, SweetAlertDialog dialog) {
        this.report = report;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        // Dismissing first takes the dialog down before its activity finishes.
        dialog.dismiss();
        report.finish();
    }
}
