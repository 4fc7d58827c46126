/*
 * Builds the home page on its own, without the splash path, and drives its drawer menu directly.
 * The share item and a page item are triggered in turn, and the intent each one starts is read
 * from the activity's shadow.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.lorrirex.muhasebe.k_evvanor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer menu: a page item opens that page and closes the current one; "share" keeps it open. */
@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationTest {

    @Test
    public void pageItemOpensThePageShareStays() {
        // SayfaAnasayfa schedules its background job, so WorkManager must be started as the manifest does.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.lorrirex.muhasebe.k_evvanor.androidx-startup");
        SayfaAnasayfa home = Robolectric.buildActivity(SayfaAnasayfa.class).setup().get();

        // performIdentifierAction with flags 0 runs the item's selection handler as a tap would,
        // without opening the drawer.
        home.navigationView.getMenu().performIdentifierAction(R.id.navMenuPaylas, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(home.isFinishing());

        home.navigationView.getMenu().performIdentifierAction(R.id.navMenuKasa, 0);
        // The chooser was already taken off the queue above, so this reads only the intent the
        // Kasa item started.
        assertEquals(SayfaKasa.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
