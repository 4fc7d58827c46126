/*
 * Hosts the notes list and the note editor as pages in one container, and switches between them
 * with the tags "genel" and "ekle". showFragment removes the page named by currentPage, adds a new
 * fragment under the new tag, records that tag and then sets public fields on the fragment
 * (context, bundle, ready flag). Fragments report back through onResult, which opens the editor,
 * starts SayfaNotlarDetay for a positive note id, or returns to the list. Drawer items go to
 * NavigationHandler. Back closes the drawer, moves from the editor to the list, or leaves the list
 * for SayfaAnasayfa.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.notes.ui.NoteEditFragment;
import app.notes.ui.NotesFragment;
import app.ui.listeners.NotesDrawerToggleListener;
import app.ui.listeners.NotesSettingsListener;
import app.evvanor.db.TokenManager;
import app.ui.dialogs.AlertHelper;
import app.ui.drawer.NavigationHandler;
import app.ui.callbacks.ResultListener;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;
import java.util.Objects;

/**
 * Serves as the drawer's item listener and as the ResultListener that its fragments call to change
 * page.
 */
public class SayfaNotlar extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {

    public ImageView ivSettings,ivMenu;
    public TextView tvMenuBaslik, tvMenuAciklama;

    public AlertHelper alertHelper;
    public TokenManager tokenManager;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public LinearLayout lytContent;

    /**
     * Tag of the page now in the container. It is null before the first showFragment, and
     * hideFragment ignores null or empty tags because TextUtils.isEmpty treats both as empty.
     */
    public String currentPage;

    /**
     * Shared by showFragment and hideFragment. hideFragment reads it without assigning it, so it
     * must be set before any non-empty tag is hidden.
     */
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;

    public Context context = this;

    @Override
    public void onResult(String result, HashMap<String, String> bundle) {

        if(TextUtils.isEmpty(result)){ return; }

        switch (result){
            case "gitNotlarEkle":
                showFragment("ekle", bundle);
                break;
            case "gitNotlarDetay":
                // Throws NullPointerException if "notid" is missing and NumberFormatException if
                // it is not an integer. A value of "12" becomes 12 and opens the detail screen for
                // note 12.
                int notlarid = Integer.parseInt(Objects.requireNonNull(bundle.get("notid")));

                // Ids of zero or below are ignored and the current page stays.
                if(notlarid <= 0) { return; }

                Intent intent = new Intent(context, SayfaNotlarDetay.class);
                intent.putExtra("notid", notlarid);
                startActivity(intent);
                break;
            // Any other non-empty result, for example one sent after saving, returns to the list.
            default:
                showFragment("genel", bundle);
                break;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_notlar);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);

        lytContent = findViewById(R.id.lytNotlarContent);

        tvMenuBaslik = findViewById(R.id.tvBannerSayfaBaslik);
        tvMenuBaslik.setVisibility(View.VISIBLE);
        tvMenuBaslik.setText(getString(R.string.txtNotlarim));
        tvMenuAciklama = findViewById(R.id.tvBannerSayfaAciklama);
        tvMenuAciklama.setVisibility(View.GONE);

        ivMenu = findViewById(R.id.ivBannerSayfaButon1);
        ivMenu.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new NotesDrawerToggleListener(this));

        ivSettings = findViewById(R.id.ivBannerSayfaButon4);
        ivSettings.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        ivSettings.setVisibility(View.VISIBLE);
        ivSettings.setOnClickListener(new NotesSettingsListener(this));

        tokenManager = new TokenManager(context);

        alertHelper = new AlertHelper(context);

        // Warns when no records remain (zero or less), but the page still loads.
        if(tokenManager.getRemainingRecords() <= 0){
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
        }

        // Pages restored after a configuration change are removed, so only the new page shows.
        if(savedInstanceState != null){
            // Assigned here because hideFragment uses fragmentManager, and currentPage is still
            // null at this point.
            fragmentManager = getSupportFragmentManager();
            hideFragment("genel");
            hideFragment("ekle");
        }

        // An empty name falls back to "genel", so the list is the first page.
        showFragment("", null);

    }

    /**
     * Removes the current page in its own transaction, then adds a new instance of the requested
     * page. An unknown name removes the old page and adds nothing.
     */
    public final void showFragment(String pageName, HashMap<String, String> bundle){
        try {

            hideFragment(currentPage);

            if(TextUtils.isEmpty(pageName)){ pageName = "genel"; }

            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            switch (pageName){
                case "genel":

                    NotesFragment notesFragment = new NotesFragment();

                    // Both branches add the same fragment under the same tag.
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytNotlarContent, notesFragment, "genel");
                    }else {
                        transaction.add(R.id.lytNotlarContent, notesFragment,"genel");
                    }

                    transaction.commit();

                    currentPage = "genel";

                    // commit() only schedules the transaction, so on the main thread these fields
                    // are set before the fragment is attached.
                    notesFragment.context = context;
                    notesFragment.created = true;

                    break;
                case "ekle":

                    NoteEditFragment notesEditFragment = new NoteEditFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytNotlarContent, notesEditFragment, "ekle");
                    }else {
                        transaction.add(R.id.lytNotlarContent, notesEditFragment,"ekle");
                    }

                    transaction.commit();

                    currentPage = "ekle";

                    notesEditFragment.context = context;
                    notesEditFragment.args = bundle;
                    notesEditFragment.initialized = true;

                    break;
            }

        }catch (Exception ex){
            // Any exception is printed and swallowed. currentPage then keeps whatever value it had
            // reached.
            ex.printStackTrace();
        }
    }

    /**
     * Finds the fragment by tag and removes it. Unknown or absent tags do nothing.
     */
    public final void hideFragment(String pageName){

        if(TextUtils.isEmpty(pageName)){ return; }

        try {

            switch (pageName){
                case "genel":

                    NotesFragment notesFragment = (NotesFragment) fragmentManager.findFragmentByTag(pageName);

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
    public boolean onNavigationItemSelected(MenuItem item) {

        // NavigationHandler reports whether it navigated away. If it did, this screen is closed.
        boolean success = new NavigationHandler(context)
                .onNavigationItemSelected(item);

        drawerLayout.closeDrawer(GravityCompat.START);

        if(success){ finish(); }

        // Returning true marks the menu item as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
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
