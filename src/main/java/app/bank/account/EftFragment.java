/*
 * Fragment screen for one bank account's EFT operation that shows one of three layouts, chosen by
 * the "islem" argument, and in "ekle" mode records a transfer in the database. onCreateView hides
 * all three layouts and calls loadData, which waits until isReady is set, reads the "banid",
 * "bahid", "tur" and "islem" arguments, loads the account row and the other accounts, and then
 * calls showInfoView, showAddForm or showEditView. The pickers and spinners built by showAddForm
 * write into the fragment's picker and selection fields, and its save handler reads those fields
 * back. The save handler inserts the main entry, an optional opposite entry on the chosen account
 * and a balance recalculation inside one database transaction. Failed argument or account checks
 * show an alert whose confirm button navigates away through the host activity's ResultListener.
 */
package app.bank.account;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;
import app.balance.TransactionProcessor;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.bank.query.BankAccountDao;
import app.data.note.BankAccount;
import app.net.UiHelper;

/**
 * Holds all screen state in public fields that the listeners read and write, so values picked in
 * the dialogs and spinners are still there when the save button runs.
 */
public class EftFragment extends androidx.fragment.app.Fragment {	
    //controller
    public ResultListener navigator;
    //context
    public Context context;
    //external classes
    public TokenManager tokenStore;
    public CommonUtils amountFormatter = new CommonUtils();
    /**
     * Created in loadData. Its context is reused by the save handler to open the database helper
     * and the DAOs.
     */
    public BankAccountDao bankRepository;
    public AlertHelper dialogHelper;
    //saved data
    public boolean isReady = false;
    /**
     * Must be assigned before isReady becomes true. A null map throws inside loadData's try block,
     * and that error is only printed, so all layouts stay hidden.
     */
    public HashMap<String,String> arguments;
    //data
    public ArrayList<BankAccount> accountEntries;
    public ArrayList<BankAccount> otherEntries;
    /**
     * Parallel lists built together in loadData, so the spinner position n maps the label at n to
     * the account id at n.
     */
    public List<String> optionLabels;
    public List<Integer> optionIds;
    
    /**
     * Taken from the first account row's currencyId. It is the key for listing transfer targets
     * and the first value passed to each insert.
     */
    public int entryId = 0;
    public int bankId = 0;
    public int accountId = 0;
    /**
     * Zero means the first spinner entry is chosen, and then no counter entry is written and the
     * description is left unchanged.
     */
    public int selectedOptionId = 0;
    public int selectedOptionIndex = 0;
    /**
     * Set to 300 for every mode and passed unchanged to both inserts.
     */
    public int transactionCode = 0;
    /**
     * 303 for "al" and 304 for "ver". The counter entry uses the other of the two.
     */
    public int operationCode = 0;
    public String transactionType;
    //vade data
    public int pickerMonth = 0;
    public int pickerYear = 0;
    public int pickerDay = 0;
    public int pickerHour = 0;
    public int pickerMinute = 0;
    public int pendingValue = 0;
    /**
     * Spinner position of the chosen alert type, stored only on the main entry.
     */
    public int alertTypeIndex = 0;
    
    //calendar
    public Calendar calendar;
    /**
     * Pattern "00" pads to two digits, so 7 formats as "07".
     */
    public DecimalFormat decimalFormat;
    //layouts
    public LinearLayout infoLayout;
    public LinearLayout addLayout;
    public LinearLayout editLayout;
    
