/*
 * Runs the screen where the user buys extra registration rights through Google Play Billing.
 * onCreate builds the banner, the helpers and a BillingClient that reports purchases back to this
 * activity, then starts the Play connection with SatinAlPaymentListener. querySkuDetails asks Play
 * for five one-time products and hands the answer to PurchaseUpdateListener. A click on a list
 * item stores the chosen id and product name in fields and launches the billing flow, and Play
 * later calls onPurchasesUpdated, which passes each successful purchase to handlePurchase.
 * handlePurchase consumes the purchase and, in the consume callback, writes a row through
 * TokenManager using the fields set by the click, so a click must come before the purchase result.
 * The showDialogs flag, shared with those callbacks, keeps dialogs from appearing once the user
 * has left the page.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.RegistrationRightAdapter;
import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.dialogs.AlertHelper;
import app.data.reminder.ReminderRecord;
import app.ui.listeners.PurchaseConfirmCloseListener;
import app.ui.listeners.PurchaseConfirmFinishListener;
import app.ui.listeners.PurchaseDismissListener;
import app.ui.listeners.PurchaseUpdateListener;
import app.ui.listeners.SatinAlBackListener;
import app.ui.listeners.SatinAlPaymentListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ek kayıt hakkının satın alındığı sayfa
 */

public class SayfaSatinAl extends AppCompatActivity implements PurchasesUpdatedListener {


    public final Context context = this;
    /**
     * Used both for logging and, in the consume callback, to build the timestamp of the stored
     * record.
     */
    public final CommonUtils logger = new CommonUtils();

    public TokenManager dbHelper;
    /**
     * Set true at the end of onCreate and false in onBackPressed and onDestroy; the consume
     * callback checks it before showing the loading or result dialogs, because that callback can
     * arrive while the activity is closing.
     */
    public boolean showDialogs = false;

    public RecyclerView jetonList;
    public TextView bannerTitle,bannerDescription;
    public ImageView backButton;
    public AlertHelper dialogHelper;

    public RegistrationRightAdapter dataStore;
    /**
     * Rows bound to the list; a clicked item's position indexes this list, while that item's
     * getRepeatDays value indexes skuDetailsList.
     */
    public ArrayList<ReminderRecord> selectedItems;

    public BillingClient billingClient;
    public List<SkuDetails> skuDetailsList;

    /**
     * selectedId is written on item click and read in the consume callback; responseCode holds the
     * last onPurchasesUpdated code and is also written into the stored row.
     */
    public int selectedId,responseCode;
    /**
     * selectedSku follows the same click-to-callback path as selectedId; purchaseToken holds the
     * token returned by the last successful consume.
     */
    public String selectedSku,purchaseToken;



    @Override
    public void onBackPressed() {
        // Cleared before super so that any purchase callback still in flight skips its dialogs.
        showDialogs = false;
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)  {

        Window window;
        int flg = 0;
        int winFlg = 0;

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android rejects the
        // feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window = this.getWindow();
        flg = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        winFlg = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The same flag is passed as value and mask, so only the fullscreen bit is turned on and
        // the other window flags keep their state.
        window.setFlags(flg, winFlg);
        setContentView(R.layout.activity_sayfa_satin_al);


        dbHelper = new TokenManager(context);

        bannerTitle = findViewById(R.id.tvBannerSayfaBaslik);
        bannerTitle.setVisibility(View.VISIBLE);
        bannerTitle.setText(getString(R.string.txtKayitHakki));

        bannerDescription = findViewById(R.id.tvBannerSayfaAciklama);
        bannerDescription.setVisibility(View.VISIBLE);
        bannerDescription.setText(getString(R.string.txtSatinAl));

        backButton = findViewById(R.id.ivBannerSayfaButon1);
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new SatinAlBackListener(this));

        jetonList = findViewById(R.id.rvSyfSatinAlJetonList);
        dbHelper = new TokenManager(context);
        dialogHelper = new AlertHelper(context);

        selectedItems = new ArrayList<>();
        skuDetailsList =  new ArrayList<>();
        // Turned on only once views and helpers exist, so callbacks fired after this point may
        // show dialogs.
        showDialogs = true;

        // These defaults stay in place if a purchase result arrives without a preceding click; the
        // consume callback then works with id 0 and an empty product name.
        selectedId = 0;
        responseCode = 0;
        selectedSku = "";
        purchaseToken = "";


        // initialise billing client
        billingClient = BillingClient.newBuilder(this.context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // end of initialise billing client


        // Google Play'e bağlan
        billingClient.startConnection(new SatinAlPaymentListener(this));
        // end of  Google Play'e bağlan


    }


