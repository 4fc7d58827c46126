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

import app.evvanor.db.OtherPaymentDao;
import app.accounting.entry.DigerOdemeTahsilatEkleFragment;
import app.accounting.entry.OtherPaymentDetailFragment;
import app.ui.listeners.DigerOTDetayBackClick;
import app.ui.listeners.DigerOTDetayOpenSettingsClick;
import app.ui.listeners.OtherDebtDetailCloseListener;
import app.ui.listeners.OtherDebtDetailConfirmListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

/**
 * Detail screen for one other payment/collection record, identified by the "dotid" extra. It shows
 * a single fragment at a time in lytDigerOTDetayContent and tracks that fragment by currentTag.
 */
public class SayfaDigerOTDetay extends AppCompatActivity implements ResultListener {
    /** Bu sayfanın kontekst değeri */
    public final Context context = this;
    /** Diğer ödeme tahsilatlar ile ilgili veritabanı işlemlerini yürütecek sınıfı tutacak değişken */
    public OtherPaymentDao repository;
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
    /** Veritabanından okunacak diğer ödeme tahsilat nesnesinin kimlik değerini tutacak değişken */
    public int otId;

    /**
     * Startup order: the views and listeners are bound first, then the id is validated, then the
     * record is checked to exist. Only after both checks pass is the "genel" fragment opened, so
     * an invalid id leaves the content area empty behind the alert.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_diger_odeme_tahsilat_detay);
        //Sınıf veritabanı işlemleri yürütecek sınıfı tutan değişkene yeni nesne oluştur
        repository = new OtherPaymentDao(context);
        //Kullanıcıya bilgi verecek özel diyalog oluşturucuyu başlat
        dialogHelper = new AlertHelper(context);
        //Açık görünümü belirten değişkeni boş olarak ayarla
        currentTag = "";
        //Diğer ödeme tahsilat kimlik değerini tutan değişkeni 0 olarak ayarla
        otId = 0;
        //İçernin ekleneceği sayfa düzenini bul
        contentLayout = findViewById(R.id.lytDigerOTDetayContent);
        //Sayfa üst menüsündeki sayfa başlığı görünümünü bul
        titleView = findViewById(R.id.tvBannerSayfaBaslik);
        //Sayfa başlığı görünümünü görünür yap
        titleView.setVisibility(View.VISIBLE);
        //Diğer ödeme tahsilat başlığını ayarla
        titleView.setText(getString(R.string.txtDigerOdemeTahsilat));
        //Sayfa üst menüsündeki sayfa açıklama görünümünü bul
        descriptionView = findViewById(R.id.tvBannerSayfaAciklama);
        //Sayfa açıklama görünümünü görünür yap
        descriptionView.setVisibility(View.VISIBLE);
        //Diğer ödeme tahsilat sayfa açıklamasını ayarla
        descriptionView.setText(getString(R.string.txtDigerOdemeTahsilatAck));
        //Sayfa üst menüsündeki sol buton görünümünü bul
        backButton = findViewById(R.id.ivBannerSayfaButon1);
        //Sol buton görünümünü görünür yap
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        //Sol butona dokunulduğu zaman açılacak işlemleri belirle
        backButton.setOnClickListener(new DigerOTDetayBackClick(this));
        //Sayfa üst menüsündeki ayarlar butonu görünümünü bul
        settingsButton = findViewById(R.id.ivBannerSayfaButon4);
        //Sağ buton görünümünü görünür yap
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        //Ayarlar butonuna dokunulduğu zaman açılacak işlemleri belirle
        settingsButton.setOnClickListener(new DigerOTDetayOpenSettingsClick(this));
        // A missing "dotid" extra yields the default 0. Any id of zero or below is treated as
        // unusable.
        try {
            //Diğer ödeme tahsilat kimlik değeri alınıyor
            otId = getIntent().getIntExtra("dotid",0);
            if(otId <= 0){
                //Diğer ödeme tahsilat kimlik değeri alınamamış, kullanıcıya uyarı ver
                SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),"uyari");
                //Uyarı onaylandığında yapılacak işlemi belirle
                sweetAlertDialog.show();
                // The listener is attached after show(), so it applies to the dialog that is
                // already on screen. This is the close path taken when the id could not be read.
                sweetAlertDialog.setConfirmClickListener(new OtherDebtDetailCloseListener(this,sweetAlertDialog));
                // Returning here stops before the database lookup, so the repository is never
                // queried with id 0.
                return;
            }
        }catch (Exception ex){
            // If reading the intent throws, otId stays 0 and execution continues to the database
            // check, which then runs with id 0.
            ex.printStackTrace();
        }
        //Diğer ödeme işlemi veritabanından okunuyor
        if(repository.listPayments(otId,0).size() <= 0){
            //Diğer ödeme tahsilat kaydı bulunamamış, kullanıcıya uyarı ver
            SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),"uyari");
            //Uyarı onaylandığında yapılacak işlemi belirle
            sweetAlertDialog.show();
            // A different listener from the missing-id case is used here, because the id was valid
            // but no matching record was found.
            sweetAlertDialog.setConfirmClickListener(new OtherDebtDetailConfirmListener(this,sweetAlertDialog));
            return;
        }
        //Diğer ödeme işleminin bilgilerinin görüntüleneceği fragmenti aç
        HashMap<String,String> parameters = new HashMap<>();
        // The fragment receives the id as a string inside the parameter map, so the receiving side
        // must parse it back to an integer.
        parameters.put("dotid","" + otId);
        // "bilgi" selects the read-only information mode of the detail fragment. The same pair of
        // keys is built again in onResult and onBackPressed, and all three places must stay in
        // sync.
        parameters.put("islem","bilgi"); //İşlemin nasıl olacağı belirleniyor (ÖNEMLİ)
        if(savedInstanceState != null){
            //Sayfa yeniden oluşturulduysa geri yüklenen fragmentleri kaldır
            fragmentManager = getSupportFragmentManager();
            removeFragment("genel");
            removeFragment("duzenle");
        }
        showFragment("genel",parameters);
    }

    /**
     * Routes result tags sent back from child fragments. Tags "islemDrmGnc" and "islemYaz" both
     * reopen the detail view with the incoming parameters. An unrecognised tag rebuilds the
     * parameters from otId instead.
     */
    @Override
    public void onResult(String tag, HashMap<String, String> parameters) {
        if(TextUtils.isEmpty(tag)){
            //Tanılayıcı boşsa işlemi sonlandır
            return;
        }
        // switch on a String would throw on null, but an empty or null tag has already returned
        // above.
        switch (tag){
            case "islemDuzenle":
                //Diğer işlemi düzenle
                showFragment("duzenle",parameters);
                break;
            case "islemDrmGnc":
                //Diğer işlemlerin bilgilerini göster
                showFragment("genel",parameters);
                break;
            case "islemYaz":
                //Diğer işlemlerin bilgilerini göster
                showFragment("genel",parameters);
                break;
            case "kapat":
                finish();
                break;
            default:
                // If no valid id was ever loaded, there is nothing to show, so an unknown tag is
                // ignored.
                if(otId <= 0){
                    return;
                }
                //Diğer işlemin bilgilerini göster
                parameters = new HashMap<>();
                parameters.put("dotid","" + otId);
                parameters.put("islem","bilgi"); //İşlemin nasıl olacağı belirleniyor (ÖNEMLİ)
                showFragment("genel",parameters);
                break;
        }
    }

