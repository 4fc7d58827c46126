/*
 * Shows the overall financial status of the base currency on the home dashboard and can rebuild
 * the stored genelDurum summary rows from the ledger tables. onCreateView binds every text and
 * image view, then calls initViews, which polls every 200 ms until initialized is true and only
 * then creates the repositories, the dialog helper, the summary list and the two button listeners.
 * onResume calls loadSummary once initialized is set. loadSummary fills the views from the first
 * summary row, or, when there is none, hands over to recalculateSummary, which sums each
 * currency's balances, inserts new rows, spends a token and loads again. reportListener turns sync
 * events into loading, warning and success dialogs.
 */
package app.home.dashboard;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.currency.CommonUtils;
import app.ui.callbacks.SyncCallbacks;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;
import app.data.dao.SqliteSession;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.EntryRepository;
import app.evvanor.db.TokenManager;
import app.model.ledger.LedgerEntry;

import app.net.UiHelper;

import java.util.ArrayList;

/**
 * The fields stay public because helper listener classes receive this fragment as a constructor
 * argument, and the static forwarders at the end take it as a parameter.
 */
public class GeneralStatusFragment extends Fragment {

    public final CommonUtils formatter = new CommonUtils();
    /**
     * Every repository and helper built in initViews is created from this context, so it must hold
     * a usable value before initialized turns true.
     */
    public Context context;
    public EntryRepository summaryRepository;
    public TokenManager tokenRepository;
    public AlertHelper dialogFactory;
    /**
     * Stays null until initViews runs, so loadSummary must not be called before then. onResume
     * guards this through the initialized flag.
     */
    public ArrayList<LedgerEntry> summaries;
    public TextView accumulationProfitView;
    public TextView totalDebtView;
    public TextView totalCreditView;
    public TextView totalBalanceView;
    public TextView accumulationView;

    public TextView currentAccountView;
    public TextView bankAccountView;
    public TextView cashView;
    public TextView otherView;
    public TextView balanceStatusView;
    public TextView outflowView;
    public TextView inflowView;
    public TextView rateView;
    public TextView timeView;
    public TextView amountView;
    public TextView nameView;
    public ImageView iconView;
    /**
     * Reset to 0 in initViews and overwritten with the currency of the first summary row each time
     * loadSummary finds one.
     */
    public int currencyId;
    /**
     * Gates both the polling loop in initViews and the reload in onResume. It is only read in the
     * code shown here.
     */
    public boolean initialized = false;

    /**
     * Forwards sync events to dialogs and keeps at most one of its own dialogs on screen. Each
     * callback except onSyncError first closes the dialog it showed last, then replaces it.
     */
    public SyncCallbacks reportListener = new SyncCallbacks() {

        private SweetAlertDialog dialog;

        // Cancels the held dialog only if it exists and is still showing, so it can be called
        // before any dialog was created. The return value is always true.
        public boolean dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            return true;
        }

        @Override
        public void onSyncStart(String text) {
            Log.e("K-Analiz\u00f6r", UiHelper.concat("RaporEventListener: onEventStart -> mesaj : ", text));
            dismissDialog();
            // The new loading dialog is kept in the field, so the next event can close it before
            // showing its result.
            dialog = dialogFactory.showLoading(text);
            dialog.show();
        }

        @Override
        public void onSyncEnd(String text) {
            // Despite its name, this callback reports a failure: it shows the given text in a
            // warning alert whose confirm button just closes it.
            Log.e("K-Analiz\u00f6r", UiHelper.concat("RaporEventListener: onEventError -> error : ", text));
            dismissDialog();
            dialog = dialogFactory.createAlert(getString(R.string.uyrUyari), text, "uyari");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }

        @Override
        public void onSyncError(String text) {
            // Only logs. The loading dialog from onSyncStart stays open until another event
            // replaces it.
            Log.e("K-Analiz\u00f6r", UiHelper.concat("RaporEventListener: onEventLog -> ", text));
        }

