/*
 * Shows one income record, chosen by the integer intent extra "gelid", in a container that swaps
 * between four tagged fragment pages: detail ("genel"), transaction entry ("islemEkle"),
 * transaction list ("islemList") and the income form ("ekle"). onCreate clears pages restored by
 * the system and checks the id. It then loads the record through IncomeDao and, when one is found,
 * shows the detail page with a map built from the id. showPage and removePage share the
 * currentPage tag and the transaction field, so each new page replaces the previous one. Returning
 * to the detail page always rebuilds that map from incomeId instead of reusing a caller's data.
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

import app.evvanor.db.IncomeDao;
import app.data.transfer.TransferRecord;
import app.income.detail.IncomeDetailFragment;
import app.income.detail.IncomeEntryFragment;
import app.income.detail.IncomeFormFragment;
import app.income.detail.IncomeTransactionsFragment;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.ui.listeners.IncomeDetailBackListener;
import app.ui.listeners.IncomeDetailDismissListener;
import app.ui.listeners.IncomeDetailSettingsListener;
import app.ui.listeners.GelirlerDetayDialogCloseListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SayfaGelirlerDetay extends AppCompatActivity implements ResultListener {
    /**
     * Held as a field so listeners, dialogs and the fragments built in showPage are given this
     * activity as their Context.
     */
    public Context context = this;

    public IncomeDao incomeDao;
    public AlertHelper alertHelper;
    public TextView tvTitle;
    public TextView tvDescription;
    public ImageView ivBack;
    public ImageView ivSettings;
    public LinearLayout contentLayout;
    public FragmentManager fragmentManager;
    /**
     * Shared by showPage and removePage; every call replaces it with a fresh transaction, so it
     * only has meaning inside the call that began it.
     */
    public FragmentTransaction transaction;
    /**
     * Tag of the page in the container: one of "genel", "islemEkle", "islemList", "ekle", or ""
     * before any page is shown.
     */
    public String currentPage;
    /**
     * Set from the first loaded record's fromAccount; stays "" when the record is missing.
     */
    public String incomeTitle;
    /**
     * Id read from the "gelid" extra; a value of 0 or less stops setup.
     */
    public int incomeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_gelirler_detay);

        // Pages restored by the system carry no context or params; they are dropped so the page
        // shown below is the only one.
        if (savedInstanceState != null) {
            // commitNow runs the removal at once, so the restored fragments are gone before any
            // page is added below.
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            restoredTransaction.commitNow();
        }

        incomeDao = new IncomeDao(context);
        alertHelper = new AlertHelper(context);

        // Both strings are reset here so onBackPressed compares against "" even when setup stops
        // before showPage runs.
        currentPage = incomeTitle = ""; incomeId = 0;

        contentLayout = (LinearLayout)findViewById(R.id.lytGelirlerDetayContent);

        tvTitle = (TextView)findViewById(R.id.tvBannerSayfaBaslik);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.txtGelirlerim));
        tvDescription = (TextView)findViewById(R.id.tvBannerSayfaAciklama);
        tvDescription.setVisibility(View.VISIBLE);
        tvDescription.setText(getString(R.string.txtGelirlerimAck));

        ivBack = (ImageView)findViewById(R.id.ivBannerSayfaButon1);
        ivBack.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new IncomeDetailBackListener(this));

        ivSettings = (ImageView)findViewById(R.id.ivBannerSayfaButon4);
        ivSettings.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        ivSettings.setVisibility(View.VISIBLE);
        ivSettings.setOnClickListener(new IncomeDetailSettingsListener(this));

        try {
            // A missing extra yields the default 0, which is handled the same as an invalid id.
            incomeId = getIntent().getIntExtra("gelid", 0);
            if (incomeId <= 0) {
                SweetAlertDialog dialog = alertHelper.createAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                // The listener is attached after show(); returning here leaves the container empty
                // and currentPage as "".
                dialog.show(); dialog.setConfirmClickListener(new IncomeDetailDismissListener(this, dialog));
                return;
            }
        } catch (Exception ex) {
            // If reading the extra throws, the failure is only printed and loading goes on with
            // incomeId still 0.
            ex.printStackTrace();
        }
        // Only the first returned record is used; an empty result shows the same warning, but with
        // a different confirm listener.
        ArrayList<TransferRecord> inc = incomeDao.findIncomes(incomeId, 0); int incCount = inc.size();
        if (incCount <= 0) {
            SweetAlertDialog dialog = alertHelper.createAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            dialog.show(); dialog.setConfirmClickListener(new GelirlerDetayDialogCloseListener(this, dialog));
        } else {
            // The first record's fromAccount replaces the generic banner description set earlier.
            incomeTitle = inc.get(0).fromAccount;
            int whomId = inc.get(0).toId;
            tvDescription.setText(incomeTitle);

            HashMap<String, String> map = new HashMap<>();
            // The detail page gets the id only through this map; onBackPressed and onResult repeat
            // the same construction when they return to it.
            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), incomeId, map, "gelid");
            showPage("genel", map);
        }
    }

    // Replaces the current page fragment with the one for the given key
    public final void showPage(String key, HashMap<String, String> args) {
        try {
            // currentPage is "" on the first call, so removePage returns before reading
            // fragmentManager, which is first set just below.
            removePage(currentPage);

            if (TextUtils.isEmpty(key)) key = "genel";
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            switch(key) {
                case "islemEkle":
                    IncomeEntryFragment mainFragment = new IncomeEntryFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytGelirlerDetayContent, mainFragment, "islemEkle");
                    } else {
                        transaction.add(R.id.lytGelirlerDetayContent, mainFragment, "islemEkle");
                    }

                    // commit() only schedules the transaction, so the fields set below are in
                    // place before the fragment's lifecycle callbacks run on the main thread.
                    transaction.commit();
                    currentPage = "islemEkle";

                    mainFragment.context = context;
                    mainFragment.arguments = args;
                    mainFragment.viewReady = true;
                    break;

                case "islemList":
                    IncomeTransactionsFragment incomeFragment = new IncomeTransactionsFragment();

                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytGelirlerDetayContent, incomeFragment, "islemList");
                    } else {
                        transaction.add(R.id.lytGelirlerDetayContent, incomeFragment, "islemList");
                    }

                    transaction.commit();
                    currentPage = "islemList";

                    incomeFragment.context = context;
                    incomeFragment.arguments = args;
                    incomeFragment.viewReady = true;
                    break;

                case "ekle":
                    IncomeFormFragment loanFragment = new IncomeFormFragment();
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytGelirlerDetayContent, loanFragment, "ekle");
                    } else {
                        transaction.add(R.id.lytGelirlerDetayContent, loanFragment, "ekle");
                    }
                    transaction.commit();
                    currentPage = "ekle";

                    loanFragment.context = context;
                    loanFragment.arguments = args;
                    loanFragment.viewReady = true;
                    break;

                // Any key not matched above, including an empty one, shows the detail page.
                default:
                    IncomeDetailFragment detailFragment = new IncomeDetailFragment();
                    if (transaction.isEmpty()) {
                        transaction.add(R.id.lytGelirlerDetayContent, detailFragment, "genel");
                    } else {
                        transaction.add(R.id.lytGelirlerDetayContent, detailFragment, "genel");
                    }
                    transaction.commit();
                    currentPage = "genel";

                    detailFragment.context = context;
                    detailFragment.bundle = args;
                    // The detail fragment uses isContentLoaded as its flag; the other three use
                    // viewReady.
                    detailFragment.isContentLoaded = true;
                    break;
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed; if one comes before currentPage is reassigned,
            // the old tag stays.
            ex.printStackTrace();
        }
    }

    // Removes the fragment shown under the given tag
    public final void removePage(String key) {
        // An empty tag, as on the first showPage call, removes nothing.
        if (TextUtils.isEmpty(key)) return;

        int selectedPos = -1;
        try {
            // Maps each of the four tags to a position so each case can cast to its own fragment
            // class; an unknown tag gives -1 and is ignored.
            switch (key) { case "genel": selectedPos = 0; break; case "islemEkle": selectedPos = 1; break; case "islemList": selectedPos = 2; break; case "ekle": selectedPos = 3; break; default: break; }

            switch (selectedPos) {
                case 0:
                    IncomeDetailFragment mainFragment = (IncomeDetailFragment) fragmentManager.findFragmentByTag(key);
                    transaction = fragmentManager.beginTransaction();
                    // When no fragment has this tag, the fresh transaction is left uncommitted and
                    // nothing changes.
                    if (mainFragment == null) return;
                    transaction.remove(mainFragment); transaction.commit();
                    break;

                case 1:
                    IncomeEntryFragment incomeFragment = (IncomeEntryFragment) fragmentManager.findFragmentByTag(key);
                    transaction = fragmentManager.beginTransaction();
                    if (incomeFragment == null) return;
                    transaction.remove(incomeFragment); transaction.commit();
                    break;

                case 2:
                    IncomeTransactionsFragment historyFragment = (IncomeTransactionsFragment) fragmentManager.findFragmentByTag(key);
                    transaction = fragmentManager.beginTransaction();
                    if (historyFragment == null) return;
                    transaction.remove(historyFragment); transaction.commit();
                    break;

                case 3:
                    IncomeFormFragment detailFragment = (IncomeFormFragment)fragmentManager.findFragmentByTag(key);
                    transaction = fragmentManager.beginTransaction();
                    if (detailFragment == null) return;
                    transaction.remove(detailFragment); transaction.commit();
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            // A failed cast or commit is printed and swallowed here.
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // From any page but the detail page, back returns to the detail page with a freshly built
        // id map; from the detail page, or when no page was shown, the default handling runs.
        if (!currentPage.equals("") && !currentPage.equals("genel")) {
            HashMap<String, String> map = new HashMap<>();
            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), incomeId, map, "gelid");
            showPage("genel", map);
        } else {
            // The default back handling finishes this activity.
            super.onBackPressed();
        }
    }

    @Override
    public void onResult(String key, HashMap<String, String> mapData) {
        // A null or empty key is ignored.
        if (TextUtils.isEmpty(key)) return;

        int selectedPos = -1;
        switch (key) {
            case "islemEkle": selectedPos = 0; break;
            case "islemList": selectedPos = 1; break;
            case "gelirEkle": selectedPos = 2; break;
            case "kapat": selectedPos = 3; break;
            default: break;
        }

        // Each named key opens its page with the caller's map and "kapat" finishes the activity;
        // any other key shows the detail page with a map rebuilt from incomeId, discarding
        // mapData.
        switch (selectedPos) {
            case 0: showPage("islemEkle", mapData); break;
            case 1: showPage("islemList", mapData); break;
            case 2: showPage("ekle", mapData); break;
            case 3: finish(); break;

            default:
                HashMap<String, String> mMapData = new HashMap<>();
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), incomeId, mMapData, "gelid");
                showPage("genel", mMapData);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
