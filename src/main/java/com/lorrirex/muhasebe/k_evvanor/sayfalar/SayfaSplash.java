/*
 * Shows a full-screen splash, then after 1.5 s runs SplashStartupTask on the main thread, which
 * calls navigateTo with a page key. navigateTo either starts the matching activity and finishes
 * the splash, or, for the agreement key, keeps the splash and shows the agreement alert. Accepting
 * the agreement stores a preference flag and posts the task again.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.currency.PreferenceStore;
import app.ui.dialogs.AlertHelper;
import app.ui.listeners.SplashStartupTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

/**
 * Launcher screen. It shows the logo for a moment, then SplashStartupTask decides where to go:
 * the user agreement, the quick setup, the password screen or the home page.
 */
public class SayfaSplash extends AppCompatActivity {

    public Context context = this;
    /**
     * Used here only to save the agreement flag.
     */
    public PreferenceStore utils = new PreferenceStore();
    public AlertHelper alertHelper;
    /**
     * Bound to the main looper, so the posted start-up task and the navigation it triggers run on
     * the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, otherwise the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen mode hides the status bar for as long as the logo is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sayfa_splash);

        alertHelper = new AlertHelper(context);

        // The start-up decision runs once the logo has been on screen for a moment.
        handler.postDelayed(new SplashStartupTask(this), 1500);
    }

    /**
     * Opens the page SplashStartupTask chose and closes the splash, so back does not return here.
     * "sozlesme" keeps the splash open and asks for the user agreement first.
     */
    public void navigateTo(String page) {
        Intent intent;
        // Example: "parola" starts SayfaParola and finishes the splash. An unknown key falls to
        // default and returns, so the splash stays open and nothing further happens.
        switch (page) {
            case "sozlesme":
                showAgreement();
                return;
            case "yapi":
                intent = new Intent(context, SayfaHizliYapilandirma.class);
                break;
            case "parola":
                intent = new Intent(context, SayfaParola.class);
                break;
            case "anasayfa":
                intent = new Intent(context, SayfaAnasayfa.class);
                break;
            default:
                return;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Shows the user agreement. Accepting stores the flag and runs the start-up task again;
     * refusing closes the app.
     */
    public final void showAgreement() {
        alertHelper.createAlert(getString(R.string.txtKullaniciSozlesmesi), getString(R.string.msjKullaniciSozlesmesi), "bilgi")
                .setCancelButton(getString(R.string.btnHayir), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Refusing finishes the splash without writing the flag, so nothing about
                        // the agreement is stored.
                        finish();
                    }
                })
                .setConfirmButton(getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        utils.writeBoolean(context, getString(R.string.shKullaniciSozlemesiOnay), true);
                        // Posted with no delay because the logo has already been shown. The task
                        // now runs with the flag set, so it can pick the next page.
                        handler.post(new SplashStartupTask(SayfaSplash.this));
                    }
                })
                .show();
    }
}
