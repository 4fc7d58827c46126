/*
 * Shows one of three panels for an account's opening-balance transaction (info, add or edit),
 * picked by the "islem" argument, and saves a new opening entry from the add panel. onCreateView
 * inflates the layout, hides every panel and calls handleArguments, which re-posts itself every
 * 200 ms until initialized is true. It then resets the shared fields, checks "crid" and loads the
 * account summaries to find the source currency before showing a panel. The add panel's save
 * button checks the amount, builds the timestamp and receipt number, and checks the token quota.
 * It then inserts and recalculates the entry in one database transaction and uses up a token only
 * after a successful save. All navigation goes through the host activity as a ResultListener, so
 * context and arguments must already hold values once initialized is true.
 */
package app.account.phone;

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

import app.data.bill.Account;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.db.contact.RecordInserter;
import app.balance.TransactionProcessor;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;
import app.net.UiHelper;

/**
 * Keeps per-screen state in public fields that the static helpers and anonymous listeners below
 * read and write, so a value set in one step, such as selectedKind or year, is what a later step
 * sees.
 */
public class AccountOpeningFragment extends androidx.fragment.app.Fragment {
    /**
     * Used for resources, dialogs, database helpers and pickers; the initialized branch of
     * handleArguments reads it, so it must be set before that branch runs.
     */
    public Context context;
    public CommonUtils formUtils = new CommonUtils();
    public RecordInserter repository;
    public TokenManager tokenStore;

    public int placeholderCount = 0;

    /**
     * After handleArguments picks an operation, exactly one of these is visible; on any failure or
     * an unknown operation all three stay hidden.
     */
    public LinearLayout layBilgi, layEkle, layDuzenle;
    /**
     * Read for the keys "islem" (which panel to show) and "crid" (the account id as a decimal
     * string).
     */
    public HashMap<String, String> arguments;
    public ResultListener navigator;
    public AlertHelper dialogHelper;

    /**
     * Gate for handleArguments: while false, the method only schedules another attempt 200 ms
     * later.
     */
    public boolean initialized = false;

    /**
     * Parsed from "crid"; values of zero or below abort with a warning before anything is loaded.
     */
    public int accountId = 0;
    /**
     * Currency id taken from the first summary entry of the account; the save guard requires it to
     * be positive.
     */
    public int sourceId = 0;
    /**
     * Both are filled when saving: the transaction code is always 200, and the operation code is
     * 201 for spinner position 0 and 202 otherwise.
     */
    public int transactionCode = 0, operationCode = 0;
    /**
     * Seeds the date picker; month follows Calendar and starts at zero, so March is stored as 2.
     */
    public int day = 0, month = 0, year = 0;
    /**
     * Seeds the time picker with hour and minute.
     */
    public int hour = 0, minute = 0, second = 0;
    /**
     * Captured once per handleArguments run, so the form's default date and time are the moment
     * the panel was prepared.
     */
    public Calendar calendar;
    /**
     * Pads integers to at least two digits, e.g. 7 becomes "07" and 12 stays "12".
     */
    public DecimalFormat decimalFormat;
    public ArrayList<Account> entries;
    /**
     * Set to "ver" or "al" at save time and passed on to the re-opened page under "tur".
     */
    public String transactionKind = "";

