/*
 * Shows one transaction, chosen by the "isid" int extra, inside a content area under a banner with
 * back and settings buttons. The same TransactionDetailFragment class is added under one of three
 * tags, "genel", "duzenle" or "yazdir", and initialize gives it the context and a string map with
 * the action and id. onResult and back presses move between these tags through showPage, which
 * first removes the fragment tagged with currentPage. A back press from the general page, or a
 * "kapat" result, leaves the activity.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.content.Context;
import android.content.Intent;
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

import app.ui.actions.TransactionDetailFragment;
import app.ui.listeners.IslemlerDetailBackListener;
import app.ui.listeners.IslemlerDetailCloseListener;
import app.ui.listeners.IslemlerDetailSettingsListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;
import java.util.Objects;

public class SayfaIslemlerDetay extends AppCompatActivity implements ResultListener {

    public Context context = this;
    public LinearLayout contentLayout;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView backButton;
    public ImageView settingsButton;
    public AlertHelper alertHelper;

    //Yonetici
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    /**
     * Empty until the first page is shown. restorePage returns early on an empty name, which is
     * why fragmentManager can still be null at that point.
     */
    public String currentPage;

    //Veriler
    public int islemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_islemler_detay);

        //Yeniden oluşturmada sistemin geri yüklediği sayfaların context değeri atanmamıştır, kaldırılır
        if (savedInstanceState != null) {
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            // commitNow finishes the removal synchronously, so the container is empty before
            // showPage adds the general page.
            restoredTransaction.commitNow();
        }

        //AlertHelper Nesnesi Oluştur
        alertHelper = new AlertHelper(context);

        //Yonetici Tanımla
        currentPage = "";
        islemId = 0;

        //Metin Kutularını Değişkene Bağla
        contentLayout = (LinearLayout) findViewById(R.id.lytIslemlerDetayContent);

        titleView = (TextView) findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtislemDetay));

        descriptionView = (TextView) findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.txtislemDetayAck));

        backButton = (ImageView) findViewById(R.id.ivBannerSayfaButon1);
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new IslemlerDetailBackListener(this));

        settingsButton = (ImageView) findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new IslemlerDetailSettingsListener(this));

        //İşlem Kimliğini Al
        try {
            Intent fromParent = getIntent();

            // A missing extra yields 0, which the check below treats as invalid.
            islemId = fromParent.getIntExtra("isid", 0);

            if (islemId <= 0) { //Geçersiz Kimlikte Uyar
                SweetAlertDialog errorAlert = alertHelper.createAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");

                errorAlert.show();

                // The close listener is attached after show. The return below skips showPage, so
                // no page is added behind the alert.
                errorAlert.setConfirmClickListener(new IslemlerDetailCloseListener(this, errorAlert));

                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Sayfayı Oluştur
        HashMap<String, String> konum = new HashMap<>();
        konum.put("islem", "bilgi");
        // The id travels as a string. For example, islemId 17 gives {"islem": "bilgi", "isid":
        // "17"}.
        konum.put("isid", "" + islemId);
        this.showPage("genel", konum);
    }

    @Override
    public void onBackPressed() {
        // An empty currentPage counts as the general page. Any other page returns to the general
        // page for the same id instead of leaving.
        if (currentPage.equals("") || currentPage.equals("genel")) {
            super.onBackPressed();
        } else {
            HashMap<String, String> konum = new HashMap<>();
            konum.put("islem", "bilgi");
            konum.put("isid", "" + islemId);
            this.showPage("genel", konum);
        }
    }

    @Override
    public void onResult(String sayfa, HashMap<String, String> cevap) {
        // Any key not listed here falls to default, which reloads the general page for islemId.
        if (TextUtils.isEmpty(sayfa))
            return;

        switch (sayfa) {
            case "islemDuzenle":
                this.showPage("duzenle", cevap);
                break;
            case "islemYaz":
                this.showPage("yazdir", cevap);
                break;
            case "islemYeni": {
                // A missing "isid" throws NullPointerException and a non-numeric one throws
                // NumberFormatException; neither is caught here. A value such as "0" leaves
                // islemId and the page unchanged.
                int yeniIlemKimlik = Integer.parseInt(Objects.requireNonNull(cevap.get("isid")));
                if (yeniIlemKimlik <= 0) return;

                //Kimliği Güncelle
                islemId = yeniIlemKimlik;

                //Sayfayı Yeniden Yükle
                this.showPage("genel", cevap);
                break;
            }
            case "kapat":
                finish();
                break;
            default: {
                //Sayfayı Yeniden Yükle
                HashMap<String, String> konum = new HashMap<>();
                konum.put("islem", "bilgi");
                konum.put("isid", "" + islemId);

                this.showPage("genel", konum);
                break;
            }
        }
    }

    /**
     * Removes the page tagged currentPage, then adds a new TransactionDetailFragment under
     * pageName; a null or empty name is treated as "genel". Example: showPage("duzenle", map)
     * while on "genel" removes the "genel" fragment and adds one tagged "duzenle". Any other name
     * returns after the removal, adding nothing and leaving currentPage unchanged.
     */
    public final void showPage(String pageName, HashMap<String, String> argument) {
        try {
            this.restorePage(currentPage);

            if (TextUtils.isEmpty(pageName)) {
                pageName = "genel";
            }

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            TransactionDetailFragment sayfa;
            switch (pageName) {
                case "duzenle":
                    sayfa = new TransactionDetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytIslemlerDetayContent, sayfa, "duzenle");
                    } else {
                        fragmentTransaction.add(R.id.lytIslemlerDetayContent, sayfa, "duzenle");
                    }
                    fragmentTransaction.commit();
                    currentPage = "duzenle";
                    break;
                case "yazdir":
                    sayfa = new TransactionDetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytIslemlerDetayContent, sayfa, "yazdir");
                    } else {
                        fragmentTransaction.add(R.id.lytIslemlerDetayContent, sayfa, "yazdir");
                    }
                    fragmentTransaction.commit();
                    currentPage = "yazdir";
                    break;
                case "genel":
                    sayfa = new TransactionDetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytIslemlerDetayContent, sayfa, "genel");
                    } else {
                        fragmentTransaction.add(R.id.lytIslemlerDetayContent, sayfa, "genel");
                    }
                    fragmentTransaction.commit();
                    currentPage = "genel";
                    break;
                default:
                    return;
            }

            // initialize is called right after commit, which only schedules the add. So it runs
            // before the fragment's lifecycle callbacks on the main thread.
            sayfa.initialize(this.context, argument);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public final void restorePage(String pageName) {
        if (TextUtils.isEmpty(pageName)) return;

        try {
            TransactionDetailFragment sayfa;
            switch (pageName) {
                case "duzenle":
                case "yazdir":
                case "genel":
                    // All three tags hold the same class, so a single cast covers them.
                    sayfa = (TransactionDetailFragment) fragmentManager.findFragmentByTag(pageName);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (sayfa != null) {
                        fragmentTransaction.remove(sayfa);
                        fragmentTransaction.commit();
                    }
                    break;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Adds nothing to the default behaviour, so pages are not reloaded when the activity
        // resumes.
        super.onResume();
    }
}
