/*
 * Wires a drawer menu and two banner buttons, warns when TokenManager reports no remaining
 * records, then shows the "genel" page. Every page change goes through showPage, which removes the
 * fragment tagged with currentPage and adds the next one under its own tag. onResult turns result
 * keys into page names and hands on the map it received. Back presses close the drawer first, then
 * return sub-pages to "genel", and from "genel" open SayfaAnasayfa and finish.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.evvanor.db.TokenManager;
import app.melvomex.ui.DetailFragment;
import app.melvomex.ui.MelvoMexDetailFragment;
import app.melvomex.ui.MelvoMexDetayFragment;
import app.melvomex.ui.MelvoMexEkleFragment;
import app.melvomex.ui.JobTrackingFragment;
import app.ui.listeners.MelvoMexDrawerToggleListener;
import app.ui.listeners.MelvoMexSettingsListener;
import app.ui.drawer.NavigationHandler;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

/**
 * Job tracking screen that swaps its list, add and detail fragments inside lytMelvoMexContent and
 * hosts the navigation drawer.
 */
public class SayfaMelvoMex extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {
    
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView menuButton;
    public ImageView settingsButton;
    public Context context = this;
    public TokenManager tokenManager;
    public AlertHelper alertHelper;
    public LinearLayout contentLayout;

