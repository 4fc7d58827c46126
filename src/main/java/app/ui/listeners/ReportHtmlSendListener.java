/*
 * On a SweetAlertDialog confirm click, closes the dialog with its animation and then calls the
 * report's requestStoragePermissions helper with the report's context.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

public class ReportHtmlSendListener implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaRaporYazHtml report;

    public ReportHtmlSendListener(SayfaRaporYazHtml report) {
        this.report = report;
    }

    @Override
    public void onClick(SweetAlertDialog sd) {
        sd.dismissWithAnimation();
        report.utils.requestStoragePermissions(report.context);
    }
}
