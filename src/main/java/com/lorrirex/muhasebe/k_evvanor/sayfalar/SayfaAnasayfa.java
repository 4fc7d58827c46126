package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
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
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.ads.MobileAds;

import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.ui.drawer.NavigationHandler;
import app.home.dashboard.GeneralStatusFragment;
import app.home.dashboard.HomeFragment;
import app.ui.listeners.AnasayfaAdListener;
import app.ui.listeners.AnasayfaDrawerToggleClick;
import app.ui.listeners.AnasayfaOpenSettingsClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.araclar.Gorevler;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Uygulamanın ana menu sayfası. Bu sayfadan açılan farklı
 * sayfalar göstergelenir.
 */
public class SayfaAnasayfa extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultListener {

    /**
     * Uygulamanın çalıştığı kaynak context (bağlam) nesnesi işaret göstergeci
     */
    public final Context context = SayfaAnasayfa.this;

    /**
     * Sayfaların gösterileceği içerik düzeni göstergeci
     */
    public LinearLayout contentLayout;

    /**
     * Üst başlık bannerındaki başlık metni göstergeci
     */
    public TextView titleText;

    /**
     * Üst başlık bannerındaki açıklama metni göstergeci
     */
    public TextView descriptionText;

    /**
     * Üst başlık bannerındaki menu butonu görünümü göstergeci
     */
    public ImageView menuButton;

    /**
     * Üst başlık bannerındaki genel ayarlar düğmesi görünümü göstergeci
     */
    public ImageView settingsButton;

    /**
     * Yan menu açıcı göstergeci
     */
    public DrawerLayout drawerLayout;

    /**
     * Yan menu göstergeci
     */
    public NavigationView navigationView;

    /**
     * SweetAlert ile açılan renkli uyarı kutucukları için yardımcı sınıf
     * göstergeci
     */
    public AlertHelper alertHelper;

    /**
     * Açık alt sayfalar arası hareketi sağlamak için gerekli fragment manager
     * göstergeci
     */
    public FragmentManager fragmentManager;

    /**
     * Açık alt sayfalar arası hareketi sağlamak için gerekli fragment
     * transaction göstergeci
     */
    public FragmentTransaction transaction;

    /**
     * Açık alt sayfaların tutulduğu değişken göstergeci
     */
    public String currentPage;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Üst üste inşa gerçekleştir ve bazı standart bileşenleri ilklendir
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below, or they return null
        // and the setters that follow throw.
        setContentView(R.layout.activity_sayfa_anasayfa);

        alertHelper = new AlertHelper(context);

        // An empty currentPage makes the first openPage call skip showFragment, which matters
        // because fragmentManager is still null at that point.
        currentPage = "";

        // Menu oluşturma iş taslağını çağır
        drawerLayout = findViewById(R.id.drawer_layout);                // Yan menu açıcı düzeyi
        navigationView = findViewById(R.id.navMenuAna);                 // Menu ana liste düzeyi
        // This activity is the navigation listener, so menu taps arrive in
        // onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(SayfaAnasayfa.this);

        // İçerik gösterme düzeyini yapılandır
        contentLayout = findViewById(R.id.lytAnasayfaContent);

