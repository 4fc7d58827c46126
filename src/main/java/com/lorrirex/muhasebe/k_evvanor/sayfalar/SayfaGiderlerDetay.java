/*
 * Shows one expense, chosen by the "gidid" int extra of the starting intent. After dropping any
 * restored pages and filling the banner, it looks the id up through ExpenseDao. A non-positive id
 * or an empty result shows a warning dialog instead of a page. Otherwise the first record's source
 * becomes the banner description and the detail page is shown with a payload built from the id.
 * showFragment and removeFragment swap four pages tagged "genel", "islemEkle", "islemList" and
 * "ekle" through currentTag and the shared fragmentManager and fragmentTransaction fields;
 * onResult and back presses route between them.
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

import app.expense.ui.ExpenseDetailFragment;
import app.expense.ui.ExpenseEntryFragment;
import app.expense.ui.TransactionListFragment;
import app.expense.ui.ExpenseFormFragment;
import app.ui.listeners.GiderlerDetayBackClick;
import app.ui.listeners.GiderlerDetayOpenSettingsClick;
import app.ui.listeners.GiderlerDetayConfirmDialogClick;
import app.ui.listeners.GiderlerDetayDismissDialogClick;
import app.evvanor.db.ExpenseDao;
import app.ui.dialogs.AlertHelper;
import app.ui.callbacks.ResultListener;
import app.data.cashflow.CashflowRecord;
import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SayfaGiderlerDetay extends AppCompatActivity implements ResultListener {

    public Context context = this;

    public ExpenseDao dbHelper;
    public AlertHelper dialogHelper;

    public LinearLayout contentLayout;
    public TextView bannerTitle, bannerDescription;
    public ImageView backButton, settingsButton;

    /**
     * currentTag is "" until a page is shown; detailTitle holds the source of the first record
     * found.
     */
    public String currentTag, detailTitle;
    /**
     * Taken from the "gidid" extra; 0 means none was given. It is reused to rebuild the detail
     * payload whenever the screen returns to "genel".
     */
    public int giderId;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    /**
     * Restored fragments are cleared before any new page is added. The back and settings buttons
     * are wired before the id check, so they work even when a dialog appears instead of a page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sayfa_giderler_detay);

        // Pages restored by the system carry no context or params; they are dropped so the page
        // shown below is the only one.
        if (savedInstanceState != null) {
            // commitNow removes every restored fragment at once, before anything else is added.
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments())
                restoredTransaction.remove(restored);
            restoredTransaction.commitNow();
        }

        dbHelper = new ExpenseDao(context);
        dialogHelper = new AlertHelper(context);

        // The empty tag makes the first showFragment skip removal, which matters because
        // fragmentManager is still null at that point.
        currentTag = "";
        detailTitle = "";
        giderId = 0;

        contentLayout = findViewById(R.id.lytGiderlerDetayContent);

        bannerTitle = findViewById(R.id.tvBannerSayfaBaslik);
        bannerTitle.setVisibility(View.VISIBLE);
        bannerTitle.setText(getString(R.string.txtGiderlerim));
        bannerDescription = findViewById(R.id.tvBannerSayfaAciklama);
        bannerDescription.setVisibility(View.VISIBLE);
        bannerDescription.setText(getString(R.string.txtGiderlerimAck));

        backButton = findViewById(R.id.ivBannerSayfaButon1);
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new GiderlerDetayBackClick(SayfaGiderlerDetay.this));

        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new GiderlerDetayOpenSettingsClick(SayfaGiderlerDetay.this));

        try {
            // A missing extra yields the default 0, which the check below treats like any other
            // non-positive id.
            giderId = getIntent().getIntExtra("gidid", 0);

            if (giderId <= 0) {
                SweetAlertDialog sDialog = dialogHelper.createAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                sDialog.show();
                // The confirm handler receives both this activity and the dialog.
                sDialog.setConfirmClickListener(new GiderlerDetayConfirmDialogClick(SayfaGiderlerDetay.this, sDialog));

                // Ends onCreate here, so no lookup runs and the content layout stays empty.
                return;
            }
        } catch (Exception ex) {
            // If reading the extra throws, the exception is printed and loading goes on with
            // giderId as it stood.
            ex.printStackTrace();
        }

        // Looked up with the id and 0; only the first returned record is used below.
        ArrayList<CashflowRecord> expenses = dbHelper.findExpenses(giderId, 0);
        // No records means no page is shown, only the warning, and its confirm handler is a
        // different class from the one used for a bad id.
        if (expenses.size() <= 0) {
            SweetAlertDialog sDialog = dialogHelper.createAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                    "uyari"
            );
            sDialog.show();
            sDialog.setConfirmClickListener(new GiderlerDetayDismissDialogClick(SayfaGiderlerDetay.this, sDialog));
        } else {
            detailTitle = expenses.get(0).source;
            int periodId = expenses.get(0).periodId;

            // The banner keeps its title and shows this expense's source as its description.
            bannerDescription.setText(detailTitle);

            HashMap<String, String> payload = new HashMap<>();
            // UiHelper receives a builder, the id, the map and the key "gidid", and fills the
            // payload that the detail page receives.
            UiHelper.appendAndPutValue(
                    UiHelper.newBuilderWith(""),
                    giderId,
                    payload,
                    "gidid"
            );
            showFragment("genel", payload);
        }
    }

    /**
     * Same swap as the list screen, over four tags: it removes the page under currentTag, adds the
     * new one and records its tag. An empty or unknown target falls to "genel", the
     * ExpenseDetailFragment. Any exception is printed and leaves currentTag unchanged.
     */
    public final void showFragment(String target, HashMap<String, String> payload) {
        try {
            // Committed before the add below, and queued transactions run in order, so the old
            // page is removed first.
            removeFragment(currentTag);

            switch (TextUtils.isEmpty(target) ? "genel" : target) {
                case "islemEkle":
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    ExpenseEntryFragment cashflowEntryFragment = new ExpenseEntryFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytGiderlerDetayContent, cashflowEntryFragment, "islemEkle");
                    } else {
                        fragmentTransaction.add(R.id.lytGiderlerDetayContent, cashflowEntryFragment, "islemEkle");
                    }
                    fragmentTransaction.commit();
                    currentTag = "islemEkle";

                    // Set after commit, which only schedules the add; context and payload are in
                    // place before ready is set.
                    cashflowEntryFragment.context = context;
                    cashflowEntryFragment.arguments = payload;
                    cashflowEntryFragment.ready = true;
                    break;
                case "islemList":
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    TransactionListFragment cashflowListFragment = new TransactionListFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytGiderlerDetayContent, cashflowListFragment, "islemList");
                    } else {
                        fragmentTransaction.add(R.id.lytGiderlerDetayContent, cashflowListFragment, "islemList");
                    }
                    fragmentTransaction.commit();
                    currentTag = "islemList";

                    cashflowListFragment.context = context;
                    // The transaction list receives the payload through its params field.
                    cashflowListFragment.params = payload;
                    cashflowListFragment.ready = true;
                    break;
                case "ekle":
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    ExpenseFormFragment expenseFragment = new ExpenseFormFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytGiderlerDetayContent, expenseFragment, "ekle");
                    } else {
                        fragmentTransaction.add(R.id.lytGiderlerDetayContent, expenseFragment, "ekle");
                    }
                    fragmentTransaction.commit();
                    currentTag = "ekle";

                    expenseFragment.context = context;
                    expenseFragment.arguments = payload;
                    expenseFragment.viewReady = true;
                    break;
                case "genel":
                default:
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    ExpenseDetailFragment expenseDetailFragment = new ExpenseDetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytGiderlerDetayContent, expenseDetailFragment, "genel");
                    } else {
                        fragmentTransaction.add(R.id.lytGiderlerDetayContent, expenseDetailFragment, "genel");
                    }
                    fragmentTransaction.commit();
                    currentTag = "genel";

                    expenseDetailFragment.context = context;
                    expenseDetailFragment.arguments = payload;
                    expenseDetailFragment.ready = true;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the page under a known tag if it is attached. Null, empty or unknown tags do
     * nothing, and nothing is committed when no fragment is found.
     */
    public final void removeFragment(String tag) {
        if (TextUtils.isEmpty(tag)) return;

        try {
            switch (tag) {
                case "islemEkle":
                    // Cast to the type that showFragment adds under this tag.
                    ExpenseEntryFragment cashflowEntryFragment = (ExpenseEntryFragment) fragmentManager.findFragmentByTag(tag);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (cashflowEntryFragment != null) {
                        fragmentTransaction.remove(cashflowEntryFragment);
                        fragmentTransaction.commit();
                    }
                    break;
                case "islemList":
                    TransactionListFragment cashflowListFragment = (TransactionListFragment) fragmentManager.findFragmentByTag(tag);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (cashflowListFragment != null) {
                        fragmentTransaction.remove(cashflowListFragment);
                        fragmentTransaction.commit();
                    }
                    break;
                case "ekle":
                    ExpenseFormFragment expenseFragment = (ExpenseFormFragment) fragmentManager.findFragmentByTag(tag);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (expenseFragment != null) {
                        fragmentTransaction.remove(expenseFragment);
                        fragmentTransaction.commit();
                    }
                    break;
                case "genel":
                    ExpenseDetailFragment detailFragment = (ExpenseDetailFragment) fragmentManager.findFragmentByTag(tag);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (detailFragment != null) {
                        fragmentTransaction.remove(detailFragment);
                        fragmentTransaction.commit();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Routes a page action. "kapat" finishes the activity. "islemEkle", "islemList" and
     * "giderEkle" show the entry, list and form pages with the given payload; for example,
     * "giderEkle" opens the page tagged "ekle". Any other non-empty action drops its payload and
     * shows the detail page with one rebuilt from giderId. An empty or null action is ignored.
     */
    @Override
    public void onResult(String action, HashMap<String, String> payload) {
        if (TextUtils.isEmpty(action)) return;

        String where;
        switch (action) {
            case "kapat":
                finish();
                // Returns at once, so no page is shown while the activity finishes.
                return;
            case "islemEkle":
                where = "islemEkle";
                break;
            case "islemList":
                where = "islemList";
                break;
            case "giderEkle":
                where = "ekle";
                break;
            default:
                // unknown actions return to the detail view of the current expense
                HashMap<String, String> detailPayload = new HashMap<>();
                UiHelper.appendAndPutValue(
                        UiHelper.newBuilderWith(""),
                        giderId,
                        detailPayload,
                        "gidid"
                );
                // The detail page always gets a payload for the current giderId, whatever the
                // caller sent.
                showFragment("genel", detailPayload);
                return;
        }

        // Known actions pass the caller's payload on unchanged.
        showFragment(where, payload);
    }

    /**
     * From the detail page, or before any page has been shown, back follows the default path. From
     * an inner page it returns to the detail page with a fresh payload for giderId.
     */
    @Override
    public void onBackPressed() {
        if (currentTag.equals("") || currentTag.equals("genel")) {
            // With nothing else handling back, the default behaviour finishes this activity.
            super.onBackPressed();
        } else {
            HashMap<String, String> payload = new HashMap<>();
            UiHelper.appendAndPutValue(
                    UiHelper.newBuilderWith(""),
                    giderId,
                    payload,
                    "gidid"
            );
            showFragment("genel", payload);
        }
    }

}
