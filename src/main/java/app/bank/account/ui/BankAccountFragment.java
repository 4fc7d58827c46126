/*
 * Shows one bank's summary and its account list, with buttons to edit, delete, print a report and
 * add an account. onCreateView binds the views, then setupViews waits for contextReady, builds the
 * loader and dialog helper, reads the bank id from arguments and calls refreshData. refreshData
 * fills the header from the first summary record, reloads the accounts and resets the paging
 * fields. LoadMoreTask and ScrollListener share those paging fields through this fragment's public
 * fields. Navigation and closing go through navigate, which hands an action name to the hosting
 * activity.
 */
package app.bank.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.bank.BankAccountAdapter;
import app.bank.query.BankAccountLoader;
import app.data.note.BankAccount;
import app.data.note.NoteRecord;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaHesap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BankAccountFragment extends Fragment {

    public CommonUtils logger = new CommonUtils();
    /**
     * Read by setupViews once contextReady is true, and later used for the loader, the dialog
     * helper, the adapter and the detail Intent.
     */
    public Context context;

    /**
     * setupViews keeps rescheduling itself until this is true; no other code in the fragment reads
     * it.
     */
    public boolean contextReady = false;
    public boolean loadedOnce = false;

    public SwipeRefreshLayout refreshLayout;
    public TextView nameView,cardCountView,accountCountView;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    public LinearLayoutManager layoutManager;
    public BankAccountAdapter adapter;

    public AlertHelper dialogHelper;
    public ResultListener reportService;
    public BankAccountLoader repository;
    public ArrayList<NoteRecord> summaries;
    public ArrayList<BankAccount> accounts;

    /**
     * Paging state for LoadMoreTask: pageNumber is the 1-based page to show next, loadedCount is
     * how many accounts have been handed to the adapter, and totalCount is the size of accounts;
     * refreshData resets all of these.
     */
    public int pageSize = 10, pageNumber = 1, loadedCount = 0, totalCount = 0;
    /**
     * Index range [pageStart, pageEnd) of the page last copied by LoadMoreTask.
     */
    public int pageStart = 0, pageEnd = 0;
    /**
     * Parsed from the "banid" argument and left at 0 if that fails; the queries, the delete and
     * the detail Intent are all keyed by it.
     */
    public int bankId;
    /**
     * Set by LoadMoreTask while loadedCount is below totalCount; ScrollListener only shows the
     * progress bar and loads further pages while it is true.
     */
    public boolean hasMoreData = false;

    /**
     * String map read by setupViews; only its "banid" entry is used here.
     */
    public HashMap<String,String> arguments;

    public BankAccountFragment(){

    }

    // Rapor olaylarını loglar ve kullanıcıya diyalog ile gösterir
    public SyncCallbacks reportListener = new SyncCallbacks() {
        // Shared by all callbacks so that dismissDialog can cancel whichever dialog is open before
        // the next one is shown.
        public SweetAlertDialog dialog;

        @Override
        public void onSyncStart(String message) {
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventStart -> mesaj : " + message);
            dismissDialog();
            dialog = dialogHelper.showLoading(message);
            dialog.show();
        }

        @Override
        public void onSyncEnd(String error) {
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventError -> error : " + error);
            dismissDialog();
            // The error text becomes the warning body; confirming only closes the dialog.
            dialog = dialogHelper.createAlert(getString(R.string.uyrUyari),error,"uyari");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            dialog.show();

        }

        @Override
        public void onSyncRecord(String path, String publicPdfPath, String tempFlPath, String template, String fileNane) {
            dismissDialog();
            dialog = dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.msjRaporBasariylaOlusturuldu), "onay");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            dialog.show();
        }


        @Override
        public void onSyncError(String message) {
            // Log-only: no dialog is shown or closed here, so a loading dialog from onSyncStart
            // stays up.
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventLog -> " + message);
        }

        // Cancels only if a dialog exists and is still on screen, and returns true either way.
        public boolean dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            return true;
        }

    };


    /**
     * position is used directly as an index into accounts, the full list from the last
     * refreshData. The detail screen gets both the bank id and the chosen account's id.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            BankAccount account = accounts.get(position);

            Intent intent = new Intent(context, SayfaBankaHesap.class);
            intent.putExtra("banid",bankId);
            intent.putExtra("bahid",account.id);

            startActivity(intent);
        }
    };

    /**
     * Forwards action and optional data to the activity stored in onCreateView. Any exception,
     * including a null reportService, is printed and swallowed, so callers never see it.
     */
    public static void navigate(BankAccountFragment fragment, String action, HashMap<String, String> data) {
        try {
            fragment.reportService.onResult(action, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_banka_hesap, container, false);
        // The cast throws ClassCastException unless the hosting activity implements
        // ResultListener.
        reportService = (ResultListener) getActivity();

        recyclerView = view.findViewById(R.id.rvFrgBankaHspList);

        refreshLayout =  view.findViewById(R.id.swpFrgBankaHesap);
        nameView = view.findViewById(R.id.tvFrgBankaHspAdi);
        cardCountView = view.findViewById(R.id.tvFrgBankaHspKartSay);
        accountCountView = view.findViewById(R.id.tvFrgBankaHspHesapSay);

        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        scrollView = view.findViewById(R.id.nsvFrgBankaHesap);
        progressBar = view.findViewById(R.id.pbRecylerViewList);
        // Hidden until ScrollListener shows it near the end of the list.
        progressBar.setVisibility(View.GONE);

        // Everything else, including the first data load, happens in setupViews once the context
        // is ready.
        setupViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first onResume call is skipped because setupViews already triggers the first load. Later
        // calls reload the data.
        if (loadedOnce) {
            refreshData();
        }

        loadedOnce = true;
    }

    /**
     * Runs in a fixed order: the header from listTransactions first, then the account list. If
     * either query returns nothing it stops there, leaving the paging state and adapter from the
     * previous load untouched.
     */
    public final void refreshData() {
        if(summaries.size() > 0 ){
            summaries.clear();
        }

        summaries = repository.listTransactions(bankId);

        if(summaries.size() > 0 ){

            // Only the first record is used: its title, date and body fill the name, card-count
            // and account-count views.
            nameView.setText(summaries.get(0).title);
            cardCountView.setText(summaries.get(0).date);
            accountCountView.setText(summaries.get(0).body);

        } else {
            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            return;
        }

        if(accounts.size() > 0 ){
            accounts.clear();
        }

        accounts = repository.listAccounts(bankId, 0);

        if(accounts.size() > 0 ){

        } else {
            // With no accounts the list is hidden; only a later refresh that finds accounts makes
            // it visible again.
            recyclerView.setVisibility(View.GONE);
            return;
        }


        // Reset so that LoadMoreTask starts again from page 1 against the new accounts list.
        pageNumber = 1;
        loadedCount = 0;
        totalCount = 0;
        pageStart = 0;
        pageEnd = 0;
        hasMoreData = false;

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // A fresh empty adapter. LoadMoreTask compares the adapter it captured with this field, so
        // a page task posted by an earlier refresh does nothing once this one replaces it.
        adapter = new BankAccountAdapter(context,new ArrayList<BankAccount>(),itemClickListener);
        recyclerView.setAdapter(adapter);

        scrollView.setOnScrollChangeListener(new ScrollListener(this));

        // Example: 25 accounts with pageSize 10 take three LoadMoreTask runs covering indices 0-9,
        // 10-19 and 20-24, and hasMoreData turns false after the third. With 8 accounts the whole
        // list goes to the adapter in one run.
        totalCount = accounts.size();

        Handler handler = new Handler();
        final LoadMoreTask loadMore = new LoadMoreTask(this);
        // The first page appears 500 ms later, not inside this call.
        handler.postDelayed(loadMore, 500);

        recyclerView.setVisibility(View.VISIBLE);

    }

    public final void setupViews(final View view) {
        // Context hazır olana kadar 200 ms aralıklarla yeniden denenir
        if (!contextReady) {
            // Each retry schedules itself again, so this loops every 200 ms for as long as
            // contextReady stays false and this view is still the fragment's view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != view) {
                        return;
                    }
                    setupViews(view);
                }
            }, 200);
            return;
        }
        // Reached only once contextReady is true, so both objects are built with the fragment's
        // context.
        repository = new BankAccountLoader(context);
        dialogHelper = new AlertHelper(context);

        // Start empty so that refreshData's size checks have a list to work on during the first
        // call.
        summaries = new ArrayList<>();
        accounts = new ArrayList<>();
        bankId = 0;

        ImageButton btnDuzenle = view.findViewById(R.id.btnFrgBankaHspDuzenle);

        btnDuzenle.setOnClickListener(new EditClickListener(this));

        ImageButton btnSil = view.findViewById(R.id.btnFrgBankaHspSil);

        btnSil.setOnClickListener(new DeleteClickListener(this,btnSil));

        ImageButton btnYazdir = view.findViewById(R.id.btnFrgBankaHspYazdir);

        btnYazdir.setOnClickListener(new BankReportClickListener(this,btnYazdir));

        Button btnHesapEkle = view.findViewById(R.id.btnFrgBankaHspHesapEkle);
        btnHesapEkle.setOnClickListener(new AddBankClickListener(this));

        HashMap<String,String> map = this.arguments;

        try {

            // requireNonNull turns a missing "banid" into an exception. That, a null arguments map
            // and a non-numeric value are all caught below, leaving bankId at 0 and still going on
            // to refreshData.
            bankId = Integer.parseInt(Objects.requireNonNull(map.get("banid")));

            // A zero or negative id shows a warning and loads no data; its confirm button asks the
            // activity to close through the "kapat" action.
            if (bankId <= 0) {
                SweetAlertDialog dialog = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");

                dialog.show();

                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(BankAccountFragment.this, "kapat", null);
                    }
                });

                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshData();
    }
}
