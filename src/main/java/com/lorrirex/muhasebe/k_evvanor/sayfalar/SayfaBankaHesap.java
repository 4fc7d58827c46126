/*
 * Shows one bank account, identified by the int extras "banid" and "bahid", as page fragments
 * swapped in the lytBankaHesapContent container. onCreate reads and checks both ids and loads the
 * account through BankAccountLoader to put its name and bank name in the banner. It then opens the
 * detail page "genel" with a parameter map built from the two ids. showFragment removes the
 * fragment tagged with currentPage before adding the new one, and onResult maps incoming result
 * keys to page keys. bankId and accountId stay in fields so every return to the detail page can
 * rebuild the same parameters.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bank.account.BankaHesapDetayIslemNakitFragment;
import app.bank.account.BankTransferFragment;
import app.bank.account.EftFragment;
import app.bank.account.BankTransactionsFragment;
import app.bank.account.TimePickerListener;
import app.bank.account.BankOperationFragment;
import app.bank.account.BankAccountEditFragment;
import app.bank.account.BankAccountOpeningFragment;
import app.bank.account.BankAccountDetailFragment;
import app.ui.listeners.BankaHesapBackClick;
import app.ui.listeners.BankaHesapOpenSettingsClick;
import app.ui.listeners.BankaHesapDismissDialogClick;
import app.ui.listeners.BankAccountCloseListener;
import app.bank.query.BankAccountLoader;
import app.data.note.BankAccount;
import app.ui.dialogs.AlertHelper;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SayfaBankaHesap extends AppCompatActivity implements ResultListener {

    /**
     * Holds this activity. It is passed to the loader, the alert helper and every page fragment.
     */
    public Context context;

    public FragmentManager fragmentManager;
    /**
     * Shared by showFragment and reattachFragment. Each overwrites it with a newly begun
     * transaction, so it only refers to the most recent one.
     */
    public FragmentTransaction transaction;

    public BankAccountLoader bankDataSource;
    public AlertHelper alertHelper;

    public LinearLayout contentLayout;
    public TextView titleView,descriptionView;
    public ImageView backButton,settingsButton;

    /**
     * Tag of the page on screen. It stays "" until a page has been shown, which onBackPressed
     * treats the same as the detail page.
     */
    public String currentPage;
    /**
     * Ids taken from the launch intent. 0 means the extra was absent, and both must be above 0 for
     * the account to be loaded.
     */
    public int bankId,accountId;

    /**
     * Stores the activity reference only. It is first used in onCreate, after the activity is
     * attached.
     */
    public SayfaBankaHesap() {context = this;}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored here. The page is rebuilt below with its context and
        // arguments set.
        super.onCreate(null);
        setContentView(R.layout.activity_sayfa_banka_hesap);

        // Created before the extras are checked. In this class it is used only for the
        // listAccounts call below.
        bankDataSource = new BankAccountLoader(context);
        alertHelper = new AlertHelper(context);

        //region params
        currentPage = "";
        // currentPage is "" (set just above) and both ids are 0. Any early return below therefore
        // leaves the activity with no page, the state onBackPressed checks for.
        bankId = 0;
        accountId = 0;
        //endregion

        //region declaration
        contentLayout = (LinearLayout)findViewById(R.id.lytBankaHesapContent);
        titleView = (TextView)findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtBankaHesaplarim));
        descriptionView = (TextView)findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.txtHesapDetay));
        backButton = (ImageView)findViewById(R.id.ivBannerSayfaButon1);
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        // The back arrow's listener gets this activity. The settings button below is wired the
        // same way.
        backButton.setOnClickListener(new BankaHesapBackClick(this));
        settingsButton = (ImageView)findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new BankaHesapOpenSettingsClick(this));
        //endregion

        //region load account
        try {
            //region data sent from the calling activity
            bankId = getIntent().getIntExtra("banid", 0);
            // getIntExtra returns the default 0 when an extra is missing, so an absent id is
            // caught by the check below.
            accountId = getIntent().getIntExtra("bahid", 0);
            //endregion

            //region data control
            if(bankId <= 0 || accountId <= 0){
                // An id of 0 or below shows a warning and onCreate returns with no page shown and
                // no account loaded. The confirm listener is attached after show(); this still
                // happens on the main thread, before any tap can be handled.
                final SweetAlertDialog alertDialog = alertHelper.createAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),"uyari");
                alertDialog.show();
                alertDialog.setConfirmClickListener(new BankaHesapDismissDialogClick(this,alertDialog));
                return;
            }
            //endregion
        }
        catch (Exception ex){
            // An exception while reading the extras is printed. Startup then goes on to the
            // account lookup with the ids as far as they were read.
            ex.printStackTrace();
        }
        //endregion

        //region bank account information
        ArrayList<BankAccount> source = new ArrayList<>();
        // Queries with both ids. Only the first element of the result is read below.
        source = bankDataSource.listAccounts(bankId,accountId);
        // An empty result shows the same warning text as the id check, but with a
        // BankAccountCloseListener on confirm. onCreate again returns with currentPage "".
        if(source.size() <= 0) {
            final SweetAlertDialog alertDialog = alertHelper.createAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),"uyari");
            alertDialog.show();
            alertDialog.setConfirmClickListener(new BankAccountCloseListener(this,alertDialog));
            return;
        }
        int code = source.get(0).bankId;
        // The banner title becomes the account name and the description its bank name, replacing
        // the texts set earlier.
        titleView.setText(source.get(0).name);
        descriptionView.setText(source.get(0).bankName);
        //endregion

        //region page launch
        HashMap<String, String> parameters = new HashMap<>();
        // Builds the detail page map: the UiHelper calls get the map with bankId beside the key
        // "banid" and accountId beside "bahid". The same expression is repeated in onResult and
        // onBackPressed, so all three must change together if the keys change.
        UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), bankId, parameters, "banid", ""), accountId, parameters, "bahid");
        showFragment("genel",parameters);
        //endregion
    }

    /**
     * Swaps the visible account page: removes the fragment tagged currentPage, adds a new fragment
     * for fragmentName, hands it this activity and the map, and records the key in currentPage.
     * Unlike the bank list activity, this method does not map an empty name itself. Any name
     * without its own case, "" included, reaches the default label that shares the detail branch.
     * A null name makes the switch throw, and the catch prints it.
     */
    public final void showFragment(String fragmentName, HashMap<String, String> parameters){
        try {
            // On the first call currentPage is "", so reattachFragment returns before it reads
            // fragmentManager, which is still null then.
            reattachFragment(currentPage);
            if(TextUtils.isEmpty(currentPage)) { currentPage = "genel";}
            fragmentManager = getSupportFragmentManager();
            // start a new transaction on the fragment manager
            transaction = fragmentManager.beginTransaction();
            switch (fragmentName){
                case "genel":
                // Java matches string cases regardless of where default sits. An unlisted key such
                // as "abc" still comes here and opens the detail page with the given map.
                default:
                    final BankAccountDetailFragment detailFragment = new BankAccountDetailFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaHesapContent, detailFragment, "genel");
                    }
                    else {
                        transaction.add(R.id.lytBankaHesapContent, detailFragment, "genel");
                    }
                    // commit only schedules the transaction. The fields set below therefore reach
                    // the fragment before its lifecycle runs.
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "genel";

                    //region pass parameters and initialise
                    detailFragment.context = context;
                    detailFragment.arguments = parameters;
                    // Each page class uses its own flag name (dataLoaded, viewsReady, viewReady,
                    // isViewReady, ready, isReady, initialized, bloaded). A new page must set the
                    // field its own class declares.
                    detailFragment.dataLoaded = true;
                    //endregion
                    break;
                case "duzenle":
                    final BankAccountEditFragment editFragment = new BankAccountEditFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaHesapContent, editFragment, "duzenle");
                    }
                    else {
                        transaction.add(R.id.lytBankaHesapContent, editFragment, "duzenle");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "duzenle";

                    //region pass parameters and initialise
                    editFragment.context = context;
                    editFragment.arguments = parameters;
                    editFragment.viewsReady = true;
                    //endregion
                    break;
                case "islemList":
                    final BankTransactionsFragment islemListFragment = new BankTransactionsFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaHesapContent, islemListFragment, "islemList");
                    }
                    else {
                        transaction.add(R.id.lytBankaHesapContent, islemListFragment, "islemList");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "islemList";

                    //region pass parameters and initialise
                    islemListFragment.context = context;
                    islemListFragment.arguments = parameters;
                    islemListFragment.viewReady = true;
                    //endregion
                    break;
                case "islemMenu":
                    final BankOperationFragment islemMenuFragment = new BankOperationFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaHesapContent, islemMenuFragment, "islemMenu");
                    }
                    else {
                        transaction.add(R.id.lytBankaHesapContent, islemMenuFragment, "islemMenu");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "islemMenu";

                    //region pass parameters and initialise
                    islemMenuFragment.context = context;
                    islemMenuFragment.arguments = parameters;
                    islemMenuFragment.isViewReady = true;
                    //endregion
                    break;
                case "islemNakit":
                    final BankaHesapDetayIslemNakitFragment islemNakitFragment = new BankaHesapDetayIslemNakitFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaHesapContent, islemNakitFragment, "islemNakit");
                    }
                    else {
                        transaction.add(R.id.lytBankaHesapContent, islemNakitFragment, "islemNakit");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "islemNakit";

                    //region pass parameters and initialise
                    islemNakitFragment.context = context;
                    islemNakitFragment.arguments = parameters;
                    islemNakitFragment.ready = true;
                    //endregion
                    break;
                case "islemEft":
                    final EftFragment islemEftFragment = new EftFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaHesapContent, islemEftFragment, "islemEft");
                    }
                    else {
                        transaction.add(R.id.lytBankaHesapContent, islemEftFragment, "islemEft");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "islemEft";

                    //region pass parameters and initialise
                    islemEftFragment.context = context;
                    islemEftFragment.arguments = parameters;
                    islemEftFragment.isReady = true;
                    //endregion
                    break;
                case "islemKart":
                    // The "islemKart" page is served by the TimePickerListener class.
                    // reattachFragment casts this tag back to the same class.
                    final TimePickerListener islemKartFragment = new TimePickerListener();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaHesapContent, islemKartFragment, "islemKart");
                    }
                    else {
                        transaction.add(R.id.lytBankaHesapContent, islemKartFragment, "islemKart");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "islemKart";

                    //region pass parameters and initialise
                    islemKartFragment.context = context;
                    islemKartFragment.arguments = parameters;
                    islemKartFragment.initialized = true;
                    //endregion
                    break;
                case "islemAcilis":
                    final BankAccountOpeningFragment islemAcilisFragment = new BankAccountOpeningFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaHesapContent, islemAcilisFragment, "islemAcilis");
                    }
                    else {
                        transaction.add(R.id.lytBankaHesapContent, islemAcilisFragment, "islemAcilis");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "islemAcilis";

                    //region pass parameters and initialise
                    islemAcilisFragment.context = context;
                    // This page takes its map in preader and its flag in bloaded, not in arguments
                    // and a ready-style flag like the other pages.
                    islemAcilisFragment.preader = parameters;
                    islemAcilisFragment.bloaded = true;
                    //endregion
                    break;
                case "islemVirman":
                    final BankTransferFragment islemVirmanFragment = new BankTransferFragment();

                    //region fragment transaction
                    if(transaction.isEmpty()){
                        transaction.add(R.id.lytBankaHesapContent, islemVirmanFragment, "islemVirman");
                    }
                    else {
                        transaction.add(R.id.lytBankaHesapContent, islemVirmanFragment, "islemVirman");
                    }
                    transaction.commit();
                    //endregion

                    //override page
                    currentPage = "islemVirman";

                    //region pass parameters and initialise
                    islemVirmanFragment.context = context;
                    islemVirmanFragment.arguments = parameters;
                    islemVirmanFragment.ready = true;
                    //endregion
                    break;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Removes the fragment held under the tag fragmentName in its own committed transaction. Every
     * case mirrors a key that showFragment adds. It does nothing for an empty key, an unlisted
     * key, or a tag with no fragment, and relies on fragmentManager being set by an earlier
     * showFragment call.
     */
    public final void reattachFragment(String fragmentName){
        if(TextUtils.isEmpty(fragmentName)){ return; }
        try {
            switch (fragmentName){
                case "genel":
                    //casting
                    final BankAccountDetailFragment detailFragment = (BankAccountDetailFragment)fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    // With no fragment under the tag, the method returns before commit. The begun
                    // transaction stays in the field until showFragment replaces it.
                    if(detailFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(detailFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "duzenle":
                    //casting
                    final BankAccountEditFragment editFragment = (BankAccountEditFragment)fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(editFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(editFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "islemList":
                    //casting
                    final BankTransactionsFragment islemListFragment = (BankTransactionsFragment)fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(islemListFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(islemListFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "islemMenu":
                    //casting
                    final BankOperationFragment islemMenuFragment = (BankOperationFragment)fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(islemMenuFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(islemMenuFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "islemNakit":
                    //casting
                    final BankaHesapDetayIslemNakitFragment islemNakitFragment = (BankaHesapDetayIslemNakitFragment)fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(islemNakitFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(islemNakitFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "islemEft":
                    //casting
                    final EftFragment islemEftFragment = (EftFragment)fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(islemEftFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(islemEftFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "islemKart":
                    //casting
                    final TimePickerListener islemKartFragment = (TimePickerListener)fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(islemKartFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(islemKartFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "islemAcilis":
                    //casting
                    final BankAccountOpeningFragment islemAcilisFragment = (BankAccountOpeningFragment)fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(islemAcilisFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(islemAcilisFragment);
                    transaction.commit();
                    //endregion
                    break;
                case "islemVirman":
                    //casting
                    final BankTransferFragment islemVirmanFragment = (BankTransferFragment)fragmentManager.findFragmentByTag(fragmentName);
                    transaction = fragmentManager.beginTransaction();
                    if(islemVirmanFragment == null) {return;}

                    //region fragment transaction
                    transaction.remove(islemVirmanFragment);
                    transaction.commit();
                    //endregion
                    break;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(String pageKey, HashMap<String, String> pageParameters) {
        // A null or empty key is ignored and the current page stays on screen.
        if(TextUtils.isEmpty(pageKey)) {return;}

        String fragmentKey = "genel";
        switch (pageKey){
            // Stays on "genel" but forwards the caller's map as given. The default case instead
            // builds a new one.
            case "gitBankaHesapDetay":
                break;
            case "gitBankaHesapDetayIslemList":
                fragmentKey = "islemList";
                break;
            case "gitBankaHesapDetayIslemMenu":
                fragmentKey = "islemMenu";
                break;
            case "gitBankaHesapDetayIslemNakit":
                fragmentKey = "islemNakit";
                break;
            case "gitBankaHesapDetayIslemEft":
                fragmentKey = "islemEft";
                break;
            case "gitBankaHesapDetayIslemKart":
                fragmentKey = "islemKart";
                break;
            case "gitBankaHesapDetayIslemAcilis":
                fragmentKey = "islemAcilis";
                break;
            case "gitBankaHesapDetayIslemVirman":
                fragmentKey = "islemVirman";
                break;
            case "gitBankaHesapDetayDuzenle":
                fragmentKey = "duzenle";
                break;
            // Closes the activity without showing any page.
            case "kapat":
                finish();
                return;
            default:
                // Unknown keys open the detail page with a map rebuilt from bankId and accountId,
                // replacing whatever map was passed in. For example, key "x" with a null map still
                // gives the detail page its two ids.
                pageParameters = new HashMap<>();
                UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), bankId, pageParameters, "banid", ""), accountId, pageParameters, "bahid");
                break;
        }

        showFragment(fragmentKey,pageParameters);
    }

    @Override
    public void onBackPressed() {
        // When no page was ever shown (bad extras), currentPage is "" and back leaves through
        // the default back handling. A non-detail page goes back to the detail page with freshly built banid
        // and bahid parameters.
        if(currentPage.equals("") || currentPage.equals("genel")){
            // No transaction in this class is added to the back stack. The default handling
            // therefore has no fragment to pop and closes the activity.
            super.onBackPressed();
        }
        else {
            // Any other page returns to the detail page with a map rebuilt from the stored ids, so
            // that page gets the same two keys as at startup.
            HashMap<String, String> parameters = new HashMap<>();
            UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), bankId, parameters, "banid", ""), accountId, parameters, "bahid");
            showFragment("genel", parameters);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
