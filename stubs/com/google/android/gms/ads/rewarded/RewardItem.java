// Stand-in for play-services-ads' RewardItem (not served by the registry): what a watched ad pays.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
