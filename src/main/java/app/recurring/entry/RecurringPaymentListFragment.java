/*
 * Shows a page-by-page list of recurring payments for one kurid. onCreateView inflates the layout,
 * attaches ListRefreshListener, hides the progress bar and calls initData. initData waits in 200
 * ms steps until isReady is true, then creates the repository, alert helper and empty items list
 * and parses the arguments map. loadItems, run from onStart and from the refresh listener, queries
 * the payments, resets the paging counters, installs a fresh layout manager, empty adapter and
 * ScrollListener, and posts LoadMoreRunnable. items and the paging fields are public because those
 * helper classes read and change them, so they must stay consistent with each other.
 */
package app.recurring.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evvanor.db.RecurringPaymentDao;
import app.data.payment.PaymentItem;
import app.ui.adapter.PaymentAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliOTDetay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Lists recurring payments for one account, read from the "kurid" and "islem" arguments, with
 * paging state for incremental loading.
 */
public class RecurringPaymentListFragment extends androidx.fragment.app.Fragment
{
    /**
     * Created in initData once isReady is true and used only by loadItems.
     */
    public RecurringPaymentDao repository;
    public AlertHelper alertFactory;
    /**
     * The hosting activity, cast in onCreateView; navigate forwards actions such as "kapat" to it.
     */
    public ResultListener navigator;

    /**
     * Full result of the last query; the adapter shows only the pages copied from it, and item
     * clicks index into this list by adapter position.
     */
    public ArrayList<PaymentItem> items;
    public boolean isReady = false;

    /**
     * Read by initData for the "kurid" and "islem" keys; it must be set before initialization
     * runs, or the lookup throws and the failure is only logged.
     */
    public HashMap<String, String> arguments;
    public int accountId;
    public String operation;
    public RecyclerView recyclerView;
    public PaymentAdapter adapter;
    public LinearLayoutManager layoutManager;
    public NestedScrollView scrollView;

    /**
     * Paging counters are reset by loadItems on every reload.
     */
    public int pageSize = 20;
    public int currentPage = 1;
    public int previousTotal = 0;
    public int totalItems = 0;
    public int visibleItems = 0;
    public int pastVisibleItems = 0;
    public boolean loadingMore = false;
    public ProgressBar progressBar;

    /**
     * Passed to the repository, alert helper, layout manager, adapter and Intent, so it must be
     * set before initData and loadItems run.
     */
    public Context context;

    public ItemClickListener itemClickListener = new ItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            int recordId = items.get(position).id;
            // Items without a positive id are not opened in the detail screen.
            if (recordId <= 0) return;

