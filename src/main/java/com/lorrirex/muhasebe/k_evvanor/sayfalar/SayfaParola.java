package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.b.k.h;

import app.currency.CommonUtils;
import app.currency.PreferenceStore;
import app.ui.dialogs.AlertHelper;
import app.ui.listeners.ParolaRevealAnswerClick;
import app.ui.listeners.ParolaCheckPasswordClick;
import app.ui.listeners.ParolaCheckAnswerClick;
import app.ui.listeners.ParolaShowFormClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

/**
 * Password screen: entry form by default, with a second layout for the recovery question and
 * answer.
 */
public class SayfaParola extends h {

    public Button go,remember,close;
    public TextInputEditText et_parola, et_cevap;
    public TextView tv_parola, tv_soru;
    public LinearLayout lyt_giris, lyt_hatirla;

    public AlertHelper alertHelper;
    public CommonUtils securityHelper = new CommonUtils();
    public PreferenceStore secretStore = new PreferenceStore();

    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, otherwise the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sayfa_parola);

        lyt_giris = findViewById(R.id.lytParoParolaGiris);
        lyt_hatirla = findViewById(R.id.lytParoParolaHatirla);

        go = findViewById(R.id.btnParoDevamEt);
        remember = findViewById(R.id.btnParoSifirla);
        close = findViewById(R.id.btnParoKapat);

        et_parola = findViewById(R.id.etParoParola);
        et_cevap = findViewById(R.id.etParoCevap);
        tv_parola = findViewById(R.id.tvParoUnut);
        tv_soru = findViewById(R.id.tvParoSoru);

        alertHelper = new AlertHelper(context);

        // The entry form starts visible and the recovery form hidden; the click listeners swap
        // them.
        lyt_giris.setVisibility(View.VISIBLE);
        lyt_hatirla.setVisibility(View.GONE);

        // The stored question is read once here; a change made while this screen is open is not
        // seen.
        String share_soru = secretStore.readString(context, getString(R.string.shOzelSoru));

        tv_parola.setOnClickListener(new ParolaRevealAnswerClick(this, share_soru));

        go.setOnClickListener(new ParolaCheckPasswordClick(this));

        remember.setOnClickListener(new ParolaCheckAnswerClick(this));

        close.setOnClickListener(new ParolaShowFormClick(this));

    }

    @Override
    public void onBackPressed() {

        // Back never leaves directly; the user must confirm in the dialog first.
        alertHelper.createAlert(getString(R.string.uyrUyari), getString(R.string.msjUygulamaKapatilacak), "uyari")
                .setCancelButton(getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmButton(getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Calls the base back handling, skipping this override, so the dialog does
                        // not open again.
                        SayfaParola.super.onBackPressed();
                        finish();
                    }
                })
                .show();
    }

}
