// Stand-in for play-services-ads' InitializationStatus (not served by the registry): carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
