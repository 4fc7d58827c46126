/*
 * Shows the bank card screens inside one activity with a navigation drawer, keeping exactly one
 * page fragment in the content layout at a time. Pages are keyed by the tags "genel", "liste" and
 * "ekle". showPage first removes the fragment under the currentPage tag through reattachPage, then
 * adds a new fragment and passes it the context, extras and a ready flag through public fields.
 * Fragments report back through onResult, which maps a result code to a page tag. Back steps from
 * a sub-page to "genel", and from "genel" to the home activity.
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
import app.bankcard.ui.BankCardFormFragment;
import app.bankcard.ui.BankCardListFragment;
import app.bankcard.ui.BankCardPagedListFragment;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.ui.drawer.NavigationHandler;
import app.ui.listeners.BankCardDrawerToggleListener;
import app.ui.listeners.BankCardSettingsListener;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class SayfaBankaKart extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {

    public Context context;
    public TokenManager tokenManager;
    public AlertHelper alertHelper;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public LinearLayout contentLayout;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView menuButton;
    public ImageView settingsButton;
    /**
     * Tag of the page shown last, set by showPage after its transaction is committed; it stays
     * null until the first showPage, and reattachPage skips it then because TextUtils.isEmpty
     * treats null as empty.
     */
    public String currentPage;

    /**
     * The activity keeps itself as the Context it hands to helpers and fragments; nothing uses it
     * before onCreate.
     */
    public SayfaBankaKart() {
        this.context = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_banka_kart);
        tokenManager = new TokenManager(context);
        alertHelper = new AlertHelper(context);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);
        contentLayout = findViewById(R.id.lytBankaKartContent);
        titleView = findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtBankaKartlarim));
        descriptionView = findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.txtBankaKartlarimAck));
        menuButton = findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new BankCardDrawerToggleListener(this));
        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new BankCardSettingsListener(this));

        // Zero or negative remaining records only raise a "jeton" alert; onCreate goes on and
        // still shows the first page.
        if(tokenManager.getRemainingRecords() <= 0){
            alertHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.msjJetonKalmadi),"jeton");
        }

        // Fragments restored by the system lack their context and flags, so they are removed
        // before the first page is shown.
        if(savedInstanceState != null){
            FragmentManager restoredManager = getSupportFragmentManager();
            FragmentTransaction restoredTransaction = restoredManager.beginTransaction();
            // These are the same three tags showPage adds under, so every page fragment the system
            // restored is found here.
            for(String tag : new String[]{"genel","liste","ekle"}){
                Fragment restored = restoredManager.findFragmentByTag(tag);
                if(restored != null)
                    restoredTransaction.remove(restored);
            }
            // commitNow applies the removals at once, before showPage queues its own add, so a
            // restored fragment and a new one never share the container.
            restoredTransaction.commitNow();
        }

        // The empty tag is turned into "genel" by showPage, so the activity always opens on the
        // card list.
        showPage("",null);
    }

    /**
     * Removes the current page, then adds a new fragment for the given tag; null or empty becomes
     * "genel", and any unknown tag also falls to "genel". commit only schedules the transaction on
     * the main thread, so the fields set right after it are in place before the fragment's
     * lifecycle runs. Any exception is printed and swallowed; if it is thrown before currentPage
     * is assigned, the old tag is kept.
     */
    public final void showPage(String page,HashMap<String,String> extras){

        try {

            // Mevcut sayfayı listeden kaldır
            reattachPage(currentPage);

            // Gönderilen sayfanın fragmentini aç
            if(TextUtils.isEmpty(page))
                page = "genel";

            // The manager is stored in a field because the next reattachPage reads it. On the
            // first call reattachPage returns on the empty currentPage before it touches this
            // field, which is still null then.
            fragmentManager = this.getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            switch (page) {
                case "liste":

                    BankCardPagedListFragment pagedListFragment = new BankCardPagedListFragment();
                    if(fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBankaKartContent,pagedListFragment,"liste");
                    else
                        fragmentTransaction.add(R.id.lytBankaKartContent, pagedListFragment,"liste");
                    fragmentTransaction.commit();
                    currentPage = "liste";

                    // Fragment için gerekli bilgileri gönder
                    pagedListFragment.context = context;
                    // Only the paged list and the form receive the extras map; the "genel" list
                    // below gets none.
                    pagedListFragment.params = extras;
                    pagedListFragment.initialized = true;

                    break;

                case "ekle":

                    BankCardFormFragment bankCardFormFragment = new BankCardFormFragment();
                    if(fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBankaKartContent,bankCardFormFragment,"ekle");
                    else
                        fragmentTransaction.add(R.id.lytBankaKartContent, bankCardFormFragment,"ekle");
                    fragmentTransaction.commit();
                    currentPage = "ekle";

                    // Fragment için gerekli bilgileri gönder
                    bankCardFormFragment.context = context;
                    bankCardFormFragment.arguments = extras;
                    bankCardFormFragment.ready = true;

                    break;

                default:

                    BankCardListFragment bankCardListFragment = new BankCardListFragment();
                    if(fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBankaKartContent,bankCardListFragment,"genel");
                    else
                        fragmentTransaction.add(R.id.lytBankaKartContent, bankCardListFragment,"genel");
                    fragmentTransaction.commit();
                    currentPage = "genel";

                    // Fragment için gerekli bilgileri gönder
                    bankCardListFragment.context = context;
                    // Extras passed with "genel" are dropped; for example, onResult with any
                    // unknown code and a filled map still opens a bare card list.
                    bankCardListFragment.initialized = true;

                    break;

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Removes the fragment currently shown under the given tag; it does not add it back. It looks
     * the fragment up by tag, casts it to the class showPage adds under that tag, and commits the
     * removal asynchronously, ahead of showPage's add. An empty or unknown tag, or no fragment
     * found, returns without a commit.
     */
    public final void reattachPage(String page){

        if(TextUtils.isEmpty(page))
            return;

        // Mevcut fragment seç ve tekrar oluştur
        try{

            switch (page){
                case "liste":

                    BankCardPagedListFragment pagedListFragment = (BankCardPagedListFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == pagedListFragment)
                        return;
                    fragmentTransaction.remove(pagedListFragment);
                    break;

                case "ekle":

                    BankCardFormFragment formFragment = (BankCardFormFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == formFragment)
                        return;
                    fragmentTransaction.remove(formFragment);
                    break;

                case "genel":

                    BankCardListFragment listFragment = (BankCardListFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == listFragment)
                        return;
                    fragmentTransaction.remove(listFragment);
                    break;

                default:
                    return;

            }

            // Yeniden oluştur
            fragmentTransaction.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // NavigationHandler handles the chosen item; when it reports the item handled, this
        // activity finishes after the drawer closes.
        boolean handled = new NavigationHandler(context).onNavigationItemSelected(menuItem);

        drawerLayout.closeDrawer(Gravity.START);

        if(handled)
            finish();

        // Returning true marks the item as selected even when the handler did not act on it.
        return true;
    }

    @Override
    public void onResult(String result, HashMap<String, String> extras) {

        if(TextUtils.isEmpty(result))
            return;

        String page = "";
        // "islemEkle" opens the form and "islemList" the paged list; any other non-empty code
        // opens "genel". The same extras go through unchanged.
        switch (result){
            case "islemEkle":
                page = "ekle";
                break;
            case "islemList":
                page = "liste";
                break;
            default:
                page = "genel";
                break;
        }

        // İlgili sayfayı göster
        showPage(page,extras);

    }

    @Override
    public void onBackPressed() {

        // Looks up the same drawer view as the drawerLayout field.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // Eğer ilk içerikte ise geri çıkışa veya ana sayfayı aç
            if(currentPage.equals("") || currentPage.equals("genel")){
                // Starting the home page and finishing takes this activity off the back stack.
                Intent intent = new Intent(context, SayfaAnasayfa.class);
                startActivity(intent);
                finish();
            } else{
                // Back from "liste" or "ekle" reopens the card list without extras.
                showPage("genel",null);
            }
        }

    }

}
