/*
 * Records a transfer of an amount out of one bank account into another as two linked transaction
 * rows. onCreateView hides the three panels and calls loadData, which polls every 200 ms until
 * ready is true. It then reads the islem, banid, bahid and tur arguments, loads the first account
 * for the two ids and a list of candidate accounts, and opens the info, add or edit panel. In the
 * add panel, save validates input, checks balance and record quota, and writes both rows plus a
 * balance recalculation in one database transaction. Results go back to the host through
 * sendResult.
 */
package app.bank.account;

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

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.balance.TransactionProcessor;
import app.bank.query.BankAccountDao;
import app.currency.CommonUtils;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.data.note.BankAccount;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Shared state lives in public fields: loadData fills them, and the add form's listeners read and
 * update them when clicked instead of copying them at setup.
 */
public class BankTransferFragment extends Fragment
{
    /**
     * Used for every repository, dialog and resource lookup; this code only reads it, so it must
     * be set before ready becomes true.
     */
    public Context context;
    public AlertHelper dialogHelper;
    public CommonUtils helper = new CommonUtils();

    /**
     * Created in loadData. The save handler checks getRemainingRecords before writing and calls
     * useRecord only after a successful save; its context also feeds the first receipt number
     * lookup.
     */
    public TokenManager tokenManager;
    /**
     * Source of both account lists; its context is reused for the database helper and
     * TransactionDao in the save handler.
     */
    public BankAccountDao accountRepository;

    /**
     * The host activity, cast in onCreateView; every navigation and close request reaches it
     * through sendResult.
     */
    public ResultListener callback;
    /**
     * Keys read by loadData: islem picks the panel, banid and bahid must parse to positive ids,
     * and tur must be al or ver for the add panel. Only read here, so it must be filled before
     * ready is set.
     */
    public HashMap<String, String> arguments;

    public LinearLayout infoLayout, addLayout, editLayout;
    /**
     * sourceId holds the first account's currencyId, not an account id. transactionType is 300
     * once loaded; transactionSubType is 313 for al and 314 for ver. selectedIndex and
     * selectedAccountId track the spinner, where index 0 maps to id 0. year to minute seed the
     * pickers; second is only reset to 0.
     */
    public int sourceId, fromAccountId, toAccountId, selectedAccountId, selectedIndex, transactionType, transactionSubType, year, month, day, hour, minute, second;
    /**
     * Taken once in loadData, so the add form's pickers start at the moment loadData ran, not when
     * they are opened.
     */
    public Calendar calendar;
    /**
     * Raw tur argument; it sets the first row's subtype and, in save, the counter row's subtype.
     */
    public String transactionKind;

    /**
     * Only the first element of accounts is used, for currency, name and balance. transactions
     * holds the candidate BankAccount rows from queryAccounts that feed the spinner.
     */
    public ArrayList<BankAccount> transactions, accounts;
    /**
     * Parallel lists behind the spinner: position n of accountNames shows the account whose id
     * sits at position n of accountIds, and position 0 is a placeholder mapped to id 0.
     */
    public List<Integer> accountIds;
    public List<String> accountNames;

    public DecimalFormat decimalFormat;
    /**
     * Gate for loadData, which keeps rescheduling itself while this is false.
     */
    public boolean ready = false;

