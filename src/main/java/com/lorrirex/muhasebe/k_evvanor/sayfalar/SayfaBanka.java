/*
 * Hosts the bank list area as one activity whose container lytBankaContent shows one page fragment
 * at a time, chosen by a string key: "genel", "ekle", "hesap" or "hesapEkle". showFragment changes
 * pages. It first removes the fragment tagged with the key held in currentPage, then adds a new
 * fragment under the new key, so currentPage has to match the tag of the fragment on screen.
 * onResult turns incoming result keys such as "gitBankaEkle" into page keys. The navigation drawer
 * and the back button either lead back into showFragment or out to other activities.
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

import app.evvanor.db.TokenManager;
import app.ui.dialogs.AlertHelper;
import app.bank.account.ui.BankAccountFragment;
import app.bank.account.ui.BankAccountAddFragment;
import app.bank.account.ui.BankAddFragment;
import app.bank.account.ui.BankGeneralFragment;
import app.ui.listeners.BankaDrawerToggleClick;
import app.ui.listeners.BankaOpenSettingsClick;
import app.ui.drawer.NavigationHandler;
import app.ui.callbacks.ResultListener;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class SayfaBanka extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {

    /**
     * Holds this activity itself. It is handed to the helpers and to every page fragment that
     * showFragment creates.
     */
    public Context context;

    public FragmentManager fragmentManager;
    /**
     * Shared by showFragment and reattachFragment. Each of them overwrites it with a freshly begun
     * transaction, so it only ever refers to the latest one.
     */
    public FragmentTransaction transaction;

    public TokenManager tokenStore;
    public AlertHelper alertHelper;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public LinearLayout contentLayout;
    public TextView titleView,descriptionView;
    public ImageView menuButton,settingsButton;

    /**
     * Tag of the page fragment now in the container. It stays null until the first showFragment
     * call, and TextUtils.isEmpty(null) is true, so reattachFragment skips removal on first
     * launch.
     */
    public String currentPage;

    /**
     * Only the reference is stored here. It is not used before onCreate, when the activity is
     * attached.
     */
    public SayfaBanka() { context = this; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_banka);

        // Pages restored by the system carry no context or params; they are dropped so the page
        // shown below is the only one.
        if(savedInstanceState != null){
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for(Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            // commitNow applies the removals synchronously, so the page added by showFragment
            // below does not share the container with a restored fragment.
            restoredTransaction.commitNow();
        }

        tokenStore = new TokenManager(context);
        alertHelper = new AlertHelper(context);

        //region drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navMenuAna);
        // Drawer item taps arrive in this activity's onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        //endregion

        //region declaration
        contentLayout = (LinearLayout)findViewById(R.id.lytBankaContent);
        titleView = (TextView)findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtBankaHesaplarim));
        descriptionView = (TextView)findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.txtBankaHesaplarimAck));
        menuButton = (ImageView)findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new BankaDrawerToggleClick(this));
        settingsButton = (ImageView)findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new BankaOpenSettingsClick(this));
        //endregion

        //region control
        if(tokenStore.getRemainingRecords() <= 0){
            alertHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.msjJetonKalmadi),"jeton");
        }
        //endregion

        //region first launch
        showFragment("",null);
        //endregion
    }

    /**
     * Swaps the visible page: removes the fragment tagged currentPage, adds a new fragment for
     * fragmentName, hands it this activity (and the map where the page takes one), and records the
     * key in currentPage. An empty or null name becomes "genel". A name matching no case only
     * removes the old page and leaves currentPage unchanged. Any exception is printed and
     * swallowed.
     */
    public final void showFragment(String fragmentName,HashMap<String, String> parameters){
        try{
            // This must run before fragmentManager is assigned below. On first launch currentPage
            // is null, so reattachFragment returns before it would read the still-null
            // fragmentManager.
            reattachFragment(currentPage);
            if(TextUtils.isEmpty(fragmentName)) {fragmentName = "genel";}
            fragmentManager = getSupportFragmentManager();
            // start a new transaction on the fragment manager
            transaction = fragmentManager.beginTransaction();
            switch (fragmentName){
                case "genel":
                    final BankGeneralFragment generalFragment = new BankGeneralFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaContent, generalFragment, "genel");
                    }
                    else {
                        transaction.add(R.id.lytBankaContent, generalFragment, "genel");
                    }
                    // commit only schedules the transaction on the main thread. The context and
                    // flag set below are therefore in place before the fragment's own lifecycle
                    // starts.
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "genel";

                    //region pass parameters and initialise
                    generalFragment.context = context;
                    // The general page gets only context and its flag. A parameter map passed with
                    // "genel", as onResult may do, is not handed on.
                    generalFragment.ready = true;
                    //endregion
                    break;
                case "ekle":
                    final BankAddFragment bankAddFragment = new BankAddFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaContent, bankAddFragment, "ekle");
                    }
                    else {
                        transaction.add(R.id.lytBankaContent, bankAddFragment, "ekle");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "ekle";

                    //region pass parameters and initialise
                    bankAddFragment.context = context;
                    bankAddFragment.arguments = parameters;
                    bankAddFragment.ready = true;
                    //endregion
                    break;
                case "hesap":
                    final BankAccountFragment accountFragment = new BankAccountFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaContent, accountFragment, "hesap");
                    }
                    else {
                        transaction.add(R.id.lytBankaContent, accountFragment, "hesap");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "hesap";

                    //region pass parameters and initialise
                    accountFragment.context = context;
                    accountFragment.arguments = parameters;
                    // Each page class has its own flag field (ready, contextReady, viewReady). A
                    // new page type must set whichever field its class declares.
                    accountFragment.contextReady = true;
                    //endregion
                    break;
                case "hesapEkle":
                    final BankAccountAddFragment accountAddFragment = new BankAccountAddFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaContent, accountAddFragment, "hesapEkle");
                    }
                    else {
                        transaction.add(R.id.lytBankaContent, accountAddFragment, "hesapEkle");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "hesapEkle";

                    //region pass parameters and initialise
                    accountAddFragment.context = context;
                    accountAddFragment.arguments = parameters;
                    accountAddFragment.viewReady = true;
                    //endregion
                    break;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Removes the fragment held under the tag fragmentName in its own committed transaction;
     * nothing is re-added. It does nothing for an empty key, a key matching no case, or a tag with
     * no fragment. It needs fragmentManager to have been set by an earlier showFragment call.
     */
    public final void reattachFragment(String fragmentName){
        if(TextUtils.isEmpty(fragmentName)) {return;}
        try{
            switch (fragmentName){
                case "genel":
                    //casting
                    final BankGeneralFragment generalFragment = (BankGeneralFragment) fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    // With no fragment under the tag, the method returns before commit. The
                    // just-begun transaction stays in the field until showFragment replaces it.
                    if(generalFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(generalFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "ekle":
                    //casting
                    final BankAddFragment bankAddFragment = (BankAddFragment) fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(bankAddFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(bankAddFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "hesap":
                    //casting
                    final BankAccountFragment accountFragment = (BankAccountFragment) fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(accountFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(accountFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "hesapEkle":
                    //casting
                    final BankAccountAddFragment accountAddFragment = (BankAccountAddFragment) fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(accountAddFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(accountAddFragment);
                    transaction.commit();
                    //endregion
                    break;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // NavigationHandler picks the destination. When it returns true, this activity finishes
        // after the drawer is shut. Returning true marks the item as handled whatever the handler
        // said.
        NavigationHandler handler = new NavigationHandler(context);
        boolean result = handler.onNavigationItemSelected(item);
        drawerLayout.closeDrawer(GravityCompat.START);
        if(result){
            finish();
        }
        return true;
    }

    @Override
    public void onResult(String pageKey, HashMap<String, String> pageParameters) {
        if(TextUtils.isEmpty(pageKey)) {return;}

        // Any key other than the three below falls back to "genel". The caller's map is passed on
        // unchanged for every key. For example, "gitBankaHesap" with map M leads to
        // showFragment("hesap", M).
        String fragmentKey = "genel";
        switch (pageKey){
            case "gitBankaEkle":
                fragmentKey = "ekle";
                break;
            case "gitBankaHesap":
                fragmentKey = "hesap";
                break;
            case "gitBankaHesapEkle":
                fragmentKey = "hesapEkle";
                break;
        }
        showFragment(fragmentKey,pageParameters);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            // On the general page, or with currentPage "", back opens SayfaAnasayfa and closes
            // this activity. Any other page returns to "genel" with no parameters.
            if(currentPage.equals("") || currentPage.equals("genel")){
                startActivity(new Intent(context,SayfaAnasayfa.class));
                finish();
            }
            else{
                showFragment("genel",null);
            }
        }
    }
}
