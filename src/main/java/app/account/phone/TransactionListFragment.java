/*
 * Lists one account's transactions with search, a type filter, sorting and page-by-page loading.
 * setupViews and loadWhenReady poll every 200 ms until ready is true. setupViews then builds the
 * repository, reads the account id from requestParams "crid" and wires the controls.
 * loadTransactions fetches every row, runs it through searchAndSortTransactions, resets paging and
 * installs a new adapter. LoadMoreTask and TransactionScrollListener then append pages through the
 * shared public paging fields. A search pause, closing the filter panel and each resume after the
 * first start a reload. The spinner and radio buttons only set fields that the next reload reads.
 */
package app.account.phone;

import android.content.Context;
import android.content.Intent;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import app.currency.CommonUtils;
import app.data.reminder.Transaction;
import app.db.contact.RecordInserter;
import app.ui.adapter.TransactionAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

public class TransactionListFragment extends androidx.fragment.app.Fragment {

    // Nesneler
    
    public Context context;
    public SearchView searchView;
    public ImageView filterIcon;
    public Spinner sortSpinner;
    public LinearLayout filterLayout;
    
    public RecordInserter repository;
    public AlertHelper alertHelper;
    public CommonUtils listHelper = new CommonUtils();
    
    public NestedScrollView scrollView;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Replaced on every load that finds rows; a LoadMoreTask compares the adapter it captured with
     * this field and drops its page if they differ.
     */
    public TransactionAdapter adapter;
    
    public ProgressBar progressBar;

    /**
     * After a load this holds the searched, filtered and sorted rows; pages are cut from it, and
     * item clicks index into it by adapter position.
     */
    public ArrayList<Transaction> items;
    public ArrayList<String> sortLabels;
    
    /**
     * Gate for setupViews and loadWhenReady: while false, each re-posts itself every 200 ms and
     * does nothing else.
     */
    public boolean ready = false;
    /**
     * Lets onResume skip the first resume, because setupViews already starts the first load.
     */
    public boolean startedOnce = false;
    
    /**
     * Paging state shared with LoadMoreTask. Each task appends items from loadedCount up to
     * min(pageSize*pageNumber, totalCount) and then increments pageNumber. With 45 rows the pages
     * are 0–20, 20–40 and 40–45, and hasMore turns false after the third.
     */
    public int pageSize = 20;
    public int pageNumber = 1;
    public int loadedCount = 0;
    public int totalCount = 0;
    public int fromIndex = 0;
    public int toIndex = 0;
    public boolean hasMore = false;
    
    /**
     * Trimmed, lower-cased search text; an empty string disables the search filter.
     */
    public String searchQuery;
    
    public int accountId;
    /**
     * 0 keeps every row, 1 keeps rows whose direction is "cikis", 2 keeps rows whose direction is
     * "giris".
     */
    public int typeFilter;
    /**
     * Spinner position: 1 selects AmountComparator, 2 selects NameComparator, and any other value
     * selects DateComparator.
     */
    public int sortField;
    /**
     * Set to 0 or 1 by the order radio buttons; this class never reads it, but each comparator is
     * constructed with this fragment.
     */
    public int sortOrder;
    /**
     * Milliseconds of quiet typing before a search reload; setupViews sets it to 1000.
     */
    public int debounceDelay;
    /**
     * Only the latest timer is kept, because each text change cancels the previous one before
     * starting a new one.
     */
    public CountDownTimer searchTimer;
    
    /**
     * Must contain "crid" by the time setupViews passes the ready check.
     */
    public HashMap<String, String> requestParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View kVmView = inflater.inflate(R.layout.fragment_hesap_islem_islemler_listesi, container, false);
        
        final ResultListener svmListener = (ResultListener) getActivity();
        
        searchView = (SearchView) kVmView.findViewById(R.id.svFrgHspIslemlerListesiAra);
        recyclerView = (RecyclerView) kVmView.findViewById(R.id.rvFrgHspIslemlerListesiList);
        filterLayout = (LinearLayout) kVmView.findViewById(R.id.lytFrgHspIslemlerListesiFiltre);
        sortSpinner = (Spinner) kVmView.findViewById(R.id.spnFrgHspIslemlerListesiSiraTur);
        filterIcon = (ImageView) kVmView.findViewById(R.id.ivFrgHspIslemlerListesiFiltre);

