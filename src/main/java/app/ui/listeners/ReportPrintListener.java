/*
 * Sends the report WebView's current content to the Android print service under a job name built
 * from three parts.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

public class ReportPrintListener implements android.view.View.OnClickListener {
    public final SayfaRaporYazHtml report;

    public ReportPrintListener(SayfaRaporYazHtml report) {
        this.report = report;
    }

    @Override
    public void onClick(android.view.View v) {
        android.webkit.WebView webView = report.reportWebView;
        android.print.PrintManager pm = (android.print.PrintManager) report.getSystemService(android.content.Context.PRINT_SERVICE);
        // The job name is app_name, txtRaporOnizleme and the report's fileName joined by single
        // spaces; the same string also names the print document.
        String jobName = report.getString(cn.pedant.SweetAlert.R.string.app_name) + " " + report.getString(com.lorrirex.muhasebe.k_evvanor.R.string.txtRaporOnizleme) + " " + report.fileName;
        pm.print(jobName, webView.createPrintDocumentAdapter(jobName), new android.print.PrintAttributes.Builder().build());
    }
}
