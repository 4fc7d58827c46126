/*
 * Shows one bank card account's transactions as a paged list that can be searched, filtered and
 * sorted. setupViews sets defaults and wires the controls. loadTransactions then reads every row
 * for accountId, keeps rows matching searchText and filterType, sorts them with the comparator
 * chosen by sortField, and stores the result in transactions. LoadMoreTask then copies slices of
 * that list into the adapter, first after a delay and later whenever ScrollListener reaches the
 * bottom. The comparators, LoadMoreTask and ScrollListener all read or write this fragment's
 * public fields, which are the state they share.
 */
package app.bankcard.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

import app.adapters.bank.BankCardTransactionAdapter;
import app.bank.query.BankCardDao;
import app.currency.CommonUtils;
import app.data.note.BankCard;
import app.data.note.BankCardTransaction;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

public class TransactionListFragment extends Fragment {

    public Context context;

    /**
     * Its context is reused in loadTransactions to build the DAO that opens the card database.
     */
    public BankCardDao dbHelper;
    public AlertHelper alertHelper;
    /**
     * Read by NameComparator to turn sub-account codes into display names.
     */
    public CommonUtils subAccountHelper = new CommonUtils();

    /**
     * While this is false, setupViews and loadWhenReady reschedule themselves every 200 ms instead
     * of running, and onResume skips loading.
     */
    public boolean viewCreated = false;

    // Temel ögeler
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public NestedScrollView scrollView;
    public ProgressBar progressBar;

    // Filtreleme ve sıralama ögeleri
    public SearchView searchView;
    /**
     * The pending search debounce. It is replaced on each query change and cancelled when the view
     * is destroyed.
     */
    public CountDownTimer searchTimer;
    public LinearLayout filterLayout;
    public ImageView filterButton;
    public Spinner sortSpinner;

    // Liste adaptörü
    public BankCardTransactionAdapter adapter;

    // Ögelerin sayfalandırılması için
    public int pageSize = 10;
    /**
     * The 1-based number of the next page. LoadMoreTask fills up to pageSize * pageNumber and then
     * increments it.
     */
    public int pageNumber = 1;
    /**
     * How many items of transactions the adapter already holds; the next page starts at this
     * index.
     */
    public int loadedCount = 0;
    /**
     * The size of the sorted list. It is set only after a load that leaves at least one item.
     */
    public int totalCount = 0;
    public int fromIndex = 0;
    public int toIndex = 0;
    /**
     * Cleared on each reload and set by LoadMoreTask. ScrollListener shows the bar and loads pages
     * only while it is true.
     */
    public boolean hasMoreItems = false;

    // Sınıf için tanımlı değişkenler
    public int accountId;
    public int sortField; // 0 : islem tarihine göre, 1 : islem tutarına göre, 2 : islem adına göre
    /**
     * The comparators treat any value above 0 as descending.
     */
    public int sortDirection; // 0 : artan, 1 : azalan
    public int filterType; // 0 : hepsi, 1 : ödemeler (çıkış), 2 : tahsilatlar (giriş)
    /**
     * Search debounce delay, in milliseconds.
     */
    public int searchDelay;

    /**
     * The trimmed, lowercased query; an empty string means no search filtering.
     */
    public String searchText;
    public ArrayList<String> sortOptions;

    /**
     * The filtered, sorted list for the current settings. The adapter receives it page by page in
     * order, so adapter positions match its indexes.
     */
    public ArrayList<BankCardTransaction> transactions;
    /**
     * setupViews parses its "bakid" entry as the account id.
     */
    public HashMap<String, String> arguments;

    // Elemana tıklama gerçekleştiğinde çalışacak kod
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The adapter position is used directly as an index into transactions, which works
            // because pages are appended in list order.
            int recordId = transactions.get(position).id;

            // Items without a positive id open no detail screen.
            if (recordId <= 0)
                return;

