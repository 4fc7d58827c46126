// Stand-in for play-services-ads' AdRequest (not served by the registry): an ad request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
