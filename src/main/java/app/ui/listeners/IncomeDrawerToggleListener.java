/*
 * Click handler that toggles the income screen's navigation drawer, closing it when it is open and
 * opening it otherwise.
 */
package app.ui.listeners;

import android.view.Gravity;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirler;

public class IncomeDrawerToggleListener implements View.OnClickListener {
    public final SayfaGelirler screen;

    public IncomeDrawerToggleListener(SayfaGelirler screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Gravity.START targets the drawer on the layout's start edge, which is the left edge in
        // left-to-right layouts.
        if (screen.drawerLayout.isDrawerOpen(Gravity.START)) {
            screen.drawerLayout.closeDrawer(Gravity.START);
        } else {
            screen.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
