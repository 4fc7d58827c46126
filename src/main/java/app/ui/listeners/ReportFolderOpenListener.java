package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import java.io.File;

public class ReportFolderOpenListener implements android.view.View.OnClickListener {
    public final SayfaRaporYazHtml report;

    public ReportFolderOpenListener(SayfaRaporYazHtml report) {
        this.report = report;
    }

    @Override
    public void onClick(android.view.View v) {
        // TextUtils.isEmpty covers both a null and an empty path, so a click does nothing before a
        // report path is set.
        if (android.text.TextUtils.isEmpty(report.path)) return;
        java.io.File file = new java.io.File(report.path);
        String path = file.getParent();
        java.io.File folderFile = new java.io.File(path);
        // Both the file and its parent folder must exist on disk; otherwise the click is silently
        // ignored.
        if (file.exists() && folderFile.exists()) {
            Context context = report.context;
            // Relaxed VM policy so a file:// Uri can be passed to another app
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            String folderPath = folderFile.getPath();
            try {
                File folder = new File(folderPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The wildcard type leaves the choice of viewer open to any matching app.
                intent.setDataAndType(Uri.parse(Uri.fromFile(folder).toString()), "*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.txtUygulamaSeciniz)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
