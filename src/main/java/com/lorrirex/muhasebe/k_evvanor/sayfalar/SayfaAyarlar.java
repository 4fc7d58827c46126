/*
 * Hosts the settings screen as a single activity that shows one settings sub-page at a time as a
 * fragment inside lytAyarlarContent, each tagged with a short page name. onCreate sets up the
 * banner, discards any fragments restored by the framework and opens the "genel" page. openPage
 * first asks showFragment to remove the fragment whose tag is in currentPage, then adds the
 * requested fragment in a second transaction, records its tag in currentPage and hands it the
 * context and a readiness flag. Sub-pages reach this activity through onResult, which maps request
 * names to openPage or to finish, while onBackPressed steps back to "genel" before using the
 * default back behaviour.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.callbacks.ResultListener;
import app.settings.ui.DatabaseBackupFragment;
import app.settings.ui.DatabaseDetailFragment;
import app.settings.ui.InfoFragment;
import app.settings.ui.PasswordSettingsFragment;
import app.settings.ui.SettingsFragment;
import app.settings.ui.SystemSettingsFragment;
import app.settings.ui.TokenFragment;
import app.ui.listeners.AyarlarBackClick;
import app.ui.listeners.AyarlarInfoClick;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

/**
 * Uygulamanın genel tercihlerinin gösteriminden sorumlu
 * sayfa.
 */
public class SayfaAyarlar extends AppCompatActivity implements ResultListener {

    /**
     * Uygulamanın çalıştığı kaynak context (bağlam) nesnesi işaret
     * göstergeci
     */
    public Context context = SayfaAyarlar.this;

    // + Ekran bannerı işaret gösterme {
    /**
     * Sayfaların başlık bannerındaki başlık metni göstergeci
     */
    public TextView titleText;

    /**
     * Üst başlık bannerındaki açıklama metni göstergeci
     */
    public TextView descriptionText;

    /**
     * Üst başlık bannerındaki geri düğmesi görünümü göstergeci
     */
    public ImageView menuButton;

    /**
     * Üst başlık bannerındaki bilgi düğmesi görünümü göstergeci
     */
    public ImageView settingsButton;
    // } - Son

    // + Sayfa yönlendiricisi işaret gösterme {
    /**
     * Sayfaların gösterildiği içerik düzeni göstergeci
     */
    public LinearLayout contentLayout;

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
    // } - Son

    /**
     * Sayfa ilk oluşturulduğunda yapılacak işlemleri içerir
     *
     * @param savedInstanceState son çökmede eğer çökme olduysa kaldığı durumu
     * temsil eder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temel ilkleme işlerini yap
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_ayarlar);

        // The empty string means no sub-page is shown yet; showFragment returns early on it and
        // onBackPressed treats it like "genel", so it must be set before the first openPage call.
        currentPage = "";

        // İçerik gösterme düzeyini yapılandır
        contentLayout = findViewById(R.id.lytAyarlarContent);

        // Üst başlık bannerını yapılandır {
        titleText = findViewById(R.id.tvBannerSayfaBaslik);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.txtAyarlar));

        descriptionText = findViewById(R.id.tvBannerSayfaAciklama);
        descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setText(getString(R.string.txtAyarlarAck));

        // The left slot of the shared banner layout is reused here as a back arrow, and the right
        // slot below as an info button; both hand this activity to their click listeners.
        menuButton = findViewById(R.id.ivBannerSayfaButon1);
        menuButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new AyarlarBackClick(this));

        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_bilgi);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new AyarlarInfoClick(this));
        // } - Son

        // Yeniden oluşturmada geri yüklenen alt sayfaların context değeri atanmamıştır, kaldırılır
        if (savedInstanceState != null) {
            // commitNow applies the removal immediately rather than queueing it, so the container
            // is already empty when openPage below queues its add and the restored copies cannot
            // sit alongside the new "genel" fragment.
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            restoredTransaction.commitNow();
        }

        // İlk olarak genel ayarlar sayfasını aç
        try {
            // At this point currentPage is still empty, so the showFragment call inside openPage
            // removes nothing and only the SettingsFragment is added.
            openPage("genel", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Geri tuşuna basıldığında alt sayfadan genel sayfaya döner, genel
     * sayfadaysa varsayılan geri davranışını çalıştırır
     */
    @Override
    public void onBackPressed() {
        // Only a page other than "genel" is closed here; for example, with currentPage "jeton" the
        // token fragment is removed and the settings fragment is added again, and a second back
        // press then reaches the default behaviour.
        if (!currentPage.equals("") && !currentPage.equals("genel")) {
            // Genel sayfaya dön
            openPage("genel", null);
        } else {
            // Varsayılan geri tuşu davranışını çalıştır
            super.onBackPressed();
        }
    }

