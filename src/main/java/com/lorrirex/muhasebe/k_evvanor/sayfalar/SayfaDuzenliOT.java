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

import app.evvanor.db.TokenManager;
import app.ui.drawer.NavigationHandler;
import app.recurring.entry.RecurringEntryFragment;
import app.recurring.entry.RecurringPaymentFragment;
import app.recurring.entry.RecurringPaymentListFragment;
import app.ui.listeners.DuzenliOTDrawerToggleListener;
import app.ui.listeners.DuzenliOTSettingsListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

/**
 * Recurring payments/collections screen with a navigation drawer. It hosts list, add and overview
 * fragments in lytDuzenliOdmTahContent, and only one is shown at a time.
 */
public class SayfaDuzenliOT extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {
    public Context context = this;
    /** Jeton bilgilerini veritabanından okuyacak sınıfı tutan değişken */
    public TokenManager repository;
    /** Kullanıcıya bilgi vermek amacıyla açılacak dialog oluşturucusunu tutacak değişken */
    public AlertHelper dialogHelper;
    /** Sayfaya ait drawer layout değişkeni */
    public DrawerLayout drawerLayout;
    /** Sayfaya ait navigation view değişkeni */
    public NavigationView navigationView;
    /** Sayfa üzerinde açılıp kapanıp, gösterilecek görünümleri yönetmek için zorunlu olan FragmentManager değişkeni */
    public FragmentManager fragmentManager;
    /** Sayfa üzerinde açılıp kapanıp, gösterilecek görünümleri yönetmek için zorunlu olan FragmentTransaction değişkeni */
    public FragmentTransaction fragmentTransaction;
    /** Sayfa üzerinde açılıp kapanan görünümlerin hangisinin açık olduğunu belirtmek için tutulacak değişken */
    public String currentTag;
    /** İçeriğin ekleneceği sayfa düzen değişkeni */
    public LinearLayout contentLayout;
    /** Sayfa üst menüsündeki sayfa başlığı yazısını belirlemek için tutulacak değişken */
    public TextView titleView;
    /** Sayfa üst menüsündeki sayfa açıklama yazısını belirlemek için tutulacak değişken */
    public TextView descriptionView;
    /** Sayfa üst menüsündeki sol buton görünümünü tutacak değişken */
    public ImageView menuButton;
    /** Sayfa üst menüsündeki ayarlar butonu görünümünü tutacak değişken */
    public ImageView settingsButton;