    /**
     * Every exception from the host callback is caught and logged. If the host does not implement
     * ResultListener, getActivity() fails to cast in onCreateView before this is ever reached.
     */
    public static void sendResult(BankTransferFragment fragment, String target, HashMap params) {
        try {
            fragment.callback.onResult(target, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens a date picker seeded from the year, month and day fields that showAddForm fills from
     * calendar; month follows Calendar and is zero-based, so March is 2. The listener gets both
     * the fragment and the target field.
     */
    public static void showDatePicker(BankTransferFragment fragment, EditText editText) {
        DatePickerDialog dp;
        dp = new DatePickerDialog(fragment.context,new DateSetListener(fragment, editText),fragment.year,fragment.month,fragment.day);
        UiHelper.setDatePickerButton(fragment.context, R.string.btnKapat,dp, DialogInterface.BUTTON_NEGATIVE,dp);
        UiHelper.setDatePickerButtonAndShow(fragment.context, R.string.txtEkle,dp, DialogInterface.BUTTON_POSITIVE,dp);
    }
    public static void showTimePicker(BankTransferFragment fragment, EditText editText) {
        // The final true selects 24-hour mode; hour and minute come from showAddForm.
        TimePickerDialog tp = new TimePickerDialog(fragment.context,new TimeSetListener(fragment, editText),fragment.hour,fragment.minute,true);
        UiHelper.setTimePickerButton(fragment.context, R.string.btnKapat,tp, DialogInterface.BUTTON_NEGATIVE,tp);
        UiHelper.setTimePickerButtonAndShow(fragment.context, R.string.txtEkle,tp, DialogInterface.BUTTON_POSITIVE,tp);
    }

    // --- Create View ---
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_banka_hesap_detay_islem_virman,container,false);

        // --- Assign Callback ---
        callback = (ResultListener) getActivity();

        // --- Assign Views ---
        infoLayout = root.findViewById(R.id.lytFrgBnkHspDtyIslemVirmanBilgi);
        addLayout = root.findViewById(R.id.lytFrgBnkHspDtyIslemVirmanEkle);
        editLayout = root.findViewById(R.id.lytFrgBnkHspDtyIslemVirmanDuzenle);
        // All three panels start hidden; loadData later shows at most one, and none if it fails or
        // islem matches no case.
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        // --- Execute Other Operations ---
        loadData(root);

        return root;
    }
    /**
     * Runs setup once ready is true: creates helpers, resets state, validates arguments, loads
     * both lists and builds the spinner lists, then dispatches on islem. Each failure before the
     * dispatch shows the same warning, whose confirm sends an empty target with null params,
     * except a non-positive currency id, which sends kapat. A missing or non-numeric banid or
     * bahid throws inside the try and is only printed, leaving every panel hidden.
     */
    public final void loadData(final View root)
    {
        // --- Check Readyness: retry until the fragment is marked ready ---
        if(!ready)
        {
            // Re-checks after 200 ms. Comparing getView with root ends the retry chain once this
            // fragment's view is gone or replaced, so a stale root stops polling instead of
            // loading into dead views.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run()
                {
                    if (getView() != root) return;
                    loadData(root);
                }
            },200);
            return;
        }

        // --- Assign Token Manager ---
        tokenManager = new TokenManager(context);

        // --- Assign Repositories ---
        accountRepository = new BankAccountDao(context);

        // --- Assign Dialog Helper ---
        dialogHelper = new AlertHelper(context);

        // --- Assign Default Values ---
        fromAccountId = 0; toAccountId = 0; selectedAccountId = 0; selectedIndex = 0; transactionType = 0; transactionSubType = 0; sourceId = 0;
        // Resetting on every run keeps a later loadData from inheriting spinner choices or picker
        // values from an earlier form.
        month = 0; year = 0; day = 0; hour = 0; minute = 0; second = 0;

        // --- Assign Instances ---
        calendar = Calendar.getInstance();
        decimalFormat = new DecimalFormat("00");
        // New lists on each run keep the spinner entries from being appended twice if loadData
        // runs again.
        accounts = new ArrayList<>();
        transactions = new ArrayList<>();
        accountIds = new ArrayList<>();
        accountNames = new ArrayList<>();

