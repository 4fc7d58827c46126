/*
 * Opens or closes the start-edge drawer of SayfaDuzenliUyarilar's drawerLayout on each view click,
 * depending on whether it is open at that moment.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliUyarilar;

public class DuzenliUyarilarDrawerToggleListener implements android.view.View.OnClickListener {
    public final SayfaDuzenliUyarilar activity;

    public DuzenliUyarilarDrawerToggleListener(SayfaDuzenliUyarilar activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // START resolves to the left edge in left-to-right layouts and to the right edge in
        // right-to-left ones.
        if (activity.drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
            activity.drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START);
        } else {
            activity.drawerLayout.openDrawer(androidx.core.view.GravityCompat.START);
        }
    }
}
