/*
 * Runs the accounts screen. On creation it sets up the banner and the drawer and checks the
 * remaining record quota. If the account-group table is empty and quota remains, it adds a default
 * group, then shows the general page. Pages are fragments in one content container: showPage first
 * removes the current page's fragment through restorePage, then adds or replaces the new one,
 * tagged with its page name. It records that name in currentPage, which onResult and onBackPressed
 * use to decide where to go next. Both methods share the fragmentManager and fragmentTransaction
 * fields.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.EvvanorDbHelper;
import app.account.dao.AccountGroupDao;
import app.ui.drawer.NavigationHandler;
import app.account.ui.AccountAddFragment;
import app.account.ui.AccountFragment;
import app.account.ui.AccountListFragment;
import app.ui.listeners.HesaplarDrawerToggleClick;
import app.ui.listeners.HesaplarOpenSettingsClick;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;
import java.util.Objects;

/**
 * Implementing ResultListener lets hosted fragments ask for a page change by name through
 * onResult.
 */
public class SayfaHesaplar extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {

    //region DEGISKENLER
    public Context context = this;

    public LicenseQuotaDao tokenStore;
    public AccountGroupDao accountGroupStore;
    public AlertHelper alertHelper;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public FragmentManager fragmentManager;
    /**
     * Reassigned by both showPage and restorePage, each of which begins and commits its own
     * transaction in this field.
     */
    public FragmentTransaction fragmentTransaction;

    /**
     * Null until the first showPage; afterwards one of "genel", "hesapDetay" or "yeniHesapEkle",
     * matching the tag of the fragment in the container.
     */
    public String currentPage;

    public LinearLayout contentLayout;

    public TextView titleText, descriptionText;