    /**
     * Back from the detail view, or before any fragment was shown, leaves the screen. Back from
     * any other view returns to the detail view in "bilgi" mode.
     */
    @Override
    public void onBackPressed() {
        //İşlem kartı sayfasında geri tuşuna basıldı, genel fragmenti göster
        if(currentTag.equals("") || currentTag.equals("genel")){
            //İşlemi sonlandır
            super.onBackPressed();
        }else{
            HashMap<String,String> parameters = new HashMap<>();
            parameters.put("dotid","" + otId);
            parameters.put("islem","bilgi"); //İşlemin nasıl olacağı belirleniyor (ÖNEMLİ)
            showFragment("genel",parameters);
        }
    }

    /**
     * Replaces whatever fragment is open with the one named by tag, where an empty or null tag
     * means "genel". Any tag other than "genel" or "duzenle" removes the current fragment but adds
     * nothing, while currentTag keeps its old value.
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
            // A fresh transaction is created here because removeFragment has already committed its
            // own transaction.
            fragmentTransaction = fragmentManager.beginTransaction();
            //Etikete göre fragmenti oluştur
            switch (tag){
                case "genel":
                    // Fields are set on the fragment after c() commits. Commits are asynchronous
                    // in the fragment library, so these values are expected to be in place before
                    // the fragment reads them during its lifecycle.
                    OtherPaymentDetailFragment detailFragment = new OtherPaymentDetailFragment();
                    //Fragmentin eklenmesini yönet
                    if(fragmentTransaction.isEmpty()){
                        //Fragmenti ekle
                        fragmentTransaction.add(R.id.lytDigerOTDetayContent,detailFragment,tag);
                    }else{
                        //Fragmenti yerleştir
                        fragmentTransaction.add(R.id.lytDigerOTDetayContent,detailFragment,tag);
                    }
                    //Fragment değişikliklerini uygula ve güncelle
                    fragmentTransaction.commit();
                    //Açık fragmentin etiketini kaydet
                    currentTag = tag;
                    //Fragmente gerekli değerleri aktar
                    detailFragment.context = context;
                    // The same map instance is passed on, not a copy, so later changes the caller
                    // makes to it are visible to the fragment.
                    detailFragment.requestParams = parameters;
                    detailFragment.viewReady = true;
                    break;
                case "duzenle":
                    DigerOdemeTahsilatEkleFragment ekleFragment = new DigerOdemeTahsilatEkleFragment();
                    //Fragmentin eklenmesini yönet
                    if(fragmentTransaction.isEmpty()){
                        //Fragmenti ekle
                        fragmentTransaction.add(R.id.lytDigerOTDetayContent,ekleFragment,tag);
                    }else{
                        //Fragmenti yerleştir
                        fragmentTransaction.add(R.id.lytDigerOTDetayContent,ekleFragment,tag);
                    }
                    //Fragment değişikliklerini uygula ve güncelle
                    fragmentTransaction.commit();
                    //Açık fragmentin etiketini kaydet
                    currentTag = tag;
                    //Fragmente gerekli değerleri aktar
                    ekleFragment.context = context;
                    ekleFragment.params = parameters;
                    ekleFragment.ready = true;
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Removes the fragment registered under tag, if one exists. An empty tag, an unknown tag, or a
     * fragment that is not found commits nothing.
     */
    public final void removeFragment(String tag){
        if(TextUtils.isEmpty(tag)){
            return;
        }
        try{
            // Each tag is cast to its own fragment class. If the tag were reused for a different
            // class, the cast would throw, and that exception would be caught and only logged.
            switch (tag) {
                case "genel":
                    //Detay fragmentini bul
                    OtherPaymentDetailFragment detailFragment = (OtherPaymentDetailFragment) fragmentManager.findFragmentByTag(tag);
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
                    DigerOdemeTahsilatEkleFragment ekleFragment = (DigerOdemeTahsilatEkleFragment) fragmentManager.findFragmentByTag(tag);
                    //Yeni fragment işlemi başlat
                    fragmentTransaction = fragmentManager.beginTransaction();
                    //Fragment bulunamadıysa çık
                    if (ekleFragment == null) {
                        return;
                    }
                    //Fragment kaldır
                    fragmentTransaction.remove(ekleFragment);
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
