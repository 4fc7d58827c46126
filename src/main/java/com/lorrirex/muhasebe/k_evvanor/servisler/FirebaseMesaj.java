/*
 * Receives Firebase Cloud Messaging events: it saves each new registration token to preferences
 * and turns each incoming message into a system notification. onMessageReceived sets the shared
 * channelId and channelName fields and increments the static counter, and showNotification then
 * reads them, so showNotification relies on that call having run first. On Android 8.0 and later
 * the channel is created again before every message is posted.
 */
package com.lorrirex.muhasebe.k_evvanor.servisler;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.core.app.NotificationCompat;

import app.currency.PreferenceStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrirex.muhasebe.k_evvanor.R;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class FirebaseMesaj extends FirebaseMessagingService {
    public Context context = this;
    public PreferenceStore tokenStore = new PreferenceStore();
    public String channelId;
    public String channelName;
    /**
     * Static, so it is shared by all service instances and resets to 0 only when the process
     * restarts; its value becomes the notification id.
     */
    public static int notificationCount = 0;

    @Override
    public void onNewToken(@NonNull String token)
    {
        super.onNewToken(token);
        // The token is stored under a key read from a string resource.
        tokenStore.writeString(context, getResources().getString(R.string.shFirebaseToken), token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        channelId = context.getResources().getString(R.string.notifyChannelIDGenel);
        channelName = context.getResources().getString(R.string.notifyChannelAdiGenel);
        // Incremented once per message, before either post, so successive messages get ids 1, 2, 3
        // and do not replace one another.
        notificationCount++;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //NotificationChannel sadece 8.0 ve üstü için gerekli
        {
            // For an id that already exists, the platform keeps the channel's original importance
            // and vibration settings.
            NotificationChannel nc = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            nc.enableVibration(true);
            nc.canShowBadge();
            // Values alternate wait and vibrate times in milliseconds: wait 500, vibrate 200, wait
            // 500, vibrate 200, wait 1000.
            long[] vibrationPattern = {500, 200, 500, 200, 1000};
            nc.setVibrationPattern(vibrationPattern);
            nc.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) { nm.createNotificationChannel(nc); }
        }

        // A missing "title" or "body" key yields null. A message with both a data and a
        // notification payload is posted twice under the same id, so the second post replaces the
        // first.
        if ( remoteMessage.getData().size() > 0 ) { showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), System.currentTimeMillis()); }

        if( remoteMessage.getNotification() != null ) { showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), System.currentTimeMillis()); }
    }

    public final void showNotification(String title, String message, long iletilmeZamani)
    {
        try
        {
            // On 8.0 and later the channel's pattern applies; this one applies only on older
            // versions.
            long[] vibrationPattern = {500, 200, 500, 200, 1500};

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
            notificationBuilder.setSmallIcon(R.drawable.ic_logo_notify);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setWhen(iletilmeZamani);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setVibrate(vibrationPattern);
            notificationBuilder.setTicker(context.getResources().getString(R.string.app_name) + " " + channelName);

            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If any step throws, the catch below prints the stack trace and no notification is
            // shown.
            notificationManager.notify(notificationCount, notificationBuilder.build());
        }
        catch(Exception hata){ hata.printStackTrace(); }
    }
}