        // --- Execute Other Operations ---
        try {
            // An absent islem becomes null and is rejected by the isEmpty check below.
            String process = arguments.get("islem");
            // requireNonNull turns a missing id into an exception caught at the end; a zero or
            // negative id parses fine and is stopped by the check that follows.
            fromAccountId = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
            toAccountId = Integer.parseInt(Objects.requireNonNull(arguments.get("bahid")));
            transactionKind = arguments.get("tur");
            // Example: islem=ekle, banid=4, bahid=9, tur=al passes; banid=0 or an empty tur shows
            // the warning and stops.
            if(TextUtils.isEmpty(process) || TextUtils.isEmpty(transactionKind) || fromAccountId <= 0 || toAccountId <= 0)
            {
                SweetAlertDialog dialog = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                context.getResources().getString(R.string.uyrTekrarDeneyin),"uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        sendResult(BankTransferFragment.this,"",null);
                    }
                });
                return;
            }
            // An empty result ends setup with the warning; otherwise only its first element is
            // used from here on.
            accounts = accountRepository.listAccountsFiltered(fromAccountId,toAccountId);
            if(accounts.size() <= 0)
            {
                SweetAlertDialog dialog = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                context.getResources().getString(R.string.uyrTekrarDeneyin),"uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        sendResult(BankTransferFragment.this,"",null);
                    }
                });
                return;
            }
            // The first account's currency id is passed as the third argument to queryAccounts and
            // stored with both inserted rows.
            sourceId = accounts.get(0).currencyId;
            String name = accounts.get(0).name;
            String currency = accounts.get(0).currencySymbol;
            if(sourceId <= 0)
            {
                SweetAlertDialog dialog = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                context.getResources().getString(R.string.uyrTekrarDeneyin),"uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Unlike the other failures, this one asks the host to close with kapat.
                        sendResult(BankTransferFragment.this,"kapat",null);
                    }
                });
                return;
            }
            // An empty candidate list also ends setup; a non-empty list can still leave only the
            // placeholder if every candidate equals toAccountId.
            transactions = accountRepository.queryAccounts(fromAccountId,0,sourceId);
            if(transactions.size() <= 0)
            {
                SweetAlertDialog dialog = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                context.getResources().getString(R.string.uyrTekrarDeneyin),"uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        sendResult(BankTransferFragment.this,"",null);
                    }
                });
                return;
            }
            // The placeholder at index 0 has id 0, so an untouched spinner leaves
            // selectedAccountId at 0 and save rejects it.
            accountIds.add(0);
            accountNames.add(getString(R.string.txtSeciniz));
            for(int i = 0; i < transactions.size(); i++)
            {
                BankAccount account = transactions.get(i);
                // toAccountId is left out of the choices. Example: candidates 5, 7 and 9 with
                // toAccountId 7 give accountIds [0, 5, 9]; picking position 2 sets
                // selectedAccountId to 9.
                if(account.id == toAccountId)
                    continue;
                accountIds.add(account.id);
                accountNames.add(account.name);
            }
            // Set before the switch so every panel sees type 300; the subtype is only set on the
            // ekle path.
            transactionType = 300;
            // An islem other than bilgi, ekle or duzenle matches no case and leaves every panel
            // hidden.
            switch(process)
            {
                case "bilgi": showInfo(); break;
                case "ekle":
                    // al gives the first row subtype 313 and ver gives 314; save later gives the
                    // counter row the other code. Any other tur stops before the add form is
                    // built.
                    if(transactionKind.equals("al"))
                        transactionSubType = 313;
                    else if(transactionKind.equals("ver"))
                        transactionSubType = 314;
                    else
                    {
                        SweetAlertDialog dialog = dialogHelper.createAlert(
                                context.getResources().getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                        context.getResources().getString(R.string.uyrTekrarDeneyin),"uyari");
                        dialog.show();
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                sendResult(BankTransferFragment.this,"",null);
                            }
                        });
                        return;
                    }
                    showAddForm(root); break;
                case "duzenle": showEdit(); break;
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    // --- Forms ---
    public final void showInfo()
    {
        // --- Manage View Visibilities ---
        infoLayout.setVisibility(View.VISIBLE);
        // Changes visibility only; no info panel fields are filled here.
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }
    /**
     * Builds the add panel from root: seeds picker values from calendar, binds the spinner to the
     * lists from loadData, and wires the date, time, details, close and save listeners. Validation
     * and the database write both run inside the save click handler.
     */
    public final void showAddForm(View root)
    {
        // --- Manage View Visibilities ---
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        // --- Assign Views ---
        final LinearLayout addDetails, addDetailsRow;
        final ImageView showDetails, hideDetails;
        addDetails = root.findViewById(R.id.lytFrgBnkHspDtyIslemVirmanEkleDetaylar);
        addDetailsRow = root.findViewById(R.id.lytFrgBnkHspDtyIslemVirmanEkleDetayGG);
        showDetails = root.findViewById(R.id.ivFrgBnkHspDtyIslemVirmanEkleDetayGoster);
        hideDetails = root.findViewById(R.id.ivFrgBnkHspDtyIslemVirmanEkleDetayGizle);
        final EditText amount, decimal, date, time;
        final TextInputEditText description;
        amount = root.findViewById(R.id.etFrgBnkHspDtyIslemVirmanEkleTutar);
        decimal = root.findViewById(R.id.etFrgBnkHspDtyIslemVirmanEkleTutarHane);
        date = root.findViewById(R.id.etFrgBnkHspDtyIslemVirmanEkleBaslaTarih);
        time = root.findViewById(R.id.etFrgBnkHspDtyIslemVirmanEkleBaslaSaat);
        description = root.findViewById(R.id.etFrgBnkHspDtyIslemVirmanEkleAciklama);
        final Spinner name;
        name = root.findViewById(R.id.spnFrgBnkHspDtyIslemVirmanEkleHspAdi);
        final TextView decimalSeparator, detailsRowLabel;
        decimalSeparator = root.findViewById(R.id.tvFrgBnkHspDtyIslemVirmanEkleHaneAyrac);
        detailsRowLabel = root.findViewById(R.id.tvFrgBnkHspDtyIslemVirmanEkleDetayGG);
        final Button close, save;
        close = root.findViewById(R.id.btnFrgBnkHspDtyIslemVirmanEkleKapat);
        save = root.findViewById(R.id.btnFrgBnkHspDtyIslemVirmanEkleKaydet);

        // --- Holder Operations ---
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        decimalSeparator.setText(AppConstants.decimalSeparator);
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, accountNames);
        name.setAdapter(nameAdapter);
        // selectedIndex is 0 after loadData, so the spinner opens on the placeholder.
        name.setSelection(selectedIndex);
        name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Both values come from one position, so accountNames.get(selectedIndex), used in
                // the description, and selectedAccountId stay in step.
                selectedIndex = position;
                selectedAccountId = accountIds.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // Falling back to the placeholder makes save reject the form until a real account
                // is chosen.
                selectedIndex = 0;
                selectedAccountId = 0;
            }
        });
        UiHelper.setEditTextFocusable(helper,0,AppConstants.dateFormat,date,false);
        date.setCursorVisible(false);
        // With no key listener the field cannot be typed into, so its text changes only through
        // the picker wired below.
        date.setKeyListener(null);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDatePicker(BankTransferFragment.this,date);
            }
        });
        // The time field starts from getTimeOffset(0) and, like the date, is changed only through
        // its picker.
        time.setText(helper.getTimeOffset(0));
        time.setFocusable(false);
        time.setCursorVisible(false);
        time.setKeyListener(null);
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showTimePicker(BankTransferFragment.this,time);
            }
        });
        addDetailsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The panel, both icons and the label switch together, so the visible icon and
                // label always match the panel's current state.
                if(addDetails.getVisibility() == View.VISIBLE)
                {
                    addDetails.setVisibility(View.GONE);
                    hideDetails.setVisibility(View.GONE);
                    showDetails.setVisibility(View.VISIBLE);
                    detailsRowLabel.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                }
                else
                {
                    addDetails.setVisibility(View.VISIBLE);
                    hideDetails.setVisibility(View.VISIBLE);
                    showDetails.setVisibility(View.GONE);
                    detailsRowLabel.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.disableButtonTemporarily(close, 300);
                HashMap<String, String> m = new HashMap<>();
                // Sends the host to the account detail target with both ids under the same banid
                // and bahid keys that loadData reads; nothing is written.
                UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""),fromAccountId,m,"banid",""),toAccountId,m,"bahid");
                sendResult(BankTransferFragment.this,"gitBankaHesapDetay",m);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, in this order: empty amount, non-positive
                // amount, no account chosen, short balance, no remaining records, then the full
                // field check before writing.
                helper.disableButtonTemporarily(save,300);
                String t = amount.getText().toString();
                String d = decimal.getText().toString();
                String m = description.getText().toString();
                String dt = date.getText().toString();
                String tm = time.getText().toString();
                if(TextUtils.isEmpty(t))
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,getString(R.string.txtTutar)),
                            "uyari");
                    amount.requestFocus();
                    return;
                }
                // The whole and decimal fields are combined by parseDecimal; zero or less gets the
                // same alert as an empty amount.
                double ta = helper.parseDecimal(t,d);
                if(ta > 0)
                {
                    if(selectedAccountId <= 0)
                    {
                        dialogHelper.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali,getString(R.string.txtHesapAdi)),
                                "uyari");
                        name.requestFocus();
                        name.performClick();
                        return;
                    }
                    // The limit is the first account's balance as loaded in loadData, not re-read
                    // at save time. Example: balance 100 accepts 100 and rejects 100.01.
                    if(accounts.get(0).balance < ta)
                    {
                        dialogHelper.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrHesapBakiyesiYetersiz),
                                "uyari");
                        amount.requestFocus();
                        return;
                    }
                    // The picked date and time, joined by a space, are converted with
                    // AppConstants.dateFormat and the en tag into the stored transaction date;
                    // createdDate uses offset 0.
                    final String transactionDate = helper.convertDateTimeFormatFull(UiHelper.concatThreeStrings(dt," ",tm),AppConstants.dateFormat,"en");
                    final String createdDate = helper.getDateByOffset(0,"en");
                    // This receipt number goes on the first row; the counter row gets its own
                    // number from a second getNextReceiptNo call inside the database block.
                    final String code = new LicenseQuotaDao(tokenManager.context).getNextReceiptNo("BNK");
                    // For a source named Cash the builder holds "[ Cash  -->  ", and it is passed
                    // to UiHelper with the chosen spinner name and " ]" to form the title that
                    // prefixes the description.
                    StringBuilder builder = UiHelper.newBuilderWith("[ ").append(accounts.get(0).name).append("  -->  ");
                    String title = UiHelper.appendTwoAndToString(builder,accountNames.get(selectedIndex)," ]");
                    SweetAlertDialog progress = dialogHelper.showLoading("");
                    progress.show();
                    // The quota is checked after the loading dialog appears, so this path cancels
                    // it before warning; nothing is written and no record is used.
                    if(tokenManager.getRemainingRecords() <= 0)
                    {
                        progress.cancel();
                        dialogHelper.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.msjJetonKalmadi),
                                "jeton");
                        return;
                    }

                    // --- Assign Values ---
                    String fullDescription = UiHelper.concatThreeStrings(title," --- ",m);
                    // The database helper and transaction repository are built from the
                    // repository's context, not the fragment's.
                    Context dbContext = accountRepository.context;

                    // --- Execute Other Operations ---
                    int result;
                    EvvanorDbHelper dbHelper = new EvvanorDbHelper(dbContext);
                    // Every id, type, amount, receipt code, date and kind must be present and
                    // positive; otherwise result is 0 and the generic failure alert follows.
                    if(sourceId > 0 && fromAccountId > 0 && toAccountId > 0 && selectedAccountId > 0 && transactionType > 0 && transactionSubType > 0 &&
                            ta > 0 && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(createdDate) &&
                            !TextUtils.isEmpty(transactionDate) && !TextUtils.isEmpty(transactionKind))
                    {
                        // --- Match Counter Transaction Type ---
                        int matchingId = 0;
                        // The counter row gets the opposite subtype: al writes 313 then 314, ver
                        // writes 314 then 313. Any other kind leaves matchingId at 0 and nothing
                        // is written.
                        switch(transactionKind)
                        {
                            case "al": matchingId = 314; break;
                            case "ver": matchingId = 313; break;
                        }
                        if(matchingId == 0)
                            result = 0;
                        else
                        {
                            SQLiteDatabase db = null;
                            try
                            {
                                // --- Open Connection ---
                                TransactionDao transactionRepository = new TransactionDao(dbContext);
                                String key = new LicenseQuotaDao(dbContext).getNextReceiptNo("BNK");
                                Random random = new Random();
                                // The key shared by both rows is the current time in milliseconds
                                // as text, a random value from 0 to 10000 if the clock reads zero
                                // or less, and 0 if reading it throws.
                                long timeInMillis;
                                try {
                                    timeInMillis = Calendar.getInstance().getTimeInMillis();
                                    if (timeInMillis <= 0)
                                        timeInMillis = random.nextInt(10000 + 1);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    timeInMillis = 0;
                                }
                                String matchingKey = "" + timeInMillis;
                                db = dbHelper.getWritableDatabase();
                                if (TextUtils.isEmpty(matchingKey))
                                    result = 0;
                                else
                                {
                                    // --- Start Transaction ---
                                    db.beginTransaction();

                                    // --- Insert Both Sides Of The Transfer ---
                                    result = transactionRepository.insertTransaction(db,sourceId,0,fromAccountId,toAccountId,0,0,0,0,0,0,0,0,0,0,0,0,0,0,matchingKey,code,transactionType,transactionSubType,ta,0,fullDescription,createdDate,transactionDate);
                                    // The short-circuit or runs the second insert only after the
                                    // first returns a positive result. The first row pairs
                                    // fromAccountId with toAccountId and code; the second pairs
                                    // fromAccountId with selectedAccountId and key. Both share
                                    // matchingKey, which recalculateByConnectionCode uses next.
                                    // setTransactionSuccessful is reached only when all three
                                    // steps succeed, and the finally block passes db and dbHelper
                                    // to endTransactionAndClose on every path, including
                                    // exceptions.
                                    if(result <= 0 || transactionRepository.insertTransaction(db,sourceId,0,fromAccountId,selectedAccountId,0,0,0,0,0,0,0,0,0,0,0,0,0,0,matchingKey,key,transactionType,matchingId,ta,0,fullDescription,createdDate,transactionDate) <= 0)
                                        result = 0;
                                    // --- Process Account Balances ---
                                    else if (!new TransactionProcessor(db).recalculateByConnectionCode(matchingKey))
                                        result = 0;
                                    else
                                    {
                                        // --- Commit Transaction ---
                                        try { db.setTransactionSuccessful(); } catch (Exception e) { e.printStackTrace(); }
                                    }
                                }
                            }
                            catch (Exception e) { result = 0; e.printStackTrace(); }
                            finally {
                                // --- Close Connection ---
                                UiHelper.endTransactionAndClose(db,dbHelper);
                            }
                        }
                    }
                    else
                        result = 0;
                    // The loading dialog is dismissed through the helper before the success or
                    // failure alert appears.
                    dialogHelper.dismiss();
                    if(result > 0)
                    {
                        // A record is charged only once result is positive, pairing with the quota
                        // check made before writing.
                        tokenManager.useRecord();
                        dialogHelper.createAlert(getString(R.string.uyrTebrikler),
                                getString(R.string.uyrKayitBasarili),
                                "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                HashMap<String, String> m = new HashMap<>();
                                // After success the same transfer form is reopened through the
                                // callback with "ekle", the same kind and the same account ids,
                                // ready for a new entry.
                                m.put("islem","ekle");
                                m.put("tur",transactionKind);
                                UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""),fromAccountId,m,"banid",""),toAccountId,m,"bahid");
                                sendResult(BankTransferFragment.this,"gitBankaHesapDetayIslemVirman",m);
                            }
                        }).show();
                    }
                    else
                        dialogHelper.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrIslemBasarisizTekrar),
                                "uyari");
                }
                else
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,getString(R.string.txtTutar)),
                            "uyari");
                    amount.requestFocus();
                }
            }
        });

    }
    /**
     * Like showInfo, it only switches visibility; the edit panel gets no data or listeners here.
     */
    public final void showEdit()
    {
        // --- Manage View Visibilities ---
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }
}
