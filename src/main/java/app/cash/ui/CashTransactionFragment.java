/*
 * Drives a screen for adding a cash movement to a cash box: after the view is inflated, setupView
 * polls every 200 ms until the public initialized flag is true, then reads the "islem", "ksid" and
 * "tur" entries from the public arguments map and loads that box's records through KasaDao. The
 * action value picks which of three panels becomes visible, and only the add panel gets wired to
 * inputs. Saving parses the amount, checks it, takes a receipt number and a remaining-record count
 * from TokenManager, inserts the record and charges one record only when the insert returns a
 * positive id. Every screen change goes through navigate, which hands a target name and optional
 * map to the hosting activity.
 */
package app.cash.ui;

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
import java.util.Objects;

import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.KasaDao;
import app.evvanor.db.TokenManager;
import app.data.budget.BudgetRecord;
import app.net.UiHelper;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

public class CashTransactionFragment extends Fragment {

    /**
     * Taken from getActivity() in onCreateView; a host activity that does not implement
     * ResultListener makes that cast throw.
     */
    public ResultListener navigationCallback;
    public DecimalFormat decimalFormat;
    public Calendar calendar;
    /**
     * Must be filled with the "islem", "ksid" and "tur" keys before initialized becomes true,
     * because setupView reads them without a null check on the map itself.
     */
    public HashMap<String, String> arguments;
    public CommonUtils viewUtils = new CommonUtils();
    public LinearLayout infoLayout, addLayout, editLayout;
    public String transactionKind;
    public int decimalPlaces = 0;
    public int direction = 0;
    public int transactionType = 0;
    /**
     * Set from the periodNo of the first loaded record and passed as the first argument of
     * insertKasa.
     */
    public int kasaEntryId = 0;
    public ArrayList<BudgetRecord> kasaEntries;
    public int kasaId = 0;
    public int selectedYear = 0;
    public int selectedMonth = 0;
    public int selectedDay = 0;
    public int selectedHour = 0;
    public int selectedMinute = 0;
    /**
     * Dereferenced on every initialized path, so it must be assigned before initialized is set to
     * true.
     */
    public Context context;
    public KasaDao kasaRepository;
    public int pendingValue = 0;
    /**
     * Gate polled by setupView; while it stays false the setup keeps rescheduling itself.
     */
    public boolean initialized = false;
    public AlertHelper dialogFactory;
    public TokenManager jetonManager;

