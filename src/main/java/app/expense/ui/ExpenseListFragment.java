/*
 * Lists a company's expenses. onCreateView binds the views, attaches the swipe, search and scroll
 * listeners, and calls initViews. initViews retries every 200 ms until ready is true, then builds
 * the repository, dialog helper and list and reads the company id from session. loadExpenses runs
 * on onStart once ready, or through reloadExpenses. It fetches the records, keeps those whose
 * upper-cased source or destination contains searchText, sorts them by source, resets the public
 * paging fields and posts an ExpenseLoadTask given this fragment. Navigation goes through the host
 * activity's ResultListener.
 */
package app.expense.ui;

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
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGiderlerDetay;

import app.adapter.expense.ExpenseAdapter;
import app.evvanor.db.ExpenseDao;
import app.data.cashflow.CashflowRecord;
import app.net.UiHelper;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class ExpenseListFragment extends Fragment {
    public Context context;
    /**
     * Must hold "kurid" as integer text; a missing or non-numeric value leaves companyId at 0.
     */
    public HashMap<String, String> session;

    public ExpenseDao expenseRepository;
    public AlertHelper dialogHelper;
    public ResultListener resultListener;

    /**
     * Replaced by each fetch, then refilled in place with the filtered, sorted records, so list
     * positions index into it.
     */
    public ArrayList<CashflowRecord> expenses;
    public ExpenseAdapter adapter;
    public int companyId;
    public CountDownTimer timer;
    /**
     * Matched against upper-cased text, so "ACME" finds "Acme Ltd" but "acme" does not.
     */
    public String searchText = "";
    public LinearLayoutManager layoutManager;
    public NestedScrollView scrollView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public TextView countText;

    //Sayfalama işlemleri
    public int loadDelayMs = 500; //ms
    /**
     * Paging state, reset on every load that returns rows. For example, 23 records at a pageSize
     * of 10 fill 3 pages.
     */
    public int pageSize = 10;
    public int pageNumber = 1;
    public int visibleCount = 0, totalCount = 0, previousTotal = 0, scrollOffset = 0;
    public boolean isLoading = false;
    /**
     * Opens the detail page with "gidid" set to the record's flowId. Records with a flowId of 0 or
     * less are ignored.
     */
    public final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            CashflowRecord selected = expenses.get(position);
            if (selected.flowId<=0) return;
            Intent intent = new Intent(context, SayfaGiderlerDetay.class);
            intent.putExtra("gidid", selected.flowId);
            startActivity(intent);
        }
    };

    public boolean ready = false;
    public void onListReady() {


    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts, but only after initViews has run its setup.
        if (ready)
            loadExpenses();
    }

    @Override
    public void onDestroyView() {
        if (timer != null){timer.cancel();}
        super.onDestroyView();
    }

    public void loadExpenses() {
        // The dialog is closed on every path: at once when nothing is found, and 1 s after showing
        // the list otherwise.
        SweetAlertDialog pDialog = dialogHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        pDialog.show();
        // The 0 passed to findExpenses does not decide the final order; the list is re-sorted by
        // source below.
        int ordering = 0;
        if (expenses.size() > 0) expenses.clear();
        expenses = expenseRepository.findExpenses(ordering,  companyId);
        // An empty fetch returns before the paging reset, so the adapter and counters from the
        // previous load are left as they were.
        if (expenses.size() <= 0) {
            String msj0 = getString(R.string.txtKayitBulundu, "0");
            countText.setText(msj0);
            //Liste boş
            recyclerView.setVisibility(View.GONE);
            pDialog.cancel();
            return;
        }

        //Initial
        pageNumber = 1;
        visibleCount = 0; totalCount = 0; previousTotal = 0; scrollOffset = 0; isLoading = false;

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; the records stay in expenses.
        adapter = new ExpenseAdapter(context, new ArrayList<CashflowRecord>(), itemClickListener);
        recyclerView.setAdapter(adapter);
        scrollView.setOnScrollChangeListener(new ExpenseScrollListener(this));

        //Liste filtreleme
        ArrayList<CashflowRecord> filteredExpenses = new ArrayList<CashflowRecord>();
        if (expenses != null && expenses.size() > 0) {
            // An empty searchText keeps every record; otherwise each record is tested on both
            // source and destination.
            if (!searchText.equals("")) {
                for (int i = 0; i < expenses.size(); i++) {
                    if (expenses.get(i).source.toUpperCase().contains(searchText) ||
                            expenses.get(i).destination.toUpperCase().contains(searchText)) {
                        filteredExpenses.add(expenses.get(i));
                    }
                }
            } else filteredExpenses.addAll(expenses);
        }

        Collections.sort(filteredExpenses, new Comparator<CashflowRecord>() {
            @Override
            public int compare(CashflowRecord lhs, CashflowRecord rhs) {
                // The collator follows the default locale's language and country, so accented
                // letters sort by that language's rules rather than by character code.
                Collator collator = Collator.getInstance(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
                return collator.compare(lhs.source, rhs.source);
            }
        });

        // filteredExpenses is a separate list, so clearing expenses does not lose the records
        // being copied back.
        expenses.clear();
        expenses.addAll(filteredExpenses);

        int recordCount = expenses.size();
        String msj2 = getString(R.string.txtKayitBulundu, UiHelper.concatStringInt("",recordCount));
        countText.setText(msj2);

        if (recordCount > 0) {
            totalCount = expenses.size();
            // A Handler built without a looper posts to the calling thread's looper; the task runs
            // 500 ms later.
            new Handler().postDelayed(new ExpenseLoadTask(this), 500);

            recyclerView.setVisibility(View.VISIBLE);
            if (pDialog.isShowing()) {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.cancel();
                    }
                }, 1000);
            }
        } else {
            // Reached when searchText matched nothing; the count text already shows 0.
            recyclerView.setVisibility(View.GONE);
            if (pDialog.isShowing())
                pDialog.cancel();
        }
    }

    /**
     * Called from onCreateView before getView() is set. By the time the retry runs, the view
     * exists, and the loop stops once getView() is no longer rootView, such as after the view is
     * destroyed.
     */
    public void initViews(View rootView) {
        // try again shortly until the fragment is marked ready
        if (!ready) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != rootView) return;
                    initViews(rootView);
                }
            }, 200);
            return;
        }
        expenseRepository = new ExpenseDao(context);
        dialogHelper = new AlertHelper(context);
        expenses = new ArrayList<CashflowRecord>();

        companyId = 0;
        // A missing "kurid" throws inside this try and is only printed, so companyId stays 0 and
        // onListReady still runs.
        try {
            companyId = Integer.parseInt(Objects.requireNonNull(session.get("kurid")));
            // A zero or negative id shows an alert whose confirm navigates to "genel", and returns
            // without calling onListReady.
            if (companyId<=0) {
                //Kullanıcı bilgileri maalesef alınamadı
                SweetAlertDialog pDialog = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                pDialog.show();

                // Set after show(), but it still applies to any later tap on the button.
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigateTo(ExpenseListFragment.this, "genel", null);
                    }
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        onListReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.fragment_giderler_listesi, container, false);
        // The host returned by getActivity() must implement ResultListener, or this cast throws.
        resultListener = (ResultListener) getActivity();

        recyclerView = view.findViewById(R.id.rvFrgGiderlerList);
        searchView = view.findViewById(R.id.svFrgGiderlerListAra);
        countText = view.findViewById(R.id.tvFrgGiderlerListSayi);
        SwipeRefreshLayout swipe = view.findViewById(R.id.swpFrgGiderlerList);
        // The refresh listener gets both this fragment and the swipe layout.
        swipe.setOnRefreshListener(new DetailRefreshListener(this, swipe));
        scrollView = view.findViewById(R.id.nsvFrgGiderlerList);
        progressBar = view.findViewById(R.id.pbRecylerViewList);
        progressBar.setVisibility(View.GONE);

        // Query events go to SearchTextListener, which is given this fragment.
        searchView.setOnQueryTextListener(new SearchTextListener(this));
        initViews(view);
        return view;
    }

    /**
     * Sends only the page name to the host, with null data; any exception, such as a null
     * resultListener, is printed and not thrown.
     */
    public static void navigateTo(ExpenseListFragment frg, String page, HashMap<String, String> params) {
        try {
            frg.resultListener.onResult(page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point that lets other classes trigger a full reload.
     */
    public static void reloadExpenses(ExpenseListFragment frg) {
        frg.loadExpenses();
    }

}
