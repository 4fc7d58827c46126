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

import app.evvanor.db.RecurringPaymentDao;
import app.recurring.entry.RecurringDetailFragment;
import app.recurring.entry.RecurringEntryFragment;
import app.ui.listeners.DuzenliOTDetailBackListener;
import app.ui.listeners.DuzenliOTDetailCloseListener;
import app.ui.listeners.DuzenliOTDetailConfirmListener;
import app.ui.listeners.DuzenliOTDetailSettingsListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

/**
 * Detail screen for one recurring payment/collection record, identified by the "dozid" extra. It
 * follows the same single-fragment pattern as the other detail screens, tracked by currentTag.
 */
public class SayfaDuzenliOTDetay extends AppCompatActivity implements ResultListener {
    /** Bu sayfanın kontekst değeri */
    public Context context = this;
    /** Düzenli ödeme tahsilatlar ile ilgili veritabanı işlemlerini yürütecek sınıfı tutacak değişken */
    public RecurringPaymentDao repository;
    /** Sayfa üzerinde açılıp kapanıp, gösterilecek görünümleri yönetmek için zorunlu olan FragmentManager değişkeni */
    public FragmentManager fragmentManager;
    /** Sayfa üzerinde açılıp kapanıp, gösterilecek görünümleri yönetmek için zorunlu olan FragmentTransaction değişkeni */
    public FragmentTransaction fragmentTransaction;
    /** Sayfa üzerinde açılıp kapanan görünümlerin hangisinin açık olduğunu belirtmek için tutulacak değişken */
    public String currentTag;
    /** İçeriğin ekleneceği sayfa düzen değişkeni */
    public LinearLayout contentLayout;
    /** Sayfa üst menüsündeki sayfa başlığı yazısını belirlemek için tutulacak değişken */
    public TextView titleView;
    /** Sayfa üst menüsündeki sayfa açıklama yazısını belirlemek için tutulacak değişken */
    public TextView descriptionView;
    /** Sayfa üst menüsündeki sol buton görünümünü tutacak değişken */
    public ImageView backButton;
    /** Sayfa üst menüsündeki ayarlar butonu görünümünü tutacak değişken */
    public ImageView settingsButton;
    /** Kullanıcıya bilgi vermek amacıyla açılacak dialog oluşturucusunu tutacak değişken */
    public AlertHelper dialogHelper;
    /** Veritabanından okunacak düzenli ödeme tahsilat nesnesinin kimlik değerini tutacak değişken */
    public int dozId;

