/*
 * Full-screen lock page with two panels: password entry, which is shown first, and a
 * security-question panel, which starts hidden. The stored question is read from PreferenceStore
 * under a key taken from a string resource, then handed to the listener on the hint text. Checking
 * the password, checking the answer and switching panels are all done by listener classes that
 * receive this activity. Back asks for confirmation before closing.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class SayfaParola extends AppCompatActivity {

    public Button continueButton,resetButton,closeButton;
    public TextInputEditText passwordInput, answerInput;
    public TextView hintText, questionText;
    public LinearLayout loginLayout, hintLayout;

    public AlertHelper alertHelper;
    public CommonUtils securityHelper = new CommonUtils();
    public PreferenceStore secretStore = new PreferenceStore();

    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sayfa_parola);

        loginLayout = findViewById(R.id.lytParoParolaGiris);
        hintLayout = findViewById(R.id.lytParoParolaHatirla);

        continueButton = findViewById(R.id.btnParoDevamEt);
        resetButton = findViewById(R.id.btnParoSifirla);
        closeButton = findViewById(R.id.btnParoKapat);

        passwordInput = findViewById(R.id.etParoParola);
        answerInput = findViewById(R.id.etParoCevap);
        hintText = findViewById(R.id.tvParoUnut);
        questionText = findViewById(R.id.tvParoSoru);

        alertHelper = new AlertHelper(context);

        // Only the login panel is visible at first.
        loginLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);

        // The question is read once here, so changes made later are not seen by the hint listener.
        String share_soru = secretStore.readString(context, getString(R.string.shOzelSoru));

        hintText.setOnClickListener(new ParolaRevealAnswerClick(this, share_soru));

        continueButton.setOnClickListener(new ParolaCheckPasswordClick(this));

        resetButton.setOnClickListener(new ParolaCheckAnswerClick(this));

        closeButton.setOnClickListener(new ParolaShowFormClick(this));

    }

    @Override
    public void onBackPressed() {

        // Cancel only closes the dialog. Confirm dismisses it and then runs the normal back
        // handling.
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
                        // SayfaParola.super calls AppCompatActivity's onBackPressed directly, so
                        // this override, and its dialog, does not run again.
                        SayfaParola.super.onBackPressed();
                        finish();
                    }
                })
                .show();
    }

}
