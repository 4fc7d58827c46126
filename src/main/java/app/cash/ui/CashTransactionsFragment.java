/*
 * Shows the transactions of one cash account as a searchable, filterable and sortable list that is
 * loaded in pages. The view is built in onCreateView, and initialize waits until viewReady is true
 * before it reads the "ksid" parameter and wires the search box, sort spinner, filter panel and
 * radio buttons. Those controls only change the fields searchQuery, filterType, sortIndex and
 * sortOrder. loadTransactions reads those fields, then fetches, filters, sorts and hands paging
 * over to PageLoader and TransactionsScrollListener. A reload happens on resume, on swipe refresh,
 * when a search pauses and when the filter panel is closed.
 */
package app.cash.ui;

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

import app.evvanor.db.KasaDao;
import app.currency.CommonUtils;
import app.data.reminder.Transaction;
import app.ui.adapter.TransactionAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

public class CashTransactionsFragment extends androidx.fragment.app.Fragment {

    /**
     * context, params and dataSource are all read in initialize, which builds dataSource and
     * alertHelper from context and takes the "ksid" entry from params.
     */
    public Context context;
    public HashMap<String, String> params;
    public KasaDao dataSource;
    public AlertHelper alertHelper;

    public CommonUtils flowHelper = new CommonUtils();
    /**
     * Gates both initialize and loadWhenReady; while it is false, both keep rescheduling
     * themselves every 200 ms.
     */
    public boolean viewReady = false;

    public SearchView searchView;
    public LinearLayout filterLayout;
    public Spinner sortSpinner;
    public ImageView filterButton;

    /**
     * The list state fields below are set in initialize and read on every loadTransactions call.
     */
    public int cashId;
    public int sortIndex;
    public int sortOrder;
    public int filterType;
    /**
     * Debounce time in milliseconds between the last search keystroke and the reload.
     */
    public int searchDelay;
    public String searchQuery;
    public ArrayList<String> sortOptions;

    /**
     * Replaced by the DAO result on each load, then cleared and refilled in place with the
     * filtered and sorted rows, so item positions in the click listener refer to that final order.
     */
    public ArrayList<Transaction> transactions;
    public RecyclerView recyclerView;
    public TransactionAdapter adapter;
    public LinearLayoutManager layoutManager;
    public NestedScrollView scrollView;
    public ProgressBar progressBar;
    public CountDownTimer searchTimer;