    /**
     * The id is validated and the record is checked to exist before any fragment is opened. If
     * either check fails, only the alert is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_duzenli_odeme_tahsilat_detay);
        //Sınıf veritabanı işlemleri yürütecek sınıfı tutan değişkene yeni nesne oluştur
        repository = new RecurringPaymentDao(context);
        //Kullanıcıya bilgi verecek özel diyalog oluşturucuyu başlat
        dialogHelper = new AlertHelper(context);
        //Açık görünümü belirten değişkeni boş olarak ayarla
        currentTag = "";
        //Sistemin geri yüklediği fragmentleri kaldır, sayfa fragmentleri yeniden açacak
        fragmentManager = getSupportFragmentManager();
        if(savedInstanceState != null){
            removeFragment("genel");
            removeFragment("duzenle");
            fragmentManager.executePendingTransactions();
        }
        //Düzenli ödeme tahsilat kimlik değerini tutan değişkeni 0 olarak ayarla
        dozId = 0;
        //İçernin ekleneceği sayfa düzenini bul
        contentLayout = findViewById(R.id.lytDuzenliOTDetayContent);
        //Sayfa üst menüsündeki sayfa başlığı görünümünü bul
        titleView = findViewById(R.id.tvBannerSayfaBaslik);
        //Sayfa başlığı görünümünü görünür yap
        titleView.setVisibility(View.VISIBLE);
        //Düzenli ödeme tahsilat başlığını ayarla
        titleView.setText(getString(R.string.txtDuzenliOdemeTahsilat));
        //Sayfa üst menüsündeki sayfa açıklama görünümünü bul
        descriptionView = findViewById(R.id.tvBannerSayfaAciklama);
        //Sayfa açıklama görünümünü görünür yap
        descriptionView.setVisibility(View.VISIBLE);
        //Düzenli ödeme tahsilat sayfa açıklamasını ayarla
        descriptionView.setText(getString(R.string.txtDuzenliOdemeTahsilatAck));
        //Sayfa üst menüsündeki sol buton görünümünü bul
        backButton = findViewById(R.id.ivBannerSayfaButon1);
        //Sol buton görünümünü görünür yap
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        //Sol butona dokunulduğu zaman açılacak işlemleri belirle
        backButton.setOnClickListener(new DuzenliOTDetailBackListener(this));
        //Sayfa üst menüsündeki ayarlar butonu görünümünü bul
        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        //Sağ buton görünümünü görünür yap
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        //Ayarlar butonuna dokunulduğu zaman açılacak işlemleri belirle
        settingsButton.setOnClickListener(new DuzenliOTDetailSettingsListener(this));
        try {
            //Düzenli ödeme tahsilat kimlik değeri alınıyor
            dozId = getIntent().getIntExtra("dozid",0);
            // A missing "dozid" extra gives 0, and zero or below counts as invalid.
            if(dozId <= 0){
                //Düzenli ödeme tahsilat kimlik değeri alınamamış, kullanıcıya uyarı ver
                SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),"uyari");
                //Uyarı onaylandığında yapılacak işlemi belirle
                sweetAlertDialog.show();
                // This close listener is attached after show() and handles the case where the id
                // could not be read.
                sweetAlertDialog.setConfirmClickListener(new DuzenliOTDetailCloseListener(this,sweetAlertDialog));
                return;
            }
        }catch (Exception ex){
            // If reading the intent throws, dozId stays 0 and the database check below still runs.
            ex.printStackTrace();
        }
        //Düzenli ödeme işlemi veritabanından okunuyor
        if(repository.getPayments(0,dozId).size() <= 0){
            //Düzenli ödeme kaydı bulunamamış, kullanıcıya uyarı ver
            SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),"uyari");
            //Uyarı onaylandığında yapılacak işlemi belirle
            sweetAlertDialog.show();
            // This is a different listener from the invalid-id path, because here the id was valid
            // but no record was found.
            sweetAlertDialog.setConfirmClickListener(new DuzenliOTDetailConfirmListener(this,sweetAlertDialog));
            return;
        }
        //Düzenli ödeme işleminin bilgilerinin görüntüleneceği fragmenti aç
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("dozid","" + dozId);
        // "bilgi" selects read-only information mode. The same two-key map is rebuilt in onResult
        // and onBackPressed.
        parameters.put("islem","bilgi"); //İşlemin nasıl olacağı belirleniyor (ÖNEMLİ)
        showFragment("genel",parameters);
    }

    /**
     * Result routing. "islemDrmGnc" reopens the detail view with the incoming map, and "kapat"
     * ends the activity. Unknown tags rebuild the map from dozId and show the detail view.
     */
    @Override
    public void onResult(String tag, HashMap<String, String> parameters) {
        if(TextUtils.isEmpty(tag)){
            //Tanılayıcı boşsa işlemi sonlandır
            return;
        }
        switch (tag){
            case "islemDuzenle":
                //İşlemi düzenle
                showFragment("duzenle",parameters);
                break;
            case "islemDrmGnc":
                //İşlemlerin bilgilerini göster
                showFragment("genel",parameters);
                break;
            case "kapat":
                finish();
                break;
            default:
                // Without a loaded id there is no record to show, so the result is ignored.
                if(dozId <= 0){
                    return;
                }
                //İşlemlerin bilgilerini göster
                parameters = new HashMap<>();
                parameters.put("dozid","" + dozId);
                parameters.put("islem","bilgi"); //İşlemin nasıl olacağı belirleniyor (ÖNEMLİ)
                showFragment("genel",parameters);
                break;
        }
    }

    /**
     * Back from the detail view exits the screen. Back from the edit view returns to the detail
     * view in "bilgi" mode.
     */
    @Override
    public void onBackPressed() {
        //İşlem kartı sayfasında geri tuşuna basıldı, genel fragmenti göster
        if(currentTag.equals("") || currentTag.equals("genel")){
            //İşlemi sonlandır
            super.onBackPressed();
        }else{
            HashMap<String,String> parameters = new HashMap<>();
            parameters.put("dozid","" + dozId);
            parameters.put("islem","bilgi"); //İşlemin nasıl olacağı belirleniyor (ÖNEMLİ)
            showFragment("genel",parameters);
        }
    }

