package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevioDetay;

/**
 * Bu sınıf, BradevioDetay ekranındaki uyarı penceresinin (SweetAlert)
 * butonuna basıldığında işlemi yakalayan yardımcı dinleyicidir.
 */
public class BradevioDetayDismissDialogClick implements SweetAlertDialog.OnSweetClickListener {
    public final SayfaBradevioDetay page;
    public final SweetAlertDialog dialog;

    /**
     * SayfaBradevioDetay'ı ve uyarı penceresini parametre olarak alır.
     */
    public BradevioDetayDismissDialogClick(SayfaBradevioDetay page, SweetAlertDialog dialog) {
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