    /**
     * The token check only warns the user. The screen still opens the overview afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_duzenli_odeme_tahsilat);
        //Sınıf veritabanı işlemleri yürütecek sınıfı tutan değişkene yeni nesne oluştur
        repository = new TokenManager(context);
        //Kullanıcıya bilgi verecek özel diyalog oluşturucuyu başlat
        dialogHelper = new AlertHelper(context);
        //Sayfaya ait drawer layout değişkenini tut
        drawerLayout = findViewById(R.id.drawer_layout);
        //Sayfaya ait navigation view değişkenini bul ve etkinlik dinleyicisi başlat
        navigationView = findViewById(R.id.navMenuAna);
        // The drawer item callback is the override e(MenuItem) further down this class.
        navigationView.setNavigationItemSelectedListener(this);
        //İçernin ekleneceği sayfa düzenini bul
        contentLayout = findViewById(R.id.lytDuzenliOdmTahContent);
        //Sayfa üst menüsündeki sayfa başlığı görünümünü bul
        titleView = findViewById(R.id.tvBannerSayfaBaslik);
        //Sayfa başlığı görünümünü görünür yap
        titleView.setVisibility(View.VISIBLE);
        //Düzenli ödeme tahsilatlar başlığını ayarla
        titleView.setText(getString(R.string.txtDuzenliOdemeTahsilat));
        //Sayfa üst menüsündeki sayfa açıklama görünümünü bul
        descriptionView = findViewById(R.id.tvBannerSayfaAciklama);
        //Sayfa açıklama görünümünü görünür yap
        descriptionView.setVisibility(View.VISIBLE);
        //Düzenli ödeme tahsilatlar sayfa açıklamasını ayarla
        descriptionView.setText(getString(R.string.txtDuzenliOdemeTahsilatAck));
        //Sayfa üst menüsündeki sol buton görünümünü bul
        menuButton = findViewById(R.id.ivBannerSayfaButon1);
        //Sol buton görünümünü görünür yap
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        //Sol butona dokunulduğu zaman açılacak işlemleri belirle
        menuButton.setOnClickListener(new DuzenliOTDrawerToggleListener(this));
        //Sayfa üst menüsündeki ayarlar butonu görünümünü bul
        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        //Sağ buton görünümünü görünür yap
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        //Ayarlar butonuna dokunulduğu zaman açılacak işlemleri belirle
        settingsButton.setOnClickListener(new DuzenliOTSettingsListener(this));
        // A token count of zero or below shows an alert but does not block anything that follows.
        if(repository.getRemainingRecords() <= 0){
            //Jeton kalmamış, kullanıcıya uyarı ver
            dialogHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.msjJetonKalmadi),"jeton");
        }
        //Sayfa ilk açılışta genel görünümü açacak
        currentTag = "";
        //Sayfa yeniden oluşturulduysa geri yüklenen fragmentleri kaldır
        if(savedInstanceState != null){
            fragmentManager = getSupportFragmentManager();
            removeFragment("genel");
            removeFragment("liste");
            removeFragment("ekle");
            fragmentManager.executePendingTransactions();
        }
        //Fragmenti göster
        showFragment("genel",null);
    }

    /**
     * In the switch, any tag not listed, including null, falls to default and opens the overview
     * under the fixed tag "genel". The overview fragment does not receive the parameters.
     */
    public final void showFragment(String tag, HashMap<String, String> parameters){
        try{
            //Açık olan fragmenti kapat (kaldır)
            removeFragment(currentTag);
            //Fragment yöneticisini al ve yeni fragment işlemi başlat
            fragmentManager = getSupportFragmentManager();
            // This transaction is separate from the one used in removeFragment, which has already
            // been committed by this point.
            fragmentTransaction = fragmentManager.beginTransaction();
            //Etikete göre fragmenti oluştur, bilinmeyen etiketlerde genel fragment açılır
            switch (tag){
                default:
                    RecurringPaymentFragment overviewFragment = new RecurringPaymentFragment();
                    //Fragmentin eklenmesini yönet
                    if(fragmentTransaction.isEmpty()){
                        //Fragmenti ekle
                        fragmentTransaction.add(R.id.lytDuzenliOdmTahContent,overviewFragment,"genel");
                    }else{
                        //Fragmenti yerleştir
                        fragmentTransaction.add(R.id.lytDuzenliOdmTahContent,overviewFragment,"genel");
                    }
                    //Fragment değişikliklerini uygula ve güncelle
                    fragmentTransaction.commit();
                    //Açık fragmentin etiketini kaydet
                    currentTag = "genel";
                    //Fragmente gerekli değerleri aktar
                    overviewFragment.context = context;
                    // The parameters field is not set on this fragment, unlike the other two
                    // fragments.
                    overviewFragment.ready = true;
                    break;
                case "liste":
                    RecurringPaymentListFragment listFragment = new RecurringPaymentListFragment();
                    //Fragmentin eklenmesini yönet
                    if(fragmentTransaction.isEmpty()){
                        //Fragmenti ekle
                        fragmentTransaction.add(R.id.lytDuzenliOdmTahContent,listFragment,tag);
                    }else{
                        //Fragmenti yerleştir
                        fragmentTransaction.add(R.id.lytDuzenliOdmTahContent,listFragment,tag);
                    }
                    //Fragment değişikliklerini uygula ve güncelle
                    fragmentTransaction.commit();
                    //Açık fragmentin etiketini kaydet
                    currentTag = tag;
                    //Fragmente gerekli değerleri aktar
                    listFragment.context = context;
                    // The parameters may be null when this is reached through onResult with a null
                    // map.
                    listFragment.arguments = parameters;
                    listFragment.isReady = true;
                    break;
                case "ekle":
                    RecurringEntryFragment entryFragment = new RecurringEntryFragment();
                    //Fragmentin eklenmesini yönet
                    if(fragmentTransaction.isEmpty()){
                        //Fragmenti ekle
                        fragmentTransaction.add(R.id.lytDuzenliOdmTahContent,entryFragment,tag);
                    }else{
                        //Fragmenti yerleştir
                        fragmentTransaction.add(R.id.lytDuzenliOdmTahContent,entryFragment,tag);
                    }
                    //Fragment değişikliklerini uygula ve güncelle
                    fragmentTransaction.commit();
                    //Açık fragmentin etiketini kaydet
                    currentTag = tag;
                    //Fragmente gerekli değerleri aktar
                    entryFragment.context = context;
                    entryFragment.params = parameters;
                    entryFragment.initialized = true;
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Commits a removal only when a fragment is found under a known tag. In every other case it
     * returns without committing.
     */
    public final void removeFragment(String tag){
        if(TextUtils.isEmpty(tag)){
            return;
        }
        try{
            switch (tag) {
                case "genel":
                    //Genel fragmenti bul
                    RecurringPaymentFragment overviewFragment = (RecurringPaymentFragment) fragmentManager.findFragmentByTag(tag);
                    //Yeni fragment işlemi başlat
                    fragmentTransaction = fragmentManager.beginTransaction();
                    //Fragment bulunamadıysa çık
                    if (overviewFragment == null) {
                        return;
                    }
                    //Fragment kaldır
                    fragmentTransaction.remove(overviewFragment);
                    break;
                case "liste":
                    //Liste fragmentini bul
                    RecurringPaymentListFragment listFragment = (RecurringPaymentListFragment) fragmentManager.findFragmentByTag(tag);
                    //Yeni fragment işlemi başlat
                    fragmentTransaction = fragmentManager.beginTransaction();
                    //Fragment bulunamadıysa çık
                    if (listFragment == null) {
                        return;
                    }
                    //Fragment kaldır
                    fragmentTransaction.remove(listFragment);
                    break;
                case "ekle":
                    //Ekleme fragmentini bul
                    RecurringEntryFragment entryFragment = (RecurringEntryFragment) fragmentManager.findFragmentByTag(tag);
                    //Yeni fragment işlemi başlat
                    fragmentTransaction = fragmentManager.beginTransaction();
                    //Fragment bulunamadıysa çık
                    if (entryFragment == null) {
                        return;
                    }
                    //Fragment kaldır
                    fragmentTransaction.remove(entryFragment);
                    break;
                default:
                    return;
            }
            //Fragment değişikliklerini uygula ve günceller
            fragmentTransaction.commit();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Handles drawer menu selection by delegating to NavigationHandler, then closes the drawer. A
     * true result means another screen was chosen, so this activity finishes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        NavigationHandler navigationHandler = new NavigationHandler(context);
        boolean result = navigationHandler.onNavigationItemSelected(item);
        //Drawer sayfasını kapat
        drawerLayout.closeDrawer(Gravity.START);
        if(result){
            //Tüm işlemleri sonlandır
            finish();
        }
        // Always returns true, so the selected item is marked as handled even when navigation
        // returns false.
        return true;
    }

    @Override
    public void onResult(String tag, HashMap<String, String> parameters) {
        if(TextUtils.isEmpty(tag)){
            //Tanılayıcı boşsa işlemi sonlandır
            return;
        }
        switch (tag){
            // Adding and editing both use the same entry fragment. Any difference between the two
            // must come through the parameters.
            case "islemEkle":
                showFragment("ekle",parameters);
                break;
            case "islemDuzenle":
                showFragment("ekle",parameters);
                break;
            case "islemList":
                showFragment("liste",parameters);
                break;
            // Unknown tags, including the ones that say to refresh the list, land on the overview.
            default:
                showFragment("genel",parameters);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The layout is looked up again here rather than using the drawerLayout field. Both refer
        // to R.id.drawer_layout.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        //Drawer menüsü açık mı kontrol edeceğiz
        if (drawer.isDrawerOpen(Gravity.START)) {
            //Drawer menüsü açık, menüyü kapat
            drawer.closeDrawer(Gravity.START);
        } else {
            // From the overview, back explicitly starts the home screen and then finishes this
            // one, instead of relying on the back stack.
            if(currentTag.equals("") || currentTag.equals("genel")){
                //Genel görünümde geri tuşuna basıldı, Ana Sayfa aktivitesini aç
                startActivity(new Intent(context, SayfaAnasayfa.class));
                //Etkinliği sonlandır
                finish();
            }else{
                // From the list or entry view, back returns to the overview. That view needs no
                // parameters.
                showFragment("genel",null);
            }
        }
    }
}