    /**
     * Navigate to action with arguments
     */
    public static void navigate(EftFragment fragment, String action, HashMap<String, String> arguments) {
        try {
            fragment.navigator.onResult(action, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup initial data
     */
    public final void loadData(View rootView) {
        // The fragment may not be ready yet when the view is created. This retries every 200 ms
        // until isReady is true, or for as long as this view is the fragment's view if it stays
        // false.
        if (!isReady) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != rootView) return;
                    loadData(rootView);
                }
            }, 200);
            return;
        }
        
        //external classes
        tokenStore = new TokenManager(context);
        bankRepository = new BankAccountDao(context);
        dialogHelper = new AlertHelper(context);
        //data
        entryId = 0;
        bankId = 0;
        accountId = 0;
        selectedOptionId = 0;
        selectedOptionIndex = 0;
        transactionCode = 0;
        operationCode = 0;
        transactionType = "";
        pickerMonth = 0;
        pickerYear = 0;
        pickerDay = 0;
        pickerHour = 0;
        pickerMinute = 0;
        pendingValue = 0;
        alertTypeIndex = 0;
		//calendar
		calendar = Calendar.getInstance();
		decimalFormat = new DecimalFormat("00");
		
        //arrays
        accountEntries = new ArrayList<>();
        otherEntries = new ArrayList<>();
        optionLabels = new ArrayList<>();
        optionIds = new ArrayList<>();

        try {
            //get arguments
            String mode = arguments.get("islem");
            // A missing id throws NullPointerException and a non-numeric one throws
            // NumberFormatException. Both are caught at the bottom and only printed, with no
            // alert.
            bankId = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
            accountId = Integer.parseInt(Objects.requireNonNull(arguments.get("bahid")));
            transactionType = arguments.get("tur");
            
            // Both strings must be non-empty and both ids positive. For example, "banid" = "0"
            // fails here and leads to the warning that navigates with an empty action.
            if (TextUtils.isEmpty(mode) || 
				TextUtils.isEmpty(transactionType) || 
				bankId <= 0 || 
				accountId <= 0) {
                
				SweetAlertDialog errorDialog = dialogHelper.createAlert(
					context.getResources().getString(R.string.uyrUyari), 
					context.getResources().getString(R.string.msjBilgiAlinamadi) + 
					"\n" + 
					context.getResources().getString(R.string.uyrTekrarDeneyin), 
					"uyari"
				);
                errorDialog.show();
                errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(EftFragment.this, "", null);
                    }
                });
                return;
            }

            // Get bank account data
            accountEntries = bankRepository.listAccountsFiltered(bankId, accountId);
            if (accountEntries.size() <= 0) {
                SweetAlertDialog errorDialog = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari), 
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + 
                    "\n" + 
                    context.getResources().getString(R.string.uyrTekrarDeneyin), 
                    "uyari"
                );
                errorDialog.show();
                errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(EftFragment.this, "", null);
                    }
                });
                return;
            }

            // The values of the first row stand for the account throughout the screen.
            entryId = accountEntries.get(0).currencyId;
            String bankName = accountEntries.get(0).bankName;
            String bankLabel = accountEntries.get(0).bankName;

            // This failure navigates with "kapat", while the other checks navigate with an empty
            // action.
            if (entryId <= 0) {
                SweetAlertDialog errorDialog = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari), 
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + 
                    "\n" + 
                    context.getResources().getString(R.string.uyrTekrarDeneyin), 
                    "uyari"
                );
                errorDialog.show();
                errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(EftFragment.this, "kapat", null);
                    }
                });
                return;
            }

            // Get other accounts for transfer
            otherEntries = bankRepository.listAccountsFor(entryId);
            if (accountEntries.size() <= 0) {
                SweetAlertDialog errorDialog = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari), 
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + 
                    "\n" + 
                    context.getResources().getString(R.string.uyrTekrarDeneyin), 
                    "uyari"
                );
                errorDialog.show();
                errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(EftFragment.this, "", null);
                    }
                });
                return;
            }

            // Build account options list
            optionIds.add(0);
            optionLabels.add(getString(R.string.txtDiger));
            for (int i = 0; i < otherEntries.size(); i++) {
                BankAccount otherAccount = otherEntries.get(i);
                if (otherAccount.id != accountId) {
                    optionIds.add(otherAccount.id);
                    optionLabels.add(otherAccount.name);
                }
            }

            transactionCode = 300;

            // Only the three known modes show a layout. Any other value leaves every layout
            // hidden. "bilgi" and "duzenle" only switch visibility.
            switch (mode) {
                case "bilgi":
                    showInfoView();
                    break;

                case "ekle":
                    // Any "tur" other than "al" or "ver" stops before the form is built.
                    if (transactionType.equals("al")) {
                        operationCode = 303;
                    } else if (transactionType.equals("ver")) {
                        operationCode = 304;
                    } else {
                        SweetAlertDialog errorDialog = dialogHelper.createAlert(
                            context.getResources().getString(R.string.uyrUyari), 
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + 
                            "\n" + 
                            context.getResources().getString(R.string.uyrTekrarDeneyin), 
                            "uyari"
                        );
                        errorDialog.show();
                        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                navigate(EftFragment.this, "", null);
                            }
                        });
                        return;
                    }
                    showAddForm(rootView);
                    break;

                case "duzenle":
                    showEditView();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(
			R.layout.fragment_banka_hesap_detay_islem_eft, 
			container, 
			false
		);
        
		// Get navigator
        navigator = (ResultListener) getActivity();
		
        // Find layouts
        infoLayout = rootView.findViewById(R.id.lytFrgBnkHspDtyIslemEftBilgi);
        addLayout = rootView.findViewById(R.id.lytFrgBnkHspDtyIslemEftEkle);
        editLayout = rootView.findViewById(R.id.lytFrgBnkHspDtyIslemEftDuzenle);

        // Hide all layouts initially
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        loadData(rootView);

        return rootView;
    }

    /**
     * Show add form
     */
    public final void showAddForm(View rootView) {
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        // Setup add form UI components
        final LinearLayout detailsLayout = rootView.findViewById(R.id.lytFrgBnkHspDtyIslemEftEkleDetaylar);
        final LinearLayout detailsToggle = rootView.findViewById(R.id.lytFrgBnkHspDtyIslemEftEkleDetayGG);
        final ImageView showIcon = rootView.findViewById(R.id.ivFrgBnkHspDtyIslemEftEkleDetayGoster);
        final ImageView hideIcon = rootView.findViewById(R.id.ivFrgBnkHspDtyIslemEftEkleDetayGizle);

        final EditText amountInput = rootView.findViewById(R.id.etFrgBnkHspDtyIslemEftEkleTutar);
        final EditText amountDecimalInput = rootView.findViewById(R.id.etFrgBnkHspDtyIslemEftEkleTutarHane);
        final EditText startDateInput = rootView.findViewById(R.id.etFrgBnkHspDtyIslemEftEkleBaslaTarih);
        final EditText startTimeInput = rootView.findViewById(R.id.etFrgBnkHspDtyIslemEftEkleBaslaSaat);
        final EditText dueDateInput = rootView.findViewById(R.id.etFrgBnkHspDtyIslemEftEkleVadeTarih);
        final TextInputEditText descriptionInput = rootView.findViewById(R.id.etFrgBnkHspDtyIslemEftEkleAciklama);

        final TextView decimalSeparatorView = rootView.findViewById(R.id.tvFrgBnkHspDtyIslemEftEkleHaneAyrac);
        final TextView toggleLabel = rootView.findViewById(R.id.tvFrgBnkHspDtyIslemEftEkleDetayGG);

        final Spinner accountSpinner = rootView.findViewById(R.id.spnFrgBnkHspDtyIslemEftEkleHspAdi);
        final Spinner alertSpinner = rootView.findViewById(R.id.spnFrgBnkHspDtyIslemEftEkleUyari);

        final Button closeButton = rootView.findViewById(R.id.btnFrgBnkHspDtyIslemEftEkleKapat);
        final Button saveButton = rootView.findViewById(R.id.btnFrgBnkHspDtyIslemEftEkleKaydet);

        // Setup date/time defaults
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        pickerHour = calendar.get(Calendar.HOUR_OF_DAY);
        pickerMinute = calendar.get(Calendar.MINUTE);

        decimalSeparatorView.setText(AppConstants.decimalSeparator);
        UiHelper.setEditTextFocusable(amountFormatter, 0, AppConstants.dateFormat, startDateInput,
                false);
        startDateInput.setCursorVisible(false);
        // With no key listener the field cannot be typed into, so only the picker dialog sets its
        // text.
        startDateInput.setKeyListener(null);
        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(EftFragment.this, startDateInput);
            }
        });

        startTimeInput.setText(amountFormatter.getTimeOffset(0));
        startTimeInput.setFocusable(false);
        startTimeInput.setCursorVisible(false);
        startTimeInput.setKeyListener(null);
        startTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(EftFragment.this, startTimeInput);
            }
        });

        UiHelper.setEditTextFocusable(amountFormatter, 0, AppConstants.dateFormat, dueDateInput, false);
        dueDateInput.setCursorVisible(false);
        dueDateInput.setKeyListener(null);
        dueDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(EftFragment.this, dueDateInput);
            }
        });

        // Setup alert spinner
        String[] alertTypes = context.getResources().getStringArray(R.array.array_vade_uyari_turleri);
        ArrayAdapter<String> alertAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, alertTypes);
        alertSpinner.setAdapter(alertAdapter);
        alertSpinner.setSelection(0);
        // The position is stored directly as the alert type saved with the main entry.
        alertSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                alertTypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                alertTypeIndex = 0;
            }
        });

        // Setup account spinner
        ArrayAdapter<String> optionAdapter = new ArrayAdapter<>(
            context, 
            android.R.layout.simple_spinner_dropdown_item, 
            optionLabels
        );
        accountSpinner.setAdapter(optionAdapter);
        // Starts at selectedOptionIndex, which loadData resets to 0, so the form opens on the
        // "txtDiger" entry.
        accountSpinner.setSelection(selectedOptionIndex);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedOptionIndex = position;
                // Works because optionIds and optionLabels were filled in the same order. Position
                // 2 in the example above gives id 9.
                selectedOptionId = optionIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedOptionIndex = 0;
                selectedOptionId = 0;
            }
        });

        // Toggle details visibility
        detailsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsLayout.getVisibility() == View.VISIBLE) {
                    detailsLayout.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.GONE);
                    showIcon.setVisibility(View.VISIBLE);
                    toggleLabel.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    detailsLayout.setVisibility(View.VISIBLE);
                    hideIcon.setVisibility(View.VISIBLE);
                    showIcon.setVisibility(View.GONE);
                    toggleLabel.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        // Close button - go back
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountFormatter.disableButtonTemporarily(closeButton,
                        300);

                // Returns to the account detail screen with the same bank and account ids this
                // screen was opened with.
                HashMap<String, String> arguments = new HashMap<>();
                arguments.put("banid", String.valueOf(bankId));
                arguments.put("bahid", String.valueOf(accountId));
                navigate(EftFragment.this, "gitBankaHesapDetay", arguments);
            }
        });

        // Save button - save transaction
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountFormatter.disableButtonTemporarily(saveButton,
                        300);

                String amountString = amountInput.getText().toString();
                String amountDecimalString = amountDecimalInput.getText().toString();
                // requireNonNull throws if the field has no Editable, unlike the other fields read
                // here.
                String description = Objects.requireNonNull(descriptionInput.getText()).toString();
                String startDateString = startDateInput.getText().toString();
                String startTimeString = startTimeInput.getText().toString();
                String dueDateString = dueDateInput.getText().toString();

                // Validate amount
                if (TextUtils.isEmpty(amountString)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)
                            ), "uyari");
                    amountInput.requestFocus();
                    return;
                }

                double amount = amountFormatter.parseDecimal(amountString, amountDecimalString);
                // Written as a negation so that NaN is also rejected, since NaN > 0 is false.
                if (!(amount > 0)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)
                            ), "uyari");
                    amountInput.requestFocus();
                    return;
                }

                // Check balance
                if (transactionType.equals("ver") && accountEntries.get(0).balance < amount) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrHesapBakiyesiYetersiz), "uyari");
                    amountInput.requestFocus();
                    return;
                }

                // Add counterparty info to description
                if (selectedOptionId > 0) {
                    description = "[ " + accountEntries.get(0).name + "  -->  "
                            + optionLabels.get(selectedOptionIndex) + " ] --- " + description;
                }

                // Parse dates
                String combinedDateTimeString = startDateString + " " + startTimeString;
                String transactionDate = amountFormatter.convertDateTimeFormatFull(combinedDateTimeString,
                        AppConstants.dateFormat, "en");
                String dueDate = amountFormatter.convertDateFormat(dueDateString, AppConstants.dateFormat,
                        "en");

                // Get receipt number
                LicenseQuotaDao quotaRepository = new LicenseQuotaDao(tokenStore.context);
                // Fetched before the token check, so a refused save still asks for this number.
                String receiptNo = quotaRepository.getNextReceiptNo("BNK");

                // Process transaction
                final SweetAlertDialog progressDialog = dialogHelper.showLoading("");
                progressDialog.show();

                // The loading dialog is cancelled here because this path returns before the
                // dismiss call further down.
                if (tokenStore.getRemainingRecords() <= 0) {
                    progressDialog.cancel();
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                Context daoContext = bankRepository.context;
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(daoContext);
                int transactionResult = 0;
                // If any of these values is missing or not positive, nothing is written,
                // transactionResult stays 0, and the failure alert is shown.
                if (entryId > 0 && bankId > 0 && accountId > 0 && transactionCode > 0 && operationCode > 0
                        && amount > 0 && !TextUtils.isEmpty(receiptNo) && !TextUtils.isEmpty(dueDate)
                        && !TextUtils.isEmpty(transactionDate) && !TextUtils.isEmpty(transactionType)) {
                    SQLiteDatabase database = null;
                    try {
                        TransactionDao transactionRepository = new TransactionDao(daoContext);
                        // A separate number for the counter entry. It is fetched even when no
                        // target account is chosen.
                        String counterReceiptNo = new LicenseQuotaDao(daoContext).getNextReceiptNo("BNK");
                        // Code shared by all entries written for this transfer
                        Random random = new Random();
                        long timeInMillis;
                        try {
                            timeInMillis = Calendar.getInstance().getTimeInMillis();
                            if (timeInMillis <= 0) {
                                timeInMillis = random.nextInt(10001);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            timeInMillis = 0;
                        }
                        String groupCode = "" + timeInMillis;
                        database = dbHelper.getWritableDatabase();
                        // Each break leaves the block before setTransactionSuccessful. Under
                        // SQLite's transaction rules, the inserts made so far are therefore rolled
                        // back when the transaction ends.
                        save:
                        {
                            if (TextUtils.isEmpty(groupCode)) {
                                break save;
                            }
                            database.beginTransaction();
                            // The many zeros fill fields this screen does not use. A result of 0
                            // or less is treated as failure.
                            int inserted = transactionRepository.insertTransaction(database, entryId, 0, bankId, accountId,
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, groupCode, receiptNo,
                                    transactionCode, operationCode, amount, alertTypeIndex, description, dueDate,
                                    transactionDate);
                            if (inserted <= 0) {
                                break save;
                            }
                            // Counter entry on the target account with the opposite operation
                            if (selectedOptionId > 0) {
                                int counterOperationCode;
                                if (transactionType.equals("al")) {
                                    counterOperationCode = 304;
                                } else if (transactionType.equals("ver")) {
                                    counterOperationCode = 303;
                                } else {
                                    break save;
                                }
                                if (transactionRepository.insertTransaction(database, entryId, 0, bankId, selectedOptionId,
                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, groupCode, counterReceiptNo,
                                        transactionCode, counterOperationCode, amount, 0, description, dueDate,
                                        transactionDate) <= 0) {
                                    break save;
                                }
                            }
                            // Runs on the same database handle, so the recalculation for this
                            // group is committed or dropped together with the inserts.
                            if (!new TransactionProcessor(database).recalculateByConnectionCode(groupCode)) {
                                break save;
                            }
                            // Set only after every step has succeeded. An exception leaves it at 0
                            // and skips setTransactionSuccessful.
                            transactionResult = inserted;
                            database.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including exceptions, so the database is always
                        // closed.
                        UiHelper.endTransactionAndClose(database, dbHelper);
                    }
                }

                // Called on both outcomes, before the result alert is shown.
                dialogHelper.dismiss();

                if (transactionResult > 0) {
                    // A token is used only after a successful save, which keeps the count in step
                    // with the entries written.
                    tokenStore.useRecord();
                    dialogHelper.createAlert(getString(R.string.uyrTebrikler),
                            getString(R.string.uyrKayitBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            HashMap<String, String> arguments = new HashMap<>();
                            arguments.put("islem", "ekle");
                            arguments.put("tur", transactionType);
                            arguments.put("banid", String.valueOf(bankId));
                            arguments.put("bahid", String.valueOf(accountId));

                            sweetAlertDialog.dismissWithAnimation();
                            // Reopens this same screen in "ekle" mode with the same arguments,
                            // which gives an empty form for the next transfer.
                            navigate(EftFragment.this, "gitBankaHesapDetayIslemEft", arguments);
                        }
                    }).show();
                } else 
				{
					dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrIslemBasarisizTekrar), "uyari");
				}
            }
        });
    }
		
    /**
     * Show info view
     */
    public final void showInfoView() {
        // Shows only the info layout. The mode check in loadData is the only caller.
        infoLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the edit layout. No other control is set up for it here.
     */
    public final void showEditView() {
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Show date picker
     */
    public static void showDatePicker(final EftFragment parentFragment, final EditText dateInput) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(parentFragment.context, new DetailDateListener(parentFragment, dateInput),
                parentFragment.pickerYear, parentFragment.pickerMonth, parentFragment.pickerDay);

		// The negative and positive buttons get the close and add labels, and the second call also
		// shows the dialog.
		UiHelper.setDatePickerButton(parentFragment.context, R.string.btnKapat, datePickerDialog, DatePickerDialog.BUTTON_NEGATIVE, datePickerDialog);								
		
		UiHelper.setDatePickerButtonAndShow(parentFragment.context, R.string.txtEkle, datePickerDialog, DatePickerDialog.BUTTON_POSITIVE, datePickerDialog);
    }
    
	// TimePickerDialog

    /**
     * Show time picker
     */
    public static void showTimePicker(final EftFragment parentFragment, final EditText timeInput) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(parentFragment.context, new DetailTimeListener(parentFragment, timeInput),
                parentFragment.pickerHour, parentFragment.pickerMinute, true);

        // BUTTON_NEGATIVE and BUTTON_POSITIVE are constants inherited from DialogInterface, so
        // taking them from DatePickerDialog gives the same values for the time dialog.
        UiHelper.setTimePickerButton(parentFragment.context, R.string.btnKapat, timePickerDialog, DatePickerDialog.BUTTON_NEGATIVE, timePickerDialog);
		
		UiHelper.setTimePickerButtonAndShow(parentFragment.context, R.string.txtEkle, timePickerDialog, DatePickerDialog.BUTTON_POSITIVE, timePickerDialog);					
    }
}
