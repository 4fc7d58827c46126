/*
 * Shows the bradevio records in a RecyclerView, filtered by a debounced search string and sorted
 * by name with a locale collator. onCreateView finds the views and wires pull-to-refresh.
 * setupViews then polls every 200 ms until viewReady, builds the repository and alert helper,
 * loads once and attaches the search listener. loadItems is the single reload path: the refresh
 * listener, the search timer and every resume after the first all call it, and each call rebuilds
 * the adapter and resets the paging counters. Rows reach the adapter later through PageLoadTask,
 * posted here and by BradevioScrollListener, which reads canLoadMore, layoutManager and
 * progressBar.
 */
package app.bradevio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevioDetay;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import app.accumulation.AccumulationAdapter;
import app.evvanor.db.BradevioRepository;
import app.data.payment.PaymentRecord;
import app.net.UiHelper;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

/**
 * List of all bradevio records. It filters them by the search text and sorts them by name using the
 * device locale's collation.
 */
public class BradevioListFragment extends Fragment {

    public BradevioRepository bradevioRepository;
    public AlertHelper alertHelper;
    public AccumulationAdapter adapter;
    /**
     * After a load, holds only the filtered and sorted records; itemClickListener uses the clicked
     * position as an index into this list.
     */
    public ArrayList<PaymentRecord> items;

    /**
     * Replaced on each load; BradevioScrollListener reads its child count, item count and first
     * visible position.
     */
    public LinearLayoutManager layoutManager;

    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public TextView countText;
    public SearchView searchView;
    public ProgressBar progressBar;

    public Context context;
    /**
     * Set by the host; nothing in this class sets it.
     */
    public boolean viewReady = false;
    /**
     * The first onResume only sets this, so the initial load comes from setupViews, not onResume.
     */
    public boolean resumedOnce = false;
    /**
     * The quiet time after the last keystroke before the list reloads.
     */
    public int searchDelayMs = 500;
    /**
     * Trimmed and upper-cased search text; an empty string means no filter.
     */
    public String searchQuery = "";
    public CountDownTimer searchTimer;


    public int pageSize = 10;
    public int currentPage = 1;
    public int scrollOffset = 0;
    /**
     * Set to the number of filtered records whenever at least one matches.
     */
    public int totalCount = 0;
    public int loadingCount = 0;
    public int retryCount = 0;
    /**
     * Reset to false on each load; BradevioScrollListener shows the progress bar and posts another
     * PageLoadTask only while this is true.
     */
    public boolean canLoadMore = false;


    @Override // Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bradevio_listesi, container, false);
        ResultListener navigationHost = (ResultListener) getActivity();
        recyclerView = view.findViewById(R.id.rvFrgBradevioList);
        searchView = view.findViewById(R.id.svFrgBradevioListAra);
        countText = view.findViewById(R.id.tvFrgBradevioListSayi);
        SwipeRefreshLayout frgBradevioListeYenile = view.findViewById(R.id.swpFrgBradevioList);
        frgBradevioListeYenile.setOnRefreshListener(new BradevioRefreshListener(this, frgBradevioListeYenile));

