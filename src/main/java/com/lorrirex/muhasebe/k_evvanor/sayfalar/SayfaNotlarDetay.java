/*
 * Shows a single note, with its id taken from the "notid" intent extra, and can swap to the note
 * editor in the same container. It uses the same show/hide pattern with the tags "genel"
 * (NoteDetailFragment) and "ekle" (NoteEditFragment). The detail page gets a bundle of
 * "islem"="detay" plus the note id from onCreate and from the default case of onResult. Back from
 * the editor sends only the id. A missing or non-positive id shows a warning dialog instead of any
 * page.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.notes.ui.NoteDetailFragment;
import app.notes.ui.NoteEditFragment;
import app.ui.listeners.NotlarDetayOpenSettingsClick;
import app.ui.listeners.NotlarDetayDismissDialogClick;
import app.ui.listeners.NotlarDetayBackListener;
import app.ui.dialogs.AlertHelper;
import app.ui.callbacks.ResultListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class SayfaNotlarDetay extends AppCompatActivity implements ResultListener {

    public ImageView ivSettings,ivBack;
    public TextView tvMenuBaslik, tvMenuAciklama;

    public AlertHelper alertHelper;

    public LinearLayout lytContent;

    /**
     * Starts as "" in onCreate, so back before any page is shown falls through to the default
     * behaviour.
     */
    public String currentPage;

    /**
     * Id of the note on screen. It is 0 until it is read from the intent.
     */
    public int notlarid;

    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;

    public Context context = this;

    @Override
    public void onBackPressed() {

        // With no page or the detail page showing, the default back handling applies.
        if(currentPage.equals("") || currentPage.equals("genel")){ super.onBackPressed(); }

        else {
            // This bundle has only "notid" and no "islem" key, unlike the one built in onCreate.
            HashMap<String, String> bundle = new HashMap<>();
            bundle.put("notid", String.valueOf(notlarid));

            showFragment("genel", bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_notlar_detay);

        // Pages restored by the system carry no context or params; they are dropped so the page
        // shown below is the only one.
        if(savedInstanceState != null){
            // commitNow runs the removals at once, so they finish before the page added below.
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for(Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            restoredTransaction.commitNow();
        }

        alertHelper = new AlertHelper(context);

        currentPage = "";
        notlarid = 0;

        lytContent = findViewById(R.id.lytNotlarDetayContent);

        tvMenuBaslik = findViewById(R.id.tvBannerSayfaBaslik);
        tvMenuBaslik.setVisibility(View.VISIBLE);
        tvMenuBaslik.setText(getString(R.string.txtNotlarim));
        tvMenuAciklama = findViewById(R.id.tvBannerSayfaAciklama);
        tvMenuAciklama.setVisibility(View.GONE);

        ivBack = findViewById(R.id.ivBannerSayfaButon1);
        ivBack.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new NotlarDetayBackListener(this));

        ivSettings = findViewById(R.id.ivBannerSayfaButon4);
        ivSettings.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        ivSettings.setVisibility(View.VISIBLE);
        ivSettings.setOnClickListener(new NotlarDetayOpenSettingsClick(this));

        try {
            Intent intent = getIntent();
            // Defaults to 0 when the extra is absent, which the check below rejects.
            notlarid = intent.getIntExtra("notid", 0);

            // Shows the alert and returns with currentPage still "", so no page is added.
            if(notlarid <= 0){
                SweetAlertDialog dialog = alertHelper.createAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) +
                        "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                dialog.show();
                // The listener is attached after show(). The dialog's confirm button is handled by
                // this listener.
                dialog.setConfirmClickListener(new NotlarDetayDismissDialogClick(this, dialog));

                return;
            }
        }catch (Exception ex){ ex.printStackTrace(); }

        HashMap<String, String> bundle = new HashMap<>();
        bundle.put("islem", "detay");
        bundle.put("notid", String.valueOf(notlarid));

        showFragment("genel", bundle);
    }

    /**
     * Removes the current page, then adds the requested one and records its tag. An empty name
     * means "genel".
     */
    public final void showFragment(String pageName, HashMap<String, String> bundle){
        try {

            // On the first call currentPage is "", so hideFragment returns before it reads the
            // still-unset fragmentManager.
            hideFragment(currentPage);

            if(TextUtils.isEmpty(pageName)){ pageName = "genel"; }

            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            switch (pageName){
                case "genel":

                    NoteDetailFragment notesFragment = new NoteDetailFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytNotlarDetayContent, notesFragment, "genel");
                    }else {
                        transaction.add(R.id.lytNotlarDetayContent, notesFragment,"genel");
                    }

                    transaction.commit();

                    currentPage = "genel";

                    notesFragment.context = context;
                    // The detail page reads its note through this bundle, for example
                    // {"islem":"detay","notid":"7"}.
                    notesFragment.arguments = bundle;
                    notesFragment.loaded = true;

                    break;
                case "ekle":

                    NoteEditFragment notesEditFragment = new NoteEditFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytNotlarDetayContent, notesEditFragment, "ekle");
                    }else {
                        transaction.add(R.id.lytNotlarDetayContent, notesEditFragment,"ekle");
                    }

                    transaction.commit();

                    currentPage = "ekle";

                    notesEditFragment.context = context;
                    notesEditFragment.args = bundle;
                    notesEditFragment.initialized = true;

                    break;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the fragment by tag and removes it in its own transaction. Empty or unknown tags
     * are ignored.
     */
    public final void hideFragment(String pageName){

        if(TextUtils.isEmpty(pageName)){ return; }

        try {

            switch (pageName){
                case "genel":

                    NoteDetailFragment notesFragment = (NoteDetailFragment) fragmentManager.findFragmentByTag(pageName);

                    transaction = fragmentManager.beginTransaction();

                    if(notesFragment == null){ return; }

                    transaction.remove(notesFragment);
                    transaction.commit();

                    break;
                case "ekle":

                    NoteEditFragment notesEditFragment = (NoteEditFragment) fragmentManager.findFragmentByTag(pageName);

                    transaction = fragmentManager.beginTransaction();

                    if(notesEditFragment == null){ return; }

                    transaction.remove(notesEditFragment);
                    transaction.commit();

                    break;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, HashMap<String, String> bundle) {

        if(TextUtils.isEmpty(result)){ return; }

        switch (result){
            // "kapat" closes this screen and goes back to whatever started it.
            case "kapat":
                finish();
                break;
            case "gitNotlarEkle":
                showFragment("ekle", bundle);
                break;
            // Every other result rebuilds the detail bundle from notlarid and ignores the incoming
            // bundle.
            default:
                HashMap<String, String> result_bundle = new HashMap<>();
                result_bundle.put("islem", "detay");
                result_bundle.put("notid", String.valueOf(notlarid));
                showFragment("genel", result_bundle);
                break;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
