// Stand-in for play-services-ads' LoadAdError (not served by the registry): an ad did not load (here always no fill).
package com.google.android.gms.ads;

public class LoadAdError {
}