    //Yonetici
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    /**
     * Null until the first showPage call. TextUtils.isEmpty treats null as empty, so restorePage
     * returns before it touches the still-null fragmentManager.
     */
    public String currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_is_takip);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.lytMelvoMexContent);

        titleView = (TextView) findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtisAkislarim));

        descriptionView = (TextView) findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.GONE);

        menuButton = (ImageView) findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new MelvoMexDrawerToggleListener(this));

        settingsButton = (ImageView) findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new MelvoMexSettingsListener(this));

        tokenManager = new TokenManager(this.context);
        alertHelper = new AlertHelper(this.context);

        // A count of 0 or less only shows the "jeton" alert. Setup continues and the list page
        // still loads.
        if (tokenManager.getRemainingRecords() <= 0) {
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
        }

        // Fragments restored by the fragment manager lack their context and arguments, so they are
        // removed before the list page is shown again.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Only fragments placed in the content container are removed; any other restored
                // fragment stays.
                if (fragment.getId() == R.id.lytMelvoMexContent) {
                    restored.remove(fragment);
                }
            }
            // commit queues this removal ahead of the transaction that showPage commits next, so
            // the stale pages are removed first.
            restored.commit();
        }

        // An empty name resolves to "genel", and the null argument is not used by that page.
        this.showPage("", null);
    }

    /**
     * Removes currentPage's fragment, adds the page for pageName under the same tag, then sets
     * currentPage. Example: showPage("detay", map) from "genel" removes the JobTrackingFragment
     * and adds a MelvoMexDetailFragment that holds the map. An unknown name removes the current
     * page, adds nothing and leaves currentPage unchanged.
     */
    public final void showPage(String pageName, HashMap<String, String> argument) {
        try {
            this.restorePage(currentPage);

            if (TextUtils.isEmpty(pageName)) {
                pageName = "genel";
            }

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            switch (pageName) {
                case "genel": {
                    JobTrackingFragment job = new JobTrackingFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, job, "genel");
                    } else {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, job, "genel");
                    }
                    fragmentTransaction.commit();
                    currentPage = "genel";
                    job.context = context;
                    // "genel" ignores argument. Only context and the loaded flag are set, after
                    // commit has scheduled the add.
                    job.loaded = true;
                    break;
                }
                case "ekle":
                    MelvoMexEkleFragment ekle = new MelvoMexEkleFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, ekle, "ekle");
                    } else {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, ekle, "ekle");
                    }
                    fragmentTransaction.commit();
                    currentPage = "ekle";

                    ekle.context = context;
                    ekle.params = argument;
                    // Each page gets its context and map before its ready flag, but the flag name
                    // differs per class: isReady, argsReady or ready.
                    ekle.isReady = true;
                    break;
                case "detay": {
                    MelvoMexDetailFragment melvoMexDetailFragment = new MelvoMexDetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, melvoMexDetailFragment, "detay");
                    } else {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, melvoMexDetailFragment, "detay");
                    }
                    fragmentTransaction.commit();
                    currentPage = "detay";
                    melvoMexDetailFragment.context = context;
                    melvoMexDetailFragment.arguments = argument;
                    // The map may be null, as when onResult forwards a null cevap; it is assigned
                    // as given.
                    melvoMexDetailFragment.argsReady = true;
                    break;
                }
                case "detayEkle":
                    MelvoMexDetayFragment detayEkle = new MelvoMexDetayFragment();

                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, detayEkle, "detayEkle");
                    } else {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, detayEkle, "detayEkle");
                    }
                    fragmentTransaction.commit();
                    currentPage = "detayEkle";
                    detayEkle.context = context;
                    detayEkle.params = argument;
                    detayEkle.isReady = true;
                    break;
                case "detayGoster": {
                    DetailFragment melvoMexDetailGosterFragment = new DetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, melvoMexDetailGosterFragment, "detayGoster");
                    } else {
                        fragmentTransaction.add(R.id.lytMelvoMexContent, melvoMexDetailGosterFragment, "detayGoster");
                    }
                    fragmentTransaction.commit();
                    currentPage = "detayGoster";
                    melvoMexDetailGosterFragment.context = context;
                    melvoMexDetailGosterFragment.arguments = argument;
                    melvoMexDetailGosterFragment.ready = true;
                    break;
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Removes the fragment under pageName if one exists. Each case casts to the class that
     * showPage adds under that tag, so tags and classes must stay paired in both methods; a
     * mismatch is caught and only logged.
     */
    public final void restorePage(String pageName) {
        if (TextUtils.isEmpty(pageName)) return;

        try {
            JobTrackingFragment job;
            MelvoMexEkleFragment ekle;
            MelvoMexDetayFragment detayEkle;
            MelvoMexDetailFragment melvoMexDetayFragment;
            DetailFragment melvoMexDetailGosterFragment;

            switch (pageName) {
                case "genel":
                    job = (JobTrackingFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (job != null) {
                        fragmentTransaction.remove(job);
                        fragmentTransaction.commit();
                    }
                    break;
                case "ekle":
                    ekle = (MelvoMexEkleFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (ekle != null) {
                        fragmentTransaction.remove(ekle);
                        fragmentTransaction.commit();
                    }
                    break;
                case "detayEkle":
                    detayEkle = (MelvoMexDetayFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (detayEkle != null) {
                        fragmentTransaction.remove(detayEkle);
                        fragmentTransaction.commit();
                    }
                    break;
                case "detay":
                    melvoMexDetayFragment = (MelvoMexDetailFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (melvoMexDetayFragment != null) {
                        fragmentTransaction.remove(melvoMexDetayFragment);
                        fragmentTransaction.commit();
                    }
                    break;
                case "detayGoster":
                    melvoMexDetailGosterFragment = (DetailFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (melvoMexDetailGosterFragment != null) {
                        fragmentTransaction.remove(melvoMexDetailGosterFragment);
                        fragmentTransaction.commit();
                    }
                    break;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The handler decides the outcome. When it returns true, this activity finishes after the
        // drawer closes.
        boolean sonuc = new NavigationHandler(context).onNavigationItemSelected(menuItem);

        drawerLayout.closeDrawer(Gravity.START);

        if (sonuc) {
            this.finish();
        }

        // Returning true in every case marks the tapped item as selected.
        return true;
    }

    @Override
    public void onResult(String sayfa, HashMap<String, String> cevap) {
        if (TextUtils.isEmpty(sayfa))
            return;

        switch (sayfa) {
            case "gitMelvoMexDetay":
                this.showPage("detay", cevap);
                break;
            case "gitMelvoMexEkle":
                this.showPage("ekle", cevap);
                break;
            case "gitMelvoMexDetayEkle":
                this.showPage("detayEkle", cevap);
                break;
            case "gitMelvoMexDetayGoster":
                this.showPage("detayGoster", cevap);
                break;
            // Any other non-empty key reloads the list page. The map is passed along, but the
            // "genel" case does not use it.
            default:
                this.showPage("genel", cevap);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Looks the drawer up again rather than using drawerLayout; both refer to
        // R.id.drawer_layout.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // An empty currentPage also counts as the list page. Leaving the list starts
            // SayfaAnasayfa and finishes this activity, rather than letting the system handle
            // back.
            if (currentPage.equals("") || currentPage.equals("genel")) {
                Intent splash = new Intent(context, SayfaAnasayfa.class);
                startActivity(splash);
                finish();
            } else {
                // Sub-pages return to a new job list with no argument.
                this.showPage("genel", null);
            }
        }
    }

}
