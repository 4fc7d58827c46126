/*
 * Builds the expenses screen: it fills the banner, wires the drawer and settings buttons, and
 * warns when TokenManager reports no remaining records. It then shows one of three pages in the
 * content layout, tagged "genel", "list" and "ekle". showFragment removes the page named by
 * currentTag and adds the new one, and removeFragment does the removal by tag through the shared
 * fragmentManager and fragmentTransaction fields. Pages report back through onResult, which maps
 * an action to a tag. A back press steps from an inner page to "genel", and from there to
 * SayfaAnasayfa.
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

import app.expense.ui.ExpenseFragment;
import app.expense.ui.ExpenseFormFragment;
import app.expense.ui.ExpenseListFragment;
import app.ui.listeners.GiderlerDrawerToggleClick;
import app.ui.listeners.GiderlerOpenSettingsClick;
import app.evvanor.db.TokenManager;
import app.ui.dialogs.AlertHelper;
import app.ui.drawer.NavigationHandler;
import app.ui.callbacks.ResultListener;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class SayfaGiderler extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {

    public Context context = this;
    public TokenManager dbHelper;
    public AlertHelper dialogHelper;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public LinearLayout contentLayout;
    public TextView bannerTitle, bannerDescription;
    public ImageView menuButton, settingsButton;

    /**
     * Tag of the page now in lytGiderlerContent; it is null until the first showFragment call, and
     * removeFragment treats null as nothing to remove.
     */
    public String currentTag;
    /**
     * Shared by showFragment and removeFragment; removeFragment reads it without assigning it, so
     * it must be set before any non-empty tag is removed.
     */
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sayfa_giderler);

        dbHelper = new TokenManager(context);
        dialogHelper = new AlertHelper(context);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(SayfaGiderler.this);

        contentLayout = findViewById(R.id.lytGiderlerContent);

        bannerTitle = findViewById(R.id.tvBannerSayfaBaslik);
        bannerTitle.setVisibility(View.VISIBLE);
        bannerTitle.setText(getString(R.string.txtGiderlerim));
        bannerDescription = findViewById(R.id.tvBannerSayfaAciklama);
        bannerDescription.setVisibility(View.VISIBLE);
        bannerDescription.setText(getString(R.string.txtGiderlerimAck));

        menuButton = findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new GiderlerDrawerToggleClick(SayfaGiderler.this));

        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new GiderlerOpenSettingsClick(SayfaGiderler.this));

        // A zero or negative count only shows a warning; the screen is still built and the
        // overview still shown.
        if (dbHelper.getRemainingRecords() <= 0) {
            dialogHelper.showAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjJetonKalmadi),
                    "jeton"
            );
        }

        // Children restored by the fragment manager are dropped so only one overview is shown.
        if (savedInstanceState != null) {
            // Assigned here because removeFragment reads this field, which is otherwise first set
            // inside showFragment.
            fragmentManager = getSupportFragmentManager();
            removeFragment("ekle");
            removeFragment("list");
            removeFragment("genel");
            // Runs the queued removals at once, so the restored pages are gone before showFragment
            // adds the new overview.
            fragmentManager.executePendingTransactions();
        }

        // An empty target selects "genel"; currentTag is still null here, so nothing is removed
        // first.
        showFragment("", null);
    }

    /**
     * Swaps the visible page: it removes the current one, adds a new fragment under its tag and
     * updates currentTag. An empty or unknown target falls to "genel", so showFragment("abc", m)
     * adds an ExpenseFragment tagged "genel". Any exception is printed and swallowed, and
     * currentTag keeps its last value.
     */
    public final void showFragment(String target, HashMap<String, String> payload){
        try{
            // The removal is committed before the add below, and the fragment manager runs queued
            // transactions in commit order, so the old page leaves before the new one arrives.
            removeFragment(currentTag);

            switch (TextUtils.isEmpty(target) ? "genel" : target) {
                case "ekle":
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    ExpenseFormFragment expenseFormFragment = new ExpenseFormFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytGiderlerContent, expenseFormFragment, "ekle");
                    } else {
                        fragmentTransaction.add(R.id.lytGiderlerContent, expenseFormFragment, "ekle");
                    }
                    fragmentTransaction.commit();
                    currentTag = "ekle";

                    // commit only schedules the transaction, so on the main thread these fields
                    // are set before the fragment attaches; the ready flag is set last.
                    expenseFormFragment.context = context;
                    expenseFormFragment.arguments = payload;
                    expenseFormFragment.viewReady = true;
                    break;
                case "list":
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    ExpenseListFragment expenseListFragment = new ExpenseListFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytGiderlerContent, expenseListFragment, "list");
                    } else {
                        fragmentTransaction.add(R.id.lytGiderlerContent, expenseListFragment, "list");
                    }
                    fragmentTransaction.commit();
                    currentTag = "list";

                    expenseListFragment.context = context;
                    // The list page receives the payload through its session field.
                    expenseListFragment.session = payload;
                    expenseListFragment.ready = true;
                    break;
                case "genel":
                default:
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    ExpenseFragment expenseFragment = new ExpenseFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytGiderlerContent, expenseFragment, "genel");
                    } else {
                        fragmentTransaction.add(R.id.lytGiderlerContent, expenseFragment, "genel");
                    }
                    fragmentTransaction.commit();
                    currentTag = "genel";

                    // The overview gets no payload, so a payload sent with an unknown action is
                    // dropped.
                    expenseFragment.context = context;
                    expenseFragment.isReady = true;
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Removes the fragment with the given tag if one is attached. A null, empty or unknown tag
     * does nothing, and a commit happens only after a remove.
     */
    public final void removeFragment(String tag) {
        if (TextUtils.isEmpty(tag)) return;

        try {
            switch (tag) {
                case "ekle":
                    // The cast matches the type that showFragment adds under this tag.
                    ExpenseFormFragment expenseFormFragment = (ExpenseFormFragment) fragmentManager.findFragmentByTag(tag);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (expenseFormFragment != null) {
                        fragmentTransaction.remove(expenseFormFragment);
                        fragmentTransaction.commit();
                    }
                    break;
                case "list":
                    ExpenseListFragment expenseListFragment = (ExpenseListFragment) fragmentManager.findFragmentByTag(tag);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (expenseListFragment != null) {
                        fragmentTransaction.remove(expenseListFragment);
                        fragmentTransaction.commit();
                    }
                    break;
                case "genel":
                    ExpenseFragment expenseFragment = (ExpenseFragment) fragmentManager.findFragmentByTag(tag);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (expenseFragment != null) {
                        fragmentTransaction.remove(expenseFragment);
                        fragmentTransaction.commit();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The handler's result decides whether this screen closes.
        NavigationHandler navigationHandler = new NavigationHandler(context);
        boolean selection = navigationHandler.onNavigationItemSelected(menuItem);
        drawerLayout.closeDrawer(Gravity.START);

        // A true result finishes this activity after the drawer is told to close.
        if (selection)
            finish();

        // Returning true marks the tapped item as selected in the NavigationView.
        return true;
    }

    /**
     * Maps a page action to a tag and shows that page with the payload: "gitGiderlerEkle" opens
     * the form, "gitGiderlerList" opens the list, and any other non-empty action opens the
     * overview. An empty or null action is ignored.
     */
    @Override
    public void onResult(String action, HashMap<String, String> payload) {
        if (TextUtils.isEmpty(action)) return;

        String where;
        switch (action) {
            case "gitGiderlerEkle":
                where = "ekle";
                break;
            case "gitGiderlerList":
                where = "list";
                break;
            default:
                where = "genel";
                break;
        }

        showFragment(where, payload);
    }

    /**
     * An open drawer is closed first. Otherwise an inner page such as "list" returns to "genel",
     * and from "genel" or an empty tag the home activity starts and this one finishes.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerMenu = findViewById(R.id.drawer_layout);
        if (drawerMenu.isDrawerOpen(Gravity.START)) {
            drawerMenu.closeDrawer(Gravity.START);
        } else if (!currentTag.equals("") && !currentTag.equals("genel")) {
            showFragment("genel", null);
        } else {
            startActivity(new Intent(context, SayfaAnasayfa.class));
            finish();
        }
    }

}
