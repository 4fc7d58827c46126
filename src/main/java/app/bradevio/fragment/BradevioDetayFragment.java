/*
 * Adds, edits, shows and deletes one entry of a bradevio record, choosing the mode from the args
 * map. onCreateView inflates one layout holding all three panels, hidden. bindView then retries
 * every 200 ms until isReady is true, builds the token, repository and alert helpers from context,
 * and reads "islem", "birid" and "bisid" to choose a panel. Each save or delete validates the
 * input and writes the bradevioIslem table through BradevioDao in a transaction that also calls
 * recalculateBalance, committing only when both succeed. Outcomes are shown in SweetAlert dialogs,
 * and leaving the screen goes through navigate, which passes a route name and argument map to the
 * host activity.
 */
package app.bradevio.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.data.dao.BradevioDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.BradevioRepository;
import app.evvanor.db.TokenManager;
import app.data.payment.PaymentSchedule;
import app.net.UiHelper;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * State lives in public fields so the static helpers below (rebindView, calculateAmount,
 * showDatePicker, showTimePicker, navigate) can reach it through the fragment reference they are
 * given, and so the many anonymous listeners can read the ids at click time.
 */
public class BradevioDetayFragment extends androidx.fragment.app.Fragment {
    /**
     * Every helper and dialog reads this. It must be non-null by the time isReady is true, because
     * bindView builds TokenManager, BradevioRepository and AlertHelper from it on that pass.
     */
    public Context context;
    public Calendar calendar;
    /**
     * The host activity, cast in onCreateView. navigate sends every route change through it, so a
     * null or non-listener host means no navigation happens.
     */
    public ResultListener navigator;
    /**
     * Only one of the three panels should be visible at a time. They all start hidden in
     * onCreateView, and each show method sets itself VISIBLE and the other two GONE.
     */
    public LinearLayout addPanel;
    public LinearLayout editPanel;
    public LinearLayout infoPanel;
    /**
     * Gates adding only. getRemainingRecords must be above zero before an insert is tried, and
     * useRecord runs after a committed insert.
     */
    public TokenManager tokenStore;
    public AlertHelper alertHelper;
    /**
     * Supplies getSchedules for the edit and info panels, and the context handed to each
     * BradevioDao and EvvanorDbHelper opened for writing.
     */
    public BradevioRepository bradevioRepository;
    /**
     * Created once in the constructor, so calculateAmount can use it even before bindView runs. It
     * parses, splits and formats every amount and timestamp on this screen.
     */
    public CommonUtils moneyFormatter;
    /**
     * Starting values for the date and time dialogs, filled from the current time in bindView.
     * Month is zero-based, as Calendar returns it and DatePickerDialog expects it.
     */
    public int pickerYear;
    public int pickerMonth;
    public int pickerDay;
    public int pickerHour;
    public int pickerMinute;
    public int pickerSecond;
    /**
     * The pattern "00" pads a number to at least two digits, so 7 formats as "07" and 12 stays
     * "12".
     */
    public DecimalFormat twoDigitFormat;
    /**
     * Route arguments, all strings. "islem" chooses the mode, "birid" holds the bradevio id and
     * "bisid" the entry id; the ids are read with Integer.parseInt.
     */
    public HashMap<String, String> args;
    /**
     * Parent id from "birid". It must be above zero for any save or delete to run, and it decides
     * whether close buttons return to that bradevio's detail or to the list.
     */
    public int bradevioId;
    /**
     * Entry id from "bisid". It is parsed only in edit and info modes and stays 0 in add mode.
     */
    public int islemId;
    /**
     * While this is false, bindView does nothing but schedule another attempt 200 ms later.
     */
    public boolean isReady;

    /**
     * isReady starts false, so the first bindView call from onCreateView only schedules a retry.
     */
    public BradevioDetayFragment() {
        super();
        this.moneyFormatter = new CommonUtils();
        this.isReady = false;
    }

    /**
     * Inflates the single layout that holds the add, edit and info panels, hides all three and
     * hands the view to bindView. The cast of getActivity() to ResultListener requires the host
     * activity to implement it, or a ClassCastException is thrown here.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_bradevio_detay_ekle, viewGroup, false);
        this.navigator = (ResultListener) getActivity();
        this.addPanel = (LinearLayout) inflate.findViewById(R.id.lytFrgBradevioDetayEkle);
        this.editPanel = (LinearLayout) inflate.findViewById(R.id.lytFrgBradevioDetayDuzenle);
        this.infoPanel = (LinearLayout) inflate.findViewById(R.id.lytFrgBradevioDetayBilgi);
        // Nothing shows until bindView picks a panel. If it never does, for example because
        // parsing the args fails, the screen stays empty.
        this.addPanel.setVisibility(View.GONE);
        this.editPanel.setVisibility(View.GONE);
        this.infoPanel.setVisibility(View.GONE);
        // Usually returns at once with a retry scheduled, because isReady is still false when the
        // view is first created.
        bindView(inflate);
        return inflate;
    }

    /**
     * Static entry point used by the delayed Runnable in bindView to call bindView again on the
     * same fragment.
     */
    public static void rebindView(BradevioDetayFragment fragment, View view) {
        fragment.bindView(view);
    }

