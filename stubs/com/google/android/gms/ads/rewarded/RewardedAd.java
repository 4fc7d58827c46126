// Stand-in for play-services-ads' RewardedAd (not served by the registry): there is no ad network here, so
// every load answers, on the main thread, with a no-fill error. Only a test's own call to fillNextLoad makes
// the next load deliver an ad, whose showing pays the given reward at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static RewardItem nextFill;
    private final RewardItem reward;

    private RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    /** For tests only: the next load delivers an ad that pays this reward. */
    public static void fillNextLoad(RewardItem reward) {
        nextFill = reward;
    }

    /**
     * The context, the ad unit id and the request are all ignored.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        final RewardItem fill = nextFill;
        nextFill = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill == null) callback.onAdFailedToLoad(new LoadAdError());
            else callback.onAdLoaded(new RewardedAd(fill));
        });
    }

    /**
     * The reward is paid at once with nothing shown; the SDK shows a full-screen ad first.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(reward);
    }
}