    public ImageView menuButton, settingsButton;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_hesaplar);

        //region NESNE
        tokenStore = new LicenseQuotaDao(context);
        accountGroupStore = new AccountGroupDao(context);
        alertHelper = new AlertHelper(context);

        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);

        contentLayout = findViewById(R.id.lytHesapContent);

        titleText = findViewById(R.id.tvBannerSayfaBaslik);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.txtHesaplarim));

        descriptionText = findViewById(R.id.tvBannerSayfaAciklama);
        descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setText(getString(R.string.txtHesaplarimAck));

        menuButton = findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new HesaplarDrawerToggleClick(SayfaHesaplar.this));

        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new HesaplarOpenSettingsClick(SayfaHesaplar.this));
        //endregion

        int reflectionTimeResult = 0, jetonResult = tokenStore.getRemainingRecords();
        // With no quota left only a warning is shown; the seeding step below also requires a
        // positive quota, so nothing is written.
        if (jetonResult <= 0)
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");

        EvvanorDbHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor fetchCursor;
        try {

            // Only the row count is used, so selecting a single column is enough.
            String sSQL = "SELECT cagid FROM cariGrup";

            dbHelper = new EvvanorDbHelper(context);

            db = dbHelper.getWritableDatabase();
            fetchCursor = db.rawQuery(sSQL, null);

            // A count of zero leaves reflectionTimeResult at 0. An exception before this point
            // also leaves it at 0, which makes the seeding step below run.
            if (fetchCursor.getCount() > 0)
                reflectionTimeResult = fetchCursor.getCount();

            fetchCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The helper and the database are closed in finally, so they are released whether the
            // query succeeds or throws.
            if (dbHelper != null)
                dbHelper.close();
            if (db != null)
                db.close();
        }

        // Seeds a default group only for an empty table with quota left. For example, 0 rows and 5
        // remaining records adds the group, and useRecord spends one record.
        if (reflectionTimeResult <= 0 && jetonResult > 0) {

            int resultKayitEkle = accountGroupStore.addAccountGroup(getString(R.string.txtVarsayilan), getString(R.string.txtHesapGrubu) + " ( " + getString(R.string.txtVarsayilan) + " )");

            // A positive return from addAccountGroup counts as success; anything else shows a
            // retry warning and spends no record.
            if (resultKayitEkle > 0)
                tokenStore.useRecord();
            else
                alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtHesapGrubu) + " " + getString(R.string.btnKaydet)), "uyari");
        }

        // An empty name makes showPage fall back to "genel".
        showPage("", null);
    }

    //region SAYFA YÖNETİMİ
    @Override
    public void onResult(String sayfaAdi, HashMap<String, String> veriMap) {

        // Empty or null page names are ignored, so the current page stays.
        if (TextUtils.isEmpty(sayfaAdi))
            return;

        switch (sayfaAdi) {
            case "gitSayfaHesapDetay":
                showPage("hesapDetay", veriMap);
                break;
            // The general page is shown first, and the detail activity opens on top of it.
            case "gitSayfaCariHesapDetay":
                showPage("genel", veriMap);
                // The map must hold a numeric "crid". A missing key throws from requireNonNull and
                // a non-numeric value throws from parseInt; neither exception is caught here.
                int cari_hesap_id = Integer.parseInt(Objects.requireNonNull(veriMap.get("crid")));
                // Only a positive id opens SayfaHesaplarDetay, passed as an int extra under the
                // same key.
                if (cari_hesap_id > 0) {
                    Intent intentSayfaCariHesaplarDetay = new Intent(context, SayfaHesaplarDetay.class);
                    intentSayfaCariHesaplarDetay.putExtra("crid", cari_hesap_id);
                    startActivity(intentSayfaCariHesaplarDetay);
                }
                break;
            case "gitSayfaYeniHesapEkle":
                showPage("yeniHesapEkle", veriMap);
                break;
            // Any unrecognised name falls back to the general page.
            default:
                showPage("genel", veriMap);
        }
    }

    public final void showPage(String sayfaAdi, HashMap<String, String> veriMap) {

        try {

            // The previous page's fragment is removed in its own transaction before the new page
            // is built.
            restorePage(currentPage);

            if (TextUtils.isEmpty(sayfaAdi))
                sayfaAdi = "genel";

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            switch (sayfaAdi) {
                case "genel":

                    AccountFragment fragmentHesaplar = new AccountFragment();
                    // Uses add when the container is empty and replace otherwise. The tag equals
                    // the page name so restorePage can find the fragment later.
                    if (fragmentManager.findFragmentById(R.id.lytHesapContent) == null)
                        fragmentTransaction.add(R.id.lytHesapContent, fragmentHesaplar, "genel");
                    else
                        fragmentTransaction.replace(R.id.lytHesapContent, fragmentHesaplar, "genel");
                    fragmentTransaction.commit();

                    currentPage = "genel";

                    // commit only schedules the transaction, so these fields are set on the new
                    // fragment before its lifecycle runs.
                    fragmentHesaplar.context = context;
                    fragmentHesaplar.initialized = true;
                    break;
                case "hesapDetay":

                    AccountListFragment fragmentHesapDetay = new AccountListFragment();
                    if (fragmentManager.findFragmentById(R.id.lytHesapContent) == null)
                        fragmentTransaction.add(R.id.lytHesapContent, fragmentHesapDetay, "hesapDetay");
                    else
                        fragmentTransaction.replace(R.id.lytHesapContent, fragmentHesapDetay, "hesapDetay");
                    fragmentTransaction.commit();

                    currentPage = "hesapDetay";

                    fragmentHesapDetay.context = context;
                    // Only the detail page receives the caller's map; the other pages ignore
                    // veriMap.
                    fragmentHesapDetay.sessionData = veriMap;
                    fragmentHesapDetay.viewCreated = true;
                    break;
                case "yeniHesapEkle":

                    AccountAddFragment fragmentYeniHesap = new AccountAddFragment();
                    if (fragmentManager.findFragmentById(R.id.lytHesapContent) == null)
                        fragmentTransaction.add(R.id.lytHesapContent, fragmentYeniHesap, "yeniHesapEkle");
                    else
                        fragmentTransaction.replace(R.id.lytHesapContent, fragmentYeniHesap, "yeniHesapEkle");

                    fragmentTransaction.commit();

                    currentPage = "yeniHesapEkle";

                    fragmentYeniHesap.context = context;
                    fragmentYeniHesap.ready = true;
                    break;
            }
        } catch (Exception ex) {
            // Errors are printed and swallowed. If one happens before currentPage is assigned, it
            // keeps its old value.
            ex.printStackTrace();
        }
    }

    // Removes the fragment of the given page from the content area
    public final void restorePage(String sayfaAdi) {

        // Null or empty names return at once, as on the first showPage call from onCreate, when no
        // page has been shown yet.
        if (TextUtils.isEmpty(sayfaAdi))
            return;

        try {
            switch (sayfaAdi) {
                case "genel":

                    // Uses the fragmentManager field, which an earlier showPage call must already
                    // have set.
                    AccountFragment fragmentHesaplar = (AccountFragment) fragmentManager.findFragmentByTag(sayfaAdi);
                    fragmentTransaction = fragmentManager.beginTransaction();

                    // A transaction was already begun above; when no fragment has this tag, the
                    // method returns without committing it.
                    if (fragmentHesaplar == null)
                        return;

                    fragmentTransaction.remove(fragmentHesaplar);
                    fragmentTransaction.commit();
                    break;
                case "hesapDetay":

                    AccountListFragment fragmentHesapDetay = (AccountListFragment) fragmentManager.findFragmentByTag(sayfaAdi);
                    fragmentTransaction = fragmentManager.beginTransaction();

                    if (fragmentHesapDetay == null)
                        return;

                    fragmentTransaction.remove(fragmentHesapDetay);
                    fragmentTransaction.commit();
                    break;
                case "yeniHesapEkle":

                    AccountAddFragment fragmentYeniHesapEkle = (AccountAddFragment) fragmentManager.findFragmentByTag(sayfaAdi);
                    fragmentTransaction = fragmentManager.beginTransaction();

                    if (fragmentYeniHesapEkle == null)
                        return;

                    fragmentTransaction.remove(fragmentYeniHesapEkle);
                    fragmentTransaction.commit();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region NAVİGATİON
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        NavigationHandler naviHandler = new NavigationHandler(context);
        // When the handler returns true, this activity finishes after the drawer closes.
        boolean cikis = naviHandler.onNavigationItemSelected(item);

        drawerLayout.closeDrawer(GravityCompat.START);

        if (cikis)
            finish();

        // Returning true marks the tapped item as handled and selected.
        return true;
    }
    //endregion

    //region BACK
    @Override
    public void onBackPressed() {

        // An open drawer is closed first. From any page other than the general one, back returns
        // to the general page.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else if (!currentPage.equals("") && !currentPage.equals("genel"))
            showPage("genel", null);
        else {

            // On the general page, back opens SayfaAnasayfa and finishes this activity so it is
            // not left on the stack.
            Intent intentFinish = new Intent(context, SayfaAnasayfa.class);
            startActivity(intentFinish);

            finish();
        }
    }
    //endregion
}
