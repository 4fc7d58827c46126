/*
 * Shows one bank card's details, a chart and action buttons, and passes user actions to the host
 * activity. Setup waits on public state: setupViews reschedules itself until initialized is true.
 * Then it builds its helpers from context, reads "islem" and "bakid" from params, and binds six
 * buttons to listeners that hold this fragment. Once initialized, onResume reloads the card into
 * the text views and loads the chart. Every outgoing action goes through sendAction to the
 * activity cast in onCreateView.
 */
package app.bankcard.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analysis.widget.MonthlyChartCard;

import app.bank.query.BankCardDao;
import app.currency.CommonUtils;
import app.data.note.BankCard;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BankCardDetailFragment extends androidx.fragment.app.Fragment {
    
    /**
     * Read by setupViews, onResume and the listeners but not assigned here. It must be set before
     * initialized turns true, since setupViews builds the repository, dialog helper and chart
     * loader from it.
     */
    public Context context;
    public BankCardDao repository;
    public ResultListener callback;
    public AlertHelper dialogHelper;
    public CommonUtils uiHelper = new CommonUtils();
    /**
     * Source of "islem" and "bakid" in setupViews; it is also not assigned here.
     */
    public HashMap<String, String> params;

    /**
     * Zero until setupViews parses "bakid". Each button listener reads it at click time, and
     * onResume queries the repository with it.
     */
    public int bankCardId;
    public String operation;

    /**
     * Replaced on each setupViews and on each onResume reload; only its first element is shown.
     */
    public ArrayList<BankCard> entries;

    /**
     * Never set here. While it is false, onResume does nothing and setupViews keeps rescheduling
     * itself.
     */
    public boolean initialized = false;
    /**
     * Chart card drawn into contentLayout. setupViews rebuilds it, and onResume tells it to load
     * once the card is found.
     */
    public MonthlyChartCard loader;
    public TextView nameView, currencyView, bankNameView, accountNameView, limitView, remainingLimitView, cutDateView, paymentDateView, expiryDateView;
    public LinearLayout contentLayout;

    /**
     * Shows one dialog at a time for the print report's progress, success and error, as the bank
     * account's detail page does.
     */
    public SyncCallbacks reportListener = new SyncCallbacks() {
        // The dialog this listener currently shows. Each start, record and end call cancels it if
        // it is still showing before replacing it, so two of these dialogs never stack.
        public SweetAlertDialog alertDialog;
        @Override
        public void onSyncStart(String message) {
            dismissDialog();
            alertDialog = dialogHelper.showLoading(message);
            alertDialog.show();
        }
        // Errors are only logged, and the current dialog, such as the loading one, stays as it is.
        @Override
        public void onSyncError(String message) { uiHelper.log("RaporEventListener: onEventLog -> " + message); }
        // All five arguments are ignored; only a fixed success alert is shown.
        @Override
        public void onSyncRecord(String syncJson, String raporAd, String ftpSunucu, String ftpKullanici, String ftpSifre) {
            dismissDialog();
            alertDialog = dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.msjRaporBasariylaOlusturuldu), "onay");
            alertDialog.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation()).show();
        }
        // The error text becomes the body of a warning alert.
        @Override
        public void onSyncEnd(String error) {
            dismissDialog();
            alertDialog = dialogHelper.createAlert(getString(R.string.uyrUyari), error, "uyari");
            alertDialog.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation()).show();
        }
        public void dismissDialog() {
            if (alertDialog != null && alertDialog.isShowing()) alertDialog.cancel();
        }
    };

    public BankCardDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_banka_kart_detay, container, false);

        // The host activity must implement ResultListener, or this cast throws ClassCastException.
        // sendAction uses this reference for every action.
        callback = (ResultListener) getActivity();

        nameView = v.findViewById(R.id.tvFrgBankartDtyAdi);
        bankNameView = v.findViewById(R.id.tvFrgBankartDtyBankaAdi);
        accountNameView = v.findViewById(R.id.tvFrgBankartDtyHspAdi);
        currencyView = v.findViewById(R.id.tvFrgBankartDtyKur);
        limitView = v.findViewById(R.id.tvFrgBankartDtyLimit);
        remainingLimitView = v.findViewById(R.id.tvFrgBankartDtyLimitKalan);
        cutDateView = v.findViewById(R.id.tvFrgBankartDtyHspKesimTrh);
        paymentDateView = v.findViewById(R.id.tvFrgBankartDtyHspOdemeTrh);
        expiryDateView = v.findViewById(R.id.tvFrgBankartDtySKTrh);
        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.swpFrgBankartDty);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner stops at once; the refresh itself only happens if the
                        // user confirms the dialog below.
                        swipeRefreshLayout.setRefreshing(false);
                        // Falls back to "-" when the name view is empty, for example before the
                        // first load has filled it.
                        String title = (TextUtils.isEmpty(nameView.getText())) ? "-" : nameView.getText().toString();
                        // The prompt is msjBilgileriGuncellemekIstiyor, a newline, the title and
                        // amlDNBemin, in that order.
                        StringBuilder message = UiHelper.newBuilderWith("").append(context.getResources().getString(R.string.msjBilgileriGuncellemekIstiyor))
                                .append("\n").append(title).append(context.getResources().getString(R.string.amlDNBemin));
                        SweetAlertDialog confirmDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), message.toString(), "uyari")
                                .setConfirmText(context.getResources().getString(R.string.btnE)).setCancelText(context.getResources().getString(R.string.btnRed));
                        confirmDialog.show();
                        confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Confirming reruns the full setup, which replaces the repository,
                                // dialog helper, list and chart loader and rebinds every button
                                // listener, then reloads the card and its chart.
                                setupViews(v);
                                onResume();
                            }
                        });
                        confirmDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                });
        // Must be found before setupViews runs, since setupViews builds the chart loader on this
        // layout.
        contentLayout = v.findViewById(R.id.lytAnalizContent);

        setupViews(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until initialized is true nothing is read, because setupViews has not yet built the
        // repository and loader.
        if (initialized) {
            //Reload entries!!!
            if (entries.size() > 0) {
                entries.clear();
            }
            // The card is fetched again on every resume, so values stored while the page was
            // hidden appear on return.
            entries = repository.getCards(0, bankCardId);
            if (entries.size() > 0) {
                BankCard entry = entries.get(0);
                // Example: symbol "$" and name "US Dollar" give "( $ ) US Dollar", which goes to
                // truncateText with a limit of 30.
                StringBuilder currencyText = UiHelper.newBuilderWith("( ").append(entry.currencySymbol).append(" ) ").append(entry.currencyName);
                nameView.setText(entry.name);
                bankNameView.setText(entry.bankName);
                accountNameView.setText(entry.accountName);
                currencyView.setText(uiHelper.truncateText(currencyText.toString(), 30));
                limitView.setText(uiHelper.formatCurrency(entry.totalLimit, true, entry.currencySymbol));
                remainingLimitView.setText(uiHelper.formatCurrency(entry.remainingLimit, true, entry.currencySymbol));

                expiryDateView.setText(entry.expiryDate);
                // Both stored days go through nextDateOfMonth and then convertDateFormat with "en"
                // and AppConstants.dateFormat. PrintClickListener prints the stored values
                // unchanged.
                String tempCutDate = uiHelper.nextDateOfMonth(entry.statementDate);
                String tempPaymentDate = uiHelper.nextDateOfMonth(entry.paymentDate);
                tempCutDate = uiHelper.convertDateFormat(tempCutDate, "en", AppConstants.dateFormat);
                tempPaymentDate = uiHelper.convertDateFormat(tempPaymentDate, "en", AppConstants.dateFormat);
                cutDateView.setText(tempCutDate);
                paymentDateView.setText(tempPaymentDate);

                loader.load(0, bankCardId);
            } else {
                // No card was found for bankCardId. A warning built from msjBilgiAlinamadi and
                // uyrTekrarDeneyin is shown, but unlike the check in setupViews the page stays
                // open.
                String title = context.getResources().getString(R.string.uyrUyari);
                StringBuilder builder = new StringBuilder();
                UiHelper.appendResourceAndString(context, R.string.msjBilgiAlinamadi, builder, "\n");
                dialogHelper.showAlert(title,
                        UiHelper.appendResourceAndGet(context, R.string.uyrTekrarDeneyin, builder),   "uyari");
            }
        }

    }

    /**
     * Runs from onCreateView and again from the refresh confirm. Until initialized, it reposts
     * itself every 200 ms on a Handler of the calling thread's looper, and stops once getView() no
     * longer returns v.
     */
    public final void setupViews(final View v) {
        if (!initialized) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getView() != v) return;
                    setupViews(v);
                }
            }, 200);
        } else {
            // Each call replaces these, and the listeners and reportListener read them through the
            // fragment's fields, so they pick up the new ones.
            repository = new BankCardDao(context);
            dialogHelper = new AlertHelper(context);

            entries = new ArrayList<>();
            loader = new MonthlyChartCard(context, contentLayout);

            // Reset before parsing, so a missing or non-numeric "bakid" leaves bankCardId at 0
            // rather than a value from an earlier call.
            bankCardId = 0;
            operation = "";
            try {
                operation = params.get("islem");
                // A null params, a missing "bakid" (requireNonNull throws) or a non-numeric one
                // (NumberFormatException) jumps to the catch and skips the check below. The
                // buttons are then bound with bankCardId 0.
                bankCardId = Integer.parseInt(Objects.requireNonNull(params.get("bakid")));
                // A non-positive id such as "0" or "-3", or an empty or missing "islem", shows a
                // warning whose confirm sends "kapat" to the host. The early return leaves the
                // buttons without listeners.
                if (bankCardId <= 0 || TextUtils.isEmpty(operation)) {
                    SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),   "uyari");
                    alertDialog.show();
                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            BankCardDetailFragment.sendAction(BankCardDetailFragment.this, "kapat", null);
                        }
                    });

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageButton editButton = v.findViewById(R.id.btnFrgBankartDtyDuzenle);
            ImageButton deleteButton = v.findViewById(R.id.btnFrgBankartDtySil);
            ImageButton printButton = v.findViewById(R.id.btnFrgBankartDtyYazdir);
            Button addTransactionButton = v.findViewById(R.id.btnFrgBankartDtyIslemEkle);
            Button listTransactionsButton = v.findViewById(R.id.btnFrgBankartDtyIslemListesi);
            Button listPeriodicalTransactionsButton = v.findViewById(R.id.btnFrgBankartDtyIslemDonemsel);

            listPeriodicalTransactionsButton.setText(getString(R.string.txtDonemsel) + " " + getString(R.string.txtislemlerListesi));

            listPeriodicalTransactionsButton.setOnClickListener(new PeriodReportClickListener(this, listPeriodicalTransactionsButton));
            editButton.setOnClickListener(new EditClickListener(this, editButton));
            deleteButton.setOnClickListener(new DeleteClickListener(this, deleteButton));
            printButton.setOnClickListener(new PrintClickListener(this, printButton));
            addTransactionButton.setOnClickListener(new AddTransactionClickListener(this, addTransactionButton));
            listTransactionsButton.setOnClickListener(new TransactionListClickListener(this, listTransactionsButton));
        }
    }

    /**
     * Delivers an action title and its parameters, or null, to the host's ResultListener. Any
     * exception, including one from a null callback, is printed and swallowed, so callers cannot
     * tell whether it arrived.
     */
    public static void sendAction(BankCardDetailFragment instance, String title, HashMap<String, String> params) {
        try {
            instance.callback.onResult(title, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
