/*
 * Shows one currency's bank cards in a RecyclerView that fills page by page. Once the host has set
 * context, params and initialized, setupViews reads the currency and operation from params and
 * wires up a debounced search. loadItems queries the cards, filters them by the lower-cased query,
 * sorts them, schedules LoadMoreRunnable for the first page and attaches a ScrollLoadListener to
 * the NestedScrollView. items holds the whole filtered list and is what row clicks index into,
 * while the adapter starts empty. A reload runs on every onStart and after each pause in typing.
 */
package app.bankcard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.bank.CreditCardAdapter;
import app.bank.query.BankCardDao;
import app.data.note.BankCard;
import app.net.UiHelper;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartDetay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

/**
 * Paged list of bank cards for one currency, filtered by the search text and sorted by expiry
 * date; tapping a card opens its detail page.
 */
public class BankCardPagedListFragment extends androidx.fragment.app.Fragment {
    /**
     * Read here but never assigned in this class; setupViews builds the DAO and dialog helper from
     * it, so it must be set before initialized turns true.
     */
    public Context context;
    public CreditCardAdapter adapter;
    public ResultListener callback;
    public BankCardDao repository;
    public AlertHelper dialogHelper;
    /**
     * Must hold "islem" and "kurid"; setupViews reads it once.
     */
    public HashMap<String, String> params;

    public SearchView etSearch;
    public RecyclerView rcvCards;
    public TextView txtCount;
    public LinearLayoutManager layoutManager;
    public NestedScrollView nsvCards;
    public ProgressBar pgbCards;

    /**
     * Parsed from "kurid"; a value of 0 or less stops setup with an alert.
     */
    public int currencyId;
    public String operation;
    /**
     * Replaced on each load by the filtered, sorted list; setupViews makes it non-null before any
     * loadItems call can run.
     */
    public ArrayList<BankCard> items;

    /**
     * Paging state used by LoadMoreRunnable: with 12 items and a page size of 5, pages cover 0–5,
     * 5–10 and 10–12.
     */
    public int pageSize = 5;
    public int pageNumber = 1;
    public int loadedCount = 0;
    public int totalCount = 0;
    public int pageStart = 0;
    public int pageEnd = 0;
    public boolean hasMore = false;

    /**
     * Set only from outside this class; while it is false, setupViews keeps polling and onStart
     * skips loading.
     */
    public boolean initialized = false;

    //Arama işlemleri için...
    public CountDownTimer searchTimer;
    /**
     * Typing restarts a timer of this length, so the list reloads only after the user pauses.
     */
    public int searchDelayMs;
    public String searchQuery;

