/*
 * Shows one expense record chosen by the "gidid" entry in the arguments map, along with an
 * analysis widget and buttons to add, list, edit, delete or print it. initView runs only once
 * ready is true; until then it retries itself every 200 ms. When ready, it builds the DAO, dialog
 * helper and widget, parses the id, loads the record and wires the buttons. Navigation goes to the
 * host activity through postAction as a name plus a key/value map. Printing goes through
 * ReportGenerator, which reports progress back through reportListener so that a single dialog
 * shows loading, error and success states in turn.
 */
package app.expense.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.net.UiHelper;
import app.currency.CommonUtils;
import app.currency.ReportGenerator;
import app.evvanor.db.ExpenseDao;
import app.evvanor.db.EvvanorDbHelper;
import app.ui.dialogs.AlertHelper;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import analysis.widget.ExpenseAnalysisWidget;
import app.data.cashflow.CashflowRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ExpenseDetailFragment extends Fragment {

    /**
     * The host activity, cast in onCreateView. postAction sends every navigation request here.
     */
    public ResultListener actionService;

    public Context context;

    public CommonUtils appHelper = new CommonUtils();

    /**
     * Gate for initView: while false, initView posts a delayed retry instead of touching arguments
     * or context.
     */
    public boolean ready = false;

    /**
     * Must hold "gidid" as a decimal string. initView throws, and catches, when it is missing or
     * not numeric.
     */
    public HashMap<String, String> arguments;

    public LinearLayout contentLayout;

    public ExpenseDao expenseRepository;
    public ArrayList<CashflowRecord> expenses;
    /**
     * Zero until initView parses a positive id. The add, list and edit buttons do nothing while it
     * is 0 or below.
     */
    public int expenseId;

    public AlertHelper dialogHelper;

    public ExpenseAnalysisWidget analysisView;

    /**
     * Report progress callbacks. They share one messageDialog, and each event first closes the
     * dialog already showing so that only one is on screen at a time.
     */
    public SyncCallbacks reportListener = new SyncCallbacks() {
        public cn.pedant.SweetAlert.SweetAlertDialog messageDialog;

        @Override
        public void onSyncStart(String s) {
            Log.e("K-Analiz\u00f6r", UiHelper.concat("RaporEventListener: onEventStart -> mesaj : ", s));
            dismissCurrent();
            // The loading dialog stays open until a later end or record event replaces it.
            messageDialog = dialogHelper.showLoading(s);
            messageDialog.show();
        }

        @Override
        public void onSyncEnd(String s) {
            Log.e("K-Analiz\u00f6r", UiHelper.concat("RaporEventListener: onEventError -> error : ", s));
            dismissCurrent();
            // Despite the method name, this event is shown to the user as a warning with the given
            // text.
            messageDialog = dialogHelper.createAlert(getString(R.string.uyrUyari), s, "uyari");
            messageDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
        }

        @Override
        public void onSyncRecord(String s, String s1, String s2, String s3, String s4) {
            dismissCurrent();
            // A record event is treated as success: the loading dialog is swapped for a
            // congratulation alert.
            messageDialog = dialogHelper.createAlert(
                    getString(R.string.uyrTebrikler),
                    getString(R.string.msjRaporBasariylaOlusturuldu),
                    "onay"
            );
            messageDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
        }

        @Override
        public void onSyncError(String s) {
            // Only logged, so the loading dialog is neither closed nor replaced here.
            Log.e("K-Analiz\u00f6r", UiHelper.concat("RaporEventListener: onEventLog -> ", s));
        }

        // cancel runs only when a dialog exists and is showing, so it is harmless to call before
        // the first event. The return value is always true.
        public boolean dismissCurrent() {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.cancel();
            }
            return true;
        }
    };

    //Interface uses pass in key/value pairs to trigger action
    public static void postAction(ExpenseDetailFragment fragment, String actionName,
                                  HashMap<String, String> parameters) {
        // Any exception from the activity's handler is caught and printed, including the
        // NullPointerException raised when actionService is null, so a failed navigation never
        // escapes a click handler.
        try {
            fragment.actionService.onResult(actionName, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        View rootView = i.inflate(R.layout.fragment_giderler_detay, c, false);
        // The host activity must implement ResultListener, otherwise this cast throws a
        // ClassCastException when the view is created.
        actionService = (ResultListener) getActivity();
        SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swpFrgGiderlerDty);
        // A pull-to-refresh gesture calls refreshView, which reruns initView on this same root
        // view.
        refreshLayout.setOnRefreshListener(new RefreshListener(this, refreshLayout, rootView));
        contentLayout = rootView.findViewById(R.id.lytAnalizContent);
        // contentLayout must already be assigned here, because initView builds the analysis widget
        // inside it.
        initView(rootView);
        return rootView;
    }

    public final void showExpenseDetails(View v) {
        // expenses is never null here, because initView sets it to an empty list just before this
        // method runs. It is then replaced by the query result.
        if (expenses.size() > 0) {
            expenses.clear();
        }
        // The second argument to findExpenses is fixed at 0. Only the first returned record is
        // shown.
        expenses = expenseRepository.findExpenses(expenseId, 0);
        // Both a null result and an empty result lead to the "could not get information" warning.
        if (expenses != null && expenses.size() > 0) {
            TextView txtName = v.findViewById(R.id.tvFrgGiderlerDtyAdi);
            TextView txtAmount = v.findViewById(R.id.tvFrgGiderlerDtyLimit);
            TextView txtDescription = v.findViewById(R.id.tvFrgGiderlerDtyAck);
            txtName.setText(expenses.get(0).source);
            txtDescription.setText(expenses.get(0).destination);
            String amount;
            double dAmount = expenses.get(0).amount;
            // A limit of 0 or below shows the "no monthly limit" text. For example, 1500.0 shows
            // the label, " : ", and the amount formatted by formatCurrency with the record's memo.
            if (dAmount > 0) {
                StringBuilder sb = new StringBuilder();
                UiHelper.appendResourceAndString(context, R.string.txtAylikLimit, sb, " : ");
                amount = sb.append(appHelper
                        .formatCurrency(dAmount, true, expenses.get(0).memo))
                        .toString();
            } else {
                amount = context.getResources().getString(R.string.txtAylikLimitYok);
            }
            txtAmount.setText(amount);
            // The widget loads its data only after a record was found, with 0 as the first
            // argument and this expense's id as the second.
            analysisView.loadData(0, expenseId);
        } else {
            dialogHelper.showAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                    "uyari"
            );
        }
    }

    /**
     * Static entry point used by the refresh listener and the delayed retry. Each call rebuilds
     * all state through initView.
     */
    public static void refreshView(ExpenseDetailFragment fragment, View view) {
        fragment.initView(view);
    }

    public final void setupButtons(View view) {
        Button btnAdd = view.findViewById(R.id.btnFrgGiderlerDtyIslemEkle);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add, list and edit are ignored until a positive id exists. Each briefly disables
                // its button so that repeated taps do not post the same action twice.
                if (expenseId <= 0) return;
                appHelper.disableViewTemporarily(btnAdd, 300);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("islem", "ekle");
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), expenseId, parameters, "gidid");
                // The map carries islem=ekle and this expense's id, passed with the key "gidid",
                // to the activity's "islemEkle" action.
                postAction(ExpenseDetailFragment.this, "islemEkle", parameters);
            }
        });

        Button btnList = view.findViewById(R.id.btnFrgGiderlerDtyIslemListesi);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expenseId <= 0) return;
                appHelper.disableViewTemporarily(btnList, 300);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("islem", "bilgi");
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), expenseId, parameters, "gidid");
                // The list action differs from add only in islem=bilgi and the action name
                // "islemList".
                postAction(ExpenseDetailFragment.this, "islemList", parameters);
            }
        });

        ImageButton btnEdit = view.findViewById(R.id.btnFrgGiderlerDtyDuzenle);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expenseId <= 0) return;
                appHelper.disableViewTemporarily(btnEdit, 200);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("islem", "duzenle");
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), expenseId, parameters, "gidid");
                // Editing reuses the "giderEkle" action. islem=duzenle and the id passed with
                // "gidid" tell it to edit an existing record.
                postAction(ExpenseDetailFragment.this, "giderEkle", parameters);
            }
        });

        ImageButton btnDelete = view.findViewById(R.id.btnFrgGiderlerDtySil);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the user confirms. Cancelling just closes the dialog.
                appHelper.disableViewTemporarily(btnDelete, 200);
                final cn.pedant.SweetAlert.SweetAlertDialog alertDialog = UiHelper.createResourceDialog(context, R.string.uyrIslemSilinecek, dialogHelper, context.getResources().getString(R.string.uyrUyari), "uyari");
                alertDialog.setCancelButton(
                        context.getResources().getString(R.string.btnVazgec),
                        SweetAlertDialog::cancel);
                alertDialog.setConfirmButton(
                        context.getResources().getString(R.string.btnEvet),
                        sweetAlertDialog -> {
                            alertDialog.dismissWithAnimation();
                            // Deletion is refused when countExpenses reports any count above zero
                            // for this id, and only a warning is shown.
                            if (expenseRepository.countExpenses(expenseId) > 0) {
                                UiHelper.postResourceMessage(context, R.string.uyrIslemSilinemez, dialogHelper, context.getResources().getString(R.string.uyrUyari), "uyari");
                                return;
                            }
                            // The delete uses its own helper on the repository's context, not the
                            // DAO, and the helper is closed in finally whether or not the delete
                            // succeeds.
                            SQLiteOpenHelper helper = new EvvanorDbHelper(expenseRepository.context);
                            int deleted = 0;
                            // With an id of 0 or below no query runs, deleted stays 0, and the
                            // failure warning is shown.
                            if (expenseId > 0) {
                                SQLiteDatabase database = null;
                                try {
                                    database = helper.getWritableDatabase();
                                    // Removes rows of table "gider" whose gidid equals the id. The
                                    // return value is the number of rows removed, so 0 means
                                    // nothing matched.
                                    deleted = database.delete("gider", "gidid = ?", new String[]{"" + expenseId});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    helper.close();
                                    // database stays null if getWritableDatabase throws, so it is
                                    // closed only when the open succeeded.
                                    if (database != null) database.close();
                                }
                            }
                            // Only after the user confirms the success dialog does the activity
                            // receive "kapat", and it gets a null parameter map.
                            if (deleted > 0) {
                                UiHelper.createResourceDialog(context, R.string.uyrSilmeBasarili, dialogHelper, context.getResources().getString(R.string.uyrTebrikler), "onay")
                                        .setConfirmClickListener(sweetAlertDialog1 -> {
                                            sweetAlertDialog1.dismissWithAnimation();
                                            postAction(ExpenseDetailFragment.this, "kapat", null);
                                        }).show();
                            } else {
                                UiHelper.postResourceMessage(context, R.string.uyrSilmeBasarisiz, dialogHelper, context.getResources().getString(R.string.uyrUyari), "uyari");
                            }
                        });
                alertDialog.show();
            }
        });

        ImageButton btnPrint = view.findViewById(R.id.btnPolicelerDtyYazdir);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.disableViewTemporarily(btnPrint, 200);
                // Without storage permission the report is not built. The user is asked for
                // permission and has to tap print again.
                if (!appHelper.hasStoragePermissions(context)) {
                    dialogHelper.createAlert(
                            getString(R.string.uyrBilgiMesaji),
                            getString(R.string.msjizinlerAck),
                            "bilgi"
                    ).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            appHelper.requestStoragePermissions(context);
                        }
                    }).show();
                    return;
                }
                // reportListener is passed in, so the generator's start, end and record events
                // drive the dialogs defined above.
                ReportGenerator reportAction = new ReportGenerator(context, reportListener, "yazdir");
                reportAction.format = "html";
                int operationId = expenseId;
                String reportTitle = getString(R.string.txtRaporGiderlerimDetay);
                String subject = getString(R.string.txtRaporGiderlerimDetayKonu);
                String body = getString(R.string.txtRaporGiderlerimDetayMesaj);
                reportAction.title = reportTitle;
                StringBuilder fileName = new StringBuilder();
                // The file name is built from the title and the expense id, then turned into a
                // slug by the generator's formatter.
                UiHelper.appendTwoStringsInt(fileName, reportAction.title, "-", operationId, "-");
                reportAction.fileName = reportAction.formatter.toSlug(
                        UiHelper.appendFormattedToString(reportAction.formatter, 0, 0, "", fileName));
                SyncCallbacks eventListener = reportAction.listener;
                // With no valid id the generator is never run, and the failure reaches the user
                // only through onSyncEnd when a listener exists.
                if (operationId <= 0) {
                    if (eventListener == null) return;
                    eventListener.onSyncEnd(reportAction.context.getResources().getString(R.string.msjBilgiAlinamadi));
                    return;
                }
                // These values are fixed before generateReport and tell the generator which report
                // to produce for operationId.
                reportAction.reportType = 0;
                reportAction.reportOperation = 4;
                reportAction.operationId = operationId;
                // The record is read again through a new DAO on the generator's context, so the
                // report reflects the database at print time.
                ExpenseDao dbHelper = new ExpenseDao(reportAction.context);
                ArrayList<CashflowRecord> records = dbHelper.findExpenses(operationId, 0);
                // The report body is an HTML table with four label/value rows: source as name,
                // destination as description, category under the currency label, and amount
                // formatted with memo under the monthly limit label.
                if (records.size() > 0) {
                    CashflowRecord record = records.get(0);
                    reportAction.generateReport(subject, body, new StringBuilder()
                            .append("<table style=\"width: 100%; margin: 20px auto;\">")
                            .append("\n")
                            .append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(getString(R.string.txtGiderAdi))
                            .append("</strong></td>")
                            .append("\n")
                            .append("<td style=\"text-align: end;\">")
                            .append(record.source)
                            .append("</td></tr>")
                            .append("\n")
                            .append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(getString(R.string.txtAciklama))
                            .append("</strong></td>")
                            .append("\n")
                            .append("<td style=\"text-align: end;\">")
                            .append(record.destination)
                            .append("</td></tr>")
                            .append("\n")
                            .append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(getString(R.string.txtParaBirimi))
                            .append("</strong></td>")
                            .append("\n")
                            .append("<td style=\"text-align: end;\">")
                            .append(record.category)
                            .append("</td></tr>")
                            .append("\n")
                            .append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(getString(R.string.txtAylikLimit))
                            .append("</strong></td>")
                            .append("\n")
                            .append("<td style=\"text-align: end;\">")
                            .append(
                                    reportAction.formatter.formatCurrency(
                                            record.amount,
                                            true,
                                            record.memo
                                    )
                            )
                            .append("</td></tr>")
                            .append("\n")
                            .append("</table>")
                            .append("\n")
                            .toString(), reportTitle, record.source);
                } else if (eventListener != null) {
                    // No matching record sends a "record not found" message through onSyncEnd, so
                    // it appears as a warning.
                    eventListener.onSyncEnd(reportAction.context.getResources().getString(R.string.msjKayitBulunamadi));
                }
            }
        });
    }

    public final void initView(final View rootView) {
        // Not ready yet: try again after a short delay.
        if (!ready) {
            // The Handler uses the calling thread's looper, so the retry runs on the UI thread
            // when initView is called from there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the retry when the fragment's current view is no longer this root
                    // view, for example after the view was recreated or destroyed.
                    if (getView() != rootView) return;
                    refreshView(ExpenseDetailFragment.this, rootView);
                }
            }, 200);
            return;
        }
        // Each call replaces the DAO, dialog helper, widget and list, so a refresh starts from
        // fresh objects.
        expenseRepository = new ExpenseDao(context);
        dialogHelper = new AlertHelper(context);
        analysisView = new ExpenseAnalysisWidget(context, contentLayout);
        expenses = new ArrayList<>();
        // Reset first, so that when parsing throws the id stays 0 and the buttons, if they were
        // wired earlier, stay inert.
        expenseId = 0;
        try {
            // A missing key, a null arguments map or non-numeric text all throw. The catch below
            // only prints, leaving the details and buttons unset.
            expenseId = Integer.parseInt(Objects.requireNonNull(arguments.get("gidid")));
            // For example, "gidid" = "0" parses to 0: a warning is shown, and confirming it sends
            // "gitGiderles"-style navigation with islem=bilgi through "gitGiderler".
            if (expenseId <= 0) {
                final cn.pedant.SweetAlert.SweetAlertDialog dialog
                        = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi)
                                + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        HashMap<String, String> parameters = UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "bilgi");
                        postAction(ExpenseDetailFragment.this, "gitGiderler", parameters);
                    }
                });
                return;
            }
            // Details load before the buttons are wired, so a failed lookup still leaves working
            // buttons that act on the same id.
            showExpenseDetails(rootView);
            setupButtons(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
