/*
 * Shows a searchable, paged list of income records for one id taken from params under "kurid".
 * setupView polls until viewCreated is true, creates the DAO and alert helper, and validates that
 * id. loadIncomes then fetches the records, filters them by the search text on either account name
 * and sorts them by fromAccount. IncomeLoadTask releases them page by page while
 * IncomeScrollListener requests more pages. Reloads come from onStart, swipe-to-refresh and every
 * search change or submit, and tapping a row opens the income detail activity with its fromId.
 */
package app.income.detail;

import android.annotation.SuppressLint;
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

import app.adapter.income.IncomeAdapter;
import app.evvanor.db.IncomeDao;
import app.data.transfer.TransferRecord;
import app.net.UiHelper;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirlerDetay;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class IncomeListFragment extends Fragment {

    public ResultListener navigator;
    /**
     * Never assigned in this class; it must be set before viewCreated becomes true, as setupView
     * and loadIncomes build helpers, layout managers and the adapter from it.
     */
    public Context context;
    public IncomeDao loader;
    /**
     * Gate for setupView and for the reloads from search and onStart; while false, search text is
     * stored but no load runs.
     */
    public boolean viewCreated = false;
    public AlertHelper helper;
    /**
     * Must hold a numeric "kurid" when setupView runs; setupView handles the missing and
     * non-positive cases.
     */
    public HashMap<String, String> params;
    public RecyclerView recyclerView;
    public SearchView sv;
    public TextView tvSayi;
    public IncomeAdapter adapter;
    public ArrayList<TransferRecord> incomes;

    public CountDownTimer countDownTimer;
    public int gecikme = 500, id = 0;
    public ProgressBar progressBar;
    public String filter = "";
    /**
     * Paging state shared with IncomeLoadTask and IncomeScrollListener: rangeStart to rangeEnd is
     * the slice released by the latest run, loadedCount is how many records are already released,
     * and hasMore says whether any remain.
     */
    public int pageSize = 10, pageIndex = 1, loadedCount = 0, totalCount = 0, rangeStart = 0, rangeEnd = 0;
    public boolean hasMore = false;
    public LinearLayoutManager linearLayoutManager;
    public NestedScrollView scrollView;

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gelirler_listesi, container, false);
        navigator = (ResultListener) getActivity();

        recyclerView = view.findViewById(R.id.rvFrgGelirlerList);
        sv = view.findViewById(R.id.svFrgGelirlerListAra);
        tvSayi = view.findViewById(R.id.tvFrgGelirlerListSayi);

        SwipeRefreshLayout swpFrgGelirlerList = view.findViewById(R.id.swpFrgGelirlerList);
        // Swipe refresh hides and empties the list, then rebuilds it through loadIncomes; the
        // refresh spinner is stopped once loadIncomes returns.
        swpFrgGelirlerList.setOnRefreshListener(() -> {
            try {
                recyclerView.setVisibility(View.GONE);
                recyclerView.removeAllViews();
                if (adapter != null && incomes != null && incomes.size() > 0) {
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
                if (incomes != null) {
                    incomes.clear();
                }
            }
            catch (final Exception e){
                e.printStackTrace();
            }

            loadIncomes();

            swpFrgGelirlerList.setRefreshing(false);
        });
        scrollView = view.findViewById(R.id.nsvFrgGelirlerList);

        progressBar = view.findViewById(R.id.pbRecylerViewList);
        progressBar.setVisibility(View.GONE);

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                try {
                    recyclerView.setVisibility(View.GONE);
                    recyclerView.removeAllViews();
                }
                catch (final Exception e){
                    e.printStackTrace();
                }
                // Stored uppercased because loadIncomes uppercases the account names too, which
                // makes the match case-insensitive.
                filter = query.toUpperCase();
                // Before setup completes, the text is kept for the first load but nothing is
                // fetched.
                if(!viewCreated){
                    return false;
                }

                loadIncomes();
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                try {
                    recyclerView.setVisibility(View.GONE);
                    recyclerView.removeAllViews();
                }
                catch (final Exception e){
                    e.printStackTrace();
                }
                filter = newText.toUpperCase();
                if(!viewCreated){
                    return false;
                }

                loadIncomes();
                return true;
            }
        });
        setupView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads each time the fragment starts once it is set up, e.g. on return from the detail
        // activity.
        if(viewCreated){
            loadIncomes();
        }
    }

    /**
     * Relies on helper, loader and incomes created in setupView.
     */
    public final void loadIncomes() {
        SweetAlertDialog dialog;
        dialog = helper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        dialog.show();
        if (incomes.size() > 0) {
            incomes.clear();
        }

        // The previous list object is replaced by the DAO result for the current id.
        incomes = loader.findIncomes(0, id);
        // Nothing stored: show a zero count, hide the list and close the loading dialog.
        if (incomes.size() <= 0) {
            tvSayi.setText(getString(R.string.txtKayitBulundu, "0"));
            recyclerView.setVisibility(View.GONE);
            dialog.cancel();
            return;
        }

        // Paging starts over because a fresh, empty adapter is attached below for IncomeLoadTask
        // to fill.
        pageIndex = 1;
        loadedCount = 0;
        totalCount = 0;
        rangeStart = 0;
        rangeEnd = 0;
        hasMore = false;

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new IncomeAdapter(context, new ArrayList<>(), itemClickListener);
        recyclerView.setAdapter(adapter);

        scrollView.setOnScrollChangeListener(new IncomeScrollListener(this));

        // all is the same list object as incomes, so the matches are copied into filtered before
        // incomes is cleared and refilled.
        ArrayList<TransferRecord> all = incomes;
        ArrayList<TransferRecord> filtered = new ArrayList<>();

        if (all != null && all.size() > 0) {
            // An empty filter keeps every record; otherwise a record stays if either account name
            // contains it, e.g. filter "BANK" keeps fromAccount "Bank A".
            if (filter.equals("")) filtered.addAll(all);
            else {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).fromAccount.toUpperCase().contains(filter) || all.get(i).toAccount.toUpperCase().contains(filter)) {
                        filtered.add(all.get(i));
                    }
                }
            }
        }

        // Orders by fromAccount with a Collator for the default locale, so text sorts by that
        // language's rules rather than by raw char codes; a Collator is fetched on each
        // comparison.
        Collections.sort(filtered, new Comparator() {
            @Override
            public int compare(final Object ob1, final Object ob2) {
                final TransferRecord first = (TransferRecord) ob1;
                final TransferRecord second = (TransferRecord) ob2;
                final Locale loc = new Locale(Locale.getDefault().getLanguage(),Locale.getDefault().getCountry());
                final Collator col = Collator.getInstance(loc);
                return col.compare(first.fromAccount, second.fromAccount);
            }
        });

        incomes.clear();
        incomes.addAll(filtered);

        int size = incomes.size();
        // The count shows the filtered records, not everything the DAO returned.
        tvSayi.setText(getString(R.string.txtKayitBulundu, UiHelper.concatStringInt("", size)));
        if (size > 0) {
            totalCount = incomes.size();
            // totalCount must be set before the first IncomeLoadTask runs, since it decides
            // between a single whole-list handoff and paging.
            new Handler().postDelayed(new IncomeLoadTask(this), 500);

            recyclerView.setVisibility(View.VISIBLE);
            // The loading dialog closes one second later, so it stays up past the 500 ms
            // first-page task.
            if(dialog.isShowing()){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 1000);
            }
        }
        else{
            recyclerView.setVisibility(View.GONE);
            if(dialog.isShowing()){
                dialog.cancel();
            }
        }
    }

    // intentionally empty
    public final void afterSetup() {}

    public final void setupView(final View v) {
        // retry until the fragment is marked ready
        if(!viewCreated){
            // Re-posts itself every 200 ms while viewCreated is false, stopping once this view is
            // no longer the fragment's current view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != v) return;
                    setupView(v);
                }
            }, 200);
            return;
        }

        loader = new IncomeDao(context);
        helper = new AlertHelper(context);
        id = 0;
        // Starts empty so that loadIncomes can call size on it.
        incomes = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        try{
            // A missing "kurid" (requireNonNull) or non-numeric text throws. The catch below
            // prints it and leaves id at 0, and setup still reaches afterSetup; only a parsed
            // value of 0 or less shows the alert.
            id = Integer.parseInt(Objects.requireNonNull(params.get("kurid")));

            // On a non-positive id the user is warned, the confirm button leaves for the "genel"
            // route with no parameters, and afterSetup is skipped.
            if(id <= 0){
                SweetAlertDialog dLg = helper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                dLg.show();
                dLg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        navigate("genel", null);
                    }
                });
                return;
            }
        }
        catch (final Exception e){
            e.printStackTrace();
        }

        afterSetup();
    }

    /**
     * Hands the route to the hosting activity, which onCreateView cast to ResultListener; failures
     * are printed, not rethrown.
     */
    public void navigate(String route, HashMap<String, String> params) {
        try {
            this.navigator.onResult(route, params);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * index is read against incomes, the full filtered and sorted list. Rows whose fromId is 0 or
     * less do nothing; others open SayfaGelirlerDetay with it as the "gelid" extra.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(final View view, final int index) {
            TransferRecord vo = incomes.get(index);
            int gelid = vo.fromId;

            if(gelid <= 0){
                return;
            }

            Intent sayfa = new Intent(context, SayfaGelirlerDetay.class);
            sayfa.putExtra("gelid", gelid);
            startActivity(sayfa);
        }
    };

}
