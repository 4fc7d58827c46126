/*
 * Shows a user's other payment and collection records in a scrolling list that can be searched,
 * filtered by transaction type and status, and sorted. onCreateView binds the views and hands off
 * to setupViews, which waits until viewReady is true, sets the default filters, reads the "kurid"
 * user parameter and wires the spinner, search box, filter toggle and radio buttons. Those
 * controls only change the filter fields. refreshList is what reloads records from
 * OtherPaymentDao, narrows them by search text, then type, then status, sorts them and starts
 * paging through LoadMoreTask and ScrollLoadListener. It runs on start, after a debounced search,
 * and when the filter panel is closed.
 */
package app.accounting.entry;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDigerOTDetay;

import app.adapter.payment.OtherPaymentAdapter;
import app.evvanor.db.OtherPaymentDao;
import app.data.entry.EntryRecord;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public class OtherTransactionListFragment extends Fragment {
    /*Fields*/
    public SearchView searchView;
    public RecyclerView recyclerView;
    public LinearLayout filterLayout;
    public Spinner sortSpinner;
    public ImageView filterToggle;
    /*Para Birimi Bilgileri Kayıt İşlemleri*/
    public CommonUtils cashFlow = new CommonUtils();
    /*Uygulam Ekranı Değişkenleri*/
    public Context context;
    public OtherPaymentDao repository;
    public AlertHelper alertHelper;
    public HashMap<String, String> userParams;
    /**
     * setupViews reschedules itself every 200 ms until this is true, and onStart refreshes only
     * once it is, so no load runs before the repository and filters exist.
     */
    public boolean viewReady = false;
    /*Kayan Liste Veri Parametreleri*/
    public int pageSize = 20;//Sayfa Başına Gösterilecek Kayıt Sayısı
    public int pageNumber = 1;//Sayfa Numarası
    public ProgressBar progressBar;//Yüklenme Göstergesi
    /*Kayan Liste Yükleme Parametreleri*/
    public int loadOffset = 0;
    /**
     * Set by refreshList to the size of the filtered and sorted list, or to 0 when the repository
     * returned no records.
     */
    public int itemCount = 0;
    public int lastOffset = 0;
    public int scrollCount = 0;
    public NestedScrollView scrollView;
    public boolean loading = false;
    /*Filtreleme Verileri*/
    public ArrayList<String> sortLabels;
    /*Liste*/
    public LinearLayoutManager layoutManager;
    public OtherPaymentAdapter adapter;
    /**
     * Replaced by each repository result and then refilled in place with the filtered, sorted
     * records; item clicks use the adapter position as an index into this list.
     */
    public ArrayList<EntryRecord> transactions;
    public int userId;/*Döviz sistemi için*/
    /**
     * refreshList keeps records whose status equals this value when it is 0 or 1, and skips the
     * status check for any larger value.
     */
    public int statusFilter;//0:Pasif,1:Aktif,2:Tümü
    /**
     * Matches the sort spinner position; any value outside 0 to 2 falls back to sorting by due
     * date.
     */
    public int sortField;//0:Vade Tarihi,1:Tutar,2:İşlem İsmi
    public int sortOrder;//0:A-Z,1:Z-A
    /**
     * In refreshList, 1 and 2 compare the incoming or outgoing status of each account code, 3 to 6
     * keep record types 1 to 4, 7 keeps type 0, and 0 or any other value keeps every record.
     */
    public int typeFilter;//0:Tümü,1:Ödeme,2:Tahsilat,3: Fatura,4: Banka Kartı,5: Taksit,6: Vergi,7:Diğer
    /*Arama Değişkenleri*/
    public int searchDelay;
    /**
     * Stored trimmed and lower-cased; an empty string means no text filter.
     */
    public String searchText;
    /**
     * Debounce timer for typing; each text change cancels the previous one, and onDestroyView
     * cancels the last so refreshList is not called after the view is gone.
     */
    public CountDownTimer searchTimer;
    /*Altyapı İşlemleri*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_diger_odeme_tahsilat_islemler_listesi, container, false);
        ResultListener tanimlamalar = (ResultListener) getActivity();
        //Panel
        searchView = v.findViewById(R.id.svFrgDigerOTIslemlerListesiAra);
        recyclerView = v.findViewById(R.id.rvFrgDigerOTIslemlerListesiList);
        filterLayout = v.findViewById(R.id.lytFrgDigerOTIslemlerListesiFiltre);
        sortSpinner = v.findViewById(R.id.spnFrgDigerOTIslemlerListesiSiraTur);
        filterToggle = v.findViewById(R.id.ivFrgDigerOTIslemlerListesiFiltre);
        // The filter panel starts hidden; filterToggle opens it, and closing it again applies the
        // chosen filters.
        filterLayout.setVisibility(View.GONE);
        //Yenileme Paneli
        SwipeRefreshLayout swipeRefresh = v.findViewById(R.id.swpFrgDigerOTIslemlerListesi);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this,swipeRefresh));
        /*Kutu Listesi İçin Kaydırma Parametreleri*/
        scrollView = v.findViewById(R.id.nsvFrgDigerOTIslemlerListesi);
        /*Sayfa Bekletme*/
        progressBar = v.findViewById(R.id.pbRecylerViewList);
        progressBar.setVisibility(View.GONE);
        /*Atamaları tamamla*/
        setupViews(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the list every time the fragment starts once setup has finished, for example
        // after returning from the detail screen.
        if(viewReady) refreshList();//Listeyi güncelle
    }

    @Override
    public void onDestroyView() {
        // A search timer still counting down would otherwise call refreshList against a destroyed
        // view.
        if (searchTimer != null) searchTimer.cancel();
        super.onDestroyView();
    }
    /*Yardımcı Metotlar*/
    public final void refreshList(){
        /*Bekleme Diyaloğu*/
        SweetAlertDialog loadingDialog = alertHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        loadingDialog.show();
        /*Listeyi temizle*/
        if(transactions.size()>0) transactions.clear();
        /*Listeyi getir*/
        transactions = repository.listPayments(0,userId);
        if(transactions.size()>0){
            /*Kayan liste parametreleri*/
            pageNumber = 1;
            loadOffset = 0;
            itemCount = 0;
            lastOffset = 0;
            scrollCount = 0;
            loading = false;
            //Listeyi oluştur
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            // A fresh adapter starts with no rows, so rows from an earlier refresh are dropped.
            adapter = new OtherPaymentAdapter(context, new ArrayList<>(), itemClickListener);
            recyclerView.setAdapter(adapter);
            //Kayan Liste Yükleme
            scrollView.setOnScrollChangeListener(new ScrollLoadListener(this));
            //Önce Arama Yapılacak
            ArrayList<EntryRecord> flist = new ArrayList<>();
            if(transactions!=null && transactions.size()>0){
                // searchText is already lower-cased, so lower-casing each record's text makes the
                // match case-insensitive; typing "Rent" keeps any record whose text contains
                // "rent".
                if(!searchText.equals("")){
                    for (int i = 0; i < transactions.size(); i++) {
                        if(transactions.get(i).searchText.toLowerCase().contains(searchText)) flist.add(transactions.get(i));
                    }
                }else flist.addAll(transactions);
            }
            //Sonra Türü İnceleniyor
            ArrayList<EntryRecord> tflist = new ArrayList<>();
            if(flist.size()>0){
                // Filters 1 and 2 take the primary and secondary code lists for 900 and keep
                // records whose account code gives "cikis" or "giris" from getInOutStatus.
                if(typeFilter==1){
                    ArrayList<Integer> primary=cashFlow.getPrimaryCodes(900);
                    ArrayList<Integer> secondary=cashFlow.getSecondaryCodes(900);
                    for (int i = 0; i < flist.size(); i++) {
                        String inOut = cashFlow.getInOutStatus(flist.get(i).accountCode,primary,secondary);
                        if(inOut.equals("cikis")) tflist.add(flist.get(i));
                    }
                }else if(typeFilter==2){
                    ArrayList<Integer> primary=cashFlow.getPrimaryCodes(900);
                    ArrayList<Integer> secondary=cashFlow.getSecondaryCodes(900);
                    for (int i = 0; i < flist.size(); i++) {
                        String inOut = cashFlow.getInOutStatus(flist.get(i).accountCode,primary,secondary);
                        if(inOut.equals("giris")) tflist.add(flist.get(i));
                    }
                }else if(typeFilter==3){
                    // Filters 3 to 7 compare the record type directly, so each keeps exactly one
                    // type value.
                    for (int i = 0; i < flist.size(); i++) {
                        if(flist.get(i).type==1) tflist.add(flist.get(i));
                    }
                }else if(typeFilter==4){
                    for (int i = 0; i < flist.size(); i++) {
                        if(flist.get(i).type==2) tflist.add(flist.get(i));
                    }
                }else if(typeFilter==5){
                    for (int i = 0; i < flist.size(); i++) {
                        if(flist.get(i).type==3) tflist.add(flist.get(i));
                    }
                }else if(typeFilter==6){
                    for (int i = 0; i < flist.size(); i++) {
                        if(flist.get(i).type==4) tflist.add(flist.get(i));
                    }
                }else if(typeFilter==7){
                    for (int i = 0; i < flist.size(); i++) {
                        if(flist.get(i).type==0) tflist.add(flist.get(i));
                    }
                }
                else tflist.addAll(flist);
            }
            //En Sonra Durum İnceleniyor
            ArrayList<EntryRecord> dlist = new ArrayList<>();
            if(tflist.size()>0){
                // With statusFilter 2, dlist becomes the same list object as tflist instead of a
                // copy.
                if(statusFilter<=1){
                    for (int i = 0; i < tflist.size(); i++) {
                        if (tflist.get(i).status == statusFilter) dlist.add(tflist.get(i));
                    }
                }else dlist=tflist;
            }
            //Şimdi Doğru Verileri Listeye Aktar
            ArrayList<EntryRecord> slist = new ArrayList<>();
            // An empty result is swapped for a new empty list and no sort is run.
            if(dlist.size()<=0) dlist=slist;
            else{
                // Sort keys follow the spinner order: 0 due date, 1 amount, 2 name.
                if(sortField==0) Collections.sort(dlist,new DueDateComparator(this));
                else if(sortField==1) Collections.sort(dlist,new AmountComparator(this));
                else if(sortField==2) Collections.sort(dlist,new NameComparator(this));
                else Collections.sort(dlist,new DueDateComparator(this));
            }
            //Listeyi Aktar
            transactions.clear();
            transactions.addAll(dlist);
            if(transactions.size()>0){
                itemCount = transactions.size();/*Kayan Liste için*/
                // The first page is added 500 ms later, after the new adapter and layout manager
                // are attached.
                new Handler().postDelayed(new LoadMoreTask(this), 500);/*Kutu Listesine Ekle*/
                recyclerView.setVisibility(View.VISIBLE);
                /*Bekleme Listesi Kapat*/
                if(loadingDialog.isShowing()){
                    // The 1 s delay keeps the dialog open until after the 500 ms page load posted
                    // above has run on the same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.cancel();
                        }
                    },1000);
                }
            }else {
                // Filters left nothing, so the list is hidden and the dialog closes at once.
                recyclerView.setVisibility(View.GONE);
                if (loadingDialog.isShowing()) loadingDialog.cancel();
            }
        }else {
            // The repository returned nothing, so paging counters, adapter and scroll listener are
            // left as they were and only the list is hidden.
            itemCount = 0;
            recyclerView.setVisibility(View.GONE);
            loadingDialog.cancel();
        }
    }
    public final void setupViews(View v){
        // Polls every 200 ms until viewReady is true.
        if(!viewReady) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops polling once the fragment's view is no longer v, such as after the
                    // view was destroyed or recreated.
                    if (getView() != v) return;
                    setupViews(v);
                }
            }, 200);
        }else{
            repository = new OtherPaymentDao(context);
            alertHelper = new AlertHelper(context);
            // Starts empty so refreshList can check its size before the first load.
            transactions = new ArrayList<>();
            //Filtreleme Seçenekleri
            userId = 0;
            statusFilter = 1;//0:Pasif,1:Aktif,2:Tümü
            sortField=0;//0:Vade Tarihi,1:Tutar,2:İşlem İsmi
            sortOrder=0;//0:A-Z,1:Z-A
            typeFilter=0;//0:Tümü,1:Ödeme,2:Tahsilat,3: Fatura,4: Banka Kartı,5: Taksit,6: Vergi,7:Diğer
            searchDelay = 500;//500 milisaniye
            searchText = "";
            //Filtreleme Paneli görsel
            filterToggle.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            //Kur Kimliği Alınacak
            try {
                // A missing "kurid" or a non-numeric value throws, which is only printed, and
                // setup continues with userId 0. A parsed value of 0 or less shows a warning and
                // returns before any control below gets a listener.
                userId = Integer.parseInt(Objects.requireNonNull(userParams.get("kurid")));
                if (userId <= 0) {
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Devamı
            sortLabels = new ArrayList<>();
            sortLabels.add(context.getResources().getString(R.string.txtVadeTarihi));
            sortLabels.add(context.getResources().getString(R.string.txtTutar));
            sortLabels.add(context.getResources().getString(R.string.txtislemAdi));
            ArrayAdapter<String> sAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, sortLabels);
            sortSpinner.setAdapter(sAdapter);
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only stores the choice; the list is re-sorted on the next refreshList.
                    sortField = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    sortField = 0;//0:Vade Tarihi,1:Tutar,2:İşlem İsmi
                }
            });
            //Aramayı Etkinleştir
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to SearchView; filtering runs from
                    // onQueryTextChange instead.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    //Aramayı Öteler
                    if (searchTimer != null) searchTimer.cancel();
                    searchText = newText.trim().toLowerCase();
                    searchTimer = new CountDownTimer(searchDelay, 1000) {
                        @Override
                        public void onTick(long l) {/*Doldurulmadı*/}

                        @Override
                        public void onFinish() {refreshList();}
                    };
                    searchTimer.start();
                    return false;
                }
            });
            //Filtre Paneli Görünürlüğü
            filterToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the panel applies the chosen filters with refreshList; opening it
                    // does not reload.
                    if(filterLayout.isShown()){
                        filterLayout.setVisibility(View.GONE);
                        filterToggle.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
                        refreshList();
                    }else{
                        filterLayout.setVisibility(View.VISIBLE);
                        filterToggle.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                    }
                }
            });
            //İşlem Türü Filtreleme
            RadioButton cbAll = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiFiltreHepsi);
            cbAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeFilter = 0;
                }
            });
            RadioButton cbPayments = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiFiltreOdeme);
            cbPayments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeFilter = 1;
                }
            });
            RadioButton cbTakings = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiFiltreTahsilat);
            cbTakings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeFilter = 2;
                }
            });
            RadioButton cbInvoices = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiFiltreFatura);
            cbInvoices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeFilter = 3;
                }
            });
            RadioButton cbBcard = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiFiltreBankaKarti);
            cbBcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeFilter = 4;
                }
            });
            RadioButton cbInstallment = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiFiltreTaksit);
            cbInstallment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeFilter = 5;
                }
            });
            RadioButton cbTaxation = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiFiltreVergi);
            cbTaxation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeFilter = 6;
                }
            });
            RadioButton cbCommon = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiFiltreDiger);
            cbCommon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeFilter = 7;
                }
            });
            // Sort direction buttons set sortOrder, 0 ascending and 1 descending.
            RadioButton cbAsc = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiSiraArtan);
            cbAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = 0;//0:Artan,1:Azalan
                }
            });
            RadioButton cbDesc = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiSiraAzalan);
            cbDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = 1;//0:Artan,1:Azalan
                }
            });
            // Status buttons set statusFilter; 2 turns the status check off.
            RadioButton cbStatusActive = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiDrmAktif);
            cbStatusActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusFilter = 1;//0:Pasif,1:Aktif,2:Tümü
                }
            });
            RadioButton cbStatusInactive = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiDrmPasif);
            cbStatusInactive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusFilter = 0;//0:Pasif,1:Aktif,2:Tümü
                }
            });
            RadioButton cbStatusAll = v.findViewById(R.id.rbFrgDigerOTIslemlerListesiDrmTumu);
            cbStatusAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusFilter = 2;//0:Pasif,1:Aktif,2:Tümü
                }
            });
        }
    }
    /*Yardımcı Sınıflar*/
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The adapter position is used as an index into transactions, so adapter rows must
            // follow that list's order.
            int id = transactions.get(position).id;
            // Records with an id of 0 or less open no detail screen.
            if(id<=0) return;
            Intent intent = new Intent(context, SayfaDigerOTDetay.class);
            // The detail screen receives the record id under the "dotid" key.
            intent.putExtra("dotid",id);
            startActivity(intent);
        }
    };
}
