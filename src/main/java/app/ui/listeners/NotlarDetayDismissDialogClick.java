package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaNotlarDetay;

/**
 * Bu sınıf, SayfaNotlarDetay ekranındaki uyarı penceresinin (SweetAlert)
 * butonuna basıldığında işlemi yakalayan yardımcı dinleyicidir.
 */
public class NotlarDetayDismissDialogClick implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaNotlarDetay page;
    public final SweetAlertDialog dialog;

    /**
     * SayfaNotlarDetay'i ve uyarı penceresini parametre olarak alır.
     */
    public NotlarDetayDismissDialogClick(SayfaNotlarDetay page, SweetAlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    /**
     * Uyarı penceresini kapatır ve ardından ekranı sonlandırır.
     *
     * @param dialog tıklanan uyarı penceresi
     */
    @Override
    public void onClick(SweetAlertDialog dialog) {
        // Dismisses the dialog given to the constructor and ignores the clicked one passed in.
        // Dismissing before finish keeps the dialog window from outliving the finished page.
        this.dialog.dismiss();
        page.finish();
    }
}