    public BankCardPagedListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_banka_kart_listesi, container, false);

        // The host activity must implement ResultListener, or this cast throws.
        callback = (ResultListener) getActivity();

        etSearch = v.findViewById(R.id.svFrgBnkKartListAra);
        rcvCards = v.findViewById(R.id.rvFrgBnkKartList);
        txtCount = v.findViewById(R.id.tvFrgBnkKartListSayi);
        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.swpFrgBnkKartList);
        swipeRefreshLayout.setOnRefreshListener(new ReloadRefreshListener(BankCardPagedListFragment.this, swipeRefreshLayout));
        nsvCards = v.findViewById(R.id.nsvFrgBnkKartList);
        pgbCards = v.findViewById(R.id.pbRecylerViewList);
        pgbCards.setVisibility(View.GONE);

        // setupViews either finishes now or keeps retrying until initialized is set; it never
        // loads the list itself, so the first load comes from onStart or a search.
        setupViews(v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (initialized) {
            // Reloads on every start once setup is done, which resets paging and rebuilds the
            // adapter.
            loadItems();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a pending search timer so its onFinish cannot reload after the view is gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Shows a loading dialog, then rebuilds the whole list from the database. It resets paging,
     * then filters and sorts, and finally closes the dialog on each path.
     */
    public final void loadItems() {
        SweetAlertDialog sdDialog = dialogHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        sdDialog.show();

        if (items.size() > 0) {
            items.clear();
        }
        // Currency filter is set and the card id is 0, so this lists every card in the currency.
        items = repository.getCards(currencyId, 0);
        if (items.size() > 0) {
            // Paging counters go back to the start so LoadMoreRunnable begins again at page one.
            pageNumber = 1;
            loadedCount = 0;
            totalCount = 0;
            pageStart = 0;
            pageEnd = 0;
            hasMore = false;

            // A new layout manager and adapter on every load drop any rows shown by the previous
            // load.
            layoutManager = new LinearLayoutManager(context);
            rcvCards.setLayoutManager(layoutManager);

            // The adapter starts empty; rows arrive only through LoadMoreRunnable.
            adapter = new CreditCardAdapter(context, new ArrayList<BankCard>(), itemClickListener);
            rcvCards.setAdapter(adapter);

            // Each reload sets a new listener, which replaces the previous one.
            nsvCards.setOnScrollChangeListener(new ScrollLoadListener(this));


            ArrayList<BankCard> tempList = items;
            ArrayList<BankCard> filteredList = new ArrayList<>();
            if (tempList != null && tempList.size() > 0) {
                // An empty query keeps every card.
                if (!TextUtils.isEmpty(searchQuery)) {
                    for (int i = 0; i < tempList.size(); i++) {
                        // The query was lower-cased when typed, so matching ignores case; a card
                        // matches on name, account name or bank name.
                        if (tempList.get(i).name.toLowerCase().contains(searchQuery) ||
                                tempList.get(i).accountName.toLowerCase().contains(searchQuery) ||
                                tempList.get(i).bankName.toLowerCase().contains(searchQuery)) {

                            filteredList.add(tempList.get(i));
                        }
                    }
                } else {
                    filteredList.addAll(tempList);
                }
            }
            if (filteredList.size() > 0) {
                Collections.sort(filteredList, new CardDateComparator(this));
            }

            // items and tempList are the same object, so it is refilled from the filtered copy;
            // clearing first would lose the data.
            items.clear();
            items.addAll(filteredList);
            // The count shows the filtered total, not the number of rows loaded so far.
            txtCount.setText(getString(R.string.txtKayitBulundu, UiHelper.newBuilderWith("").append(items.size()).toString()));

            if (items.size() > 0) {
                // For example, 12 matches with pageSize 5 gives totalCount 12, shown in pages of
                // 5, 5 and 2.
                totalCount = items.size();
                // The first page is delayed 500 ms, and the loading dialog is kept open for
                // another second so it is not just a flash.
                new Handler().postDelayed(new LoadMoreRunnable(this), 500);
                rcvCards.setVisibility(View.VISIBLE);
                if (sdDialog.isShowing()) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sdDialog.cancel();
                        }
                    }, 1000);
                }
            } else {
                rcvCards.setVisibility(View.GONE);
                if (sdDialog.isShowing()) {
                    sdDialog.cancel();
                }
            }
        } else {
            // The repository returned no cards, so the list is hidden and the dialog closes at
            // once.
            rcvCards.setVisibility(View.GONE);
            sdDialog.cancel();
        }
    }

    /**
     * Same polling as in the detail screen: the real setup waits for initialized. Only currencyId
     * is checked here, not a card id.
     */
    public final void setupViews(final View v) {
        if (initialized == false) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Polling ends if the fragment's view has been replaced or destroyed.
                    if (getView() != v) return;
                    setupViews(v);
                }
            }, 200);
        } else {
            repository = new BankCardDao(context);
            dialogHelper = new AlertHelper(context);

            items = new ArrayList<>();
            // Defaults stay in place if reading params throws below.
            currencyId = 0;
            operation = "";

            searchDelayMs = 500;
            searchQuery = "";
            try {
                operation = params.get("islem");
                currencyId = Integer.parseInt(Objects.requireNonNull(params.get("kurid")));
                if (currencyId <= 0 || TextUtils.isEmpty(operation)) {
                    SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),   "uyari");
                    alertDialog.show();
                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // On bad params the host gets "genel"; the search listener is never
                            // attached.
                            BankCardPagedListFragment.sendAction(BankCardPagedListFragment.this, "genel", null);
                        }
                    });

                    // Returning here skips both the search listener and onSetupFinished.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            etSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Each keystroke cancels the last timer, so typing three letters quickly
                    // reloads only once, 500 ms after the last one.
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }
                    // Stored trimmed and lower-cased for the contains checks in loadItems.
                    searchQuery = s.trim().toLowerCase();

                    // Belli bir süre yazma işlemi bitmeden birşey yapma...
                    searchTimer = new CountDownTimer(searchDelayMs, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            //reload list...!!!!
                            BankCardPagedListFragment.reloadItems(BankCardPagedListFragment.this);
                        }
                    }.start();

                    // Returning false leaves SearchView's own handling in place.
                    return false;
                }
            });

            onSetupFinished();
        }
    }

    /**
     * Empty hook, reached only after a setup that succeeds.
     */
    public final void onSetupFinished() {
    }

    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes items, which has to stay in step with the rows the adapter shows.
            int selected = items.get(position).id;
            // Ids of 0 or less open nothing.
            if (selected > 0) {
                Intent myIntent = new Intent(context, SayfaBankaKartDetay.class);
                myIntent.putExtra("bakid", selected);
                startActivity(myIntent);
            }
        }
    };

    /**
     * The params argument is ignored; the host always gets null.
     */
    public static void sendAction(BankCardPagedListFragment instance, String title, HashMap<String, String> params) {
        try {
            // A missing callback or an exception from the host is caught and logged.
            instance.callback.onResult(title, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static entry point the search timer uses to run loadItems.
     */
    public static void reloadItems(BankCardPagedListFragment instance) {
        instance.loadItems();
    }
}
