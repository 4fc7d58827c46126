/*
 * Shows one payment or collection record and lets the user view it, print it, or change its
 * status, depending on the "islem" request parameter. onCreateView inflates the layout and calls
 * loadScreen. loadScreen retries every 200 ms until viewReady is true, then reads "dotid" and
 * "islem" from requestParams and picks one of three panels: the status panel, the print panel, or
 * the detail panel that loadDetails fills. The status panel relies on the load* helpers, which
 * fill parallel id and label lists that the listener classes read back from this fragment's public
 * fields. Navigation and closing go through openScreen to the host activity cast to
 * ResultListener.
 */
package app.accounting.entry;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import app.currency.CommonUtils;
import app.ui.dialogs.AlertHelper;
import app.ui.adapter.TransactionAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.util.codes.AppConstants;
import app.data.entry.EntryRecord;
import app.data.bill.Account;
import app.data.note.BankAccount;
import app.data.note.BankCard;
import app.data.reminder.Transaction;
import app.data.budget.BudgetRecord;
import app.data.transfer.TransferRecord;
import app.data.cashflow.CashflowRecord;
import app.data.dao.TransactionDao;
import app.bank.dao.BankAccountDao;
import app.bank.dao.BankCardDao;
import app.account.dao.AccountDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.ExpenseDao;
import app.evvanor.db.IncomeDao;
import app.evvanor.db.KasaDao;
import app.evvanor.db.OtherPaymentDao;
import app.evvanor.db.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Its public fields are shared state for the separate listener classes it builds, which receive
 * this instance. Context, requestParams and viewReady must be set before loadScreen can get past
 * its retry loop.
 */
public class OtherPaymentDetailFragment extends androidx.fragment.app.Fragment {

    public Context context;

    /**
     * Primary key of the shown record, parsed from the "dotid" request parameter; 0 until parsing
     * succeeds.
     */
    public int recordId;
    public int selectedIndex;
    /**
     * Each selected* id below uses 0 to mean "nothing chosen", matching the placeholder entry that
     * the load* helpers put at index 0 of every id list.
     */
    public int selectedCreditAccountId;
    public int selectedKasaId;
    public int selectedBankId;
    public int selectedBankAccountId;
    public int selectedBankCardId;
    public int selectedIncomeId;
    public int selectedExpenseId;
    public TokenManager paymentStore;

    public CommonUtils reportFormatter = new CommonUtils();
    public OtherPaymentDao recordStore;
    public AlertHelper dialogFactory;

    /**
     * Value of the "islem" request parameter; loadScreen's switch uses it to pick the panel.
     */
    public String operation;

    /**
     * Reloaded by loadDetails; only its first element is ever read.
     */
    public ArrayList<EntryRecord> records;

    public ArrayList<Account> creditAccounts;
    public ArrayList<BankAccount> bankAccounts;
    public ArrayList<BankCard> bankCards;
    public ArrayList<BudgetRecord> kasaRecords;
    public ArrayList<TransferRecord> incomes;
    public ArrayList<CashflowRecord> expenses;
    /**
     * The same list instance is handed to linkedAdapter, so a click position from the adapter
     * indexes it directly.
     */
    public ArrayList<Transaction> linkedTransactions;

    public List<Integer> creditAccountIds;
    /**
     * Filled by both loadBankAccounts and loadBankCards, each of which clears it first, so it
     * holds the banks of whichever helper ran last.
     */
    public List<Integer> bankIds;
    public List<Integer> bankAccountIds;
    public List<Integer> bankCardIds;
    public List<Integer> incomeIds;
    public List<Integer> expenseIds;

    public List<String> creditAccountLabels;
    public List<String> bankAccountLabels;
    public List<String> bankCardLabels;
    public List<String> incomeLabels;
    public List<String> expenseLabels;

    public TransactionAdapter linkedAdapter;

    /**
     * Must contain "dotid" and "islem" when loadScreen runs; a missing or non-numeric "dotid"
     * leaves recordId at 0.
     */
    public HashMap<String,String> requestParams;

    /**
     * The hosting activity, cast in onCreateView; a host that does not implement ResultListener
     * makes that cast throw.
     */
    public ResultListener navigationHost;

    public LinearLayoutCompat detailLayout, statusLayout, printLayout;

    public int selectedTypeIndex;

    public String noneLabel;