        scrollView = view.findViewById(R.id.nsvFrgBradevioList);
        progressBar = view.findViewById(R.id.pbRecylerViewList);
        // Hidden until a scroll comes near the bottom while more rows can be loaded.
        progressBar.setVisibility(View.GONE);
        setupViews(view);
        return view;
    }

    @Override // Fragment
    public void onResume() {
        super.onResume();
        // Reload only on resumes after the first one
        if (this.viewReady && this.resumedOnce) {
            loadItems();
        }
        this.resumedOnce = true;
    }

    @Override // Fragment
    public void onDestroyView() {
        // Stops a pending search timer so that its onFinish cannot run loadItems after the views
        // are gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroyView();
    }

    public final void setupViews(View rootView) {

        // Retry until the host has marked the fragment as ready
        if (!this.viewReady) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the retry chain if the view was replaced or destroyed while waiting.
                    if (getView() != rootView) return;
                    setupViews(rootView);
                }
            }, 200L);
            return;
        }

        this.bradevioRepository = new BradevioRepository(this.context);
        this.alertHelper = new AlertHelper(this.context);
        // Must exist before loadItems, which reads its size right away.
        this.items = new ArrayList<>();

        this.resetState();
        loadItems();

        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false keeps SearchView's default submit behaviour; filtering is driven
                // only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Cancelling the previous timer debounces input: typing "a" then "ab" quickly
                // leaves one reload, 500 ms after "ab".
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
                // For example, "  kal " becomes "KAL", which is matched against the upper-cased
                // payer.
                searchQuery = newText.trim().toUpperCase();
                // The 1000 ms tick interval is longer than the 500 ms total, and onTick is empty;
                // only onFinish matters.
                searchTimer = new CountDownTimer(searchDelayMs, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        reloadItems(BradevioListFragment.this);
                    }
                }.start();
                return false;
            }
        });
    }

    public final void resetState() {

    }

    public final void loadItems() {

        // The loading dialog covers the fetch, which runs within this call.
        SweetAlertDialog dialog = alertHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        dialog.show();
        if (this.items.size() > 0) {
            this.items.clear();
        }
        // Called with 0 here, while the edit screen passes a record id; the result replaces the
        // list object entirely.
        this.items = this.bradevioRepository.getRecords(0);
        // With no records, the count shows 0 and the list is hidden; the adapter and paging state
        // from the previous load stay as they were.
        if (this.items.size() <= 0) {
            this.countText.setText(getString(R.string.txtKayitBulundu, "0"));
            this.recyclerView.setVisibility(View.GONE);
            dialog.cancel();
            return;
        }

        this.currentPage = 1;
        this.scrollOffset = 0;
        this.totalCount = 0;
        this.loadingCount = 0;
        this.retryCount = 0;
        this.canLoadMore = false;
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter starts empty; PageLoadTask supplies the rows, not this method.
        this.adapter = new AccumulationAdapter(this.context, new ArrayList(), this.itemClickListener);
        this.recyclerView.setAdapter(this.adapter);
        this.scrollView.setOnScrollChangeListener(new BradevioScrollListener(this));


        ArrayList<PaymentRecord> itm = items;
        ArrayList<PaymentRecord> fl = new ArrayList<>();
        if (itm != null && itm.size() > 0) {
            // A substring match on payer only, with both sides upper-cased; the query "AL" matches
            // "kalem".
            if (!searchQuery.equals("")) {
                for (int i = 0; i < itm.size(); i++) {
                    if (itm.get(i).payer.toUpperCase().contains(searchQuery)) {
                        fl.add(items.get(i));
                    }
                }
            } else {
                fl.addAll(itm);
            }
        }

        // The collator uses the default locale's language and country, so names sort by that
        // language's rules rather than by character code.
        Collections.sort(fl, new Comparator<PaymentRecord>() {
            @Override
            public int compare(PaymentRecord o1, PaymentRecord o2) {
                Locale trLocale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                java.text.Collator trCollator = java.text.Collator.getInstance(trLocale);
                return trCollator.compare(o1.payer, o2.payer);
            }
        });

        // itm is the same object as items, but fl is a separate list, so clearing items and then
        // copying fl back is safe.
        this.items.clear();
        this.items.addAll(fl);

        int cnt = this.items.size();
        // The count shows the filtered number, not the total fetched.
        this.countText.setText(getString(R.string.txtKayitBulundu, UiHelper.concatStringInt("", cnt)));

        if (cnt > 0) {
            this.totalCount = this.items.size();
            // The first page is posted 500 ms later through PageLoadTask.
            new Handler().postDelayed(new PageLoadTask(this), 500L);
            this.recyclerView.setVisibility(View.VISIBLE);

            if (dialog.isShowing()) {
                // The loading dialog closes 1 s after the list is made visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 1000L);
            }

        } else {
            // The search matched nothing: the count already reads 0 and the list is hidden.
            this.recyclerView.setVisibility(View.GONE);

            if (dialog.isShowing()) {
                dialog.cancel();
            }

        }
    }

    /**
     * Opens the detail activity with the clicked record's paymentNo as "birid"; a paymentNo of
     * zero or less is ignored.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            int paymentNo = items.get(position).paymentNo;
            if (paymentNo <= 0) {
                return;
            }
            Intent detailsIntent = new Intent(context, SayfaBradevioDetay.class);
            detailsIntent.putExtra("birid", paymentNo);
            startActivity(detailsIntent);
        }
    };

    /**
     * A static entry point used by the refresh listener and the search timer; it simply runs
     * loadItems.
     */
    public static void reloadItems(BradevioListFragment fragment) {
        fragment.loadItems();
    }


}
