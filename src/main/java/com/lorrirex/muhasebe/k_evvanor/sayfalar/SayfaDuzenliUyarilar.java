/*
 * Hosts the recurring-warnings screen as one content container that swaps between an overview page
 * and a form page, each added as a fragment under the tag "genel" or "ekle". showPage removes the
 * page named by currentPage, adds the new fragment and records its tag in currentPage, so at most
 * one of the two is meant to sit in the container. Fragments report back through onResult, whose
 * key picks the next page. onBackPressed goes from the form to the overview and from the overview
 * to the home activity. onCreate wires the banner buttons and the navigation drawer before showing
 * the overview.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.recurring.warnings.ui.RecurringAlertFragment;
import app.recurring.warnings.ui.RecurringWarningsFragment;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.ui.drawer.NavigationHandler;
import app.ui.listeners.DuzenliUyarilarDrawerToggleListener;
import app.ui.listeners.SettingsOpenListener;
import app.evvanor.db.TokenManager;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class SayfaDuzenliUyarilar extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {
    /**
     * Held as a field so the listeners and the fragments built in showPage are given this activity
     * as their Context.
     */
    public Context context = this;

    public TokenManager tokenManager;
    public AlertHelper alertHelper;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TextView tvTitle;
    public TextView tvDescription;
    public ImageView ivMenu;
    public ImageView ivSettings;
    public LinearLayout contentLayout;
    public FragmentManager fragmentManager;
    /**
     * Shared by showPage and removePage; each call overwrites it with a fresh transaction, so it
     * only has meaning inside the call that began it.
     */
    public FragmentTransaction transaction;
    /**
     * Tag of the page last added by showPage, "genel" or "ekle"; it stays null until the first
     * showPage call sets it.
     */
    public String currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_duzenli_uyarilar);

        tokenManager = new TokenManager(context);
        alertHelper = new AlertHelper(context);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView = (NavigationView)findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);

        contentLayout = (LinearLayout)findViewById(R.id.lytDuzenliUyrContent);

        tvTitle = (TextView)findViewById(R.id.tvBannerSayfaBaslik);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.txtDuzenliUyarilar));
        tvDescription = (TextView)findViewById(R.id.tvBannerSayfaAciklama);
        tvDescription.setVisibility(View.VISIBLE);
        tvDescription.setText(getString(R.string.txtDuzenliUyarilarAck));

        ivMenu = (ImageView)findViewById(R.id.ivBannerSayfaButon1);
        ivMenu.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new DuzenliUyarilarDrawerToggleListener(this));

        ivSettings = (ImageView)findViewById(R.id.ivBannerSayfaButon4);
        ivSettings.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        ivSettings.setVisibility(View.VISIBLE);
        ivSettings.setOnClickListener(new SettingsOpenListener(this));

        // A remaining-record count of zero or less only raises a warning tagged "jeton"; the
        // screen is still built below.
        if (tokenManager.getRemainingRecords() <= 0) {
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
        }

        // fragmentManager must be set before removePage runs, because removePage reads the field
        // and does not fetch the manager itself.
        fragmentManager = getSupportFragmentManager();
        // Clears any "ekle" or "genel" fragment already held by the manager, such as one restored
        // with the activity, so the overview added next is the only page.
        removePage("ekle");
        removePage("genel");
        // An empty key falls through to the overview page.
        showPage("", null);
    }

    // Replaces the current page fragment with the one for the given key
    public final void showPage(String key, HashMap<String, String> args) {
        try {
            // On the first call currentPage is null, so removePage returns at once without reading
            // the manager.
            removePage(currentPage);

            if (TextUtils.isEmpty(key)) key = "genel";
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            switch(key) {
                case "ekle":
                    RecurringAlertFragment formFragment = new RecurringAlertFragment();
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytDuzenliUyrContent, formFragment, "ekle");
                    } else {
                        transaction.add(R.id.lytDuzenliUyrContent, formFragment, "ekle");
                    }
                    // commit() only schedules the transaction, so the fields set just after it are
                    // in place before the fragment's lifecycle callbacks run on the main thread.
                    transaction.commit();
                    currentPage = "ekle";

                    formFragment.context = context;
                    formFragment.arguments = args;
                    formFragment.isReady = true;
                    break;

                // Every key other than "ekle" lands here and shows the overview; args are not
                // handed to this fragment.
                default:
                    RecurringWarningsFragment listFragment = new RecurringWarningsFragment();
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytDuzenliUyrContent, listFragment, "genel");
                    } else {
                        transaction.add(R.id.lytDuzenliUyrContent, listFragment, "genel");
                    }
                    transaction.commit();
                    currentPage = "genel";

                    listFragment.context = context;
                    listFragment.attached = true;
                    break;
            }
        } catch (Exception ex) {
            // Any failure is printed and swallowed; currentPage keeps its old value if the failure
            // comes before it is reassigned.
            ex.printStackTrace();
        }
    }

    // Removes the fragment shown under the given tag
    public final void removePage(String key) {
        // A null or empty tag, as on the first showPage call, removes nothing.
        if (TextUtils.isEmpty(key)) return;

        int selectedPos = -1;
        try {
            // The tag is mapped to a position so each case can cast the found fragment to its own
            // class; unknown tags map to -1 and are ignored.
            switch (key) { case "genel": selectedPos = 0; break; case "ekle": selectedPos = 1; break; default: break; }

            switch (selectedPos) {
                case 0:
                    RecurringWarningsFragment listFragment = (RecurringWarningsFragment)fragmentManager.findFragmentByTag(key);
                    transaction = fragmentManager.beginTransaction();
                    // When no fragment carries the tag, the new transaction is left uncommitted
                    // and nothing changes.
                    if (listFragment == null) return;
                    transaction.remove(listFragment); transaction.commit();
                    break;

                case 1:
                    RecurringAlertFragment formFragment = (RecurringAlertFragment)fragmentManager.findFragmentByTag(key);
                    transaction = fragmentManager.beginTransaction();
                    if (formFragment == null) return;
                    transaction.remove(formFragment); transaction.commit();
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            // A failed cast or commit is printed and swallowed here.
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        NavigationHandler _navigationHandler = new NavigationHandler(context);
        // The handler decides what the item does; its boolean result only controls whether this
        // activity finishes.
        boolean mSuccess = _navigationHandler.onNavigationItemSelected(menuItem);

        // The start-side drawer is closed whether or not navigation succeeded.
        drawerLayout.closeDrawer(Gravity.START);
        if (mSuccess) finish();
        // Returning true marks the item as selected in the drawer.
        return true;
    }

    @Override
    public void onResult(String key, HashMap<String, String> mapData) {
        // A null or empty key is ignored.
        if (TextUtils.isEmpty(key)) return;

        int selectedPos = -1;
        switch (key) {
            case "islemEkle": selectedPos = 0; break;
            case "islemDuzenle": selectedPos = 1; break;
            default: break;
        }

        // "islemEkle" and "islemDuzenle" both open the form with the caller's data; any other key
        // returns to the overview, which drops mapData.
        switch (selectedPos) {
            case 0:
            case 1:
                showPage("ekle", mapData);
                break;

            default:
                showPage("genel", mapData);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        // An open drawer takes the back press first.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            // From the form, back returns to the overview; from the overview, it starts the home
            // activity and finishes this one.
            if (!currentPage.equals("") && !currentPage.equals("genel")) {
                showPage("genel", null);
            } else {
                startActivity(new Intent(context, SayfaAnasayfa.class));
                finish();
            }
        }
    }
}
