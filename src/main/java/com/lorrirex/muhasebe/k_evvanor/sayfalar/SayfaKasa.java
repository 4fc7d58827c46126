/*
 * Runs the cash accounts screen. It sets up the banner, the drawer and the buttons, then swaps
 * pages inside one content container. showFragment first has detachFragment remove the page that
 * currentTag names, then adds a fresh page and records its tag, so only one tagged page is tracked
 * at a time. Pages report back through onResult, which turns their request tags into a page tag or
 * opens SayfaKasaDetay for one account. The back key and the drawer also decide where to go by
 * reading currentTag.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.data.dao.LicenseQuotaDao;
import app.cash.ui.CashAccountFormFragment;
import app.cash.ui.CashFragment;
import app.ui.listeners.KasaDrawerToggleListener;
import app.ui.listeners.KasaSettingsListener;
import app.ui.drawer.NavigationHandler;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;
import java.util.Objects;

public class SayfaKasa extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {
    public Context context = this;
    public FragmentManager fragmentManager;
    /**
     * showFragment and detachFragment share this field, and each call replaces it with a new
     * transaction before using it.
     */
    public FragmentTransaction transaction;

    /**
     * Null until the first showFragment call, then "genel" or "kasaEkle"; detachFragment reads it
     * to find the page to remove.
     */
    public String currentTag;

    public LicenseQuotaDao settingsStore;
    public AlertHelper dialogHelper;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public LinearLayout contentLayout;
    public TextView bannerTitle;
    public TextView bannerDescription;
    public ImageView menuButton;
    public ImageView settingsButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sayfa_kasa);

        // Pages restored by the system carry no context or params; they are dropped so the page
        // shown below is the only one.
        if (savedInstanceState != null) {
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            restoredTransaction.commitNow();
        }

        settingsStore = new LicenseQuotaDao(context);

        dialogHelper = new AlertHelper(context);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);

        contentLayout = findViewById(R.id.lytKasaContent);

        bannerTitle = findViewById(R.id.tvBannerSayfaBaslik);
        bannerTitle.setVisibility(View.VISIBLE);
        bannerTitle.setText(getString(R.string.txtKasalarim));

        bannerDescription = findViewById(R.id.tvBannerSayfaAciklama);
        bannerDescription.setVisibility(View.VISIBLE);
        bannerDescription.setText(getString(R.string.txtKasalarimAck));

        menuButton = findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new KasaDrawerToggleListener(this));

        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new KasaSettingsListener(this));

        // A count of zero or below only raises the alert; the list page below is still shown.
        if (settingsStore.getRemainingRecords() <= 0) {
            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
        }

        // An empty tag resolves to "genel", the list page.
        showFragment("", null);
    }

    public final void showFragment(String fragTag, HashMap<String, String> params) {
        try {
            // On the first call currentTag is null, so detachFragment returns before it touches
            // fragmentManager, which is only assigned on the next lines. Both commits are queued
            // in order, so the removal runs before the add.
            detachFragment(currentTag);
            String tag = TextUtils.isEmpty(fragTag) ? "genel" : fragTag;
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            switch (tag) {
                case "genel":
                    CashFragment kasalarim = new CashFragment();
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytKasaContent, kasalarim, "genel");
                    } else {
                        transaction.add(R.id.lytKasaContent, kasalarim, "genel");
                    }
                    transaction.commit();
                    currentTag = "genel";
                    // These are set after commit, which only schedules the transaction, so the
                    // fields are in place before the fragment's lifecycle callbacks run on the
                    // main thread.
                    kasalarim.context = context;
                    kasalarim.ready = true;
                    break;
                case "kasaEkle":
                    CashAccountFormFragment kasaEkle = new CashAccountFormFragment();
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytKasaContent, kasaEkle, "kasaEkle");
                    } else {
                        transaction.add(R.id.lytKasaContent, kasaEkle, "kasaEkle");
                    }
                    transaction.commit();
                    currentTag = "kasaEkle";
                    kasaEkle.context = context;
                    // Passes the onResult params through unchanged; this is null when the page is
                    // opened without any.
                    kasaEkle.arguments = params;
                    kasaEkle.ready = true;
                    break;
                // For an unknown tag the old page has already been removed, nothing is added and
                // currentTag keeps its old value.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void detachFragment(String fragTag) {
        // A null or empty tag means no page is shown yet, so there is nothing to remove.
        if (TextUtils.isEmpty(fragTag)) return;
        try {
            switch (fragTag) {
                case "genel":
                    CashFragment kasalarim = (CashFragment) fragmentManager.findFragmentByTag(fragTag);
                    transaction = fragmentManager.beginTransaction();
                    // The transaction is begun before this check, but when no fragment carries the
                    // tag the method returns without committing it.
                    if (kasalarim == null) return;
                    transaction.remove(kasalarim);
                    break;
                case "kasaEkle":
                    CashAccountFormFragment kasaEkle = (CashAccountFormFragment) fragmentManager.findFragmentByTag(fragTag);
                    transaction = fragmentManager.beginTransaction();
                    if (kasaEkle == null) return;
                    transaction.remove(kasaEkle);
                    break;
                default:
                    return;
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The handler's boolean decides whether this activity finishes. The method always returns
        // true, so the tapped item is shown as selected.
        boolean operationSucceed = new NavigationHandler(context).onNavigationItemSelected(item);
        drawerLayout.closeDrawer(GravityCompat.START);
        if (operationSucceed) finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (currentTag.equals("") || currentTag.equals("genel")) {
            Intent intent = new Intent(context, SayfaAnasayfa.class);
            startActivity(intent);
            finish();
        } else {
            showFragment("genel", null);
        }
    }

    @Override
    public void onResult(String tag, HashMap<String, String> params) {
        if (TextUtils.isEmpty(tag)) return;

        String gotoTag;
        switch (tag) {
            case "gitKasaEkle":
                gotoTag = "kasaEkle";
                break;
            case "gitKasaDetay":
                // For example, "7" becomes 7 and opens the detail screen with int extra "ksid" =
                // 7, while "0" or a negative value returns without acting. A missing key throws
                // NullPointerException and a non-numeric value throws NumberFormatException, and
                // neither is caught here.
                int ksbid = Integer.parseInt(Objects.requireNonNull(params.get("ksid")));

                if (ksbid <= 0) return;

                Intent intent = new Intent(context, SayfaKasaDetay.class);
                intent.putExtra("ksid", ksbid);
                startActivity(intent);
                // Returns so the current page stays as it is under the detail activity.
                return;

            default:
                // Any other non-empty tag goes back to the list page and carries the given params.
                gotoTag = "genel";
                break;
        }

        showFragment(gotoTag, params);
    }
}