    /**
     *  Ekranda gösterilen ürün listesinde ögelere tıklandığında dönecek listener fonksiyonu
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            ReminderRecord item;
            SkuDetails skDetail;

            // position is the adapter position, so selectedItems must hold the displayed rows;
            // with an empty or shorter list get throws IndexOutOfBoundsException and no billing
            // flow starts.
            item =  selectedItems.get(position);
            selectedId = item.getReminderNo();
            selectedSku = item.getTitle();
            // getRepeatDays is used as an index, not as a day count; for example a value of 2
            // selects the third SkuDetails. It must be below the size of skuDetailsList, which
            // starts empty.
            skDetail = skuDetailsList.get(item.getRepeatDays());


            // initiate billing flow onCick of sku
            BillingFlowParams billingFlowParams;

            billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skDetail).build();
            // Only opens the Play purchase sheet; the outcome arrives later in onPurchasesUpdated,
            // whose consume step relies on selectedId and selectedSku set above.
            billingClient.launchBillingFlow(SayfaSatinAl.this, billingFlowParams);
            //end of initiate billing flow onCick of sku
        }
    };



    /**
     * Satın alınabilecek ürünlerin detaylarını sorgulama
     * stokItems - satın alınabilecek ürünlerin sku listesi
     */
    public static void querySkuDetails(SayfaSatinAl obj) {

        ArrayList<String> stokItems;
        PurchaseUpdateListener listener;
        SkuDetailsParams params;

        // Only these five ids are requested, all as one-time INAPP products.
        stokItems = new ArrayList<String>();
        stokItems.add("kanalizor_kayit_hakki_1");
        stokItems.add("kanalizor_kayit_hakki_2");
        stokItems.add("kanalizor_kayit_hakki_3");
        stokItems.add("kanalizor_kayit_hakki_4");
        stokItems.add("kanalizor_kayit_hakki_5");

        params = SkuDetailsParams.newBuilder()
                .setSkusList(stokItems)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        // The query is asynchronous and its result goes to PurchaseUpdateListener for this
        // activity, so no details are available when this method returns.
        listener = new PurchaseUpdateListener(obj);

        // query details asynchronously
        obj.billingClient.querySkuDetailsAsync(params,listener);

    }


