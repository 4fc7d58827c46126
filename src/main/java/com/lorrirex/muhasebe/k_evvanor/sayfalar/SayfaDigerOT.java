/*
 * Hosts a screen with a side drawer, a banner with menu and settings buttons, and a content area
 * that shows one of three fragments, tagged "ekle", "list" and "genel". onCreate sets up the
 * views, warns when no remaining records are left, removes every fragment restored after
 * recreation in one immediate commit, then shows "genel". showPage and removePage share the
 * fragmentManager, fragmentTransaction and currentPage fields. showPage removes the fragment under
 * currentPage before adding the next one and recording its tag. onResult turns a method name from
 * a fragment into one of the tags, and onBackPressed closes the drawer, returns to "genel", or
 * opens SayfaAnasayfa.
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

import app.accounting.entry.OtherTransactionListFragment;
import app.accounting.entry.DigerOdemeTahsilatEkleFragment;
import app.accounting.entry.OtherPaymentFragment;
import app.ui.listeners.DigerOTDrawerToggleClick;
import app.ui.listeners.DigerOTOpenSettingsClick;
import app.ui.drawer.NavigationHandler;
import app.ui.dialogs.AlertHelper;
import app.ui.callbacks.ResultListener;
import app.evvanor.db.TokenManager;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

/**
 * Acts as the ResultListener that fragments call to switch pages, and as the drawer's item
 * listener.
 */
public class SayfaDigerOT  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {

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

    /*diğer ödeme tahsilat işlemleri ile ilgili nesneler*/
    public Context context;
    /**
     * Read once in onCreate to decide whether to show the no-records warning.
     */
    public TokenManager tokenHelper;
    public FragmentManager fragmentManager;
    /**
     * Overwritten by removePage, so showPage always begins its own transaction after removing the
     * old page.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * Holds the tag of the fragment on screen; it is null until the first showPage succeeds, which
     * removePage treats as nothing to remove.
     */
    public String currentPage;

    /*Buton ve fragmentların yerleştirileceği layout nesneleri*/
    public LinearLayout contentLayout;

    /**
     * The activity serves as its own Context for the helpers, listeners and fragments created
     * later.
     */
    public SayfaDigerOT()
    {
        context=this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_diger_odeme_tahsilat);

        /*sınıf tanımlamaları*/
        tokenHelper = new TokenManager(context);
        dialogHelper=new AlertHelper(context);

