/*
 * Keeps link navigation inside the report WebView and reveals the fabRaporYazHtml button once a
 * page finishes loading.
 */
package app.ui.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

public class ReportWebViewClient extends WebViewClient {
    public final SayfaRaporYazHtml report;

    public ReportWebViewClient(SayfaRaporYazHtml report) {
        this.report = report;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        report.findViewById(R.id.fabRaporYazHtml).setVisibility(android.view.View.VISIBLE);
    }
}