    /**
     * Any exception from the callback, including a null navigationCallback, is printed and
     * swallowed, so a failed navigation leaves the user on this screen with no message.
     */
    public static void navigate(CashTransactionFragment fragment, String target, HashMap map) {
        try {
            fragment.navigationCallback.onResult(target, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDatePicker(CashTransactionFragment fragment, EditText editText) {

        // The picker opens on the selectedYear, selectedMonth and selectedDay fields, which
        // showAddPanel fills from the calendar; Calendar months run 0 to 11, matching what
        // DatePickerDialog expects.
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.context, new DateSetListener(fragment, editText), fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay);

        UiHelper.setDatePickerButton(fragment.context, R.string.btnKapat, datePickerDialog, DialogInterface.BUTTON_NEGATIVE, datePickerDialog);
        UiHelper.setDatePickerButtonAndShow(fragment.context, R.string.txtEkle, datePickerDialog, DialogInterface.BUTTON_POSITIVE, datePickerDialog);
    }

    public static void showTimePicker(CashTransactionFragment fragment, EditText editText) {

        // The final true opens a 24-hour picker, so selectedHour must be in HOUR_OF_DAY form (0 to
        // 23), which is how showAddPanel fills it.
        TimePickerDialog timePickerDialog = new TimePickerDialog(fragment.context, new TimeSetListener(fragment, editText), fragment.selectedHour, fragment.selectedMinute, true);

        UiHelper.setTimePickerButton(fragment.context, R.string.btnKapat, timePickerDialog, DialogInterface.BUTTON_NEGATIVE, timePickerDialog);
        UiHelper.setTimePickerButtonAndShow(fragment.context, R.string.txtEkle, timePickerDialog, DialogInterface.BUTTON_POSITIVE, timePickerDialog);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View contentView = inflater.inflate(R.layout.fragment_kasa_detay_islem_nakit_giris_cikis, container, false);

        // Done before setupView so that alerts raised during setup can navigate back through this
        // callback.
        navigationCallback = (ResultListener) getActivity();

        infoLayout =  contentView.findViewById(R.id.lytFrgKasaDtyIslemNakitBilgi);
        addLayout =  contentView.findViewById(R.id.lytFrgKasaDtyIslemNakitEkle);
        editLayout =  contentView.findViewById(R.id.lytFrgKasaDtyIslemNakitDuzenle);

        // Önce tüm panelleri gizle
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        setupView(contentView);

        return contentView;
    }

    /**
     * Static entry point used by the retry Runnable so the call goes through the fragment instance
     * it captured.
     */
    public static void runSetup(CashTransactionFragment fragment, View view) {
        fragment.setupView(view);
    }

    public final void setupView(View view) {

        // Until the flag is set, nothing but the polling happens, and the panels hidden in
        // onCreateView stay hidden.
        if(!initialized) {

            // Not ready yet: try again shortly
            Handler handler = new Handler();

            Runnable runnable = new Runnable() {
                public void run() {
                    // Stops the polling once the fragment's current view is no longer this one,
                    // for example when getView() returns null after the view is destroyed or a new
                    // view has been created, so a stale view is never set up.
                    if (getView() != view) return;
                    runSetup(CashTransactionFragment.this, view);
                }
            };

            handler.postDelayed(runnable, 200);

        } else {

            jetonManager = new TokenManager(context);

            kasaRepository = new KasaDao(context);

            dialogFactory = new AlertHelper(context);

            resetFields();

            String pageIslem = "";
            // Every run clears the screen state, so values from an earlier setup never leak into a
            // new one.
            kasaEntryId = 0;
            kasaId = 0;
            transactionType = 0;
            direction = 0;
            transactionKind = "";
            selectedYear = 0;
            selectedMonth = 0;
            selectedDay = 0;
            selectedHour = 0;
            selectedMinute = 0;
            pendingValue = 0;
            decimalPlaces = 0;

            calendar = Calendar.getInstance();
            // The "00" pattern pads to two digits, so 5 formats as "05" and 12 as "12".
            decimalFormat = new DecimalFormat("00");

            kasaEntries = new ArrayList<>();

            String etKasaId = "";

            try {

                pageIslem = arguments.get("islem");
                etKasaId = arguments.get("ksid");
                // A missing "ksid" throws from requireNonNull and a non-numeric one throws
                // NumberFormatException; both land in the catch below, which only prints, so the
                // screen stays with every panel hidden and no alert.
                kasaId = Integer.parseInt(Objects.requireNonNull(etKasaId));
                transactionKind = arguments.get("tur");

                // Önce controller gelen variableları kontrol edecek
                if (TextUtils.isEmpty(pageIslem) || TextUtils.isEmpty(transactionKind) || kasaId <= 0) {

                    // The confirm button goes back to the cash box detail screen, so an incomplete
                    // argument set never leaves a half-built form open.
                    SweetAlertDialog alert = dialogFactory.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    alert.show();
                    alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog SweetAlertDialog) {
                            SweetAlertDialog.dismissWithAnimation();
                            navigate(CashTransactionFragment.this, "gitKasaDetay", null);
                        }
                    });

                } else {

                    kasaEntries = kasaRepository.loadKasasByKasaId(kasaId);

                    // An empty result gets the same warning and the same route back as bad
                    // arguments.
                    if (kasaEntries.size() <= 0) {

                        SweetAlertDialog alert = dialogFactory.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                        alert.show();
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog SweetAlertDialog) {
                                SweetAlertDialog.dismissWithAnimation();
                                navigate(CashTransactionFragment.this, "gitKasaDetay", null);
                            }
                        });

                    } else {

                        // Only the first record of the list is used here.
                        kasaEntryId = kasaEntries.get(0).periodNo;
                        String note = kasaEntries.get(0).note;

                        // Any action value other than "bilgi", "ekle" or "duzenle" falls through
                        // the switch. All three panels then stay hidden, as they were set in onCreateView.
                        switch (pageIslem) {
                            case "bilgi":
                                showInfoPanel();
                                break;
                            case "ekle":
                                showAddPanel(view);
                                break;
                            case "duzenle":
                                showEditPanel();
                                break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void showInfoPanel() {

        infoLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

    }

    public final void resetFields() {
    }

    public final void showEditPanel() {

        infoLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);

    }

    public final void showAddPanel(View view) {

        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        // Fixed type code sent to insertKasa for every record created by this panel.
        transactionType = 100;

        // Maps the kind to the direction code: "al" gives 110, "ver" gives 111; an unknown kind
        // never gets its inputs wired.
        if (transactionKind.equals("al")) {
            direction = 110;
        } else if (transactionKind.equals("ver")) {
            direction = 111;
        } else {
            SweetAlertDialog alert = dialogFactory.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                    "uyari");
            alert.show();

            alert.setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog SweetAlertDialog) {

                            SweetAlertDialog.dismissWithAnimation();

                            navigate(CashTransactionFragment.this, "kapat", null);
                        }
                    });
            // Returning here leaves the add panel visible but with no listeners, and the only way
            // out is the alert's confirm button, which navigates with "kapat".
            return;
        }

        LinearLayout lytDetaylar = view.findViewById(R.id.lytFrgKasaDtyIslemNakitEkleDetaylar);
        LinearLayout lytDetayGG = view.findViewById(R.id.lytFrgKasaDtyIslemNakitEkleDetayGG);
        ImageView ivDetayGoster = view.findViewById(R.id.ivFrgKasaDtyIslemNakitEkleDetayGoster);
        ImageView ivDetayGizle = view.findViewById(R.id.ivFrgKasaDtyIslemNakitEkleDetayGizle);

        EditText etTutar = view.findViewById(R.id.etFrgKasaDtyIslemNakitEkleTutar);
        EditText etHane = view.findViewById(R.id.etFrgKasaDtyIslemNakitEkleTutarHane);
        EditText etBaslaTarih = view.findViewById(R.id.etFrgKasaDtyIslemNakitEkleBaslaTarih);
        EditText etBaslaSaat = view.findViewById(R.id.etFrgKasaDtyIslemNakitEkleBaslaSaat);
        TextInputEditText etAciklama = view.findViewById(R.id.etFrgKasaDtyIslemNakitEkleAciklama);

        TextView tvHane = view.findViewById(R.id.tvFrgKasaDtyIslemNakitEkleHaneAyrac);
        TextView tvDetayGosterGizle = view.findViewById(R.id.tvFrgKasaDtyIslemNakitEkleDetayGG);

        Button btnKapat = view.findViewById(R.id.btnFrgKasaDtyIslemNakitEkleKapat);
        Button btnKaydet = view.findViewById(R.id.btnFrgKasaDtyIslemNakitEkleKaydet);

        // Seeds the pickers with the moment setupView created the calendar, not the moment the
        // picker is opened.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);

        tvHane.setText(AppConstants.decimalSeparator);

        // The date field is made read-only by removing its key listener and cursor, so a date can
        // only come from the picker opened on click.
        UiHelper.setEditTextFocusable(viewUtils, 0, AppConstants.dateFormat, etBaslaTarih, false);
        etBaslaTarih.setCursorVisible(false);
        etBaslaTarih.setKeyListener(null);
        etBaslaTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(CashTransactionFragment.this, etBaslaTarih);
            }
        });

        // The time field starts with the value getTimeOffset(0) returns and, like the date field,
        // accepts no typing.
        etBaslaSaat.setText(viewUtils.getTimeOffset(0));
        etBaslaSaat.setFocusable(false);
        etBaslaSaat.setCursorVisible(false);
        etBaslaSaat.setKeyListener(null);
        etBaslaSaat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(CashTransactionFragment.this, etBaslaSaat);
            }
        });

        lytDetayGG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the details block and swaps the show and hide icons and label together,
                // so the icon and text always match the block's state.
                if (lytDetaylar.getVisibility() == View.VISIBLE) {
                    lytDetaylar.setVisibility(View.GONE);
                    ivDetayGizle.setVisibility(View.GONE);
                    ivDetayGoster.setVisibility(View.VISIBLE);
                    tvDetayGosterGizle.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    lytDetaylar.setVisibility(View.VISIBLE);
                    ivDetayGizle.setVisibility(View.VISIBLE);
                    ivDetayGoster.setVisibility(View.GONE);
                    tvDetayGosterGizle.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        btnKapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabling the button for 300 ms keeps a quick double tap from firing the
                // navigation twice.
                viewUtils.disableViewTemporarily(btnKapat, 300);

                navigate(CashTransactionFragment.this, "gitKasaDetay", null);
            }
        });

        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same 300 ms lock guards against a double tap inserting two records.
                viewUtils.disableViewTemporarily(btnKaydet, 300);

                String sTutar, sHane;
                String sTarih, sTarihDB, sBaslaTarih, sBaslaSaat;
                String sAciklama;
                double tutarVeHane;

                sTutar = etTutar.getText().toString();
                sHane = etHane.getText().toString();
                sAciklama = etAciklama.getText().toString();

                sBaslaTarih = etBaslaTarih.getText().toString();
                sBaslaSaat = etBaslaSaat.getText().toString();
                // The stored timestamp joins the picked date and time with one space, for example
                // "date time", and converts it from AppConstants.dateFormat; sTarih is instead the
                // current date from getDateByOffset(0, "en").
                sTarihDB = viewUtils.convertDateTimeFormatFull(UiHelper.concatThreeStrings(sBaslaTarih, " ", sBaslaSaat), AppConstants.dateFormat, "en");
                sTarih = viewUtils.getDateByOffset(0, "en");

                if (!TextUtils.isEmpty(sTutar)) {
                    // The integer part comes from etTutar and the decimal digits from etHane; an
                    // empty decimal field still goes into parseDecimal.
                    tutarVeHane = viewUtils.parseDecimal(sTutar, sHane);
                } else {

                    dialogFactory.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");

                    etTutar.requestFocus();
                    return;
                }

                // Written as a negated greater-than so that zero, negative amounts and a NaN
                // result are all rejected; for example an entry of 0 and 00 parses to 0.0 and
                // stops here.
                if (!(tutarVeHane > 0)) {
                    dialogFactory.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");

                    etTutar.requestFocus();
                    return;
                }

                LicenseQuotaDao quotaRepository = new LicenseQuotaDao(jetonManager.context);
                // The receipt number is fetched before the remaining-record check below, so it is
                // requested even when the save then stops for lack of records.
                String sFisNo = quotaRepository.getNextReceiptNo("KSM");

                SweetAlertDialog progressHelper = dialogFactory.showLoading("");
                progressHelper.show();

                // The insert is allowed only while this count is above zero; at zero the loading
                // dialog is cancelled and the "jeton" alert is shown instead.
                int kalanJeton = jetonManager.getRemainingRecords();

                if (kalanJeton > 0) {

                    int kayitId = kasaRepository.insertKasa(kasaEntryId, kasaId, transactionType, direction, tutarVeHane, sFisNo, sAciklama, decimalPlaces, sTarih, sTarihDB, transactionKind);

                    dialogFactory.dismiss();

                    // A positive id marks a successful insert; useRecord is called only on that
                    // path, so a failed insert does not charge a record.
                    if (kayitId > 0) {

                        jetonManager.useRecord();

                        SweetAlertDialog alert = dialogFactory.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay");
                        alert.show();

                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog SweetAlertDialog) {
                                SweetAlertDialog.dismissWithAnimation();

                                // These keys match the ones setupView reads, so the target screen
                                // can open the add form again for the same box and kind.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("islem", "ekle");
                                map.put("tur", transactionKind);
                                map.put("ksid", String.valueOf(kasaId));

                                navigate(CashTransactionFragment.this, "gitKasaDetayIslemNakitGC", map);
                            }
                        });

                    } else {
                        dialogFactory.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                    }
                } else {

                    // The no-record branch closes the loading dialog through its own handle, while
                    // the insert path closes it through dialogFactory.dismiss().
                    progressHelper.cancel();

                    dialogFactory.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.msjJetonKalmadi), "jeton");
                }

            }
        });

    }

 }
