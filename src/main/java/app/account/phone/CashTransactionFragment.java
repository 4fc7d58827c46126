/*
 * Drives one screen for recording a cash transaction on an account, with three panels (info, add,
 * edit), of which loadData reveals at most one. onCreateView inflates the view, hides every panel
 * and hands off to loadData. loadData polls every 200 ms until the public initialized flag is
 * true. It then validates the "crid", "islem" and "tur" arguments, looks up the account summary
 * and cash register sequence number, and picks a panel. Only the add panel gets listeners: its
 * save handler checks the amount and the remaining record quota, inserts through RecordInserter
 * and consumes one quota unit on success. All navigation leaves through the hosting activity's
 * ResultListener via navigate.
 */
package app.account.phone;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;
import app.data.dao.CashDao;
import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.TokenManager;
import app.db.contact.RecordInserter;
import app.data.bill.Account;
import app.net.UiHelper;

/**
 * context, arguments and initialized are read by loadData but never assigned anywhere in this
 * class, so they must be set on the instance before loading can proceed.
 */
public class CashTransactionFragment extends Fragment {
    
    /**
     * Created fresh in loadData. The save handler refuses to insert when getRemainingRecords() is
     * zero or below, and calls useRecord() only after an insert returns a positive id.
     */
    public TokenManager tokenManager;
    /**
     * Also created in loadData. It supplies the account summaries and performs the insert, and its
     * context field is reused to build the CashDao and LicenseQuotaDao.
     */
    public RecordInserter repository;
    public Context context = null;
    public LinearLayout infoLayout = null;
    public LinearLayout addLayout = null;
    public LinearLayout editLayout = null;
    /**
     * Navigation arguments read by loadData: "crid" is the numeric account id, "islem" selects the
     * panel ("ekle", "duzenle" or "bilgi"), and "tur" is required only for "ekle".
     */
    public HashMap<String, String> arguments = null;
    public CommonUtils cashHelper = new CommonUtils();
    public AlertHelper dialogHelper = null;
    /**
     * Parsed from "crid". It is also sent back as "crid" whenever this page navigates onward, so
     * the next page receives the same account.
     */
    public int accountId = 0;
    /**
     * Taken from the currencyId of the first account summary. It must be positive or loading stops
     * with an error.
     */
    public int cashRegisterId = 0;
    /**
     * Looked up from cashRegisterId through CashDao.findCashId. Loading stops with an error unless
     * it is positive.
     */
    public int sequenceNo = 0;
    /**
     * transactionType and transactionCode are derived from "tur": "al" gives 100/102 and "ver"
     * gives 100/101. Both go unchanged into insertRecord.
     */
    public int transactionType = 0;
    public int transactionCode = 0;
    /**
     * Holds the raw "tur" value. It is passed to insertRecord and forwarded again as "tur" after a
     * successful save.
     */
    public String transactionKind = "";
    public ArrayList<Account> items = null;
    public ResultListener callback = null;
    /**
     * month, y1l, day, hour and minute are filled from calendar when the add panel opens and serve
     * as the initial values of the date and time pickers. month stays zero-based as Calendar.MONTH
     * returns it, which is what DatePickerDialog expects.
     */
    public int month = 0;
    public int y1l = 0;
    public int day = 0;
    public int hour = 0;
    public int minute = 0;
    public Calendar calendar = null;
    public DecimalFormat decimalFormat = null;
    public int pending = 0;
    /**
     * Position chosen in the due date alert spinner, falling back to 0 when nothing is selected.
     * It is handed to insertRecord with the other inputs.
     */
    public int selectedIndex = 0;
    /**
     * While false, loadData does nothing but reschedule itself.
     */
    public boolean initialized = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup happens in onCreateView and loadData instead.
     */
    public CashTransactionFragment() {
    }

