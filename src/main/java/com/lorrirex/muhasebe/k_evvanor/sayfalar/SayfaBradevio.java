/*
 * Hosts a screen with a side drawer, a banner with menu and settings buttons, and a content area
 * that shows one of three fragments, tagged "ekle", "liste" and "genel". onCreate must run first:
 * it builds the helpers, removes any fragments the framework restored, and shows "genel". showPage
 * removes the fragment named by currentPage, adds the requested one and records its tag, so
 * currentPage and the shared fragmentManager and fragmentTransaction fields tie showPage and
 * removePage together. Fragments ask for another page through onResult, which maps a method name
 * to a tag. A back press closes the drawer, falls back to "genel", or opens SayfaAnasayfa.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bradevio.fragment.BradevioEditFragment;
import app.bradevio.fragment.BradevioListFragment;
import app.bradevio.fragment.SavingsSummaryFragment;
import app.ui.listeners.BradevioDrawerToggleClick;
import app.ui.listeners.BradevioOpenSettingsClick;
import app.ui.drawer.NavigationHandler;
import app.ui.dialogs.AlertHelper;
import app.ui.callbacks.ResultListener;
import app.evvanor.db.TokenManager;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

/**
 * Bu sayfa kullanıcının birikimlerini listelemek ve bradevio eklemek için kullanılır
 */

public class SayfaBradevio extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {

    /*Buton ikona ait tanımlamalar*/
    public ImageView menuButton,settingsButton;

    /*ekran başlık ve açıklamaya ait tanımlamalar*/
    public TextView titleView,descriptionView;

    /*navigasyon menüsüne ait tanımlamalar*/
    public NavigationView navigationView;

    /*sayfaya ait tanımlamalar*/
    public DrawerLayout drawerLayout;

    /*mesaj gösterme nesneleri*/
    public AlertHelper dialogHelper;

    /*bradevio işlemleri ile ilgili nesneler*/
    public Context context;
    /**
     * Created in onCreate and read once there, to warn when no remaining records are left.
     */
    public TokenManager tokenHelper;
    public FragmentManager fragmentManager;
    /**
     * Shared by showPage and removePage: removePage overwrites it with its own transaction, so
     * showPage begins a fresh one after calling removePage instead of reusing it.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * Holds the tag of the fragment on screen; it stays null until the first showPage succeeds,
     * and removePage treats null or empty as nothing to remove.
     */
    public String currentPage;

    /*Buton ve fragmentların yerleştirileceği layout nesneleri*/
    public LinearLayout contentLayout;

    /**
     * The activity is its own Context, and this field is handed to helpers and fragments from
     * onCreate on.
     */
    public SayfaBradevio()
    {
        context=this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_bradevio);

        /*sınıf tanımlamaları*/
        tokenHelper = new TokenManager(context);
        dialogHelper=new AlertHelper(context);

