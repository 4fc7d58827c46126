/*
 * Wraps SweetAlertDialog creation. createAlert and showAlert map the Turkish type names hata,
 * bilgi, jeton, onay and uyari to a dialog style, set title and message, and make the dialog
 * non-cancelable; showAlert also shows it. showLoading builds a progress dialog. Each builder
 * overwrites the shared dialog field, and dismiss acts on whichever dialog was built last, so a
 * dialog must be built before dismiss is called.
 */
package app.ui.dialogs;

import android.content.Context;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

/**
 * Bilgi göstermek için sarmalayıcı sınıf.
 */
public class AlertHelper {

    // <editor-fold defaultstate="collapsed" desc="Değişkenler...">
    public Context context;
    /**
     * Most recently built dialog; every createAlert, showAlert and showLoading call replaces it.
     */
    public SweetAlertDialog dialog;
    // </editor-fold>

    /**
     * Yeni bir yardımcı sınıf.
     *
     * @param context Bulunduğu uygulama.
     */
    public AlertHelper(Context context) {
        this.context = context;
    }

    /**
     * Gösterilen diyaloğu kapat.
     */
    public void dismiss() {
        // Requires an earlier build call, since dialog starts out null; only a dialog that is on
        // screen is cancelled.
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Göstermek için diyaloğu hazırla.
     *
     * @param title    Başlık.
     * @param message  Girilen mesaj.
     * @param typeName Tip olarak değer: hata, bilgi, jeton, uyari veya onay.
     * @return SweetAlertDialog
     */
    public SweetAlertDialog createAlert(String title, String message, String typeName) {

        // Ara kod: 0 uyari, 1 hata, 2 bilgi, 3 onay, 4 jeton
        int type = -1;
        // Switching on a null typeName throws NullPointerException. Any unlisted name leaves type
        // at -1 and falls to the default NORMAL_TYPE dialog. For example, "bilgi" gives 2, which
        // selects the custom image built from the fikir mipmap.
        switch (typeName) {
            case "hata":
                type = 1;
                break;
            case "bilgi":
                type = 2;
                break;
            case "jeton":
                type = 4;
                break;
            case "onay":
                type = 3;
                break;
            case "uyari":
                type = 0;
                break;
        }

        // Diyaloğu oluştur
        switch (type) {
            case 0:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                break;
            case 1:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                break;
            case 3:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                break;
            // Codes 2 and 4 have no built-in style, so they use CUSTOM_IMAGE_TYPE with an app
            // icon.
            case 2:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                dialog.setCustomImage(R.mipmap.icon_128px_renkli_round_fikir);
                break;
            case 4:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                dialog.setCustomImage(R.mipmap.icon_512px_renkli_jeton);
                break;
            default:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                break;
        }

        // An empty or null title or message leaves the library defaults untouched; a non-empty
        // message gets a trailing newline.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitleText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            dialog.setContentText(message + "\n");
        }

        // Non-cancelable, so a back press or an outside touch does not close it; the caller closes
        // it through dismiss.
        dialog.setCancelable(false);
        // Returned without being shown; the caller must call show().
        return dialog;
    }

    /**
     * Diyaloğu hazırla ve göster.
     *
     * @param title    Başlık.
     * @param message  Girilen mesaj.
     * @param typeName Tip olarak değer: hata, bilgi, jeton, uyari veya onay.
     */
    public void showAlert(String title, String message, String typeName) {

        // Ara kod: 0 uyari, 1 hata, 2 bilgi, 3 onay, 4 jeton
        int type = -1;
        // Same mapping and building as createAlert, so a change to one must be mirrored in the
        // other to keep both dialog kinds consistent.
        switch (typeName) {
            case "hata":
                type = 1;
                break;
            case "bilgi":
                type = 2;
                break;
            case "onay":
                type = 3;
                break;
            case "uyari":
                type = 0;
                break;
            case "jeton":
                type = 4;
                break;
        }

        // Diyaloğu oluştur
        switch (type) {
            case 0:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                break;
            case 1:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                break;
            case 3:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                break;
            case 2:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                dialog.setCustomImage(R.mipmap.icon_128px_renkli_round_fikir);
                break;
            case 4:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                dialog.setCustomImage(R.mipmap.icon_512px_renkli_jeton);
                break;
            default:
                dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                break;
        }

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitleText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            dialog.setContentText(message + "\n");
        }

        // Göster
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Bekleme işlemi sırasında göstermek için diyaloğu hazırla.
     *
     * @param message Girilen mesaj.
     * @return SweetAlertDialog
     */
    public SweetAlertDialog showLoading(String message) {

        // Replaces the shared dialog, so a later dismiss closes this progress dialog.
        dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        // The progress bar uses the app accent color, resolved through Resources.getColor(int)
        // without a theme.
        dialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorAccent));

        // Yükleniyor...
        dialog.setTitleText(context.getResources().getString(R.string.msjLutfenBekleyiniz));

        // The title is always the please-wait string; the message is optional and gets a trailing
        // newline.
        if (!TextUtils.isEmpty(message)) {
            dialog.setContentText(message + "\n");
        }

        // Not cancelable by the user and not shown here, so the caller must show it and later call
        // dismiss.
        dialog.setCancelable(false);
        return dialog;
    }
}
