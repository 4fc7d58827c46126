/*
 * Shows a cash-in or cash-out screen for one bank account and picks the info, add or edit section
 * from the caller's arguments. onCreateView hides all three sections and calls loadData. loadData
 * polls until ready, resets state, checks the islem, banid, bahid and tur arguments, loads the
 * account rows, and makes sure a cash record exists, creating one when record quota is left. In
 * add mode the Save button checks the amount and the quota, calls saveTransfer, consumes one
 * record and reopens this screen. All page changes go through navigate and the activity's
 * ResultListener.
 */
package app.bank.account;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.dao.CashDao;
import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.TokenManager;
import app.bank.query.BankAccountDao;
import app.data.note.BankAccount;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.net.UiHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class BankaHesapDetayIslemNakitFragment extends Fragment {

    public Context context;
    public ResultListener navigator;
    public String currency;
    public boolean ready = false;
    public int bankId;
    public int accountId;
    public int cashId;
    /**
     * Holds the result of CashDao.findCashId, or of insertCash when a cash record had to be
     * created; loadData treats 0 or less as no cash record.
     */
    public int cashCount;
    /**
     * Set to 300 by showAddView and passed unchanged to saveTransfer.
     */
    public int pendingFlag;
    /**
     * Set by showAddView from tur: 319 for "al", 318 for "ver".
     */
    public int transactionCode;
    public String transactionType;
    /**
     * Zero-based month as returned by Calendar.MONTH, which is what DatePickerDialog expects.
     */
    public int month;
    public int year;
    public int dayOfMonth;
    public int hourOfDay;
    public int minuteOfHour;
    public int pendingValue;
    /**
     * Reset to 0 in loadData and passed as is to saveTransfer; nothing in this class changes it
     * afterwards.
     */
    public int mode;
    public LinearLayout infoLayout;
    public LinearLayout addLayout;
    public LinearLayout editLayout;

    public TokenManager dbHelper;
    public BankAccountDao transactionRepo;

    public AlertHelper dialogs;
    public ArrayList<BankAccount> items;
    public Calendar calendar;
    public DecimalFormat decimalFormat;
    public CommonUtils util = new CommonUtils();

    /**
     * Caller's input; loadData reads the keys islem, banid, bahid and tur from it.
     */
    public HashMap<String, String> arguments;

    /**
     * Any exception thrown while navigating, including a null navigator, is printed and swallowed,
     * so a failed navigation leaves the current screen in place.
     */
    public static void navigate(BankaHesapDetayIslemNakitFragment owner, String page, HashMap<String, String> params) {
        try {
            owner.navigator.onResult(page, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the picker from the owner's year, month and dayOfMonth fields. DatePickerListener
     * writes the chosen date into dateField but does not update those fields, so each reopening
     * starts from the same initial date.
     */
    public static void showDatePicker(BankaHesapDetayIslemNakitFragment owner, EditText dateField) {
        DatePickerDialog dlgDatePicker = new DatePickerDialog
                (owner.context, new DatePickerListener(owner, dateField),
                        owner.year,
                        owner.month,
                        owner.dayOfMonth);

        UiHelper.setDatePickerButton(owner.context, R.string.btnKapat, dlgDatePicker, Dialog.BUTTON_NEGATIVE, dlgDatePicker);
        UiHelper.setDatePickerButtonAndShow(owner.context, R.string.txtEkle, dlgDatePicker, Dialog.BUTTON_POSITIVE, dlgDatePicker);

    }

    /**
     * The true argument puts the picker in 24-hour mode; TimePickListener receives the chosen time
     * for timeField.
     */
    public static void showTimePicker(BankaHesapDetayIslemNakitFragment owner, EditText timeField) {
        TimePickerDialog dlgTimePicker = new TimePickerDialog
                (owner.context, new TimePickListener(owner, timeField),
                        owner.hourOfDay,
                        owner.minuteOfHour,
                        true);

        UiHelper.setTimePickerButton(owner.context, R.string.btnKapat, dlgTimePicker, Dialog.BUTTON_NEGATIVE, dlgTimePicker);
        UiHelper.setTimePickerButtonAndShow(owner.context, R.string.txtEkle, dlgTimePicker, Dialog.BUTTON_POSITIVE, dlgTimePicker);

    }

    /**
     * Entry point from onCreateView. While ready is false it re-posts itself every 200 ms with no limit, so
     * something must set ready to true or this polls for as long as this view is the fragment's
     * view.
     */
    public final void loadData(final View view) {
        if (!ready) {
            // Hazır olana kadar 200 ms sonra tekrar dene
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Ends the retry chain once the fragment's view has been replaced or
                    // destroyed, so a stale view is never loaded into.
                    if (getView() != view) return;
                    reloadData(BankaHesapDetayIslemNakitFragment.this, view);
                }
            }, 200);
        } else {
            // These helpers are built from context, so context must already be set by the time
            // ready turns true.
            dbHelper = new TokenManager(context);
            transactionRepo = new BankAccountDao(context);
            dialogs = new AlertHelper(context);

            prepareState();

            // Resets all per-screen state so that each load starts from a known baseline; calendar
            // is captured here once and later supplies the picker defaults.
            bankId = 0;
            accountId = 0;
            cashId = 0;
            cashCount = 0;
            pendingFlag = 0;
            transactionCode = 0;
            transactionType = "";
            currency = "";
            month = 0;
            year = 0;
            dayOfMonth = 0;
            hourOfDay = 0;
            minuteOfHour = 0;
            pendingValue = 0;
            mode = 0;
            calendar = Calendar.getInstance();
            decimalFormat = new DecimalFormat("00");
            items = new ArrayList<BankAccount>();

            // Gelen sayfada yönlendirilecek parametreleri kontrol ediyoruz
            try {
                // A missing banid or bahid makes requireNonNull throw, and a non-numeric one makes
                // parseInt throw. Both land in the catch at the end, which only prints the trace,
                // so no alert appears and all three sections stay hidden.
                String type = arguments.get("islem");
                bankId = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
                accountId = Integer.parseInt(Objects.requireNonNull(arguments.get("bahid")));
                transactionType = arguments.get("tur");


                // Zero or negative ids are treated the same as missing ones. Confirming the alert
                // navigates with an empty page name and null params.
                if (TextUtils.isEmpty(type) ||
                        TextUtils.isEmpty(transactionType) ||
                        bankId <= 0 ||
                        accountId <= 0) {

                    SweetAlertDialog m = dialogs.createAlert(
                            context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                    context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    m.show();

                    m.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            navigate(BankaHesapDetayIslemNakitFragment.this, "", null);
                        }
                    });
                    return;
                }

                // VERİTABANINDA KAYIT VAR MI YOK MU KONTROL ET
                items = transactionRepo.listAccountsFiltered(bankId, accountId);
                // Only the first row of the list is used below; an empty list is handled the same
                // way as bad arguments.
                if (items.size() <= 0) {
                    SweetAlertDialog m = dialogs.createAlert(
                            context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                    context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    m.show();

                    m.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            navigate(BankaHesapDetayIslemNakitFragment.this, "", null);
                        }
                    });
                    return;
                }

                // KASA NUMARASI VERİTABANINDA VAR MI KONTROL ET
                cashId = items.get(0).currencyId;
                currency = items.get(0).currencySymbol;
                cashCount = new CashDao(context).findCashId(cashId);

                // With no cash record and no quota left, the user is told to add one and
                // confirming closes with kapat. With quota left, a record named txtKasa is
                // inserted, and useRecord consumes quota only when the insert returns a positive
                // value.
                if (cashCount <= 0) {
                    if (dbHelper.getRemainingRecords() <= 0) {
                        String errAccountName = getString(R.string.txtKasaAdi) + " [ " + items.get(0).name + " (" + currency + " ) ]";
                        SweetAlertDialog m;
                        m = dialogs.createAlert(
                                context.getResources().getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.uyrBulunamadiKayitEkle, errAccountName, errAccountName),
                                "uyari");

                        m.show();

                        m.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                navigate(BankaHesapDetayIslemNakitFragment.this, "kapat", null);
                            }
                        });
                    } else {
                        // JETON VARSA KAYDI DIRECT OLUSTUR
                        if ((cashCount = new CashDao(context).insertCash(cashId,
                                getString(R.string.txtKasa))) > 0) {
                            dbHelper.useRecord();
                        } else {
                            String errAccountName = getString(R.string.txtKasaAdi) + " [ " + items.get(0).name + " (" + currency + " ) ]";
                            SweetAlertDialog m;
                            m = dialogs.createAlert(
                                    context.getResources().getString(R.string.uyrUyari),
                                    context.getResources().getString(R.string.uyrBulunamadiKayitEkle, errAccountName, errAccountName),
                                    "uyari");
                            m.show();

                            m.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    navigate(BankaHesapDetayIslemNakitFragment.this, "kapat", null);
                                }
                            });
                        }
                    }
                }

                // GELEN PARAMETREYE GÖRE İŞLEM YAPILIYOR
                switch (type) {
                    // This is reached even after the cash-record alerts above, because those
                    // branches do not return. type is non-empty here, and an unrecognised value
                    // leaves all three sections hidden.
                    case "bilgi":
                        showInfo();
                        break;
                    case "ekle":
                        showAddView(view);
                        break;
                    case "duzenle":
                        showEditView();
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // An exception from argument parsing, the DAOs or view setup ends loading here
                // with only a printed trace.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only switches visibility; nothing here fills the info section's contents.
     */
    public final void showInfo() {
        infoLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    public final void prepareState() {
    }

    /**
     * Only switches visibility; nothing here fills or wires the edit section.
     */
    public final void showEditView() {
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the add form and wires its controls. The Save handler reads bankId, accountId, cashId,
     * cashCount and tur when it is clicked, so loadData must have set them first.
     */
    public final void showAddView(final View pView) {
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        pendingFlag = 300;

        // transactionType is non-empty because loadData checked it. Any value other than al or ver
        // shows an alert and returns before any listener is attached, so the form stays visible
        // but its buttons do nothing.
        if (transactionType.equals("al")) {
            transactionCode = 319;
        } else if (transactionType.equals("ver")) {
            transactionCode = 318;
        } else {
            SweetAlertDialog m = dialogs.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                            context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
            m.show();

            m.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    navigate(BankaHesapDetayIslemNakitFragment.this, "kapat", null);
                }
            });
            return;
        }

        final LinearLayout details = (LinearLayout) pView.findViewById(R.id.lytFrgBnkHspDtyIslemNakitEkleDetaylar);
        final LinearLayout detailsButton = (LinearLayout) pView.findViewById(R.id.lytFrgBnkHspDtyIslemNakitEkleDetayGG);
        final ImageView btnDetailsShow = (ImageView) pView.findViewById(R.id.ivFrgBnkHspDtyIslemNakitEkleDetayGoster);
        final ImageView btnDetailsHide = (ImageView) pView.findViewById(R.id.ivFrgBnkHspDtyIslemNakitEkleDetayGizle);
        final EditText etTutar = (EditText) pView.findViewById(R.id.etFrgBnkHspDtyIslemNakitEkleTutar);
        final EditText etHane = (EditText) pView.findViewById(R.id.etFrgBnkHspDtyIslemNakitEkleTutarHane);
        final EditText etDate = (EditText) pView.findViewById(R.id.etFrgBnkHspDtyIslemNakitEkleBaslaTarih);
        final EditText etTime = (EditText) pView.findViewById(R.id.etFrgBnkHspDtyIslemNakitEkleBaslaSaat);
        final TextInputEditText etDescription = (TextInputEditText) pView.findViewById(R.id.etFrgBnkHspDtyIslemNakitEkleAciklama);
        final TextView tvHane = (TextView) pView.findViewById(R.id.tvFrgBnkHspDtyIslemNakitEkleHaneAyrac);
        final TextView tvDetailsButton = (TextView) pView.findViewById(R.id.tvFrgBnkHspDtyIslemNakitEkleDetayGG);
        final Button btnCancel = (Button) pView.findViewById(R.id.btnFrgBnkHspDtyIslemNakitEkleKapat);
        final Button btnSave = (Button) pView.findViewById(R.id.btnFrgBnkHspDtyIslemNakitEkleKaydet);

        // Picker defaults come from the Calendar captured in loadData, so they reflect the time
        // the screen loaded, not the time a picker is opened.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = calendar.get(Calendar.MINUTE);

        // The amount is typed in two fields, the whole part in etTutar and the fraction in etHane,
        // with the app's decimal separator shown between them; parseDecimal joins them on save.
        tvHane.setText(AppConstants.decimalSeparator);
        UiHelper.setEditTextFocusable(util, 0, AppConstants.dateFormat, etDate, false);
        // With no cursor and no key listener the date field cannot be typed into; its text changes
        // only through the date picker.
        etDate.setCursorVisible(false);
        etDate.setKeyListener(null);
        etDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker(BankaHesapDetayIslemNakitFragment.this, etDate);
            }
        });

        // Starts from util.getTimeOffset(0). Like the date field, it can only be changed through
        // the picker.
        etTime.setText(util.getTimeOffset(0));
        etTime.setFocusable(false);
        etTime.setCursorVisible(false);
        etTime.setKeyListener(null);
        etTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTimePicker(BankaHesapDetayIslemNakitFragment.this, etTime);
            }
        });

        // Each tap flips the details section and swaps the show and hide icons and the label to
        // match the new state.
        detailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (details.getVisibility() == View.VISIBLE) {
                    details.setVisibility(View.GONE);
                    btnDetailsHide.setVisibility(View.GONE);
                    btnDetailsShow.setVisibility(View.VISIBLE);
                    tvDetailsButton.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    details.setVisibility(View.VISIBLE);
                    btnDetailsHide.setVisibility(View.VISIBLE);
                    btnDetailsShow.setVisibility(View.GONE);
                    tvDetailsButton.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Kapatmadan önce butonu kısa süre pasifleştir.
                util.disableViewTemporarily(btnCancel, 300);

                // params carries banid and bahid so that the account detail page reopens on the
                // same account.
                HashMap<String, String> params = new HashMap<>();

                UiHelper.appendAndPutValue(
                        UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), bankId, params, "banid", ""),
                        accountId, params, "bahid");

                navigate(BankaHesapDetayIslemNakitFragment.this, "gitBankaHesapDetay", params);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Kaydet butonuna bastıktan sonra
                // Bu butonu kısa süre pasifleştir.
                util.disableViewTemporarily(btnSave, 300);

                // Gerekli bilgiler varsa ekrandan alınıyor.
                String sAmount = etTutar.getText().toString();
                String sDecimal = etHane.getText().toString();
                String sDescription = etDescription.getText().toString();
                String sDate = etDate.getText().toString();
                String sTime = etTime.getText().toString();
                double price;

                // Only the whole-part field is required; an empty fraction field is passed to
                // parseDecimal as is.
                if (TextUtils.isEmpty(sAmount)) {
                    dialogs.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtTutar)),
                            "uyari");

                    etTutar.requestFocus();
                    return;
                } else {
                    price = util.parseDecimal(sAmount, sDecimal);
                    // Written as !(price > 0), so a NaN result is rejected along with zero and
                    // negative amounts.
                    if (!(price > 0)) {
                        dialogs.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali,
                                        getString(R.string.txtTutar)),
                                "uyari");

                        etTutar.requestFocus();
                        return;
                    }
                }

                // Joins the date and time text with a space and converts the result from
                // AppConstants.dateFormat with the "en" locale before saving; gmtDate is taken
                // separately from getDateByOffset with offset 0.
                sDate = util.convertDateTimeFormatFull(UiHelper.concatThreeStrings(sDate, " ", sTime), AppConstants.dateFormat, "en");

                String gmtDate = util.getDateByOffset(0, "en");
                // The receipt number for "BNK" is requested before the quota check, so it is
                // requested even when the save is then refused.
                String receiptNo = new LicenseQuotaDao(dbHelper.context).getNextReceiptNo("BNK");

                SweetAlertDialog m = dialogs.showLoading("");
                m.show();

                // Quota is checked at save time. When none is left, the loading dialog is
                // cancelled and nothing is written.
                if (dbHelper.getRemainingRecords() <= 0) {
                    m.cancel();
                    dialogs.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                // Everything except the form values comes from fields set in loadData and
                // showAddView: cashId and cashCount from the cash lookup, pendingFlag and
                // transactionCode from showAddView, and mode still 0.
                int success = transactionRepo.saveTransfer(cashId, bankId, accountId, cashCount, pendingFlag, transactionCode, price, receiptNo,
                        mode, sDescription, gmtDate, sDate, transactionType);

                dialogs.dismiss();

                // Quota is consumed only when saveTransfer returns a positive value. On failure
                // the form keeps its input so the user can retry.
                if (success > 0) {
                    dbHelper.useRecord();

                    SweetAlertDialog s = dialogs.createAlert(
                            getString(R.string.uyrTebrikler),
                            getString(R.string.uyrKayitBasarili), "onay");

                    s.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            // Reopens this same screen in add mode with the same tur, banid and
                            // bahid, which gives a fresh form for the next entry.
                            HashMap<String, String> params =
                                    UiHelper.dismissAndCreateMap(sDialog, "islem", "ekle");

                            UiHelper.appendAndPutValue(
                                    UiHelper.appendAndPutInt(UiHelper.putAndCreateBuilder(params, "tur", transactionType, ""), bankId, params, "banid", ""),
                                    accountId, params, "bahid");

                            navigate(BankaHesapDetayIslemNakitFragment.this, "gitBankaHesapDetayIslemNakit", params);
                        }
                    }).show();

                } else {
                    dialogs.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrIslemBasarisizTekrar), "uyari");

                }
            }
        });
    }

    /**
     * Static wrapper that the polling Runnable in loadData calls.
     */
    public static void reloadData(BankaHesapDetayIslemNakitFragment owner, View view) {
        owner.loadData(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banka_hesap_detay_islem_nakit, container, false);
        // The hosting activity must implement ResultListener, or this cast throws
        // ClassCastException and no view is returned.
        navigator = (ResultListener) getActivity();

        infoLayout = (LinearLayout) view.findViewById(R.id.lytFrgBnkHspDtyIslemNakitBilgi);
        addLayout = (LinearLayout) view.findViewById(R.id.lytFrgBnkHspDtyIslemNakitEkle);
        editLayout = (LinearLayout) view.findViewById(R.id.lytFrgBnkHspDtyIslemNakitDuzenle);

        // All three sections start hidden. loadData makes one of them visible, or none when
        // loading fails or islem is unrecognised.
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        // The first attempt runs at once; retries compare against getView(), which returns this
        // view after onCreateView has returned it.
        loadData(view);
        return view;
    }
}