        //Navigasyon Menusu
        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);

        /*ekranda gezinme ile ilgili layout tanımlamaları yapılıyor*/
        contentLayout=findViewById(R.id.lytBradevioContent);

        /*ekran başlık metin tanımlaması yapılıyor*/
        titleView=findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtBirikimlerim));

        /*ekran açıklama metin tanımlaması yapılıyor*/
        descriptionView=findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.txtBirikimlerimAck));

        /*menu butonun tanımlamaları yapılıyor*/
        menuButton=findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new BradevioDrawerToggleClick(this));

        /*uygulama ayar butonuna ait yapılandırmalar yapılıyor*/
        settingsButton=findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new BradevioOpenSettingsClick(this));

        /*kalan jeton hakkı 0 ise kullanıcı uyarılır*/
        if(tokenHelper.getRemainingRecords()<=0)
        {
            // Only a warning: onCreate carries on and still shows the "genel" page when no records
            // remain.
            dialogHelper.showAlert(getString(R.string.uyrUyari)
                    ,getString(R.string.msjJetonKalmadi),"jeton");
        }

        /*yeniden oluşturulan ekranda geri yüklenen fragmentlar kaldırılır*/
        if(savedInstanceState!=null)
        {
            // After recreation the framework re-adds the old fragments to the container;
            // fragmentManager is set first because removePage reads that field.
            fragmentManager=getSupportFragmentManager();
            // Each tag gets its own transaction, and a tag with no fragment is skipped, so the new
            // "genel" page is not stacked on restored ones.
            for(String restoredPage : new String[]{"ekle","liste","genel"}){removePage(restoredPage);}
        }

        /*ekranda genel sayfa gösterilir*/
        showPage("", null);
    }

    /**
     * İstenen sayfaya ait fragment'ı gösterir, sayfa adı boşsa genel sayfa gösterilir
     */
    public final void showPage(String page, HashMap<String,String> getData)
    {
        // Any exception, such as a commit refused after the state was saved, is printed and
        // swallowed; currentPage then keeps its old value if the failure comes before the
        // assignment.
        try
        {
            //Once gosterilen sayfa kapatiliyor
            removePage(currentPage);

            //Gosterilecek sayfa belirleniyor
            page=(!TextUtils.isEmpty(page)?page:"genel");

            //Fragment tanimlari yapiliyor
            fragmentManager=getSupportFragmentManager();
            fragmentTransaction=fragmentManager.beginTransaction();

            // An empty or null request has already become "genel"; a tag outside the three cases
            // adds nothing, although the previous page was already removed.
            switch(page)
            {
                case "ekle":
                    /*bradevio ekleme sayfası gösterilir*/
                    BradevioEditFragment editFragment = new BradevioEditFragment();
                    if(fragmentTransaction.isEmpty()){
                        fragmentTransaction.add(R.id.lytBradevioContent, editFragment, "ekle");
                    } else {
                        fragmentTransaction.add(
                                R.id.lytBradevioContent,
                                editFragment,
                                "ekle");
                    }
                    // commit() only schedules the transaction, so the fields set below are already
                    // on the fragment when the framework creates its view.
                    fragmentTransaction.commit();
                    // Recorded so that the next showPage knows which tag to remove, and
                    // onBackPressed knows whether to fall back to "genel".
                    currentPage="ekle";
                    editFragment.context=context;
                    // The caller's map is passed as is, and it may be null.
                    editFragment.arguments=getData;
                    editFragment.viewReady=true;
                    break;
                case "liste":
                    /*bradevio listesi sayfası gösterilir*/
                    BradevioListFragment listFragment = new BradevioListFragment();
                    if(fragmentTransaction.isEmpty()){
                        fragmentTransaction.add(R.id.lytBradevioContent, listFragment, "liste");
                    } else {
                        fragmentTransaction.add(
                                R.id.lytBradevioContent,
                                listFragment,
                                "liste");
                    }
                    fragmentTransaction.commit();
                    currentPage="liste";
                    listFragment.context=context;
                    listFragment.viewReady=true;
                    break;
                // Used at start-up, for an empty page name, by onResult for unmatched names, and
                // by onBackPressed.
                case "genel":
                    /*bradevio genel sayfası gösterilir*/
                    SavingsSummaryFragment summaryFragment = new SavingsSummaryFragment();
                    if(fragmentTransaction.isEmpty()){
                        fragmentTransaction.add(R.id.lytBradevioContent, summaryFragment, "genel");
                    } else {
                        fragmentTransaction.add(
                                R.id.lytBradevioContent,
                                summaryFragment,
                                "genel");
                    }
                    fragmentTransaction.commit();
                    currentPage="genel";
                    summaryFragment.context=context;
                    summaryFragment.isReady=true;
                    break;
            }
        }
        catch(Exception ex){ex.printStackTrace();}
    }

    /**
     * Daha önce gösterilen fragment varsa kapatılır
     */
    public final void removePage(String page)
    {
        // A fragment found under a tag but of another class makes the cast throw a
        // ClassCastException, which is printed and swallowed here.
        try
        {
            // An empty page is what showPage passes before any page exists, which lets showPage
            // call removePage unconditionally.
            if(TextUtils.isEmpty(page)){return;}
            else
            {
                /*Daha önce gösterilmiş fragment yakalanıyor*/
                switch(page)
                {
                    case "ekle":
                        // Uses the fragmentManager field, which must already be set, by showPage
                        // or by onCreate before its restore loop.
                        BradevioEditFragment currentFragmentEdit = (BradevioEditFragment)fragmentManager.findFragmentByTag(page);
                        fragmentTransaction = fragmentManager.beginTransaction();
                        // When the tag has no fragment, the transaction just begun is dropped
                        // uncommitted and nothing changes.
                        if(currentFragmentEdit==null){return;}
                        fragmentTransaction.remove(currentFragmentEdit);
                        break;
                    case "liste":
                        BradevioListFragment currentFragmentList = (BradevioListFragment)fragmentManager.findFragmentByTag(page);
                        fragmentTransaction = fragmentManager.beginTransaction();
                        if(currentFragmentList==null){return;}
                        fragmentTransaction.remove(currentFragmentList);
                        break;
                    case "genel":
                        SavingsSummaryFragment currentFragmentSummary = (SavingsSummaryFragment)fragmentManager.findFragmentByTag(page);
                        fragmentTransaction = fragmentManager.beginTransaction();
                        if(currentFragmentSummary==null){return;}
                        fragmentTransaction.remove(currentFragmentSummary);
                        break;
                    default:
                        return;
                }
                // This removal is queued before showPage queues its add, so the framework runs
                // them in that order.
                fragmentTransaction.commit();
            }
        }
        catch(Exception ex){ex.printStackTrace();}
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // A new handler is built for each selection; its boolean result decides whether this
        // activity finishes.
        NavigationHandler menuClickHelper = new NavigationHandler(context);
        boolean repageLogin=menuClickHelper.onNavigationItemSelected(menuItem);
        drawerLayout.closeDrawer(GravityCompat.START);
        if(repageLogin){finish();}
        // Returning true tells NavigationView to show the item as selected.
        return true;
    }

    @Override
    public void onResult(String methodName, HashMap<String, String> getData) {
        // Any name other than the two cases below leads to "genel".
        String nextPage="genel";
        if(TextUtils.isEmpty(methodName)){return;}
        else
        {
            /*gösterilecek sayfa belirlenir*/
            switch(methodName)
            {
                // For example, onResult("gitBradevioEkle", data) calls showPage("ekle", data),
                // which removes the current fragment and passes data to the edit fragment.
                case "gitBradevioEkle":
                    nextPage="ekle";
                    break;
                case "gitBradevioList":
                    nextPage="liste";
                    break;

            }

            /*ekranda ilgili sayfa gösterilir*/
            showPage(nextPage,getData);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. From "ekle" or "liste" it returns to "genel". From
        // "genel" or an empty page it opens SayfaAnasayfa and finishes this activity.
        DrawerLayout mDrawerLayout= findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if(!currentPage.equals("") && !currentPage.equals("genel")) {
            showPage("genel",null);
        }else{
            startActivity(new Intent(context, SayfaAnasayfa.class));
            finish();
        }
    }
}