    /**
     * Once isReady is true, this resets the ids and picker defaults, reads args and shows one
     * panel: "duzenle" gives the edit form, "bilgi" the read-only view and any other value the add
     * form. Edit and info need both ids above zero; otherwise a warning dialog leads back. Any
     * exception, such as a missing "birid" or a non-numeric id, is printed and leaves every panel
     * hidden.
     */
    public final void bindView(View view) {
        // Retry until the fragment has been marked ready
        if (!this.isReady) {
            // The Handler posts to the looper of the calling thread, which is the main thread when
            // onCreateView is the caller. Each attempt waits 200 ms, and the chain repeats until
            // isReady is true.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the retry chain once this view is no longer the fragment's view, for
                    // example when getView() is null after the view is destroyed or points to a
                    // newer view. By the first retry onCreateView has returned, so getView()
                    // matches and the chain continues.
                    if (getView() != view) return;
                    BradevioDetayFragment.rebindView(BradevioDetayFragment.this, view);
                }
            }, 200L);
            return;
        }
        // New helpers are built from context on each pass that gets this far, so context must
        // already be set.
        this.tokenStore = new TokenManager(this.context);
        this.bradevioRepository = new BradevioRepository(this.context);
        this.alertHelper = new AlertHelper(this.context);
        // Both ids are cleared before parsing, so a parse that throws leaves them at 0 instead of
        // values from an earlier pass.
        this.bradevioId = 0;
        this.islemId = 0;
        this.calendar = Calendar.getInstance();
        this.twoDigitFormat = new DecimalFormat("00");
        // Calendar fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and
        // MINUTE. At 14:05 on the tenth of March, for example, month is 2, day is 10, hour is 14
        // and minute is 5.
        this.pickerYear = this.calendar.get(1);
        this.pickerMonth = this.calendar.get(2);
        this.pickerDay = this.calendar.get(5);
        this.pickerHour = this.calendar.get(11);
        this.pickerMinute = this.calendar.get(12);
        this.pickerSecond = 0;
        try {
            String str = this.args.get("islem");
            // "birid" is parsed in every mode. A missing value throws from requireNonNull and
            // "12a" throws NumberFormatException; both land in the catch block with no panel
            // shown.
            this.bradevioId = Integer.parseInt(Objects.requireNonNull(this.args.get("birid")));
            // Objects.equals accepts a null "islem". The "bilgi" test after it calls str.equals,
            // so a null mode ends in the catch block.
            if (Objects.equals(str, "duzenle")) {
                this.islemId = Integer.parseInt(Objects.requireNonNull(this.args.get("bisid")));
                // Both ids must be positive. parseInt accepts "0" and "-3", and these fall through
                // to the warning instead of loading a form.
                if (this.bradevioId > 0 && this.islemId > 0) {
                    showEditPanel(view);
                } else {
                    // The message is the msjBilgiAlinamadi text, a newline and the
                    // uyrTekrarDeneyin text under the uyrUyari title, with the "uyari" dialog
                    // type.
                    SweetAlertDialog dialog = this.alertHelper.createAlert(this.context.getResources().getString(R.string.uyrUyari), this.context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + this.context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    dialog.show();
                    // The listener is attached after show(). Confirming dismisses the dialog and
                    // goes to "gitBradevioDetay" with islem "bilgi" when bradevioId > 0, or to the
                    // list route "gitBradevio" with no args; a "birid" of "0" leads to the list.
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            if (BradevioDetayFragment.this.bradevioId > 0) {
                                HashMap hashMap = new HashMap();
                                hashMap.put("islem", "bilgi");
                                hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                                BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetay", hashMap);
                                return;
                            }
                            BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevio", null);
                        }
                    });
                }
            } else if (str.equals("bilgi")) {
                // Same id checks and fallback dialog as the edit branch, but success leads to the
                // read-only panel.
                this.islemId = Integer.parseInt(Objects.requireNonNull(this.args.get("bisid")));
                if (this.bradevioId > 0 && this.islemId > 0) {
                    showInfoPanel(view);
                } else {
                    SweetAlertDialog dialog = this.alertHelper.createAlert(this.context.getResources().getString(R.string.uyrUyari), this.context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + this.context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            if (BradevioDetayFragment.this.bradevioId > 0) {
                                HashMap hashMap = new HashMap();
                                hashMap.put("islem", "bilgi");
                                hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                                BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetay", hashMap);
                                return;
                            }
                            BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevio", null);
                        }
                    });
                }
            } else {
                // Any other mode, including "ekle" sent after a successful add, opens the add
                // form. bradevioId is not checked until save.
                showAddPanel(view);
            }
        } catch (Exception e) {
            // Only printed: malformed or missing args produce no alert and no panel.
            e.printStackTrace();
        }
    }

    /**
     * This shows the add form and wires its fields. Save inserts one bradevioIslem row for
     * bradevioId and recalculates its balance in the same transaction. A token is used only after
     * the row is committed.
     */
    public final void showAddPanel(View view) {
        this.addPanel.setVisibility(View.VISIBLE);
        this.editPanel.setVisibility(View.GONE);
        this.infoPanel.setVisibility(View.GONE);
        Spinner spinner = (Spinner) view.findViewById(R.id.spnFrgBradevioDetayEkleTuru);
        // The types come from array_bradevio_islem_turleri. Index 0 is the default here, and the
        // info panel shows the icon_128px_renkli_giris image only for that first type.
        final String[] stringArray = this.context.getResources().getStringArray(R.array.array_bradevio_islem_turleri);
        // A one-element array lets the spinner listener change the chosen type, since an anonymous
        // class can only capture effectively final locals. The save handler reads strArr[0] when
        // clicked.
        final String[] strArr = {stringArray[0]};
        spinner.setAdapter(new ArrayAdapter(this.context, android.R.layout.simple_spinner_dropdown_item, stringArray));
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected the type falls back to the first entry, so strArr[0] is
                // empty only if that array entry is.
                strArr[0] = stringArray[0];
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view2, int i, long j) {
                // Position i indexes the same stringArray the adapter was built from, so the
                // stored text matches the shown item.
                strArr[0] = stringArray[i];
            }
        });
        final EditText editText = (EditText) view.findViewById(R.id.etFrgBradevioDetayEkleTarih);
        final EditText editText2 = (EditText) view.findViewById(R.id.etFrgBradevioDetayEkleSaat);
        // Amount and price each take two inputs: the integer part and the digits after the decimal
        // separator.
        final EditText editText3 = (EditText) view.findViewById(R.id.etFrgBradevioDetayEkleMiktar);
        final EditText editText4 = (EditText) view.findViewById(R.id.etFrgBradevioDetayEkleMiktarHane);
        final EditText editText5 = (EditText) view.findViewById(R.id.etFrgBradevioDetayEkleFiyat);
        final EditText editText6 = (EditText) view.findViewById(R.id.etFrgBradevioDetayEkleFiyatHane);
        final TextView textView = (TextView) view.findViewById(R.id.tvFrgBradevioDetayEkleHaneAyrac);
        final TextView textView2 = (TextView) view.findViewById(R.id.tvFrgBradevioDetayEkleHaneAyrac2);
        final TextView textView3 = (TextView) view.findViewById(R.id.tvFrgBradevioDetayEkleTutar);
        final Button button = (Button) view.findViewById(R.id.btnFrgBradevioDetayEkleKapat);
        final Button button2 = (Button) view.findViewById(R.id.btnFrgBradevioDetayEkleKaydet);
        // UiHelper prepares the date field with moneyFormatter, offset 0 and
        // AppConstants.dateFormat. The next two lines remove the cursor and keyboard input, so the
        // date changes only through the picker.
        UiHelper.setEditTextFocusable(this.moneyFormatter, 0, AppConstants.dateFormat, editText, false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                BradevioDetayFragment.showDatePicker(BradevioDetayFragment.this, editText);
            }
        });
        // The time field starts from moneyFormatter.getTimeOffset(0). Like the date, it cannot be
        // typed into and is changed only through the picker.
        editText2.setText(this.moneyFormatter.getTimeOffset(0));
        editText2.setFocusable(false);
        editText2.setCursorVisible(false);
        editText2.setKeyListener(null);
        editText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                BradevioDetayFragment.showTimePicker(BradevioDetayFragment.this, editText2);
            }
        });
        // The total label is recomputed when any of the four amount fields gains or loses focus;
        // the boolean is ignored and typing alone does not refresh it. The four listeners do the
        // same work.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view2, boolean z) {
                textView3.setText(BradevioDetayFragment.calculateAmount(BradevioDetayFragment.this, editText3.getText().toString(), editText4.getText().toString(), editText5.getText().toString(), editText6.getText().toString()));
            }
        };
        editText3.setOnFocusChangeListener(focusListener);
        editText4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view2, boolean z) {
                textView3.setText(BradevioDetayFragment.calculateAmount(BradevioDetayFragment.this, editText3.getText().toString(), editText4.getText().toString(), editText5.getText().toString(), editText6.getText().toString()));
            }
        });
        editText5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view2, boolean z) {
                textView3.setText(BradevioDetayFragment.calculateAmount(BradevioDetayFragment.this, editText3.getText().toString(), editText4.getText().toString(), editText5.getText().toString(), editText6.getText().toString()));
            }
        });
        editText6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view2, boolean z) {
                textView3.setText(BradevioDetayFragment.calculateAmount(BradevioDetayFragment.this, editText3.getText().toString(), editText4.getText().toString(), editText5.getText().toString(), editText6.getText().toString()));
            }
        });
        // Both separator labels show AppConstants.decimalSeparator, while calculateAmount always
        // joins the parts with "." before parsing, so the label is display only.
        textView.setText(AppConstants.decimalSeparator);
        textView2.setText(AppConstants.decimalSeparator);
        // Close leaves without saving. It returns to the bradevio detail when bradevioId > 0,
        // otherwise to the list.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                if (BradevioDetayFragment.this.bradevioId > 0) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("islem", "bilgi");
                    hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                    BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetay", hashMap);
                    return;
                }
                BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevio", null);
            }
        });
        // Save runs on the UI thread: validate, check tokens, parse, insert and recalculate in one
        // transaction, then report the result.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                BradevioDetayFragment.this.moneyFormatter.disableButtonTemporarily(button2, 200);
                String obj = editText.getText().toString();
                String obj2 = editText2.getText().toString();
                String obj3 = editText3.getText().toString();
                String obj4 = editText4.getText().toString();
                String obj5 = editText5.getText().toString();
                String obj6 = editText6.getText().toString();
                // Empty or non-digit decimal parts become "0", so only the integer parts can fail
                // validation. An amount of "3" with an empty decimal part is read as 3 and 0.
                if (TextUtils.isEmpty(obj4) || !TextUtils.isDigitsOnly(obj4)) {
                    obj4 = "0";
                }
                if (TextUtils.isEmpty(obj6) || !TextUtils.isDigitsOnly(obj6)) {
                    obj6 = "0";
                }
                int result = 0;
                // Checks run in the order type, date and time, amount, price. The first failure
                // shows one uyrAlaniBosHatali alert naming that field, and nothing is saved.
                // TextUtils.isDigitsOnly returns true for "", hence the separate empty checks; it
                // rejects "-" and separators, so negative integer parts are refused.
                if (TextUtils.isEmpty(strArr[0])) {
                    BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrAlaniBosHatali, BradevioDetayFragment.this.getString(R.string.txtTuru)), "uyari");
                } else if (TextUtils.isEmpty(obj) || TextUtils.isEmpty(obj2)) {
                    BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrAlaniBosHatali, BradevioDetayFragment.this.getString(R.string.txtZaman)), "uyari");
                } else if (obj3.equals("") || TextUtils.isEmpty(obj3) || !TextUtils.isDigitsOnly(obj3)) {
                    // After an amount or price alert, focus moves to the field that failed so it
                    // can be corrected.
                    BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrAlaniBosHatali, BradevioDetayFragment.this.getString(R.string.txtMiktar)), "uyari");
                    editText3.requestFocus();
                } else if (obj5.equals("") || TextUtils.isEmpty(obj5) || !TextUtils.isDigitsOnly(obj5)) {
                    BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrAlaniBosHatali, BradevioDetayFragment.this.getString(R.string.txtFiyat)), "uyari");
                    editText5.requestFocus();
                } else {
                    // The loading dialog appears before the token check, so the no-token branch
                    // cancels it directly. Later branches close it with alertHelper.dismiss().
                    SweetAlertDialog loadingDialog = BradevioDetayFragment.this.alertHelper.showLoading("");
                    loadingDialog.show();
                    // Adding an entry needs a remaining token
                    if (BradevioDetayFragment.this.tokenStore.getRemainingRecords() <= 0) {
                        loadingDialog.cancel();
                        // Returns before any parsing or database access, with the "jeton" alert
                        // type.
                        BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.msjJetonKalmadi), "jeton");
                        return;
                    }
                    double parseDouble = BradevioDetayFragment.this.moneyFormatter.parseDecimal(obj3, obj4);
                    double parseDouble2 = BradevioDetayFragment.this.moneyFormatter.parseDecimal(obj5, obj6);
                    // Each value comes from parseDecimal applied to its integer and decimal texts,
                    // and the total is their product. Parsed values of 2.5 and 40.0 give d =
                    // 100.0, which is stored as bisTutar.
                    double d = parseDouble * parseDouble2;
                    String concatenateStrings = UiHelper.concatThreeStrings(obj, " ", obj2);
                    // The date and time texts are joined with one space and converted using
                    // AppConstants.dateFormat and "en". The result is what bisZaman stores and
                    // what the edit panel later reads back.
                    String convertDateTimeFormatFull = BradevioDetayFragment.this.moneyFormatter.convertDateTimeFormatFull(concatenateStrings, AppConstants.dateFormat, "en");
                    // Zero passes the digit checks, for example "0" with decimal "0". This test
                    // turns it away with uyrHataOlustu before the database is opened.
                    if (!(parseDouble > 0.0 && parseDouble2 > 0.0 && d > 0.0)) {
                        BradevioDetayFragment.this.alertHelper.dismiss();
                        BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrHataOlustu), "uyari");
                        return;
                    }
                    int i = BradevioDetayFragment.this.bradevioId;
                    String str = strArr[0];
                    // The DAO is built on the repository's context, and its db field is used only
                    // after open().
                    BradevioDao bradevioDao = new BradevioDao(BradevioDetayFragment.this.bradevioRepository.context);
                    // These conditions are re-checked before writing. An empty converted
                    // timestamp, or bradevioId ≤ 0, skips the insert, leaves result 0 and leads to
                    // the failure alert.
                    if (i > 0 && parseDouble > 0.0 && parseDouble2 > 0.0 && d > 0.0 && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(convertDateTimeFormatFull)) {
                        // The insert and the balance recalculation share one transaction, so a new
                        // entry is committed only together with its recalculated balance.
                        try {
                            bradevioDao.open();
                            bradevioDao.db.beginTransaction();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("birid", Integer.valueOf(i));
                            // isid 0 marks an entry entered here by hand. The delete path in
                            // showInfoPanel refuses only entries with isid > 0, so entries added
                            // here can be deleted.
                            contentValues.put("isid", (Integer) 0);
                            contentValues.put("bisTur", str);
                            contentValues.put("bisMiktar", Double.valueOf(parseDouble));
                            contentValues.put("bisFiyat", Double.valueOf(parseDouble2));
                            contentValues.put("bisTutar", Double.valueOf(d));
                            contentValues.put("bisZaman", convertDateTimeFormatFull);
                            // SQLiteDatabase.insert returns the new row id, or -1 when the insert
                            // fails.
                            long insert = bradevioDao.db.insert("bradevioIslem", null, contentValues);
                            contentValues.clear();
                            // The cast keeps -1 negative, so the rowId > 0 test rejects a failed
                            // insert.
                            int rowId = (int) insert;
                            // A false result from recalculateBalance leaves the transaction
                            // unmarked, so endTransaction rolls back the new row as well and
                            // result stays 0.
                            if (rowId > 0 && bradevioDao.recalculateBalance(i)) {
                                result = rowId;
                                bradevioDao.db.setTransactionSuccessful();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // endTransaction commits only if setTransactionSuccessful ran. An
                            // exception above skips that call and rolls everything back, and
                            // close() then releases the DAO.
                            bradevioDao.db.endTransaction();
                            bradevioDao.close();
                        }
                    }
                    // The loading dialog closes whatever the outcome, before the result dialog
                    // appears.
                    BradevioDetayFragment.this.alertHelper.dismiss();
                    if (result > 0) {
                        BradevioDetayFragment.this.tokenStore.useRecord();
                        BradevioDetayFragment.this.alertHelper.createAlert(BradevioDetayFragment.this.getString(R.string.uyrTebrikler), BradevioDetayFragment.this.getString(R.string.uyrKayitBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                HashMap hashMap = new HashMap();
                                // On success the add form reopens for the same bradevioId, ready
                                // for another entry.
                                hashMap.put("islem", "ekle");
                                hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                                BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetayEkle", hashMap);
                            }
                        }).show();
                    } else {
                        // Shown when result is 0: the insert was skipped, failed, threw, or was
                        // rolled back because recalculateBalance failed.
                        BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                    }
                }
            }
        });
    }

    /**
     * This loads the entry (bradevioId, islemId) into the edit form. Save updates that row and
     * recalculates the balance in one transaction. No token is checked or used when editing.
     */
    public final void showEditPanel(View view) {
        this.addPanel.setVisibility(View.GONE);
        this.editPanel.setVisibility(View.VISIBLE);
        this.infoPanel.setVisibility(View.GONE);
        // getSchedules looks up rows for the two ids, and only the first is used. An empty list
        // skips the whole form and shows the warning at the end of this method.
        ArrayList<PaymentSchedule> findSchedules = this.bradevioRepository.getSchedules(this.bradevioId, this.islemId);
        if (findSchedules.size() > 0) {
            Spinner spinner = (Spinner) view.findViewById(R.id.spnFrgBradevioDetayDuzenleTuru);
            final String[] stringArray = this.context.getResources().getStringArray(R.array.array_bradevio_islem_turleri);
            // The stored type is compared only with the first type string. A match selects index 0
            // and anything else selects index 1, so the type array needs at least two entries.
            String str = findSchedules.get(0).label;
            final String[] strArr = {""};
            spinner.setAdapter(new ArrayAdapter(this.context, android.R.layout.simple_spinner_dropdown_item, stringArray));
            if (str.equals(stringArray[0])) {
                strArr[0] = stringArray[0];
                spinner.setSelection(0);
            } else {
                strArr[0] = stringArray[1];
                spinner.setSelection(1);
            }
            // Same selection handling as the add form; strArr[0] already holds the stored type
            // before any selection event.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    strArr[0] = stringArray[0];
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view2, int i, long j) {
                    strArr[0] = stringArray[i];
                }
            });
            final EditText editText = (EditText) view.findViewById(R.id.etFrgBradevioDetayDuzenleTarih);
            final EditText editText2 = (EditText) view.findViewById(R.id.etFrgBradevioDetayDuzenleSaat);
            final EditText editText3 = (EditText) view.findViewById(R.id.etFrgBradevioDetayDuzenleMiktar);
            final EditText editText4 = (EditText) view.findViewById(R.id.etFrgBradevioDetayDuzenleMiktarHane);
            final EditText editText5 = (EditText) view.findViewById(R.id.etFrgBradevioDetayDuzenleFiyat);
            final EditText editText6 = (EditText) view.findViewById(R.id.etFrgBradevioDetayDuzenleFiyatHane);
            final TextView textView = (TextView) view.findViewById(R.id.tvFrgBradevioDetayDuzenleHaneAyrac);
            final TextView textView2 = (TextView) view.findViewById(R.id.tvFrgBradevioDetayDuzenleHaneAyrac2);
            final TextView textView3 = (TextView) view.findViewById(R.id.tvFrgBradevioDetayDuzenleTutar);
            final Button button = (Button) view.findViewById(R.id.btnFrgBradevioDetayDuzenleKapat);
            final Button button2 = (Button) view.findViewById(R.id.btnFrgBradevioDetayDuzenleKaydet);
            // The stored timestamp (status) is shown through convertDateFormat with "en" and
            // AppConstants.dateFormat, the same pair save passes to convertDateTimeFormatFull.
            // getTimePart fills the time field from the same value.
            editText.setText(this.moneyFormatter.convertDateFormat(findSchedules.get(0).status, "en", AppConstants.dateFormat));
            editText.setFocusable(false);
            editText.setCursorVisible(false);
            editText.setKeyListener(null);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    BradevioDetayFragment.showDatePicker(BradevioDetayFragment.this, editText);
                }
            });
            editText2.setText(this.moneyFormatter.getTimePart(findSchedules.get(0).status));
            editText2.setFocusable(false);
            editText2.setCursorVisible(false);
            editText2.setKeyListener(null);
            editText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    BradevioDetayFragment.showTimePicker(BradevioDetayFragment.this, editText2);
                }
            });
            // firstAmount fills the amount inputs and lastAmount the price inputs, each split into
            // integer and decimal parts. Save rebuilds them with parseDecimal.
            editText3.setText(this.moneyFormatter.getIntegerPart(findSchedules.get(0).firstAmount));
            editText4.setText(this.moneyFormatter.getDecimalPart(findSchedules.get(0).firstAmount));
            editText5.setText(this.moneyFormatter.getIntegerPart(findSchedules.get(0).lastAmount));
            editText6.setText(this.moneyFormatter.getDecimalPart(findSchedules.get(0).lastAmount));
            textView.setText(AppConstants.decimalSeparator);
            textView2.setText(AppConstants.decimalSeparator);
            // The stored totalAmount is shown until a focus change recomputes the total with
            // calculateAmount.
            textView3.setText(this.moneyFormatter.formatCurrency(findSchedules.get(0).totalAmount, true, AppConstants.currencySymbol));
            View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view2, boolean z) {
                    textView3.setText(BradevioDetayFragment.calculateAmount(BradevioDetayFragment.this, editText3.getText().toString(), editText4.getText().toString(), editText5.getText().toString(), editText6.getText().toString()));
                }
            };
            editText3.setOnFocusChangeListener(focusListener);
            editText4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view2, boolean z) {
                    textView3.setText(BradevioDetayFragment.calculateAmount(BradevioDetayFragment.this, editText3.getText().toString(), editText4.getText().toString(), editText5.getText().toString(), editText6.getText().toString()));
                }
            });
            editText5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view2, boolean z) {
                    textView3.setText(BradevioDetayFragment.calculateAmount(BradevioDetayFragment.this, editText3.getText().toString(), editText4.getText().toString(), editText5.getText().toString(), editText6.getText().toString()));
                }
            });
            editText6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view2, boolean z) {
                    textView3.setText(BradevioDetayFragment.calculateAmount(BradevioDetayFragment.this, editText3.getText().toString(), editText4.getText().toString(), editText5.getText().toString(), editText6.getText().toString()));
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    if (BradevioDetayFragment.this.bradevioId > 0) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("islem", "bilgi");
                        hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                        BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetay", hashMap);
                        return;
                    }
                    BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevio", null);
                }
            });
            // Same validation and parsing as the add form, without the token check. The write
            // updates the existing row instead of inserting.
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    BradevioDetayFragment.this.moneyFormatter.disableButtonTemporarily(button2, 200);
                    String obj = editText.getText().toString();
                    String obj2 = editText2.getText().toString();
                    String obj3 = editText3.getText().toString();
                    String obj4 = editText4.getText().toString();
                    String obj5 = editText5.getText().toString();
                    String obj6 = editText6.getText().toString();
                    // As on add, an empty or non-digit decimal part counts as "0".
                    if (TextUtils.isEmpty(obj4) || !TextUtils.isDigitsOnly(obj4)) {
                        obj4 = "0";
                    }
                    if (TextUtils.isEmpty(obj6) || !TextUtils.isDigitsOnly(obj6)) {
                        obj6 = "0";
                    }
                    int result = 0;
                    if (TextUtils.isEmpty(strArr[0])) {
                        BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrAlaniBosHatali, BradevioDetayFragment.this.getString(R.string.txtTuru)), "uyari");
                    } else if (TextUtils.isEmpty(obj) || TextUtils.isEmpty(obj2)) {
                        BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrAlaniBosHatali, BradevioDetayFragment.this.getString(R.string.txtZaman)), "uyari");
                    } else if (obj3.equals("") || TextUtils.isEmpty(obj3) || !TextUtils.isDigitsOnly(obj3)) {
                        BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrAlaniBosHatali, BradevioDetayFragment.this.getString(R.string.txtMiktar)), "uyari");
                        editText3.requestFocus();
                    } else if (obj5.equals("") || TextUtils.isEmpty(obj5) || !TextUtils.isDigitsOnly(obj5)) {
                        BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrAlaniBosHatali, BradevioDetayFragment.this.getString(R.string.txtFiyat)), "uyari");
                        editText5.requestFocus();
                    } else {
                        // The loading dialog is not kept in a variable. alertHelper.dismiss()
                        // closes it on both later paths, the zero-value refusal and the normal
                        // finish.
                        BradevioDetayFragment.this.alertHelper.showLoading("").show();
                        double parseDouble = BradevioDetayFragment.this.moneyFormatter.parseDecimal(obj3, obj4);
                        double parseDouble2 = BradevioDetayFragment.this.moneyFormatter.parseDecimal(obj5, obj6);
                        double d = parseDouble * parseDouble2;
                        String concatenateStrings = UiHelper.concatThreeStrings(obj, " ", obj2);
                        String convertDateTimeFormatFull = BradevioDetayFragment.this.moneyFormatter.convertDateTimeFormatFull(concatenateStrings, AppConstants.dateFormat, "en");
                        // A zero amount, price or total is refused here, as on add, before any
                        // database access.
                        if (!(parseDouble > 0.0 && parseDouble2 > 0.0 && d > 0.0)) {
                            BradevioDetayFragment.this.alertHelper.dismiss();
                            BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrHataOlustu), "uyari");
                            return;
                        }
                        // The ids and type are read from fields at click time, so the row updated
                        // is the one bindView loaded.
                        int i = BradevioDetayFragment.this.bradevioId;
                        int i2 = BradevioDetayFragment.this.islemId;
                        String str2 = strArr[0];
                        BradevioDao bradevioDao = new BradevioDao(BradevioDetayFragment.this.bradevioRepository.context);
                        // On top of the add checks, islemId must be positive. If any check fails,
                        // result stays 0 and the failure alert is shown.
                        if (i > 0 && i2 > 0 && parseDouble > 0.0 && parseDouble2 > 0.0 && d > 0.0 && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(convertDateTimeFormatFull)) {
                            try {
                                bradevioDao.open();
                                bradevioDao.db.beginTransaction();
                                ContentValues contentValues = new ContentValues();
                                // isid is not written, so an entry linked to another record
                                // keeps its link.
                                contentValues.put("bisTur", str2);
                                contentValues.put("bisMiktar", Double.valueOf(parseDouble));
                                contentValues.put("bisFiyat", Double.valueOf(parseDouble2));
                                contentValues.put("bisTutar", Double.valueOf(d));
                                contentValues.put("bisZaman", convertDateTimeFormatFull);
                                // Matching on both bisid and birid limits the update to an entry
                                // of this bradevio. A zero count is treated as failure and rolls
                                // back.
                                int update = bradevioDao.db.update("bradevioIslem", contentValues, "bisid = ? AND birid = ?", new String[]{i2 + "", i + ""});
                                contentValues.clear();
                                // The update and the recalculation commit together. A count of
                                // zero or a false recalculateBalance rolls back both.
                                if (update > 0 && bradevioDao.recalculateBalance(i)) {
                                    result = update;
                                    bradevioDao.db.setTransactionSuccessful();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The update is kept only if the transaction was marked
                                // successful; otherwise endTransaction undoes it.
                                bradevioDao.db.endTransaction();
                                bradevioDao.close();
                            }
                        }
                        BradevioDetayFragment.this.alertHelper.dismiss();
                        if (result > 0) {
                            BradevioDetayFragment.this.alertHelper.createAlert(BradevioDetayFragment.this.getString(R.string.uyrTebrikler), BradevioDetayFragment.this.getString(R.string.uyrGuncellemeBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    HashMap hashMap = new HashMap();
                                    hashMap.put("islem", "bilgi");
                                    hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                                    hashMap.put("bisid", BradevioDetayFragment.this.islemId + "");
                                    // Passes islem "bilgi" with birid and bisid, the args bindView
                                    // reads to open the read-only panel for this entry.
                                    BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetayEkle", hashMap);
                                }
                            }).show();
                        } else {
                            // Shown when nothing was committed: checks failed, no row matched, an
                            // exception was thrown or the recalculation failed.
                            BradevioDetayFragment.this.alertHelper.showAlert(BradevioDetayFragment.this.getString(R.string.uyrUyari), BradevioDetayFragment.this.getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                        }
                    }
                }
            });
            return;
        }
        // Reached when getSchedules found no row for the two ids. The message joins
        // msjBilgiAlinamadi, "\n" and uyrTekrarDeneyin through one shared StringBuilder.
        String string = context.getResources().getString(R.string.uyrUyari);
        StringBuilder sb = new StringBuilder();
        UiHelper.appendResourceAndString(context, R.string.msjBilgiAlinamadi, sb, "\n");
        SweetAlertDialog show = alertHelper.createAlert(string, UiHelper.appendResourceAndGet(context, R.string.uyrTekrarDeneyin, sb), "uyari");
        show.show();
        // Confirming leaves the same way the close button does: to the bradevio detail when
        // bradevioId > 0, otherwise to the list.
        show.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                if (BradevioDetayFragment.this.bradevioId > 0) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("islem", "bilgi");
                    hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                    BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetay", hashMap);
                    return;
                }
                BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevio", null);
            }
        });
    }

    /**
     * Shows the entry (bradevioId, islemId) read-only, with buttons to edit, delete or close.
     * Delete asks for confirmation, refuses entries linked through isid > 0, then deletes the row
     * and recalculates the balance in one transaction. With no matching row it shows the same
     * warning and fallback as the edit panel.
     */
    public final void showInfoPanel(View view) {
        this.addPanel.setVisibility(View.GONE);
        this.editPanel.setVisibility(View.GONE);
        this.infoPanel.setVisibility(View.VISIBLE);
        ArrayList<PaymentSchedule> findSchedules = this.bradevioRepository.getSchedules(this.bradevioId, this.islemId);
        if (findSchedules.size() > 0) {
            final String[] stringArray = this.context.getResources().getStringArray(R.array.array_bradevio_islem_turleri);
            String str = findSchedules.get(0).label;
            ImageView imageView = (ImageView) view.findViewById(R.id.ivFrgBradevioDetayProfil);
            TextView textView = (TextView) view.findViewById(R.id.tvFrgBradevioDetayIslemTuru);
            TextView textView2 = (TextView) view.findViewById(R.id.tvFrgBradevioDetayIslemMiktar);
            TextView textView3 = (TextView) view.findViewById(R.id.tvFrgBradevioDetayIslemTutari);
            final ImageButton imageButton = (ImageButton) view.findViewById(R.id.btnFrgBradevioDetayDuzenle);
            final ImageButton imageButton2 = (ImageButton) view.findViewById(R.id.btnFrgBradevioDetaySil);
            final Button button = (Button) view.findViewById(R.id.btnFrgBradevioDetayKapat);
            // The icon separates the first type from all others, the same two-way split the edit
            // spinner uses.
            imageView.setImageResource(str.equals(stringArray[0]) ? R.mipmap.icon_128px_renkli_giris : R.mipmap.icon_128px_renkli_cikis);
            String str3 = findSchedules.get(0).note;
            // The quantity line joins four parts with single spaces: the formatted firstAmount,
            // the note field, the txtCarpi string and lastAmount formatted as currency.
            String str4 = this.moneyFormatter.formatNumber(findSchedules.get(0).firstAmount, true) + " " + str3 + " " + this.context.getResources().getString(R.string.txtCarpi) + " " + this.moneyFormatter.formatCurrency(findSchedules.get(0).lastAmount, true, AppConstants.currencySymbol);
            textView.setText(str);
            textView2.setText(str4);
            textView3.setText(this.moneyFormatter.formatCurrency(findSchedules.get(0).totalAmount, true, AppConstants.currencySymbol));
            // Edit reopens this entry with islem "duzenle" and both ids, which bindView turns into
            // the edit panel.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("islem", "duzenle");
                    hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                    hashMap.put("bisid", BradevioDetayFragment.this.islemId + "");
                    BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetayEkle", hashMap);
                }
            });
            imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    BradevioDetayFragment.this.moneyFormatter.disableViewTemporarily(imageButton2, 200);
                    final SweetAlertDialog createResourceDialog = UiHelper.createResourceDialog(BradevioDetayFragment.this.context, R.string.uyrIslemSilinecek, BradevioDetayFragment.this.alertHelper, BradevioDetayFragment.this.context.getResources().getString(R.string.uyrUyari), "uyari");
                    // Cancel only closes the dialog; nothing is read or deleted.
                    createResourceDialog.setCancelButton(BradevioDetayFragment.this.context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    });
                    // Deletion runs only from this confirm handler, on the UI thread: first the
                    // linked-entry check, then the delete together with recalculation.
                    createResourceDialog.setConfirmButton(BradevioDetayFragment.this.context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            createResourceDialog.dismissWithAnimation();
                            int i = BradevioDetayFragment.this.bradevioId;
                            int i2 = BradevioDetayFragment.this.islemId;
                            // The linked check opens its own EvvanorDbHelper connection, separate
                            // from the BradevioDao used for the delete, and closes it in finally.
                            SQLiteOpenHelper helper = new EvvanorDbHelper(BradevioDetayFragment.this.bradevioRepository.context);
                            int result = 0;
                            int linkedCount = 0;
                            // Runs only for positive ids. Otherwise linkedCount stays 0, the
                            // delete block skips itself on the same test, and the failure message
                            // follows.
                            if (i > 0 && i2 > 0) {
                                // Entries with isid > 0 may not be deleted here
                                String query = "SELECT bisid FROM bradevioIslem WHERE bisid = " + i2 + " AND birid = " + i + " AND isid > 0";
                                SQLiteDatabase database = null;
                                try {
                                    database = helper.getWritableDatabase();
                                    Cursor cursor = database.rawQuery(query, null);
                                    // Any row with this bisid and birid and isid > 0 counts as
                                    // linked. The cursor is closed right after counting.
                                    linkedCount = cursor.getCount();
                                    cursor.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Both the helper and the database are closed. database is
                                    // still null if getWritableDatabase threw, hence the null
                                    // test.
                                    helper.close();
                                    if (database != null) database.close();
                                }
                            }
                            // A linked entry gets uyrIslemSilinemez, and the handler returns with
                            // the row untouched.
                            if (linkedCount > 0) {
                                UiHelper.postResourceMessage(BradevioDetayFragment.this.context, R.string.uyrIslemSilinemez, BradevioDetayFragment.this.alertHelper, BradevioDetayFragment.this.context.getResources().getString(R.string.uyrUyari), "uyari");
                                return;
                            }
                            int bradevioId = BradevioDetayFragment.this.bradevioId;
                            int islemId = BradevioDetayFragment.this.islemId;
                            BradevioDao bradevioDao = new BradevioDao(BradevioDetayFragment.this.bradevioRepository.context);
                            if (bradevioId > 0 && islemId > 0) {
                                try {
                                    bradevioDao.open();
                                    bradevioDao.db.beginTransaction();
                                    // The where clause matches both birid and bisid, so only an
                                    // entry of this bradevio can be removed. delete returns the
                                    // number of rows removed.
                                    int delete = bradevioDao.db.delete("bradevioIslem", "birid = ? AND bisid = ?", new String[]{"" + bradevioId, "" + islemId});
                                    // A count of zero or a false recalculateBalance leaves the
                                    // transaction unmarked, and endTransaction restores the row.
                                    if (delete > 0 && bradevioDao.recalculateBalance(bradevioId)) {
                                        result = delete;
                                        bradevioDao.db.setTransactionSuccessful();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    bradevioDao.db.endTransaction();
                                    bradevioDao.close();
                                }
                            }
                            if (result > 0) {
                                UiHelper.createResourceDialog(BradevioDetayFragment.this.context, R.string.uyrSilmeBasarili, BradevioDetayFragment.this.alertHelper, BradevioDetayFragment.this.context.getResources().getString(R.string.uyrTebrikler), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        HashMap hashMap = new HashMap();
                                        hashMap.put("islem", "bilgi");
                                        hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                                        // After deletion the view returns to the bradevio detail,
                                        // because this entry's id no longer exists.
                                        BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetay", hashMap);
                                    }
                                }).show();
                            } else {
                                // Shown for non-positive ids, a delete that matched no row, an
                                // exception, or a failed recalculation.
                                UiHelper.postResourceMessage(BradevioDetayFragment.this.context, R.string.uyrSilmeBasarisiz, BradevioDetayFragment.this.alertHelper, BradevioDetayFragment.this.context.getResources().getString(R.string.uyrUyari), "uyari");
                            }
                        }
                    });
                    createResourceDialog.show();
                }
            });
            // This close button always goes to the bradevio detail. Unlike the form close buttons,
            // it does not fall back to the list when bradevioId is 0.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("islem", "bilgi");
                    hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                    BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetay", hashMap);
                }
            });
            return;
        }
        // Reached when no row matches the ids. Confirming leads back the same way as the edit
        // panel's fallback.
        String string = context.getResources().getString(R.string.uyrUyari);
        StringBuilder sb = new StringBuilder();
        UiHelper.appendResourceAndString(context, R.string.msjBilgiAlinamadi, sb, "\n");
        SweetAlertDialog show = alertHelper.createAlert(string, UiHelper.appendResourceAndGet(context, R.string.uyrTekrarDeneyin, sb), "uyari");
        show.show();
        show.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                if (BradevioDetayFragment.this.bradevioId > 0) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("islem", "bilgi");
                    hashMap.put("birid", BradevioDetayFragment.this.bradevioId + "");
                    BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevioDetay", hashMap);
                    return;
                }
                BradevioDetayFragment.navigate(BradevioDetayFragment.this, "gitBradevio", null);
            }
        });
    }

    /**
     * Produces the live total text for both forms. Each value is its integer part, ".", and its
     * decimal part, read with Double.parseDouble; the product is formatted as currency with
     * AppConstants.currencySymbol. For ("12", "5", "3", "") it parses 12.5 and 3.0 and formats
     * 37.5. Text that is not a number, such as "1,5", gives "1,5.0", which throws, and the result
     * is an empty string. Unlike save, it does not use isDigitsOnly.
     */
    public static String calculateAmount(BradevioDetayFragment fragment, String str, String str2, String str3, String str4) {
        String str5 = "";
        // Only exact empty strings are replaced. The callers pass getText().toString(), which is
        // never null.
        if (str.equals("")) {
            str = "0";
        }
        if (str2.equals("")) {
            str2 = "0";
        }
        if (str3.equals("")) {
            str3 = "0";
        }
        if (str4.equals("")) {
            str4 = "0";
        }
        try {
            // The decimal text is used literally after the point, so "05" means .05 and "5" means
            // .5. Double.parseDouble always expects "." regardless of locale.
            return fragment.moneyFormatter.formatCurrency(Double.parseDouble(str + "." + str2) * Double.parseDouble(str3 + "." + str4), true, AppConstants.currencySymbol);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty return clears the total label instead of showing a stale value.
            return str5;
        }
    }

    /**
     * Opens a date dialog that starts at pickerYear, pickerMonth and pickerDay. The chosen date
     * goes to a DateSetListener built with this fragment and the target field. The UiHelper calls
     * label the negative button btnKapat and the positive button txtEkle.
     */
    public static void showDatePicker(BradevioDetayFragment fragment, EditText editText) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.context, new DateSetListener(fragment, editText), fragment.pickerYear, fragment.pickerMonth, fragment.pickerDay);
        UiHelper.setDatePickerButton(fragment.context, R.string.btnKapat, datePickerDialog, DialogInterface.BUTTON_NEGATIVE, datePickerDialog);
        UiHelper.setDatePickerButtonAndShow(fragment.context, R.string.txtEkle, datePickerDialog, DialogInterface.BUTTON_POSITIVE, datePickerDialog);
    }

    public static void showTimePicker(BradevioDetayFragment fragment, EditText editText) {
        // The final true asks TimePickerDialog for a 24-hour view. It starts at pickerHour and
        // pickerMinute, and the chosen time goes to a TimeSetListener built with this fragment and
        // the target field.
        TimePickerDialog timePickerDialog = new TimePickerDialog(fragment.context, new TimeSetListener(fragment, editText), fragment.pickerHour, fragment.pickerMinute, true);
        UiHelper.setTimePickerButton(fragment.context, R.string.btnKapat, timePickerDialog, DialogInterface.BUTTON_NEGATIVE, timePickerDialog);
        UiHelper.setTimePickerButtonAndShow(fragment.context, R.string.txtEkle, timePickerDialog, DialogInterface.BUTTON_POSITIVE, timePickerDialog);
    }

    /**
     * Passes a route name and argument map to the host activity's ResultListener. The routes used
     * here are "gitBradevio" with null args, "gitBradevioDetay" and "gitBradevioDetayEkle"; map
     * values are strings, matching what bindView parses. Any exception, including a null
     * navigator, is printed and swallowed, so the current screen stays in place.
     */
    public static void navigate(BradevioDetayFragment fragment, String str, HashMap hashMap) {
        try {
            fragment.navigator.onResult(str, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
