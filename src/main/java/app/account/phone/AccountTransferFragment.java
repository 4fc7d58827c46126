/*
 * Moves an amount from one account to another of the same currency, recorded as two transaction
 * rows and two balance updates in one SQLite transaction. onCreateView hides all three panels and
 * calls loadData, which retries every 200 ms until viewReady, then checks the 'crid' argument, the
 * summary, its currency id and the targets, and shows the panel named by 'islem'. Only the 'ekle'
 * panel gets listeners: its save handler validates input, checks the record quota, writes the
 * transfer and uses up one record on success. All navigation goes to the host activity's
 * ResultListener through navigateTo.
 */
package app.account.phone;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.account.dao.AccountDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.data.bill.Account;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.db.contact.RecordInserter;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

public class AccountTransferFragment extends Fragment {

    /**
     * Every helper, dialog and adapter below is built from this context, and the fragment itself
     * never assigns it, so it must be set before loadData gets past its readiness check.
     */
    public Context context;
    public TokenManager tokenStore;
    public RecordInserter transferRepository;
    public AlertHelper dialogHelper;
    public CommonUtils helper = new CommonUtils();
    public ResultListener navigator;

    /**
     * Read in loadData: 'islem' picks the panel and 'crid' must parse as a positive integer. A
     * missing 'crid' makes parseInt throw, and the catch in loadData only logs it, which leaves
     * every panel hidden.
     */
    public HashMap<String, String> arguments;

    /**
     * The account the money leaves, parsed from 'crid'. It is also the account whose balance is
     * updated with "ver", and the save handler rejects a target equal to it.
     */
    public int accountId;
    /**
     * Resolved again on every save press from the typed name, and reset to 0 and "" before each
     * lookup.
     */
    public int targetAccountId;
    public String targetAccountName;
    /**
     * Despite the name, this holds currencyId of the first summary row. It selects which accounts
     * may receive the transfer and is written as the first account column of both transaction
     * rows.
     */
    public int sourceAccountId;
    /**
     * Picker state, filled from calendar in showAddForm. month follows Calendar.MONTH, so it is
     * zero-based.
     */
    public int month;
    public int year;
    public int dayOfMonth;
    public int hour;
    public int minute;
    public int reserved;
    public Calendar calendar;

    /**
     * Pattern "00" pads to two digits, so 7 becomes "07". TransferDateSetListener uses it, so the
     * date picker depends on loadData having run.
     */
    public DecimalFormat twoDigitFormat;

    /**
     * Only element 0 is used: its currencyId picks the targets and its shortName starts the
     * movement description.
     */
    public ArrayList<Account> sourceAccounts;
    /**
     * The shortName values fill the autocomplete list in the same order, and the save handler
     * searches this list to turn the typed name back into an id.
     */
    public ArrayList<Account> targetAccounts;