            Intent intent = new Intent( context, SayfaDuzenliOTDetay.class );
            intent.putExtra("dozid", recordId);
            startActivity( intent );
        }
    };

    /**
     * Static helper that takes the fragment explicitly; it is called from the alert's anonymous
     * listener in initData.
     */
    public static void navigate(RecurringPaymentListFragment fragment, String action, HashMap map)
    {
        try
        {
            // Both the action map and the passed map are ignored; only the action string is
            // forwarded, and a failure is only logged.
            fragment.navigator.onResult( action, null );
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_duzenli_odeme_tahsilat_islem, container, false);

        // Throws ClassCastException if the hosting activity does not implement ResultListener.
        navigator = (ResultListener) getActivity();

        recyclerView = v.findViewById(R.id.rvFrgDuzenliOTIslem);

        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.swpFrgDuzenliOTIslem);
        swipeRefreshLayout.setOnRefreshListener( new ListRefreshListener( this, swipeRefreshLayout ) );

        scrollView = v.findViewById(R.id.nsvFrgDuzenliOTIslem);

        progressBar = v.findViewById(R.id.pbRecylerViewList);
        progressBar.setVisibility(View.GONE);

        // Starts the 200 ms polling loop with the inflated view, which is also how the loop
        // detects that this view has been replaced.
        initData( v );

        return v;
    }

    @Override
    public void onStart()
    {
        // The list is reloaded every time this runs once initialization has finished, so returning
        // to the screen refreshes it.
        super.onStart();
        if ( isReady )
            loadItems();
    }

    public final void loadItems()
    {
        // Returns without showing a dialog when called before initData has built its helpers, e.g.
        // from onStart or from a refresh during startup.
        if (alertFactory == null || items == null) return;

        final SweetAlertDialog loadingDialog = alertFactory.showLoading( getString(R.string.msjBilgiGetiriliyor) );
        loadingDialog.show();

        // The old list is cleared before being replaced by a fresh query.
        if (items.size() > 0) items.clear();

        // The previous list object is replaced, not refilled, so any holder of the old reference
        // keeps the cleared list.
        items = repository.getPayments( accountId, 0 );

        // With no results the list is hidden and the method returns early, so the adapter and
        // paging state keep their previous values.
        if (items.size() <= 0)
        {
            recyclerView.setVisibility( View.GONE );
            // cancel closes the loading dialog at once here, since no delayed close is scheduled
            // on this path.
            loadingDialog.cancel();
            return;
        }

        currentPage = 1;
        previousTotal = 0;
        totalItems = 0;
        visibleItems = 0;
        pastVisibleItems = 0;
        loadingMore = false;

        layoutManager = new LinearLayoutManager( context );
        recyclerView.setLayoutManager( layoutManager );

        // The adapter starts empty; LoadMoreRunnable fills it page by page from items after 500
        // ms.
        adapter = new PaymentAdapter( context, new ArrayList<PaymentItem>(), itemClickListener );
        recyclerView.setAdapter( adapter );

        // Setting a new listener replaces the previous one, so repeated reloads do not stack
        // scroll handlers.
        scrollView.setOnScrollChangeListener( new ScrollListener(this) );

        // totalItems is the full query size, later compared against the adapter to decide whether
        // more pages remain.
        totalItems = items.size();
        // The 500 ms delay means paging runs after this method returns and the list has been made
        // visible.
        new Handler().postDelayed(new LoadMoreRunnable(this), 500);

        recyclerView.setVisibility( View.VISIBLE );

        // The loading dialog stays open for at least one more second so it does not flash.
        if (loadingDialog.isShowing())
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run() { loadingDialog.cancel(); }
            }, 1000);
        }
    }

    public final void initData(final View pageView)
    {
        // Initialization is retried every 200 ms until isReady is set, so fields such as
        // repository and items stay null until then.
        if ( !isReady )
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // getView() differs from pageView once the fragment's view is destroyed or
                    // recreated, which stops this older loop.
                    if (getView() != pageView) return;
                    initData(pageView);
                }
            }, 200);

            return;
        }

        // create objects
        repository = new RecurringPaymentDao( context );
        alertFactory = new AlertHelper( context );
        // Defaults are set before parsing, so a failed parse leaves 0 and an empty operation, and
        // loadItems then queries with accountId 0.
        accountId = 0;
        operation = "";
        items = new ArrayList<>();

        // get arguments & check required params
        try
        {
            // A missing or non-numeric "kurid" throws and is only logged, leaving accountId at 0
            // without showing the alert.
            accountId = Integer.parseInt( Objects.requireNonNull( arguments.get("kurid") ) );
            operation = arguments.get("islem");

            // A non-positive id or an empty operation shows a warning whose confirm button closes
            // the screen.
            if (accountId <= 0 || TextUtils.isEmpty(operation))
            {
                SweetAlertDialog dialog = alertFactory.createAlert(getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");

                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog alertDialog)
                    {
                        alertDialog.dismissWithAnimation();
                        // Sends "kapat" to the activity through navigate once the user confirms.
                        navigate(RecurringPaymentListFragment.this, "kapat", null);
                    }
                });

                dialog.show();
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }
}
