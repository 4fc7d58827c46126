/*
 * Hosts the income screen, swapping one content container between three tagged fragment pages: an
 * overview ("genel"), an entry form ("ekle") and a list ("list"). showPage removes whatever page
 * currentPage names, adds the new fragment and records its tag. It then hands the fragment this
 * activity's context and, for the form and list, the caller's argument map. removePage looks a
 * page up by tag and removes it. Pages ask for navigation through onResult, and the back button
 * goes from the form or list to the overview and from the overview to the home activity.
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

import app.income.detail.IncomeFormFragment;
import app.income.detail.IncomeFragment;
import app.income.detail.IncomeListFragment;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.ui.drawer.NavigationHandler;
import app.ui.listeners.IncomeDrawerToggleListener;
import app.ui.listeners.IncomeSettingsListener;
import app.evvanor.db.TokenManager;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class SayfaGelirler extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {
    /**
     * Held as a field so listeners and the fragments built in showPage are given this activity as
     * their Context.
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
     * Shared by showPage and removePage; every call replaces it with a fresh transaction, so it
     * only has meaning inside the call that began it.
     */
    public FragmentTransaction transaction;
    /**
     * Tag of the page in the container, "genel", "ekle" or "list"; null until showPage first sets
     * it.
     */
    public String currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_gelirler);

        tokenManager = new TokenManager(context);
        alertHelper = new AlertHelper(context);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView = (NavigationView)findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);

        contentLayout = (LinearLayout)findViewById(R.id.lytGelirlerContent);

        tvTitle = (TextView)findViewById(R.id.tvBannerSayfaBaslik);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.txtGelirlerim));
        tvDescription = (TextView)findViewById(R.id.tvBannerSayfaAciklama);
        tvDescription.setVisibility(View.VISIBLE);
        tvDescription.setText(getString(R.string.txtGelirlerimAck));

        ivMenu = (ImageView)findViewById(R.id.ivBannerSayfaButon1);
        ivMenu.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new IncomeDrawerToggleListener(this));

        ivSettings = (ImageView)findViewById(R.id.ivBannerSayfaButon4);
        ivSettings.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        ivSettings.setVisibility(View.VISIBLE);
        ivSettings.setOnClickListener(new IncomeSettingsListener(this));

        // A remaining-record count of zero or less only raises a warning tagged "jeton"; setup
        // still continues.
        if (tokenManager.getRemainingRecords() <= 0) {
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
        }

        // Fragments restored after recreation carry no context, so they are dropped before the overview is shown.
        if (savedInstanceState != null) {
            // fragmentManager is otherwise first set inside showPage, so it must be fetched here
            // before removePage reads it.
            fragmentManager = getSupportFragmentManager();
            // All three tags are cleared because any of the three pages may have been restored.
            removePage("genel");
            removePage("ekle");
            removePage("list");
        }

        // With no page recorded yet, this call removes nothing and adds the overview.
        showPage("", null);
    }

    // Replaces the current page fragment with the one for the given key
    public final void showPage(String key, HashMap<String, String> args) {
        try {
            // On a fresh start currentPage is null, so this returns before reading
            // fragmentManager, which is only set on the next lines.
            removePage(currentPage);

            if (TextUtils.isEmpty(key)) key = "genel";
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            switch(key) {
                case "ekle":
                    IncomeFormFragment formFragment = new IncomeFormFragment();
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytGelirlerContent, formFragment, "ekle");
                    } else {
                        transaction.add(R.id.lytGelirlerContent, formFragment, "ekle");
                    }
                    // commit() only schedules the transaction, so the fields assigned below are
                    // set before the fragment's lifecycle callbacks run on the main thread.
                    transaction.commit();
                    currentPage = "ekle";

                    formFragment.context = context;
                    formFragment.arguments = args;
                    formFragment.viewReady = true;
                    break;

                case "list":
                    IncomeListFragment listFragment = new IncomeListFragment();
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytGelirlerContent, listFragment, "list");
                    } else {
                        transaction.add(R.id.lytGelirlerContent, listFragment, "list");
                    }
                    transaction.commit();
                    currentPage = "list";

                    listFragment.context = context;
                    // The list receives the caller's map as params and the form receives it as
                    // arguments; the overview gets no map at all.
                    listFragment.params = args;
                    listFragment.viewCreated = true;
                    break;

                // Any key other than "ekle" and "list", including the empty default, shows the
                // overview.
                default:
                    IncomeFragment mainFragment = new IncomeFragment();
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytGelirlerContent, mainFragment, "genel");
                    } else {
                        transaction.add(R.id.lytGelirlerContent, mainFragment, "genel");
                    }
                    transaction.commit();
                    currentPage = "genel";

                    mainFragment.context = context;
                    mainFragment.ready = true;
                    break;
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed; if one comes before currentPage is reassigned,
            // the old tag stays.
            ex.printStackTrace();
        }
    }

    // Removes the fragment shown under the given tag
    public final void removePage(String key) {
        // A null or empty tag, as on the first showPage call, removes nothing.
        if (TextUtils.isEmpty(key)) return;

        int selectedPos = -1;
        try {
            // Maps the tag to a position so each case can cast to its own fragment class; an
            // unknown tag gives -1 and nothing is removed.
            switch (key) { case "genel": selectedPos = 0; break; case "ekle": selectedPos = 1; break; case "list": selectedPos = 2; break; default: break; }

            switch (selectedPos) {
                case 0:
                    IncomeFragment mainFragment = (IncomeFragment)fragmentManager.findFragmentByTag(key);
                    transaction = fragmentManager.beginTransaction();
                    // When no fragment has this tag, the fresh transaction is left uncommitted and
                    // the container is unchanged.
                    if (mainFragment == null) return;
                    transaction.remove(mainFragment); transaction.commit();
                    break;

                case 1:
                    IncomeFormFragment formFragment = (IncomeFormFragment)fragmentManager.findFragmentByTag(key);
                    transaction = fragmentManager.beginTransaction();
                    if (formFragment == null) return;
                    transaction.remove(formFragment); transaction.commit();
                    break;

                case 2:
                    IncomeListFragment listFragment = (IncomeListFragment)fragmentManager.findFragmentByTag(key);
                    transaction = fragmentManager.beginTransaction();
                    if (listFragment == null) return;
                    transaction.remove(listFragment); transaction.commit();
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
        // Only the handler's boolean result is used here: true finishes this activity.
        boolean mSuccess = _navigationHandler.onNavigationItemSelected(menuItem);

        // The drawer is closed even when the selected item does not leave this screen.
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
            case "gitGelirlerEkle": selectedPos = 0; break;
            case "gitGelirlerList": selectedPos = 1; break;
            default: break;
        }

        // "gitGelirlerEkle" opens the form and "gitGelirlerList" the list, each with mapData; any
        // other key returns to the overview, which drops mapData.
        switch (selectedPos) {
            case 0:
                showPage("ekle", mapData);
                break;

            case 1:
                showPage("list", mapData);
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
            // From the form or list, back returns to the overview; from the overview it starts the
            // home activity and finishes this one.
            if (!currentPage.equals("") && !currentPage.equals("genel")) {
                showPage("genel", null);
            } else {
                startActivity(new Intent(context, SayfaAnasayfa.class));
                finish();
            }
        }
    }
}