    public LinearLayout infoLayout;
    public LinearLayout addLayout;
    public LinearLayout editLayout;
    /**
     * While this is false, loadData does nothing except schedule another attempt.
     */
    public boolean viewReady=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hesap_islem_virman,container,false);

        // The host activity must implement ResultListener, or this cast throws ClassCastException.
        navigator = (ResultListener) getActivity();

        infoLayout = (LinearLayout) view.findViewById(R.id.lytFrgHspIslemVirmanBilgi);
        addLayout = (LinearLayout) view.findViewById(R.id.lytFrgHspIslemVirmanEkle);
        editLayout = (LinearLayout) view.findViewById(R.id.lytFrgHspIslemVirmanDuzenle);

        // Panels stay hidden until loadData chooses one, so a failed load leaves an empty screen
        // behind its warning.
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        loadData(view);

        return view;
    }

    /**
     * Once ready, creates the helpers and resets all state, then checks in order: a positive crid,
     * a non-empty summary, a positive currency id and a non-empty target list. The first failure
     * shows a warning whose confirm sends "kapat" and returns.
     */
    public final void loadData(final View contentView) {
        // Retry until the host marks the fragment as ready
        if (!viewReady){new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the retry chain if the fragment's view was recreated or destroyed in the
                // meantime, so a stale view is never loaded.
                if (getView() != contentView) return;
                retryLoadData(AccountTransferFragment.this, contentView);
            }
        }, 200L);return;}
        // The helpers are rebuilt on each successful load, always from the current context.
        tokenStore = new TokenManager(context);
        transferRepository = new RecordInserter(context);
        dialogHelper = new AlertHelper(context);

        // A reload starts from zeroed ids and times, so no values carry over from an earlier pass.
        accountId = 0;
        targetAccountId = 0;
        targetAccountName = "";
        sourceAccountId = 0;

        month = 0;
        year = 0;
        dayOfMonth = 0;
        hour = 0;
        minute = 0;
        reserved = 0;

        // Captures the current moment once; showAddForm takes the default date and time for the
        // pickers from it.
        calendar = Calendar.getInstance();
        twoDigitFormat = new DecimalFormat("00");

        sourceAccounts = new ArrayList<>();
        targetAccounts = new ArrayList<>();

        try {
            String islem = arguments.get("islem");
            accountId = Integer.parseInt(arguments.get("crid"));

            if(accountId <= 0){
                SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi)+ "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                alertDialog.show();
                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        navigateTo(AccountTransferFragment.this, "kapat", null);
                    }
                });
                return;
            }

            // A null or empty result counts as missing data, just like a non-positive crid.
            sourceAccounts = transferRepository.getSummaries(accountId);

            if(sourceAccounts == null || sourceAccounts.size() <= 0){
                SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi)+ "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                alertDialog.show();
                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        navigateTo(AccountTransferFragment.this, "kapat", null);
                    }
                });
                return;
            }

            sourceAccountId = sourceAccounts.get(0).currencyId;
            String sourceDescription = sourceAccounts.get(0).currencyName;

            if(sourceAccountId <= 0){
                SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi)+ "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                alertDialog.show();
                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        navigateTo(AccountTransferFragment.this, "kapat", null);
                    }
                });
                return;
            }

            // The candidate targets share the source's currency; the lookup uses the repository's
            // context rather than this fragment's.
            targetAccounts = new AccountDao(transferRepository.context).getAccountsByCurrency(sourceAccountId);

            if(targetAccounts == null || targetAccounts.size() <= 0){
                SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi)+ "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                alertDialog.show();
                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        navigateTo(AccountTransferFragment.this, "kapat", null);
                    }
                });
                return;
            }

            // An 'islem' value other than these three leaves every panel hidden. A null value
            // throws here, and the exception is only logged.
            if(islem.equals("bilgi")){
                showInfoPanel();
            }else if(islem.equals("ekle")){
                showAddForm(contentView);
            }else if(islem.equals("duzenle")){
                showEditPanel();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These two panel methods only switch visibility; neither gives its panel data or listeners.
     */
    public final void showInfoPanel() {
        infoLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    public final void showEditPanel() {
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the add form. Field values are read only when save is pressed, so the picker and
     * autocomplete choices matter only through the text they leave in the fields.
     */
    public final void showAddForm(final View contentView) {
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        final LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.lytFrgHspIslemVirmanEkleDetaylar);
        final LinearLayout showLayout = (LinearLayout) contentView.findViewById(R.id.lytFrgHspIslemVirmanEkleDetayGG);
        final ImageView showIcon = (ImageView) contentView.findViewById(R.id.ivFrgHspIslemVirmanEkleDetayGoster);
        final ImageView hideIcon = (ImageView) contentView.findViewById(R.id.ivFrgHspIslemVirmanEkleDetayGizle);

        final EditText amountEditText = (EditText) contentView.findViewById(R.id.etFrgHspIslemVirmanEkleTutar);
        final EditText decimalEditText = (EditText) contentView.findViewById(R.id.etFrgHspIslemVirmanEkleTutarHane);
        final EditText dateEditText = (EditText) contentView.findViewById(R.id.etFrgHspIslemVirmanEkleBaslaTarih);
        final EditText timeEditText = (EditText) contentView.findViewById(R.id.etFrgHspIslemVirmanEkleBaslaSaat);
        final TextInputEditText descriptionEditText = (TextInputEditText) contentView.findViewById(R.id.etFrgHspIslemVirmanEkleAciklama);
        final AutoCompleteTextView targetNameAutoCompleteTextView = (AutoCompleteTextView) contentView.findViewById(R.id.actFrgHspIslemVirmanEkleHspAdi);

        TextView decimalPoint = (TextView) contentView.findViewById(R.id.tvFrgHspIslemVirmanEkleHaneAyrac);
        final TextView showDetailsText = (TextView) contentView.findViewById(R.id.tvFrgHspIslemVirmanEkleDetayGG);

        final Button closeButton = (Button)contentView.findViewById(R.id.btnFrgHspIslemVirmanEkleKapat);
        final Button saveButton = (Button)contentView.findViewById(R.id.btnFrgHspIslemVirmanEkleKaydet);

        // The pickers open on these values, which give today's date and the current time.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        decimalPoint.setText(AppConstants.decimalSeparator);

        ArrayList<String> targetNames = new ArrayList<>();

        for(int i = 0; i < targetAccounts.size(); i++){
            targetNames.add(targetAccounts.get(i).shortName);
        }

        // The adapter only suggests names; the user can still type anything, so the save handler
        // checks the text against targetAccounts.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, targetNames);
        targetNameAutoCompleteTextView.setAdapter(adapter);

        UiHelper.setEditTextFocusable(helper, 0, AppConstants.dateFormat, dateEditText, false);
        dateEditText.setCursorVisible(false);
        // A null key listener blocks typing, so the picker opened on click is the only way to
        // change the date.
        dateEditText.setKeyListener(null);
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(AccountTransferFragment.this, dateEditText);
            }
        });

        // Prefilled by getTimeOffset(0) and locked the same way as the date field.
        timeEditText.setText(helper.getTimeOffset(0));
        timeEditText.setFocusable(false);
        timeEditText.setCursorVisible(false);
        timeEditText.setKeyListener(null);
        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(AccountTransferFragment.this, timeEditText);
            }
        });

        // Toggles the details block, swaps the show and hide icons, and switches the label between
        // its two strings.
        showLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(layout.getVisibility() == View.VISIBLE) {
                    layout.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.GONE);
                    showIcon.setVisibility(View.VISIBLE);
                    showDetailsText.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                }else {
                    layout.setVisibility(View.VISIBLE);
                    hideIcon.setVisibility(View.VISIBLE);
                    showIcon.setVisibility(View.GONE);
                    showDetailsText.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button for 300 ms limits repeated taps.
                helper.disableViewTemporarily(closeButton, 300);

                HashMap<String, String> args = new HashMap<>();
                // Returns to the detail menu, passing accountId under the 'crid' key.
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), accountId, args, "crid");

                navigateTo(AccountTransferFragment.this, "gitSayfaHspDtyMenu", args);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                helper.disableViewTemporarily(saveButton, 300);

                long timestamp = 0;

                final String strAmount = amountEditText.getText().toString();
                final String strDecimal = decimalEditText.getText().toString();
                final String strDescription = descriptionEditText.getText().toString();
                final String strDate = dateEditText.getText().toString();
                final String strTime = timeEditText.getText().toString();
                final String strTargetAccountName = targetNameAutoCompleteTextView.getText().toString();

                // Checks run in order: amount present, amount positive, name present, name
                // resolved, target not equal to the source. Each failure shows the same
                // empty-or-invalid message naming the field, focuses that field and writes
                // nothing.
                if (TextUtils.isEmpty(strAmount)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtTutar)), "uyari");
                    amountEditText.requestFocus();
                    return;
                }

                double amount = helper.parseDecimal(strAmount, strDecimal);

                // Written as !(amount > 0) so that NaN fails along with zero and negative values.
                if (!(amount > 0)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtTutar)), "uyari");
                    amountEditText.requestFocus();
                    return;
                }

                if(TextUtils.isEmpty(strTargetAccountName)){
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtHesapAdi)), "uyari");
                    targetNameAutoCompleteTextView.requestFocus();
                    return;
                }

                // Reset first, so an id resolved on an earlier press cannot pass the next check.
                targetAccountId = 0;
                targetAccountName = "";
                // There is no break, so if two accounts share a shortName, the last one in the
                // list wins.
                for(int i = 0; i < targetAccounts.size(); i++){
                    if(targetAccounts.get(i).shortName.equals(strTargetAccountName)){
                        targetAccountId = targetAccounts.get(i).id;
                        targetAccountName = targetAccounts.get(i).shortName;
                    }
                }

                if (!(targetAccountId > 0) || TextUtils.isEmpty(targetAccountName)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtHesapAdi)), "uyari");
                    targetNameAutoCompleteTextView.requestFocus();
                    return;
                }

                if(targetAccountId == accountId){
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtHesapAdi)), "uyari");
                    targetNameAutoCompleteTextView.requestFocus();
                    return;
                }

                String date = UiHelper.concatThreeStrings(strDate, " ", strTime);
                // Joins the picked date and time as "date time", then converts the result from
                // AppConstants.dateFormat using locale "en".
                date = helper.convertDateTimeFormatFull(date, AppConstants.dateFormat, "en");
                String earsivDate = helper.getDateByOffset(0, "en");
                // Each save takes the next receipt number in the "KSM" series; both rows share it
                // and the timestamp.
                String receiptNo = new LicenseQuotaDao(transferRepository.context).getNextReceiptNo("KSM");
                timestamp = helper.getTimestamp();

                // Builds "[ source  -->  target ]", for example "[ Cash  -->  Bank ]" when
                // sourceAccounts' first shortName is Cash and the target is Bank.
                String movementDescription = UiHelper.appendTwoAndToString(UiHelper.newBuilderWith("[ ").append(sourceAccounts.get(0).shortName).append("  -->  "), targetAccountName, " ]");

                final SweetAlertDialog progress = dialogHelper.showLoading("");
                progress.show();

                // With no records left, the loading dialog is cancelled and the quota alert shown
                // before anything is written.
                if(tokenStore.getRemainingRecords() <= 0){
                    progress.cancel();
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                String strTimestamp = "" + timestamp;
                String transactionDescription = UiHelper.concatThreeStrings(movementDescription, " ", strDescription);
                Context repositoryContext = transferRepository.context;
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(repositoryContext);
                int sourceTransferResult;
                // If any id or the amount is not positive, or any derived string is empty, the
                // result is 0 and the database is never opened.
                if (sourceAccountId > 0 && accountId > 0 && targetAccountId > 0 && amount > 0
                        && !TextUtils.isEmpty(strTimestamp) && !TextUtils.isEmpty(receiptNo)
                        && !TextUtils.isEmpty(earsivDate) && !TextUtils.isEmpty(date)) {
                    TransactionDao transactionDao = new TransactionDao(repositoryContext);
                    AccountDao accountDao = new AccountDao(repositoryContext);
                    SQLiteDatabase database = null;
                    // Both sides of the transfer and both balance updates are committed together
                    try {
                        database = dbHelper.getWritableDatabase();
                        database.beginTransaction();
                        // The first row pairs sourceAccountId with accountId using codes 200 and
                        // 205. Its return value stands for the whole transfer.
                        sourceTransferResult = transactionDao.insertTransaction(database, sourceAccountId, accountId,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                strTimestamp, receiptNo, 200, 205, amount, 0, transactionDescription, earsivDate, date);
                        // Short-circuit order: the source balance with "ver", the second row for
                        // targetAccountId with code 204, then the target balance with "al". The
                        // first result of 0 or less stops the chain and zeroes the result, and
                        // setTransactionSuccessful is then never called.
                        if (sourceTransferResult <= 0
                                || accountDao.updateBalance(database, accountId, amount, "ver") <= 0
                                || transactionDao.insertTransaction(database, sourceAccountId, targetAccountId,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                strTimestamp, receiptNo, 200, 204, amount, 0, transactionDescription, earsivDate, date) <= 0
                                || accountDao.updateBalance(database, targetAccountId, amount, "al") <= 0) {
                            sourceTransferResult = 0;
                        } else {
                            try {
                                // Only reached when all four writes returned positive values.
                                database.setTransactionSuccessful();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception from opening the database or a write also counts as
                        // failure.
                        sourceTransferResult = 0;
                        ex.printStackTrace();
                    } finally {
                        // Runs on every path. database is still null here if getWritableDatabase
                        // threw.
                        UiHelper.endTransactionAndClose(database, dbHelper);
                    }
                } else {
                    sourceTransferResult = 0;
                }

                dialogHelper.dismiss();

                if (sourceTransferResult > 0) {
                    // A record is used up only after a successful transfer, so failed or rejected
                    // saves cost nothing.
                    tokenStore.useRecord();

                    SweetAlertDialog alertDialog = dialogHelper.createAlert(getString(R.string.uyrTebrikler),
                            getString(R.string.uyrKayitBasarili), "onay");

                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();

                            HashMap<String, String> crSendData = new HashMap<>();
                            crSendData.put("islem", "ekle");
                            crSendData.put("tur", "");

                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), accountId, crSendData, "crid");
                            // Reopens this same screen with 'islem' set to "ekle" and the same
                            // crid, which gives an empty form for the next transfer.
                            navigateTo(AccountTransferFragment.this, "gitSayfaHspIslemVirman", crSendData);
                        }
                    });
                    alertDialog.show();
                }else{
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });
    }

    /**
     * Opens on the fragment's year, month and dayOfMonth. The negative button is labelled btnKapat
     * and the positive one txtEkle. The chosen date goes only into editText.
     */
    public static void showDatePicker(AccountTransferFragment fragment, EditText editText) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.context,
                new TransferDateSetListener(fragment, editText), fragment.year, fragment.month,
                fragment.dayOfMonth);
        UiHelper.setDatePickerButton(fragment.context, R.string.btnKapat, datePickerDialog, DialogInterface.BUTTON_NEGATIVE, datePickerDialog);
        UiHelper.setDatePickerButtonAndShow(fragment.context, R.string.txtEkle, datePickerDialog, DialogInterface.BUTTON_POSITIVE, datePickerDialog);
    }

    public static void showTimePicker(AccountTransferFragment fragment, EditText editText) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(fragment.context,
                new TransferTimeSetListener(fragment, editText), fragment.hour, fragment.minute, true);
        UiHelper.setTimePickerButton(fragment.context, R.string.btnKapat, timePickerDialog, DialogInterface.BUTTON_NEGATIVE, timePickerDialog);
        UiHelper.setTimePickerButtonAndShow(fragment.context, R.string.txtEkle, timePickerDialog, DialogInterface.BUTTON_POSITIVE, timePickerDialog);
    }

    /**
     * Hands the target key and arguments to the host. A failure, including a null navigator, is
     * printed and the screen stays as it is.
     */
    public static void navigateTo(AccountTransferFragment fragment, String target, HashMap<String, String> args) {
        try {
            fragment.navigator.onResult(target, args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static trampoline that the delayed runnable in loadData uses to re-enter loadData.
     */
    public static void retryLoadData(AccountTransferFragment fragment, View view) {
        fragment.loadData(view);
    }

}
