/*
 * Shows one recurring payment or collection plan, either as a detail view with the transactions
 * linked to it or as a status-change form, chosen by the "islem" argument. onCreateView inflates
 * the layout, hides both sections and calls bindView. bindView waits until isLoaded is true, reads
 * the plan id from "dozid", and then either builds the status form or hands off to bindDetails.
 * bindDetails loads the plan through RecurringPaymentDao, queries the linked rows from the
 * islemler table directly, and hands them to a RecyclerView that is filled page by page from
 * relatedItems. The spinner setup methods keep parallel id and name lists whose index 0 is a
 * placeholder, and each listener object they install receives the fragment itself.
 */
package app.recurring.entry;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import app.account.dao.AccountDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.ExpenseDao;
import app.evvanor.db.IncomeDao;
import app.evvanor.db.KasaDao;
import app.evvanor.db.RecurringPaymentDao;
import app.evvanor.db.TokenManager;
import app.bank.dao.BankAccountDao;
import app.bank.dao.BankCardDao;
import app.currency.CommonUtils;
import app.data.bill.Account;
import app.data.budget.BudgetRecord;
import app.data.cashflow.CashflowRecord;
import app.data.note.BankAccount;
import app.data.note.BankCard;
import app.data.payment.PaymentItem;
import app.data.reminder.Transaction;
import app.data.transfer.TransferRecord;
import app.ui.adapter.TransactionAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * All fields are public and shared with the listener objects built below, each of which is handed
 * this fragment. The spinner lists and item lists are null until bindView's status branch creates
 * them.
 */
public class RecurringDetailFragment extends Fragment {
    public CommonUtils formatter = new CommonUtils();
    public Context context;
    public NestedScrollView scrollView;
    public LinearLayoutCompat detailLayout, statusLayout;
    public ResultListener navigationHost;
    public AlertHelper dialogHelper;
    public TokenManager accountDao;
    public RecurringPaymentDao transactionDao;
    /**
     * Plan id parsed from the "dozid" argument; 0 means none was read. The payment lookups and the
     * linked-row query use it as the plan key.
     */
    public int recordId;
    /**
     * Mode string from the "islem" argument: "durumGnc" selects the status-change form, and any
     * other value leads to the detail view.
     */
    public String operation;
    /**
     * Result of getPayments for recordId; only element 0 is displayed.
     */
    public ArrayList<PaymentItem> transactionDetails;
    /**
     * Every linked transaction row for the plan, loaded at once in bindDetails. itemClickListener
     * looks up this list by the clicked adapter position, which assumes the adapter shows a prefix
     * of this list in the same order.
     */
    public ArrayList<Transaction> relatedItems;
    public RecyclerView linkedList;
    public LinearLayoutManager layoutManager;
    public TransactionAdapter transactionAdapter;
    /**
     * Cash box list filled by loadCard; only its first entry's budgetNo is kept, in cardId.
     */
    public ArrayList<BudgetRecord> cardOptions;
    /**
     * The setup methods reset most of these to 0, matching the placeholder at position 0 of each
     * list; cardId instead holds the value chosen by loadCard.
     */
    public int refreshCount, accountSpinnerPos, cardId, categoryIndex, subCategoryIndex, typeIndex, incomeTypeIndex, expenseTypeIndex, bankCardIndex;
    public ArrayList<Account> accountItems;
    public ArrayList<BankAccount> bankItems;
    public ArrayList<BankCard> cardItems;
    public ArrayList<TransferRecord> incomeItems;
    public ArrayList<CashflowRecord> expenseItems;
    /**
     * Parallel lists: for each spinner the id list and the name list share indices, with id 0 and
     * the txtSeciniz label at position 0. Spinner position p therefore maps to ids.get(p) and to
     * items.get(p - 1). spinnerIds is refilled by both setupCategorySpinner and
     * setupSubCategorySpinner, so it reflects whichever of them ran last.
     */
    public List<Integer> accountIds, spinnerIds, categoryIds, subCategoryIds, expenseIds, incomeIds;
    public List<String> accountNames, categoryNames, subCategoryNames, incomeNames, expenseNames;
    /* Sayfalama Detay */
    public boolean isLoading = false, isLoaded = false, isResumed = false;
    /**
     * Paging state for the linked list, reset by bindDetails, which also sets totalCount to
     * relatedItems.size(); pageSize is 10 rows.
     */
    public int pageSize = 10, pageNumber = 1, firstVisibleCount = 0, totalCount = 0, lastCount = 0, lastPosition = 0;
    /**
     * Text for "none", loaded only in the status branch of bindView.
     */
    public String noneLabel;
    public ProgressBar progressBar;
    /**
     * Opens the transaction detail screen for the clicked linked row, passing its id as "isid";
     * rows with id 0 or below are ignored.
     */
    public ItemClickListener itemClickListener = (view, pos) -> {
        int id = relatedItems.get(pos).id;
        if (id <= 0) return;

        Intent intent = new Intent(context, SayfaIslemlerDetay.class);
        intent.putExtra("isid", id);
        startActivity(intent);
    };
    /**
     * Arguments read by bindView under the keys "dozid" and "islem"; this fragment does not fill
     * the map itself.
     */
    public HashMap<String, String> arguments;