    /**
     * viewReady gates loadScreen and onResume; hasResumed lets onResume skip the first resume,
     * which follows the load already done by onCreateView.
     */
    public boolean viewReady = false, hasResumed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diger_odeme_tahsilat_islem_detay, container, false);
        // Captured before loadScreen so that the close alerts raised during loading can already
        // reach the host through openScreen.
        this.navigationHost  = (ResultListener) getActivity();

        detailLayout = view.findViewById(R.id.lytFrgDigerOTDetay);
        statusLayout = view.findViewById(R.id.lytFrgDigerOTDurum);
        printLayout = view.findViewById(R.id.lytFrgDigerOTDetayYazdir);

        // All three panels start hidden; loadScreen or loadDetails makes exactly one visible once
        // the operation is known.
        detailLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        printLayout.setVisibility(View.GONE);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swpFrgDigerOTDetay);
        // The refresh listener gets the fragment, the layout and the root view so that it can
        // rerun the load against the same view.
        swipeRefreshLayout.setOnRefreshListener(new DetailRefreshListener(this, swipeRefreshLayout, view));

        loadScreen(view);

        return view;
    }

    /**
     * Builds the screen for the current request. When viewReady is false, nothing is created and
     * the method polls itself again after 200 ms.
     */
    public final void loadScreen(View root) {

        if(viewReady) {

            // DAOs and the dialog helper are created here rather than in a constructor because
            // they need context, which must already be set.
            paymentStore = new TokenManager(context);
            recordStore = new OtherPaymentDao(context);
            dialogFactory = new AlertHelper(context);

            recordId = 0;
            operation = "";

            records = new ArrayList<>();
            linkedTransactions = new ArrayList<>();

            try {

                // requireNonNull throws on a missing "dotid" and parseInt throws on a non-numeric
                // one; both are caught at the catch below. That leaves recordId 0 and operation
                // "", so the switch falls to the default branch.
                recordId = Integer.parseInt(Objects.requireNonNull(requestParams.get("dotid")));
                operation = requestParams.get("islem");

                // A non-positive id or empty operation shows a warning whose confirm button closes
                // the screen. The return also skips the button wiring at the end.
                if(recordId <= 0 || TextUtils.isEmpty(operation)) {

                    dialogFactory.createAlert(getString(R.string.uyrUyari),
                            getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                openScreen(this,"kapat",null);
                            }).show();

                    return;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // "durumGnc" opens the status flow, "yazdir" the print panel, and any other value,
            // including "", the detail panel.
            switch (operation) {
                case "durumGnc": {

                    detailLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.GONE);
                    printLayout.setVisibility(View.GONE);

                    // The status flow branches on the record's status: a positive status opens the
                    // editable status panel, and any other status is reverted straight away in the
                    // database.
                    ArrayList<EntryRecord> records1 = recordStore.listPayments(recordId, 0);
                    if(records1.size() > 0) {

                        if(records1.get(0).status > 0) {

                            EntryRecord record = records1.get(0);

                            statusLayout.setVisibility(View.VISIBLE);

                            // Every list is recreated for this pass so that the load* helpers,
                            // which call size() and clear() on them, find them non-null and empty.
                            creditAccounts = new ArrayList<>();
                            bankAccounts = new ArrayList<>();
                            bankCards = new ArrayList<>();
                            incomes = new ArrayList<>();
                            expenses = new ArrayList<>();
                            kasaRecords = new ArrayList<>();

                            expenseIds = new ArrayList<>();
                            incomeIds = new ArrayList<>();
                            creditAccountIds = new ArrayList<>();
                            bankIds = new ArrayList<>();
                            bankCardIds = new ArrayList<>();
                            bankAccountIds = new ArrayList<>();

                            incomeLabels = new ArrayList<>();
                            expenseLabels = new ArrayList<>();
                            creditAccountLabels = new ArrayList<>();
                            bankCardLabels = new ArrayList<>();
                            bankAccountLabels = new ArrayList<>();

                            noneLabel = getString(R.string.txtYok);

                            selectedCreditAccountId = 0;
                            selectedKasaId = 0;
                            selectedBankId = 0;
                            selectedBankAccountId = 0;
                            selectedBankCardId = 0;
                            selectedTypeIndex = 0;
                            selectedIncomeId = 0;
                            selectedExpenseId = 0;

                            // The two code lists and the record's accountCode decide
                            // operationType, which is compared against "giris" to choose the
                            // spinner options.
                            ArrayList<Integer> primaryCodes = reportFormatter.getPrimaryCodes(900);
                            ArrayList<Integer> secondaryCodes = reportFormatter.getSecondaryCodes(900);

                            String operationType = reportFormatter.getInOutStatus(record.accountCode, primaryCodes, secondaryCodes);
                            ArrayAdapter<String> adapter;
                            // operationArray goes to PaymentTypeListener, while the spinner itself
                            // shows receiptArray for "giris" and paymentArray otherwise.
                            String[] operationArray = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_durum_islemleri);
                            String[] paymentArray = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_durum_islemleri_odeme);
                            String[] receiptArray = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_durum_islemleri_tahsilat);

                            ConstraintLayout bankLayout = root.findViewById(R.id.lytFrgDigerOTDurumBnkHesap);
                            ConstraintLayout cardLayout = root.findViewById(R.id.lytFrgDigerOTDurumBnkKart);
                            ConstraintLayout typeLayout = root.findViewById(R.id.lytFrgDigerOTDurumGelirGiderTur);
                            ConstraintLayout incomeLayout = root.findViewById(R.id.lytFrgDigerOTDurumGelirAdi);
                            ConstraintLayout expenseLayout = root.findViewById(R.id.lytFrgDigerOTDurumGiderAdi);

                            TextInputLayout fieldLayout = root.findViewById(R.id.lytFrgDigerOTDurumCrHesapAdi);
                            TextInputLayout descriptionLayout = root.findViewById(R.id.lytFrgDigerOTDurumAciklama);
                            TextInputEditText descriptionField = root.findViewById(R.id.etFrgDigerOTDurumAciklama);

                            // Every optional input section starts hidden; all of them are passed
                            // to PaymentTypeListener along with the spinners it may need to fill.
                            bankLayout.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.GONE);
                            typeLayout.setVisibility(View.GONE);

                            incomeLayout.setVisibility(View.GONE);
                            expenseLayout.setVisibility(View.GONE);
                            fieldLayout.setVisibility(View.GONE);

                            descriptionLayout.setVisibility(View.GONE);

                            AppCompatAutoCompleteTextView fieldField = root.findViewById(R.id.actvFrgDigerOTDurumCrHesapAdi);

                            Spinner bankSpinner = root.findViewById(R.id.spnFrgDigerOTDurumBnkHesap);
                            Spinner cardSpinner = root.findViewById(R.id.spnFrgDigerOTDurumBnkKart);
                            Spinner typeSpinner = root.findViewById(R.id.spnFrgDigerOTDurumGelirGiderTur);
                            Spinner incomeSpinner = root.findViewById(R.id.spnFrgDigerOTDurumGelirAdi);
                            Spinner expenseSpinner = root.findViewById(R.id.spnFrgDigerOTDurumGiderAdi);
                            Spinner operationSpinner = root.findViewById(R.id.spnFrgDigerOTDurumIslem);

                            Button cancelButton = root.findViewById(R.id.btnFrgDigerOTDurumKapat);
                            Button saveButton = root.findViewById(R.id.btnFrgDigerOTDurumKaydet);

                            if (operationType.equals("giris"))
                                adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, receiptArray);
                            else
                                adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, paymentArray);

                            operationSpinner.setAdapter(adapter);

                            // This listener receives every section, field and spinner in the
                            // panel, plus the record and operationType, so the operation chosen
                            // here drives the rest of the form.
                            operationSpinner.setOnItemSelectedListener(new PaymentTypeListener(this,operationArray,
                                    bankLayout,cardLayout,typeLayout,incomeLayout,expenseLayout,fieldLayout,descriptionLayout,
                                    record,fieldField,bankSpinner,cardSpinner,operationType,typeSpinner,expenseSpinner,incomeSpinner));

                            // Changes to the type spinner go to AccountSelectListener, which
                            // receives the bank section, the record and the bank spinner.
                            typeSpinner.setOnItemSelectedListener(new AccountSelectListener(this,bankLayout,record,bankSpinner));

                            cancelButton.setOnClickListener(new InfoClickListener(this,cancelButton));

                            // The save listener receives the description field, the record and
                            // operationType, which it needs to build the status change.
                            saveButton.setOnClickListener(new SaveClickListener(this,saveButton,descriptionField,record,operationType));

                        } else {

                              // The non-positive status path does its database work synchronously
                              // on this thread, between showing and dismissing this loading
                              // dialog.
                              Dialog searchDialog = dialogFactory.showLoading(getString(R.string.msjBilgiGuncelleniyor));
                              searchDialog.show();

                              EntryRecord record = records1.get(0);

                              // Detach the linked transaction, or reset the record itself when it has none
                              int updated = 0;
                              // The helper is opened on the DAO's own context, so the write goes
                              // to the same database that listPayments read from.
                              Context storeContext = recordStore.context;
                              EvvanorDbHelper dbHelper = new EvvanorDbHelper(storeContext);
                              if (recordId > 0) {

                                  SQLiteDatabase database = null;
                                  try {

                                      database = dbHelper.getWritableDatabase();
                                      // All writes below happen inside one SQLite transaction.
                                      // endTransaction in the finally block rolls it back unless
                                      // setTransactionSuccessful ran.
                                      database.beginTransaction();

                                      int count;
                                      // When the record has a linked transaction, that transaction
                                      // is deleted instead of editing the record row.
                                      if (record.transactionId > 0) {

                                          TransactionDao transactionDao = new TransactionDao(storeContext);
                                          ArrayList<Transaction> transactions = transactionDao.loadTransactions(database, record.transactionId, "");
                                          if (transactions.size() > 0) {

                                              // A non-empty linkCode means the transaction belongs
                                              // to a group, so the whole group is deleted by key;
                                              // an empty linkCode deletes only the single
                                              // transaction by id.
                                              String groupKey = transactions.get(0).linkCode;
                                              if (TextUtils.isEmpty(groupKey))
                                                  count = transactionDao.deleteTransactions(database, record.transactionId, "");
                                              else
                                                  count = transactionDao.deleteTransactions(database, 0, groupKey);

                                          } else {
                                              // A linked id that finds no transactions counts as
                                              // zero changes, so nothing is committed and the
                                              // failure alert is shown.
                                              count = 0;
                                          }

                                      } else {

                                          // With no linked transaction, the row in
                                          // digerOdemeTahsilat for this dotid gets isid set to 0
                                          // and dotDurum set to 1.
                                          ContentValues values = new ContentValues();
                                          values.put("isid", 0);
                                          values.put("dotDurum", 1);
                                          count = database.update("digerOdemeTahsilat", values, "dotid = ?", new String[]{"" + recordId});
                                          values.clear();

                                      }

                                      // Commits only when at least one row was deleted or updated.
                                      // For example, count 0 ends the transaction without commit
                                      // and shows the warning.
                                      if (count > 0) {
                                          updated = count;
                                          database.setTransactionSuccessful();
                                      }

                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  } finally {
                                      // If getWritableDatabase threw, database is still null here,
                                      // so it is ended and closed only when it was opened.
                                      if (database != null) database.endTransaction();
                                      if (database != null) database.close();
                                      dbHelper.close();
                                  }

                              }

                              searchDialog.dismiss();

                              Resources resources = context.getResources();
                              SweetAlertDialog resultDialog;
                              SweetAlertDialog.OnSweetClickListener resultListener;

                              // A positive updated count shows the success alert with
                              // InfoDialogListener; zero, including after an exception, shows the
                              // failure alert with DismissListener.
                              if (updated > 0) {

                                  String title = resources.getString(R.string.uyrTebrikler);
                                  resultDialog = dialogFactory.createAlert(title,
                                          context.getResources().getString(R.string.uyrGuncellemeBasarili), "onay");
                                  resultListener = new InfoDialogListener(this);

                              } else {

                                  String title = resources.getString(R.string.uyrUyari);
                                  resultDialog = dialogFactory.createAlert(title,
                                          context.getResources().getString(R.string.uyrGuncellemeBasarisiz), "uyari");
                                  resultListener = new DismissListener(this);

                            }

                              resultDialog.setConfirmClickListener(resultListener).show();

                        }

                    } else {

                        // No record found for recordId: a warning whose confirm button closes the
                        // screen through CloseListener.
                        dialogFactory.createAlert(getString(R.string.uyrUyari),
                                getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari")
                                .setConfirmClickListener(new CloseListener(this)).show();

                    }

                    break;

                }

                // The print panel only wires its HTML print button; loadDetails is not called on
                // this path.
                case "yazdir": {

                    detailLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.GONE);
                    printLayout.setVisibility(View.VISIBLE);

                    ImageButton printButton = root.findViewById(R.id.btnFrgDigerOTDetayYazdirHtml);
                    printButton.setOnClickListener(new PrintClickListener(this, printButton));

                    break;

                }

                default:
                    loadDetails(root);
                    break;

            }

            // Reached after every switch branch, so the detail toolbar buttons are wired even when
            // the status or print panel is the one shown.
            ImageButton editButton = root.findViewById(R.id.btnFrgDigerOTDetayDuzenle);
            editButton.setOnClickListener(new EditClickListener(this, editButton));

            ImageButton deleteButton = root.findViewById(R.id.btnFrgDigerOTDetaySil);
            deleteButton.setOnClickListener(new DeleteClickListener(this, deleteButton));

            ImageButton printButton = root.findViewById(R.id.btnFrgDigerOTDetayYazdir);
            printButton.setOnClickListener(new PrintActionClickListener(this, printButton));

            ImageButton statusButton = root.findViewById(R.id.btnFrgDigerOTDetayDrmGnc);
            statusButton.setOnClickListener(new StatusUpdateClickListener(this, statusButton));

            ImageButton sendButton = root.findViewById(R.id.btnFrgDigerOTDetayPaylas);
            sendButton.setOnClickListener(new ReceiptShareListener(this, sendButton));

        } else {

            // Handler() binds to the calling thread's Looper. The check on getView() ends the
            // polling once this root is no longer the fragment's view, such as after the view is
            // destroyed or replaced.
            new Handler().postDelayed(() -> { if (getView() != root) return; loadScreen(root); }, 200L);

        }

    }

    /**
     * Reloads the details on every resume after the first, so changes made on screens opened from
     * here appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        // This reloads the detail panel whatever operation was first shown, because loadDetails
        // itself makes the detail panel visible.
        if(viewReady)
            if(hasResumed)
                loadDetails(requireView());

        hasResumed = true;

    }

    /**
     * Reads the record again by recordId and fills the detail panel. It closes the screen after a
     * warning when no record is found.
     */
    public final void loadDetails(View root) {

        Dialog searchDialog = dialogFactory.showLoading(getString(R.string.msjBilgiGetiriliyor));
        searchDialog.show();

        // Showing the detail panel here means any caller, including onResume, switches the view to
        // details.
        detailLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        printLayout.setVisibility(View.GONE);

        if(records.size() > 0)
            records.clear();

        records = recordStore.listPayments(recordId,0);

        if(records.size() > 0) {

            RecyclerView recyclerView = root.findViewById(R.id.rvFrgDigerOTDetayBagliIslem);
            // Hidden by default; it becomes visible only when a linked transaction id resolves to
            // at least one transaction.
            recyclerView.setVisibility(View.GONE);

            ImageView opImage = root.findViewById(R.id.ivFrgDigerOTDetayProfil);
            TextView opText = root.findViewById(R.id.tvFrgDigerOTDetayIslemAdi);
            TextView zamanText = root.findViewById(R.id.tvFrgDigerOTDetayZaman);
            TextView tutarText = root.findViewById(R.id.tvFrgDigerOTDetayTutar);
            TextView aciklamaText = root.findViewById(R.id.tvFrgDigerOTDetayAciklama);
            TextView baglantiDrmText = root.findViewById(R.id.tvFrgDigerOTDetayBaglantiDrm);
            TextView baglantiUyrText = root.findViewById(R.id.tvFrgDigerOTDetayBaglantiUyr);
            TextView kurAdiText = root.findViewById(R.id.tvFrgDigerOTDetayKurAdi);
            TextView vadeTarihiText = root.findViewById(R.id.tvFrgDigerOTDetayVadeTarihi);
            TextView islemTuruText = root.findViewById(R.id.tvFrgDigerOTDetayIslemTuru);
            TextView drmText = root.findViewById(R.id.tvFrgDigerOTDetayDurum);

            String[] labelArray = context.getResources().getStringArray(R.array.array_yok_var);
            String[] durumArray = context.getResources().getStringArray(R.array.array_pasif_aktif);
            String[] operationArray = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_islemler);

            // Only the first record is shown. Its type, status and dueDate index into or format
            // from the resource arrays and formatter below.
            EntryRecord record = records.get(0);

            // record.type is used directly as an index into the operations string array, and
            // record.status as an index into the status array below.
            opText.setText(operationArray[record.type]);
            zamanText.setText(reportFormatter.convertDateTimeFormatFull(record.time, "en", AppConstants.dateFormat));
            tutarText.setText(reportFormatter.formatCurrency(record.amount, true, record.currencySymbol));

            if(!TextUtils.isEmpty(record.description))
                aciklamaText.setText(record.description);
            else
                aciklamaText.setVisibility(View.GONE);

            kurAdiText.setText(record.currencyName);
            drmText.setText(durumArray[record.status]);
            islemTuruText.setText(reportFormatter.getResourceString(context, record.accountCode));
            vadeTarihiText.setText(reportFormatter.convertDateFormat(record.dueDate, "en", AppConstants.dateFormat));
            // "giris" picks the incoming icon, "cikis" the outgoing icon, and any other direction
            // falls back to the info icon.
            opImage.setImageResource(record.direction.equals("giris") ? R.mipmap.icon_128px_renkli_giris :
                    record.direction.equals("cikis") ? R.mipmap.icon_128px_renkli_cikis : R.mipmap.icon_128px_renkli_round_bilgi);

            // With no linked transaction id, the link texts keep their layout defaults and the
            // list stays hidden.
            if(record.transactionId > 0) {

                if(linkedTransactions.size() > 0)
                    linkedTransactions.clear();

                // The result replaces the field, which is then the exact list handed to the
                // adapter, so linkedItemClickListener can index it by position.
                linkedTransactions = (new TransactionDao(context)).queryTransactions(record.transactionId,"");
                if(linkedTransactions.size() > 0) {

                    // labelArray[1] marks a link present and hides the warning; labelArray[0]
                    // below marks it absent and shows the warning.
                    baglantiDrmText.setText(labelArray[1]);
                    baglantiUyrText.setVisibility(View.GONE);

                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setHasFixedSize(true);
                    linkedAdapter = new TransactionAdapter(context, linkedTransactions, linkedItemClickListener);
                    recyclerView.setAdapter(linkedAdapter);
                    recyclerView.setVisibility(View.VISIBLE);

                } else {

                    baglantiDrmText.setText(labelArray[0]);
                    baglantiUyrText.setVisibility(View.VISIBLE);

                }

            }

        } else {

            // The loading dialog is dismissed before the warning so that the two dialogs do not
            // stack.
            searchDialog.dismiss();

            dialogFactory.createAlert(getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        openScreen(this,"kapat",null);
                    }).show();

            return;

        }

        // Reached only when a record was found; the check avoids dismissing a dialog that is no
        // longer showing.
        if(searchDialog.isShowing())
            searchDialog.dismiss();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Forwards a navigation key and optional params to the host, such as "kapat" with null to
     * close. Any exception, including a null host, is printed and not rethrown.
     */
    public static void openScreen(OtherPaymentDetailFragment fragment,String key, HashMap<String,String> params) {

        try {
            fragment.navigationHost.onResult(key,params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static entry points that let the listener classes reload the details or the whole screen on
     * a given view.
     */
    public static void refreshDetails(OtherPaymentDetailFragment fragment, View view) {
        fragment.loadDetails(view);
    }

    public static void reloadScreen(OtherPaymentDetailFragment fragment, View view) {
        fragment.loadScreen(view);
    }

    /**
     * Fills the type spinner from the income-types array when operation is "giris" and from the
     * expense-types array otherwise, and resets selectedTypeIndex to 0.
     */
    public final void loadTransactionTypes(Spinner typeSpinner, String operation) {

        selectedTypeIndex = 0;

        ArrayAdapter<String> adapter;

        String[] operationArray;

        if(operation.equals("giris"))
            operationArray = context.getResources().getStringArray(R.array.array_gelir_turleri);
        else
            operationArray = context.getResources().getStringArray(R.array.array_gider_turleri);

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, operationArray);
        typeSpinner.setAdapter(adapter);

    }

    /**
     * Rebuilds bankIds, bankAccountIds and bankAccountLabels as parallel lists for one currency,
     * each starting with a placeholder at index 0 with id 0.
     */
    public final void loadBankAccounts(int currencyId, Spinner bankSpinner) {

        selectedBankId = 0;
        selectedBankAccountId = 0;
        ArrayAdapter<String> adapter;

        if(bankAccounts.size() > 0)
            bankAccounts.clear();

        if(bankIds.size() > 0)
            bankIds.clear();

        if(bankAccountIds.size() > 0)
            bankAccountIds.clear();

        if(bankAccountLabels.size() > 0)
            bankAccountLabels.clear();

        // Index 0 is the prompt entry. With two accounts found, labels become prompt, "BankA (
        // acc1 )", "BankB ( acc2 )" and bankAccountIds becomes 0, id1, id2, so spinner position 2
        // maps to id2.
        bankIds.add(0);
        bankAccountIds.add(0);
        bankAccountLabels.add(getString(R.string.txtSeciniz));

        bankAccounts = (new BankAccountDao(context)).getAccountsByCurrency(currencyId);
        if(bankAccounts.size() > 0) {

            for (int i = 0; i < bankAccounts.size(); i++) {

                bankIds.add(bankAccounts.get(i).bankId);
                bankAccountIds.add(bankAccounts.get(i).id);
                bankAccountLabels.add(bankAccounts.get(i).bankName + " ( " + bankAccounts.get(i).name + " )");

            }

        }

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bankAccountLabels);
        bankSpinner.setAdapter(adapter);
        // The listener is set after the adapter, so it reads the freshly rebuilt id lists.
        bankSpinner.setOnItemSelectedListener(new BankSelectListener(this));

    }

    /**
     * Same structure as loadBankAccounts but for cards; the label is the card name only, and
     * bankIds is reused and overwritten.
     */
    public final void loadBankCards(int currencyId, Spinner cardSpinner) {

        selectedBankId = 0;
        selectedBankCardId = 0;
        ArrayAdapter<String> adapter;

        if(bankCards.size() > 0)
            bankCards.clear();

        if(bankIds.size() > 0)
            bankIds.clear();

        if(bankCardIds.size() > 0)
            bankCardIds.clear();

        if(bankCardLabels.size() > 0)
            bankCardLabels.clear();

        bankIds.add(0);
        bankCardIds.add(0);
        bankCardLabels.add(getString(R.string.txtSeciniz));

        // The second argument to getCards is passed as 0.
        bankCards = (new BankCardDao(context)).getCards(currencyId,0);
        if(bankCards.size() > 0) {

            for (int i = 0; i < bankCards.size(); i++) {

                bankIds.add(bankCards.get(i).bankId);
                bankCardIds.add(bankCards.get(i).id);
                bankCardLabels.add(bankCards.get(i).name);

            }

        }

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bankCardLabels);
        cardSpinner.setAdapter(adapter);
        cardSpinner.setOnItemSelectedListener(new BankCardSelectListener(this));

    }

    /**
     * Builds incomeIds and incomeLabels in step, with the prompt and id 0 first. The ids come from
     * fromId and the labels from fromAccount of each income.
     */
    public final void loadIncomes(int currencyId, Spinner incomeSpinner) {

        selectedIncomeId = 0;
        ArrayAdapter<String> adapter;

        if(incomes.size() > 0)
            incomes.clear();

        if(incomeIds.size() > 0)
            incomeIds.clear();

        if(incomeLabels.size() > 0)
            incomeLabels.clear();

        incomeIds.add(0);
        incomeLabels.add(getString(R.string.txtSeciniz));

        incomes = (new IncomeDao(context)).findIncomes(0,currencyId);
        if(incomes.size() > 0) {

            for (int i = 0; i < incomes.size(); i++) {

                incomeIds.add(incomes.get(i).fromId);
                incomeLabels.add(incomes.get(i).fromAccount);

            }

        }

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, incomeLabels);
        incomeSpinner.setAdapter(adapter);
        incomeSpinner.setOnItemSelectedListener(new IncomeSelectListener(this));

    }

    /**
     * Mirrors loadIncomes for expenses, taking ids from flowId and labels from source.
     */
    public final void loadExpenses(int currencyId, Spinner expenseSpinner) {

        selectedExpenseId = 0;
        ArrayAdapter<String> adapter;

        if(expenses.size() > 0)
            expenses.clear();

        if(expenseIds.size() > 0)
            expenseIds.clear();

        if(expenseLabels.size() > 0)
            expenseLabels.clear();

        expenseIds.add(0);
        expenseLabels.add(getString(R.string.txtSeciniz));

        expenses = (new ExpenseDao(context)).findExpenses(0,currencyId);
        if(expenses.size() > 0) {

            for (int i = 0; i < expenses.size(); i++) {

                expenseIds.add(expenses.get(i).flowId);
                expenseLabels.add(expenses.get(i).source);

            }

        }

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, expenseLabels);
        expenseSpinner.setAdapter(adapter);
        expenseSpinner.setOnItemSelectedListener(new ExpenseSelectListener(this));

    }

    /**
     * Has no spinner: it picks the first kasa found for the currency, or leaves selectedKasaId at
     * 0 when there is none.
     */
    public final void loadKasaRecords(int currencyId) {

        selectedKasaId = 0;

        if(kasaRecords.size() > 0)
            kasaRecords.clear();

        kasaRecords = (new KasaDao(context)).loadKasasByKurId(currencyId);
        if(kasaRecords.size() <= 0)
            return;

        selectedKasaId = kasaRecords.get(0).budgetNo;

    }

    /**
     * Clears the typed text and rebuilds the autocomplete list with the prompt and id 0 at index
     * 0.
     */
    public final void loadCreditAccounts(int currencyId, AppCompatAutoCompleteTextView accountField) {

        selectedCreditAccountId = 0;
        ArrayAdapter<String> adapter;

        if(creditAccounts.size() > 0)
            creditAccounts.clear();

        if(creditAccountLabels.size() > 0)
            creditAccountLabels.clear();

        if(creditAccountIds.size() > 0)
            creditAccountIds.clear();

        accountField.setText("");

        creditAccountIds.add(0);
        creditAccountLabels.add(getString(R.string.txtSeciniz));

        creditAccounts = (new AccountDao(context)).getAccountsByCurrency(currencyId);
        if(creditAccounts.size() > 0) {

            for (int i = 0; i < creditAccounts.size(); i++) {

                creditAccountIds.add(creditAccounts.get(i).id);
                // Each label is the shortName followed by the title passed through truncateText
                // with a limit of 20, inside brackets.
                creditAccountLabels.add(creditAccounts.get(i).shortName + " [ " + reportFormatter.truncateText(creditAccounts.get(i).title, 20) + " ]");

            }

        }

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, creditAccountLabels);
        accountField.setAdapter(adapter);
        // Autocomplete clicks go to IdItemClickListener, which reads the id lists built above from
        // this fragment.
        accountField.setOnItemClickListener(new IdItemClickListener(this));

    }

    /**
     * Opens SayfaIslemlerDetay for the clicked linked transaction, passing its id as "isid";
     * non-positive ids are ignored.
     */
    public ItemClickListener linkedItemClickListener = (itemView, position) -> {

        int id = linkedTransactions.get(position).id;
        if(id <= 0)
            return;

        Intent i = new Intent(context, SayfaIslemlerDetay.class);
        i.putExtra("isid",id);
        startActivity(i);

    };

    /**
     * Keeps at most one dialog on screen: each callback first cancels the dialog left by the
     * previous one, then stores its own in currentDialog.
     */
    public SyncCallbacks reportEventListener = new SyncCallbacks() {

        SweetAlertDialog currentDialog;

        @Override
        public void onSyncStart(String message) {

            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventStart -> mesaj : " + message);

            dismissDialog();
            currentDialog = dialogFactory.showLoading(message);
            currentDialog.show();

        }

        @Override
        public void onSyncEnd(String error) {

            // Shows the error text as a warning alert that the user dismisses; it does not close
            // the screen.
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventError -> error : " + error);

            dismissDialog();
            currentDialog = dialogFactory.createAlert(getString(R.string.uyrUyari),error, "uyari");
            currentDialog.setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation()).show();

        }

        @Override
        public void onSyncError(String message) {

            // Only logs; the current dialog is left as it is.
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventLog -> " + message);

        }

        @Override
        public void onSyncRecord(String key, String value, String title, String message, String type) {

            // Shows the fixed success message whatever key, value, title, message and type hold.
            dismissDialog();
            currentDialog = dialogFactory.createAlert(getString(R.string.uyrTebrikler),
                    getString(R.string.msjRaporBasariylaOlusturuldu), "onay");
            currentDialog.setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation()).show();

        }

        // Cancels currentDialog only when it exists and is showing. It always returns true and
        // keeps the reference, which the next callback overwrites.
        public boolean dismissDialog() {

            if(currentDialog != null && currentDialog.isShowing()) {
                currentDialog.cancel();
            }

            return true;

        }

    };

}
