/*
 * Tests buying tokens and the rewarded-ad reward, both reached from the settings' token page.
 * Before each test the total of 200 and used count of 0 are written both as setting rows and as
 * preferences, so TokenManager reports 200 remaining. The Store subclass of BillingClient is put
 * into page.billingClient after the machine's own billing fails. It connects at once, lists every
 * requested SKU, and inside launchBillingFlow hands the page a purchase in the chosen state, then
 * consumes it. Purchases are kayitHakki rows with hakTur 2; the ad reward shows up as hakTur 1.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.ui.listeners.SatinAlPaymentListener;

/**
 * Buying tokens (SayfaSatinAl) and the rewarded ad (SayfaReklam), both opened from the token page
 * of the settings. The Play store is not on this machine: billing answers that it is unavailable
 * and nothing is paid. Only the test's own store below hands the page a consumed purchase. The ad
 * network's stand-in finds no ad, unless the test itself fills the next load.
 */
@RunWith(RobolectricTestRunner.class)
public class SayfaSatinAlTest {

    private Context context;

    @Before
    public void seedTokensAsSetupDoes() {
        context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore();
        // The counts go into the setting table and the preferences alike, with matching values.
        new AyarDao(context).insertSetting("kayit_hakki_toplam", "200");
        new AyarDao(context).insertSetting("kayit_hakki_kullanilan", "0");
        prefs.writeInt(context, context.getString(R.string.shKayitSayisiToplam), 200);
        prefs.writeInt(context, context.getString(R.string.shKayitSayisiKullanilan), 0);
    }

    /** Settings → "Kayıt Hakkı (Jeton)" → the given button of the token page: the page it opens. */
    private Activity openFromTokenPage(int button) {
        // Walks the real navigation: settings, then the token menu row, then the given button, and
        // opens whichever activity that button started.
        Activity settings = Robolectric.buildActivity(SayfaAyarlar.class).setup().get();
        Screen.wait(1000);
        assertTrue(Screen.clickRow(settings.getWindow().getDecorView(), context.getString(R.string.menuAyarKayitHakkiJeton)));
        Screen.wait(1000);
        settings.findViewById(button).performClick();
        return Screen.open(shadowOf(settings).getNextStartedActivity());
    }

    private String dialogText() {
        // Returns "" when no dialog is up, so assertion messages stay readable.
        return Screen.dialog() == null ? "" : Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
    }

