/*
 * Shows the details of one bank card, chosen by the int intent extra "bakid", with one page
 * fragment in the content layout at a time. onCreate checks the id, writes the card's name into
 * the banner description and opens the "genel" page with extras carrying "bakid" and
 * "islem"="bilgi". showPage and reattachPage swap fragments by tag among "genel", "menu", "liste",
 * "ekle", "kart", "nakit" and "donemsel", passing context and extras through public fields.
 * Fragments call onResult with a code that picks the next page or closes the activity. Back from
 * any page other than "genel" rebuilds the detail page.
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

import app.bank.query.BankCardDao;
import app.bankcard.ui.BankCardDetailFragment;
import app.bankcard.ui.BankCardFormFragment;
import app.bankcard.ui.BankCardInstallmentFragment;
import app.bankcard.ui.BankCardTransactionFragment;
import app.bankcard.ui.CashDetailFragment;
import app.bankcard.ui.PeriodFragment;
import app.bankcard.ui.TransactionListFragment;
import app.data.note.BankCard;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.ui.listeners.BankCardDetailBackListener;
import app.ui.listeners.BankCardDetailConfirmListener;
import app.ui.listeners.BankCardDetailSettingsListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SayfaBankaKartDetay extends AppCompatActivity implements ResultListener {

    public Context context;
    public BankCardDao cardRepository;
    public AlertHelper alertHelper;
    public LinearLayout contentLayout;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView backButton;
    public ImageView settingsButton;
    /**
     * Set to "" in onCreate before any lookup, so onBackPressed can call equals on it even when no
     * page was opened.
     */
    public String currentPage;

    /**
     * Card id read from the "bakid" extra; a missing extra gives 0, which onCreate and onResult
     * treat as no card.
     */
    public int accountId;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    public SayfaBankaKartDetay(){
        this.context = this;
    }

    @Override
    public void onBackPressed() {

        // Back from the detail page leaves through the default back handling. From every other page it rebuilds
        // the detail page, using the same "bakid" and "islem"="bilgi" extras as onCreate.
        if(currentPage.equals("") || currentPage.equals("genel")){
            super.onBackPressed();
        } else {
            HashMap<String, String> params = new HashMap<>();
            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),accountId,params,"bakid");
            params.put("islem","bilgi");
            showPage("genel",params);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sayfa_banka_kart_detay);

        cardRepository = new BankCardDao(context);
        // accountId and currentPage are reset before the intent is read, so an early return still
        // leaves them in a known state.
        accountId = 0;
        alertHelper = new AlertHelper(context);
        currentPage = "";

        contentLayout = findViewById(R.id.lytBnkKartDetayContent);
        titleView = findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtBankaKartlarim));
        descriptionView = findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.txtBankaKartlarimAck));
        backButton = findViewById(R.id.ivBannerSayfaButon1);
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BankCardDetailBackListener(this));
        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new BankCardDetailSettingsListener(this));

        try {

            // Gelen istekteki verileri al
            accountId = getIntent().getIntExtra("bakid",0);
            // With no valid id, onCreate shows a warning alert and returns before any page is
            // opened; currentPage stays "", so back then goes through the default handling. The
            // confirm listener receives this activity and the alert.
            if(accountId <= 0){

                SweetAlertDialog alert = alertHelper.createAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),"uyari");
                alert.show();
                alert.setConfirmClickListener(new BankCardDetailConfirmListener(this,alert));
                return;

            }

            // Kart bilgisi varsa ekrana yaz
            ArrayList<BankCard> accountList = cardRepository.getCards(0,accountId);
            if(accountList.size() > 0) {
                BankCard selected = accountList.get(0);
                descriptionView.setText(selected.name);
            }

        } catch (Exception ex) {
            // A failure is printed and onCreate still opens the detail page with whatever
            // accountId holds at that point.
            ex.printStackTrace();
        }

        // Detayları aç
        HashMap<String, String> params = new HashMap<>();
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),accountId,params,"bakid");
        // These are the extras the "genel" page receives on first open; onBackPressed and onResult
        // build the same pair.
        params.put("islem","bilgi");

        // Fragments restored by the system lack their context and params, so they are removed first
        if(savedInstanceState != null){
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // Every restored fragment is removed, whatever its tag, so none of them is left
            // without the fields showPage sets.
            for(Fragment restored : fragmentManager.getFragments())
                fragmentTransaction.remove(restored);
            // The asynchronous commit is queued before showPage's add, so the removals run first;
            // reattachPage does nothing here because currentPage is still "".
            fragmentTransaction.commit();
        }

        showPage("genel",params);

    }

    /**
     * Same flow as in the card list activity: reattachPage removes the current tag's fragment, a
     * null or empty page becomes "genel", and a new fragment is added and then given its context
     * and extras. The fragment classes name these fields differently (params, extras, arguments;
     * initialized, viewReady, ready, viewCreated), so each case must use its own class's names.
     * Exceptions are printed and swallowed.
     */
    public final void showPage(String page,HashMap<String,String> extras){

        try {

            // Mevcut sayfayı listeden kaldır
            reattachPage(currentPage);

            // Gönderilen sayfanın fragmentini aç
            if(TextUtils.isEmpty(page))
                page = "genel";

            // Stored for the next reattachPage call, which looks up the current fragment through
            // this field.
            fragmentManager = this.getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            // Example: onResult("islemNakit", x) calls showPage("nakit", x), which removes the
            // fragment under the old tag, adds a CashDetailFragment tagged "nakit" with extras x
            // and sets currentPage to "nakit".
            switch (page) {
                case "donemsel":

                    // Dönemsel değerlendirme
                    PeriodFragment periodFragment = new PeriodFragment();

                    if (fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent, periodFragment, "donemsel");
                    else
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent, periodFragment, "donemsel");

                    fragmentTransaction.commit();

                    currentPage = "donemsel";

                    // Fragment için gerekli bilgileri gönder
                    periodFragment.context = context;
                    periodFragment.params = extras;
                    periodFragment.initialized = true;

                    break;

                case "nakit":

                    // Nakit işlemler
                    CashDetailFragment cashDetailFragment = new CashDetailFragment();

                    if(fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent,cashDetailFragment,"nakit");
                    else
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent, cashDetailFragment,"nakit");

                    fragmentTransaction.commit();

                    currentPage = "nakit";

                    // Fragment için gerekli bilgileri gönder
                    cashDetailFragment.context = context;
                    cashDetailFragment.extras = extras;
                    cashDetailFragment.viewReady = true;
                    break;

                case "kart":

                    // Kart işlemleri
                    BankCardInstallmentFragment  cardDetailFragment = new BankCardInstallmentFragment();

                    if(fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent,cardDetailFragment,"kart");
                    else
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent, cardDetailFragment,"kart");

                    fragmentTransaction.commit();

                    currentPage = "kart";

                    // Fragment için gerekli bilgileri gönder
                    cardDetailFragment.context = context;
                    cardDetailFragment.params = extras;
                    cardDetailFragment.ready = true;
                    break;

                case "ekle":

                    // İşlem ekle formu
                    BankCardFormFragment formFragment = new BankCardFormFragment();

                    if(fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent,formFragment,"ekle");
                    else
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent, formFragment,"ekle");

                    fragmentTransaction.commit();

                    currentPage = "ekle";

                    // Fragment için gerekli bilgileri gönder
                    formFragment.context = context;
                    formFragment.arguments = extras;
                    formFragment.ready = true;
                    break;

                case "liste":

                    // İşlem listesi
                    TransactionListFragment listFragment = new TransactionListFragment();

                    if(fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent,listFragment,"liste");
                    else
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent, listFragment,"liste");

                    fragmentTransaction.commit();

                    currentPage = "liste";

                    // Fragment için gerekli bilgileri gönder
                    listFragment.context = context;
                    listFragment.arguments = extras;
                    listFragment.viewCreated = true;
                    break;
                case "menu":

                    // İşlem sayfaları menüsü
                    BankCardTransactionFragment transactionMenuFragment = new BankCardTransactionFragment();

                    if(fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent,transactionMenuFragment,"menu");
                    else
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent, transactionMenuFragment,"menu");

                    fragmentTransaction.commit();

                    currentPage = "menu";

                    // Fragment için gerekli bilgileri gönder
                    transactionMenuFragment.context = context;
                    transactionMenuFragment.params = extras;
                    transactionMenuFragment.initialized = true;
                    break;

                // Both "genel" and any unknown tag open the detail page, and unlike the card list
                // activity this page keeps the extras it is given.
                case "genel":
                default:

                    // Ana sayfa
                    BankCardDetailFragment detailFragment = new BankCardDetailFragment();

                    if(fragmentTransaction.isEmpty())
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent,detailFragment,"genel");
                    else
                        fragmentTransaction.add(R.id.lytBnkKartDetayContent, detailFragment,"genel");

                    fragmentTransaction.commit();

                    currentPage = "genel";

                    // Fragment için gerekli bilgileri gönder
                    detailFragment.context = context;
                    detailFragment.params = extras;
                    detailFragment.initialized = true;
                    break;

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Removes, and does not rebuild, the fragment under the given tag in its own asynchronous
     * commit, which runs before the add that showPage queues next. An empty or unknown tag, or a
     * tag with no fragment, returns without a commit.
     */
    public final void reattachPage(String page){

        if(TextUtils.isEmpty(page))
            return;

        // Mevcut fragment seç ve tekrar oluştur
        try{

            // Each tag is cast to the class showPage adds under it; if a page's class changes in
            // showPage, the cast here must change with it or the remove fails and is only printed.
            switch (page){
                case "ekle":
                    // İşlem ekle formu
                    BankCardFormFragment formFragment = (BankCardFormFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == formFragment)
                        return;
                    fragmentTransaction.remove(formFragment);
                    break;

                case "liste":
                    // İşlem listesi
                    TransactionListFragment listFragment = (TransactionListFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == listFragment)
                        return;
                    fragmentTransaction.remove(listFragment);
                    break;

                case "menu":

                    // İşlem sayfaları menüsü
                    BankCardTransactionFragment transactionMenuFragment = (BankCardTransactionFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == transactionMenuFragment)
                        return;
                    fragmentTransaction.remove(transactionMenuFragment);
                    break;

                case "kart":

                    // Kart işlemleri
                    BankCardInstallmentFragment  cardDetailFragment = (BankCardInstallmentFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == cardDetailFragment)
                        return;
                    fragmentTransaction.remove(cardDetailFragment);
                    break;

                case "nakit":

                    // Nakit işlemler
                    CashDetailFragment cashDetailFragment = (CashDetailFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == cashDetailFragment)
                        return;
                    fragmentTransaction.remove(cashDetailFragment);
                    break;

                case "donemsel":

                    // Dönemsel değerlendirme
                    PeriodFragment periodFragment = (PeriodFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == periodFragment)
                        return;
                    fragmentTransaction.remove(periodFragment);
                    break;

                case "genel":

                    // Ana sayfa
                    BankCardDetailFragment detailFragment = (BankCardDetailFragment)fragmentManager.findFragmentByTag(page);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    if(null == detailFragment)
                        return;
                    fragmentTransaction.remove(detailFragment);
                    break;

                default:
                    return;

            }

            // Yeniden oluştur
            fragmentTransaction.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Maps a result code to a page tag and passes the caller's extras on unchanged. "islemList"
     * and "islemYaz" both open the transaction list, and "kapat" finishes the activity. An empty
     * code is ignored.
     */
    @Override
    public void onResult(String result, HashMap<String, String> extras) {

        if(TextUtils.isEmpty(result))
            return;

        String page = "genel";
        switch (result){
            case "islemKart":
                page = "kart";
                break;
            case "islemDonem":
                page = "donemsel";
                break;
            case "islemMenu":
                page = "menu";
                break;
            case "islemNakit":
                page = "nakit";
                break;
            case "islemList":
            case "islemYaz":
                page = "liste";
                break;
            case "islemEkle":
                page = "ekle";
                break;
            case "kapat":

                // Eski sayfaya dön
                finish();
                return;

            default:
                // For an unknown code the caller's extras are replaced. For example, with
                // accountId 12 the detail page opens with extras built from 12 under "bakid" plus
                // "islem"="bilgi". With accountId 0 nothing changes.
                if(accountId > 0){
                    extras = new HashMap<>();
                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),accountId,extras,"bakid");
                    extras.put("islem","bilgi");
                    showPage("genel",extras);
                }
                return;

        }

        // İlgili sayfayı göster
        showPage(page,extras);

    }

}