    /**
     * Spinner position mirrored by the listener; 0 means "ver" with code 201, any other value
     * means "al" with code 202.
     */
    public int selectedKind = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_hesap_islem_acilis, container, false);

        // The cast throws ClassCastException if the host activity does not implement
        // ResultListener.
        navigator = (ResultListener) getActivity();

        layBilgi = (LinearLayout) view.findViewById(R.id.lytFrgHspIslemAcilisBilgi);
        layEkle = (LinearLayout) view.findViewById(R.id.lytFrgHspIslemAcilisEkle);
        layDuzenle = (LinearLayout) view.findViewById(R.id.lytFrgHspIslemAcilisDuzenle);

        // All panels start hidden so nothing shows before the arguments are checked.
        layBilgi.setVisibility(View.GONE);
        layEkle.setVisibility(View.GONE);
        layDuzenle.setVisibility(View.GONE);

        // Either finishes now or schedules itself again, so the view may be returned before any
        // panel is chosen.
        handleArguments(view);

        return view;
    }

    /**
     * Runs the setup only once initialized is true and otherwise polls. When it runs, it rebuilds
     * the helpers and resets the state, then checks the account id and summaries. Only then does
     * it dispatch on "islem" to the info, add or edit panel.
     */
    public final void handleArguments(View view) {
        // wait until the fragment has been initialized, then retry

        if (initialized) {
            // Helpers are rebuilt on every run so they use the current context.
            tokenStore = new TokenManager(context);
            repository = new RecordInserter(context);
            dialogHelper = new AlertHelper(context);

            // Resets the shared state so a repeated run starts clean; the values are refilled
            // later from the calendar and the form.
            accountId = 0;
            sourceId = 0;
            transactionCode = 0;
            operationCode = 0;
            transactionKind = "";
            month = 0;
            year = 0;
            day = 0;
            hour = 0;
            minute = 0;
            placeholderCount = 0;
            selectedKind = 0;

            // A fresh instance holds the current date and time, which becomes the form default.
            calendar = Calendar.getInstance();
            decimalFormat = new DecimalFormat("00");
            entries = new ArrayList<>();

            // Any exception here is only printed. For example, a missing "crid" makes parseInt
            // throw NumberFormatException, and a missing "islem" throws NullPointerException at
            // equals; in both cases every panel stays hidden.
            try {
                // get data values
                String operation = arguments.get("islem");
                // For example "12" gives 12 and goes on; "0" or "-3" fall into the warning below.
                accountId = Integer.parseInt(arguments.get("crid"));
                if (accountId <= 0) {
                    // warn about invalid values and return
                    SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(
                            context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                    sweetAlertDialog.show();
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // After the user confirms the warning, the host is asked to handle the
                            // "kapat" action with no arguments.
                            navigate(AccountOpeningFragment.this, "kapat", null);
                        }
                    });
                    return;
                }

                // A null result and an empty list both lead to the same warning and close path as
                // a bad id.
                entries = repository.getSummaries(accountId);
                if (entries != null) {
                    if (entries.size() > 0) {
                        // Only the first summary decides the source currency; later entries are
                        // not consulted here.
                        sourceId = entries.get(0).currencyId;
                        String strSource = entries.get(0).currencyName;
                        if (sourceId <= 0) {
                            // warn about invalid values and return
                            SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                                    "uyari");
                            sweetAlertDialog.show();
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    navigate(AccountOpeningFragment.this, "kapat", null);
                                }
                            });
                            return;
                        }
                    } else {
                        // warn about invalid values and return
                        SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                                "uyari");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                navigate(AccountOpeningFragment.this, "kapat", null);
                            }
                        });
                        return;
                    }
                } else {
                    // warn about invalid values and return
                    SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                    sweetAlertDialog.show();
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            navigate(AccountOpeningFragment.this, "kapat", null);
                        }
                    });
                    return;
                }

                // Any value other than these three leaves every panel hidden.
                if (operation.equals("bilgi")) {
                    showInfoView();
                } else if (operation.equals("ekle")) {
                    showAddView(view);
                } else if (operation.equals("duzenle")) {
                    showEditView();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // try again after the period specified
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the retry chain when the fragment's view was destroyed (null) or
                    // replaced, so a stale view is never set up.
                    if (getView() != view) return;
                    // Re-enters handleArguments, which either runs the setup or schedules another
                    // 200 ms retry.
                    retryHandleArguments(AccountOpeningFragment.this, view);
                }
            }, 200);
        }
    }

    /**
     * Only switches visibility; this panel gets no listeners or data here.
     */
    public final void showInfoView() {
        layBilgi.setVisibility(View.VISIBLE);
        layEkle.setVisibility(View.GONE);
        layDuzenle.setVisibility(View.GONE);
    }

    /**
     * Shows the add panel and wires its form: defaults from the calendar, the kind spinner, the
     * date and time pickers, the details toggle, and the close and save buttons.
     */
    public final void showAddView(View view) {
        layBilgi.setVisibility(View.GONE);
        layEkle.setVisibility(View.VISIBLE);
        layDuzenle.setVisibility(View.GONE);

        // get resource references
        final LinearLayout layFrgHspIslemAcilisEkleDetaylar = (LinearLayout) view.findViewById(R.id.lytFrgHspIslemAcilisEkleDetaylar);
        final LinearLayout layFrgHspIslemAcilisEkleDetayGG = (LinearLayout) view.findViewById(R.id.lytFrgHspIslemAcilisEkleDetayGG);
        final ImageView ivFrgHspIslemAcilisEkleDetayGoster = (ImageView) view.findViewById(R.id.ivFrgHspIslemAcilisEkleDetayGoster);
        final ImageView ivFrgHspIslemAcilisEkleDetayGizle = (ImageView) view.findViewById(R.id.ivFrgHspIslemAcilisEkleDetayGizle);
        final EditText etFrgHspIslemAcilisEkleTutar = (EditText) view.findViewById(R.id.etFrgHspIslemAcilisEkleTutar);
        final EditText etFrgHspIslemAcilisEkleTutarHane = (EditText) view.findViewById(R.id.etFrgHspIslemAcilisEkleTutarHane);
        final EditText etFrgHspIslemAcilisEkleBaslaTarih = (EditText) view.findViewById(R.id.etFrgHspIslemAcilisEkleBaslaTarih);
        final EditText etFrgHspIslemAcilisEkleBaslaSaat = (EditText) view.findViewById(R.id.etFrgHspIslemAcilisEkleBaslaSaat);
        final TextInputEditText etFrgHspIslemAcilisEkleAciklama = (TextInputEditText) view.findViewById(R.id.etFrgHspIslemAcilisEkleAciklama);
        final TextView tvFrgHspIslemAcilisEkleHaneAyrac = (TextView) view.findViewById(R.id.tvFrgHspIslemAcilisEkleHaneAyrac);
        final TextView tvFrgHspIslemAcilisEkleDetayGG = (TextView) view.findViewById(R.id.tvFrgHspIslemAcilisEkleDetayGG);
        final Spinner spnFrgHspIslemAcilisEkleBkyTuru = (Spinner) view.findViewById(R.id.spnFrgHspIslemAcilisEkleBkyTuru);
        final Button btnFrgHspIslemAcilisEkleKapat = (Button) view.findViewById(R.id.btnFrgHspIslemAcilisEkleKapat);
        final Button btnFrgHspIslemAcilisEkleKaydet = (Button) view.findViewById(R.id.btnFrgHspIslemAcilisEkleKaydet);

        // set default date and time from the calendar
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Shows the locale's decimal separator between the whole-number field and the fraction
        // field.
        tvFrgHspIslemAcilisEkleHaneAyrac.setText(AppConstants.decimalSeparator);

        // prepare kind list
        String[] kindList = context.getResources().getStringArray(R.array.array_bakiye_turleri_borc_alacak);
        ArrayAdapter<String> kindAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, kindList);
        spnFrgHspIslemAcilisEkleBkyTuru.setAdapter(kindAdapter);
        spnFrgHspIslemAcilisEkleBkyTuru.setSelection(0);
        // The save step reads the kind from selectedKind, not from the spinner, so this listener
        // keeps them in step.
        spnFrgHspIslemAcilisEkleBkyTuru.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedKind = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedKind = 0;
            }
        });

        // set the initial date
        UiHelper.setEditTextFocusable(formUtils, 0, AppConstants.dateFormat, etFrgHspIslemAcilisEkleBaslaTarih, false);
        // With no key listener the field cannot be typed into, so the date picker is the only way
        // to change it.
        etFrgHspIslemAcilisEkleBaslaTarih.setCursorVisible(false);
        etFrgHspIslemAcilisEkleBaslaTarih.setKeyListener(null);
        etFrgHspIslemAcilisEkleBaslaTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the stored year, month and day.
                showDatePicker(AccountOpeningFragment.this, etFrgHspIslemAcilisEkleBaslaTarih);
            }
        });

        // set the initial time to now
        etFrgHspIslemAcilisEkleBaslaSaat.setText(formUtils.getTimeOffset(0));
        // Without focus a single tap fires the click listener at once instead of first taking
        // focus.
        etFrgHspIslemAcilisEkleBaslaSaat.setFocusable(false);
        etFrgHspIslemAcilisEkleBaslaSaat.setCursorVisible(false);
        etFrgHspIslemAcilisEkleBaslaSaat.setKeyListener(null);
        etFrgHspIslemAcilisEkleBaslaSaat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(AccountOpeningFragment.this, etFrgHspIslemAcilisEkleBaslaSaat);
            }
        });

        // set the click listeners
        layFrgHspIslemAcilisEkleDetayGG.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param view The view that was clicked.
             */
            @Override
            public void onClick(View view) {
                // toggle details
                if (layFrgHspIslemAcilisEkleDetaylar.getVisibility() == View.VISIBLE) {
                    // Toggles the details area; the two icons swap so only one shows, and the
                    // label text changes to match.
                    layFrgHspIslemAcilisEkleDetaylar.setVisibility(View.GONE);
                    ivFrgHspIslemAcilisEkleDetayGizle.setVisibility(View.GONE);
                    ivFrgHspIslemAcilisEkleDetayGoster.setVisibility(View.VISIBLE);
                    tvFrgHspIslemAcilisEkleDetayGG.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    layFrgHspIslemAcilisEkleDetaylar.setVisibility(View.VISIBLE);
                    ivFrgHspIslemAcilisEkleDetayGizle.setVisibility(View.VISIBLE);
                    ivFrgHspIslemAcilisEkleDetayGoster.setVisibility(View.GONE);
                    tvFrgHspIslemAcilisEkleDetayGG.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });
        btnFrgHspIslemAcilisEkleKapat.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param view The view that was clicked.
             */
            @Override
            public void onClick(View view) {
                // disable clicking temporarily to prevent double-clicking
                formUtils.disableViewTemporarily(btnFrgHspIslemAcilisEkleKapat, 300);

                // prepare navigation arguments
                HashMap<String, String> arguments = new HashMap<>();
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), accountId, arguments, "crid");
                // Asks the host to handle "gitSayfaHspDtyMenu" with an arguments map carrying
                // accountId.
                navigate(AccountOpeningFragment.this, "gitSayfaHspDtyMenu", arguments);
            }
        });
        btnFrgHspIslemAcilisEkleKaydet.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param view The view that was clicked.
             */
            @Override
            public void onClick(View view) {
                // disable clicking temporarily to prevent double-clicking
                formUtils.disableViewTemporarily(btnFrgHspIslemAcilisEkleKaydet, 300);

                // get strings from views
                String strAmount = etFrgHspIslemAcilisEkleTutar.getText().toString();
                String strHane = etFrgHspIslemAcilisEkleTutarHane.getText().toString();
                String strDetails = etFrgHspIslemAcilisEkleAciklama.getText().toString();
                String strDate = etFrgHspIslemAcilisEkleBaslaTarih.getText().toString();
                String strTime = etFrgHspIslemAcilisEkleBaslaSaat.getText().toString();
                String strDatetime = "";
                String strEvrNo = "";
                String strEvrTarih = "";
                double amount = 0;

                // take input from views and validate them
                if (TextUtils.isEmpty(strAmount)) {
                    // warn about invalid value and return
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                            "uyari");
                    etFrgHspIslemAcilisEkleTutar.requestFocus();
                    return;
                }

                amount = formUtils.parseDecimal(strAmount, strHane);

                // The negated comparison also rejects NaN, since NaN > 0 is false, along with zero
                // and negative amounts.
                if (!(amount > 0)) {
                    // warn about invalid value and return
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                            "uyari");
                    etFrgHspIslemAcilisEkleTutar.requestFocus();
                    return;
                }

                // prepare timestamp
                strDatetime = UiHelper.concatThreeStrings(strDate, " ", strTime);
                strDatetime = formUtils.convertDateTimeFormatFull(strDatetime, AppConstants.dateFormat, "en");

                // prepare current date
                strEvrTarih = formUtils.getDateByOffset(0, "en");

                // prepare unique ids
                strEvrNo = new LicenseQuotaDao(repository.context).getNextReceiptNo("KSM");

                // prepare operation kind;
                // convert spinner index selected to operation info
                if (selectedKind == 0) {
                    transactionKind = "ver";
                    transactionCode = 200;
                    operationCode = 201;
                } else {
                    transactionKind = "al";
                    transactionCode = 200;
                    operationCode = 202;
                }

                // show the loading dialog
                final SweetAlertDialog sweetAlertDialog = dialogHelper.showLoading("");
                sweetAlertDialog.show();

                // check if the user has tokens left
                if (tokenStore.getRemainingRecords() <= 0) {
                    // dismiss the dialog
                    sweetAlertDialog.cancel();

                    // warn about invalid value and return
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.msjJetonKalmadi),
                            "jeton");
                    return;
                }

                // save the opening transaction within a single database transaction
                Context repositoryContext = repository.context;
                // This helper and its database are closed in the finally block whether or not the
                // insert succeeds.
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(repositoryContext);
                int recordId = 0;
                // If any value is missing or not positive, nothing is written, recordId stays 0
                // and the failure alert follows.
                if (sourceId > 0 && accountId > 0 && transactionCode > 0 && operationCode > 0 && amount > 0
                        && !TextUtils.isEmpty(strEvrNo) && !TextUtils.isEmpty(strEvrTarih)
                        && !TextUtils.isEmpty(strDatetime) && !TextUtils.isEmpty(transactionKind)) {
                    TransactionDao transactionDao = new TransactionDao(repositoryContext);
                    SQLiteDatabase database = null;
                    try {
                        database = dbHelper.getWritableDatabase();
                        // Insert and recalculation run inside one transaction so they are
                        // committed together.
                        database.beginTransaction();
                        // Passes the source currency, account, receipt number, codes, amount,
                        // details, current date and chosen timestamp; the other slots are sent as
                        // zero or empty.
                        int insertedId = transactionDao.insertTransaction(database, sourceId, accountId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, "", strEvrNo, transactionCode, operationCode, amount, 0, strDetails, strEvrTarih, strDatetime);
                        // The transaction is marked successful only when the insert returns a
                        // positive id and the recalculation returns true; otherwise recordId stays
                        // 0.
                        if (insertedId > 0 && new TransactionProcessor(database).recalculateById(insertedId)) {
                            recordId = insertedId;
                            database.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        // An exception leaves recordId at 0, so the user sees the failure alert.
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including after exceptions, so the transaction is
                        // ended and the database closed.
                        UiHelper.endTransactionAndClose(database, dbHelper);
                    }
                }

                // dismiss the dialog
                dialogHelper.dismiss();

                // notify user about the result
                if (recordId > 0) {
                    // use up a token
                    tokenStore.useRecord();

                    // notify about the successful operation
                    SweetAlertDialog successDialog = dialogHelper.createAlert(
                            getString(R.string.uyrTebrikler),
                            getString(R.string.uyrKayitBasarili),
                            "onay"
                    );
                    // On confirm, the page is reopened in "ekle" mode with the same "crid" and the
                    // chosen "tur", ready for another entry.
                    successDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            /*KAYIT BASARILI ISE HESAP ISLEM ACILIS SAYFASINA DONECEK*/
                            // prepare navigation arguments
                            HashMap<String, String> arguments = UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "ekle");
                            UiHelper.appendAndPutValue(UiHelper.putAndCreateBuilder(arguments, "tur", transactionKind, ""), accountId, arguments, "crid");
                            navigate(AccountOpeningFragment.this, "gitSayfaHspIslemAcilis", arguments);
                        }
                    });
                    successDialog.show();
                } else {
                    // warn about the unsuccessful operation
                    dialogHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrIslemBasarisizTekrar),
                            "uyari"
                    );
                }
            }
        });
    }

    /**
     * Only switches visibility; the edit panel gets no listeners or data here.
     */
    public final void showEditView() {
        layBilgi.setVisibility(View.GONE);
        layEkle.setVisibility(View.GONE);
        layDuzenle.setVisibility(View.VISIBLE);
    }

    /**
     * Static bridge used by the delayed Runnable to call handleArguments on the fragment again.
     */
    public static void retryHandleArguments(AccountOpeningFragment fragment, View view) {
        fragment.handleArguments(view);
    }

    /**
     * Opens a date picker seeded from the fragment's year, month and day; DatePickerHandler
     * receives the fragment and the date field to update.
     */
    public static void showDatePicker(AccountOpeningFragment fragment, EditText etFrgHspIslemAcilisEkleBaslaTarih) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.context,
                new DatePickerHandler(fragment, etFrgHspIslemAcilisEkleBaslaTarih),
                fragment.year, fragment.month, fragment.day);

        // set the cancel button
        UiHelper.setDatePickerButton(fragment.context,
                R.string.btnKapat,
                datePickerDialog,
                DatePickerDialog.BUTTON_NEGATIVE,
                datePickerDialog);

        // set the positive button text and show it
        UiHelper.setDatePickerButtonAndShow(fragment.context,
                R.string.txtEkle,
                datePickerDialog,
                DatePickerDialog.BUTTON_POSITIVE,
                datePickerDialog);
    }

    /**
     * Opens a 24-hour time picker seeded from the fragment's hour and minute;
     * OpeningTimeSetListener receives the fragment and the time field.
     */
    public static void showTimePicker(AccountOpeningFragment fragment, EditText etFrgHspIslemAcilisEkleBaslaSaat) {
        // instantiate a TimePickerDialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(fragment.context,
                new OpeningTimeSetListener(fragment, etFrgHspIslemAcilisEkleBaslaSaat),
                fragment.hour, fragment.minute, true);

        // set the cancel button
        UiHelper.setTimePickerButton(fragment.context,
                R.string.btnKapat,
                timePickerDialog,
                TimePickerDialog.BUTTON_NEGATIVE,
                timePickerDialog);

        // set the positive button text and show it
        UiHelper.setTimePickerButtonAndShow(fragment.context,
                R.string.txtEkle,
                timePickerDialog,
                TimePickerDialog.BUTTON_POSITIVE,
                timePickerDialog);
    }

    /**
     * Sends an action and its arguments to the host activity. Any exception, including a null
     * navigator before onCreateView has run, is printed and swallowed.
     */
    public static void navigate(AccountOpeningFragment fragment, String action, HashMap<String, String> bundle) {
        try {
            fragment.navigator.onResult(action, bundle);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
