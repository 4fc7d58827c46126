/*
 * onCreate reads four string extras into public fields, fills the shared banner layout, and passes
 * this activity to each click and WebView listener. Loading starts only when a path was given. A
 * missing storage permission is raised at once through an info alert, and back presses go through
 * a confirm dialog instead of closing the screen.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.currency.CommonUtils;
import app.ui.dialogs.AlertHelper;
import app.ui.listeners.RaporYazHtmlBackClick;
import app.ui.listeners.ReportFolderOpenListener;
import app.ui.listeners.ReportHtmlCloseListener;
import app.ui.listeners.ReportHtmlSendListener;
import app.ui.listeners.ReportPrintListener;
import app.ui.listeners.ReportWebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.io.File;

/**
 * Preview of an HTML report written by ReportGenerator ("yazdir"). The file given in the extras is
 * shown in a WebView; once loaded, the print button appears. The banner's second button opens the
 * report's folder.
 */
public class SayfaRaporYazHtml extends AppCompatActivity {

    /**
     * context is the activity itself, so it is usable by the alerts and listeners created from
     * onCreate onwards.
     */
    public Context context = this;
    public CommonUtils utils = new CommonUtils();
    public AlertHelper alertHelper;

    public String title;
    public String fileName;
    public String path;
    public String format;

    public TextView bannerTitle;
    public TextView bannerDescription;
    public ImageView backButton;
    public ImageView folderButton;
    public WebView reportWebView;
    public FloatingActionButton printButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_rapor_yaz_html);

        alertHelper = new AlertHelper(context);

        // Any of these extras may be null. Only path is checked before use; title goes to the
        // banner as it is.
        title = getIntent().getStringExtra("dosyaBaslik");
        fileName = getIntent().getStringExtra("dosyaAdi");
        path = getIntent().getStringExtra("dosyaYolu");
        format = getIntent().getStringExtra("dosyaFormat");

        bannerTitle = findViewById(R.id.tvBannerSayfaBaslik);
        bannerTitle.setVisibility(View.VISIBLE);
        bannerTitle.setText(getString(R.string.txtRaporOnizleme));

        bannerDescription = findViewById(R.id.tvBannerSayfaAciklama);
        bannerDescription.setVisibility(View.VISIBLE);
        bannerDescription.setText(title);

        // Banner slots 1 and 4 of the layout are used here; the other slots are left as they are.
        backButton = findViewById(R.id.ivBannerSayfaButon1);
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new RaporYazHtmlBackClick(this));

        folderButton = findViewById(R.id.ivBannerSayfaButon4);
        folderButton.setImageResource(R.drawable.shell_ic_klasor);
        folderButton.setVisibility(View.VISIBLE);
        folderButton.setOnClickListener(new ReportFolderOpenListener(this));

        // Hidden until ReportWebViewClient sees the page finish loading.
        printButton = findViewById(R.id.fabRaporYazHtml);
        printButton.setVisibility(View.GONE);
        printButton.setOnClickListener(new ReportPrintListener(this));

        reportWebView = findViewById(R.id.wvRaporYazHtml);
        reportWebView.setWebViewClient(new ReportWebViewClient(this));
        // TextUtils.isEmpty covers both a null and an empty path. In either case no page loads, so
        // the print button stays hidden.
        if (!TextUtils.isEmpty(path)) {
            reportWebView.loadUrl(android.net.Uri.fromFile(new File(path)).toString());
        }

        // Printing and opening the folder need storage access; without it the user is told why
        // and the permission is asked for from the alert's confirm button.
        if (!utils.hasStoragePermissions(context)) {
            alertHelper.createAlert(getString(R.string.uyrBilgiMesaji), getString(R.string.msjizinlerAck), "bilgi")
                    .setConfirmClickListener(new ReportHtmlSendListener(this))
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks before closing the preview.
        SweetAlertDialog dialog = alertHelper.createAlert(getString(R.string.txtRaporOnizleme), getString(R.string.msjRaporOnizlemeKapat), "uyari");
        dialog.setCancelButton(getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // cancel() closes only the dialog and leaves the preview open.
                sDialog.cancel();
            }
        });
        dialog.setConfirmButton(getString(R.string.btnEvet), new ReportHtmlCloseListener(this, dialog));
        dialog.show();
    }
}