        //Navigasyon Menusu
        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.navMenuAna);
        navigationView.setNavigationItemSelectedListener(this);

        /*ekranda gezinme ile ilgili layout tanımlamaları yapılıyor*/
        contentLayout=findViewById(R.id.lytDigerOdmTahContent);

        /*ekran başlık metin tanımlaması yapılıyor*/
        titleView=findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtDigerOdemeTahsilat));

        /*ekran açıklama metin tanımlaması yapılıyor*/
        descriptionView=findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.txtDigerOdemeTahsilatAck));

        /*menu butonun tanımlamaları yapılıyor*/
        menuButton=findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new DigerOTDrawerToggleClick(this));

        /*uygulama ayar butonuna ait yapılandırmalar yapılıyor*/
        settingsButton=findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new DigerOTOpenSettingsClick(this));

        /*kalan jeton hakkı 0 ise kullanıcı uyarılır*/
        if(tokenHelper.getRemainingRecords()<=0)
        {
            // The warning does not stop set-up; the "genel" page is still shown below.
            dialogHelper.showAlert(getString(R.string.uyrUyari)
                    ,getString(R.string.msjJetonKalmadi),"jeton");
        }

        /*yeniden oluşturulmada geri yüklenen fragmentlar kaldırılır*/
        if(savedInstanceState!=null)
        {
            // Unlike per-tag removal, this clears every fragment the manager restored, whatever
            // its tag.
            FragmentTransaction restoredTransaction=getSupportFragmentManager().beginTransaction();
            for(Fragment restored:getSupportFragmentManager().getFragments()){restoredTransaction.remove(restored);}
            // commitNow runs the removal at once, so the container is empty before showPage queues
            // the "genel" fragment.
            restoredTransaction.commitNow();
        }

        /*ekranda genel sayfa gösterilir*/
        showPage("", null);
    }

    /**
     * Diğer ödeme tahsilatlara göre gösterilmesi istenen sayfaya yönlendirme yapar
     */
    public final void showPage(String page, HashMap<String,String> getData)
    {
        // Exceptions, such as a commit refused after the state was saved, are printed and
        // swallowed, and the screen keeps whatever was already committed.
        try
        {
            //Once gosterilen sayfa kapatiliyor
            removePage(currentPage);

            //Gosterilecek sayfa belirleniyor
            page=(!TextUtils.isEmpty(page)?page:"genel");

            //Fragment tanimlari yapiliyor
            fragmentManager=getSupportFragmentManager();
            fragmentTransaction=fragmentManager.beginTransaction();

            // A null or empty page has become "genel" by now; an unknown tag adds nothing even
            // though the old page was removed.
            switch(page)
            {
                case "ekle":
                    /*diğer ödeme tahsilat ekleme sayfası gösterilir*/
                    DigerOdemeTahsilatEkleFragment addFragment = new DigerOdemeTahsilatEkleFragment();
                    if(fragmentTransaction.isEmpty()){
                        fragmentTransaction.add(R.id.lytDigerOdmTahContent, addFragment, "ekle");
                    } else {
                        fragmentTransaction.add(
                                R.id.lytDigerOdmTahContent,
                                addFragment,
                                "ekle");
                    }
                    // commit() is asynchronous, so the fields assigned next are in place before
                    // the fragment's view is built.
                    fragmentTransaction.commit();
                    // Recording the tag lets the next showPage remove this fragment and lets
                    // onBackPressed return to "genel".
                    currentPage="ekle";
                    addFragment.context=context;
                    // The add fragment gets the caller's map, which is null when the page is
                    // reached without data.
                    addFragment.params=getData;
                    addFragment.ready=true;
                    break;
                // The tag is "list", which is also the value onResult maps "islemList" to; the two
                // must match.
                case "list":
                    /*diğer ödeme tahsilat listesi sayfası gösterilir*/
                    OtherTransactionListFragment listFragment = new OtherTransactionListFragment();
                    if(fragmentTransaction.isEmpty()){
                        fragmentTransaction.add(R.id.lytDigerOdmTahContent, listFragment, "list");
                    } else {
                        fragmentTransaction.add(
                                R.id.lytDigerOdmTahContent,
                                listFragment,
                                "list");
                    }
                    fragmentTransaction.commit();
                    currentPage="list";
                    listFragment.context=context;
                    // When reached through onResult("islemList", data), this is that same data
                    // map.
                    listFragment.userParams=getData;
                    listFragment.viewReady=true;
                    break;
                // Default page, shown at start-up, for empty names, for unmatched onResult names
                // and after a back press.
                case "genel":
                    /*diğer ödeme tahsilat sayfası gösterilir*/
                    OtherPaymentFragment paymentFragment = new OtherPaymentFragment();
                    if(fragmentTransaction.isEmpty()){
                        fragmentTransaction.add(R.id.lytDigerOdmTahContent, paymentFragment, "genel");
                    } else {
                        fragmentTransaction.add(
                                R.id.lytDigerOdmTahContent,
                                paymentFragment,
                                "genel");
                    }
                    fragmentTransaction.commit();
                    currentPage="genel";
                    paymentFragment.context=context;
                    // The "genel" fragment receives no data map, so any map passed with an
                    // unmatched name is dropped.
                    paymentFragment.viewReady=true;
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
        try
        {
            // Null or empty is the state before the first page, so showPage can call removePage
            // without checking.
            if(TextUtils.isEmpty(page)){return;}
            else
            {
                /*Daha önce gösterilmiş fragment yakalanıyor*/
                switch(page)
                {
                    case "ekle":
                        // The fragmentManager field must be set; before the first showPage,
                        // currentPage is null and this point is never reached.
                        DigerOdemeTahsilatEkleFragment currentFragmentEdit = (DigerOdemeTahsilatEkleFragment)fragmentManager.findFragmentByTag(page);
                        fragmentTransaction = fragmentManager.beginTransaction();
                        // Without a fragment under the tag, the begun transaction is left
                        // uncommitted and nothing is removed.
                        if(currentFragmentEdit==null){return;}
                        fragmentTransaction.remove(currentFragmentEdit);
                        break;
                    case "list":
                        OtherTransactionListFragment currentFragmentList = (OtherTransactionListFragment)fragmentManager.findFragmentByTag(page);
                        fragmentTransaction = fragmentManager.beginTransaction();
                        if(currentFragmentList==null){return;}
                        fragmentTransaction.remove(currentFragmentList);
                        break;
                    case "genel":
                        OtherPaymentFragment currentFragmentSummary = (OtherPaymentFragment)fragmentManager.findFragmentByTag(page);
                        fragmentTransaction = fragmentManager.beginTransaction();
                        if(currentFragmentSummary==null){return;}
                        fragmentTransaction.remove(currentFragmentSummary);
                        break;
                    // Unknown tags return before any transaction starts.
                    default:
                        return;
                }
                // Queued ahead of the add that showPage commits next, so the old fragment is
                // removed before the new one appears.
                fragmentTransaction.commit();
            }
        }
        catch(Exception ex){ex.printStackTrace();}
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The handler performs the menu action and returns whether this activity should finish.
        NavigationHandler menuClickHelper = new NavigationHandler(context);
        boolean repageLogin=menuClickHelper.onNavigationItemSelected(menuItem);
        drawerLayout.closeDrawer(GravityCompat.START);
        // Finishing happens after the drawer is closed, and only when the handler returned true.
        if(repageLogin){finish();}
        // Returning true tells NavigationView to mark the item as selected.
        return true;
    }

    @Override
    public void onResult(String methodName, HashMap<String, String> getData) {
        // Names other than the two below fall through to "genel", with getData still passed along.
        String nextPage="genel";
        // A null or empty name leaves the current page unchanged.
        if(TextUtils.isEmpty(methodName)){return;}
        else
        {
            /*gösterilecek sayfa belirlenir*/
            switch(methodName)
            {
                // For example, onResult("islemList", data) calls showPage("list", data), which
                // removes the current fragment and hands data to the list fragment.
                case "islemList":
                    nextPage="list";
                    break;
                case "islemEkle":
                    nextPage="ekle";
                    break;

            }

            /*ekranda ilgili sayfa gösterilir*/
            showPage(nextPage,getData);

        }
    }

    @Override
    public void onBackPressed() {
        // The drawer is found again by id instead of through the drawerLayout field; both refer to
        // R.id.drawer_layout.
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
