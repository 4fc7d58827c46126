/*
 * Shows one company's accounts as a list that can be filtered, sorted and loaded in pages.
 * onCreateView binds the views and calls initViews, which wires the filter controls, reads the
 * company id from sessionData, fills both spinners and starts the first load. Filter changes,
 * swipe refresh, the debounced search and later onStart calls all end in refreshAccounts. That
 * method reloads rows from SummaryLoader, filters them by group, search text and balance, sorts
 * them with NameComparator or BalanceComparator, and hands them to NextPageLoader, which feeds the
 * adapter page by page as AccountScrollListener asks for more. Those helper classes read and write
 * this fragment's public fields directly, so these fields are their shared state.
 */
package app.account.ui;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.dao.AccountGroupDao;
import app.evvanor.db.EvvanorDbHelper;
import app.data.bill.Account;
import app.data.bill.BillSummary;
import app.data.dao.CurrencyDao;
import app.data.reminder.ReminderEntry;
import app.db.contact.SummaryLoader;
import app.ui.account.AccountAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarDetay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public class AccountListFragment extends Fragment {

    public AlertHelper alertHelper;
    public Context context;

    public ImageView filterIcon;
    /**
     * Filled from CurrencyDao.listCurrencies for companyId; here it is only checked for emptiness,
     * and setup stops with an alert when it has no entries.
     */
    public ArrayList<ReminderEntry> companies;
    public AccountAdapter adapter;
    public LinearLayout filterLayout;
    public Spinner groupSpinner;
    public Spinner sortSpinner;
    public SearchView searchView;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public NestedScrollView scrollView;
    public ProgressBar progressBar;
    public SummaryLoader accountRepository;
    public HashMap<String, String> sessionData;

    /**
     * Account groups in the same order as groupSpinner entries 1 to n; the group spinner handler
     * maps a selection back through this list.
     */
    public ArrayList<BillSummary> groups;
    /**
     * sortLabels holds the name label at index 0 and the balance label at index 1, and the
     * selected index becomes sortBy; groupNames backs groupSpinner.
     */
    public ArrayList<String> sortLabels, groupNames;

    /**
     * After refreshAccounts this holds the filtered, sorted rows; NextPageLoader copies pages from
     * it and item clicks index into it.
     */
    public ArrayList<Account> accountRows;

    /**
     * While viewCreated is false, initViews and loadWhenReady keep re-posting themselves instead
     * of running; started lets onStart skip its first call because initViews already triggers the
     * first load.
     */
    public boolean viewCreated = false, started = false;

    //filtering, sorting start
    public int companyId = 0, groupFilter = 0, balanceFilter = 0, descending = 0;
    /**
     * Position chosen in sortSpinner: 0 sorts by name, and any positive value sorts by balance.
     */
    public int sortBy = 0;
    /**
     * Length of SearchQueryListener's countdown; each keystroke restarts it, so refreshAccounts
     * runs only after this much time without typing.
     */
    public int searchDelay = 500;//yarım saniye geri sayım
    /**
     * Stored trimmed and uppercased by SearchQueryListener; the empty string turns the search
     * filter off.
     */
    public String searchText = "";
    /**
     * The pending search countdown; it is cancelled on each keystroke and in onDestroyView.
     */
    public CountDownTimer searchTimer;
    //filtering, sorting stop

    //infinity scroller, start
    public int pageSize = 10;//Sayfa başına liste boyutu
    public int pageNumber = 1;//sayfa numarası
    public int loadedCount = 0;//hangi kaçıncı kayıttan itibaren veri yüklenecek
    public int totalCount = 0;//toplam kayıt sayısı
    /**
     * Bounds of the page NextPageLoader last copied; pageEnd is pageSize * pageNumber capped at
     * totalCount, so with pageSize 10 and 23 rows the pages end at 10, 20 and then 23 instead of
     * 30.
     */
    public int pageStart = 0;
    public int pageEnd = 0;
    /**
     * Set by NextPageLoader; AccountScrollListener shows the progress bar and asks for the next
     * page only while this is true.
     */
    public boolean hasMore = false;
    //infinity scroller, stop

    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position is looked up in accountRows, the full filtered list, and the account id
            // goes to the detail screen under the "crid" extra.
            Account item = accountRows.get(position);
            Intent intent;
            intent = new Intent(context, SayfaHesaplarDetay.class);
            intent.putExtra("crid", item.id);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_hesaplar_hesap_listesi, container, false);
        ResultListener resultInterface = ((ResultListener) getActivity());
        recyclerView = rootView.findViewById(R.id.rvFrgHspHesapDetayList);
        filterLayout = rootView.findViewById(R.id.lytFrgHspHesapDetayFiltre);
        searchView = rootView.findViewById(R.id.svFrgHspHesapDetayAra);
        groupSpinner = rootView.findViewById(R.id.spnFrgHspHesapDetayGrup);
        sortSpinner = rootView.findViewById(R.id.spnFrgHspHesapDetaySiraTur);
        filterIcon = rootView.findViewById(R.id.ivFrgHspHesapDetayFiltre);
        // The filter panel starts hidden, and filterIcon toggles it.
        filterLayout.setVisibility(View.GONE);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swpFrgHspHesapDetay);
        // Swipe-to-refresh goes through loadWhenReady, so it waits for viewCreated like the first
        // load does.
        swipeRefreshLayout.setOnRefreshListener(new AccountRefreshListener(this, swipeRefreshLayout));
        scrollView = rootView.findViewById(R.id.nsvFrgHspHesapDetay);
        progressBar = rootView.findViewById(R.id.pbRecylerViewList);
        // Stays hidden until AccountScrollListener shows it near the bottom of the list;
        // NextPageLoader hides it again.
        progressBar.setVisibility(View.GONE);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start is skipped because initViews already triggers the first load; later
        // starts, such as returning from the detail screen, reload the list.
        if (started) {
            loadWhenReady();
        }
        started = true;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a countdown started before the view was destroyed from calling
        // refreshAccounts afterwards.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * While viewCreated is false, this re-posts itself every 200 ms and stops once the fragment's
     * view is no longer rootView. Once viewCreated is true, it wires the listeners, builds the
     * helpers, reads the company id and currencies, fills the spinners and starts the first load.
     */
    public final void initViews(final View rootView) {
        if (!viewCreated) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Identity check: a retry scheduled for an older view stops instead of wiring
                    // views that are no longer shown.
                    if (getView() != rootView) return;
                    initViews(rootView);
                    return;
                }
            }, 200L);
            return;
        }

        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        // Each control below stores its choice in a field and calls refreshAccounts, which rereads
        // the rows from the repository and restarts paging from the first page.
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sortBy = position;
                refreshAccounts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                sortBy = 0;
                refreshAccounts();
            }
        });
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    groupFilter = 0;
                } else {
                    // Spinner index 0 is the "all" entry added before the groups, so group i sits
                    // at spinner position i + 1.
                    int grpId = groups.get(position - 1).count;
                    groupFilter = grpId;
                }
                refreshAccounts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                groupFilter = 0;
                refreshAccounts();
            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterLayout.getVisibility() != View.VISIBLE)
                    filterLayout.setVisibility(View.VISIBLE);
                else {
                    filterLayout.setVisibility(View.GONE);
                }
            }
        });

        ((RadioButton) rootView.findViewById(R.id.rbFrgHspHesapDetayFiltreBakiye)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // balanceFilter 1 keeps nonzero balances; the next two buttons set 2 for negative
                // and 3 for positive balances, and the last sets 0 to keep all.
                balanceFilter = 1;
                refreshAccounts();
            }
        });
        ((RadioButton) rootView.findViewById(R.id.rbFrgHspHesapDetayFiltreBorclu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceFilter = 2;
                refreshAccounts();
            }
        });
        ((RadioButton) rootView.findViewById(R.id.rbFrgHspHesapDetayFiltreAlacakli)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceFilter = 3;
                refreshAccounts();
            }
        });
        ((RadioButton) rootView.findViewById(R.id.rbFrgHspHesapDetayFiltreHepsi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceFilter = 0;
                refreshAccounts();
            }
        });

        ((RadioButton) rootView.findViewById(R.id.rbFrgHspHesapDetaySiraAzalan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A descending value above 0 makes both comparators swap their operands, which
                // reverses whichever sort is active.
                descending = 1;
                refreshAccounts();
            }
        });
        ((RadioButton) rootView.findViewById(R.id.rbFrgHspHesapDetaySiraArtan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descending = 0;
                refreshAccounts();
            }
        });

        Context context = this.context;
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);
        accountRepository = new SummaryLoader(context);
        alertHelper = new AlertHelper(context);
        accountRows = new ArrayList<Account>();

        filterIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

        try {
            // A missing "kurid" key makes requireNonNull throw, and a non-numeric value throws
            // NumberFormatException; both are only printed, so companyId keeps its prior value and
            // setup continues. A parsed value of 0 or less shows the alert and ends setup before
            // the spinners are filled or any load starts.
            companyId = Integer.parseInt(Objects.requireNonNull(sessionData.get("kurid")));
            if (companyId <= 0) {
                alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        CurrencyDao kurDao = new CurrencyDao(context);
        companies = new ArrayList<ReminderEntry>();
        companies = kurDao.listCurrencies(companyId);
        // As with a bad company id, an empty currency list ends setup before the spinners and the
        // first load.
        if (companies.size() <= 0) {
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            return;
        }


        groups = new ArrayList<BillSummary>();
        AccountGroupDao groupDao = new AccountGroupDao(accountRepository.context);
        groups = groupDao.getAccountGroups(0);
        sortLabels = new ArrayList<String>();
        sortLabels.add(context.getResources().getString(R.string.txtHesapAdi));
        sortLabels.add(context.getResources().getString(R.string.txtBakiye));
        // The fixed order matters: refreshAccounts treats any sortBy above 0 as the balance sort.
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, sortLabels);
        sortSpinner.setAdapter(sortAdapter);

        groupNames = new ArrayList<String>();
        // The "all" entry comes first and the group labels follow in groups order; a null or empty
        // groups list leaves only "all".
        groupNames.add(context.getResources().getString(R.string.filHepsi));
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                groupNames.add(groups.get(i).label);
            }
        }
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, groupNames);
        groupSpinner.setAdapter(groupAdapter);
        loadWhenReady();
    }

    /**
     * Like initViews, this polls every 200 ms while viewCreated is false and stops once the
     * fragment has no view; otherwise it runs refreshAccounts.
     */
    public final void loadWhenReady() {
        if (!viewCreated) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return;
                    loadWhenReady();
                    return;
                }
            }, 200L);
            return;
        }
        refreshAccounts();
    }

    /**
     * Each stage copies the survivors into a new list. The order is group, then search, then
     * balance, then the sort. Paging is reset with a fresh empty adapter, and the first page is
     * posted to NextPageLoader.
     */
    public final void refreshAccounts() {
        final SweetAlertDialog pDialog = alertHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        pDialog.show();
        if (accountRows.size() > 0) {
            accountRows.clear();
        }
        accountRows = accountRepository.getSummaries(companyId);
        // When the repository returns nothing, the list is hidden and the dialog closed at once;
        // the paging fields and the old adapter stay as they were.
        if (accountRows.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            pDialog.cancel();
            return;
        }

        //sayfalandırma zilebiye için kontroller hazırlanıyor
        pageNumber = 1;//sayfa numarası
        loadedCount = 0;//hangi kaçıncı kayıttan itibaren veri yüklenecek
        totalCount = 0;//toplam kayıt sayısı
        pageStart = 0;
        pageEnd = 0;
        hasMore = false;
        // A new adapter is made on each refresh. NextPageLoader compares its captured adapter with
        // fragment.adapter, so a page load scheduled by an earlier refresh finds a different
        // adapter and does nothing.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AccountAdapter(context, new ArrayList<Account>(), itemClickListener);
        recyclerView.setAdapter(adapter);
        scrollView.setOnScrollChangeListener(new AccountScrollListener(this));

        ArrayList<Account> lstGroupFiltered = accountRows;
        ArrayList<Account> lstGroupFiltered2 = new ArrayList<Account>();
        if (lstGroupFiltered != null && lstGroupFiltered.size() > 0) {
            // A groupFilter of 0 keeps every row; otherwise only rows whose groupId equals it
            // exactly are kept.
            if (groupFilter > 0) {
                for (int i = 0; i < lstGroupFiltered.size(); i++) {
                    if (lstGroupFiltered.get(i).groupId == groupFilter) {
                        lstGroupFiltered2.add(lstGroupFiltered.get(i));
                    }
                }
            } else {
                lstGroupFiltered2.addAll(lstGroupFiltered);
            }
        }
        ArrayList<Account> lstSearchFiltered = lstGroupFiltered2;
        ArrayList<Account> lstSearchFiltered2 = new ArrayList<>();
        if (lstSearchFiltered.size() > 0) {
            // searchText is already uppercase, so uppercasing each field gives a case-insensitive
            // substring match on any of five fields; for example "ABC" matches a shortName of "abc
            // ltd".
            if (!searchText.equals("")) {
                for (int i = 0; i < lstSearchFiltered.size(); i++) {
                    if (
                            lstSearchFiltered.get(i).shortName.toUpperCase().contains(searchText)
                                    || lstSearchFiltered.get(i).taxNumber.toUpperCase().contains(searchText)
                                    || lstSearchFiltered.get(i).title.toUpperCase().contains(searchText)
                                    || lstSearchFiltered.get(i).taxOffice.toUpperCase().contains(searchText)
                                    || lstSearchFiltered.get(i).groupName.toUpperCase().contains(searchText)
                            ) {
                        lstSearchFiltered2.add(lstSearchFiltered.get(i));
                    }
                }
            } else {
                lstSearchFiltered2.addAll(lstSearchFiltered);
            }
        }
        ArrayList<Account> lstBalanceFiltered = lstSearchFiltered2;
        ArrayList<Account> lstBalanceFiltered2 = new ArrayList<>();
        if (lstBalanceFiltered.size() > 0) {
            // For balances -5.0, 0.0 and 5.0: filter 1 keeps -5.0 and 5.0, filter 2 keeps only
            // -5.0, and filter 3 keeps only 5.0.
            if (balanceFilter == 1) {
                for (int i = 0; i < lstBalanceFiltered.size(); i++) {
                    if (lstBalanceFiltered.get(i).balance < 0.0 || lstBalanceFiltered.get(i).balance > 0.0) {
                        lstBalanceFiltered2.add(lstBalanceFiltered.get(i));
                    }
                }
            } else if (balanceFilter == 2) {
                for (int i = 0; i < lstBalanceFiltered.size(); i++) {
                    if (lstBalanceFiltered.get(i).balance < 0.0) {
                        lstBalanceFiltered2.add(lstBalanceFiltered.get(i));
                    }
                }
            } else if (balanceFilter == 3) {
                for (int i = 0; i < lstBalanceFiltered.size(); i++) {
                    if (lstBalanceFiltered.get(i).balance > 0.0) {
                        lstBalanceFiltered2.add(lstBalanceFiltered.get(i));
                    }
                }
            } else {
                lstBalanceFiltered2.addAll(lstBalanceFiltered);
            }
        }
        ArrayList<Account> lstOrderFiltered = lstBalanceFiltered2;
        ArrayList<Account> lstOrderFiltered2 = new ArrayList<Account>();
        if (lstOrderFiltered.size() > 0) {
            if (sortBy > 0) {
                // lstOrderFiltered is the same object as lstBalanceFiltered2, so this sorts it in
                // place before copying.
                Collections.sort(lstOrderFiltered, new BalanceComparator(this));
            } else {
                Collections.sort(lstOrderFiltered, new NameComparator(this));
            }
            lstOrderFiltered2.addAll(lstOrderFiltered);
        }
        // accountRows still refers to the list from getSummaries; it is cleared and refilled here,
        // and the filtered lists are separate copies, so they survive the clear.
        accountRows.clear();
        accountRows.addAll(lstOrderFiltered2);
        if (accountRows.size() > 0) {
            // NextPageLoader compares totalCount with pageSize to choose between paging and
            // showing the whole list at once.
            totalCount = accountRows.size();
            //infinity loader start
            new Handler().postDelayed(new NextPageLoader(this), 500);
            //infinity loader stop
            recyclerView.setVisibility(View.VISIBLE);
            // The dialog closes 1000 ms later, after the first page, which is posted at 500 ms,
            // has been handed to the adapter.
            if (pDialog.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.cancel();
                    }
                }, 1000);
            }
        } else {
            // When the filters leave nothing, the list is hidden and the dialog closed
            // immediately.
            recyclerView.setVisibility(View.GONE);
            if (pDialog.isShowing()) {
                pDialog.cancel();
            }
        }
    }
}