    private int purchaseRows() {
        // Only rows of type 2, the purchases, are counted; the ad reward of type 1 is not.
        try (Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM kayitHakki WHERE hakTur = 2", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void withoutTheStoreThePageSaysSoAndNothingIsPaid() {
        SayfaSatinAl page = (SayfaSatinAl) openFromTokenPage(R.id.btnFrgAyarJetonAl);
        Screen.wait(2000);

        // With billing unavailable the page reports the payment system problem, and confirming
        // closes it with nothing recorded.
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.msjOdemeSistemiHesapYanlis)));
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
        assertTrue(page.isFinishing());
        assertEquals(0, purchaseRows());
        // The remaining count stays at the seeded 200.
        assertEquals(200, new TokenManager(context).getRemainingRecords());
    }

    @Test
    public void aPickedPackPaidAndConsumedAddsItsTokens() {
        SayfaSatinAl page = (SayfaSatinAl) openFromTokenPage(R.id.btnFrgAyarJetonAl);
        Screen.wait(2000);
        Screen.dialog().dismiss(); // the machine's own billing is unavailable; the test's store takes over
        Store store = new Store(page, Purchase.PurchaseState.PURCHASED);
        // The field is replaced before connecting, so every later billing call goes to the test's
        // store.
        page.billingClient = store;
        // Starting the connection makes the listener query the packs, which fills jetonList
        // synchronously through Store.querySkuDetailsAsync.
        store.startConnection(new SatinAlPaymentListener(page));
        Screen.wait(1000);

        assertTrue(Screen.texts(page).toString().contains(context.getString(R.string.txtKayitHakkiAdet, "10000")));
        // Clicking the 500 pack calls launchBillingFlow, which pays and reports the purchase
        // before returning.
        assertTrue(Screen.clickRow(page.jetonList, context.getString(R.string.txtKayitHakkiAdet, "500")));
        Screen.wait(2000);

        // The 500 pack is sold under this SKU; its last character "2" becomes the token "jeton-2".
        assertEquals("kanalizor_kayit_hakki_2", store.launched.getSku());
        try (Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery(
                "SELECT hakMiktar, hakSku, hakToken, hakDurumKayit FROM kayitHakki WHERE hakTur = 2", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(500, c.getInt(0));
            assertEquals("kanalizor_kayit_hakki_2", c.getString(1));
            assertEquals("jeton-2", c.getString(2));
            // The purchase row is marked 1 once the store's consume answer arrives.
            assertEquals(1, c.getInt(3));
        }
        // 200 seeded plus 500 bought.
        assertEquals(700, new TokenManager(context).getRemainingRecords());
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.uyrGuncellemeBasarili)));
    }

    @Test
    public void aCancelledOrPendingPurchaseGrantsNothing() {
        SayfaSatinAl page = (SayfaSatinAl) openFromTokenPage(R.id.btnFrgAyarJetonAl);
        Screen.wait(2000);
        Screen.dialog().dismiss();
        // A cancel result with no purchase list, delivered directly as billing would.
        page.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        Screen.wait(1000);
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.msjOdemeSistemiIptal)));
        Screen.dialog().dismiss();

        // The PENDING store makes its purchase JSON carry state 4 instead of 1.
        Store store = new Store(page, Purchase.PurchaseState.PENDING);
        page.billingClient = store;
        store.startConnection(new SatinAlPaymentListener(page));
        Screen.wait(1000);
        assertTrue(Screen.clickRow(page.jetonList, context.getString(R.string.txtKayitHakkiAdet, "250")));
        Screen.wait(2000);

        // A pending purchase shows the awaiting-approval message and records nothing.
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.msjOdemeSistemiOnayBekliyor)));
        assertEquals(0, purchaseRows());
        assertEquals(200, new TokenManager(context).getRemainingRecords());
    }

    @Test
    public void theRewardedAdPageRetriesOffersRetryAndCloseAndCreditsADeliveredAdsReward() {
        SayfaReklam page = (SayfaReklam) openFromTokenPage(R.id.btnFrgAyarJetonIzle);
        Screen.wait(1000);
        // By the time the not-found dialog shows, the automatic retries have run up to
        // RETRY_LIMIT.
        assertEquals(SayfaReklam.RETRY_LIMIT, page.retryCount);
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.msjReklamBulunamadi)));

        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick(); // Tekrar Dene
        Screen.wait(1000);
        // A manual retry runs the retries again and ends at the same limit and dialog.
        assertEquals(SayfaReklam.RETRY_LIMIT, page.retryCount);
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.msjReklamBulunamadi)));

        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick(); // Kapat
        Screen.wait(1000);
        assertTrue(page.isFinishing());
        // Closing without an ad leaves the reward table empty; an empty query result reads as "".
        assertEquals("", Screen.query("SELECT hakTur, hakMiktar FROM kayitHakki"));
        assertEquals(200, new TokenManager(context).getRemainingRecords());

        // The next ad load succeeds and pays 5 of type "jeton".
        RewardedAd.fillNextLoad(new RewardItem() {
            @Override public int getAmount() { return 5; }
            @Override public String getType() { return "jeton"; }
        });
        openFromTokenPage(R.id.btnFrgAyarJetonIzle);
        Screen.wait(1000);
        // Opening the page again credits the reward as one row, type 1 with amount 5, raising the
        // remaining count to 205.
        assertEquals("1|5;", Screen.query("SELECT hakTur, hakMiktar FROM kayitHakki"));
        assertEquals(205, new TokenManager(context).getRemainingRecords());
    }

    /** The test's own store: lists the five packs, and pays and consumes the one launched. */
    private static class Store extends BillingClient {
        private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        private final SayfaSatinAl page;
        /**
         * A Purchase.PurchaseState value: PENDING yields a pending purchase, anything else a
         * purchased one.
         */
        private final int state;
        /**
         * The SKU of the most recent launchBillingFlow; null until a pack is clicked.
         */
        SkuDetails launched;

        Store(SayfaSatinAl page, int state) {
            this.page = page;
            this.state = state;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Reports setup finished synchronously, so the pack query follows inside the same
            // call.
            listener.onBillingSetupFinished(OK);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> list = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    // Each requested SKU becomes one in-app item whose price is "₺" followed by
                    // the SKU's length.
                    list.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"₺" + sku.length() + "\"}"));
                }
            } catch (org.json.JSONException e) {
                // A malformed item is turned into an unchecked failure so the test stops at once.
                throw new IllegalStateException(e);
            }
            listener.onSkuDetailsResponse(OK, list);
        }

        @Override
        public BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) {
            launched = params.zzj().get(0); // billing 4.0.0's (minified) getter of the flow's SkuDetails
            try {
                // Builds the purchase from the launched SKU: "kanalizor_kayit_hakki_2" gives token
                // "jeton-2", with state 4 when pending and 1 otherwise.
                String json = "{\"productId\":\"" + launched.getSku() + "\",\"purchaseToken\":\"jeton-" + launched.getSku().substring(launched.getSku().length() - 1)
                        + "\",\"purchaseState\":" + (state == Purchase.PurchaseState.PENDING ? 4 : 1) + "}";
                // The page receives the purchase before launchBillingFlow returns, just as the
                // billing callback would deliver it.
                page.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(json, "")));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            return OK;
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            // Consumption always succeeds and echoes the purchase's own token back to the page.
            listener.onConsumeResponse(OK, params.getPurchaseToken());
        }

        @Override public int getConnectionState() { return 2; }
        @Override public BillingResult isFeatureSupported(String feature) { return OK; }
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return null; }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(android.app.Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { }
        /**
         * Always ready, so the page never waits to reconnect.
         */
        @Override public boolean isReady() { return true; }
    }
}
