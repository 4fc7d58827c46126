package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.dialogs.AlertHelper;
import app.ui.listeners.ReklamAdLoadListener;
import app.ui.listeners.ReklamDeleteListener;
import app.ui.listeners.ReklamResetListener;

import com.google.android.gms.ads.MobileAds;
import com.lorrirex.muhasebe.k_evvanor.R;

/**
 * Rewarded-ad page opened from the token page. No ad network is built into this program
 * (MobileAds is a stand-in), so no ad is ever found: the page says so and offers to retry or
 * close. No tokens are granted here.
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

        MobileAds.initialize(context, new ReklamAdLoadListener(this));

        loadRewardedAd();
    }

    /**
     * Asks for a rewarded ad. Without an ad network there is none, so the "no ad found" alert
     * offers a retry (ReklamResetListener) or closing the page (ReklamDeleteListener).
     */
    public void loadRewardedAd() {
        retryCount++;
        bannerDescription.setText(getString(R.string.msjReklamBulunamadi));
        alertHelper.createAlert(getString(R.string.txtReklamIzle), getString(R.string.msjReklamBulunamadi), "uyari")
                .setCancelButton(getString(R.string.btnKapat), new ReklamDeleteListener(this))
                .setConfirmButton(getString(R.string.btnTekrarDene), new ReklamResetListener(this))
                .show();
    }

    /**
     * Follow-up of the alert's close button: leaves the page.
     */
    public static void handleConfirm(SayfaReklam page) {
        page.finish();
    }
}
