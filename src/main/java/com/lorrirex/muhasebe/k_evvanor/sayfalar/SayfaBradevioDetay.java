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

import app.bradevio.fragment.SavingsDetailFragment;
import app.bradevio.fragment.BradevioDetayFragment;
import app.bradevio.fragment.BradevioEditFragment;
import app.ui.listeners.BradevioDetayBackClick;
import app.ui.listeners.BradevioDetayOpenSettingsClick;
import app.ui.listeners.BradevioDetayConfirmDialogClick;
import app.ui.listeners.BradevioDetayDismissDialogClick;
import app.evvanor.db.BradevioRepository;
import app.ui.dialogs.AlertHelper;
import app.ui.callbacks.ResultListener;
import app.data.payment.PaymentRecord;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bu sayfa bir birikime ait işlemleri göstermek ve işlem eklemek için kullanılır
 */

public class SayfaBradevioDetay extends AppCompatActivity implements ResultListener
{
    /*Buton ikona ait tanımlamalar*/
    public ImageView backButton,settingsButton;

    /*ekran başlık ve açıklamaya ait tanımlamalar*/
    public TextView titleView,descriptionView;

    /*sayfa bağlamı*/
    public Context context;

    /*mesaj gösterme nesneleri*/
    public AlertHelper dialogHelper;

    /*bradevio işlemleri ile ilgili nesneler*/
    public BradevioRepository bradevioHelper;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public String currentPage;
    public int bradevioId;
    public String accountName;

    /*Buton ve fragmentların yerleştirileceği layout nesneleri*/
    public LinearLayout contentLayout;


    /**
     * The context field is the activity itself, used by the database and dialog helpers created in
     * onCreate.
     */
    public SayfaBradevioDetay()
    {
        context=this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_bradevio_detay);

        /*yeniden oluşturulan sayfada sistemin geri yüklediği fragmentlar kaldırılır*/
        if(savedInstanceState!=null)
        {
            fragmentManager=getSupportFragmentManager();
            removePage("ekle");
            removePage("islemEkle");
            removePage("genel");
        }

        /*sınıf tanımlamaları*/
        bradevioHelper = new BradevioRepository(context);
        dialogHelper=new AlertHelper(context);
        // These start empty or zero so that onBackPressed and removePage have values to work with
        // even when onCreate returns early.
        currentPage="";
        accountName="";
        bradevioId=0;

        /*ekranda gezinme ile ilgili layout tanımlamaları yapılıyor*/
        contentLayout=findViewById(R.id.lytBradevioDetayContent);

