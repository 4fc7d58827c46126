/*
 * Manages the insurance policy screens: a list, an add form and a detail view, which share one
 * container under the tags "genel", "ekle" and "detay". onCreate drops any fragments the system
 * restored, sets up the banner and drawer, warns when no records remain, and shows the list.
 * Fragments ask for page changes through onResult. showFragment removes the page named by
 * currentPage, adds a new instance of the target, and passes it the context, the bundle and a
 * ready flag. Unlike the notes screens, the detail view is a fragment inside this activity. Back
 * closes the drawer, returns to the list, or goes to SayfaAnasayfa.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.police.detail.PoliceDetailFragment;
import app.police.detail.PoliceFormFragment;
import app.police.detail.PolicyListFragment;
import app.ui.listeners.PolicelerDrawerToggleClick;
import app.ui.listeners.PolicelerOpenSettingsClick;
import app.evvanor.db.TokenManager;
import app.ui.dialogs.AlertHelper;
import app.ui.drawer.NavigationHandler;
import app.ui.callbacks.ResultListener;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

/**
 * Listens for drawer selections and receives results from its policy fragments.
 */
public class SayfaPoliceler extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {

    public ImageView ivSettings,ivMenu;
    public TextView tvMenuBaslik, tvMenuAciklama;

    public AlertHelper alertHelper;
    public TokenManager tokenManager;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public LinearLayout lytContent;

    /**
     * Tag of the page now shown. It is null until showFragment first runs.
     */
    public String currentPage;

    /**
     * hideFragment uses fragmentManager without assigning it. On the first call, currentPage is
     * null, so hideFragment returns early.
     */
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;

    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_policeler);

        // Pages restored by the system carry no context or params; they are dropped so the page
        // shown below is the only one.
        if(savedInstanceState != null){
            // commitNow removes the restored fragments at once, so showFragment below adds the
            // only page.
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for(Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            restoredTransaction.commitNow();
        }

        tokenManager = new TokenManager(context);
        alertHelper = new AlertHelper(context);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);

        lytContent = findViewById(R.id.lytPolicelerContent);

        tvMenuBaslik = findViewById(R.id.tvBannerSayfaBaslik);
        tvMenuBaslik.setVisibility(View.VISIBLE);
        tvMenuBaslik.setText(getString(R.string.txtPolicelerim));
        tvMenuAciklama = findViewById(R.id.tvBannerSayfaAciklama);
        // Unlike the notes screens, the banner here also shows a subtitle.
        tvMenuAciklama.setVisibility(View.VISIBLE);
        tvMenuAciklama.setText(getString(R.string.txtPolicelerimAck));

        ivMenu = findViewById(R.id.ivBannerSayfaButon1);
        ivMenu.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new PolicelerDrawerToggleClick(this));

        ivSettings = findViewById(R.id.ivBannerSayfaButon4);
        ivSettings.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        ivSettings.setVisibility(View.VISIBLE);
        ivSettings.setOnClickListener(new PolicelerOpenSettingsClick(this));

        // A count of zero or less only shows a warning. The list is still shown.
        if(tokenManager.getRemainingRecords() <= 0){
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
        }

        // An empty name selects "genel", the policy list.
        showFragment("", null);

    }

    /**
     * Example: with currentPage "genel", onResult("gitPolicelerDetay", b) removes the list, adds
     * PoliceDetailFragment under "detay", sets currentPage to "detay" and gives it b as arguments.
     */
    public final void showFragment(String pageName, HashMap<String, String> bundle){
        try {

            // The old page is removed in a separate transaction before the new one is added.
            hideFragment(currentPage);

            if(TextUtils.isEmpty(pageName)){ pageName = "genel"; }

            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            switch (pageName){
                case "genel":

                    PolicyListFragment policyListFragment = new PolicyListFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytPolicelerContent, policyListFragment, "genel");
                    }else {
                        transaction.add(R.id.lytPolicelerContent, policyListFragment,"genel");
                    }

                    transaction.commit();

                    currentPage = "genel";

                    // The list page receives no bundle. Only the form and the detail view get one.
                    policyListFragment.context = context;
                    policyListFragment.dataReady = true;

                    break;
                case "ekle":

                    PoliceFormFragment policyFormFragment = new PoliceFormFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytPolicelerContent, policyFormFragment, "ekle");
                    }else {
                        transaction.add(R.id.lytPolicelerContent, policyFormFragment,"ekle");
                    }

                    transaction.commit();

                    currentPage = "ekle";

                    // Fields are set after commit(), which only schedules the transaction, so they
                    // are in place before the fragment attaches on the main thread.
                    policyFormFragment.context = context;
                    policyFormFragment.arguments = bundle;
                    policyFormFragment.ready = true;

                    break;
                case "detay":

                    PoliceDetailFragment policyDetailFragment = new PoliceDetailFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytPolicelerContent, policyDetailFragment, "detay");
                    }else {
                        transaction.add(R.id.lytPolicelerContent, policyDetailFragment,"detay");
                    }

                    transaction.commit();

                    currentPage = "detay";

                    policyDetailFragment.context = context;
                    policyDetailFragment.arguments = bundle;
                    policyDetailFragment.isReady = true;

                    break;
            }

        }catch (Exception ex){
            // Errors are printed and swallowed, and the container may be left with no page.
            ex.printStackTrace();
        }
    }

    /**
     * Removes the fragment registered under the tag. Null, empty or unknown tags do nothing.
     */
    public final void hideFragment(String pageName){

        if(TextUtils.isEmpty(pageName)){ return; }

        try {

            switch (pageName){
                case "genel":

                    PolicyListFragment policyListFragment = (PolicyListFragment) fragmentManager.findFragmentByTag(pageName);

                    transaction = fragmentManager.beginTransaction();

                    if(policyListFragment == null){ return; }

                    transaction.remove(policyListFragment);
                    transaction.commit();

                    break;
                case "ekle":

                    PoliceFormFragment policyFormFragment = (PoliceFormFragment) fragmentManager.findFragmentByTag(pageName);

                    transaction = fragmentManager.beginTransaction();

                    if(policyFormFragment == null){ return; }

                    transaction.remove(policyFormFragment);
                    transaction.commit();

                    break;
                case "detay":

                    PoliceDetailFragment policyDetailFragment = (PoliceDetailFragment) fragmentManager.findFragmentByTag(pageName);

                    transaction = fragmentManager.beginTransaction();

                    if(policyDetailFragment == null){ return; }

                    transaction.remove(policyDetailFragment);
                    transaction.commit();

                    break;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // If NavigationHandler reports that it navigated elsewhere, this activity finishes after
        // the drawer closes.
        boolean success = new NavigationHandler(context)
                .onNavigationItemSelected(item);

        drawerLayout.closeDrawer(GravityCompat.START);

        if(success){ finish(); }

        return true;
    }

    @Override
    public void onResult(String result, HashMap<String, String> bundle) {

        // An empty result is ignored. Every name other than the two below returns to the list.
        if(TextUtils.isEmpty(result)){ return; }

        switch (result){
            case "gitPolicelerEkle":
                showFragment("ekle", bundle);
                break;
            case "gitPolicelerDetay":
                showFragment("detay", bundle);
                break;
            default:
                showFragment("genel", bundle);
                break;
        }


    }

    @Override
    public void onBackPressed() {
        // Open drawer first, then the page: from the form or the detail view, back shows the list,
        // and from the list it opens SayfaAnasayfa.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(currentPage.equals("") || currentPage.equals("genel")) {
            startActivity(new Intent(context, SayfaAnasayfa.class));
            finish();
        }
        else { showFragment("genel", null); }

    }

}
