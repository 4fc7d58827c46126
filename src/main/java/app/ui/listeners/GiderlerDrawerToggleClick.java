package app.ui.listeners;

import android.view.Gravity;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGiderler;

/**
 * Bu sınıf, SayfaGiderler ekranındaki Drawer (Yan Menü) açma/kapatma işlemini yakalayan yardımcı dinleyicidir.
 */
public class GiderlerDrawerToggleClick implements View.OnClickListener {
    /**
     * isDrawerOpen decides whether closeDrawer or openDrawer runs, and all three calls pass Gravity.START; page.drawerLayout
     * must be set before the first click.
     */
    public final SayfaGiderler page;

    /**
     * SayfaGiderler'i parametre olarak alır.
     */
    public GiderlerDrawerToggleClick(SayfaGiderler page) {
        this.page = page;
    }

    /**
     * Eğer Drawer (Yan Menü) açık ise onu kapatır. Eğer kapalı ise onu açar.
     *
     * @param v Tıklanan view
     */
    @Override
    public void onClick(View v) {
        if (page.drawerLayout.isDrawerOpen(Gravity.START)) {
            page.drawerLayout.closeDrawer(Gravity.START);
        } else {
            page.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