            Intent newActivity = new Intent(context, SayfaBankaKartIslemleriDetay.class);
            newActivity.putExtra("baksid", recordId);
            startActivity(newActivity);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_banka_kart_detay_islem_islemler_listesi, container, false);

        ResultListener resultListener = (ResultListener) getActivity();

        // Arayüzdeki ögeler
        searchView = rootView.findViewById(R.id.svFrgBankaKartDtyIslemlerListesiAra);
        recyclerView = rootView.findViewById(R.id.rvFrgBankaKartDtyIslemlerListesiList);
        filterLayout = rootView.findViewById(R.id.lytFrgBankaKartDtyIslemlerListesiFiltre);
        sortSpinner = rootView.findViewById(R.id.spnFrgBankaKartDtyIslemlerListesiSiraTur);
        filterButton = rootView.findViewById(R.id.ivFrgBankaKartDtyIslemlerListesiFiltre);

        // The filter and sort controls start hidden; the filter button toggles them.
        filterLayout.setVisibility(View.GONE);

        SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swpFrgBankaKartDtyIslemlerListesi);
        refreshLayout.setOnRefreshListener(new TransactionRefreshListener(this, refreshLayout));

        scrollView = rootView.findViewById(R.id.nsvFrgBankaKartDtyIslemlerListesi);

        progressBar = rootView.findViewById(R.id.pbRecylerViewList);
        // Hidden until ScrollListener sees the list bottom.
        progressBar.setVisibility(View.GONE);

        // setupViews may defer itself until viewCreated is true, so the controls are not
        // necessarily wired when this returns.
        setupViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume once the view is ready, including when coming back from the
        // detail screen.
        if (viewCreated)
            loadWhenReady();
    }

    @Override
    public void onDestroyView() {
        // Keeps a pending search from calling loadTransactions after the view is gone.
        if (searchTimer != null)
            searchTimer.cancel();

        super.onDestroyView();
    }

    /**
     * Does the database read, filtering and sorting synchronously while the loading dialog is up.
     * It needs transactions, dbHelper, alertHelper and searchText to have been set by setupViews.
     */
    public final void loadTransactions(){

        SweetAlertDialog loading = alertHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        loading.show();

        if (transactions.size() > 0)
            transactions.clear();

        // Kartın işlemleri veritabanından okunur
        app.bank.dao.BankCardDao cardDatabase = new app.bank.dao.BankCardDao(dbHelper.context);
        ArrayList<BankCardTransaction> items = new ArrayList<>();

        if (accountId > 0) {
            ArrayList<BankCard> cards = cardDatabase.getCards(0, accountId);

            // With no card for the account, no query runs and the list ends up empty.
            if (cards.size() > 0) {
                CommonUtils codeHelper = new CommonUtils();
                ArrayList<Integer> primaryCodes = codeHelper.getPrimaryCodes(500);
                ArrayList<Integer> secondaryCodes = codeHelper.getSecondaryCodes(500);
                // Rows come back in descending baksZaman order, and the stable sort below keeps
                // that order among equal keys.
                String query = "SELECT * FROM bankaKartIslem WHERE bakid = " + accountId + " ORDER BY " + "baksZaman" + " DESC";

                try {
                    cardDatabase.openDatabase();
                    Cursor cursor = cardDatabase.database.rawQuery(query, null);

                    // moveToFirst is checked as well as the count, so an empty result adds
                    // nothing.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            BankCardTransaction item = new BankCardTransaction();
                            item.id = cursor.getInt(cursor.getColumnIndex("baksid"));
                            int cardAccountCode = cards.get(0).accountId;
                            item.cardId = cursor.getInt(cursor.getColumnIndex("bakid"));
                            int cardCompanyId = cards.get(0).currencyId;
                            int cardBankId = cards.get(0).bankId;
                            item.transactionId = cursor.getInt(cursor.getColumnIndex("isid"));
                            cursor.getInt(cursor.getColumnIndex("baksAnaHesapKodu"));
                            cursor.getString(cursor.getColumnIndex("baksBaglantiKodu"));
                            item.receiptCode = cursor.getString(cursor.getColumnIndex("baksMakbuzKodu"));
                            int subAccountCode = cursor.getInt(cursor.getColumnIndex("baksAltHesapKodu"));
                            // This direction string drives the filter below: "cikis" rows are kept
                            // for filterType 1 and "giris" rows for filterType 2.
                            String direction = codeHelper.getInOutStatus(subAccountCode, primaryCodes, secondaryCodes);
                            item.subAccountCode = subAccountCode;
                            item.direction = direction;
                            item.amount = cursor.getDouble(cursor.getColumnIndex("baksTutar"));
                            item.description = cursor.getString(cursor.getColumnIndex("baksAciklama"));
                            item.date = cursor.getString(cursor.getColumnIndex("baksTarih"));
                            item.time = cursor.getString(cursor.getColumnIndex("baksZaman"));
                            item.accountName = cards.get(0).accountName;
                            item.currencySymbol = cards.get(0).currencySymbol;
                            item.currencyName = cards.get(0).currencyName;
                            item.cardName = cards.get(0).name;
                            item.bankName = cards.get(0).bankName;
                            // Card and bank names are not lowercased here, but the search
                            // lowercases the whole string, so a card named "Gold" still matches
                            // the query "gold".
                            item.searchContent = item.description.toLowerCase() + " " + item.receiptCode.toLowerCase() + " " + item.amount + " "
                                    + cards.get(0).name + " " + cards.get(0).bankName;
                            items.add(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    cardDatabase.closeDatabase();
                }
            }
        }

        transactions = items;

        // An empty read hides the list and returns before the paging fields and adapter are
        // rebuilt.
        if (transactions.size() <= 0){
            recyclerView.setVisibility(View.GONE);
            loading.cancel();
            return;
        }

        // Paging restarts from the first page on every load.
        pageNumber = 1;
        loadedCount = 0;
        totalCount = 0;
        fromIndex = 0;
        toIndex = 0;
        hasMoreItems = false;

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Because the adapter is new, any LoadMoreTask still queued for the old one sees a
        // different adapter and does nothing.
        adapter = new BankCardTransactionAdapter(context, new ArrayList<>(), itemClickListener);
        recyclerView.setAdapter(adapter);

        // Setting a fresh listener replaces the previous one on the scroll view.
        scrollView.setOnScrollChangeListener(new ScrollListener(this));

        ArrayList<BankCardTransaction> filterSearchedItems = new ArrayList<>();

        if (transactions != null && transactions.size() > 0) {
            // A substring match against the lowercased searchContent; searchText was already
            // lowercased by the query listener.
            if (!searchText.equals("")) {
                for (int i = 0; i < transactions.size(); i++) {
                    if (transactions.get(i).searchContent.toLowerCase().contains(searchText))
                        filterSearchedItems.add(transactions.get(i));
                }
            }
            else {
                filterSearchedItems.addAll(transactions);
            }
        }

        ArrayList<BankCardTransaction> filteredItems = new ArrayList<>();

        if (filterSearchedItems.size() > 0) {
            // Any filterType other than 1 or 2 keeps every item.
            if (filterType == 1) {
                for (int i = 0; i < filterSearchedItems.size(); i++) {
                    if (filterSearchedItems.get(i).direction.equals("cikis"))
                        filteredItems.add(filterSearchedItems.get(i));
                }
            }
            else if (filterType == 2) {
                for (int i = 0; i < filterSearchedItems.size(); i++) {
                    if (filterSearchedItems.get(i).direction.equals("giris"))
                        filteredItems.add(filterSearchedItems.get(i));
                }
            }
            else {
                filteredItems.addAll(filterSearchedItems);
            }
        }

        ArrayList<BankCardTransaction> sortedItems = new ArrayList<>();

        if (filteredItems.size() > 0){
            // sortField 1 picks the amount comparator, 2 the name comparator, and 0 or any other
            // value the date comparator.
            Comparator comparator = sortField == 1 ? new AmountComparator(this) : sortField == 2 ? new NameComparator(this) : new DateComparator(this);
            // Collections.sort is stable, so items with equal keys keep the descending-time order
            // from the query.
            Collections.sort(filteredItems, comparator);
            sortedItems = filteredItems;
        }

        // transactions is refilled in place because LoadMoreTask reads its pages from this list by
        // index.
        transactions.clear();
        transactions.addAll(sortedItems);

        if (transactions.size() > 0){
            totalCount = transactions.size();
            // totalCount must be set before the task runs, because the task uses it to choose
            // between one-shot and paged loading. The first page arrives 500 ms later.
            new Handler().postDelayed(new LoadMoreTask(this), 500);

            recyclerView.setVisibility(View.VISIBLE);

            // The dialog stays up one more second before it is dismissed.
            if (loading.isShowing()){
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading.cancel();
                    }
                }, 1000);
            }
        }
        else {

            // Nothing survived search and filter, so the list is hidden and the new adapter stays
            // empty.
            recyclerView.setVisibility(View.GONE);

            if (loading.isShowing()){
                loading.cancel();
            }
        }
    }

    public final void loadWhenReady(){
        if (!viewCreated) {
            // Retries every 200 ms until the view exists. If viewCreated never becomes true, this
            // keeps rescheduling while the fragment has a view.
            new Handler().postDelayed(() -> { if (getView() == null) return; loadWhenReady(); }, 200);
            return;
        }

        loadTransactions();
    }

    /**
     * Defers itself like loadWhenReady, but stops once the fragment's view is no longer rootView,
     * so setup meant for a replaced view is never applied.
     */
    public final void setupViews(View rootView){

        if (!viewCreated){
            new Handler().postDelayed(() -> { if (getView() != rootView) return; setupViews(rootView); }, 200);
            return;
        }

        dbHelper = new BankCardDao(context);
        alertHelper = new AlertHelper(context);

        // This list must exist before loadTransactions runs, because that method reads and clears
        // it.
        transactions = new ArrayList<>();

        accountId = 0;
        sortField = 0;
        // The defaults are date sort, descending, all items, a 500 ms debounce and no search.
        sortDirection = 1;
        filterType = 0;
        searchDelay = 500;
        searchText = "";

        filterButton.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

        try {
            // A missing "bakid" or a non-numeric value throws here. The exception is printed,
            // accountId stays 0, setup continues, and loads show an empty list.
            accountId = Integer.parseInt(Objects.requireNonNull(arguments.get("bakid")));

            // A parsed id of 0 or less shows a warning and returns before any control listener is
            // attached.
            if (accountId <=  0){
                alertHelper.showAlert(getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                return;
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        // The order must match the sortField codes: position 0 is date, 1 is amount and 2 is name.
        sortOptions = new ArrayList<>();
        sortOptions.add(context.getResources().getString(R.string.txtTarih));
        sortOptions.add(context.getResources().getString(R.string.txtTutar));
        sortOptions.add(context.getResources().getString(R.string.txtislemAdi));

        ArrayAdapter<String> sortOptionsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, sortOptions);

        sortSpinner.setAdapter(sortOptionsAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This only records the choice; the list is re-sorted on the next load.
                sortField = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                sortField = 0;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke cancels the previous timer, so loadTransactions runs once,
                // searchDelay ms after the last change.
                if (searchTimer != null)
                    searchTimer.cancel();

                searchText = query.trim().toLowerCase();

                searchTimer = new CountDownTimer(searchDelay, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Not implemented
                    }

                    @Override
                    public void onFinish() {
                        loadTransactions();
                    }
                };
                searchTimer.start();

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        filterButton.setOnClickListener(view -> {

            // Closing the panel applies the chosen filter and sort by reloading. Opening it only
            // shows the controls and switches the tint to the accent color.
            if (filterLayout.isShown()){
                filterLayout.setVisibility(View.GONE);
                filterButton.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
                loadTransactions();
            }
            else{
                filterLayout.setVisibility(View.VISIBLE);
                filterButton.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            }
        });

        RadioButton rbAll = rootView.findViewById(R.id.rbFrgBankaKartDtyIslemlerListesiFiltreHepsi);
        // The radio buttons only set state, which takes effect on the next load.
        rbAll.setOnClickListener(view -> filterType = 0);

        RadioButton rbExp = rootView.findViewById(R.id.rbFrgBankaKartDtyIslemlerListesiFiltreOdeme);
        rbExp.setOnClickListener(view -> filterType = 1);

        RadioButton rbInc = rootView.findViewById(R.id.rbFrgBankaKartDtyIslemlerListesiFiltreTahsilat);
        rbInc.setOnClickListener(view -> filterType = 2);

        RadioButton rbAsc = rootView.findViewById(R.id.rbFrgBankaKartDtyIslemlerListesiSiraArtan);
        rbAsc.setOnClickListener(view -> sortDirection = 0);

        RadioButton rbDesc = rootView.findViewById(R.id.rbFrgBankaKartDtyIslemlerListesiSiraAzalan);
        rbDesc.setOnClickListener(view -> sortDirection = 1);
    }
}