    /**
     * Rebuilds the account autocomplete for one currency. It clears the three lists, empties the
     * text box, adds the placeholder at position 0, and then adds one entry per account returned
     * by AccountDao. For example, accounts with ids 7 and 9 give accountIds [0, 7, 9], so choosing
     * the second name maps to id 9. accountItems, accountNames and accountIds must already be
     * non-null.
     */
    public final void setupAccountAutoComplete(int currencyId, AppCompatAutoCompleteTextView view) {
        accountSpinnerPos = 0;
        // This clear affects only the previous list object, because accountItems is replaced by
        // the DAO result below.
        if (accountItems.size() > 0) accountItems.clear();
        if (accountNames.size() > 0) accountNames.clear();
        if (accountIds.size() > 0) accountIds.clear();
        view.setText("");

        accountIds.add(0);
        accountNames.add(getString(R.string.txtSeciniz));

        accountItems = new AccountDao(context).getAccountsByCurrency(currencyId);
        if (accountItems.size() > 0) {
            for (int i = 0; i < accountItems.size(); i++) {
                accountIds.add(accountItems.get(i).id);
                // The label is shortName followed by the title, cut by truncateText with limit 20
                // and wrapped in square brackets.
                accountNames.add(accountItems.get(i).shortName + " [ " + formatter.truncateText(accountItems.get(i).title, 20) + " ]");
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, accountNames);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AccountSelectListener(this));
    }

