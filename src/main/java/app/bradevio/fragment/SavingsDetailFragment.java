/*
 * Shows one savings entry. populate waits until isReady is true, reads the entry id from
 * arguments, loads that entry's records and fills the top panel from the first record. It then
 * loads the schedule list and hands it to the adapter in slices. The list starts empty, and
 * SavingsDetailLoadRunnable appends slices of pageItems using the paging fields shared on this
 * fragment, first from a delayed post and then from SavingsDetailScrollListener. Row clicks, the
 * header buttons and a swipe refresh all route back through navigate or populate.
 */
package app.bradevio.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evvanor.db.BradevioRepository;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;
import analysis.widget.BalanceSummaryCard;
import app.data.payment.PaymentRecord;
import app.data.payment.PaymentSchedule;
import app.accumulation.AccumulationDetailAdapter;
import app.util.codes.AppConstants;
import androidx.fragment.app.Fragment;
import com.lorrirex.muhasebe.k_evvanor.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SavingsDetailFragment extends Fragment {

    public Context context;

    /**
     * Keeps at most one dialog on screen. The start, end and record callbacks first cancel
     * whatever dialog is showing, then build a new one through dialogHelper, so they rely on
     * populate having created dialogHelper. onSyncError only logs.
     */
    public SyncCallbacks eventListener = new SyncCallbacks() {

        public SweetAlertDialog dialog;

        @Override public void onSyncStart(String message) { Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventStart -> mesaj : " + message); dismissDialog(); dialog = dialogHelper.showLoading(message); dialog.show(); }
        @Override public void onSyncEnd(String message) { Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventError -> error : " + message); dismissDialog(); dialog = dialogHelper.createAlert(getString(R.string.uyrUyari), message, "uyari");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() { @Override public void onClick(SweetAlertDialog sDialog) { sDialog.dismissWithAnimation(); } }).show(); }
        // The ids and names passed in are not used, so every recorded result shows the same
        // success alert.
        @Override public void onSyncRecord(String statusId, String recordId, String recordName, String variableId, String variableName) { dismissDialog(); dialog = dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.msjRaporBasariylaOlusturuldu), "onay");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() { @Override public void onClick(SweetAlertDialog sDialog) { sDialog.dismissWithAnimation(); } }).show(); }
        @Override public void onSyncError(String message) { Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventLog -> " + message); }

        // Cancels the current dialog only when it exists and is showing, and returns true in every
        // case.
        public boolean dismissDialog() { if (dialog != null && dialog.isShowing()) dialog.cancel(); return true; }
    };

    public ResultListener navigator;
    public CommonUtils moneyFormatter = new CommonUtils();

    public BradevioRepository database;
    public BalanceSummaryCard loader;
    public AlertHelper dialogHelper;

    /**
     * records holds the rows for the current savingsId. pageItems holds the full schedule list
     * that the adapter is filled from, slice by slice.
     */
    public ArrayList<PaymentRecord> records;
    public ArrayList<PaymentSchedule> pageItems;
    public int savingsId;
    public HashMap<String, String> arguments;

    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout contentContainer;
    public AccumulationDetailAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * isReady gates populate and pageSize is the slice length. currentPage is the number of slices
     * loaded plus one, loadedCount is how many pageItems entries are in the adapter, and
     * totalCount is pageItems.size(). rangeStart and rangeEnd bound the last slice, and hasMore
     * tells the scroll listener whether another slice remains.
     */
    public boolean isReady = false;
    public int pageSize = 10;
    public int currentPage = 1;
    public int loadedCount = 0;
    public int totalCount = 0;
    public int rangeStart = 0;
    public int rangeEnd = 0;
    public boolean hasMore = false;

    /**
     * Slices are appended in order from index 0, so an adapter position matches a pageItems index
     * and can be looked up in the full list even before every slice is shown.
     */
    public ItemClickListener itemClickListener = (view, position) ->
    {
        PaymentSchedule item = pageItems.get(position);

        int enrollmentId = item.endMonth;
        int intermediateId = item.startMonth;

        // Navigates only when both ids are positive; otherwise the tap does nothing. For example,
        // endMonth 7 and startMonth 3 send islem bilgi, birid 7 and bisid 3 to
        // gitBradevioDetayEkle.
        if (enrollmentId > 0 && intermediateId > 0)
        {
            HashMap<String, String> args = new HashMap<>();
            args.put("islem", "bilgi");

            String strEnrId = ""+enrollmentId;
            args.put("birid", strEnrId);
            String strIntId = ""+intermediateId;
            args.put("bisid", strIntId);

            navigate(this, "gitBradevioDetayEkle", args);
        }
    };

    /**
     * Any exception from the navigator, including a null navigator, is caught and only printed, so
     * a failed navigation leaves the screen as it is.
     */
    public static void navigate(SavingsDetailFragment fragment, String target, HashMap<String, String> args)
    {
        try {
            fragment.navigator.onResult(target, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_bradevio_detay, container, false);

        // The host returned by getActivity() must implement ResultListener, or this cast throws.
        navigator = (ResultListener) getActivity();

        // ======================================================================
        // LISTENER START

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swpFrgBradevioDetay);
        // The refresh listener gets this root view, so a pull reruns populate on the same view.
        swipeRefreshLayout.setOnRefreshListener(new SavingsDetailRefreshListener(this, swipeRefreshLayout, view));

        recyclerView = view.findViewById(R.id.rvFrgBradevioDetay);
        contentContainer = view.findViewById(R.id.lytAnalizContent);

        // LISTENER END
        // ======================================================================

        scrollView = view.findViewById(R.id.nsvFrgBradevioDetay);

        // recycle view load progress
        progressBar = view.findViewById(R.id.pbRecylerViewList);
        // The bar stays hidden until the scroll listener shows it near the bottom, and each loaded
        // slice hides it again.
        progressBar.setVisibility(View.GONE);

        populate(view);

        return view;
    }

    public final void populate(final View view)
    {
        // While isReady is false, populate reposts itself every 200 ms and stops once the
        // fragment's current view is no longer this one, so a recreated or destroyed view ends the
        // polling. The else branch uses context and arguments, which must be set by then.
        if (!isReady)
        {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getView() != view) return;
                    populate(view);
                }
            }, 200);
        }
        else
        {
            database = new BradevioRepository(context);
            dialogHelper = new AlertHelper(context);

            loader = new BalanceSummaryCard(context, contentContainer);

            // butona basıldığı için bilgiler yüklenecek, tempvariable 'a konan bilgi varsa kullanılacak
            savingsId = 0;

            try
            {
                // A missing birid, a null arguments map or a non-numeric value throws. The catch
                // only prints it, savingsId stays 0, and execution goes on past the check with id
                // 0.
                savingsId = Integer.parseInt(Objects.requireNonNull(arguments.get("birid")));

                // Reached only after a successful parse. A zero or negative id shows a warning
                // whose confirm button sends the user to gitBradevio, and populate ends without
                // loading anything.
                if (savingsId <= 0)
                {
                    Resources res = context.getResources();

                    SweetAlertDialog dialog = dialogHelper.createAlert(
                             res.getString(R.string.uyrUyari),
                             res.getString(R.string.msjBilgiAlinamadi)
                                     + "\n" + res.getString(R.string.uyrTekrarDeneyin)
                            , "uyari"
                    );
                    dialog.show();
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();

                            // önceki ekrana dönelim
                            navigate(SavingsDetailFragment.this, "gitBradevio", null);
                        }
                    });

                    return;
                }
            }
            catch (Exception e) { e.printStackTrace(); }

            records = new ArrayList<>();
            pageItems = new ArrayList<>();

            // getRecords with savingsId returns the rows for this entry, and the top panel uses
            // only the first of them.
            records = database.getRecords(savingsId); // ilk kayıt alınır, genel bilgilep için

            // With no rows, a warning is shown and populate returns before the buttons are wired,
            // the list is loaded and loader.load runs.
            if (records.size() <= 0)
            {
                dialogHelper.showAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                return;
            }
            else
            {
                // ======================================================================
                // LISTENER START
                final Button btnAddEntry = view.findViewById(R.id.btnFrgBradevioDetayIslemEkle);
                // These listeners are attached only on this path, when records for the entry were
                // found.
                btnAddEntry.setOnClickListener(new AddEntryClickListener(this));

                final ImageButton btnEdit = view.findViewById(R.id.btnFrgBradevioDetayDuzenle);
                btnEdit.setOnClickListener(new EditEntryClickListener(this));

                final ImageButton btnDelete = view.findViewById(R.id.btnFrgBradevioDetaySil);
                btnDelete.setOnClickListener(new DeleteEntryClickListener(this, btnDelete));

                final ImageButton btnReports = view.findViewById(R.id.btnFrgBradevioDetayYazdir);
                btnReports.setOnClickListener(new ReportClickListener(this, btnReports));
                // LISTENER END
                // ======================================================================

                // ======================================================================
                // ÜST PANEL

                TextView lblDetailsTitle = view.findViewById(R.id.tvFrgBradevioDetayAdi);
                TextView lblDetailsTotal = view.findViewById(R.id.tvFrgBradevioDetayBakiye);
                TextView lblDetailsBalance = view.findViewById(R.id.tvFrgBradevioDetayBakiyeDurum);
                TextView lblDetailsPurchase = view.findViewById(R.id.tvFrgBradevioDetayAlis);
                TextView lblDetailsSales = view.findViewById(R.id.tvFrgBradevioDetaySatis);

                // üst paneli dolduralım
                Double balance = records.get(0).net;

                lblDetailsTitle.setText(records.get(0).payer); // payer ile ad tutuluyor burada
                // The panel shows net as the balance, tax in the purchase label and discount in
                // the sales label, each formatted with the app currency symbol.
                lblDetailsTotal.setText(moneyFormatter.formatCurrency(balance, true, AppConstants.currencySymbol));
                lblDetailsPurchase.setText(moneyFormatter.formatCurrency(records.get(0).tax, true, AppConstants.currencySymbol));
                lblDetailsSales.setText(moneyFormatter.formatCurrency(records.get(0).discount, true, AppConstants.currencySymbol));

                // The sign of the balance picks the label and color. A balance of 12.5 gives the
                // profit text in the plus color, -3 gives the loss text in the minus color, and
                // exactly 0 gives the zero text in the normal color.
                if (balance > 0)
                {
                    lblDetailsBalance.setText(context.getResources().getString(R.string.txtKar));
                    lblDetailsTotal.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
                }
                else if (balance < 0)
                {
                    lblDetailsBalance.setText(context.getResources().getString(R.string.txtZarar));
                    lblDetailsTotal.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
                }
                else {
                    lblDetailsBalance.setText(context.getResources().getString(R.string.txtSifirYaziyla));
                    lblDetailsTotal.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
                }

                // ======================================================================
                // DETAY LIST

                // gelirken, tekrar listelemede lazım olabilir,
                // üstünde ara verilip de tekrar geri dönülmüş olabilir.
                if (pageItems.size() > 0) pageItems.clear();

                // getSchedules with savingsId and 0 returns the whole list. The paging below only
                // splits this list for display; it does not query again.
                pageItems = database.getSchedules(savingsId, 0);

                if (pageItems.size() <= 0)
                {
                    // With no schedules, the list is hidden and the paging fields, adapter and
                    // scroll listener are left as they were.
                    recyclerView.setVisibility(View.GONE);
                }
                else
                {
                    // The counters are reset so that a rerun of populate, such as after a swipe
                    // refresh, starts again from the first slice with a new empty adapter.
                    currentPage = 1;
                    loadedCount = 0;
                    totalCount = 0;
                    rangeStart = 0;
                    rangeEnd = 0;
                    hasMore = false;

                    layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);

                    // xml de ki alt elemanların listesi yüklenecek yere boş liste verilerek hazırlanıyor
                    adapter = new AccumulationDetailAdapter(context, new ArrayList<>(), itemClickListener);
                    recyclerView.setAdapter(adapter);

                    // Scroll events near the bottom post more SavingsDetailLoadRunnable runs.
                    // Those runs need layoutManager, adapter and totalCount, which are all set
                    // here.
                    scrollView.setOnScrollChangeListener(new SavingsDetailScrollListener(this));

                    totalCount = pageItems.size();

                    // The first slice is added 500 ms later on the main thread.
                    new Handler().postDelayed(new SavingsDetailLoadRunnable(this), 500);

                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            // Runs for any entry whose records were found, whether or not it has schedules.
            loader.load(0, savingsId);
        }
    }

    /**
     * Static entry point used by the refresh listener. It rebuilds the repository, the helpers and
     * the list state exactly as the first populate did.
     */
    public static void retryPopulate(SavingsDetailFragment fragment, View view)
    {
        fragment.populate(view);
    }
}