        // Üst başlık bannerını yapılandır
        titleText = findViewById(R.id.tvBannerSayfaBaslik);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.txtAnasayfa));

        descriptionText = findViewById(R.id.tvBannerSayfaAciklama);
        descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setText(getString(R.string.txtAnalizOzetBilgiler));

        menuButton = findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_menu);
        menuButton.setVisibility(View.VISIBLE);
        // The click handlers receive this activity, so they can reach its public fields such as
        // drawerLayout.
        menuButton.setOnClickListener(new AnasayfaDrawerToggleClick(this));

        settingsButton = findViewById(R.id.ivBannerSayfaButon4);        // Genel ayarlar ekranını açma linki hazırla
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new AnasayfaOpenSettingsClick(this));

        // This receives this activity wrapped in AnasayfaAdListener.
        MobileAds.initialize(context, new AnasayfaAdListener(this));

        // İlk sayfayı açar
        if (savedInstanceState != null) {
            // Geri yüklenen alt sayfaları kaldır, yenisi aşağıda açılır
            fragmentManager = getSupportFragmentManager();
            showFragment("genel");
            showFragment("durum");
        }
        openPage(currentPage, null);

        // Arka plan görevini 15 dakikalık periyotla, aynı adla tek kayıt olacak şekilde sıraya al
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(Gorevler.class, 15L, TimeUnit.MINUTES);
        builder.addTag("Gorev");
        // The request is built once per onCreate. The unique name "Gorev" together with KEEP means
        // recreating the activity does not add a second periodic job.
        PeriodicWorkRequest request = builder.build();
        WorkManager workManager = WorkManager.getInstance(context);
        // The unique work name here must stay equal to the tag added above if other code looks the
        // job up by either value.
        workManager.enqueueUniquePeriodicWork("Gorev", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Sayfa yönlendirici işleyici
     *
     * @param subPage istenilen alt sayfa
     * @param args alt sayfaya gönderilmesi istenilen argumanlar
     */
    public final void openPage(final String subPage, final HashMap<String, String> args) {
        // Any exception, including the NullPointerException a null subPage causes in the string
        // switch, is only printed. The visible page then stays as it was.
        try {
            // The page being left is dealt with first, by looking it up with the tag it was stored
            // under. That tag is currentPage, which still holds the old value here.
            showFragment(currentPage);

            // The manager is fetched again on every call, and showFragment relies on the value
            // stored here.
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            switch (subPage) {
                case "genel":
                // The empty string used at start-up and any unknown name fall through to the home
                // page, so this method always ends with a fragment shown.
                default:
                    final HomeFragment homePage = new HomeFragment();

                    if (transaction.isEmpty()) {
                        // The tag "genel" must match the one showFragment and onBackPressed look
                        // for.
                        transaction.add(R.id.lytAnasayfaContent, homePage, "genel");
                    } else {
                        transaction.add(R.id.lytAnasayfaContent, homePage, "genel");
                    }
                    transaction.commit();
                    // currentPage is updated only after the transaction call, so a throw above
                    // leaves the previous page recorded.
                    currentPage = "genel";

                    // These fields are assigned after the transaction call. The fragment therefore
                    // must not depend on them in code that runs synchronously during that call.
                    homePage.context = this.context;
                    homePage.dependenciesReady = true;
                    break;

                case "durum":
                    final GeneralStatusFragment generalStatusPage = new GeneralStatusFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytAnasayfaContent, generalStatusPage, "durum");
                    } else {
                        transaction.add(R.id.lytAnasayfaContent, generalStatusPage, "durum");
                    }
                    transaction.commit();
                    currentPage = "durum";

                    generalStatusPage.context = this.context;
                    generalStatusPage.initialized = true;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Önceki alt sayfanın fragmentini etiketinden bulup geri plana alır
     *
     * @param subPage önceki alt sayfanın etiketi
     */
    public final void showFragment(final String subPage) {
        // Null or empty means no page has been opened yet, which happens on the first openPage
        // call from onCreate.
        if (TextUtils.isEmpty(subPage)) {
            return;
        }

        try {
            // The value -1 matches neither case below, so an unknown tag does nothing.
            byte mode = -1;
            switch (subPage) {
                case "genel":
                    // Genel sayfa için mod değeri 0
                    mode = 0;
                    break;

                case "durum":
                    // Durum sayfası için mod değeri 1
                    mode = 1;
                    break;
            }

            switch (mode) {
                case 0:
                    // Ana sayfayı göstergele!
                    final HomeFragment homePage = (HomeFragment) fragmentManager.findFragmentByTag(subPage);

                    // A fresh transaction is made here and stored in the shared field. openPage
                    // then replaces it with another one before adding the new page.
                    transaction = fragmentManager.beginTransaction();
                    // The lookup returns null if no fragment carries this tag, and in that case
                    // nothing is committed.
                    if (homePage != null) {
                        transaction.remove(homePage);
                        transaction.commit();
                    }
                    break;

                case 1:
                    // Durum sayfasını göstergele
                    final GeneralStatusFragment generalStatusPage = (GeneralStatusFragment) fragmentManager.findFragmentByTag(subPage);

                    transaction = fragmentManager.beginTransaction();
                    if (generalStatusPage != null) {
                        transaction.remove(generalStatusPage);
                        transaction.commit();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Menu öğesi seçimini işle
        NavigationHandler nav = new NavigationHandler(context);
        // The handler's result decides whether this activity closes. A true result means it
        // finishes after the drawer is told to close.
        final boolean statusFlag = nav.onNavigationItemSelected(item);

        // Menu açılı ekranı kapatma işlemini başlat
        drawerLayout.closeDrawer(Gravity.START);

        if (statusFlag) {
            finish();
        }

        // The selection is always reported as handled, whatever the handler returned.
        return true;
    }

    /**
     * Alt menüler arası hareket istek cevap yöneticisi
     *
     * @param reqPage sonuca bağlı olarak açılması istenilen alt sayfa
     * @param args istenilen sayfaya açılacak argumanlar
     */
    @Override
    public void onResult(final String reqPage, final HashMap<String, String> args) {
        // An empty request is ignored instead of being treated as "genel", unlike the fallback in
        // openPage.
        if (TextUtils.isEmpty(reqPage)) {
            return;
        }

        switch (reqPage) {
            case "durum":
                openPage("durum", null);
                break;

            case "genel":
            default:
                // Unknown page names open the home page. Any arguments are dropped for every page
                // here.
                openPage("genel", null);
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is closed does it move between
        // pages or offer to exit.
        if (drawer.isDrawerOpen(Gravity.START)) {
            // Menu açılı slayt kutucuğu açılmışsa önce buradan kapat
            drawer.closeDrawer(Gravity.START);
        } else {
            // Açık bir sayfa var ise bunu kapat ve genel bilgilendirme sayfasını aç
            if (!currentPage.equals("") && !currentPage.equals("genel")) {
                // Genel sayfaya dön
                openPage("genel", null);
            } else {
                // Ana sayfa uygulama kapatma uyarı kutucuğunu göstergele
                alertHelper.createAlert(getString(R.string.uyrUyari), getString(R.string.msjUygulamaKapatilacak), "uyari")
                        .setCancelButton(getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Uyarı kutucuğunu iptal et
                                sDialog.cancel();
                            }
                        })
                        .setConfirmButton(getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Uyarı kutucuğunu kapat
                                sDialog.dismissWithAnimation();

                                // Varsayılan geri tuşu davranışını çalıştır
                                SayfaAnasayfa.super.onBackPressed();

                                // Programı sonlandır
                                finish();
                            }
                        })
                        .show();
            }
        }
    }
}