    /**
     * Builds the income spinner for one currency from IncomeDao.findIncomes(0, currencyId), using
     * fromId as the id and fromAccount as the label after the placeholder. It resets bankCardIndex
     * to 0.
     */
    public final void setupIncomeSpinner(int currencyId, Spinner spinner) {
        bankCardIndex = 0;
        if (incomeItems.size() > 0) incomeItems.clear();
        if (incomeIds.size() > 0) incomeIds.clear();
        if (incomeNames.size() > 0) incomeNames.clear();

        incomeIds.add(0);
        incomeNames.add(getString(R.string.txtSeciniz));

        incomeItems = new IncomeDao(context).findIncomes(0, currencyId);
        if (incomeItems.size() > 0) {
            for (int i = 0; i < incomeItems.size(); i++) {
                incomeIds.add(incomeItems.get(i).fromId);
                incomeNames.add(incomeItems.get(i).fromAccount);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, incomeNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new IncomeSelectListener(this));
    }

    /**
     * Builds the bank-account spinner for one currency with three index-aligned lists: spinnerIds
     * holds each account's bankId, categoryIds its own id, and categoryNames "name ( bankName )".
     * Both id lists start with 0 to match the placeholder. For example, one account with id 4 at
     * bank 2 gives spinnerIds [0, 2] and categoryIds [0, 4].
     */
    public final void setupCategorySpinner(int currencyId, Spinner spinner) {
        categoryIndex = 0;
        typeIndex = 0;
        if (bankItems.size() > 0) bankItems.clear();
        if (spinnerIds.size() > 0) spinnerIds.clear();
        if (categoryIds.size() > 0) categoryIds.clear();
        if (categoryNames.size() > 0) categoryNames.clear();

        spinnerIds.add(0);
        categoryIds.add(0);
        categoryNames.add(getString(R.string.txtSeciniz));

        bankItems = new BankAccountDao(context).getAccountsByCurrency(currencyId);
        if (bankItems.size() > 0) {
            for (int i = 0; i < bankItems.size(); i++) {
                spinnerIds.add(bankItems.get(i).bankId);
                categoryIds.add(bankItems.get(i).id);
                categoryNames.add(bankItems.get(i).name + " ( " + bankItems.get(i).bankName + " )");
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, categoryNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new BankSelectListener(this));
    }

    /**
     * Builds the card spinner for the given bank through BankCardDao.getCards(bankId, 0).
     * subCategoryIds holds the card ids, and spinnerIds is overwritten with each card's bankId, so
     * after this call spinnerIds no longer lines up with the bank-account spinner. Both
     * categoryIndex and subCategoryIndex are reset to 0.
     */
    public final void setupSubCategorySpinner(int bankId, Spinner spinner) {
        categoryIndex = 0;
        subCategoryIndex = 0;
        if (cardItems.size() > 0) cardItems.clear();
        if (spinnerIds.size() > 0) spinnerIds.clear();
        if (subCategoryIds.size() > 0) subCategoryIds.clear();
        if (subCategoryNames.size() > 0) subCategoryNames.clear();

        spinnerIds.add(0);
        subCategoryIds.add(0);
        subCategoryNames.add(getString(R.string.txtSeciniz));

        cardItems = new BankCardDao(context).getCards(bankId, 0);
        if (cardItems.size() > 0) {
            for (int i = 0; i < cardItems.size(); i++) {
                spinnerIds.add(cardItems.get(i).bankId);
                subCategoryIds.add(cardItems.get(i).id);
                subCategoryNames.add(cardItems.get(i).name);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, subCategoryNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new CardSelectListener(this));
    }

    /**
     * Builds the expense spinner for one currency from ExpenseDao.findExpenses(0, currencyId),
     * using flowId as the id and source as the label after the placeholder at position 0.
     */
    public final void setupExpenseSpinner(int currencyId, Spinner spinner) {
        expenseTypeIndex = 0;
        if (expenseItems.size() > 0) expenseItems.clear();
        if (expenseIds.size() > 0) expenseIds.clear();
        if (expenseNames.size() > 0) expenseNames.clear();

        expenseIds.add(0);
        expenseNames.add(getString(R.string.txtSeciniz));

        expenseItems = new ExpenseDao(context).findExpenses(0, currencyId);
        if (expenseItems.size() > 0) {
            for (int i = 0; i < expenseItems.size(); i++) {
                expenseIds.add(expenseItems.get(i).flowId);
                expenseNames.add(expenseItems.get(i).source);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, expenseNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new ExpenseSelectListener(this));
    }

    /**
     * Picks the default cash box for a currency: cardId becomes the budgetNo of the first entry
     * KasaDao returns, or stays 0 when there is none. For example, entries with budgetNo 5 and 8
     * give cardId 5. cardOptions must already be non-null.
     */
    public final void loadCard(int currencyId) {
        cardId = 0;
        if (cardOptions.size() > 0) cardOptions.clear();

        cardOptions = new KasaDao(context).loadKasasByKurId(currencyId);
        if (cardOptions.size() <= 0) return;
        cardId = cardOptions.get(0).budgetNo;
    }

    /**
     * Runs once the view is inflated. It validates the arguments, then either builds the status
     * form (operation "durumGnc") or delegates to bindDetails, and in both cases wires the edit,
     * delete and status buttons. The only early exits are the not-loaded retry and the
     * invalid-argument alert.
     */
    public final void bindView(View view) {
        if (!isLoaded) {
            // Not ready yet, try again shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry is dropped if the fragment's view has since been replaced or
                    // destroyed, so an old view is not rebound; otherwise bindView runs again and
                    // reschedules itself while isLoaded stays false.
                    if (getView() != view) return;
                    retryBind(RecurringDetailFragment.this, view);
                }
            }, 200);
            return;
        }

        // Helpers and result holders are recreated on every pass that gets past the isLoaded
        // check. recordId and operation are reset before parsing, so a failed parse leaves them at
        // 0 and "".
        accountDao = new TokenManager(context);
        transactionDao = new RecurringPaymentDao(context);
        dialogHelper = new AlertHelper(context);
        recordId = 0;
        operation = "";
        transactionDetails = new ArrayList<>();
        relatedItems = new ArrayList<>();

        // A missing "dozid" makes requireNonNull throw, and a non-numeric one makes parseInt
        // throw. Either exception is only logged, leaving recordId 0 and operation "", and control
        // continues below into bindDetails.
        try {
            recordId = Integer.parseInt(Objects.requireNonNull(arguments.get("dozid")));
            operation = arguments.get("islem");

            // recordId must be positive and operation non-empty. Otherwise a warning alert is
            // shown whose confirm button closes it and sends "kapat" to the host, and bindView
            // returns without wiring the buttons.
            if (recordId <= 0
                    || TextUtils.isEmpty(operation)) {
                dialogHelper.createAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                                "uyari")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                navigateTo(RecurringDetailFragment.this, "kapat", null);
                            }
                        })
                        .show();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // In status-change mode both sections stay hidden until the plan is found; only
        // statusLayout is then shown.
        if ("durumGnc".equals(operation)) {
            int rsDetay = 0;
            detailLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);

