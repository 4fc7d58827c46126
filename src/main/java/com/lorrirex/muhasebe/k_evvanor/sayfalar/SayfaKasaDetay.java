/*
 * Shows one cash account, chosen by the int extra "ksid", and swaps its sub-pages inside one
 * content container. onCreate checks the id and loads the account through KasaDao. If either the
 * id or the record is missing, it shows an alert and stops; otherwise it puts the account's
 * category and label in the banner and shows the info page. showFragment and detachFragment share
 * fragmentManager, transaction and currentTag in the same way as on the list screen: the page
 * named by currentTag is removed, a new page is added and its tag is recorded. Sub-pages ask to
 * move through onResult, and the back key returns to the info page.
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
import app.ui.dialogs.AlertHelper;
import app.evvanor.db.KasaDao;
import app.cash.ui.CashAccountFormFragment;
import app.cash.ui.CashDetailMenuFragment;
import app.cash.ui.CashOpeningFragment;
import app.cash.ui.CashTransactionFragment;
import app.cash.ui.CashTransactionsFragment;
import app.cash.ui.KasaDetailFragment;
import app.ui.listeners.CashDetailBackListener;
import app.ui.listeners.CashDetailDismissFinishListener;
import app.ui.listeners.CashDetailDismissListener;
import app.ui.listeners.CashDetailSettingsListener;
import app.data.budget.BudgetRecord;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SayfaKasaDetay extends AppCompatActivity implements ResultListener {
    public Context context = this;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    public ImageView backButton;
    public ImageView settingsButton;
    public TextView titleView;
    public TextView descriptionView;
    public LinearLayout contentLayout;

    /**
     * Holds the tag of the page last added by showFragment; every tag used there has a matching
     * case in detachFragment.
     */
    public String currentTag;

    /**
     * Filled from the first loaded record; it stays "" when onCreate stops early.
     */
    public String kasaName;

    public String kasaDescription;

    /**
     * Starts at 0 and becomes the id from the intent; onBackPressed and onResult rebuild the info
     * page params from it.
     */
    public int kasaId;

    public KasaDao kasaRepository;
    public AlertHelper dialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sayfa_kasa_detay);

        // Pages restored by the system carry no context or params; they are dropped so the page
        // shown below is the only one.
        if (savedInstanceState != null) {
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            restoredTransaction.commitNow();
        }

        kasaRepository = new KasaDao(context);

        dialogHelper = new AlertHelper(context);

        // This is set to "" rather than left null because onBackPressed calls currentTag.equals,
        // and the early returns below leave no page shown.
        currentTag = "";

        kasaName = "";
        kasaDescription = "";
        kasaId = 0;

        contentLayout = findViewById(R.id.lytKasaDetayContent);

        titleView = findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtKasalarim));

        descriptionView = findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.txtKasalarimAck));

        backButton = findViewById(R.id.ivBannerSayfaButon1);
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new CashDetailBackListener(this));

        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new CashDetailSettingsListener(this));

        try {
            // getIntExtra returns 0 when the extra is absent, so a missing id and a non-positive
            // id both take the same alert path. An id of 7 sent by SayfaKasa passes the check.
            kasaId = getIntent().getIntExtra("ksid", 0);

            if (kasaId <= 0) {
                SweetAlertDialog alert = dialogHelper.createAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                alert.show();
                // The confirm listener is attached after show. The return skips loading, so the
                // container stays empty.
                alert.setConfirmClickListener(new CashDetailDismissListener(this, alert));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This only runs once kasaId is above 0.
        ArrayList<BudgetRecord> kasaList = kasaRepository.loadKasasByKasaId(kasaId);

        // An empty result raises the same message but uses a different confirm listener from the
        // bad-id case, and no page is added.
        if (kasaList.size() <= 0) {
            SweetAlertDialog alert = dialogHelper.createAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            alert.show();
            alert.setConfirmClickListener(new CashDetailDismissFinishListener(this, alert));
            return;
        }

        // Only the first record feeds the banner, even if the query returns more.
        kasaName = kasaList.get(0).category;
        kasaDescription = kasaList.get(0).label;
        int periodNo = kasaList.get(0).periodNo;

        titleView.setText(kasaName);
        descriptionView.setText(kasaDescription);

        // These are the info page params; for account 7 they are islem=bilgi and ksid="7".
        HashMap<String, String> params = new HashMap<>();
        params.put("islem", "bilgi");
        params.put("ksid", String.valueOf(kasaId));
        showFragment("genel", params);
    }

    public final void showFragment(String fragTag, HashMap<String, String> params) {
        try {
            // The old page is detached first, and its commit is queued before the add below, so
            // the two run in that order. On the first call currentTag is "", so detachFragment
            // returns before it uses fragmentManager, which is only assigned on the next lines.
            detachFragment(currentTag);

            String tag = TextUtils.isEmpty(fragTag) ? "genel" : fragTag;

            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            // Each case builds a new fragment, adds it under its tag, commits, records the tag and
            // then sets fields. A tag added here must also be handled in detachFragment, or
            // switching away would leave that page in the container.
            switch (tag) {
                case "genel":
                    KasaDetailFragment kasaBilgiYonetimFragment = new KasaDetailFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytKasaDetayContent, kasaBilgiYonetimFragment, "genel");
                    } else {
                        transaction.add(R.id.lytKasaDetayContent, kasaBilgiYonetimFragment, "genel");
                    }

                    transaction.commit();

                    currentTag = "genel";

                    // These fields are set after commit, which only schedules the transaction, so
                    // they are in place before the fragment's lifecycle callbacks run on the main
                    // thread.
                    kasaBilgiYonetimFragment.context = context;
                    // Field names differ between page classes (params or arguments; initialized,
                    // ready or viewReady), so each case must use the names of its own class.
                    kasaBilgiYonetimFragment.params = params;
                    kasaBilgiYonetimFragment.initialized = true;
                    break;
                case "ekle":
                    CashAccountFormFragment kasaEkle = new CashAccountFormFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytKasaDetayContent, kasaEkle, "ekle");
                    } else {
                        transaction.add(R.id.lytKasaDetayContent, kasaEkle, "ekle");
                    }

                    transaction.commit();

                    currentTag = "ekle";

                    kasaEkle.context = context;
                    kasaEkle.arguments = params;
                    kasaEkle.ready = true;
                    break;
                case "menu":
                    CashDetailMenuFragment kasaMenu = new CashDetailMenuFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytKasaDetayContent, kasaMenu, "menu");
                    } else {
                        transaction.add(R.id.lytKasaDetayContent, kasaMenu, "menu");
                    }

                    transaction.commit();

                    currentTag = "menu";

                    kasaMenu.context = context;
                    kasaMenu.arguments = params;
                    kasaMenu.initialized = true;
                    break;
                case "islemler":
                    CashTransactionsFragment kasaIslemler = new CashTransactionsFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytKasaDetayContent, kasaIslemler, "islemler");
                    } else {
                        transaction.add(R.id.lytKasaDetayContent, kasaIslemler, "islemler");
                    }

                    transaction.commit();

                    currentTag = "islemler";

                    kasaIslemler.context = context;
                    // This page takes its map through params and its flag through viewReady,
                    // unlike the cases above and below.
                    kasaIslemler.params = params;
                    kasaIslemler.viewReady = true;
                    break;
                case "islemNakitGC":
                    CashTransactionFragment kasaHareket = new CashTransactionFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytKasaDetayContent, kasaHareket, "islemNakitGC");
                    } else {
                        transaction.add(R.id.lytKasaDetayContent, kasaHareket, "islemNakitGC");
                    }

                    transaction.commit();

                    currentTag = "islemNakitGC";

                    kasaHareket.context = context;
                    kasaHareket.arguments = params;
                    kasaHareket.initialized = true;
                    break;
                case "islemAcilis":
                    CashOpeningFragment kasaAcilis = new CashOpeningFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytKasaDetayContent, kasaAcilis, "islemAcilis");
                    } else {
                        transaction.add(R.id.lytKasaDetayContent, kasaAcilis, "islemAcilis");
                    }

                    transaction.commit();

                    currentTag = "islemAcilis";

                    kasaAcilis.context = context;
                    kasaAcilis.arguments = params;
                    kasaAcilis.initialized = true;
                    break;
                // For an unknown tag the old page has already been removed, nothing is added and
                // currentTag keeps its old value.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void detachFragment(String fragTag) {
        // An empty tag, as in the first call from onCreate, means there is nothing to remove.
        if (TextUtils.isEmpty(fragTag)) return;
        try {
            switch (fragTag) {
                case "genel":
                    KasaDetailFragment kasaBilgiYonetimFragment = (KasaDetailFragment) fragmentManager.findFragmentByTag(fragTag);
                    // The transaction is begun before the null check, but when no fragment carries
                    // the tag the method returns without committing it.
                    transaction = fragmentManager.beginTransaction();
                    if (kasaBilgiYonetimFragment == null) return;
                    transaction.remove(kasaBilgiYonetimFragment);
                    break;
                case "ekle":
                    CashAccountFormFragment kasaEkle = (CashAccountFormFragment) fragmentManager.findFragmentByTag(fragTag);
                    transaction = fragmentManager.beginTransaction();
                    if (kasaEkle == null) return;
                    transaction.remove(kasaEkle);
                    break;
                case "menu":
                    CashDetailMenuFragment kasaMenu = (CashDetailMenuFragment) fragmentManager.findFragmentByTag(fragTag);
                    transaction = fragmentManager.beginTransaction();
                    if (kasaMenu == null) return;
                    transaction.remove(kasaMenu);
                    break;
                case "islemler":
                    CashTransactionsFragment kasaIslemler = (CashTransactionsFragment) fragmentManager.findFragmentByTag(fragTag);
                    transaction = fragmentManager.beginTransaction();
                    if (kasaIslemler == null) return;
                    transaction.remove(kasaIslemler);
                    break;
                case "islemNakitGC":
                    CashTransactionFragment kasaHareket = (CashTransactionFragment) fragmentManager.findFragmentByTag(fragTag);
                    transaction = fragmentManager.beginTransaction();
                    if (kasaHareket == null) return;
                    transaction.remove(kasaHareket);
                    break;
                case "islemAcilis":
                    CashOpeningFragment kasaAcilis = (CashOpeningFragment) fragmentManager.findFragmentByTag(fragTag);
                    transaction = fragmentManager.beginTransaction();
                    if (kasaAcilis == null) return;
                    transaction.remove(kasaAcilis);
                    break;
                default:
                    // An unrecognized tag removes nothing and commits nothing.
                    return;
            }

            // This commit applies only to the single removal chosen above.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the info view, or before any fragment is shown, leaves through the default back handling. Any
        // other sub-screen returns to the info view for the same account.
        if (currentTag.equals("") || currentTag.equals("genel")) {
            super.onBackPressed();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("islem", "bilgi");
            params.put("ksid", String.valueOf(kasaId));
            showFragment("genel", params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResult(String tag, HashMap<String, String> params) {
        if (TextUtils.isEmpty(tag)) return;

        String gotoTag;
        switch (tag) {
            // Request tags map to page tags, and the caller's params pass to the new page
            // unchanged.
            case "gitKasaDetayMenu":
                gotoTag = "menu";
                break;
            case "gitKasaDetayIslemNakitGC":
                gotoTag = "islemNakitGC";
                break;
            case "gitKasaDetayIslemAcilis":
                gotoTag = "islemAcilis";
                break;
            case "gitKasaDetayIslem":
                gotoTag = "islemler";
                break;
            case "gitKasaEkle":
                gotoTag = "ekle";
                break;
            // "kapat" finishes the activity without changing pages.
            case "kapat":
                finish();
                return;
            default:
                // Any other non-empty tag ignores the passed params and rebuilds the info page
                // params from kasaId; with kasaId 7 that gives islem=bilgi and ksid="7".
                HashMap<String, String> para = new HashMap<>();
                para.put("islem", "bilgi");
                para.put("ksid", String.valueOf(kasaId));
                showFragment("genel", para);
                return;
        }

        showFragment(gotoTag, params);
    }
}
