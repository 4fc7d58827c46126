/*
 * Hosts the detail screens of one account in a single container and shows one page at a time, each
 * chosen by a short string id. onCreate reads the account id from the launching intent, checks
 * that summaries exist for it and opens the "genel" page. After that, onResult, the ResultListener
 * callback, turns action ids into page ids for showFragment. showFragment first calls
 * removeFragment on the id held in currentPage, then adds a new fragment tagged with the new id
 * and hands it this activity, the params map and a ready flag. currentPage, fragmentManager and
 * fragmentTransaction are state shared by these methods, and the back key and unknown actions both
 * lead back to "genel".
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
import app.evvanor.db.EvvanorDbHelper;
import app.db.contact.CustomerContactDao;
import app.account.phone.AccountDetailEditFragment;
import app.account.phone.AccountDetailFragment;
import app.account.phone.AccountNoteFragment;
import app.account.phone.AccountOpeningFragment;
import app.account.phone.AccountTransferFragment;
import app.account.phone.AddressDetailFragment;
import app.account.phone.BankAccountFragment;
import app.account.phone.BankCardTransactionFragment;
import app.account.phone.CashTransactionFragment;
import app.account.phone.EftFragment;
import app.account.phone.PhoneDetailFragment;
import app.account.phone.PostaDetailFragment;
import app.account.phone.TransactionListFragment;
import app.account.phone.TransactionMenuFragment;
import app.ui.listeners.AccountDetailCloseListener;
import app.ui.listeners.AccountDetailConfirmListener;
import app.ui.listeners.HesaplarDetayBackClick;
import app.ui.listeners.HesaplarDetayOpenSettingsClick;
import app.data.bill.Account;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SayfaHesaplarDetay extends AppCompatActivity implements ResultListener {
    /**
     * Initialised with the activity itself; showFragment assigns this reference to the context
     * field of every page it creates.
     */
    public Context context = this;
    /**
     * Account id from the intent extra "crid", 0 until onCreate reads it; every params map built
     * here carries it as a decimal string, e.g. 42 becomes "42".
     */
    public int accountId;
    public CustomerContactDao accountRepository;
    public AlertHelper dialogHelper;
    public TextView txt_sub_title, txt_desc;
    public ImageView btn_back, btn_settings;
    /**
     * Set by showFragment and then read by removeFragment, so removeFragment depends on an earlier
     * showFragment call; the empty currentPage guard keeps the first call from reaching it while
     * this is still null.
     */
    public FragmentManager fragmentManager;
    /**
     * Overwritten with a new transaction by each showFragment and removeFragment call, so it only
     * refers to the most recent one.
     */
    public FragmentTransaction fragmentTransaction;
    public LinearLayout contentLayout;
    /**
     * currentPage is the tag of the attached page, or "" before any page has been shown;
     * accountName is the short name of the first summary and is shown in the banner.
     */
    public String currentPage, accountName;

    @Override
    public void onBackPressed() {
        // Any page other than "genel" goes back to "genel" with a new crid map, not to the page it
        // came from: on "eft" reached through "menu", one press shows "genel". With no page shown
        // ("", as when onCreate stopped at an alert) or on "genel", the default back handling
        // runs.
        if (!currentPage.equals("") && !currentPage.equals("genel")) {
            HashMap<String, String> myParams = new HashMap<>();
            myParams.put("crid", "" + accountId);
            showFragment("genel", myParams);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the banner views and the lytHesapDetayContent container that every
        // page is added to.
        setContentView(R.layout.activity_sayfa_hesaplar_detay);
        // Pages restored by the system carry no context or params; drop them so the page shown
        // below is the only one attached.
        if (savedInstanceState != null) {
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                restoredTransaction.remove(restored);
            }
            // commitNow runs the removal at once, so the restored fragments are gone before
            // showFragment adds its page and before removeFragment looks anything up by tag.
            restoredTransaction.commitNow();
        }
        new EvvanorDbHelper(context);
        accountRepository = new CustomerContactDao(context);
        dialogHelper = new AlertHelper(context);
        // Reset before any page exists; currentPage must be "" so the first showFragment has
        // nothing to remove.
        currentPage = "";
        accountName = "";
        accountId = 0;
        contentLayout = (LinearLayout) findViewById(R.id.lytHesapDetayContent);
        txt_sub_title = (TextView) findViewById(R.id.tvBannerSayfaBaslik);
        txt_sub_title.setVisibility(View.VISIBLE);
        // The banner starts with generic title and description texts; the description is replaced
        // by the account name once summaries are found.
        txt_sub_title.setText(getString(R.string.txtHesaplarim));
        txt_desc = (TextView) findViewById(R.id.tvBannerSayfaAciklama);
        txt_desc.setVisibility(View.VISIBLE);
        txt_desc.setText(getString(R.string.txtHesaplarimAck));
        btn_back = (ImageView) findViewById(R.id.ivBannerSayfaButon1);
        btn_back.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new HesaplarDetayBackClick(this));
        btn_settings = (ImageView) findViewById(R.id.ivBannerSayfaButon4);
        btn_settings.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        btn_settings.setVisibility(View.VISIBLE);
        btn_settings.setOnClickListener(new HesaplarDetayOpenSettingsClick(this));

        try {
            // A missing extra gives the default 0, which the check below treats as invalid along
            // with negatives. If reading the extra throws, the error is only printed and execution
            // goes on to the summary lookup with accountId still 0.
            accountId = getIntent().getIntExtra("crid", 0);
            if (accountId <= 0) {
                SweetAlertDialog pDialog = dialogHelper.createAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                pDialog.show();
                pDialog.setConfirmClickListener(new AccountDetailCloseListener(this, pDialog));
                // Returning here adds no page and leaves currentPage "", so the back key falls
                // through to the default handling.
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The summaries for this id decide whether the screen opens; an empty list shows the same
        // warning text with a different confirm listener and adds no page.
        ArrayList<Account> myList = accountRepository.getSummaries(accountId);
        if (myList.size() <= 0) {
            SweetAlertDialog pDialog = dialogHelper.createAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                    "uyari");
            pDialog.show();
            pDialog.setConfirmClickListener(new AccountDetailConfirmListener(this, pDialog));
        } else {
            // Only the first summary is used; its short name replaces the banner description.
            accountName = myList.get(0).shortName;
            int myAccountType = myList.get(0).currencyId;
            txt_desc.setText(accountName);
            // The "genel" page gets a one-entry map, e.g. accountId 42 gives {"crid" = "42"}.
            HashMap<String, String> myParams = new HashMap<>();
            myParams.put("crid", "" + accountId);
            showFragment("genel", myParams);
        }
    }

    // Removes the current page and shows the page for the given id; an empty id shows "genel".
    public final void showFragment(String pageId, HashMap<String, String> params) {
        try {
            // The current page is removed in its own transaction before the new one is built; both
            // are committed on the same manager, so the removal runs first. With currentPage ""
            // this does nothing.
            removeFragment(currentPage);
            String myPage = "";
            // TextUtils.isEmpty also treats null as empty, so both null and "" open "genel".
            if (TextUtils.isEmpty(pageId)) {
                myPage = "genel";
            } else {
                myPage = pageId;
            }
            // Kept in the field so that the next removeFragment call can look this page up by its
            // tag.
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            switch (myPage) {
                case "genel":
                    // A new fragment is created on every visit and no earlier instance is reused;
                    // the tag equals the page id so removeFragment can find it later.
                    AccountDetailFragment mFrgmHspDtyGnl = new AccountDetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyGnl, "genel");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyGnl, "genel");
                    }
                    // commit only schedules the transaction on the main thread, so the fields set
                    // just after it are in place before the fragment's lifecycle callbacks run.
                    // Keep the page id, the tag and currentPage equal, because removeFragment and
                    // onBackPressed rely on that.
                    fragmentTransaction.commit();
                    currentPage = "genel";
                    mFrgmHspDtyGnl.context = context;
                    mFrgmHspDtyGnl.params = params;
                    // The pages use different field names for the parameter map (params,
                    // arguments, requestParams) and for the flag set last; a new case must use the
                    // names of its own fragment class.
                    mFrgmHspDtyGnl.assetsReady = true;
                    break;
                case "duzen":
                    // Each case below repeats the same steps as "genel": new instance, add with
                    // the page id as tag, commit, record currentPage, then set context, the
                    // parameter map and the flag.
                    AccountDetailEditFragment mFrgmHspDty = new AccountDetailEditFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDty, "duzen");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDty, "duzen");
                    }
                    fragmentTransaction.commit();
                    currentPage = "duzen";
                    mFrgmHspDty.context = context;
                    mFrgmHspDty.params = params;
                    mFrgmHspDty.initialized = true;
                    break;
                case "telefon":
                    PhoneDetailFragment mFrgm = new PhoneDetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgm, "telefon");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgm, "telefon");
                    }
                    fragmentTransaction.commit();
                    currentPage = "telefon";
                    mFrgm.context = context;
                    mFrgm.arguments = params;
                    mFrgm.initialized = true;
                    break;
                case "posta":
                    PostaDetailFragment mFrgmHspDtyDigtr = new PostaDetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyDigtr, "posta");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyDigtr, "posta");
                    }
                    fragmentTransaction.commit();
                    currentPage = "posta";
                    mFrgmHspDtyDigtr.context = context;
                    mFrgmHspDtyDigtr.arguments = params;
                    mFrgmHspDtyDigtr.initialized = true;
                    break;
                case "adres":
                    AddressDetailFragment mFrgmHspDtyAdres = new AddressDetailFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyAdres, "adres");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyAdres, "adres");
                    }
                    fragmentTransaction.commit();
                    currentPage = "adres";
                    mFrgmHspDtyAdres.context = context;
                    mFrgmHspDtyAdres.arguments = params;
                    mFrgmHspDtyAdres.isViewReady = true;
                    break;
                case "banka":
                    BankAccountFragment mFrgmHspDtyBanka = new BankAccountFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyBanka, "banka");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyBanka, "banka");
                    }
                    fragmentTransaction.commit();
                    currentPage = "banka";
                    mFrgmHspDtyBanka.context = context;
                    mFrgmHspDtyBanka.arguments = params;
                    mFrgmHspDtyBanka.isReady = true;
                    break;
                case "not":
                    AccountNoteFragment mFrgmHspDtyNot = new AccountNoteFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyNot, "not");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyNot, "not");
                    }
                    fragmentTransaction.commit();
                    currentPage = "not";
                    mFrgmHspDtyNot.context = context;
                    mFrgmHspDtyNot.arguments = params;
                    mFrgmHspDtyNot.viewReady = true;
                    break;
                // "menu" and "islemler" receive the map through requestParams and use the ready
                // flag.
                case "menu":
                    TransactionMenuFragment mFrgmHspDtyMenu = new TransactionMenuFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyMenu, "menu");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyMenu, "menu");
                    }
                    fragmentTransaction.commit();
                    currentPage = "menu";
                    mFrgmHspDtyMenu.context = context;
                    mFrgmHspDtyMenu.requestParams = params;
                    mFrgmHspDtyMenu.ready = true;
                    break;
                case "nakit":
                    CashTransactionFragment mfrgmHspDtyNakit = new CashTransactionFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mfrgmHspDtyNakit, "nakit");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mfrgmHspDtyNakit, "nakit");
                    }
                    fragmentTransaction.commit();
                    currentPage = "nakit";
                    mfrgmHspDtyNakit.context = context;
                    mfrgmHspDtyNakit.arguments = params;
                    mfrgmHspDtyNakit.initialized = true;
                    break;
                case "eft":
                    EftFragment mFrgmHspDtyEft = new EftFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyEft, "eft");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyEft, "eft");
                    }
                    fragmentTransaction.commit();
                    currentPage = "eft";
                    mFrgmHspDtyEft.context = context;
                    mFrgmHspDtyEft.arguments = params;
                    mFrgmHspDtyEft.initialized = true;
                    break;
                case "kart":
                    BankCardTransactionFragment mFrgmHspDtyIslemKart = new BankCardTransactionFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyIslemKart, "kart");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyIslemKart, "kart");
                    }
                    fragmentTransaction.commit();
                    currentPage = "kart";
                    mFrgmHspDtyIslemKart.context = context;
                    mFrgmHspDtyIslemKart.arguments = params;
                    mFrgmHspDtyIslemKart.initialized = true;
                    break;
                case "virman":
                    AccountTransferFragment mFrgmHspDtyIslemVirman = new AccountTransferFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyIslemVirman, "virman");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mFrgmHspDtyIslemVirman, "virman");
                    }
                    fragmentTransaction.commit();
                    currentPage = "virman";
                    mFrgmHspDtyIslemVirman.context = context;
                    mFrgmHspDtyIslemVirman.arguments = params;
                    mFrgmHspDtyIslemVirman.viewReady = true;
                    break;
                case "acilis":
                    AccountOpeningFragment frgmHspDtyIslemAcilis = new AccountOpeningFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, frgmHspDtyIslemAcilis, "acilis");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, frgmHspDtyIslemAcilis, "acilis");
                    }
                    fragmentTransaction.commit();
                    currentPage = "acilis";
                    frgmHspDtyIslemAcilis.context = context;
                    frgmHspDtyIslemAcilis.arguments = params;
                    frgmHspDtyIslemAcilis.initialized = true;
                    break;
                case "islemler":
                    TransactionListFragment mTransactionListFragment = new TransactionListFragment();
                    if (fragmentTransaction.isEmpty()) {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mTransactionListFragment, "islemler");
                    } else {
                        fragmentTransaction.add(R.id.lytHesapDetayContent, mTransactionListFragment, "islemler");
                    }
                    fragmentTransaction.commit();
                    currentPage = "islemler";
                    mTransactionListFragment.context = context;
                    mTransactionListFragment.requestParams = params;
                    mTransactionListFragment.ready = true;
                    break;
                // An id outside this list adds nothing, while the previous page has already been
                // removed above and currentPage keeps its old id; a later removeFragment on that
                // id finds no tag and returns.
                default:
                    break;
            }
        } catch (Exception ex) {
            // Any exception, whether from a failed commit or from setting a page's fields, is only
            // printed; if it happens before the assignment, currentPage keeps its earlier value.
            ex.printStackTrace();
        }
    }

    // Removes the fragment tagged with the given page id, if it is attached.
    public final void removeFragment(String pageId) {
        // Empty or null ids, as on the first showFragment call, return before fragmentManager is
        // touched.
        if (TextUtils.isEmpty(pageId)) return;
        try {
            int pageIndex = -1;
            // Known ids map to 0 through 13 in the same order as showFragment's cases; any other
            // id keeps -1 and reaches the default case, which returns without committing.
            switch (pageId) {
                case "genel":
                    pageIndex = 0;
                    break;
                case "duzen":
                    pageIndex = 1;
                    break;
                case "telefon":
                    pageIndex = 2;
                    break;
                case "posta":
                    pageIndex = 3;
                    break;
                case "adres":
                    pageIndex = 4;
                    break;
                case "banka":
                    pageIndex = 5;
                    break;
                case "not":
                    pageIndex = 6;
                    break;
                case "menu":
                    pageIndex = 7;
                    break;
                case "nakit":
                    pageIndex = 8;
                    break;
                case "eft":
                    pageIndex = 9;
                    break;
                case "kart":
                    pageIndex = 10;
                    break;
                case "virman":
                    pageIndex = 11;
                    break;
                case "acilis":
                    pageIndex = 12;
                    break;
                case "islemler":
                    pageIndex = 13;
                    break;
            }
            AccountDetailFragment mFrgmHspDtyGnlGet;
            AccountDetailEditFragment mFrgmHspDtyGet;
            PhoneDetailFragment mFragmentGetH;
            PostaDetailFragment mFragmentGetHspDtyDigtr;
            AddressDetailFragment mFragmentGetAdres;
            BankAccountFragment mFrgmHspDtyGetBanka;
            AccountNoteFragment mFrgmHspDtyGetNot;
            TransactionMenuFragment mFrgmHspDtyGetMenu;
            CashTransactionFragment mfrgmHspDtyGetNakit;
            EftFragment mFrgmHspDtyGetEft;
            BankCardTransactionFragment mFrgmHspDtyGetKart;
            AccountTransferFragment mFrgmHspDtyGetVirman;
            AccountOpeningFragment frgmHspDtyGetAcilis;
            TransactionListFragment mFrgmHspDtyGetIslemlerListesi;
            // Each case looks the fragment up with the page id as its tag and casts it to that
            // page's class; if nothing is attached under the tag it returns and leaves the new
            // transaction uncommitted. A fragment of another class under the tag makes the cast
            // throw, which the catch below only prints.
            switch (pageIndex) {
                case 0:
                    mFrgmHspDtyGnlGet = (AccountDetailFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFrgmHspDtyGnlGet != null) {
                        fragmentTransaction.remove(mFrgmHspDtyGnlGet);
                    } else {
                        return;
                    }
                    break;
                case 1:
                    mFrgmHspDtyGet = (AccountDetailEditFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFrgmHspDtyGet != null) {
                        fragmentTransaction.remove(mFrgmHspDtyGet);
                    } else {
                        return;
                    }
                    break;
                case 2:
                    mFragmentGetH = (PhoneDetailFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFragmentGetH != null) {
                        fragmentTransaction.remove(mFragmentGetH);
                    } else {
                        return;
                    }
                    break;
                case 3:
                    mFragmentGetHspDtyDigtr = (PostaDetailFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFragmentGetHspDtyDigtr != null) {
                        fragmentTransaction.remove(mFragmentGetHspDtyDigtr);
                    } else {
                        return;
                    }
                    break;
                case 4:
                    mFragmentGetAdres = (AddressDetailFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFragmentGetAdres != null) {
                        fragmentTransaction.remove(mFragmentGetAdres);
                    } else {
                        return;
                    }
                    break;
                case 5:
                    mFrgmHspDtyGetBanka = (BankAccountFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFrgmHspDtyGetBanka != null) {
                        fragmentTransaction.remove(mFrgmHspDtyGetBanka);
                    } else {
                        return;
                    }
                    break;
                case 6:
                    mFrgmHspDtyGetNot = (AccountNoteFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFrgmHspDtyGetNot != null) {
                        fragmentTransaction.remove(mFrgmHspDtyGetNot);
                    } else {
                        return;
                    }
                    break;
                case 7:
                    mFrgmHspDtyGetMenu = (TransactionMenuFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFrgmHspDtyGetMenu != null) {
                        fragmentTransaction.remove(mFrgmHspDtyGetMenu);
                    } else {
                        return;
                    }
                    break;
                case 8:
                    mfrgmHspDtyGetNakit = (CashTransactionFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mfrgmHspDtyGetNakit != null) {
                        fragmentTransaction.remove(mfrgmHspDtyGetNakit);
                    } else {
                        return;
                    }
                    break;
                case 9:
                    mFrgmHspDtyGetEft = (EftFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFrgmHspDtyGetEft != null) {
                        fragmentTransaction.remove(mFrgmHspDtyGetEft);
                    } else {
                        return;
                    }
                    break;
                case 10:
                    mFrgmHspDtyGetKart = (BankCardTransactionFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFrgmHspDtyGetKart != null) {
                        fragmentTransaction.remove(mFrgmHspDtyGetKart);
                    } else {
                        return;
                    }
                    break;
                case 11:
                    mFrgmHspDtyGetVirman = (AccountTransferFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFrgmHspDtyGetVirman != null) {
                        fragmentTransaction.remove(mFrgmHspDtyGetVirman);
                    } else {
                        return;
                    }
                    break;
                case 12:
                    frgmHspDtyGetAcilis = (AccountOpeningFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (frgmHspDtyGetAcilis != null) {
                        fragmentTransaction.remove(frgmHspDtyGetAcilis);
                    } else {
                        return;
                    }
                    break;
                case 13:
                    mFrgmHspDtyGetIslemlerListesi = (TransactionListFragment) fragmentManager.findFragmentByTag(pageId);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if (mFrgmHspDtyGetIslemlerListesi != null) {
                        fragmentTransaction.remove(mFrgmHspDtyGetIslemlerListesi);
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }

            // Reached only when a fragment was found; the single remove is committed
            // asynchronously, ahead of any transaction committed later on the same manager.
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Maps an action from a child page to the page to show; unknown actions reopen "genel".
    @Override
    public void onResult(String actionId, HashMap<String, String> params) {
        String myAction = "";
        // Null or empty actions are ignored and the current page stays.
        if (TextUtils.isEmpty(actionId)) return;
        // Each known action selects one page and passes the caller's params through unchanged,
        // e.g. "gitSayfaHspIslemEft" shows "eft" with whatever map the caller sent.
        switch (actionId) {
            case "gitSayfaHesapDetay":
                myAction = "genel";
                break;
            case "gitSayfaHesapDetayDuzenle":
                myAction = "duzen";
                break;
            case "gitSayfaHspDtyTelefon":
                myAction = "telefon";
                break;
            case "gitSayfaHspDtyPosta":
                myAction = "posta";
                break;
            case "gitSayfaHspDtyAdres":
                myAction = "adres";
                break;
            case "gitSayfaHspDtyBanka":
                myAction = "banka";
                break;
            case "gitSayfaHspDtyNot":
                myAction = "not";
                break;
            case "gitSayfaHspDtyMenu":
                myAction = "menu";
                break;
            case "gitSayfaHspIslemNakit":
                myAction = "nakit";
                break;
            case "gitSayfaHspIslemEft":
                myAction = "eft";
                break;
            case "gitSayfaHspIslemKart":
                myAction = "kart";
                break;
            case "gitSayfaHspIslemVirman":
                myAction = "virman";
                break;
            case "gitSayfaHspIslemAcilis":
                myAction = "acilis";
                break;
            case "gitSayfaHspDtyIslemlerListesi":
                myAction = "islemler";
                break;
            case "kapat":
                // Closes the activity without changing pages.
                finish();
                return;
            default:
                // Unknown actions discard the caller's map and build {"crid" = accountId}; the
                // empty id then makes showFragment open "genel".
                myAction = "";
                params = new HashMap<>();
                params.put("crid", "" + accountId);
                break;
        }
        showFragment(myAction, params);
    }

    /**
     * Only calls the base implementation, so the attached page is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