        // The filter panel starts hidden and is toggled by filterIcon.
        filterLayout.setVisibility(View.GONE);

        // Swiperefresh ile listeyi yeniden yükleme
        SwipeRefreshLayout swipeRefreshLayout = kVmView.findViewById(R.id.swpFrgHspIslemlerListesi);
        // add a refresh listener, which gets called whenever the user performs a swipe-to-refresh gesture.
        swipeRefreshLayout.setOnRefreshListener(new ReloadRefreshListener(this, swipeRefreshLayout));

        scrollView = (NestedScrollView) kVmView.findViewById(R.id.nsvFrgHspIslemlerListesi);

        progressBar = (ProgressBar) kVmView.findViewById(R.id.pbRecylerViewList);
        // Hidden until the scroll listener shows it near the bottom; LoadMoreTask hides it again
        // after appending.
        progressBar.setVisibility(View.GONE);

        // May return at once and retry later, since setupViews waits for ready.
        setupViews(kVmView);
        
        return kVmView;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // The first resume is skipped; later ones reload, for example after returning from the
        // detail screen opened by an item click.
        if(startedOnce){
            loadWhenReady();
        }
        startedOnce = true;
    }

    @Override
    public void onDestroyView() {
        // Without this, a pending timer could call loadTransactions after the views are gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Loads only once ready is true; until then it re-posts itself every 200 ms on a Handler bound
     * to the calling thread's looper.
     */
    public final void loadWhenReady() {
        if (!ready) {
            // Yükleme henüz hazır değil, hazır olmasını beklemek için bir süre bekleyin
            
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getView() returns null after the view is destroyed, which ends the retry
                    // chain.
                    if (getView() == null) return;
                    loadWhenReady();
                }
            }, 200);
            
            return;
        }
        
        // Şimdi listeyi yükleyin
        loadTransactions();    
    }
    
    /**
     * Waits like loadWhenReady, then resets all filter state, wires every control and starts the
     * first load.
     */
    public final void setupViews(final View view){
        if (!ready) {
            // Yükleme henüz hazır değil, hazır olmasını beklemek için bir süre bekleyin

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view captured at the first call must still be the fragment's view, so
                    // retries stop once it is destroyed or replaced.
                    if (getView() != view) return;
                    setupViews(view);
                }
            }, 200);

            return;
        }

        repository = new RecordInserter(context);
        alertHelper = new AlertHelper(context);

        items = new  ArrayList<Transaction>();
        
        accountId = 0;
        sortField = 0;
        sortOrder = 0;
        typeFilter = 0;
        
        debounceDelay = 1000;
        
        searchQuery = "";
        
        // The icon tint marks the panel state: colorPrimaryDark while hidden, colorAccent while
        // shown.
        filterIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);
        
        // Ek verileri alma
        try {
            // A missing or non-numeric "crid" is only logged and leaves accountId at 0 while setup
            // continues. A parsed value of 0 or less shows an alert and stops setup before any
            // listener is wired.
            accountId = Integer.parseInt(Objects.requireNonNull(requestParams.get("crid")));

            // Eğer hesap idsi alınamamışsa hata gösterilerek işlem sonlandırılıyor
            if (accountId <= 0) {
                alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Spinnera sıralama etiketleri ekleniyor 
        sortLabels = new ArrayList<>();
        // The order matters: index 0 maps to DateComparator, 1 to AmountComparator and 2 to
        // NameComparator in searchAndSortTransactions.
        sortLabels.add(context.getResources().getString(R.string.txtTarih));
        sortLabels.add(context.getResources().getString(R.string.txtTutar));
        sortLabels.add(context.getResources().getString(R.string.txtislemAdi));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_dropdown_item, sortLabels);
        sortSpinner.setAdapter(dataAdapter);
        
        // Spinnerdaki değişikliği takip etmek için ataniyor
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records the choice; the list is re-sorted at the next load, for example
                // when the filter panel is closed.
                sortField = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                sortField = 0;
            }
        });
        
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the SearchView's default handling; submit needs no work
                // because typing already schedules a reload.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (searchTimer != null) {
                    searchTimer.cancel();
                }

                // The query is stored at once but applied only when the timer finishes; typing "
                // Rent " stores "rent".
                searchQuery = s.trim().toLowerCase();
                
                // The tick interval equals the 1000 ms total, so onTick has nothing to do. Each
                // keystroke restarts the wait, so one reload follows a pause of debounceDelay.
                searchTimer = new CountDownTimer(debounceDelay, 1000) {
                    @Override
                    public void onTick(long millisUntilDone) {
                    }

                    @Override
                    public void onFinish() {
                        // İşlemleri yeniden yükle
                        loadTransactions();
                    }
                };
                searchTimer.start();
                return false;
            }
        });
        
        // Seçenekleri gizle/göster düğmesi için tıklama dinleyicisini ata
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the panel applies the chosen filter and sort through a reload; opening
                // it only changes the tint.
                if (filterLayout.isShown()) {
                    filterLayout.setVisibility(View.GONE);
                    filterIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);
                    loadTransactions();
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                    filterIcon.setColorFilter(context.getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        // Dinleyiciler ekleniyor
        RadioButton payPdusRb = (RadioButton) view.findViewById(R.id.rbFrgHspIslemlerListesiFiltreOdeme);
        payPdusRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the spinner, these buttons only change the field, and the change takes
                // effect on the next load.
                typeFilter = 1;
            }
        });

        RadioButton incomingPdusRb = (RadioButton) view.findViewById(R.id.rbFrgHspIslemlerListesiFiltreTahsilat);
        incomingPdusRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFilter = 2;
            }
        });

        RadioButton allPdusRb = (RadioButton) view.findViewById(R.id.rbFrgHspIslemlerListesiFiltreHepsi);
        allPdusRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFilter = 0;
            }
        });
    
        // Dinleyiciler ekleniyor
        RadioButton ascortRb = (RadioButton) view.findViewById(R.id.rbFrgHspIslemlerListesiSiraArtan);
        ascortRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 and 1 are the only values stored in sortOrder.
                sortOrder = 0;
            }
        });

        RadioButton descortRb = (RadioButton) view.findViewById(R.id.rbFrgHspIslemlerListesiSiraAzalan);
        descortRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = 1;
            }
        });
        
        // Verileri yüklüyoruz
        loadWhenReady();
    }
    
    // / Işlemleri liste haline getiriyoruz
    public final void loadTransactions() {
        
        // A new loading dialog is created on every call, including each debounced search.
        SweetAlertDialog pdLoading = alertHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        pdLoading.show();
        
        // Eğer liste öncesinden doluysa temizleme işlemi yapıyoruz
        if(items.size() > 0) {
            items.clear();
        }
        
        // Verilerde istenen bilgiye göre işlemleri veritabanından çekiyoruz
        items = repository.listTransaction(accountId);
        // Eğer kayıtlı işlem yoksa işlemi sonlandırıyoruz
        if (items.size() <= 0) {
            // With no stored rows the list is hidden, and the method returns before the adapter or
            // paging counters are reset.
            recyclerView.setVisibility(View.GONE);
            pdLoading.cancel();

            return;
        }
        
        // Reset before the new adapter goes in, so the first LoadMoreTask starts at index 0 on
        // page 1.
        pageNumber = 1;
        loadedCount = 0;
        totalCount = 0;
        fromIndex = 0;
        toIndex = 0;
        hasMore = false;

        layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);

        // The new adapter starts empty; any task still queued for the old adapter sees the
        // mismatch and does nothing.
        adapter = new TransactionAdapter(context, new ArrayList<>(), itemClickListener);

        recyclerView.setAdapter(adapter);

        // A listener bound to this fragment is installed again on every load that finds rows.
        scrollView.setOnScrollChangeListener(new TransactionScrollListener(this));
        
        // From here on, items holds only rows that pass search and type filter, in sort order.
        items = searchAndSortTransactions(items);
        if(items.size() > 0) {
            // When the filters leave no rows, totalCount keeps the 0 from the reset above.
            totalCount = items.size();
            
            // Şimdi listeyi yükleyin
            new Handler().postDelayed(new LoadMoreTask(this), 500);

            // The first page is filled 500 ms later by the posted LoadMoreTask.
            recyclerView.setVisibility(View.VISIBLE);

            // Dialogu kapatıyoruz
            if (pdLoading.isShowing()) {
                // The dialog closes 1000 ms later, after the first-page task posted for 500 ms.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        pdLoading.cancel();
                    }
                }, 1000);
            }
        }
        else {
            // When search or filter removes every row, the list is hidden and the dialog closes at
            // once.
            recyclerView.setVisibility(View.GONE);

            // Alert dialogu kapatıyoruz
            if (pdLoading.isShowing())
                pdLoading.cancel();
        }
    }
    
    // Listede yer alan işlemlerin arama, sıralama ve filtre işlemlerini yapmamızda kullanacağımız fonksiyondur
    private ArrayList<Transaction> searchAndSortTransactions(ArrayList<Transaction> items){
        // Listeyi metod içerisinde yer alan işlemler için oluşturuyoruz
        ArrayList<Transaction> searchedItems = new ArrayList<>();
        // Three stages, each writing into a new list: search, then type filter, then sort. An
        // empty stage makes every later stage empty, so the result is always a new list and never
        // the argument.
        if (items != null && items.size() > 0) {

            // Matches by lower-cased substring, so the query "rent" finds a searchText of "Monthly
            // RENT".
            if (!searchQuery.equals("")) {
                for (int i = 0; i < items.size(); i++) {
                    // Burada işlemlerin açıklamasında ve makbuz numarasında arama geçerli oluyor
                    if (items.get(i).searchText.toLowerCase().contains(searchQuery))
                        searchedItems.add(items.get(i));
                }
            }
            // Burada arama olmamışsa işlemler listesini aramadan doğrudan ekliyoruz
            else searchedItems.addAll(items);
        }
        
        // Filtrelenmiş işlemleri tutacak listeyi oluşturuyoruz
        ArrayList<Transaction> filteredItems = new ArrayList<>();
        if (searchedItems.size() > 0) {
            // Ödemeleri filtrelemek için buraya giriliyor
            if (typeFilter == 1) {
                for (int i = 0; i < searchedItems.size(); i++) {
                    // equals is called on each row's direction, so direction must be non-null
                    // whenever typeFilter is 1 or 2.
                    if (searchedItems.get(i).direction.equals("cikis"))
                        filteredItems.add(searchedItems.get(i));
                }
            }
            // Tahsilatları filtrelemek için buraya giriliyor
            else if (typeFilter == 2) {
                for (int i = 0; i < searchedItems.size(); i++) {
                    if (searchedItems.get(i).direction.equals("giris"))
                        filteredItems.add(searchedItems.get(i));
                }
            }
            // Burada filtreleme olmamışsa işlemler listesini filtrelemeden doğrudan ekliyoruz
            else filteredItems.addAll(searchedItems);
        }
        
        // Sıralanmış işlemleri tutacak listeyi oluşturuyoruz
        ArrayList<Transaction> sortedItems = new ArrayList<>();
        if (filteredItems.size() > 0) {
            // The raw Comparator type lets one variable hold any of the three; this local shadows
            // the sortOrder field.
            Comparator sortOrder;
            if (sortField == 1)
                // İşlemleri tutarlarına göre sıralamamızda buraya giriliyor
                sortOrder = new AmountComparator(this);
            else if (sortField == 2)
                // İşlemleri işlem adlarına göre sıralamamızda buraya giriliyor
                sortOrder = new NameComparator(this);
            else
                // İşlemleri tarihlerine göre sıralamamızda buraya giriliyor
                sortOrder = new DateComparator(this);
            // Collections.sort is stable, so rows the comparator treats as equal keep their
            // filtered order.
            Collections.sort(filteredItems, sortOrder);
            
            sortedItems.addAll(filteredItems);
        }
        
        return sortedItems;
    }
    
    // Tıklama eventiniz
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            
            // position is valid for items because the adapter's rows are appended from items in
            // the same order.
            int currentItemId = items.get(position).id;
            // Rows with an id of 0 or below open nothing.
            if(currentItemId <= 0) return;

            Intent activityIntent;
            // The detail activity receives only the transaction id, as the int extra "isid".
            activityIntent = new Intent(context, SayfaIslemlerDetay.class);

            // işlem idsi gönderiliyor
            activityIntent.putExtra("isid", currentItemId);
    
            startActivity(activityIntent);
        }
    };
    
}