            ArrayList<PaymentItem> tempItems = transactionDao.getPayments(rsDetay, recordId);
            // An unknown plan shows the warning alert with CloseDialogListener. Unlike the
            // invalid-argument case, execution then continues to the button wiring.
            if (tempItems.size() <= 0) {
                dialogHelper.createAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                                "uyari")
                        .setConfirmClickListener(new CloseDialogListener(this))
                        .show();
            } else {
                PaymentItem tempItem = tempItems.get(0);
                statusLayout.setVisibility(View.VISIBLE);

                // The status form's lists are created only here, so the spinner setup methods and
                // loadCard must not run before this branch has executed.
                accountItems = new ArrayList<>();
                bankItems = new ArrayList<>();
                cardItems = new ArrayList<>();
                incomeItems = new ArrayList<>();
                expenseItems = new ArrayList<>();
                cardOptions = new ArrayList<>();
                expenseIds = new ArrayList<>();
                incomeIds = new ArrayList<>();
                accountIds = new ArrayList<>();
                spinnerIds = new ArrayList<>();
                subCategoryIds = new ArrayList<>();
                categoryIds = new ArrayList<>();
                incomeNames = new ArrayList<>();
                expenseNames = new ArrayList<>();
                accountNames = new ArrayList<>();
                subCategoryNames = new ArrayList<>();
                categoryNames = new ArrayList<>();
                noneLabel = getString(R.string.txtYok);

                // All selections start at the placeholder position 0.
                accountSpinnerPos = 0;
                cardId = 0;
                categoryIndex = 0;
                typeIndex = 0;
                subCategoryIndex = 0;
                incomeTypeIndex = 0;
                bankCardIndex = 0;
                expenseTypeIndex = 0;

                // operations goes to PaymentTypeSelectListener, while either expense or income
                // fills spnDurumIslem, depending on the plan type.
                String[] operations = context.getResources().getStringArray(R.array.array_duzenli_odeme_tahsilat_durum_islemleri);
                String[] expense = context.getResources().getStringArray(R.array.array_duzenli_odeme_tahsilat_durum_islemleri_odeme);
                String[] income = context.getResources().getStringArray(R.array.array_duzenli_odeme_tahsilat_durum_islemleri_tahsilat);
                ConstraintLayout lytBnkHesap = view.findViewById(R.id.lytFrgDuzenliOTIslemDurumBnkHesap);
                ConstraintLayout lytBnkKart = view.findViewById(R.id.lytFrgDuzenliOTIslemDurumBnkKart);
                ConstraintLayout lytGlrGdrTurSec = view.findViewById(R.id.lytFrgDuzenliOTIslemDurumGelirGiderTur);
                ConstraintLayout lytGelirTurSec = view.findViewById(R.id.lytFrgDuzenliOTIslemDurumGelirAdi);
                ConstraintLayout lytGiderTurSec = view.findViewById(R.id.lytFrgDuzenliOTIslemDurumGiderAdi);
                TextInputLayout lytCrHesapAdi = view.findViewById(R.id.lytFrgDuzenliOTIslemDurumCrHesapAdi);
                TextInputLayout lytAciklama = view.findViewById(R.id.lytFrgDuzenliOTIslemDurumAciklama);
                TextInputEditText etAciklama = view.findViewById(R.id.etFrgDuzenliOTIslemDurumAciklama);
                // Every optional section of the form starts hidden; the listeners below receive
                // references to these views.
                lytBnkHesap.setVisibility(View.GONE);
                lytBnkKart.setVisibility(View.GONE);
                lytGlrGdrTurSec.setVisibility(View.GONE);
                lytGelirTurSec.setVisibility(View.GONE);
                lytGiderTurSec.setVisibility(View.GONE);
                lytCrHesapAdi.setVisibility(View.GONE);
                lytAciklama.setVisibility(View.GONE);
                AppCompatAutoCompleteTextView actvCrHesapAdi = view.findViewById(R.id.actvFrgDuzenliOTIslemDurumCrHesapAdi);

                Spinner spnBnkHesap = view.findViewById(R.id.spnFrgDuzenliOTIslemDurumBnkHesap);
                Spinner spnBnkKart = view.findViewById(R.id.spnFrgDuzenliOTIslemDurumBnkKart);
                Spinner spnGelirGiderAdi = view.findViewById(R.id.spnFrgDuzenliOTIslemDurumGelirGiderTur);
                Spinner spnGelirAdi = view.findViewById(R.id.spnFrgDuzenliOTIslemDurumGelirAdi);
                Spinner spnGiderAdi = view.findViewById(R.id.spnFrgDuzenliOTIslemDurumGiderAdi);
                Spinner spnDurumIslem = view.findViewById(R.id.spnFrgDuzenliOTIslemDurumIslem);

                Button btnKapat = view.findViewById(R.id.btnFrgDuzenliOTIslemDurumKapat);
                Button btnKaydet = view.findViewById(R.id.btnFrgDuzenliOTIslemDurumKaydet);

                // A type above 0 selects the income action list, the same test bindDetails uses to
                // tint the icon with colorParaBakiyeArti; 0 or a negative type selects the expense
                // list.
                if (tempItem.type > 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, income);
                    spnDurumIslem.setAdapter(adapter);
                } else {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, expense);
                    spnDurumIslem.setAdapter(adapter);
                }

                // PaymentTypeSelectListener receives the fragment, the action names, every
                // optional section, the plan item, the account field and the four spinners.
                // CategorySelectListener on spnGelirGiderAdi gets only the bank-account section
                // and spinner.
                spnDurumIslem.setOnItemSelectedListener(new PaymentTypeSelectListener(this, operations, lytBnkHesap, lytBnkKart,
                        lytGlrGdrTurSec, lytGelirTurSec, lytGiderTurSec, lytCrHesapAdi, lytAciklama, tempItem, actvCrHesapAdi,
                        spnBnkHesap, spnBnkKart, spnGelirGiderAdi, spnGiderAdi, spnGelirAdi));
                spnGelirGiderAdi.setOnItemSelectedListener(new CategorySelectListener(this, lytBnkHesap, tempItem, spnBnkHesap));
                btnKapat.setOnClickListener(new InfoClickListener(this, btnKapat));
                btnKaydet.setOnClickListener(new SaveTransactionListener(this, btnKaydet, etAciklama, tempItem));
            }
        } else bindDetails(view);

        // These buttons are wired in both modes, including after a not-found alert in the status
        // branch.
        ImageButton btnDuzenle = view.findViewById(R.id.btnFrgDuzenliOTIslemDetayDuzenle);
        btnDuzenle.setOnClickListener(new EditClickListener(this, btnDuzenle));
        ImageButton btnSil = view.findViewById(R.id.btnFrgDuzenliOTIslemDetaySil);
        btnSil.setOnClickListener(new DeleteClickListener(this, btnSil));
        ImageButton btnDrmGnc = view.findViewById(R.id.btnFrgDuzenliOTIslemDetayDrmGnc);
        btnDrmGnc.setOnClickListener(new StatusChangeClickListener(this, btnDrmGnc));
    }

    /**
     * Detayları Getir
     */
    public final void bindDetails(View view) {
        // Fetches the plan and its linked transactions and fills the detail section. It is called
        // from bindView, from onResume on later resumes, and through refreshDetails. The loading
        // dialog shown here is closed on each of the three normal outcomes: dismissed before the
        // not-found alert, cancelled at once when no rows are linked, or cancelled after one
        // second when some are.
        SweetAlertDialog dialog = dialogHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        dialog.show();

        detailLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        if (transactionDetails.size() > 0) transactionDetails.clear();

        int rsDetay = 0;
        transactionDetails = transactionDao.getPayments(rsDetay, recordId);
        // A plan that cannot be found dismisses the loader and shows a warning whose confirm sends
        // "kapat" to the host; the method stops before any view is filled.
        if (transactionDetails.size() <= 0) {
            dialog.dismiss();
            dialogHelper.createAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                            "uyari")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            navigateTo(RecurringDetailFragment.this, "kapat", null);
                        }
                    })
                    .show();
            return;
        }

        ImageView ivProfil = view.findViewById(R.id.ivFrgDuzenliOTIslemDetayProfil);
        TextView tvPlanAdi = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayIslemAdi);
        TextView tvZaman = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayZaman);
        TextView tvTutar = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayTutar);
        TextView tvAciklama = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayAciklama);
        TextView tvDurum = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayBaglantiDrm);
        TextView tvDurumDetay = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayBaglantiUyr);
        TextView tvPb = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayKurAdi);
        TextView tvBasTarih = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayBasTarih);
        TextView tvTur = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayIslemTuru);
        TextView tvTekrar = view.findViewById(R.id.tvFrgDuzenliOTIslemDetayTekrar);
        TextView tvSiklik = view.findViewById(R.id.tvFrgDuzenliOTIslemDetaySiklik);
        // yok_var is indexed 0 when there are no linked transactions and 1 when some exist.
        String[] yok_var = context.getResources().getStringArray(R.array.array_yok_var);

        PaymentItem item = transactionDetails.get(0);
        tvPlanAdi.setText(item.name);
        // Both dates are rendered with the "en" locale code and AppConstants.dateFormat: time goes
        // through the full date-time converter, startDate through the date-only one.
        tvZaman.setText(formatter.convertDateTimeFormatFull(item.time, "en", AppConstants.dateFormat));
        tvTutar.setText(formatter.formatCurrency(item.amount, true, item.currencySymbol));

        // An empty description hides its row rather than showing blank text.
        if (!TextUtils.isEmpty(item.description)) tvAciklama.setText(item.description);
        else tvAciklama.setVisibility(View.GONE);

        tvPb.setText(item.currencyName);
        tvSiklik.setText(item.frequencyLabel);
        tvTur.setText(item.typeLabel);
        tvBasTarih.setText(formatter.convertDateFormat(item.startDate, "en", AppConstants.dateFormat));

        if (item.type > 0) ivProfil.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeArti), android.graphics.PorterDuff.Mode.MULTIPLY);
        else ivProfil.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeEksi), android.graphics.PorterDuff.Mode.MULTIPLY);

        // frequency chooses which count and unit label describe the repeat: 0 days, 1 weeks, 2
        // months, 3 years. For example, frequency 2 with month 3 shows "3 " followed by txtAy. Any
        // other value leaves tvTekrar with its layout text.
        switch (item.frequency) {
            case 0:
                tvTekrar.setText(item.day + " " + getString(R.string.txtGun));
                break;
            case 1:
                tvTekrar.setText(item.week + " " + getString(R.string.txtHafta));
                break;
            case 2:
                tvTekrar.setText(item.month + " " + getString(R.string.txtAy));
                break;
            case 3:
                tvTekrar.setText(item.year + " " + getString(R.string.txtYil));
                break;
        }

        // Transactions linked to this recurring plan
        Context context = this.context;
        int recordId = this.recordId;
        ArrayList<Transaction> transactions = new ArrayList<>();
        CommonUtils formatter = new CommonUtils();
        SQLiteDatabase database = null;
        EvvanorDbHelper sqlHelper = new EvvanorDbHelper(context);
        if (relatedItems.size() > 0) relatedItems.clear();

        // Without a positive plan id the query is skipped and the list ends up empty, which takes
        // the no-linked-rows path below.
        if (recordId > 0) {
            // getInOutStatus uses these two code lists to turn each row's isHesapKoduDetay into
            // the direction text stored on the item.
            ArrayList<Integer> incomeCodes = formatter.getPrimaryCodes(0);
            ArrayList<Integer> expenseCodes = formatter.getSecondaryCodes(0);
            // Selects every islemler row whose dozid equals recordId, with the currency name and
            // symbol joined from kur. The LEFT JOIN keeps rows without a matching currency, whose
            // kurAdi and kurSimge come back null. Rows are ordered by isZaman.
            String sql = "SELECT i.*,pb.kurAdi,pb.kurSimge FROM islemler AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.dozid = " + recordId + " ORDER BY i." + "isZaman";

            try {
                database = sqlHelper.getWritableDatabase();
                Cursor cursor = database.rawQuery(sql, null);
                // getCount is checked before moveToFirst, so an empty result skips the loop.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("isid"));
                        int currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                        int crId = cursor.getInt(cursor.getColumnIndex("crid"));
                        int bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                        int bahId = cursor.getInt(cursor.getColumnIndex("bahid"));
                        int bakId = cursor.getInt(cursor.getColumnIndex("bakid"));
                        int bapId = cursor.getInt(cursor.getColumnIndex("bapid"));
                        int bacId = cursor.getInt(cursor.getColumnIndex("bacid"));
                        int sgId = cursor.getInt(cursor.getColumnIndex("stid"));
                        int evId = cursor.getInt(cursor.getColumnIndex("evid"));
                        int faturaId = cursor.getInt(cursor.getColumnIndex("fatid"));
                        int dotId = cursor.getInt(cursor.getColumnIndex("dotid"));
                        int dozId = cursor.getInt(cursor.getColumnIndex("dozid"));
                        int osId = cursor.getInt(cursor.getColumnIndex("polid"));
                        int ksId = cursor.getInt(cursor.getColumnIndex("ksid"));
                        int gelirId = cursor.getInt(cursor.getColumnIndex("gelid"));
                        int giderId = cursor.getInt(cursor.getColumnIndex("gidid"));
                        int birId = cursor.getInt(cursor.getColumnIndex("birid"));
                        int bisId = cursor.getInt(cursor.getColumnIndex("bisid"));
                        String baglantiKodu = cursor.getString(cursor.getColumnIndex("isBaglantiKodu"));
                        String makbuzKodu = cursor.getString(cursor.getColumnIndex("isMakbuzKodu"));
                        int hesapKodu = cursor.getInt(cursor.getColumnIndex("isHesapKodu"));
                        int hesapKoduDetay = cursor.getInt(cursor.getColumnIndex("isHesapKoduDetay"));
                        String hesapKoduDetayAdi = formatter.getInOutStatus(hesapKoduDetay, incomeCodes, expenseCodes);
                        double isTutar = cursor.getDouble(cursor.getColumnIndex("isTutar"));
                        int isUyari = cursor.getInt(cursor.getColumnIndex("isUyari"));
                        String isAciklama = cursor.getString(cursor.getColumnIndex("isAciklama"));
                        String isVadeTarihi = cursor.getString(cursor.getColumnIndex("isVadeTarihi"));
                        String isZaman = cursor.getString(cursor.getColumnIndex("isZaman"));
                        String pbKodu = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        String pbSimge = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        // searchText joins the lowercased description, the lowercased receipt code
                        // and the amount. For example, "Rent", "AB1" and 1500.0 give "rent ab1
                        // 1500.0".
                        String aranacakMetin = isAciklama.toLowerCase() + " " + makbuzKodu.toLowerCase() + " " + isTutar;

                        Transaction tempItem = new Transaction();
                        tempItem.id = id;
                        tempItem.customerId = crId;
                        tempItem.bankId = bankId;
                        tempItem.bankAccountId = bahId;
                        tempItem.bankCardId = bakId;
                        tempItem.otherPaymentId = dotId;
                        tempItem.cashId = ksId;
                        tempItem.incomeId = gelirId;
                        tempItem.expenseId = giderId;
                        tempItem.accountCodeDetail = hesapKoduDetay;
                        tempItem.warning = isUyari;
                        tempItem.currencyName = pbKodu;
                        tempItem.currencySymbol = pbSimge;
                        tempItem.linkCode = baglantiKodu;
                        tempItem.receiptCode = makbuzKodu;
                        tempItem.description = isAciklama;
                        tempItem.dueDate = isVadeTarihi;
                        tempItem.time = isZaman;
                        tempItem.searchText = aranacakMetin;
                        tempItem.direction = hesapKoduDetayAdi;
                        tempItem.amount = isTutar;
                        transactions.add(tempItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                sqlHelper.close();
                if (database != null) database.close();
            }
        }
        // The list is replaced in full, and paging restarts at page 1 with an empty adapter.
        // DetailLoadMoreRunnable later feeds in rows from relatedItems.
        relatedItems = transactions;
        pageNumber = 1;
        firstVisibleCount = 0;
        totalCount = 0;
        lastCount = 0;
        lastPosition = 0;
        isLoading = false;
        // Each call installs a new layout manager and an adapter over a new empty list, so a
        // refresh discards the rows shown earlier.
        layoutManager = new LinearLayoutManager(this.context);
        linkedList.setLayoutManager(layoutManager);

        transactionAdapter = new TransactionAdapter(this.context, new ArrayList<>(), itemClickListener);
        linkedList.setAdapter(transactionAdapter);
        // Scrolling is observed on the outer NestedScrollView through DetailScrollListener, which
        // receives the fragment.
        scrollView.setOnScrollChangeListener(new DetailScrollListener(this));

        if (relatedItems.size() > 0) {
            // totalCount is the full number of linked rows, and the first page is requested 500 ms
            // later through DetailLoadMoreRunnable.
            totalCount = relatedItems.size();
            new Handler().postDelayed(new DetailLoadMoreRunnable(this), 500);

            tvDurum.setText(yok_var[1]);
            tvDurumDetay.setVisibility(View.GONE);
            linkedList.setVisibility(View.VISIBLE);

            // The loader stays up for one more second after the first page is scheduled, and it is
            // cancelled only if it is still showing.
            if (dialog.isShowing())
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 1000);
        } else {
            // With no linked rows the list is hidden and the explanatory note is shown instead.
            linkedList.setVisibility(View.GONE);
            tvDurum.setText(yok_var[0]);
            tvDurumDetay.setVisibility(View.VISIBLE);
            if (dialog.isShowing()) dialog.cancel();
        }
    }

    /**
     * Static entry that reruns bindDetails on the given fragment and view.
     */
    public static void refreshDetails(RecurringDetailFragment fragment, View view) {
        fragment.bindDetails(view);
    }

    /**
     * Static entry used by bindView's delayed retry to run bindView again.
     */
    public static void retryBind(RecurringDetailFragment fragment, View view) {
        fragment.bindView(view);
    }

    /**
     * Fills a spinner with income types when lytName is "tahsilat" and with expense types for any
     * other value, and resets incomeTypeIndex. lytName must be non-null, and no selection listener
     * is attached here.
     */
    public final void setupTypeSpinner(Spinner spinner, String lytName) {
        incomeTypeIndex = 0;
        String[] incoType;

        if (lytName.equals("tahsilat"))
            incoType = context.getResources().getStringArray(R.array.array_gelir_turleri);
        else
            incoType = context.getResources().getStringArray(R.array.array_gider_turleri);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, incoType);
        spinner.setAdapter(adapter);
    }

    /**
     * Forwards a navigation key and optional arguments to the host activity's onResult. Any
     * exception, including the one from a null host, is only logged.
     */
    public static void navigateTo(RecurringDetailFragment fragment, String key, HashMap arguments) {
        try {
            fragment.navigationHost.onResult(key, arguments);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and keeps references to the two sections, the linked list, the
        // scroll view and the progress bar for the other methods.
        View view = inflater.inflate(R.layout.fragment_duzenli_odeme_tahsilat_islem_detay, container, false);
        // The cast throws ClassCastException if the host activity does not implement
        // ResultListener.
        navigationHost = (ResultListener) getActivity();
        detailLayout = view.findViewById(R.id.lytFrgDuzenliOTIslemDetay);
        statusLayout = view.findViewById(R.id.lytFrgDuzenliOTIslemDurum);
        // Both sections and the list start hidden, so nothing shows until bindView has decided the
        // mode.
        detailLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        linkedList = view.findViewById(R.id.rvFrgDuzenliOTIslemDetayBagliIslem);
        linkedList.setVisibility(View.GONE);

        SwipeRefreshLayout swpRefresh = view.findViewById(R.id.swpFrgDuzenliOTIslemDetay);
        // Pull-to-refresh gets the fragment, the refresh layout and the root view.
        swpRefresh.setOnRefreshListener(new RefreshListener(this, swpRefresh, view));
        scrollView = view.findViewById(R.id.nsvFrgDuzenliOTIslemDetay);

        progressBar = view.findViewById(R.id.pbRecylerViewList);
        progressBar.setVisibility(View.GONE);

        // bindView runs before the view is returned, so while isLoaded is false it only schedules
        // a retry, and that retry checks getView() against this view.
        bindView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume, which follows onCreateView, only sets isResumed. Later resumes with
        // isLoaded true rerun bindDetails, which shows the detail section and hides the status one
        // even when the fragment opened in status mode.
        if (isLoaded && isResumed)
            bindDetails(getView());

        isResumed = true;
    }
}
