/*
 * Shows one bank account's transactions in a list that the user can search, filter by type and
 * sort. Both setup and loading poll every 200 ms until viewReady is true. After that, setupViews
 * reads the bank and account ids from arguments and wires the controls, which only store
 * searchQuery, filterType, sortField and sortOrder. Each reload in loadTransactions re-reads every
 * row for the account from SQLite, then runs filterBySearch, filterByType and sortTransactions in
 * that order, and posts LoadPageTask. TransactionScrollListener reads the paging fields and the
 * layout manager from this fragment and posts further LoadPageTask runs.
 */
package app.bank.account;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import app.ui.adapter.TransactionAdapter;
import app.evvanor.db.EvvanorDbHelper;
import app.bank.query.BankAccountDao;
import app.data.reminder.Transaction;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

/**
 * Bir banka hesabının işlemlerini arama, sıralama ve tür filtresiyle listeler.
 */
public class BankTransactionsFragment extends androidx.fragment.app.Fragment {

    public Context             context;
    /**
     * Opens the detail screen for a tapped row. The position is looked up in transactions, which
     * after loadTransactions holds the rows in their filtered and sorted order. A row whose id is
     * zero or negative is ignored; otherwise the id is passed under the key "isid".
     */
    public ItemClickListener   itemClickListener = new ItemClickListener() {
        @Override public void onItemClick(View view, int position) {
            int selCode = transactions.get(position).id;
            if(selCode <= 0){ return;}

            Intent iWin = new Intent(context,SayfaIslemlerDetay.class);
            iWin.putExtra("isid", selCode);
            startActivity(iWin);
        }
    };

    /**
     * Created in setupViews. readAccountTransactions uses only its context, to open the database.
     */
    public BankAccountDao transactionStore;
    public AlertHelper dialogHelper;
    /**
     * Supplies the code tables and the in/out status lookups that filterByType uses for filter
     * types 1 and 2.
     */
    public CommonUtils sorter = new CommonUtils();

    /**
     * Debounce timer for the search box. Each keystroke cancels and replaces it, and onDestroyView
     * cancels the last one.
     */
    public CountDownTimer      searchTimer;
    /**
     * Gate for setupViews and loadWhenReady: while it is false, both re-post themselves every 200
     * ms instead of running.
     */
    public boolean viewReady = false;

    /**
     * Source of the "banid" and "bahid" values parsed in setupViews. If it is null or a key is
     * missing, the parse throws and the ids stay 0.
     */
    public HashMap<String, String> arguments;

    //1-ayarlar
    public SearchView           searchView;
    public RecyclerView         transactionList;
    public LinearLayoutManager  layoutManager;
    public TransactionAdapter   adapter;
    public LinearLayout         filterPanel;
    public NestedScrollView     scrollView;
    public ProgressBar          progressBar;
    public Spinner              sortSpinner;
    public ImageView            filterToggle;

    //1-liste ayarlari
    public int pageSize = 20;
    /**
     * Paging state. loadTransactions resets all of these except pageSize before every reload, and
     * TransactionScrollListener requests another page only while hasMore is true.
     */
    public int page = 1;
    public int loadedCount = 0;
    public int totalCount = 0;
    public int pendingCount = 0;
    public int loadCount = 0;
    public boolean hasMore = false;

    //2-veriler
    public ArrayList<Transaction>  transactions;

