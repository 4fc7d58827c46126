/*
 * Shows a two-tab, paged list of records read through WorkOrderDao, switching between a data
 * layout and an empty layout. onCreateView wires the views, swipe refresh, tabs and buttons, then
 * calls setupView. setupView waits in 200 ms retries until loaded is true, counts the rows in the
 * melvoMex table and, if there are any, calls showLoadingAndFetch. That posts a ResultLoader,
 * which fills items and starts PageLoader and ScrollListener; these helpers share state only
 * through this fragment's public fields. Item and button clicks go to the host activity through
 * postRequest, while tab changes start a new fetch.
 */
package app.melvomex.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.task.TaskAdapter;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.WorkOrderDao;
import app.data.debt.DebtRecord;
import app.net.UiHelper;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Is Takip Fragment - iş takip için kullanılan fragment sınıfı.
 */
public class JobTrackingFragment extends androidx.fragment.app.Fragment {
    // sınıf işlevleri
    public Context context;
    /**
     * Created in setupView. ResultLoader reads records through it, and setupView opens the
     * database with its context.
     */
    public WorkOrderDao workOrderDao;
    /**
     * Set in setupView; showLoadingAndFetch uses it, so setupView must have passed the loaded
     * check before any fetch starts.
     */
    public AlertHelper dialogs;
    /**
     * While this is false, setupView only reschedules itself and builds nothing.
     */
    public boolean loaded = false;
    /**
     * The host activity, which receives each request name and its parameter map.
     */
    public ResultListener navigator;
    //sınıf görünüm değişkenleri
    public TabLayout tabLayout;
    public NestedScrollView scrollView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public ConstraintLayout dataLayout;
    public LinearLayout emptyLayout;
    //sınıf ekran değerleri
    public int statusFilter;
    //sınıf listener değişkenleri
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Position indexes items, the list ResultLoader loaded last; a debtNo of zero or less
            // opens nothing.
            int orderId = JobTrackingFragment.this.items.get(position).debtNo;
            if (orderId <= 0) return;
            HashMap<String, Object> result = UiHelper.createSingletonMap("islem", "bilgi");
            // The id is sent as a String, built by concatenating it with an empty string.
            result.put("istid", "" + orderId);
            postRequest(JobTrackingFragment.this, "gitMelvoMexDetay", result);
        }
    };
    //ekran verileri
    public ArrayList<DebtRecord> items;
    public TaskAdapter adapter;
    /**
     * pageSize is the number of rows per page and pageNumber is the next page to show, starting at
     * 1. pagesLoaded counts the items already handed to the adapter, and startIndex and endIndex
     * bound the last slice copied. ResultLoader resets every one of these except pageSize.
     */
    public int pageSize = 10,
            pageNumber = 1,
            pagesLoaded = 0,
            totalCount = 0,
            startIndex = 0,
            endIndex = 0;
    /**
     * PageLoader sets this; ScrollListener only loads or shows progress while it is true.
     */
    public boolean hasMore = false;
    /**
     * ScrollListener reads the visible positions and item count from it to detect the end of the
     * list.
     */
    public LinearLayoutManager layoutManager;

    /**
     * Any exception from the host callback, a null navigator included, is printed and swallowed,
     * so a click handler never throws.
     */
    public static void postRequest(JobTrackingFragment fragment, String request, HashMap data) {
        try {
            fragment.navigator.onResult(request, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment inflate
        View fragmentView = inflater.inflate(R.layout.fragment_is_takip, container, false);
        // The host activity must implement ResultListener, or this cast throws ClassCastException.
        navigator = ((ResultListener) getActivity());
        // swiperefresh layout ve değişkenler
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swpFrgMelvoMex);
        recyclerView = fragmentView.findViewById(R.id.rvFrgMelvoMex);
        dataLayout = fragmentView.findViewById(R.id.lytFrgMelvoMexKayitVar);
        emptyLayout = (LinearLayout) fragmentView.findViewById(R.id.lytFrgMelvoMexKayitYok);
        // Both layouts stay hidden until setupView knows whether any record exists.
        dataLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        //  swipe refresh yenileme listener atanması
        refreshLayout.setOnRefreshListener(new RefreshListener(this, refreshLayout, fragmentView));
        scrollView = fragmentView.findViewById(R.id.nsvFrgMelvoMex);
        progressBar = fragmentView.findViewById(R.id.pbRecylerViewList);
        // ScrollListener shows the bar near the bottom of the list, and PageLoader hides it again.
        progressBar.setVisibility(View.GONE);
        // Durum Sekmeleri ayarlamaları ve görünüme ekleme
        this.tabLayout = (TabLayout) fragmentView.findViewById(R.id.tabFrgMelvoMexDurum);
        TabLayout.Tab tab = this.tabLayout.newTab();
        tab.setText(this.getString(R.string.txtDevamEdenler));
        // getTabCount() is 0 only for the first tab, so only this tab is added as selected.
        this.tabLayout.addTab(tab, this.tabLayout.getTabCount() == 0);
        tab = this.tabLayout.newTab();
        tab.setText(this.getString(R.string.txtSonaErenler));
        this.tabLayout.addTab(tab, this.tabLayout.getTabCount() == 0);
        // tab seçim listener koyma
        TabSelectedListener tabListener = new TabSelectedListener(this, fragmentView);
        // The listener is added after both tabs, so adding the first tab fires no fetch. The later
        // select() on that already-selected tab reaches only the empty onTabReselected, so the
        // first fetch comes from setupView.
        this.tabLayout.addOnTabSelectedListener(tabListener);
        //ilk sekme seç
        Objects.requireNonNull(this.tabLayout.getTabAt(0)).select();
        // görünüm ayarlama
        setupView(fragmentView);
        return fragmentView;
    }

    /**
     * Builds the fragment's helpers and chooses between the data and empty layouts. It retries
     * every 200 ms while loaded is false.
     */
    public final void setupView(View view) {
        if (!loaded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry stops once the fragment's view has been replaced or destroyed,
                    // when getView() no longer returns this view.
                    if (getView() != view) return;
                    JobTrackingFragment.retrySetup(JobTrackingFragment.this, view);
                }
            }, 200);
            return;
        }
        this.workOrderDao = new WorkOrderDao(this.context);
        this.dialogs = new AlertHelper(this.context);
        // ResultLoader calls items.size() first, so items must be non-null before the first fetch.
        this.items = new ArrayList<>();
        // A value of 1 matches the filter TabSelectedListener sets for the first tab.
        this.statusFilter = 1;
        ((Button) view.findViewById(R.id.btnFrgMelvoMexKytEkle)).setOnClickListener(new AddClickListener(this));
        ((Button) view.findViewById(R.id.btnFrgMelvoMexKaydet)).setOnClickListener(new SaveClickListener(this));
        // kayıtlı iş takip sayısı
        Context dbContext = this.workOrderDao.context;
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(dbContext);
        // The value stays -1 if the query throws, and the empty layout is then shown.
        int workOrderCount = -1;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            // Counts every row with no status filter, so the data layout shows if either tab has
            // records, even when the chosen tab's list is empty.
            Cursor cursor = database.rawQuery("SELECT istid FROM melvoMex", null);
            workOrderCount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
            // database stays null if getWritableDatabase throws, so it is closed only when it
            // was opened.
            if (database != null) database.close();
        }
        if (workOrderCount > 0) {
            dataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            showLoadingAndFetch();
        } else {
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A static entry point used by the delayed retry and by RefreshListener to run setupView
     * again.
     */
    public static void retrySetup(JobTrackingFragment fragment, View view) {
        fragment.setupView(view);
    }

    /**
     * Shows the loading dialog, then runs ResultLoader 500 ms later; ResultLoader is responsible
     * for cancelling the dialog.
     */
    public final void showLoadingAndFetch() {
        SweetAlertDialog loadingDialog = this.dialogs.showLoading(this.getString(R.string.msjBilgiGetiriliyor));
        loadingDialog.show();
        new Handler().postDelayed(new ResultLoader(this, loadingDialog), 500);
    }
}