    /**
     * Removes the current fragment, then adds the one for tag, where an empty tag means "genel".
     * Other unknown tags leave the content area empty and do not change currentTag.
     */
    public final void showFragment(String tag,HashMap<String,String> parameters){
        try{
            //Açık olan fragmenti kapat (kaldır)
            removeFragment(currentTag);
            //Etiket boşsa genel fragmenti aç
            if(TextUtils.isEmpty(tag)){
                tag = "genel";
            }
            //Fragment yöneticisini al ve yeni fragment işlemi başlat
            fragmentManager = getSupportFragmentManager();
            // A new transaction is needed because the one in removeFragment has already been
            // committed.
            fragmentTransaction = fragmentManager.beginTransaction();
            //Etikete göre fragmenti oluştur
            switch (tag){
                case "genel":
                    RecurringDetailFragment detailFragment = new RecurringDetailFragment();
                    //Fragmentin eklenmesini yönet
                    if(fragmentTransaction.isEmpty()){
                        //Fragmenti ekle
                        fragmentTransaction.add(R.id.lytDuzenliOTDetayContent,detailFragment,tag);
                    }else{
                        //Fragmenti yerleştir
                        fragmentTransaction.add(R.id.lytDuzenliOTDetayContent,detailFragment,tag);
                    }
                    //Fragment değişikliklerini uygula ve güncelle
                    fragmentTransaction.commit();
                    //Açık fragmentin etiketini kaydet
                    currentTag = tag;
                    //Fragmente gerekli değerleri aktar
                    detailFragment.context = context;
                    // Fields are assigned after c(). Because the commit is asynchronous, they are
                    // expected to be set before the fragment's lifecycle reads them.
                    detailFragment.arguments = parameters;
                    detailFragment.isLoaded = true;
                    break;
                case "duzenle":
                    RecurringEntryFragment enterFragment = new RecurringEntryFragment();
                    //Fragmentin eklenmesini yönet
                    if(fragmentTransaction.isEmpty()){
                        //Fragmenti ekle
                        fragmentTransaction.add(R.id.lytDuzenliOTDetayContent,enterFragment,tag);
                    }else{
                        //Fragmenti yerleştir
                        fragmentTransaction.add(R.id.lytDuzenliOTDetayContent,enterFragment,tag);
                    }
                    //Fragment değişikliklerini uygula ve güncelle
                    fragmentTransaction.commit();
                    //Açık fragmentin etiketini kaydet
                    currentTag = tag;
                    //Fragmente gerekli değerleri aktar
                    enterFragment.context = context;
                    enterFragment.params = parameters;
                    enterFragment.initialized = true;
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the open fragment by tag and removes it. Nothing is committed for an empty tag, an
     * unknown tag, or a fragment that is not found.
     */
    public final void removeFragment(String tag){
        if(TextUtils.isEmpty(tag)){
            return;
        }
        try{
            // Each tag maps to one fragment class. A mismatch makes the cast throw, and that
            // exception is only logged.
            switch (tag) {
                case "genel":
                    //Detay fragmentini bul
                    RecurringDetailFragment detailFragment = (RecurringDetailFragment) fragmentManager.findFragmentByTag(tag);
                    //Yeni fragment işlemi başlat
                    fragmentTransaction = fragmentManager.beginTransaction();
                    //Fragment bulunamadıysa çık
                    if (detailFragment == null) {
                        return;
                    }
                    //Fragment kaldır
                    fragmentTransaction.remove(detailFragment);
                    break;
                case "duzenle":
                    //Düzenleme fragmentini bul
                    RecurringEntryFragment enterFragment = (RecurringEntryFragment) fragmentManager.findFragmentByTag(tag);
                    //Yeni fragment işlemi başlat
                    fragmentTransaction = fragmentManager.beginTransaction();
                    //Fragment bulunamadıysa çık
                    if (enterFragment == null) {
                        return;
                    }
                    //Fragment kaldır
                    fragmentTransaction.remove(enterFragment);
                    break;
                default:
                    return;
            }
            //Fragment değişikliklerini uygula ve günceller
            fragmentTransaction.commit();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
