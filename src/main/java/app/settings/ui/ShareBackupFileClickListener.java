/*
 * Handles taps on a backup record's share button. When the backups list is empty, it warns the
 * user and offers the "veritabani" section on confirm. Otherwise it shares only the first record
 * through a new ShareHelper, using a caption made of the app name and the backup caption.
 */
package app.settings.ui;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;
import app.ui.dialogs.AlertHelper;
import app.ui.dialogs.ShareHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class ShareBackupFileClickListener implements View.OnClickListener {

    public final DatabaseDetailFragment fragment;
    public final ImageButton button;

    public ShareBackupFileClickListener(DatabaseDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Disable the button for a while
        fragment.animationHelper.disableViewTemporarily(button, 200);

        if (fragment.backups.size() <= 0) {
            AlertHelper dialogHelper = fragment.dialogHelper;
            String title = fragment.context.getResources().getString(R.string.uyrUyari);
            StringBuilder message = new StringBuilder();
            // The not-found text and a line break go into message first. The try-again text is
            // added to the same builder inside the createAlert call below.
            UiHelper.appendResourceAndString(fragment.context, R.string.msjKayitBulunamadi, message, "\n");
            SweetAlertDialog alert = dialogHelper.createAlert(
                    title,
                    UiHelper.appendResourceAndGet(fragment.context, R.string.uyrTekrarDeneyin, message),
                    "uyari");
            // As in the folder listener, the confirm listener is set right after show(). It
            // dismisses the alert and opens the "veritabani" section.
            alert.show();
            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    DatabaseDetailFragment.openSection(fragment, "veritabani", null);
                }
            });
        } else {
            // The same string is used as both the share subject and the title. The body is that
            // string, then " -> ", then the first record's product.
            String dosyaAdi = fragment.getString(cn.pedant.SweetAlert.R.string.app_name) + " - " + fragment.getString(R.string.txtVeritabaniYedegi);
            ShareHelper shareHelper = new ShareHelper(fragment.context);
            shareHelper.share(dosyaAdi, dosyaAdi, UiHelper.newBuilderWithTwo(dosyaAdi, " -> ").append(fragment.backups.get(0).product).toString(), fragment.backups.get(0).quantity);
        }
    }
}