    /**
     * Satın alma işlemleri iptal... ya da başarısız olduğunda döncek geri bildirimlere göre
     * (List<Purchase> list)     - Satın Alınan ögenin purchaseID - purchase token bilgilerini içe alıyor
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        String errText;

        try {
            // Kept in the field so the consume callback can record it; an OK code with a null list
            // falls through to the generic error branch.
            responseCode = billingResult.getResponseCode();

            // onPurchasesUpdated() response values
            if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                // Satın Alınan ögelerin listesi sorgulanıyor, her gezilen ÖGE için
                for (Purchase purchase1 : list) {
                    // satın alma token, ögenin durum yazılı gelir
                    handlePurchase(purchase1);
                }
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.

                logger.log("onPurchasesUpdated billingResult USER_CANCELED -> " + responseCode);
                logger.log("Uyarı !!\nSatın Alma işlemi\nbaşarısız veya iptal edildi...");

                // The cancel alert closes through PurchaseDismissListener, while the generic error
                // below uses PurchaseConfirmFinishListener; neither alert checks showDialogs.
                dialogHelper.createAlert(getString(R.string.uyrUyari),  getString(R.string.msjOdemeSistemiIptal), getString(R.string.swHata))
                        .setConfirmClickListener(new PurchaseDismissListener(this))
                        .show();

            } else {
                // Handle any other error codes
                // nedeni bilinmeyen hata

                logger.log("onPurchasesUpdated billingResult other Errors responseCode -> " + responseCode);

                errText = context.getResources().getString(R.string.uyrHataOlustu);
                dialogHelper.createAlert(getString(R.string.uyrUyari),  errText, getString(R.string.swHata))
                        .setConfirmClickListener(new PurchaseConfirmFinishListener(this))
                        .show();
            }
        } catch (Exception e) {
            // Any exception while building or showing the alerts is only printed, so the page
            // stays open without feedback.
            e.printStackTrace();
        }

    }


    /**
     * Satın Alınan ögenin tüketilmiş kılınması
     * (Purchase) purchase - Satın Alınan öge. Burada purchaseID - purchase token bilgilerini içeriyor
     */
    public final void handlePurchase(Purchase purchase) {
        // The token identifies the purchase to consume; consuming it lets the same one-time
        // product be bought again.
        String token;
        ConsumeParams consumeParams;

        // Identify the purchase. Burada Satın Alma ID - Token dönüyor
        token = purchase.getPurchaseToken();

        // Create a consume parameters
        consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .build();

        // begin of handle consumable items

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // The consume code must be OK and the purchase must be PURCHASED; a pending
                // purchase or a failed consume goes to the else branch, which only shows a waiting
                // notice.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    purchaseToken = outToken;

                    int kalanHak;

                    // 1. kayıt sayısı okunuyor, okunamazsa 0 kabul ediliyor
                    try {
                        // This count for selectedId gates the whole update: if it is 0, or reading
                        // throws and 0 is used, no record is inserted and no dialog is shown, only
                        // the logs below run.
                        kalanHak = dbHelper.countRecords(selectedId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        kalanHak = 0;
                    }

                    // 2. gerekiyor ise güncelleme işlemi, yapılıyor
                    if (kalanHak > 0) {

                        // Kullanıcıya ek kayıt hakkı verirken yapılacaklar
                        try {
                            // The loading dialog is always built but only shown while showDialogs
                            // is true.
                            Dialog progress = dialogHelper.showLoading(getString(R.string.msjBilgiGuncelleniyor));
                            if (showDialogs) {
                                progress.show();
                            }

                            SweetAlertDialog alert;

                            // The count is read a second time and decides between inserting with 1
                            // plus a success alert, or inserting with 0 plus a failure alert;
                            // since the outer check already saw a positive count, the second
                            // branch runs only if the count changes between the two reads.
                            if (dbHelper.countRecords(selectedId) > 0) {

                                String parmBildirimIcerik,parmBildirimTitle,parmBildirimIkon;

                                //2.1. tabloya yazılacak veri
                                parmBildirimIcerik = getString(R.string.txtSatinAl);
                                // On this path responseCode is normally BillingResponseCode.OK,
                                // whose value is 0, so the title text is "0"; the consumed token
                                // goes in the icon parameter, and the timestamp comes from
                                // getDateTimeOffset with zero offsets.
                                parmBildirimTitle = "" + responseCode;
                                parmBildirimIkon = purchaseToken;

                                // 2.2. onaylanan jeton tokena ekleniyor
                                dbHelper.insertRecord(2, selectedId, selectedSku, parmBildirimTitle, parmBildirimIkon, parmBildirimIcerik,1,1,logger.getDateTimeOffset(0,0,"en"));

                                alert = dialogHelper.createAlert(getString(R.string.uyrTebrikler),  getString(R.string.uyrGuncellemeBasarili), getString(R.string.swBilgi));
                            } else {
                                String parmBildirimIcerik,parmBildirimTitle,parmBildirimIkon;

                                //2.1. tabloya yazılacak veri
                                parmBildirimIcerik = getString(R.string.txtSatinAl);
                                parmBildirimTitle = "" + responseCode;
                                parmBildirimIkon = purchaseToken;


                                // Same row as in the success branch except that the seventh
                                // argument is 0.
                                dbHelper.insertRecord(2, selectedId, selectedSku, parmBildirimTitle, parmBildirimIkon, parmBildirimIcerik,0,1,logger.getDateTimeOffset(0,0,"en"));

                                alert = dialogHelper.createAlert(getString(R.string.uyrUzgunum),  getString(R.string.uyrGuncellemeBasarisiz), getString(R.string.swHata));
                            }

                            // The loading dialog is closed and the result alert shown only while
                            // showDialogs is true; if the user has already left, the row is still
                            // written but nothing is shown.
                            if (showDialogs) {
                                progress.dismiss();
                                alert.setConfirmClickListener(new PurchaseConfirmCloseListener(SayfaSatinAl.this))
                                        .show();
                            }
                        } catch (Exception e) {
                            // Hata olusursa boş geç
                            e.printStackTrace();
                        }
                    }

                    logger.log("onConsumeResponse billingResult -> " + billingResult.getResponseCode());
                    logger.log("onConsumeResponse getPurchaseState -> " + purchase.getPurchaseState());
                    // Only whether the token is null is logged, never the token itself.
                    logger.log("onConsumeResponse token -> " + (purchaseToken == null ? "null" : "<hidden>"));
                }
                else {
                    // ürün tüketilemedi ya da ödeme onay bekliyor
                    logger.log("onPurchasesUpdated purchase getPurchaseState -> " + purchase.getPurchaseState());

                    if (showDialogs) {
                        // Nothing is written to the database on this path, and the notice appears
                        // only while the page is still active.
                        dialogHelper.showAlert(getString(R.string.uyrDikkat), getString(R.string.msjOdemeSistemiOnayBekliyor), getString(R.string.swBilgi));
                    }
                }
            }
        };

        // Consumption is asynchronous; the listener above runs later, after handlePurchase has
        // returned.
        billingClient.consumeAsync(consumeParams, listener);
        //end of handle consumable items
    }


    @Override
    public void onDestroy() {
        // Cleared so consume callbacks that finish after destruction do not try to show dialogs on
        // a destroyed window.
        showDialogs = false;
        super.onDestroy();
    }


}