    public int                 bankId;         // hangi bankaya
    public int                 bankAccountId;  // hangi hesaba
    public int                 sortField;      // sıralama alanı
    public int                 sortOrder;      // sıralama sırası - artan/azalan
    public int                 filterType;     // tip filtreleme tipi
    public int                 searchDelayMs;  // arama beklem süresi
    public String              searchQuery;    // aranacak kelimeyi
    public ArrayList<String>   sortOptions;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle save) {
        View v = inflator.inflate(R.layout.fragment_banka_hesap_detay_islem_islemler_listesi, container, false);

        ResultListener callback	= (ResultListener) getActivity();
        searchView          = v.findViewById(R.id.svFrgBankaHspDtyIslemlerListesiAra);
        transactionList	    = v.findViewById(R.id.rvFrgBankaHspDtyIslemlerListesiList);
        filterPanel         = v.findViewById(R.id.lytFrgBankaHspDtyIslemlerListesiFiltre);
        sortSpinner         = v.findViewById(R.id.spnFrgBankaHspDtyIslemlerListesiSiraTur);
        filterToggle        = v.findViewById(R.id.ivFrgBankaHspDtyIslemlerListesiFiltre);

        // The filter panel starts closed. The toggle opens it, and closing it again triggers a
        // reload with the chosen filter and sort.
        filterPanel.setVisibility(View.GONE);

        SwipeRefreshLayout refresher = v.findViewById(R.id.swpFrgBankaHspDtyIslemlerListesi);
        // Pull-to-refresh goes through loadWhenReady, so a refresh that arrives before viewReady
        // is set waits the same way the first load does.
        refresher.setOnRefreshListener(new TransactionRefreshListener(this,refresher));

        scrollView = v.findViewById(R.id.nsvFrgBankaHspDtyIslemlerListesi);
        progressBar = v.findViewById(R.id.pbRecylerViewList);
        // Stays hidden until TransactionScrollListener shows it near the bottom of the list.
        progressBar.setVisibility(View.GONE);

        // Wiring starts before the view is returned, but setupViews only polls until viewReady is
        // true. Its retry checks that getView() is still this same view.
        setupViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a pending search debounce from calling loadTransactions after the
        // views are gone.
        if(searchTimer != null){ searchTimer.cancel(); }
        super.onDestroyView();
    }

    public final void loadWhenReady(){
        //görünüm hazır değilse 200 milisaniye sonra tekrar dene
        if(!viewReady){
            final Handler handler = new Handler();
            // The retry is dropped once getView() is null, so the polling ends when the view is
            // destroyed.
            handler.postDelayed(new Runnable() {   @Override public void run() { if (getView() == null) return; loadWhenReady(); }}, 200);
        }else{
            loadTransactions();
        }
    }

    public final void setupViews(View view){
        //henüz gelmediyse 200 milisaniye aralıklarla kontrol etsin
        if(!viewReady){
            final Handler handler = new Handler();
            // Polling continues only while getView() is still this view. Once the view is
            // destroyed or replaced, the old chain stops, and a new onCreateView starts its own.
            handler.postDelayed(new Runnable() { @Override public void run() { if (getView() != view) return; setupViews(view); }}, 200);
        }else{
            // Every value the listeners and loadTransactions depend on is reset here, so each run
            // starts from the defaults: filter 0, sort field 0, sortOrder 0, an empty query and a
            // 500 ms debounce.
            transactionStore    = new BankAccountDao(context);
            dialogHelper        = new AlertHelper(context);

            transactions        = new ArrayList<>();
            bankId              = 0;
            bankAccountId       = 0;
            sortField           = 0;
            sortOrder           = 0;
            filterType          = 0;
            searchDelayMs       = 500;
            searchQuery         = "";

            // The primary-dark tint marks the filter panel as closed. The toggle switches to the
            // accent tint while the panel is open.
            filterToggle.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

            //gelen alanları ayıkla
            try {
                // A missing key makes requireNonNull throw, and a non-numeric value makes parseInt
                // throw. The catch only logs, so setup continues with the id still 0. For example,
                // a missing "bahid" leaves bankAccountId at 0, readAccountTransactions then
                // returns an empty list, and the list stays hidden.
                bankId          = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
                bankAccountId   = Integer.parseInt(Objects.requireNonNull(arguments.get("bahid")));

                // Ids that parse but are zero or negative end setup here, after the alert: no
                // listeners are attached and nothing is loaded.
                if(bankId <= 0 || bankAccountId <= 0){
                    dialogHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),"uyari");
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The spinner position becomes sortField, so the order in which these three labels are
            // added decides the comparator each one selects in sortTransactions: 0 DateComparator,
            // 1 AmountComparator, 2 NameComparator.
            sortOptions = new ArrayList<>();
            sortOptions.add(context.getResources().getString(R.string.txtTarih));
            sortOptions.add(context.getResources().getString(R.string.txtTutar));
            sortOptions.add(context.getResources().getString(R.string.txtislemAdi));

            ArrayAdapter<String> spinnerOptions = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,sortOptions);
            sortSpinner.setAdapter(spinnerOptions);
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Only stores the choice; it takes effect on the next reload.
                @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { sortField = position;}
                @Override public void onNothingSelected(AdapterView<?> parent) { sortField = 0;}
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Returning false leaves submit handling to the SearchView. Searching is driven by
                // text changes alone.
                @Override public boolean onQueryTextSubmit(String query) { return false; }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Cancelling the previous timer restarts the wait on every keystroke. Typing
                    // "kira" quickly therefore gives a single reload, searchDelayMs (500 ms) after
                    // the last character.
                    if(searchTimer != null){            searchTimer.cancel();        }

                    // Stored trimmed and lower-cased because filterBySearch matches it as a plain
                    // substring of the lower-cased searchText.
                    searchQuery = newText.trim().toLowerCase();
                    // The 1000 ms tick interval is longer than the 500 ms total, so onTick does
                    // nothing useful and only onFinish does the work.
                    searchTimer = new CountDownTimer(searchDelayMs,1000) {
                        @Override public void onTick(long l) {}
                        @Override public void onFinish() { loadTransactions();}
                    }.start();

                    return false;
                }
            });

            filterToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the panel applies the filter and sort chosen while it was open.
                    // Opening it only changes visibility and tint.
                    if(filterPanel.isShown()) {   // kapat
                        filterPanel.setVisibility(View.GONE);
                        filterToggle.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
                        loadTransactions();
                    }else{                        // aç
                        filterPanel.setVisibility(View.VISIBLE);
                        filterToggle.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                    }
                }
            });

            // Each radio button only sets filterType, and each value matches a branch in
            // filterByType: 0 keeps all rows, 1 keeps "cikis" status, 2 keeps "giris" status, and
            // 3 to 8 each keep a single accountCodeDetail.
            RadioButton rbFilterAll = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreHepsi);
            rbFilterAll.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { filterType = 0; }
            });
            RadioButton rbFilterExit = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreOdeme);
            rbFilterExit.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { filterType = 1; }
            });
            RadioButton rbFilterEnter = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreTahsilat);
            rbFilterEnter.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { filterType = 2; }
            });
            RadioButton rbFilterPayCard = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreOdemeKart);
            rbFilterPayCard.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { filterType = 3; }
            });
            RadioButton rbFilterEnterCard = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreTahsilatKart);
            rbFilterEnterCard.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { filterType = 4; }
            });
            RadioButton rbFilterEft1 = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreEftAl);
            rbFilterEft1.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { filterType = 5; }
            });
            RadioButton rbFilterEft2 = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreEftVer);
            rbFilterEft2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { filterType = 6; }
            });
            RadioButton rbFilterRevenue = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreGelir);
            rbFilterRevenue.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { filterType = 7; }
            });
            RadioButton rbFilterExpense = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiFiltreGider);
            rbFilterExpense.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { filterType = 8; }
            });
            // Sets sortOrder for the next reload. sortTransactions passes this fragment to each
            // comparator it builds.
            RadioButton rbSortAsc = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiSiraArtan);
            rbSortAsc.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { sortOrder = 0; }
            });
            RadioButton rbSortDesc = view.findViewById(R.id.rbFrgBankaHspDtyIslemlerListesiSiraAzalan);
            rbSortDesc.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { sortOrder = 1; }
            });

            // The first load goes through loadWhenReady, the same as later refreshes.
            loadWhenReady();
        }
    }

    /**
     * Rebuilds the list from scratch. It re-reads the account's rows, resets paging, installs a
     * fresh layout manager and an adapter that starts empty, keeps the rows that pass the search
     * and type filters in sorted order, and posts LoadPageTask 500 ms later. A wait dialog covers
     * the work and is dismissed on every path.
     */
    public final void loadTransactions(){
        //yükleme başladı bilgisi
        SweetAlertDialog msgPleaseWait = dialogHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        msgPleaseWait.show();

        // The old rows are dropped before re-reading, so the filters and sort always start from
        // the full database result, never from an already filtered list.
        if(transactions.size() > 0) { transactions.clear(); }
        transactions    = readAccountTransactions(transactionStore, bankAccountId);

        // With no rows at all, the method returns before resetting paging or replacing the
        // adapter; only the list is hidden.
        if(transactions.size() <= 0){
            //liste yoksa gizle
            transactionList.setVisibility(View.GONE);
            msgPleaseWait.cancel();
            return;
        }

        //liste ayarı
        page            = 1;
        // Paging restarts at page 1 with nothing loaded. Because hasMore is false, the scroll
        // listener requests no pages until hasMore is set again.
        loadedCount     = 0;
        totalCount      = 0;
        pendingCount    = 0;
        loadCount       = 0;
        hasMore         = false;

        layoutManager       = new LinearLayoutManager(context);
        transactionList.setLayoutManager(layoutManager);
        // The adapter starts with its own empty list, not with transactions.
        adapter             = new TransactionAdapter(context, new ArrayList<>(), itemClickListener);
        transactionList.setAdapter(adapter);
        // The listener reads layoutManager, progressBar and hasMore from this fragment on every
        // scroll event.
        scrollView.setOnScrollChangeListener(new TransactionScrollListener(this));

        //arama listesini filtrele
        ArrayList<Transaction> itemsSearch = filterBySearch(transactions,searchQuery);
        //tip listesini filtrele
        ArrayList<Transaction> itemsType = filterByType(itemsSearch,filterType);
        //sıralama
        ArrayList<Transaction> itemsSorted = sortTransactions(itemsType,sortField);
        //listeyi yükle
        transactions.clear();
        // Clearing transactions first loses nothing. Each filter builds a new list, and
        // sortTransactions returns either that list or a new empty one, so itemsSorted is never
        // the transactions object itself.
        transactions.addAll(itemsSorted);

        //liste yükleme
        if(transactions.size() > 0){
            // Counts the rows left after filtering. For example, 120 rows read, 30 of them
            // matching the search and 12 of those matching the type gives 12.
            totalCount          = transactions.size();
            final Handler delay = new Handler();
            // The first page task runs after 500 ms, and the wait dialog is dismissed 1000 ms
            // after that task is posted.
            delay.postDelayed(new LoadPageTask(this), 500);
            //göster
            transactionList.setVisibility(View.VISIBLE);
            //işlem tamam mesajını kapat
            if(msgPleaseWait.isShowing()) { final Handler handler = new Handler(); handler.postDelayed(new Runnable() { @Override public void run() {msgPleaseWait.cancel(); } }, 1000);}
        }else{
            //liste yoksa gizle
            transactionList.setVisibility(View.GONE);
            if(msgPleaseWait.isShowing()) { msgPleaseWait.cancel(); }
        }

    }

    //hesabın işlemlerini veritabanından en yeniden eskiye okur
    private ArrayList<Transaction> readAccountTransactions(BankAccountDao store, int accountId){
        // For an accountId of 0 or less, no query runs and the empty list is returned.
        SQLiteOpenHelper helper = new EvvanorDbHelper(store.context);
        ArrayList<Transaction> list = new ArrayList<>();
        if(accountId > 0){
            CommonUtils codes = new CommonUtils();
            // The code tables are fetched once per call and reused for every row when deriving
            // item.direction.
            ArrayList<Integer> codeList = codes.getPrimaryCodes(0);
            ArrayList<Integer> directionList = codes.getSecondaryCodes(0);
            // Rows come newest first by isZaman. The LEFT JOIN keeps transactions whose kurid has
            // no matching kur row; for those, kurAdi and kurSimge read as null.
            String sql = "SELECT i.*,pb.kurAdi,pb.kurSimge FROM islemler AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.bahid = "
                    + accountId + " ORDER BY i." + "isZaman" + " DESC";
            SQLiteDatabase database = null;
            try {
                database = helper.getWritableDatabase();
                Cursor cursor = database.rawQuery(sql, null);
                // The do-while reads the current row before advancing, so a single-row result is
                // still read once.
                if(cursor.getCount() > 0 && cursor.moveToFirst()){
                    do {
                        Transaction item = new Transaction();
                        item.id = cursor.getInt(cursor.getColumnIndex("isid"));
                        cursor.getInt(cursor.getColumnIndex("kurid"));
                        item.customerId = cursor.getInt(cursor.getColumnIndex("crid"));
                        item.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                        item.bankAccountId = cursor.getInt(cursor.getColumnIndex("bahid"));
                        item.bankCardId = cursor.getInt(cursor.getColumnIndex("bakid"));
                        cursor.getInt(cursor.getColumnIndex("bapid"));
                        cursor.getInt(cursor.getColumnIndex("bacid"));
                        cursor.getInt(cursor.getColumnIndex("stid"));
                        cursor.getInt(cursor.getColumnIndex("evid"));
                        cursor.getInt(cursor.getColumnIndex("fatid"));
                        item.otherPaymentId = cursor.getInt(cursor.getColumnIndex("dotid"));
                        cursor.getInt(cursor.getColumnIndex("dozid"));
                        cursor.getInt(cursor.getColumnIndex("polid"));
                        item.cashId = cursor.getInt(cursor.getColumnIndex("ksid"));
                        item.incomeId = cursor.getInt(cursor.getColumnIndex("gelid"));
                        item.expenseId = cursor.getInt(cursor.getColumnIndex("gidid"));
                        cursor.getInt(cursor.getColumnIndex("birid"));
                        cursor.getInt(cursor.getColumnIndex("bisid"));
                        item.linkCode = cursor.getString(cursor.getColumnIndex("isBaglantiKodu"));
                        item.receiptCode = cursor.getString(cursor.getColumnIndex("isMakbuzKodu"));
                        cursor.getInt(cursor.getColumnIndex("isHesapKodu"));
                        int codeDetail = cursor.getInt(cursor.getColumnIndex("isHesapKoduDetay"));
                        // direction is the in/out status of the detail code, looked up in the
                        // table for code 0. filterByType recomputes the status against tables 300
                        // and 500 rather than reading this field.
                        String direction = codes.getInOutStatus(codeDetail, codeList, directionList);
                        item.accountCodeDetail = codeDetail;
                        item.direction = direction;
                        item.amount = cursor.getDouble(cursor.getColumnIndex("isTutar"));
                        item.warning = cursor.getInt(cursor.getColumnIndex("isUyari"));
                        item.description = cursor.getString(cursor.getColumnIndex("isAciklama"));
                        item.dueDate = cursor.getString(cursor.getColumnIndex("isVadeTarihi"));
                        item.time = cursor.getString(cursor.getColumnIndex("isZaman"));
                        item.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        item.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        // searchText joins the lower-cased description, the receipt code and the
                        // amount with spaces. For example, "Kira", "MK12" and 1500.0 give "kira
                        // mk12 1500.0", so a query of "1500" or "mk1" matches. A null description
                        // or receipt code throws here, and the catch ends the read with the rows
                        // added so far.
                        item.searchText = item.description.toLowerCase() + " " + item.receiptCode.toLowerCase() + " " + item.amount;
                        list.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Both the helper and the database are closed on every path. If
                // getWritableDatabase throws, database is still null and only the helper is closed.
                helper.close();
                if(database != null){ database.close(); }
            }
        }
        return list;
    }

    /**
     * Always returns a new list: empty for null or empty input, a copy of every item for an empty
     * query, and otherwise only the items whose searchText contains the query.
     */
    private ArrayList<Transaction> filterBySearch(ArrayList<Transaction> items, String query){
        ArrayList<Transaction> result = new ArrayList<>();
        if(items != null && items.size() > 0){
            if(!query.equals("")){
                for(int i = 0; i < items.size(); i++){
                    // Both sides are lower case, so matching ignores case. The query is not split
                    // into words, so "kira mk" matches only where those characters appear
                    // together.
                    if(items.get(i).searchText.toLowerCase().contains(query)){ result.add(items.get(i)); }
                }
            }else{
                result.addAll(items);
            }
        }
        return result;
    }

    /**
     * Keeps items by filterType and always returns a new list. Type 0, or any value outside 1 to
     * 8, copies every item.
     */
    private ArrayList<Transaction> filterByType(ArrayList<Transaction> items, int type){
        ArrayList<Transaction> result = new ArrayList<>();
        if(items.size() > 0){
            // An item is kept if either the 300 or the 500 code table reports "cikis" for its
            // accountCodeDetail. A code listed in both tables is still added only once.
            if(type == 1){
                //ödeme: çıkış yönlü işlemler
                ArrayList<Integer> codes300 = sorter.getPrimaryCodes(300);
                ArrayList<Integer> codes500 = sorter.getPrimaryCodes(500);
                ArrayList<Integer> directions300 = sorter.getSecondaryCodes(300);
                ArrayList<Integer> directions500 = sorter.getSecondaryCodes(500);
                for(int i = 0; i < items.size(); i++){
                    String dir300 = sorter.getInOutStatus(items.get(i).accountCodeDetail, codes300, directions300);
                    String dir500 = sorter.getInOutStatus(items.get(i).accountCodeDetail, codes500, directions500);
                    if(dir300.equals("cikis") || dir500.equals("cikis")){ result.add(items.get(i)); }
                }
            }else if(type == 2){
                //tahsilat: giriş yönlü işlemler
                ArrayList<Integer> codes300 = sorter.getPrimaryCodes(300);
                ArrayList<Integer> codes500 = sorter.getPrimaryCodes(500);
                ArrayList<Integer> directions300 = sorter.getSecondaryCodes(300);
                ArrayList<Integer> directions500 = sorter.getSecondaryCodes(500);
                for(int i = 0; i < items.size(); i++){
                    int code = items.get(i).accountCodeDetail;
                    String dir300 = sorter.getInOutStatus(code, codes300, directions300);
                    String dir500 = sorter.getInOutStatus(code, codes500, directions500);
                    // The same two-table check as type 1, keeping "giris" instead.
                    if(dir300.equals("giris") || dir500.equals("giris")){ result.add(items.get(i)); }
                }
            }else if(type == 3){
                // Types 3 to 8 each keep one exact accountCodeDetail: 3→315, 4→316, 5→303, 6→304,
                // 7→305, 8→306.
                for(int i = 0; i < items.size(); i++){
                    int code = items.get(i).accountCodeDetail;
                    if(code == 315){ result.add(items.get(i)); }
                }
            }else if(type == 4){
                for(int i = 0; i < items.size(); i++){
                    int code = items.get(i).accountCodeDetail;
                    if(code == 316){ result.add(items.get(i)); }
                }
            }else if(type == 5){
                for(int i = 0; i < items.size(); i++){
                    if(items.get(i).accountCodeDetail == 303){ result.add(items.get(i)); }
                }
            }else if(type == 6){
                for(int i = 0; i < items.size(); i++){
                    if(items.get(i).accountCodeDetail == 304){ result.add(items.get(i)); }
                }
            }else if(type == 7){
                for(int i = 0; i < items.size(); i++){
                    if(items.get(i).accountCodeDetail == 305){ result.add(items.get(i)); }
                }
            }else if(type == 8){
                for(int i = 0; i < items.size(); i++){
                    if(items.get(i).accountCodeDetail == 306){ result.add(items.get(i)); }
                }
            }else{
                result.addAll(items);
            }
        }
        return result;
    }

    /**
     * Sorts the given list in place and returns it, or returns a new empty list when the input has
     * no items. sortField 1 picks AmountComparator, 2 picks NameComparator, and any other value,
     * including 0, picks DateComparator.
     */
    private ArrayList<Transaction> sortTransactions(ArrayList<Transaction> items, int field){
        if(items.size() <= 0){ return new ArrayList<>(); }
        Collections.sort(items, field == 1 ? new AmountComparator(this) : field == 2 ? new NameComparator(this) : new DateComparator(this));
        return items;
    }

}