    /**
     * Alt sayfa yönlendirici işleyicisi
     *
     * @param reqPage istenilen alt sayfa
     * @param args alt sayfaya gönderilmesi istenilen argumanlar
     */
    public final void openPage(final String reqPage, final HashMap<String, String> args) {
        // Removing the previous page and adding the new one are two separate transactions; both
        // are committed with commit(), so they are queued and run later on the main thread in the
        // order they were committed.
        try {
            // Mevcut fragmentlerin geri plana alınması işlemi
            showFragment(currentPage);

            // Yeni bir fragment manager al
            fragmentManager = getSupportFragmentManager();
            // fragmentManager is first assigned here, which is why showFragment depends on an
            // earlier openPage call; on the very first call it has already returned because
            // currentPage was empty.
            transaction = fragmentManager.beginTransaction();

            // A null or empty request is turned into "genel" before the switch, since switching on
            // a null String would throw. An unknown name reaches default, which adds nothing and
            // leaves currentPage as it was.
            switch (TextUtils.isEmpty(reqPage) ? "genel" : reqPage) {
                // Ana sayfayı göstergele
                case "genel":
                    final SettingsFragment settingsPage = new SettingsFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytAyarlarContent, settingsPage, "genel");
                    } else {
                        transaction.add(R.id.lytAyarlarContent, settingsPage, "genel");
                    }
                    transaction.commit();
                    // currentPage must hold the same tag the fragment was added with, because the
                    // next openPage passes it to showFragment, which finds the fragment to remove
                    // by that tag.
                    currentPage = "genel";

                    // These fields are set after commit() but still in the same main-thread step,
                    // so they are in place before the queued transaction runs the fragment's
                    // lifecycle.
                    settingsPage.context = this.context;
                    settingsPage.viewReady = true;
                    break;

                // Bilgi sayfasını göstergele
                case "bilgi":
                    final InfoFragment infoPage = new InfoFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytAyarlarContent, infoPage, "bilgi");
                    } else {
                        transaction.add(R.id.lytAyarlarContent, infoPage, "bilgi");
                    }
                    transaction.commit();
                    currentPage = "bilgi";

                    // The info page is the only one here that is given no context, only its
                    // readiness flag.
                    infoPage.viewReady = true;
                    break;

                // Sistem ayarları sayfasını göstergele
                case "sistem":
                    final SystemSettingsFragment systemPage = new SystemSettingsFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytAyarlarContent, systemPage, "sistem");
                    } else {
                        transaction.add(R.id.lytAyarlarContent, systemPage, "sistem");
                    }
                    transaction.commit();
                    currentPage = "sistem";

                    systemPage.context = this.context;
                    systemPage.dataLoaded = true;
                    break;

                // Jeton sayfasını göstergele
                case "jeton":
                    final TokenFragment tokenPage = new TokenFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytAyarlarContent, tokenPage, "jeton");
                    } else {
                        transaction.add(R.id.lytAyarlarContent, tokenPage, "jeton");
                    }
                    transaction.commit();
                    currentPage = "jeton";

                    tokenPage.context = this.context;
                    tokenPage.viewReady = true;
                    break;

                // Profil sayfasını göstergele
                case "profil":
                    final PasswordSettingsFragment passwordPage = new PasswordSettingsFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytAyarlarContent, passwordPage, "profil");
                    } else {
                        transaction.add(R.id.lytAyarlarContent, passwordPage, "profil");
                    }
                    transaction.commit();
                    currentPage = "profil";

                    passwordPage.context = this.context;
                    passwordPage.initialized = true;
                    break;

                // Veritabanı sayfasını göstergele
                case "veritabani":
                    final DatabaseBackupFragment databasePage = new DatabaseBackupFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytAyarlarContent, databasePage, "veritabani");
                    } else {
                        transaction.add(R.id.lytAyarlarContent, databasePage, "veritabani");
                    }
                    transaction.commit();
                    currentPage = "veritabani";

                    databasePage.context = this.context;
                    databasePage.viewsReady = true;
                    break;

                // Veritabanı detay sayfasını göstergele
                case "veritabaniDetay":
                    final DatabaseDetailFragment databaseDetailPage = new DatabaseDetailFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytAyarlarContent, databaseDetailPage, "veritabaniDetay");
                    } else {
                        transaction.add(R.id.lytAyarlarContent, databaseDetailPage, "veritabaniDetay");
                    }
                    transaction.commit();
                    currentPage = "veritabaniDetay";

                    databaseDetailPage.context = this.context;
                    // The argument map from onResult is handed over as is, so it may be null; this
                    // is the only page that receives args.
                    databaseDetailPage.arguments = args;
                    databaseDetailPage.initialized = true;
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            // Bir hata meydana geldiyse bunu loglara yaz
            ex.printStackTrace();
        }
    }

    /**
     * Önceki alt sayfanın fragmentini etiketinden bulup geri plana alır
     *
     * @param reqPage önceki alt sayfanın etiketi
     */
    public final void showFragment(final String reqPage) {
        // A null or empty tag means no sub-page is currently shown, as right after onCreate, so
        // there is nothing to remove.
        if (TextUtils.isEmpty(reqPage)) {
            return;
        }

        try {
            // Each case looks up the fragment by the tag openPage used and casts it to the class
            // openPage created for that tag; a mismatched class would throw ClassCastException,
            // which the catch below logs. A tag with no matching case does nothing.
            switch (reqPage) {
                case "genel":
                    final SettingsFragment settingsPage = (SettingsFragment) fragmentManager.findFragmentByTag(reqPage);
                    // The shared transaction field is replaced here, and openPage replaces it
                    // again right after this method returns. When no fragment is found, the fresh
                    // transaction is left uncommitted and has no effect.
                    transaction = fragmentManager.beginTransaction();
                    if (settingsPage != null) {
                        transaction.remove(settingsPage);
                        transaction.commit();
                    }
                    break;

                case "bilgi":
                    final InfoFragment infoPage = (InfoFragment) fragmentManager.findFragmentByTag(reqPage);
                    transaction = fragmentManager.beginTransaction();
                    if (infoPage != null) {
                        transaction.remove(infoPage);
                        transaction.commit();
                    }
                    break;

                case "sistem":
                    final SystemSettingsFragment systemPage = (SystemSettingsFragment) fragmentManager.findFragmentByTag(reqPage);
                    transaction = fragmentManager.beginTransaction();
                    if (systemPage != null) {
                        transaction.remove(systemPage);
                        transaction.commit();
                    }
                    break;

                case "profil":
                    final PasswordSettingsFragment passwordPage = (PasswordSettingsFragment) fragmentManager.findFragmentByTag(reqPage);
                    transaction = fragmentManager.beginTransaction();
                    if (passwordPage != null) {
                        transaction.remove(passwordPage);
                        transaction.commit();
                    }
                    break;

                case "veritabani":
                    final DatabaseBackupFragment databasePage = (DatabaseBackupFragment) fragmentManager.findFragmentByTag(reqPage);
                    transaction = fragmentManager.beginTransaction();
                    if (databasePage != null) {
                        transaction.remove(databasePage);
                        transaction.commit();
                    }
                    break;

                case "veritabaniDetay":
                    final DatabaseDetailFragment databaseDetailPage = (DatabaseDetailFragment) fragmentManager.findFragmentByTag(reqPage);
                    transaction = fragmentManager.beginTransaction();
                    if (databaseDetailPage != null) {
                        transaction.remove(databaseDetailPage);
                        transaction.commit();
                    }
                    break;

                case "jeton":
                    final TokenFragment tokenPage = (TokenFragment) fragmentManager.findFragmentByTag(reqPage);
                    transaction = fragmentManager.beginTransaction();
                    if (tokenPage != null) {
                        transaction.remove(tokenPage);
                        transaction.commit();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Alt menüler arası hareket istek cevap yöneticisi
     *
     * @param reqPage sonuca bağlı olarak açılması istenilen alt sayfa
     * @param args istenilen sayfaya açılacak argumanlar
     */
    @Override
    public void onResult(final String reqPage, final HashMap<String, String> args) {
        // An empty request is ignored and the current sub-page stays open.
        if (TextUtils.isEmpty(reqPage)) {
            return;
        }

        // Every named page forwards the caller's args, while "genel" and any unrecognised name
        // open the general page with null args. "kapat" opens no page and closes the whole
        // activity.
        switch (reqPage) {
            case "bilgi":
                openPage("bilgi", args);
                break;

            case "sistem":
                openPage("sistem", args);
                break;

            case "profil":
                openPage("profil", args);
                break;

            case "veritabani":
                openPage("veritabani", args);
                break;

            case "veritabaniDetay":
                openPage("veritabaniDetay", args);
                break;

            case "jeton":
                openPage("jeton", args);
                break;

            case "kapat":
                finish();
                break;

            case "genel":
            default:
                openPage("genel", null);
                break;
        }
    }

}
