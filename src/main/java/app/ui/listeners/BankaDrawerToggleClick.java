package app.ui.listeners;

import android.view.Gravity;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBanka;

/**
 * Bu sınıf, SayfaBanka ekranındaki Drawer (Yan Menü) açma/kapatma işlemini yakalayan yardımcı dinleyicidir.
 */
public class BankaDrawerToggleClick implements View.OnClickListener {
    public final SayfaBanka page;

    /**
     * SayfaBanka'yı parametre olarak alır.
     */
    public BankaDrawerToggleClick(SayfaBanka page) {
        this.page = page;
    }

    /**
     * Eğer Drawer (Yan Menü) açık ise onu kapatır. Eğer kapalı ise onu açar.
     *
     * @param v Tıklanan view
     */
    @Override
    public void onClick(View v) {
        // isDrawerOpen decides whether closeDrawer or openDrawer runs, and all three calls pass Gravity.START; page.drawerLayout
        // must be set before the first click.
        if (page.drawerLayout.isDrawerOpen(Gravity.START)) {
            page.drawerLayout.closeDrawer(Gravity.START);
        } else {
            page.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
