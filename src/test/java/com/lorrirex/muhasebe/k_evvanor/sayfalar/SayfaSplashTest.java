package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The launcher asks for the user agreement before anything else; only then does the setup open. */
@RunWith(RobolectricTestRunner.class)
public class SayfaSplashTest {

    private SweetAlertDialog startAndGetAgreement(SayfaSplash splash) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SweetAlertDialog agreement = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        return agreement;
    }

    @Test
    public void acceptingTheAgreementOpensTheSetup() {
        SayfaSplash splash = Robolectric.buildActivity(SayfaSplash.class).setup().get();
        startAndGetAgreement(splash).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SayfaHizliYapilandirma.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        SayfaSplash splash = Robolectric.buildActivity(SayfaSplash.class).setup().get();
        startAndGetAgreement(splash).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
