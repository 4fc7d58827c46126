/*
 * Shows stored policies in a list split by two status tabs, with buttons that open the add page
 * and row taps that open a policy's details. onCreateView wires the views, tabs and swipe refresh,
 * then calls initViews. initViews waits in 200 ms steps until dataReady is set, then counts rows
 * in the police table to choose between the records and no-records layouts. loadPolicies shows a
 * loading dialog and hands off to PolicyListLoader, which fills policies and the paging fields
 * that PolicyPageLoader and PolicyScrollListener then read and advance. All navigation goes
 * through openPage to the host activity.
 */
package app.police.detail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.PoliceDao;
import app.currency.CommonUtils;
import app.data.recurring.RecurringRecord;
import app.net.UiHelper;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.ui.police.PoliceAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PolicyListFragment extends androidx.fragment.app.Fragment {
    /**
     * Receives every navigation request sent through openPage.
     */
    public ResultListener navigator;
    /**
     * Used to build the repository, dialog factory, layout manager and adapter, and read only
     * after dataReady is true.
     */
    public Context context;
    public AlertHelper dialogFactory;
    /**
     * Passed to UiHelper by PolicyAddButtonListener when it builds the add-page params.
     */
    public CommonUtils requestParams = new CommonUtils();
    public PoliceDao repository;
    /**
     * Gate for initViews: until this becomes true, initViews keeps rescheduling itself and builds
     * nothing.
     */
    public boolean dataReady = false;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public NestedScrollView scrollView;
    public PoliceAdapter adapter;
    /**
     * Full result of the last load for the selected tab; the adapter receives it whole or one page
     * at a time.
     */
    public ArrayList<RecurringRecord> policies;
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Only positive ids open the details page; the id is sent as a string under "polid",
            // with "islem" set to "bilgi".
            int donemid = PolicyListFragment.this.policies.get(position).recurringNo;
            if (donemid > 0) {
                HashMap params = UiHelper.createSingletonMap("islem", "bilgi");
                params.put("polid", "" + donemid);
                PolicyListFragment.openPage(PolicyListFragment.this, "gitPolicelerDetay", params);
            }
        }
    };
    public LinearLayoutManager layoutManager;
    public TabLayout statusTabs;
    /**
     * Rows per page; lists of this size or fewer skip paging and are shown whole.
     */
    public int pageSize = 10;
    /**
     * Next page to show, 1-based; page n ends at pageSize * n, capped at totalCount.
     */
    public int pageNumber = 1;
    public int loadedCount = 0;
    public int totalCount = 0;
    public int fromIndex = 0;
    public int toIndex = 0;
    /**
     * True while loadedCount is below totalCount; the scroll listener only shows the progress bar
     * or loads more while this holds.
     */
    public boolean hasMore = false;
    public ConstraintLayout hasRecordsLayout;
    public LinearLayout noRecordsLayout;
    /**
     * Position of the selected status tab, 0 or 1, which PolicyListLoader maps to a status key.
     */
    public int loadOffset;

    public PolicyListFragment() {
    }

    /**
     * Any exception from navigation, including one from a null navigator, is printed and swallowed
     * so a click cannot crash the fragment.
     */
    public static void openPage(PolicyListFragment fragment, String page, HashMap params) {
        try {
            fragment.navigator.onResult(page, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_policeler, container, false);
        // Throws ClassCastException if the host activity does not implement ResultListener.
        this.navigator = (ResultListener) this.getActivity();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) v.findViewById(R.id.swpFrgPoliceler);
        swipe.setOnRefreshListener(new PolicyRefreshListener(this, swipe, v));
        this.recyclerView = (RecyclerView) v.findViewById(R.id.rvFrgPolicelerList);
        this.hasRecordsLayout = (ConstraintLayout) v.findViewById(R.id.lytFrgPolicelerKayitVar);
        this.noRecordsLayout = (LinearLayout) v.findViewById(R.id.lytFrgPolicelerKayitYok);
        // Both layouts start hidden until the record count is known.
        this.hasRecordsLayout.setVisibility(View.GONE);
        this.noRecordsLayout.setVisibility(View.GONE);
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabFrgPolicelerDurum);
        this.statusTabs = tabLayout;
        TabLayout.Tab tabActive = tabLayout.newTab();
        tabActive.setText(this.getString(R.string.txtAktif));
        // Passing getTabCount() == 0 selects only the first tab added; the tab listener is
        // attached afterwards, so these selections reach no listener.
        tabLayout.addTab(tabActive, tabLayout.getTabCount() == 0);
        TabLayout.Tab tabPassive = tabLayout.newTab();
        tabPassive.setText(this.getString(R.string.txtPasif));
        tabLayout.addTab(tabPassive, tabLayout.getTabCount() == 0);
        PolicyTabListener tabListener = new PolicyTabListener(this, v);
        tabLayout.addOnTabSelectedListener(tabListener);

        this.scrollView = (NestedScrollView) v.findViewById(R.id.nsvFrgPoliceler);
        this.progressBar = (ProgressBar) v.findViewById(R.id.pbRecylerViewList);
        // Stays hidden until PolicyScrollListener shows it near the bottom of a paged list.
        this.progressBar.setVisibility(View.GONE);
        this.initViews(v);
        return v;
    }

    public final void initViews(View v) {
        if (!this.dataReady) {
            // Data is not ready yet: try again shortly.
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the retry loop once this view is no longer the fragment's current view,
                    // for example after the view was destroyed or recreated.
                    if (getView() != v) return;
                    PolicyListFragment.retryInitViews(PolicyListFragment.this, v);
                }
            }, 200L);
        } else {
            // Repository, dialog factory and list are rebuilt on every ready pass, including each
            // refresh, so the previous list is dropped.
            this.repository = new PoliceDao(this.context);
            this.dialogFactory = new AlertHelper(this.context);
            this.policies = new ArrayList();
            this.loadOffset = 0;
            // Resets to the first tab so loadOffset and the selected tab agree; if another tab was
            // selected, select() fires PolicyTabListener, which calls loadPolicies.
            TabLayout.Tab tab = this.statusTabs.getTabAt(this.loadOffset);
            tab.select();
            final Button btnPolicyAdd = (Button) v.findViewById(R.id.btnFrgPolicelerKytEkle);
            btnPolicyAdd.setOnClickListener(new PolicyAddButtonListener(this, btnPolicyAdd));
            Button btnPolicyAdd2 = (Button) v.findViewById(R.id.btnFrgPolicelerEkle);
            btnPolicyAdd2.setOnClickListener(new PolicyAddClickListener(this));
            SQLiteDatabase db = null;
            // Stays -1 if the query fails, which is treated as having no records below.
            int policyCount = -1;
            Cursor c = null;
            EvvanorDbHelper dbHelper = new EvvanorDbHelper(this.repository.context);

            try {
                db = dbHelper.getWritableDatabase();
                // Only the row count is used, and it covers policies of both statuses, so a tab
                // can still load empty while the records layout is visible.
                String sql = "SELECT polid FROM police";
                c = db.rawQuery(sql, null);
                policyCount = c.getCount();
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The helper and the database are closed in finally, whether or not the query
                // succeeded.
                dbHelper.close();
                if (db != null) db.close();
            }

            if (policyCount > 0) {
                this.hasRecordsLayout.setVisibility(View.VISIBLE);
                this.noRecordsLayout.setVisibility(View.GONE);
                this.loadPolicies();
            } else {
                this.hasRecordsLayout.setVisibility(View.GONE);
                this.noRecordsLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Static entry used by the delayed retry and by PolicyRefreshListener; it just reruns
     * initViews.
     */
    public static void retryInitViews(PolicyListFragment fragment, View view) {
        fragment.initViews(view);
    }

    public final void loadPolicies() {
        // The dialog is handed to PolicyListLoader, which cancels it; the load itself runs 500 ms
        // later on the same thread, after the dialog is shown.
        SweetAlertDialog sad = this.dialogFactory.showLoading(this.getString(R.string.msjBilgiGetiriliyor));
        sad.show();
        (new Handler()).postDelayed(new PolicyListLoader(this, sad), 500L);
    }

}