        /*ekran başlık metin tanımlaması yapılıyor*/
        titleView=findViewById(R.id.tvBannerSayfaBaslik);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.txtBirikimlerim));

        /*ekran açıklama metin tanımlaması yapılıyor*/
        descriptionView=findViewById(R.id.tvBannerSayfaAciklama);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.txtHesaplarimAck));

        /*geri butonun tanımlamaları yapılıyor*/
        backButton=findViewById(R.id.ivBannerSayfaButon1);
        backButton.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BradevioDetayBackClick(this));

        /*uygulama ayar butonunun tanımlamaları yapılıyor*/
        settingsButton=findViewById(R.id.ivBannerSayfaButon4);
        settingsButton.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new BradevioDetayOpenSettingsClick(this));

        try
        {
            //gelen bradevio id al
            bradevioId=getIntent().getIntExtra("birid",0);

            // bradevio id bulunamaması durumunda kullanıcıya gereken uyarı  gösterilir
            if(bradevioId<=0)
            {
                SweetAlertDialog birUyari=dialogHelper.createAlert(getString(R.string.uyrUyari),
                        (getString(R.string.msjBilgiAlinamadi)+"\n"+
                        getString(R.string.uyrTekrarDeneyin)),"uyari");
                birUyari.show();
                // The confirm listener is attached after show(), so it takes effect once the
                // dialog is already on screen.
                birUyari.setConfirmClickListener(new BradevioDetayConfirmDialogClick(this,birUyari));
                return;
            }
        }
        catch(Exception ex){ex.printStackTrace();}

        // birikime ait işlemler al
        ArrayList<PaymentRecord> bradevioIslemleri=bradevioHelper.getRecords(bradevioId);

        // eğer birikime ait işlem yok ise kullanıcı bilgilendirilir
        if(bradevioIslemleri.size()<=0)
        {
            SweetAlertDialog bilgiAlinamadi=dialogHelper.createAlert(getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi)+"\n"+
                            getString(R.string.uyrTekrarDeneyin),"uyari");
            bilgiAlinamadi.show();
            bilgiAlinamadi.setConfirmClickListener(new BradevioDetayDismissDialogClick(this,bilgiAlinamadi));
        }
        else
        {
            // The account name comes from the payer of the first record in the list. It replaces
            // the description text that was set earlier.
            accountName=bradevioIslemleri.get(0).payer;
            descriptionView.setText(accountName);

            /*ekranda ilgili sayfa gösterilir*/
            HashMap<String,String> fragmentParams=new HashMap<>();
            // The id is passed as a string, so 42 becomes "42". The fragments read it back under
            // the key "birid".
            fragmentParams.put("birid",""+bradevioId);

            showPage("genel",fragmentParams);
        }
    }


    /**
     * Birikimle ilgili istenen sayfaya ait fragment'ı gösterir
     */
    public final void showPage(String page, HashMap<String,String> getData)
    {
        try
        {
            //Once gosterilen sayfa kapatiliyor
            removePage(currentPage);

            //Gosterilecek sayfa belirleniyor
            page=(!TextUtils.isEmpty(page)?page:"genel");

            //Fragment tanimlari yapiliyor
            fragmentManager=getSupportFragmentManager();
            fragmentTransaction=fragmentManager.beginTransaction();

            switch(page)
            {
                case "ekle":
                    /*bradevio ekleme sayfası gösterilir*/
                    BradevioEditFragment editFragment = new BradevioEditFragment();
                    if(fragmentTransaction.isEmpty()){
                        fragmentTransaction.add(R.id.lytBradevioDetayContent, editFragment, "ekle");
                    } else {
                        fragmentTransaction.add(
                                R.id.lytBradevioDetayContent,
                                editFragment,
                                "ekle");
                    }
                    fragmentTransaction.commit();
                    currentPage="ekle";
                    editFragment.context=context;
                    editFragment.arguments=getData;
                    editFragment.viewReady=true;
                    break;
                case "islemEkle":
                    /*bradevio işlem ekleme sayfası gösterilir*/
                    BradevioDetayFragment detayFragment = new BradevioDetayFragment();
                    if(fragmentTransaction.isEmpty()){
                        fragmentTransaction.add(R.id.lytBradevioDetayContent, detayFragment, "islemEkle");
                    } else {
                        fragmentTransaction.add(
                                R.id.lytBradevioDetayContent,
                                detayFragment,
                                "islemEkle");
                    }
                    fragmentTransaction.commit();
                    currentPage="islemEkle";
                    detayFragment.context=context;
                    // This fragment receives its data through the field named args, while the
                    // other two use params.
                    detayFragment.args=getData;
                    detayFragment.isReady=true;
                    break;
                case "genel":
                    /*bradevio detay genel sayfası gösterilir*/
                    SavingsDetailFragment summaryFragment = new SavingsDetailFragment();
                    if(fragmentTransaction.isEmpty()){
                        fragmentTransaction.add(R.id.lytBradevioDetayContent, summaryFragment, "genel");
                    } else {
                        fragmentTransaction.add(
                                R.id.lytBradevioDetayContent,
                                summaryFragment,
                                "genel");
                    }
                    fragmentTransaction.commit();
                    currentPage="genel";
                    summaryFragment.context=context;
                    summaryFragment.arguments=getData;
                    summaryFragment.isReady=true;
                    break;
            }
        }
        catch(Exception ex){ex.printStackTrace();}
    }

    /**
     * Daha önce gösterilen fragment varsa kapatılır
     */
    public final void removePage(String page)
    {
        try
        {
            if(TextUtils.isEmpty(page)){return;}
            else
            {
                switch(page)
                {
                    case "ekle":
                        /*Daha önce gösterilmiş fragment yakalanıyor*/
                        BradevioEditFragment currentFragmentEdit = (BradevioEditFragment)
                                this.fragmentManager.findFragmentByTag(page);
                        fragmentTransaction=fragmentManager.beginTransaction();
                        // The transaction is begun before this check. A missing fragment returns
                        // without completing it.
                        if(currentFragmentEdit==null){return;}
                        this.fragmentTransaction.remove(currentFragmentEdit);
                        break;
                    case "islemEkle":
                        /*Daha önce gösterilmiş fragment yakalanıyor*/
                        BradevioDetayFragment currentFragmentDetay = (BradevioDetayFragment)
                                this.fragmentManager.findFragmentByTag(page);
                        fragmentTransaction=fragmentManager.beginTransaction();
                        if(currentFragmentDetay==null){return;}
                        this.fragmentTransaction.remove(currentFragmentDetay);
                        break;
                    case "genel":
                        /*Daha önce gösterilmiş fragment yakalanıyor*/
                        SavingsDetailFragment currentFragmentSummary = (SavingsDetailFragment)
                                this.fragmentManager.findFragmentByTag(page);
                        fragmentTransaction=fragmentManager.beginTransaction();
                        if(currentFragmentSummary==null){return;}
                        this.fragmentTransaction.remove(currentFragmentSummary);
                        break;
                    default:
                        return;
                }
                this.fragmentTransaction.commit();
            }
        }
        catch(Exception ex){ex.printStackTrace();}
    }



    @Override
    public void onBackPressed() {
        // On the summary page, or before any page was shown, back handling runs the default back handling.
        // Every other page returns to "genel", with the stored id rebuilt as the parameter.
        if(currentPage.equals("") || currentPage.equals("genel")){
            super.onBackPressed();
        }else{
            HashMap<String,String> fragmentParams=new HashMap<>();

            fragmentParams.put("birid",""+bradevioId);

            showPage("genel",fragmentParams);
        }
    }

    @Override
    public void onResult(String methodName, HashMap<String, String> getData) {
        // "genel" is the fallback used by both the "gitBradevioDetay" case and the default case.
        String nextPage="genel";
        if(TextUtils.isEmpty(methodName)){return;}
        else
        {
            /*gösterilecek sayfa belirlenir*/
            switch(methodName)
            {
                // This case ignores the passed data and rebuilds the parameters from the stored
                // id, so the summary page always receives "birid".
                case "gitBradevioDetay":

                    //yeni gidilecek sayfa nesnesi tanımlanır
                    HashMap<String,String> fragmentParams0=new HashMap<>();
                    fragmentParams0.put("birid",""+bradevioId);

                    //istenen sayfa gösterilir
                    showPage(nextPage,fragmentParams0);
                    break;
                case "gitBradevioDetayEkle":

                    //bradevio işlem ekleme sayfasının açılması istendi
                    nextPage="islemEkle";

                    //istenen sayfa gösterilir
                    showPage(nextPage,getData);
                    break;
                case "gitBradevioEkle":

                    //bradevio ekleme sayfasının açılması istendi
                    nextPage="ekle";

                    //istenen sayfa gösterilir
                    showPage(nextPage,getData);
                    break;
                // "gitBradevio" and "kapat" both just finish this activity, which returns to
                // whatever started it.
                case "gitBradevio":

                    finish();//sayfa kapatılıyor

                    break;
                case "kapat":

                    // sayfayı kapat
                    finish();//sayfa kapatılıyor
                    break;

                // Any other method name returns to the summary page for the stored id and ignores
                // getData.
                default:
                    HashMap<String,String> fragmentParams=new HashMap<>();
                    fragmentParams.put("birid",""+bradevioId);

                    //İstenen sayfa açılır
                    showPage(nextPage,fragmentParams);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
