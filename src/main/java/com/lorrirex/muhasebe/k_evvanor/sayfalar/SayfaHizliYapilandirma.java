/*
 * Runs a full-screen setup wizard that shows one setup fragment at a time in lytHizliYapContent.
 * showPage removes the fragment tagged with currentPage and then adds the requested page under its
 * own tag, so each tag string and currentPage must stay equal. onResult maps result keys to steps:
 * "gitSayfaSifre" and "gitSayfaDiger" open the password and other-settings pages, "dbOlustur"
 * creates or upgrades the tables and then opens the currency page, and "son" stores the setup-done
 * flag and opens SayfaSplash. A back press can close the activity only through a confirmation
 * dialog.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.dao.AyarDao;
import app.setup.wizard.CurrencySetupFragment;
import app.setup.wizard.MainSetupFragment;
import app.setup.wizard.OtherSetupFragment;
import app.setup.wizard.PasswordSetupFragment;
import app.currency.CommonUtils;
import app.currency.PreferenceStore;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class SayfaHizliYapilandirma extends AppCompatActivity implements ResultListener {

    /**
     * The activity itself is the Context handed to AlertHelper, AyarDao, PreferenceStore and the
     * fragments. This initializer runs at construction, before onCreate.
     */
    public Context context = this;
    public LinearLayout contentLayout;
    public AlertHelper alertHelper;
    /**
     * Supplies the progress dialog that is shown while "dbOlustur" prepares the database.
     */
    public CommonUtils progressHelper = new CommonUtils();
    /**
     * A new instance is created for each "dbOlustur" result, and it is opened and closed around a
     * single schema call.
     */
    public AyarDao databaseHelper;

    /**
     * Reads and writes the two flags this wizard uses: whether the tables exist and whether setup
     * has finished.
     */
    public PreferenceStore prefs = new PreferenceStore();

    //Yonetici
    public FragmentManager fragmentManager = null;
    /**
     * Both manager fields are first assigned inside showPage. restorePage reads fragmentManager,
     * so it must not run before showPage has set it.
     */
    public FragmentTransaction fragmentTransaction = null;
    /**
     * Tag of the fragment now in the content area. restorePage looks up this same tag, so it must
     * match the tag passed to add in showPage.
     */
    public String currentPage = "";
    /**
     * Stays false until the first showPage call, so that call skips restorePage while
     * fragmentManager is still null.
     */
    public boolean pageShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sayfa_hizli_yapilandirma);

        //Yeniden oluşturmada sistemin geri yüklediği sayfaların context değeri atanmamıştır, kaldırılır
        if (savedInstanceState != null) {
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            // commitNow applies the removal synchronously, so the stale fragments are gone before
            // showPage adds a new main page to the same container.
            restoredTransaction.commitNow();
        }

        //İçerik Alanını Tanımla
        contentLayout = (LinearLayout) findViewById(R.id.lytHizliYapContent);

        //AlertHelper Nesnesi Oluştur
        alertHelper = new AlertHelper(context);

        //Ana Sayfayı Göster
        currentPage = "anasayfa";
        // This is the first call, so pageShown is still false and no removal is attempted.
        this.showPage(currentPage);
    }

    @Override
    public void onResult(String sayfa, HashMap<String, String> sonuc) {
        // Null or empty keys are ignored here. Any key not listed in the switch is also ignored,
        // which leaves the current page on screen.
        if (TextUtils.isEmpty(sayfa))
            return;

        switch (sayfa) {
            case "gitSayfaSifre":
                this.showPage("parola");
                break;
            case "gitSayfaDiger":
                this.showPage("diger");
                break;
            case "dbOlustur":
            {
                //Bilgilendirme Penceresini Göster
                ProgressDialog progress = progressHelper.getProgressDialog(context, getString(R.string.msjBilgiGuncelleniyor));
                // The database work below runs synchronously on this same thread, between show and
                // dismiss.
                progress.show();

                //Veritabanını Yapılandır
                databaseHelper = new AyarDao(this.context);

                //Veritabanı Daha Önce Oluşturulduysa
                if (prefs.readBoolean(context, getString(R.string.shVeritabaniVar))) {
                    //Tabloları Güncelle
                    databaseHelper.open();
                    // When the tables-exist flag is already set, onUpgrade is called with the
                    // fixed arguments 0 and 1 on the connection opened just above.
                    databaseHelper.dbHelper.onUpgrade(databaseHelper.db, 0, 1);
                    databaseHelper.close();
                } else {
                    //Tabloları Oluştur
                    databaseHelper.open();
                    // The flag below is written only after onCreate returns. If table creation
                    // throws, the flag stays unset and the next "dbOlustur" takes this branch
                    // again.
                    databaseHelper.dbHelper.onCreate(databaseHelper.db);
                    databaseHelper.close();

                    //Tamamlandı Olarak İşaretle
                    prefs.writeBoolean(context, getString(R.string.shVeritabaniVar), true);
                }

                //Bilgilendirme Penceresini Kapat
                if (progress.isShowing()) progress.dismiss();

                //Kur Sayfasına Yönlendir
                this.showPage("kur");
                break;
            }
            case "son": {
                //Kurulum Tamamlandı Olarak İşaretle
                prefs.writeBoolean(context, getString(R.string.shKurulumYapildi), true);

                //Sayfayı Aç
                Intent dashboard = new Intent(context, SayfaSplash.class);
                // The setup-done flag is stored before SayfaSplash starts. finish then removes the
                // wizard, so pressing back cannot return to it.
                startActivity(dashboard);
                this.finish();
                break;
            }
        }
    }

    /**
     * Swaps the visible wizard page. Example: with currentPage "parola", showPage("diger") commits
     * a removal of the "parola" fragment and then a separate add of a new OtherSetupFragment
     * tagged "diger"; the two run in commit order. An unknown name still removes the current page
     * but adds nothing and leaves currentPage as it was. Any exception is only logged.
     */
    public final void showPage(String pageName) {
        try {
            if (pageShown) {
                this.restorePage(currentPage);
            }

            pageShown = true;

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            switch (pageName) {
                case "anasayfa":
                    //Sayfayı Aç
                    MainSetupFragment anasayfa = new MainSetupFragment();

                    //Sayfayı Yükle
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHizliYapContent, anasayfa, "anasayfa");
                    } else {
                        fragmentTransaction.add(R.id.lytHizliYapContent, anasayfa, "anasayfa");
                    }
                    // No context or ready flag is passed to MainSetupFragment, unlike the other
                    // three pages.
                    fragmentTransaction.commit();

                    //Etiketi Güncelle
                    currentPage = "anasayfa";
                    break;
                case "parola":
                    //Sayfayı Aç
                    PasswordSetupFragment parola = new PasswordSetupFragment();

                    //Sayfayı Yükle
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHizliYapContent, parola, "parola");
                    } else {
                        fragmentTransaction.add(R.id.lytHizliYapContent, parola, "parola");
                    }
                    fragmentTransaction.commit();

                    //Etiketi Güncelle
                    currentPage = "parola";

                    //Sayfaya Bağlamı Aktar
                    parola.context = this.context;
                    // commit only schedules the transaction. So context and the ready flag are set
                    // before the fragment's lifecycle callbacks run on the main thread.
                    parola.ready = true;
                    break;
                case "diger": {
                    OtherSetupFragment diger = new OtherSetupFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHizliYapContent, diger, "diger");
                    } else {
                        fragmentTransaction.add(R.id.lytHizliYapContent, diger, "diger");
                    }
                    fragmentTransaction.commit();
                    currentPage = "diger";

                    //Sayfaya Bağlamı Aktar
                    diger.context = this.context;
                    // Uses the same order as the password page: context first, then the flag,
                    // which here is named _ready.
                    diger._ready = true;
                    break;
                }
                case "kur":
                    //Sayfayı Aç
                    CurrencySetupFragment kur = new CurrencySetupFragment();

                    //Sayfayı Yükle
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHizliYapContent, kur, "kur");
                    } else {
                        fragmentTransaction.add(R.id.lytHizliYapContent, kur, "kur");
                    }
                    fragmentTransaction.commit();

                    //Etiketi Güncelle
                    currentPage = "kur";

                    //Sayfaya Bağlamı Aktar
                    kur.context = this.context;
                    // The currency page gets its context and flag here, after the tables were
                    // prepared in onResult.
                    kur._ready = true;
                    break;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Removes the fragment found under tag pageName, committing only when one exists. Empty names
     * return early. Each case casts to the class that showPage adds under that tag; a mismatch
     * throws ClassCastException, which is caught and logged.
     */
    public final void restorePage(String pageName) {
        if (TextUtils.isEmpty(pageName)) return;

        try {
            switch (pageName) {
                case "anasayfa":
                    MainSetupFragment anasayfa = (MainSetupFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (anasayfa != null) {
                        fragmentTransaction.remove(anasayfa);
                        fragmentTransaction.commit();
                    }
                    break;
                case "parola":
                    PasswordSetupFragment parola = (PasswordSetupFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (parola != null) {
                        fragmentTransaction.remove(parola);
                        fragmentTransaction.commit();
                    }
                    break;
                case "kur":
                    CurrencySetupFragment kur = (CurrencySetupFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (kur != null) {
                        fragmentTransaction.remove(kur);
                        fragmentTransaction.commit();
                    }
                    break;
                case "diger":
                    OtherSetupFragment diger = (OtherSetupFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (diger != null) {
                        fragmentTransaction.remove(diger);
                        fragmentTransaction.commit();
                    }
                    break;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reaches super.onBackPressed. The activity closes only through the confirm
        // button, and the cancel button just closes the dialog.
        alertHelper.createAlert(getString(R.string.uyrUyari), getString(R.string.msjUygulamaKapatilacak),
                "uyari")
                .setCancelButton(getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .setConfirmButton(getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        finish();
                    }
                }).show();
    }
}