    /**
     * The activity cast below throws ClassCastException unless the host implements ResultListener.
     * All three panels are hidden first, so nothing shows until loadData picks one, and the screen
     * stays blank if loading fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_hesap_islem_nakit, container, false);

        // Create a callback.
        callback = (ResultListener) getActivity();

        // Get layout items.
        infoLayout = (LinearLayout) layout.findViewById(R.id.lytFrgHspIslemNakitBilgi);
        addLayout = (LinearLayout) layout.findViewById(R.id.lytFrgHspIslemNakitEkle);
        editLayout = (LinearLayout) layout.findViewById(R.id.lytFrgHspIslemNakitDuzenle);

        // Hide layouts
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        // Load data.
        loadData(layout);

        // The view is returned even when loadData has deferred itself, so the chosen panel may
        // only appear on a later retry.
        return layout;
    }

    /**
     * Shows only the info panel; nothing else is filled in here.
     */
    public final void showInfo() {
        // Show layouts
        infoLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    /**
     * Called only from loadData's "ekle" branch after every lookup succeeded. accountId,
     * cashRegisterId, sequenceNo, transactionType and transactionCode are therefore already valid
     * when the save handler reads them.
     */
    public final void showAddForm(View layout){
        // Show layouts
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        LinearLayout detailsLayout = (LinearLayout) layout.findViewById(R.id.lytFrgHspIslemNakitEkleDetaylar);
        LinearLayout detailsShowHideLayout = (LinearLayout) layout.findViewById(R.id.lytFrgHspIslemNakitEkleDetayGG);
        ImageView detailsShowIcon = (ImageView) layout.findViewById(R.id.ivFrgHspIslemNakitEkleDetayGoster);
        ImageView detailsHideIcon = (ImageView) layout.findViewById(R.id.ivFrgHspIslemNakitEkleDetayGizle);
        EditText amountIntegral = (EditText) layout.findViewById(R.id.etFrgHspIslemNakitEkleTutar);
        EditText amountFractional = (EditText) layout.findViewById(R.id.etFrgHspIslemNakitEkleTutarHane);
        EditText beginningDate = (EditText) layout.findViewById(R.id.etFrgHspIslemNakitEkleBaslaTarih);
        EditText beginningTime = (EditText) layout.findViewById(R.id.etFrgHspIslemNakitEkleBaslaSaat);
        EditText dueDate = (EditText) layout.findViewById(R.id.etFrgHspIslemNakitEkleVadeTarih);
        TextInputEditText description = (TextInputEditText) layout.findViewById(R.id.etFrgHspIslemNakitEkleAciklama);
        TextView amountDecimalSeparator = (TextView) layout.findViewById(R.id.tvFrgHspIslemNakitEkleHaneAyrac);
        TextView showHideDetailsButton = (TextView) layout.findViewById(R.id.tvFrgHspIslemNakitEkleDetayGG);
        Spinner dueDateAlerts = (Spinner) layout.findViewById(R.id.spnFrgHspIslemNakitEkleUyari);
        Button closeButton = (Button) layout.findViewById(R.id.btnFrgHspIslemNakitEkleKapat);
        Button saveButton = (Button) layout.findViewById(R.id.btnFrgHspIslemNakitEkleKaydet);

        // Get current date and time information.
        y1l = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Show decimal separator.
        amountDecimalSeparator.setText(AppConstants.decimalSeparator);

        // Set spinner items and show the first item.
        String[] strVadeUyariTurleri = context.getResources().getStringArray(R.array.array_vade_uyari_turleri);
        ArrayAdapter<String> arrVadeUyari = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, strVadeUyariTurleri);
        dueDateAlerts.setAdapter(arrVadeUyari);
        // Starts on the first alert type. selectedIndex is already 0 from loadData, so the two
        // agree even if no selection callback fires.
        dueDateAlerts.setSelection(0);
        dueDateAlerts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedIndex = i;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedIndex = 0;
            }
        });

        // Format Beginning date
        UiHelper.setEditTextFocusable(cashHelper, 0, AppConstants.dateFormat, beginningDate, false);

        // Clear focus and set click listener for beginning date
        beginningDate.setCursorVisible(false);
        // Removing the key listener stops typing, so this field changes only through the date
        // picker opened on click; the due date field below is handled the same way.
        beginningDate.setKeyListener(null);
        beginningDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(beginningDate);
            }
        });

        // Format Due Date
        UiHelper.setEditTextFocusable(cashHelper, 0, AppConstants.dateFormat, dueDate, false);

        // Clear focus and set click listener for due date
        dueDate.setCursorVisible(false);
        dueDate.setKeyListener(null);
        dueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dueDate);
            }
        });

        // Show the beginning time.
        beginningTime.setText(cashHelper.getTimeOffset(0));

        // Set focus and click listener for beginning time.
        beginningTime.setFocusable(false);
        beginningTime.setCursorVisible(false);
        beginningTime.setKeyListener(null);
        beginningTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(beginningTime);
            }
        });

        // Set click listener for details button.
        detailsShowHideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the optional details section; the visible icon and the label text are
                // switched together with it, so they always match the section's current state.
                if(detailsLayout.getVisibility() == View.VISIBLE){
                    detailsLayout.setVisibility(View.GONE);
                    detailsHideIcon.setVisibility(View.GONE);
                    detailsShowIcon.setVisibility(View.VISIBLE);
                    showHideDetailsButton.setText(context.getResources().getString(R.string.txtDetaylariGoster));

                } else {
                    detailsLayout.setVisibility(View.VISIBLE);
                    detailsHideIcon.setVisibility(View.VISIBLE);
                    detailsShowIcon.setVisibility(View.GONE);
                    showHideDetailsButton.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        // Set listener for close button.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled through disableButtonTemporarily before navigating; the
                // same call guards the save button below.
                cashHelper.disableButtonTemporarily(closeButton, 300);
                HashMap<String, String> argumentsPreviousPage = new HashMap<>();
                StringBuilder argument = UiHelper.newBuilderWith("");
                // Returns to the account detail menu carrying only the account id as "crid".
                UiHelper.appendAndPutValue(argument, accountId, argumentsPreviousPage, "crid");
                navigate("gitSayfaHspDtyMenu", argumentsPreviousPage);
            }
        });

        // Set listener for save button.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cashHelper.disableButtonTemporarily(saveButton, 300);

                //Get user inputs.
                String amountInteger = amountIntegral.getText().toString();
                String amountFraction = amountFractional.getText().toString();
                String txtAciklama = description.getText().toString();
                String txtBaslangicTarih = beginningDate.getText().toString();
                String txtBaslangicSaat = beginningTime.getText().toString();
                String txtVadeTarih = dueDate.getText().toString();

                // An empty whole-number part stops the save at once, while an empty fractional
                // part is passed to parseDecimal as it is.
                if(TextUtils.isEmpty(amountInteger)){
                    dialogHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                            "uyari");
                    amountIntegral.requestFocus();
                    return;
                }

                // Combine integral and fractional part.
                double tutar = cashHelper.parseDecimal(amountInteger, amountFraction);
                // A non-empty entry whose parsed value is not above zero falls through to the
                // final else branch, which shows the same warning and refocuses the same field as
                // an empty entry.
                if(tutar > 0){
                    // Combine beginning date and beginning time.
                    String beginningDateTime = UiHelper.concatThreeStrings(txtBaslangicTarih, " ", txtBaslangicSaat);
                    beginningDateTime = cashHelper.convertDateTimeFormatFull(beginningDateTime, AppConstants.dateFormat, "en");

                    // Format due date.
                    String txtVadeTarih_MSSQL = cashHelper.convertDateFormat(txtVadeTarih, AppConstants.dateFormat, "en");

                    // Get serial number of receipts.
                    LicenseQuotaDao tokenExpenseManager = new LicenseQuotaDao(repository.context);
                    // The next receipt number for the "KSM" series is requested before the quota
                    // check, so it is fetched even when the save is then refused.
                    String receiptSerial = tokenExpenseManager.getNextReceiptNo("KSM");

                    // Open an alert dialog
                    SweetAlertDialog builder = dialogHelper.showLoading("");
                    // The loading dialog opens before the quota check. The refusal branch cancels
                    // it directly, and the insert branch calls dialogHelper.dismiss() before
                    // showing the result.
                    builder.show();

                    // Save user inputs into the database.
                    int id = 0;
                    // A quota of zero or below blocks the insert and shows the "jeton" alert; no
                    // record is written and no quota is consumed.
                    if(tokenManager.getRemainingRecords() <=0){
                        builder.cancel();
                        // Show a warning
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.msjJetonKalmadi),
                                "jeton");
                        return;
                    } else {
                        // insertRecord combines the ids and codes prepared in loadData with the
                        // parsed amount, converted dates, receipt number, description and alert
                        // index. Only a positive returned id counts as success and triggers
                        // useRecord, so a failed insert costs no quota.
                        id = repository.insertRecord(cashRegisterId, accountId, sequenceNo, transactionType, transactionCode,
                                tutar, receiptSerial, selectedIndex, txtAciklama, txtVadeTarih_MSSQL, beginningDateTime, transactionKind);
                        // Close the alert dialog.
                        dialogHelper.dismiss();

                        // Show transaction results.
                        if (id > 0) {
                            // Consume a token.
                            tokenManager.useRecord();

                            // Show a success message.
                            SweetAlertDialog sweet = dialogHelper.createAlert(
                                    getString(R.string.uyrTebrikler),
                                    getString(R.string.uyrKayitBasarili),
                                    "onay");
                            // Confirming the success dialog navigates to "gitSayfaHspIslemNakit"
                            // with islem "ekle", the same "tur" and "crid": the exact keys
                            // loadData needs to open an add form again.
                            sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Close the alert dialog.
                                    HashMap<String, String> argumentsPreviousPage = UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "ekle");
                                    StringBuilder argument = UiHelper.putAndCreateBuilder(argumentsPreviousPage, "tur", transactionKind, "");
                                    UiHelper.appendAndPutValue(argument, accountId, argumentsPreviousPage, "crid");

                                    // Navigate to the cash transaction page.
                                    navigate("gitSayfaHspIslemNakit", argumentsPreviousPage);
                                }
                            });
                            sweet.show();
                        } else {
                            // Operation has failed.
                            dialogHelper.showAlert(
                                    getString(R.string.uyrUyari),
                                    getString(R.string.uyrIslemBasarisizTekrar),
                                    "uyari");
                        }
                    }
                } else {
                    // Show a warning.
                    dialogHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                            "uyari");
                    amountIntegral.requestFocus();
                }
            }
        });
    }

    /**
     * Shows only the edit panel; no fields or listeners are set up for it here.
     */
    public final void showEditForm() {
        // Show layouts
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }

    public final void loadData(View layout) {
        // Until initialized is true, each call posts one retry 200 ms later and returns. The retry
        // is dropped if getView() no longer returns this layout, for example after the view was
        // destroyed or recreated.
        if(!initialized){
            final Handler retryDelay = new Handler();
            retryDelay.postDelayed(new Runnable() {
                public void run() {
                    if (getView() != layout) return;
                    loadData(layout);
                }
            }, 200);
            return;
        }

        // Initialize variables
        tokenManager = new TokenManager(context);
        repository = new RecordInserter(context);
        dialogHelper = new AlertHelper(context);
        accountId = 0;
        cashRegisterId = 0;
        sequenceNo = 0;
        transactionType = 0;
        transactionCode = 0;
        transactionKind = "";
        month = 0;
        y1l = 0;
        day = 0;
        hour = 0;
        minute = 0;
        pending = 0;
        selectedIndex = 0;
        calendar = Calendar.getInstance();
        decimalFormat = new DecimalFormat("00");
        items = new ArrayList<>();

        // Any exception here is only printed, such as a missing or non-numeric "crid" or a null
        // "islem" reaching the switch. All panels then stay hidden and no dialog is shown.
        try{
            // Get operation type.
            String operation = arguments.get("islem");

            // Get account id.
            accountId = Integer.parseInt(Objects.requireNonNull(arguments.get("crid")));
            // This and every later failed check follow the same pattern: a warning dialog whose
            // confirm button asks the activity to "kapat" with no arguments, then an immediate
            // return.
            if (accountId <= 0 || TextUtils.isEmpty(accountId + "")) {
                // Show error message.
                SweetAlertDialog builder = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                builder.show();
                builder.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate("kapat", null);
                    }
                });
                return;
            }

            // Get account data.
            items = repository.getSummaries(accountId);
            if (items == null || items.size() <= 0) {
                // Show error message.
                SweetAlertDialog builder = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                builder.show();
                builder.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate("kapat", null);
                    }
                });
                return;
            } else {
                cashRegisterId = items.get(0).currencyId;
                String accountTitle = items.get(0).title;
                if (cashRegisterId <= 0) {
                    // Show error message.
                    SweetAlertDialog builder = dialogHelper.createAlert(
                            context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                    builder.show();
                    builder.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            navigate("kapat", null);
                        }
                    });
                    return;
                } else {
                    // Get current cash register sequence number.
                    sequenceNo = new CashDao(repository.context).findCashId(cashRegisterId);
                    if (sequenceNo <= 0) {
                        // Show error message.
                        SweetAlertDialog builder = dialogHelper.createAlert(
                                context.getResources().getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                                "uyari");
                        builder.show();
                        builder.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                navigate("kapat", null);
                            }
                        });
                        return;
                    } else {
                        // An "islem" value that matches no case leaves every panel hidden, with no
                        // message.
                        switch (operation) {
                            case "ekle":
                                transactionKind = arguments.get("tur");
                                if (TextUtils.isEmpty(transactionKind)) {
                                    // Show error message.
                                    SweetAlertDialog builder = dialogHelper.createAlert(
                                            context.getResources().getString(R.string.uyrUyari),
                                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                                            "uyari");
                                    builder.show();
                                    builder.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            navigate("kapat", null);
                                        }
                                    });
                                    return;
                                } else {
                                    // Any "tur" other than "al" or "ver" is rejected the same way
                                    // as a missing one.
                                    if (transactionKind.equals("al")) {
                                        transactionType = 100;
                                        transactionCode = 102;
                                    } else if (transactionKind.equals("ver")) {
                                        transactionType = 100;
                                        transactionCode = 101;
                                    } else {
                                        // Show error message.
                                        SweetAlertDialog builder = dialogHelper.createAlert(
                                                context.getResources().getString(R.string.uyrUyari),
                                                context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                                                "uyari");
                                        builder.show();
                                        builder.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                navigate("kapat", null);
                                            }
                                        });
                                        return;
                                    }

                                    showAddForm(layout);
                                }
                                break;
                            case "duzenle":
                                showEditForm();
                                break;
                            case "bilgi":
                                showInfo();
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The picker starts at the date captured in showAddForm, and DatePickerHandler receives this
     * fragment and the target field. Both buttons are relabelled, and the second helper call is
     * the one that displays the dialog.
     */
    private void showDatePicker(final EditText editText) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context, new DatePickerHandler(this, editText), y1l, month, day);

        UiHelper.setDatePickerButton(context, R.string.btnKapat, datePickerDialog, DialogInterface.BUTTON_NEGATIVE, datePickerDialog);
        UiHelper.setDatePickerButtonAndShow(context, R.string.txtEkle, datePickerDialog, DialogInterface.BUTTON_POSITIVE, datePickerDialog);
    }

    /**
     * Works like showDatePicker but for the time field; the final true selects the 24-hour picker.
     */
    private void showTimePicker(final EditText editText) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                context, new TimePickerHandler(this, editText), hour, minute, true);

        UiHelper.setTimePickerButton(context, R.string.btnKapat, timePickerDialog, DialogInterface.BUTTON_NEGATIVE, timePickerDialog);
        UiHelper.setTimePickerButtonAndShow(context, R.string.txtEkle, timePickerDialog, DialogInterface.BUTTON_POSITIVE, timePickerDialog);
    }

    // Navigate to a page.
    private void navigate(String page, HashMap<String, String> arguments){
        // Errors from the callback are printed and swallowed, including a null callback when no
        // activity was attached, so a failed navigation leaves the user on this page.
        try{
            callback.onResult(page, arguments);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