        @Override
        public void onSyncRecord(String q, String baslik, String belgeNo, String tur, String tarih) {
            // All five arguments are ignored. A fixed success message is shown in place of the
            // loading dialog.
            dismissDialog();
            dialog = dialogFactory.createAlert(getString(R.string.uyrTebrikler), getString(R.string.msjRaporBasariylaOlusturuldu), "onay");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, as Fragment.onCreateView requires, because
        // the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_anasayfa_genel_durum, container, false);
        ResultListener callback = (ResultListener) getActivity();
        this.iconView = view.findViewById(R.id.ivFrgAnasayfaGenelDrmIcon);
        this.nameView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmAdi);
        this.amountView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmTutar);
        this.balanceStatusView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmBakiyeDurum);
        this.timeView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmZaman);
        this.inflowView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmGiris);
        this.outflowView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmCikis);
        this.rateView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmKur);
        this.currentAccountView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmCari);
        this.bankAccountView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmBnkHsp);
        this.cashView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmKasa);
        this.otherView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmDiger);
        this.accumulationView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmBradevio);
        this.accumulationProfitView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmBradevioKar);
        this.totalDebtView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmToplamBorc);
        this.totalCreditView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmToplamAlacak);
        this.totalBalanceView = view.findViewById(R.id.tvFrgAnasayfaGenelDrmToplamBakiye);
        SwipeRefreshLayout contentView = view.findViewById(R.id.swpFrgAnasayfaGenelDrm);
        // The refresh listener receives both this fragment and the layout, so it can act on the
        // fragment and end the refresh indicator.
        contentView.setOnRefreshListener(new StatusRefreshListener(this, contentView));
        // Runs after all view fields are bound. The button setup in initViews may be postponed
        // until the initialized flag is set.
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initialization is done, because loadSummary dereferences dialogFactory,
        // summaries and summaryRepository, which initViews creates.
        if (this.initialized) {
            loadSummary();
        }

    }

    /**
     * Reads the stored summaries for the base currency and shows the first one. When none exist,
     * it triggers a recalculation, and a successful recalculation calls this method again.
     */
    public final void loadSummary() {
        Dialog dialog = this.dialogFactory.showLoading(getString(R.string.msjBilgiGetiriliyor));
        dialog.show();
        // The old list is cleared and then replaced by whatever the repository returns, so nothing
        // from an earlier load survives.
        if (this.summaries.size() > 0) {
            this.summaries.clear();
        }
        this.summaries = this.summaryRepository.listEntries(AppConstants.BASE_CURRENCY_ID, 0, 0);
        if (this.summaries.size() > 0) {
            // Only the first row is shown. Its currency code drives the formatting of every amount
            // below.
            LedgerEntry ozet = this.summaries.get(0);
            this.currencyId = ozet.currencyId;
            this.formatter.setResultIcon(this.context, this.iconView, this.nameView, ozet.outflow, ozet.inflow, ozet.balance);
            this.amountView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.balance), true, ozet.currencyCode));
            this.inflowView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.inflow), true, ozet.currencyCode));
            // Outflow is shown as an absolute value, so a stored -250 appears as 250, matching the
            // separate sign shown by the balance status text.
            this.outflowView.setText(this.formatter.formatCurrency(Double.valueOf(Math.abs(ozet.outflow)), true, ozet.currencyCode));
            // The balance sign chooses the wording: 40 gives the plus text, -40 the minus text,
            // and exactly 0.0 the zero text.
            if (ozet.balance > 0.0d) {
                this.balanceStatusView.setText(getString(R.string.txtArtiYaziyla));
            } else if (ozet.balance < 0.0d) {
                this.balanceStatusView.setText(getString(R.string.txtEksiYaziyla));
            } else {
                this.balanceStatusView.setText(getString(R.string.txtSifirYaziyla));
            }
            this.timeView.setText(this.formatter.convertDateTimeFormatFull(ozet.time, "en", AppConstants.dateFormat));
            this.rateView.setText(ozet.currencyName);
            this.currentAccountView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.currentAccount), true, ozet.currencyCode));
            this.bankAccountView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.bankAccount), true, ozet.currencyCode));
            this.cashView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.cash), true, ozet.currencyCode));
            // The totals block repeats inflow, absolute outflow and balance from the same row, so
            // both sections always agree.
            this.totalCreditView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.inflow), true, ozet.currencyCode));
            this.totalDebtView.setText(this.formatter.formatCurrency(Double.valueOf(Math.abs(ozet.outflow)), true, ozet.currencyCode));
            this.totalBalanceView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.balance), true, ozet.currencyCode));
            this.otherView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.other), true, ozet.currencyCode));
            this.accumulationView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.accumulation), true, ozet.currencyCode));
            this.accumulationProfitView.setText(this.formatter.formatCurrency(Double.valueOf(ozet.accumulationProfit), true, ozet.currencyCode));
            // Both branches return here, so a loaded summary never falls through to the
            // recalculation below.
            if (dialog.isShowing()) {
                dialog.dismiss();
                return;
            }
            return;
        }
        // This point is reached only when no summary row came back; the loading dialog closes
        // before recalculation opens its own.
        dialog.dismiss();
        recalculateSummary();
    }

    /**
     * Rebuilds the genelDurum rows, one per currency found in kasa and one for the base currency,
     * and spends one token when the last insert succeeds. With no tokens left, it writes nothing
     * and shows a warning.
     */
    public final void recalculateSummary() {
        // Final, because the anonymous confirm listener below is created in the same scope.
        final Dialog dialog = this.dialogFactory.showLoading(getString(R.string.msjBilgiGuncelleniyor));
        dialog.show();
        // The token check runs before any database work, so an exhausted balance leaves every
        // table unchanged.
        if (this.tokenRepository.getRemainingRecords() <= 0) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            this.dialogFactory.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
            return;
        }
        // One session is opened and closed around each separate query and insert below, rather
        // than being held open for the whole loop.
        SqliteSession session = new SqliteSession(this.summaryRepository.context);
        CommonUtils dateUtils = new CommonUtils();
        // Both values are computed once, so every row written in one call shares the same time and
        // link value, which lets the rows of one run be told apart from older ones.
        String gedZaman = dateUtils.getDateTimeOffset(0, 0, "en");
        String gedBaglanti = UiHelper.newBuilderWith("").append(dateUtils.getTimestamp()).toString();

        // Collect the currencies that have cash entries
        SQLiteOpenHelper helper = new EvvanorDbHelper(session.context);
        ArrayList<Integer> kurlar = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            // Currencies are taken from the kasa table, and the base currency is always added. Any
            // other currency with only bank or current account entries gets no row.
            Cursor cursor = database.rawQuery("SELECT DISTINCT kurid FROM kasa", null);
            // The do/while loop needs moveToFirst to succeed first, so an empty kasa table leaves
            // the list empty.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    kurlar.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("kurid"))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
            if (database != null) database.close();
        }

        int gedId;
        // With no currency in kasa, one all-zero row for the base currency is written. Its insert
        // result decides success, because SQLiteDatabase.insert returns -1 on failure and that
        // keeps gedId below 1.
        if (kurlar.size() <= 0) {
            // No currency yet: store an empty summary for the base currency
            gedId = 0;
            try {
                session.open();
                ContentValues values = new ContentValues();
                values.put("kurid", Integer.valueOf(AppConstants.BASE_CURRENCY_ID));
                values.put("gedKasa", Double.valueOf(0.0));
                values.put("gedDiger", Double.valueOf(0.0));
                values.put("gedCari", Double.valueOf(0.0));
                values.put("gedBradevioKar", Double.valueOf(0.0));
                values.put("gedBradevio", Double.valueOf(0.0));
                values.put("gedBanka", Double.valueOf(0.0));
                values.put("gedBorc", Double.valueOf(0.0));
                values.put("gedAlacak", Double.valueOf(0.0));
                values.put("gedBakiye", Double.valueOf(0.0));
                values.put("gedZaman", gedZaman);
                values.put("gedBaglanti", gedBaglanti);
                long insert = session.database.insert("genelDurum", null, values);
                values.clear();
                gedId = (int) insert;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                session.close();
            }
        } else {
            gedId = 0;
            // The base currency is appended when missing, so loadSummary, which asks for the base
            // currency, finds a row after a successful run.
            if (!kurlar.contains(Integer.valueOf(AppConstants.BASE_CURRENCY_ID))) {
                kurlar.add(Integer.valueOf(AppConstants.BASE_CURRENCY_ID));
            }
            // One summary row per currency
            for (int j = 0; j < kurlar.size(); j++) {
                int kurId = kurlar.get(j);

                double gedKasa = 0.0d;
                // A currency id of zero or below skips every query, and the currency still gets a
                // row with zero amounts.
                if (kurId > 0) {
                    String query = UiHelper.concatStringInt("SELECT SUM(ksBakiye) as bakiye FROM kasa WHERE kurid = ", kurId);
                    try {
                        session.open();
                        Cursor cursor = session.database.rawQuery(query, null);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            gedKasa = cursor.getDouble(cursor.getColumnIndex("bakiye"));
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        session.close();
                    }
                }

                double gedCari = 0.0d;
                // Current account balances are summed raw here. Their sign is reversed later when
                // debt, credit and the stored cari value are derived.
                if (kurId > 0) {
                    String query = UiHelper.concatStringInt("SELECT SUM(crBakiye) as bakiye FROM cari WHERE kurid = ", kurId);
                    try {
                        session.open();
                        Cursor cursor = session.database.rawQuery(query, null);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            gedCari = cursor.getDouble(cursor.getColumnIndex("bakiye"));
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        session.close();
                    }
                }

                double gedBanka = 0.0d;
                if (kurId > 0) {
                    String query = UiHelper.concatStringInt("SELECT SUM(bahBakiye) as bakiye FROM bankaHesap WHERE kurid = ", kurId);
                    try {
                        session.open();
                        Cursor cursor = session.database.rawQuery(query, null);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            gedBanka = cursor.getDouble(cursor.getColumnIndex("bakiye"));
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        session.close();
                    }
                }

                double gedDiger = 0.0d;
                if (kurId > 0) {
                    CommonUtils codeUtils = new CommonUtils();
                    // The two code lists classify each payment row by its account detail code as
                    // inflow or outflow.
                    ArrayList<Integer> inflowCodes = codeUtils.getPrimaryCodes(900);
                    ArrayList<Integer> outflowCodes = codeUtils.getSecondaryCodes(900);
                    // Only rows whose dotDurum is 0 enter the sum.
                    String query = UiHelper.concatIntThreeStrings("SELECT dotHesapKodDetay,dotTutar FROM digerOdemeTahsilat WHERE kurid = ",
                            kurId, " AND ", "dotDurum", "=0");
                    try {
                        session.open();
                        Cursor cursor = session.database.rawQuery(query, null);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            do {
                                double giris;
                                double cikis;
                                // Any status other than giris counts as outflow. For example, rows
                                // of 50 as giris and 20 as anything else give gedDiger = 50 - 20 =
                                // 30.
                                if (codeUtils.getInOutStatus(cursor.getInt(cursor.getColumnIndex("dotHesapKodDetay")),
                                        inflowCodes, outflowCodes).equals("giris")) {
                                    giris = cursor.getDouble(cursor.getColumnIndex("dotTutar")) + 0.0d;
                                    cikis = 0.0d;
                                } else {
                                    cikis = cursor.getDouble(cursor.getColumnIndex("dotTutar")) + 0.0d;
                                    giris = 0.0d;
                                }
                                gedDiger = giris - cikis + gedDiger;
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        session.close();
                    }
                }

                double gedBradevio = 0.0d;
                // Holdings and their profit are summed over the whole bradevio table and stored
                // only on the base currency row; every other currency keeps 0 for both.
                if (kurId > 0 && kurId == AppConstants.BASE_CURRENCY_ID) {
                    try {
                        session.open();
                        Cursor cursor = session.database.rawQuery("SELECT SUM(birTutarAlis) as al ,SUM(birTutarSatis) as sat  FROM bradevio",
                                null);
                        // Net holding is total purchases minus total sales, for example 1000
                        // bought and 400 sold gives 600.
                        gedBradevio = cursor.getCount() > 0 && cursor.moveToFirst()
                                ? cursor.getDouble(cursor.getColumnIndex("al"))
                                - cursor.getDouble(cursor.getColumnIndex("sat")) : 0.0d;
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        session.close();
                    }
                }

                double gedBradevioKar = 0.0d;
                if (kurId > 0 && kurId == AppConstants.BASE_CURRENCY_ID) {
                    try {
                        session.open();
                        Cursor cursor = session.database.rawQuery("SELECT SUM(birBakiye) as bakiye FROM bradevio",
                                null);
                        gedBradevioKar = cursor.getCount() > 0 && cursor.moveToFirst()
                                ? cursor.getDouble(cursor.getColumnIndex("bakiye")) : 0.0d;
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        session.close();
                    }
                }

                // Positive amounts count as receivables, negative ones as debts; current accounts are sign-flipped
                double gedBorc = gedKasa + 0.0d;
                double gedAlacak;
                if (gedKasa > 0.0d) {
                    gedAlacak = gedBorc;
                    gedBorc = 0.0d;
                } else {
                    gedAlacak = 0.0d;
                }
                if (gedBanka > 0.0d) {
                    gedAlacak += gedBanka;
                } else {
                    gedBorc += gedBanka;
                }
                if (gedCari > 0.0d) {
                    // A positive current account balance counts as debt with its sign flipped: in
                    // the example, cari 50 turns borc from -30 into -80.
                    gedBorc = gedCari * -1.0d + gedBorc;
                } else {
                    // A zero or negative current account balance is added to credit as an absolute
                    // value, so cari -50 would raise alacak by 50.
                    gedAlacak = Math.abs(gedCari) + gedAlacak;
                }
                if (gedDiger > 0.0d) {
                    gedAlacak += gedDiger;
                } else {
                    gedBorc += gedDiger;
                }
                // The stored cari value carries the same flipped sign, so cari 50 is saved as -50
                // and cari -50 as 50.
                double cariBakiye = gedCari > 0.0d ? gedCari * -1.0d : Math.abs(gedCari);

                try {
                    session.open();
                    ContentValues values = new ContentValues();
                    values.put("kurid", kurlar.get(j));
                    values.put("gedKasa", Double.valueOf(gedKasa));
                    values.put("gedDiger", Double.valueOf(gedDiger));
                    values.put("gedCari", Double.valueOf(cariBakiye));
                    values.put("gedBradevioKar", Double.valueOf(gedBradevioKar));
                    values.put("gedBradevio", Double.valueOf(gedBradevio));
                    values.put("gedBanka", Double.valueOf(gedBanka));
                    values.put("gedBorc", Double.valueOf(gedBorc));
                    values.put("gedAlacak", Double.valueOf(gedAlacak));
                    // The balance is credit plus the non-positive debt; the example gives 120 +
                    // (-80) = 40, which equals kasa + banka - cari + diger.
                    values.put("gedBakiye", Double.valueOf(gedAlacak + gedBorc));
                    values.put("gedZaman", gedZaman);
                    values.put("gedBaglanti", gedBaglanti);
                    long insert = session.database.insert("genelDurum", null, values);
                    values.clear();
                    gedId = (int) insert;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    session.close();
                }
            }
        }
        // A positive id from the last insert spends one token and reloads, and loadSummary then
        // reads the rows just written.
        if (gedId > 0) {
            this.tokenRepository.useRecord();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            loadSummary();
            return;
        }
        // Reached when the last insert failed or threw, leaving gedId at 0 or -1. The loading
        // dialog is closed before the warning is shown.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        this.dialogFactory.createAlert(getString(R.string.uyrUyari), getString(R.string.uyrGuncellemeBasarisiz), "uyari").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();
    }

    /**
     * Builds the fragment's helpers and button listeners only once initialized is true; until then
     * it reschedules itself.
     */
    public final void initViews(final View view) {
        // Retry until the fragment is marked ready
        if (!this.initialized) {
            // Each attempt posts a new check 200 ms later on the current thread's looper. The loop
            // continues until the flag is set or the view changes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the retry chain when the fragment no longer shows this view, for
                    // example after its view was destroyed or recreated, so listeners are never
                    // attached to a discarded layout.
                    if (getView() != view) return;
                    GeneralStatusFragment.this.initViews(view);
                }
            }, 200);
            return;
        }
        // Each call replaces the repositories, dialog helper and summary list, discarding any
        // summaries loaded before.
        this.tokenRepository = new TokenManager(this.context);
        this.summaryRepository = new EntryRepository(this.context);
        this.dialogFactory = new AlertHelper(this.context);
        this.summaries = new ArrayList();
        this.currencyId = 0;
        Button calculateButton = (Button) view.findViewById(R.id.btnFrgAnasayfaGenelDrmHesapla);
        // Both listeners receive this fragment and their button, so their actions can reach the
        // fragment's public fields and methods.
        calculateButton.setOnClickListener(new ActionClickListener(this, calculateButton));
        Button btnYazdir = (Button) view.findViewById(R.id.btnFrgAnasayfaGenelDrmRapor);
        btnYazdir.setOnClickListener(new PrintClickListener(this, btnYazdir));
    }

    /**
     * Static forwarder to loadSummary. Passing a null fragment throws NullPointerException.
     */
    public static void loadSummaryOf(GeneralStatusFragment fragment) {
        fragment.loadSummary();
    }

    /**
     * Static forwarder to initViews with the given view. It follows the same retry rules as a
     * direct call.
     */
    public static void initViewsOf(GeneralStatusFragment fragment, View view) {
        fragment.initViews(view);
    }
}
