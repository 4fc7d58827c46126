/*
 * Robolectric test of the FirebaseMesaj messaging service, built with setupService so its creation
 * runs before use. A message carrying only data keys for a title and a body must post exactly one
 * notification, with those as its title and text. A new token passed to the same service must then
 * be stored in the preferences under the shFirebaseToken key.
 */
package com.lorrirex.muhasebe.k_evvanor.servisler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import app.currency.PreferenceStore;

import com.google.firebase.messaging.RemoteMessage;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMesajTest {

    @Test
    public void messageIsShownAndNewTokenIsStored() {
        FirebaseMesaj service = Robolectric.setupService(FirebaseMesaj.class);
        Bundle data = new Bundle();
        data.putString("title", "Kampanya");
        data.putString("body", "Yeni jetonlar geldi");
        // The message has only data keys and no notification payload, so the notification's title
        // and body can come only from the data.
        service.onMessageReceived(new RemoteMessage(data));

        List<Notification> notes = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notes.size());
        // String.valueOf turns the CharSequence extra into text; a missing extra becomes "null"
        // and fails.
        assertEquals("Kampanya", String.valueOf(notes.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Yeni jetonlar geldi", String.valueOf(notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        service.onNewToken("tkn-123");
        assertEquals("tkn-123", new PreferenceStore().readString(service, service.getString(R.string.shFirebaseToken)));
    }
}