    /**
     * Paging state is reset at the start of each non-empty load; hasMorePages is also read by the
     * scroll listener before it posts another PageLoader.
     */
    public int pageSize = 20;
    public int pageNumber = 1;
    public int pageOffset = 0;
    public int totalCount = 0;
    public int scrollOffset = 0;
    public int lastOffset = 0;
    public boolean hasMorePages = false;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kasa_detay_islemler_listesi, container, false);

        ResultListener resultListener = (ResultListener)getActivity();
        searchView = view.findViewById(R.id.svFrgKasaDtyIslemListesiAra);
        recyclerView = view.findViewById(R.id.rvFrgKasaDtyIslemListesiList);
        filterLayout = view.findViewById(R.id.lytFrgKasaDtyIslemListesiFiltre);
        sortSpinner = view.findViewById(R.id.spnFrgKasaDtyIslemListesiSiraTur);
        filterButton = view.findViewById(R.id.ivFrgKasaDtyIslemListesiFiltre);
        // The filter panel starts hidden, and the filter button toggles it.
        filterLayout.setVisibility(View.GONE);
        SwipeRefreshLayout refreshListLayout = view.findViewById(R.id.swpFrgKasaDtyIslemListesi);
        refreshListLayout.setOnRefreshListener(new TransactionsRefreshListener(CashTransactionsFragment.this, refreshListLayout));
        scrollView = view.findViewById(R.id.nsvFrgKasaDtyIslemListesi);

        progressBar = view.findViewById(R.id.pbRecylerViewList);
        // Hidden at first; the scroll listener shows it near the bottom while hasMorePages is
        // true.
        progressBar.setVisibility(View.GONE);

        // Runs before the view is returned, but does no work until viewReady is true.
        initialize(view);

        return view;
    }

    /**
     * Reloads on every resume, so the list is also refreshed after returning from the detail
     * screen.
     */
    @Override // load trigger
    public void onResume() {
        super.onResume();
        loadWhenReady();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending debounced search so that its onFinish cannot call loadTransactions
        // after the view is gone.
        if(searchTimer != null){ searchTimer.cancel(); }
        super.onDestroyView();
    }

    public ItemClickListener itemClickListener = (view, position) -> {
        // The id is turned into text and then parsed, so any id whose text is an integer works; an
        // id of zero or less opens nothing.
        int tid = Integer.parseInt(transactions.get(position).id+"");
        if(tid <= 0){ return; }

        Intent intent = new Intent(context, SayfaIslemlerDetay.class);
        intent.putExtra("isid", tid);
        startActivity(intent);
    };

    public final void loadTransactions(){
        // The loading dialog is shown before the query runs, and each exit path below cancels it.
        SweetAlertDialog loader = alertHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        loader.show();

        if(transactions.size() > 0){ transactions.clear(); }

        // The previous list is dropped and replaced by the DAO result for cashId.
        transactions = dataSource.getTransactionsByCash(cashId);
        // With no rows, the method returns before the paging fields, adapter and scroll listener
        // are reset, so those keep their values from the last load.
        if(transactions.size() <= 0){
            recyclerView.setVisibility(View.GONE);
            loader.cancel();
            return;
        }

        pageNumber = 1;
        pageOffset = 0;
        totalCount = 0;
        scrollOffset = 0;
        lastOffset = 0;
        hasMorePages = false;
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list, and this method never hands the rows to it
        // directly.
        adapter = new TransactionAdapter(context, new ArrayList<>(), itemClickListener);
        recyclerView.setAdapter(adapter);

        // setOnScrollChangeListener replaces any listener from an earlier load, so only one
        // TransactionsScrollListener is active.
        scrollView.setOnScrollChangeListener(new TransactionsScrollListener(CashTransactionsFragment.this));

        ArrayList<Transaction> tmpList = new ArrayList<>();
        // This is an alias of transactions, not a copy, so it must be read into tmpList before
        // transactions is cleared further down.
        ArrayList<Transaction> selectedTmpList = CashTransactionsFragment.this.transactions;
        ArrayList<Transaction> mainTmpList = new ArrayList<>();
        if(selectedTmpList != null && selectedTmpList.size() > 0){
            // searchQuery is already trimmed and lowercased, and searchText is lowercased here, so
            // matching is a case-insensitive substring test; an empty query keeps every row.
            if(!searchQuery.equals("")){
                for(int i=0; i<selectedTmpList.size(); i++){
                    if(transactions.get(i).searchText.toLowerCase().contains(searchQuery)){
                        tmpList.add(selectedTmpList.get(i));
                    }
                }
            }else{
                tmpList.addAll(selectedTmpList);
            }
        }

        // filterType 1 and 2 classify each row through flowHelper.getInOutStatus and keep "cikis"
        // or "giris" rows. Types 3 to 10 each keep one fixed accountCodeDetail. Type 0 or any
        // other value keeps everything.
        if(tmpList.size() > 0){
            if(filterType == 1){
                // The code lists come from getPrimaryCodes(100) and getSecondaryCodes(100), the
                // same pair used for filterType 2.
                ArrayList<Integer> inOutPrimaryCodes = flowHelper.getPrimaryCodes(100);
                ArrayList<Integer> inOutSecondaryCodes = flowHelper.getSecondaryCodes(100);
                for(int i=0; i < tmpList.size(); i++){
                    String inOutType = flowHelper.getInOutStatus(tmpList.get(i).accountCodeDetail, inOutPrimaryCodes, inOutSecondaryCodes);
                    if(inOutType.equals("cikis")){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else if(filterType == 2){
                ArrayList<Integer> inOutPrimaryCodes = flowHelper.getPrimaryCodes(100);
                ArrayList<Integer> inOutSecondaryCodes = flowHelper.getSecondaryCodes(100);
                for(int i=0; i < tmpList.size(); i++){
                    String inOutType = flowHelper.getInOutStatus(tmpList.get(i).accountCodeDetail, inOutPrimaryCodes, inOutSecondaryCodes);
                    if(inOutType.equals("giris")){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else if(filterType == 3){
                for(int i=0; i < tmpList.size(); i++){
                    if(tmpList.get(i).accountCodeDetail == 108){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else if(filterType == 4){
                for(int i=0; i < tmpList.size(); i++){
                    if(tmpList.get(i).accountCodeDetail == 107){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else if(filterType == 5){
                for(int i=0; i < tmpList.size(); i++){
                    if(tmpList.get(i).accountCodeDetail == 101){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else if(filterType == 6){
                for(int i=0; i < tmpList.size(); i++){
                    if(tmpList.get(i).accountCodeDetail == 102){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else if(filterType == 7){
                for(int i=0; i < tmpList.size(); i++){
                    if(tmpList.get(i).accountCodeDetail == 113){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else if(filterType == 8){
                for(int i=0; i < tmpList.size(); i++){
                    if(tmpList.get(i).accountCodeDetail == 112){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else if(filterType == 9){
                for(int i=0; i < tmpList.size(); i++){
                    if(tmpList.get(i).accountCodeDetail == 118){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else if(filterType == 10){
                for(int i=0; i < tmpList.size(); i++){
                    if(tmpList.get(i).accountCodeDetail == 119){
                        mainTmpList.add(tmpList.get(i));
                    }
                }
            }else{
                mainTmpList.addAll(tmpList);
            }
        }
        ArrayList<Transaction> sortedTmpList = new ArrayList<>();
        if(mainTmpList.size() > 0){
            // sortIndex follows the spinner position: 0, the default, sorts by date, 1 by amount
            // and 2 by name, in the order the three entries are added in initialize. Each
            // comparator is given this fragment instance.
            Comparator sorter = new DateComparator(CashTransactionsFragment.this);
            if(sortIndex == 1){
                sorter = new AmountComparator(CashTransactionsFragment.this);
            }else if(sortIndex == 2){
                sorter = new NameComparator(CashTransactionsFragment.this);
            }
            // Collections.sort is stable, so rows that compare equal keep their order from the
            // DAO.
            Collections.sort(mainTmpList, sorter);
        }
        // When rows remain, sortedTmpList becomes the same list object as mainTmpList, not a copy.
        if(mainTmpList.size() > 0){ sortedTmpList = mainTmpList; }

        // Clearing here also empties selectedTmpList, because the two names point to the same
        // list; tmpList and mainTmpList already hold the rows, so nothing is lost.
        transactions.clear();
        transactions.addAll(sortedTmpList);

        if(transactions.size() > 0){
            // Example: 45 fetched rows, 30 matching the search and 12 with the chosen code give
            // totalCount 12.
            totalCount = transactions.size();
            // The first page is loaded by a PageLoader posted after 500 ms, not synchronously.
            new Handler().postDelayed(new PageLoader(CashTransactionsFragment.this), 500);

            recyclerView.setVisibility(View.VISIBLE);
            // The dialog stays up about one second longer, which overlaps the 500 ms page load.
            if(loader.isShowing()) { new Handler().postDelayed(new Runnable() { @Override public void run() { loader.cancel(); } }, 1000); }
        }else{
            recyclerView.setVisibility(View.GONE);
            if(loader.isShowing()) { loader.cancel(); }
        }
    }

    /**
     * Called from onResume and from the swipe refresh listener.
     */
    public final void loadWhenReady(){
        // retry every 200 ms until the view is ready
        if(!viewReady){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops polling once the fragment's view has been destroyed.
                    if (getView() == null) return;
                    loadWhenReady();
                }
            }, 200);
            return;
        }
        loadTransactions();
    }

    /**
     * Gets the view from onCreateView and wires every control in it. Nothing is wired until
     * viewReady is true.
     */
    public final void initialize(View view){
        // retry every 200 ms until the view is ready
        if(!viewReady){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry is dropped if the view has been destroyed or recreated since, so a
                    // retry left over from an old view never wires up a new one.
                    if (getView() != view) return;
                    initialize(view);
                }
            }, 200);
            return;
        }

        dataSource = new KasaDao(context);
        alertHelper = new AlertHelper(context);

        // Defaults: sort by date, sortOrder 1 to match the descending button checked at the end,
        // no filter, a one-second search delay and an empty query.
        cashId = 0;
        sortIndex = 0;
        sortOrder = 1;
        filterType  = 0;
        searchDelay = 1000;
        searchQuery = "";
        transactions = new ArrayList<Transaction>();

        // colorPrimaryDark marks the filter panel as closed, and colorAccent marks it as open.
        filterButton.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);

        try{
            // A missing "ksid" makes requireNonNull throw, and text that is not a number makes
            // parseInt throw. Both are caught below, only printed, and setup continues with cashId
            // 0.
            cashId = Integer.parseInt(Objects.requireNonNull(params.get("ksid")));
            // A parsed value of zero or less shows a warning and returns before any listener is
            // wired.
            if(cashId <= 0){
                alertHelper.showAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi)+"\n"+getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                return;
            }
        }catch (Exception e){ e.printStackTrace(); }

        sortOptions = new ArrayList<>();
        sortOptions.add(context.getResources().getString(R.string.txtTarih));
        sortOptions.add(context.getResources().getString(R.string.txtTutar));
        sortOptions.add(context.getResources().getString(R.string.txtislemAdi));

        ArrayAdapter rateSpinAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, sortOptions);
        sortSpinner.setAdapter(rateSpinAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView,  View view, int i, long l) { sortIndex = i; }
            @Override
            public void onNothingSelected( AdapterView<?>adapterView) { sortIndex = 0; }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the default submit handling to the SearchView; the search
                // itself runs on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke cancels the previous timer, so only the last change triggers a
                // load. For example, typing "a" then "ab" within 300 ms gives a single load, 1000
                // ms after "ab".
                if(searchTimer != null){ searchTimer.cancel(); }
                searchQuery = newText.trim().toLowerCase();
                searchTimer = new CountDownTimer(searchDelay, 1000) {
                    @Override public void onTick(long millisUntilFinished) { }
                    @Override public void onFinish() { loadTransactions(); }
                };
                searchTimer.start();
                return false;
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Closing the panel applies the chosen filter and sort by reloading; opening it
                // does not reload.
                if(filterLayout.isShown()){
                    filterLayout.setVisibility(View.GONE);
                    filterButton.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);
                    loadTransactions();
                }else{
                    filterLayout.setVisibility(View.VISIBLE);
                    filterButton.setColorFilter(context.getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        // These buttons only set filterType from 0 to 10, and loadTransactions reads that value
        // when the panel closes.
        RadioButton rbAll = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreHepsi);
        rbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 0; }
        });

        RadioButton rbPayment = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreOdeme);
        rbPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 1; }
        });

        RadioButton rbReceive = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreTahsilat);
        rbReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 2; }
        });

        RadioButton rbIncome = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreGelir);
        rbIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 3; }
        });

        RadioButton rbOutgo = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreGider);
        rbOutgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 4; }
        });

        RadioButton rbCashPayment = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreNakitOdeme);
        rbCashPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 5; }
        });

        RadioButton rbCashReceive = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreNakitTahsilat);
        rbCashReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 6; }
        });

        RadioButton rbBankPayment = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreNakitOdemeBanka);
        rbBankPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 7; }
        });

        RadioButton rbBankReceive = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreNakitTahsilatBanka);
        rbBankReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 8; }
        });

        RadioButton rbBankCardPayment = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreNakitOdemeBankaKart);
        rbBankCardPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 9; }
        });

        RadioButton rbBankCardReceive = view.findViewById(R.id.rbFrgKasaDtyIslemListesiFiltreNakitTahsilatBankaKart);
        rbBankCardReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { filterType  = 10; }
        });

        // loadTransactions itself never reads sortOrder; the comparators are given this fragment
        // instance.
        RadioButton rbSortAsc = view.findViewById(R.id.rbFrgKasaDtyIslemListesiSiraArtan);
        rbSortAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { sortOrder = 0; }
        });

        RadioButton rbSortDesc = view.findViewById(R.id.rbFrgKasaDtyIslemListesiSiraAzalan);
        rbSortDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) { sortOrder = 1; }
        });

        // setChecked does not fire the click listener, so sortOrder keeps its default of 1 from
        // initialize.
        rbSortDesc.setChecked(true);

    }

}
