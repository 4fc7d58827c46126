// Stand-in for play-services-ads' MobileAds (not served by the registry): no ads here; initialize reports at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener is called at once and synchronously; the SDK reports when initialization
        // finishes.
        if (listener != null) listener.onInitializationComplete(new InitializationStatus());
    }
}
