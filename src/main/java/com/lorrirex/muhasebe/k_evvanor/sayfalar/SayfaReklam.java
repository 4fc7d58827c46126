/*
 * Starts the Mobile Ads SDK, loads a rewarded ad at once, and shows it as soon as it arrives. When
 * the user earns the reward, it stores the reward through TokenManager and shows a congratulation
 * alert. Failed loads recurse through loadRewardedAd, counted by retryCount against RETRY_LIMIT.
 * After that the page falls back to an alert whose buttons are handled by separate listener
 * classes.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.currency.CommonUtils;
import app.evvanor.db.TokenManager;
import app.ui.dialogs.AlertHelper;
import app.ui.listeners.ReklamAdLoadListener;
import app.ui.listeners.ReklamDeleteListener;
import app.ui.listeners.ReklamResetListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lorrirex.muhasebe.k_evvanor.R;

/**
 * Rewarded-ad page opened from the token page: asks for a rewarded ad, shows it when one loads and
 * records the earned reward as registered tokens (hakTur 1, reklam). When no ad is found after the
 * retries, the page says so and offers to retry or close.
 */
public class SayfaReklam extends AppCompatActivity {

    public Context context = this;
    public AlertHelper alertHelper;
    public TextView bannerTitle;
    public TextView bannerDescription;
    /**
     * Load attempts since the page opened or since the user last chose to retry.
     */
    public int retryCount = 0;
    /**
     * Load attempts made before the "no ad found" alert shows.
     */
    public static final int RETRY_LIMIT = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_reklam);

        alertHelper = new AlertHelper(context);

        bannerTitle = findViewById(R.id.tvBannerSayfaBaslik);
        bannerTitle.setVisibility(View.VISIBLE);
        bannerTitle.setText(getString(R.string.txtReklamIzle));

        bannerDescription = findViewById(R.id.tvBannerSayfaAciklama);
        bannerDescription.setVisibility(View.VISIBLE);
        bannerDescription.setText(getString(R.string.msjReklamAliniyor));

        // Loading begins right after this call, without waiting for the initialization callback
        // passed in.
        MobileAds.initialize(context, new ReklamAdLoadListener(this));

        loadRewardedAd();
    }

    /**
     * Asks for a rewarded ad for the adsRewarded unit and shows it when it loads; the earned
     * reward is recorded. A failed load is tried again up to RETRY_LIMIT attempts, then the
     * "no ad found" alert offers a retry (ReklamResetListener) or closing the page
     * (ReklamDeleteListener).
     */
    public void loadRewardedAd() {
        // Counting before the request makes the first attempt number 1. With RETRY_LIMIT 3 the
        // attempts run 1, 2, 3. On the third failure, 3 < 3 is false, so the alert shows.
        retryCount++;
        RewardedAd.load(context, getString(R.string.adsRewarded), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // The reward callback runs only when the user earns the reward, so closing the ad
                // early records nothing.
                ad.show(SayfaReklam.this, reward -> {
                    // A fresh TokenManager writes one record per earned reward. The record carries
                    // the reward's amount and type, the page title text and the value of
                    // getDateTimeOffset(0, 0, "en").
                    new TokenManager(context).insertRecord(1, reward.getAmount(), reward.getType(), "", "",
                            getString(R.string.txtReklamIzle), 1, 0, new CommonUtils().getDateTimeOffset(0, 0, "en"));
                    alertHelper.showAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "jeton");
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Each retry is a new request made at once, with no delay between attempts.
                if (retryCount < RETRY_LIMIT) {
                    loadRewardedAd();
                    return;
                }
                // The banner text changes as well, so the page still shows why nothing happened
                // after the alert is closed.
                bannerDescription.setText(getString(R.string.msjReklamBulunamadi));
                alertHelper.createAlert(getString(R.string.txtReklamIzle), getString(R.string.msjReklamBulunamadi), "uyari")
                        .setCancelButton(getString(R.string.btnKapat), new ReklamDeleteListener(SayfaReklam.this))
                        .setConfirmButton(getString(R.string.btnTekrarDene), new ReklamResetListener(SayfaReklam.this))
                        .show();
            }
        });
    }

    /**
     * Follow-up of the alert's close button: leaves the page.
     */
    public static void handleConfirm(SayfaReklam page) {
        // Static so a listener that holds the page can close it.
        page.finish();
    }
}
