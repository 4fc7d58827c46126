/*
 * Shows the transactions of one expense, whose id comes from params under "gidid", in a paged list
 * that can be searched, filtered and sorted. setupViews waits until ready is set, then initialises
 * state and wires the search box, sort spinner, filter icon and radio buttons; it finishes by
 * calling loadWhenReady, which calls loadItems. loadItems reads rows from SQLite, keeps those
 * matching searchQuery, narrows them by filterType, sorts them by sortField and sortDirection, and
 * hands the result to LoadPageTask. LoadPageTask pages the rows into the adapter while
 * InfiniteScrollListener asks for more. The comparators and these helpers read and write the
 * public fields directly.
 */
package app.expense.ui;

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

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.ExpenseDao;
import app.currency.CommonUtils;
import app.data.reminder.Transaction;
import app.net.UiHelper;
import app.ui.adapter.TransactionAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

public class TransactionListFragment extends Fragment {
    /**
     * Must be set before ready turns true; setupViews builds the DAO, the alert helper and
     * resource lookups from it.
     */
    public Context context;
    public CommonUtils accountCodeHelper = new CommonUtils();
    public ExpenseDao database;
    /**
     * Gate that setupViews and loadWhenReady poll every 200 ms; this class only reads it.
     */
    public boolean ready = false;
    public AlertHelper alertHelper;
    public LinearLayoutManager layoutManager;
    public NestedScrollView scrollView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public TransactionAdapter adapter;
    /**
     * Id of the expense whose transactions are listed; loadItems runs its query only when this is
     * above zero.
     */
    public int expenseId;
    /**
     * Replaced on each loadItems call by the filtered, sorted rows; the item click listener
     * indexes it by adapter position.
     */
    public ArrayList<Transaction> items;
    public ArrayList<String> sortLabels;
    /**
     * Must contain "gidid" before setupViews passes its ready gate.
     */
    public HashMap<String, String> params;
    /**
     * Set by the sort spinner and read only at the next loadItems.
     */
    public int sortField;
    /**
     * 1 for descending, 0 for ascending, set by the radio buttons; the amount and name comparators
     * reverse for any value above zero.
     */
    public int sortDirection;
    /**
     * 0 keeps all rows, 1 only rows with a cash id, 2 only rows with a bank id.
     */
    public int filterType;
    /**
     * Milliseconds the search box waits after the last keystroke before reloading.
     */
    public int searchDelay;
    public SearchView searchView;
    /**
     * Trimmed, lower-cased search text; an empty string means no search filter.
     */
    public String searchQuery;
    public CountDownTimer searchTimer;
    public LinearLayout filterLayout;
    public Spinner sortSpinner;
    public ImageView filterIcon;
    /**
     * Paging state shared with LoadPageTask and InfiniteScrollListener; loadItems resets all of it
     * except pageSize before each new list.
     */
    public int pageSize = 20;
    public int pageIndex = 1;
    public int loadedCount = 0;
    public int totalCount = 0;
    public int pageStart = 0;
    public int pageEnd = 0;
    /**
     * Stays false until LoadPageTask finds rows beyond loadedCount; the scroll listener loads more
     * only while it is true.
     */
    public boolean hasMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and looks up the views, then hands off to setupViews, whose ready
        // gate may defer the rest of the setup.
        View view = inflater.inflate(R.layout.fragment_giderler_islem_islemler_listesi, container, false);
        ResultListener listener = (ResultListener) getActivity();
        searchView = view.findViewById(R.id.svFrgGiderlerIslemlerListesiAra);
        recyclerView = view.findViewById(R.id.rvFrgGiderlerIslemlerListesiList);
        filterLayout = view.findViewById(R.id.lytFrgGiderlerIslemlerListesiFiltre);
        sortSpinner = view.findViewById(R.id.spnFrgGiderlerIslemlerListesiSiraTur);
        filterIcon = view.findViewById(R.id.ivFrgGiderlerIslemlerListesiFiltre);
        // The filter panel starts hidden; the filter icon toggles it.
        filterLayout.setVisibility(View.GONE);
        SwipeRefreshLayout swipeLayout = view.findViewById(R.id.swpFrgGiderlerIslemlerListesi);
        swipeLayout.setOnRefreshListener(new ListRefreshListener(this, swipeLayout));
        scrollView = view.findViewById(R.id.nsvFrgGiderlerIslemlerListesi);
        progressBar = view.findViewById(R.id.pbRecylerViewList);
        progressBar.setVisibility(View.GONE);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending search countdown so that it cannot call loadItems after the view is
        // gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroyView();
    }

    public final void loadItems() {
        // Rebuilds the whole list: it shows a loading dialog, queries the transactions, filters
        // and sorts them, resets paging and schedules the first page.
        SweetAlertDialog dialog = alertHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        dialog.show();
        ArrayList<Transaction> resultItems;
        if (items.size() > 0) {
            items.clear();
        }
        SQLiteOpenHelper helper = new EvvanorDbHelper(database.context);
        resultItems = new ArrayList<>();
        // With expenseId 0 no query runs, resultItems stays empty, and the list is hidden below.
        if (expenseId > 0) {
            CommonUtils codeHelper = new CommonUtils();
            // Both code lists are fetched once and reused for each row's direction label.
            ArrayList<Integer> primaryCodes = codeHelper.getPrimaryCodes(0);
            ArrayList<Integer> secondaryCodes = codeHelper.getSecondaryCodes(900);
            // The LEFT JOIN keeps transactions with no matching currency row; for those, kurAdi
            // and kurSimge read as null.
            String query = UiHelper.concatIntThreeStrings("SELECT i.*,pb.kurAdi,pb.kurSimge FROM islemler AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.gidid = ",
                    expenseId, " ORDER BY i.", "isZaman", " DESC");
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Transaction item = new Transaction();
                        // getColumnIndex returns -1 for an absent column and the following get
                        // then throws; the catch keeps the rows already added, so the list can be
                        // partial.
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
                        int detailCode = cursor.getInt(cursor.getColumnIndex("isHesapKoduDetay"));
                        // direction holds the in/out label the helper derives from the detail code
                        // and the two code lists.
                        String codeName = codeHelper.getInOutStatus(detailCode, primaryCodes, secondaryCodes);
                        item.accountCodeDetail = detailCode;
                        item.direction = codeName;
                        item.amount = cursor.getDouble(cursor.getColumnIndex("isTutar"));
                        item.warning = cursor.getInt(cursor.getColumnIndex("isUyari"));
                        item.description = cursor.getString(cursor.getColumnIndex("isAciklama"));
                        item.dueDate = cursor.getString(cursor.getColumnIndex("isVadeTarihi"));
                        item.time = cursor.getString(cursor.getColumnIndex("isZaman"));
                        item.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        item.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        // searchText joins the description, receipt code and amount, with the
                        // amount printed as Java prints doubles (100 becomes "100.0", so searching
                        // "100" still matches). A null description or receipt code throws here,
                        // which ends the read with only the rows added so far.
                        item.searchText = item.description.toLowerCase() + " " + item.receiptCode.toLowerCase() + " " + item.amount;
                        resultItems.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.close();
                // If getWritableDatabase threw, db is still null here, so it is closed only when it
                // was opened.
                if (db != null) db.close();
            }
        }
        items = resultItems;
        // An empty result hides the list and closes the dialog, leaving the paging fields and the
        // previous adapter untouched.
        if (resultItems.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            dialog.cancel();
            return;
        }
        // The paging counters restart so that LoadPageTask begins again at page 1 from row 0.
        pageIndex = 1;
        loadedCount = 0;
        totalCount = 0;
        pageStart = 0;
        pageEnd = 0;
        hasMore = false;
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; LoadPageTask fills it page by page.
        adapter = new TransactionAdapter(context, new ArrayList<Transaction>(), itemClickListener);
        recyclerView.setAdapter(adapter);
        // Each load installs a new scroll listener that reads this fragment's fresh layout
        // manager.
        scrollView.setOnScrollChangeListener(new InfiniteScrollListener(this));
        ArrayList<Transaction> rawList = items;
        ArrayList<Transaction> resultItemsT = new ArrayList<>();
        if (rawList != null && rawList.size() > 0) {
            // Matching is a case-insensitive substring test: typing "Rent" becomes "rent" in the
            // search box and matches a description "Monthly rent".
            if (!searchQuery.equals("")) {
                for (int i = 0; i < rawList.size(); i++) {
                    if (rawList.get(i).searchText.toLowerCase().contains(searchQuery)) {
                        resultItemsT.add(rawList.get(i));
                    }
                }
            } else {
                resultItemsT.addAll(rawList);
            }
        }
        ArrayList<Transaction> selectedItems = new ArrayList<>();
        if (resultItemsT.size() > 0) {
            // filterType narrows the search result: 1 keeps rows with a positive cashId, 2 rows
            // with a positive bankId, any other value keeps everything.
            if (filterType == 1) {
                for (int i = 0; i < resultItemsT.size(); i++) {
                    if (resultItemsT.get(i).cashId > 0) {
                        selectedItems.add(resultItemsT.get(i));
                    }
                }
            } else if (filterType == 2) {
                for (int i = 0; i < resultItemsT.size(); i++) {
                    if (resultItemsT.get(i).bankId > 0) {
                        selectedItems.add(resultItemsT.get(i));
                    }
                }
            } else {
                selectedItems.addAll(resultItemsT);
            }
        }
        ArrayList<Transaction> resultItemsParsed = new ArrayList<>();
        if (selectedItems.size() <= 0) {
            resultItemsParsed = selectedItems;
        } else {
            // sortField follows the spinner position: 1 sorts by amount, 2 by name, anything else
            // by date.
            Comparator<Transaction> comparator = sortField == 1 ? new AmountComparator(this) : (sortField == 2 ? new NameComparator(this) : new DateComparator(this));
            Collections.sort(selectedItems, comparator);
            resultItemsParsed = selectedItems;
        }
        // rawList is this same list object, so clearing and refilling it is done only after
        // filtering has copied out every row it needs.
        items.clear();
        items.addAll(resultItemsParsed);
        if (items.size() > 0) {
            // totalCount is set only here; LoadPageTask compares it with pageSize to choose
            // between a single page and paging.
            totalCount = items.size();
            // The first page is posted after 500 ms and the dialog closes after 1 s, so the dialog
            // is still up when that page lands.
            new Handler().postDelayed(new LoadPageTask(this), 500);
            recyclerView.setVisibility(View.VISIBLE);
            if (dialog.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 1000);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    public final void loadWhenReady() {
        // Retries every 200 ms until ready is true, then loads; the retries stop once the fragment
        // has no view.
        if (!ready) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return;
                    loadWhenReady();
                }
            }, 200);
        } else {
            loadItems();
        }
    }

    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes items, so the adapter must show rows in the same order as items.
            int itemId = items.get(position).id;
            // Rows with an id of 0 or less open nothing.
            if (itemId <= 0) {
                return;
            }
            // Opens the detail screen, passing the row's id under "isid".
            Intent intent = new Intent(context, SayfaIslemlerDetay.class);
            intent.putExtra("isid", itemId);
            startActivity(intent);
        }
    };

    public final void setupViews(View view) {
        // Polls every 200 ms until ready holds, then resets the list state, reads the expense id
        // and wires every control.
        if (!ready) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops retrying when the fragment's view has been destroyed or replaced.
                    if (getView() != view) return;
                    setupViews(view);
                }
            }, 200);
            return;
        }
        database = new ExpenseDao(context);
        alertHelper = new AlertHelper(context);
        items = new ArrayList<>();
        expenseId = 0;
        sortField = 0;
        sortDirection = 1;
        filterType = 0;
        searchDelay = 500;
        searchQuery = "";
        filterIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        try {
            // requireNonNull turns a missing key into an exception; that exception, like a
            // non-numeric value, is caught and leaves expenseId at 0, so setup continues and
            // loadItems shows an empty list.
            expenseId = Integer.parseInt(Objects.requireNonNull(params.get("gidid")));
            // A parsed value of zero or below shows a warning and ends setup, so no listeners are
            // attached and nothing loads.
            if (expenseId <= 0) {
                alertHelper.showAlert(getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Labels are added in the order date, amount, name, so spinner positions 0, 1 and 2 line
        // up with those sort fields.
        sortLabels = new ArrayList<>();
        sortLabels.add(context.getResources().getString(R.string.txtTarih));
        sortLabels.add(context.getResources().getString(R.string.txtTutar));
        sortLabels.add(context.getResources().getString(R.string.txtislemAdi));
        ArrayAdapter sortAdapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_dropdown_item, sortLabels);
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a sort only stores it; the list re-sorts at the next loadItems, for
                // example after a search or after closing the filter panel.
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
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke cancels the previous countdown, so only the last change within
                // searchDelay triggers a load: typing "abc" quickly reloads once.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
                searchQuery = s.trim().toLowerCase();
                // onTick does nothing; only onFinish matters, and it fires searchDelay ms after
                // the last change.
                searchTimer = new CountDownTimer(searchDelay, (long) 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        loadItems();
                    }
                };
                searchTimer.start();
                return false;
            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the panel reloads so the chosen filter and sort take effect; opening it
                // only recolours the icon.
                if (filterLayout.isShown()) {
                    filterLayout.setVisibility(View.GONE);
                    filterIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
                    loadItems();
                    return;
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                    filterIcon.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                }
            }
        });
        // The filter and order radio buttons only store a choice; it takes effect when the panel
        // closes or the search text changes.
        RadioButton rbCash = view.findViewById(R.id.rbFrgGiderlerIslemlerListesiFiltreKasa);
        rbCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterType = 1;
            }
        });
        RadioButton rbBank = view.findViewById(R.id.rbFrgGiderlerIslemlerListesiFiltreBanka);
        rbBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterType = 2;
            }
        });
        RadioButton rbAll = view.findViewById(R.id.rbFrgGiderlerIslemlerListesiFiltreHepsi);
        rbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterType = 0;
            }
        });
        RadioButton rbAsc = view.findViewById(R.id.rbFrgGiderlerIslemlerListesiSiraArtan);
        rbAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDirection = 0;
            }
        });
        RadioButton rbDesc = view.findViewById(R.id.rbFrgGiderlerIslemlerListesiSiraAzalan);
        rbDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDirection = 1;
            }
        });
        // Starts the first load as soon as ready holds.
        loadWhenReady();
    }
}
