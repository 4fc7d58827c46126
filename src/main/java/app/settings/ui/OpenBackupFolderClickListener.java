package app.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.io.File;

/**
 * Opens the backup directory stored in the record in an app picked through a chooser.
 */
public class OpenBackupFolderClickListener implements View.OnClickListener {
    public final DatabaseDetailFragment fragment;
    public final ImageButton button;

    public OpenBackupFolderClickListener(DatabaseDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Debounces the button for 200 ms.
        fragment.animationHelper.disableViewTemporarily(button,200);

        // size() is never negative, so this is the empty-list case. Only index 0 is read below, so
        // one record is enough.
        if (fragment.backups.size() <= 0) {
            SweetAlertDialog sweetAlertDialog = fragment.dialogHelper.createAlert(
                    fragment.context.getResources().getString(R.string.uyrUyari), (new StringBuilder())
                            .append(fragment.context.getResources().getString(R.string.msjKayitBulunamadi))
                            .append("\n")
                            .append(fragment.context.getResources().getString(R.string.uyrTekrarDeneyin)).toString(), "uyari");
            sweetAlertDialog.show();
            // The confirm listener is attached right after show(). Because this runs on the UI
            // thread, the listener is in place before any tap on the alert can be handled.
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();

                    DatabaseDetailFragment.openSection(fragment,"veritabani",null);
                }
            });
        } else {
            Context context = fragment.context;

            StrictMode.setVmPolicy((new StrictMode.VmPolicy.Builder()).build());
            // price holds the directory path, not the file path.
            String targetPath = fragment.backups.get(0).price;

            try {
                File file = new File(targetPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(Uri.parse(Uri.fromFile(file).toString()), "*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Failures to start an activity are only logged; the user sees no message.
                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.txtUygulamaSeciniz)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
