/*
 * Turns the billing library's product details answer into the purchase screen's list of buyable
 * token packs. When the response code is 0, it empties the screen's selectedItems and
 * skuDetailsList and copies every returned entry into skuDetailsList. It then maps each recognized
 * product id to a token count stored in a ReminderRecord. Those records are bound to the jetonList
 * RecyclerView through a RegistrationRightAdapter, which reports clicks to the screen's
 * itemClickListener.
 */
package app.ui.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSatinAl;

import java.util.List;

import app.data.reminder.ReminderRecord;
import app.ui.adapter.RegistrationRightAdapter;

public class PurchaseUpdateListener implements com.android.billingclient.api.SkuDetailsResponseListener {
    public final SayfaSatinAl screen;

    public PurchaseUpdateListener(SayfaSatinAl screen) {
        this.screen = screen;
    }

    @Override
    public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult result, List<com.android.billingclient.api.SkuDetails> purchases) {
        // Any other response code leaves both lists and the shown adapter as they were.
        if (result.getResponseCode() == 0) {
            if(screen.selectedItems.size() > 0){
                //Sayfa her yenilendiğinde listeye öncekiler eklenmiş oluyor, o yüzden öncekileri temizleyelim.
                screen.selectedItems.clear();
            }
            if(screen.skuDetailsList.size() > 0){
                //Satın alma tavsiyeleri
                screen.skuDetailsList.clear();
            }
            // skuDetailsList gets every entry, including unrecognized ids, and starts out empty,
            // so its indexes match those of purchases. repeatDays below stores that shared index
            // i.
            screen.skuDetailsList.addAll(purchases);
            for(int i = 0; i < purchases.size(); i++){
                ReminderRecord reminder = new ReminderRecord();
                int jetonSayisi = 0;
                // Maps a product id to a token count, for example kanalizor_kayit_hakki_3 gives
                // 1500. Any other id leaves jetonSayisi at 0, so no row is added for it.
                switch(purchases.get(i).getSku()){
                    case "kanalizor_kayit_hakki_1":
                        jetonSayisi = 250;
                        break;
                    case "kanalizor_kayit_hakki_2":
                        jetonSayisi = 500;
                        break;
                    case "kanalizor_kayit_hakki_3":
                        jetonSayisi = 1500;
                        break;
                    case "kanalizor_kayit_hakki_4":
                        jetonSayisi = 4000;
                        break;
                    case "kanalizor_kayit_hakki_5":
                        jetonSayisi = 10000;
                        break;
                }
                //Tanınmayan ürünler listeye eklenmez
                if (jetonSayisi > 0) {
                    // The ReminderRecord fields are reused as a display row: reminderNo holds the
                    // token count, title the product id, repeatDays the position in purchases and
                    // skuDetailsList, and message the price string from the billing library.
                    reminder.reminderNo = jetonSayisi;
                    reminder.title = purchases.get(i).getSku();
                    reminder.repeatDays = i;
                    reminder.message = purchases.get(i).getPrice();
                    screen.selectedItems.add(reminder);
                }
                // This check sits inside the loop, so once one item has been added, a new adapter
                // and layout manager are set on every later iteration. If no id is recognized,
                // jetonList keeps the adapter it already had.
                if (screen.selectedItems.size() > 0) {
                    screen.dataStore = new RegistrationRightAdapter(screen.context, screen.selectedItems, screen.itemClickListener);
                    screen.jetonList.setLayoutManager(new LinearLayoutManager(screen.context));
                    screen.jetonList.setAdapter(screen.dataStore);
                }
            }
        }
    }
}
