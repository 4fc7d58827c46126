/*
 * Shows one of two forms that share one inflated layout: an add form or an edit form for a
 * "police" record. The "islem" argument picks the form once initialize finds ready set. The edit
 * path loads the record for policeId through PoliceDao, fills the fields, and on save runs a
 * direct SQLite update on the "police" table. The add path asks TokenManager for remaining
 * records, inserts through PoliceDao and uses one record on success. Date and time fields are
 * read-only and change only through picker dialogs, which start from the Calendar values stored at
 * initialization. Every exit goes through navigate, which hands a route string and an argument map
 * to the host activity.
 */
package app.police.detail;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.PoliceDao;
import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.data.recurring.RecurringRecord;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Its fields are public and shared with the static helpers navigate, showDatePicker and
 * showTimePicker, which reach them through the fragment passed in as thiz.
 */
public class PoliceFormFragment extends androidx.fragment.app.Fragment {

    public AlertHelper dialogHelper;
    /**
     * Must be non-null before ready turns true: it builds TokenManager, PoliceDao and AlertHelper,
     * and every picker dialog is created with it.
     */
    public Context context;

    public CommonUtils formatter = new CommonUtils();
    /**
     * Read only in initialize. "islem" equal to "duzenle" selects the edit form, and then "polid"
     * must hold a parseable integer; any other value, or a missing key, selects the add form.
     */
    public HashMap<String, String> arguments;

    /**
     * Gate for initialize: while it is false, initialize reposts itself every 200 ms and does not
     * touch context or arguments.
     */
    public boolean ready = false;
    /**
     * Created in initialize; the add form asks it for remaining records before inserting and tells
     * it to use one after a successful insert.
     */
    public TokenManager jetonStore;
    /**
     * Created in initialize from context; it loads the record for the edit form and inserts for
     * the add form, and its context also opens the helper used for the edit update.
     */
    public PoliceDao policeDao;
    /**
     * Today's date, captured once in initialize. ay comes from Calendar.MONTH, so it is zero-based
     * (0 for January), which is the form DatePickerDialog takes directly.
     */
    public int yil, ay, gun;
    /**
     * Both start GONE in onCreateView so nothing shows until a mode is picked; setupAddForm or
     * fillEditForm then makes exactly one of them visible.
     */
    public LinearLayout addLayout, editLayout;
    public Calendar c;
    /**
     * The current hour in 24-hour form and the minute, captured in initialize and used as the time
     * pickers' starting value; initialize sets saniye to 0.
     */
    public int saat, dakika, saniye;

    public DecimalFormat decimalFormat_00;
    /**
     * The activity, cast in onCreateView; if the activity does not implement ResultListener, that
     * cast throws ClassCastException.
     */
    public ResultListener host;
    /**
     * Zero for the add form. In edit mode it holds the parsed "polid", so the update WHERE clause
     * and the return to the detail route use the same id.
     */
    public int policeId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_policeler_ekle, container, false);
        // Cast once at creation so navigate can reach the host later through the fragment alone.
        host = (ResultListener) getActivity();

        // Both layouts live in the same inflated view; the add and edit widgets have separate ids
        // inside them.
        addLayout = v.findViewById(R.id.lytFrgPolicelerEkle);
        editLayout = v.findViewById(R.id.lytFrgPolicelerDuzenle);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        // The view is passed along because the first call to initialize runs inside onCreateView,
        // before getView() returns it, and the forms are wired with v.findViewById.
        initialize(v);

        return v;
    }

    /**
     * Builds the edit form from the first record that loadPolices returns for policeId. Title and
     * repeat go into the Kodu and Adi fields, note is split into start date and time, start into
     * end date and time, and amount into integer and decimal parts.
     */
    public final void fillEditForm(View v) {

        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        ArrayList<RecurringRecord> _list = policeDao.loadPolices(policeId, 0);

        // An empty list means no record was found for that id. The user is sent back to the
        // "gitPoliceler" route once they confirm the alert, and the edit fields are left unwired.
        if (_list.size() <= 0) {

            //Bilgi alınamadı. Poliçeler listesine dön.
            String uyari = context.getResources().getString(R.string.uyrUyari);
            // Collects the msjBilgiAlinamadi text and a newline; uyrTekrarDeneyin is appended to
            // it when the alert is created.
            StringBuilder builder = new StringBuilder();
            UiHelper.appendResourceAndString(context, R.string.msjBilgiAlinamadi, builder, "\n");
            SweetAlertDialog pDialog = dialogHelper.createAlert(uyari,
                    UiHelper.appendResourceAndGet(context, R.string.uyrTekrarDeneyin, builder), "uyari");
            pDialog.show();
            // The listener is attached after show; a confirm click can only be handled after this
            // method returns on the same thread, so it is not missed.
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();

                    navigate(PoliceFormFragment.this, "gitPoliceler", null);
                }
            });

        } else {

            TextInputEditText etAdi = v.findViewById(R.id.etFrgPolicelerDuzenleAdi);
            TextInputEditText etKodu = v.findViewById(R.id.etFrgPolicelerDuzenleKodu);
            EditText etBaslaTarih = v.findViewById(R.id.etFrgPolicelerDuzenleBaslaTarih);
            EditText etBaslaSaat = v.findViewById(R.id.etFrgPolicelerDuzenleBaslaSaat);
            EditText etBitisTarih = v.findViewById(R.id.etFrgPolicelerDuzenleBitisTarih);
            EditText etBitisSaat = v.findViewById(R.id.etFrgPolicelerDuzenleBitisSaat);
            EditText etTutarInt = v.findViewById(R.id.etFrgPolicelerDuzenleTutar);
            EditText etTutarDecimal = v.findViewById(R.id.etFrgPolicelerDuzenleTutarHane);
            TextView tvHaneAyrac = v.findViewById(R.id.tvFrgPolicelerDuzenleHaneAyrac);

            Button btnKapat = v.findViewById(R.id.btnFrgPolicelerDuzenleKapat);
            Button btnKaydet = v.findViewById(R.id.btnFrgPolicelerDuzenleKaydet);

            //Edit text' e gelen veriyi yaz
            etKodu.setText(_list.get(0).title);
            // The save handler reads these back crosswise: _title comes from etAdi and _repeat
            // from etKodu. So the text in etKodu is written to polKodu and the text in etAdi to
            // polAdi.
            etAdi.setText(_list.get(0).repeat);

            tvHaneAyrac.setText(AppConstants.decimalSeparator);
            // The amount is split into two parts shown on either side of tvHaneAyrac; the user
            // edits them separately and parseDecimal joins them again on save.
            etTutarInt.setText(formatter.getIntegerPart(_list.get(0).amount));
            etTutarDecimal.setText(formatter.getDecimalPart(_list.get(0).amount));

            // note is stored in the "en" form; its date is converted to AppConstants.dateFormat
            // for display, and its time part is shown in the next field.
            etBaslaTarih.setText(formatter.convertDateFormat(
                    _list.get(0).note,
                    "en",
                    AppConstants.dateFormat));
            // Typing is blocked (not focusable, no cursor, no key listener), so a click opens the
            // picker and the text changes only through it.
            etBaslaTarih.setFocusable(false);
            etBaslaTarih.setCursorVisible(false);
            etBaslaTarih.setKeyListener(null);
            etBaslaTarih.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(PoliceFormFragment.this, etBaslaTarih);
                }
            });

            etBaslaSaat.setText(formatter.getTimePart(_list.get(0).note));
            etBaslaSaat.setFocusable(false);
            etBaslaSaat.setCursorVisible(false);
            etBaslaSaat.setKeyListener(null);
            etBaslaSaat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(PoliceFormFragment.this, etBaslaSaat);
                }
            });

            // The end date comes from the record's start value, in the same "en"-to-display
            // conversion as the start date.
            etBitisTarih.setText(formatter.convertDateFormat(
                    _list.get(0).start,
                    "en",
                    AppConstants.dateFormat));
            etBitisTarih.setFocusable(false);
            etBitisTarih.setCursorVisible(false);
            etBitisTarih.setKeyListener(null);
            etBitisTarih.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(PoliceFormFragment.this, etBitisTarih);
                }
            });

            etBitisSaat.setText(formatter.getTimePart(_list.get(0).start));
            etBitisSaat.setFocusable(false);
            etBitisSaat.setCursorVisible(false);
            etBitisSaat.setKeyListener(null);
            etBitisSaat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(PoliceFormFragment.this, etBitisSaat);
                }
            });


            tvHaneAyrac.setText(AppConstants.decimalSeparator);
            btnKapat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Close goes back to the detail route with islem "bilgi" and the same policeId
                    // as the "polid" string.
                    HashMap<String, String> args = UiHelper.createSingletonMap("islem", "bilgi");
                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), policeId, args, "polid");
                    navigate(PoliceFormFragment.this, "gitPolicelerDetay", args);
                }
            });

            btnKaydet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Disables save for 200 ms so a quick double tap does not run a second update.
                    formatter.disableButtonTemporarily(btnKaydet, 200);

                    // Stays 0 unless the update reports affected rows, so a skipped or failed
                    // update ends in the failure alert.
                    int outcome = 0;
                    String _title, _repeat, _start, _note;

                    _title = etAdi.getText().toString();
                    _repeat = etKodu.getText().toString();

                    // Checks run in this order and stop at the first empty field, which gets
                    // focus. The decimal part is not checked, so an empty decimal field goes
                    // straight to parseDecimal.
                    if (TextUtils.isEmpty(_title)) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtPoliceAdi)), "uyari");
                        etAdi.requestFocus();

                    } else if (TextUtils.isEmpty(etTutarInt.getText().toString())) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                        etTutarInt.requestFocus();

                    } else if (TextUtils.isEmpty(etBaslaTarih.getText().toString())) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBaslamaZamani)), "uyari");
                        etBaslaTarih.requestFocus();

                    } else if (TextUtils.isEmpty(etBaslaSaat.getText().toString())) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBaslamaZamani)), "uyari");
                        etBaslaSaat.requestFocus();

                    } else if (TextUtils.isEmpty(etBitisTarih.getText().toString())) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBitisZamani)), "uyari");
                        etBitisTarih.requestFocus();

                    } else if (TextUtils.isEmpty(etBitisSaat.getText().toString())) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBitisZamani)), "uyari");
                        etBitisSaat.requestFocus();

                    } else {

                        double _num = formatter.parseDecimal(etTutarInt.getText().toString(), etTutarDecimal.getText().toString());

                        // Amounts of zero or less get the same empty-amount alert as a blank
                        // integer field.
                        if (_num > 0) {

                            // Date and time are joined with one space, e.g. date D and time
                            // "00:00:00" become "D 00:00:00", then converted from
                            // AppConstants.dateFormat to the "en" form stored in the table.
                            _note = etBaslaTarih.getText().toString();
                            _note += " ";
                            _note += etBaslaSaat.getText().toString();
                            _note = formatter.convertDateTimeFormatFull(_note, AppConstants.dateFormat, "en");

                            _start = etBitisTarih.getText().toString();
                            _start += " ";
                            _start += etBitisSaat.getText().toString();
                            _start = formatter.convertDateTimeFormatFull(_start, AppConstants.dateFormat, "en");

                            // The loading dialog is shown before the blocking update and dismissed
                            // below whatever the outcome.
                            dialogHelper.showLoading("").show();

                            //Poliçe kaydını doğrudan veritabanında güncelle
                            Context dbContext = policeDao.context;
                            // Opens its own helper on PoliceDao's context rather than going
                            // through the DAO; the finally block closes it.
                            SQLiteOpenHelper helper = new EvvanorDbHelper(dbContext);
                            // Checks again; policeId > 0 is already ensured by initialize, and
                            // _title and _num by the checks above.
                            if (policeId > 0 && _num > 0 && !TextUtils.isEmpty(_title) && !TextUtils.isEmpty(_note)
                                    && !TextUtils.isEmpty(_start)) {
                                SQLiteDatabase database = null;
                                try {
                                    database = helper.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    // This path always writes isid as 0.
                                    values.put("isid", Integer.valueOf(0));
                                    values.put("polKodu", _repeat);
                                    values.put("polAdi", _title);
                                    values.put("polZamanBasla", _note);
                                    values.put("polZamanBitis", _start);
                                    values.put("polTutar", Double.valueOf(_num));
                                    // update returns the number of rows whose polid matches, so an
                                    // id with no row gives 0; if an exception jumps to catch,
                                    // outcome stays 0.
                                    outcome = database.update("police", values, "polid = ?", new String[]{"" + policeId});
                                    values.clear();
                                } catch (Exception e) {
                                    // The exception is only printed; the user then sees the
                                    // update-failed alert.
                                    e.printStackTrace();
                                } finally {
                                    // The helper is closed before the database. If
                                    // getWritableDatabase threw, database is still null here and
                                    // only the helper is closed.
                                    helper.close();
                                    if (database != null) {
                                        database.close();
                                    }
                                }
                            }

                            dialogHelper.dismiss();

                            if (outcome > 0) {
                                // The success alert's confirm returns to the detail route for the
                                // same id with islem "bilgi".
                                dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrGuncellemeBasarili), "onay")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                HashMap<String, String> args = UiHelper.dismissAndCreateMap(sDialog, "islem", "bilgi");
                                                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), policeId, args, "polid");
                                                navigate(PoliceFormFragment.this, "gitPolicelerDetay", args);
                                            }
                                        }).show();
                            } else {
                                dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrGuncellemeBasarisiz), "uyari");
                            }

                        } else {
                            //Tutar değeri <= 0 ise şartlar yerine gelmemiş demektir
                            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                            etTutarInt.requestFocus();
                        }
                    }
                }
            });
        }
    }

    /**
     * Every navigation goes through the host ResultListener taken from getActivity() in onCreateView; exceptions from
     * the host are printed and swallowed, so a failed navigation leaves the user on this form.
     */
    public static void navigate(PoliceFormFragment thiz, String s, HashMap map) {
        try {
            thiz.host.onResult(s, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While ready is false it only reschedules itself. Once ready, it creates the helpers, resets
     * policeId, captures the current date and time, and picks the form.
     */
    public final void initialize(View v) {

        if (!ready) {
            //Hazır olana kadar tekrar dene
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once the fragment's view is replaced or destroyed, getView() no longer
                    // returns v, so the chain stops instead of wiring a stale view.
                    if (getView() != v) return;
                    initialize(v);
                }
            }, 200);

        } else {

            jetonStore = new TokenManager(context);
            policeDao = new PoliceDao(context);
            dialogHelper = new AlertHelper(context);

            // Reset so add mode always sees 0.
            policeId = 0;

            c = Calendar.getInstance();
            // The "00" pattern pads to two digits, e.g. 7 becomes "07".
            decimalFormat_00 = new DecimalFormat("00");
            yil = c.get(Calendar.YEAR);
            ay = c.get(Calendar.MONTH);
            gun = c.get(Calendar.DAY_OF_MONTH);
            saat = c.get(Calendar.HOUR_OF_DAY);
            dakika = c.get(Calendar.MINUTE);
            saniye = 0;

            // Any exception here is printed and swallowed, such as a missing arguments map or a
            // missing or non-integer "polid"; both layouts then stay GONE.
            try {
                if (Objects.equals(arguments.get("islem"), "duzenle")) {
                    // requireNonNull turns a missing "polid" into a NullPointerException, and
                    // parseInt rejects text like "12a" with a NumberFormatException; both reach
                    // the catch below.
                    policeId = Integer.parseInt(Objects.requireNonNull(arguments.get("polid")));

                    // An id that parses but is zero or negative gets the same alert and return
                    // route as a missing record in fillEditForm.
                    if (policeId <= 0) {

                        //Geçerli bir poliçe id gelmedi. Poliçeler listesine dön
                        SweetAlertDialog pDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.msjBilgiAlinamadi) +
                                        "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                        pDialog.show();
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                navigate(PoliceFormFragment.this, "gitPoliceler", null);
                            }
                        });

                    } else {

                        //Düzenleme formunu doldur
                        fillEditForm(v);

                    }

                } else {
                    //Ekle formunu göster

                    setupAddForm(v);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the add form. The start time defaults to "00:00:00" and the end time to "23:59:59", so
     * a start and end date alone span from the first to the last second of those days.
     */
    public final void setupAddForm(View v) {

        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        TextInputEditText etAdi = v.findViewById(R.id.etFrgPolicelerEkleAdi);
        TextInputEditText etKodu = v.findViewById(R.id.etFrgPolicelerEkleKodu);
        EditText etBaslaTarih = v.findViewById(R.id.etFrgPolicelerEkleBaslaTarih);
        EditText etBaslaSaat = v.findViewById(R.id.etFrgPolicelerEkleBaslaSaat);
        EditText etBitisTarih = v.findViewById(R.id.etFrgPolicelerEkleBitisTarih);
        EditText etBitisSaat = v.findViewById(R.id.etFrgPolicelerEkleBitisSaat);
        EditText etTutarInt = v.findViewById(R.id.etFrgPolicelerEkleTutar);
        EditText etTutarDecimal = v.findViewById(R.id.etFrgPolicelerEkleTutarHane);
        TextView tvHaneAyrac = v.findViewById(R.id.tvFrgPolicelerEkleHaneAyrac);
        Button btnKaydet = v.findViewById(R.id.btnFrgPolicelerEkleKaydet);


        // UiHelper prepares the date field with formatter, 0, the app date format and false; the
        // next lines remove the cursor and key input so only the picker edits it.
        UiHelper.setEditTextFocusable(formatter, 0, AppConstants.dateFormat, etBaslaTarih, false);
        etBaslaTarih.setCursorVisible(false);
        etBaslaTarih.setKeyListener(null);

        etBaslaTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(PoliceFormFragment.this, etBaslaTarih);
            }
        });

        etBaslaSaat.setText("00:00:00");
        etBaslaSaat.setFocusable(false);
        etBaslaSaat.setCursorVisible(false);
        etBaslaSaat.setKeyListener(null);

        etBaslaSaat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(PoliceFormFragment.this, etBaslaSaat);
            }
        });

        UiHelper.setEditTextFocusable(formatter, 0, AppConstants.dateFormat, etBitisTarih, false);
        etBitisTarih.setCursorVisible(false);
        etBitisTarih.setKeyListener(null);

        etBitisTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(PoliceFormFragment.this, etBitisTarih);
            }
        });

        etBitisSaat.setText("23:59:59");
        etBitisSaat.setFocusable(false);
        etBitisSaat.setCursorVisible(false);
        etBitisSaat.setKeyListener(null);

        etBitisSaat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(PoliceFormFragment.this, etBitisSaat);
            }
        });

        tvHaneAyrac.setText(AppConstants.decimalSeparator);

        btnKaydet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same 200 ms double-tap guard as the edit form.
                formatter.disableButtonTemporarily(btnKaydet, 200);

                int outcome = 0;
                String _title, _repeat, _start, _note;

                _title = etAdi.getText().toString();
                _repeat = etKodu.getText().toString();

                // Same check order as the edit form, but each failed check returns early.
                if (TextUtils.isEmpty(_title)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtPoliceAdi)), "uyari");
                    etAdi.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(etTutarInt.getText().toString())) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                    etTutarInt.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(etBaslaTarih.getText().toString())) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBaslamaZamani)), "uyari");
                    etBaslaTarih.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(etBaslaSaat.getText().toString())) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBaslamaZamani)), "uyari");
                    etBaslaSaat.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(etBitisTarih.getText().toString())) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBitisZamani)), "uyari");
                    etBitisTarih.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(etBitisSaat.getText().toString())) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBitisZamani)), "uyari");
                    etBitisSaat.requestFocus();
                    return;
                }

                // The decimal part may be empty; only the joined value's sign decides whether
                // saving goes on.
                double _num = formatter.parseDecimal(etTutarInt.getText().toString(), etTutarDecimal.getText().toString());

                if (_num > 0) {

                    _note = etBaslaTarih.getText().toString();

                    _note += " ";
                    _note += etBaslaSaat.getText().toString();
                    _note = formatter.convertDateTimeFormatFull(_note, AppConstants.dateFormat, "en");

                    _start = etBitisTarih.getText().toString();
                    _start += " ";
                    _start += etBitisSaat.getText().toString();
                    _start = formatter.convertDateTimeFormatFull(_start, AppConstants.dateFormat, "en");

                    // pDialog is kept so the no-record branch can cancel this loading dialog
                    // directly.
                    SweetAlertDialog pDialog = dialogHelper.showLoading("");
                    pDialog.show();

                    //Jeton yoksa kayıt yapılmaz
                    if (jetonStore.getRemainingRecords() > 0) {

                        // insertPolice receives title, repeat, start (_note), end (_start), amount
                        // and 1; a positive result counts as success.
                        outcome = policeDao.insertPolice(_title, _repeat,
                                _note, _start, _num, 1);

                    } else {
                        pDialog.cancel();
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                        return;
                    }

                    dialogHelper.dismiss();

                    if (outcome > 0) {
                        // A record is used only after a successful insert, so a failed insert
                        // leaves the count unchanged.
                        jetonStore.useRecord();
                        dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // Confirm navigates to "gitPolicelerEkle" with islem "ekle".
                                HashMap<String, String> args = UiHelper.dismissAndCreateMap(sDialog, "islem", "ekle");
                                navigate(PoliceFormFragment.this, "gitPolicelerEkle", args);
                            }
                        }).show();

                    } else {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                    }

                } else {
                    // A zero or negative amount keeps the user on the form with focus on the
                    // integer part.
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                    etTutarInt.requestFocus();
                }
            }
        });
    }

    /**
     * Opens a date picker at yil, ay and gun from initialize, not at the field's current text;
     * PolicyDatePickListener is given the fragment and the field it serves.
     */
    public static void showDatePicker(final PoliceFormFragment thiz, EditText etDegisenTarih) {

        int _year, _month;
        _year = thiz.yil;
        _month = thiz.ay;

        final EditText etTarih = etDegisenTarih;

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(thiz.context,
                new PolicyDatePickListener(thiz, etTarih),
                _year, _month, thiz.gun);

        // The negative button gets the btnKapat label first, because the second helper also shows
        // the dialog.
        UiHelper.setDatePickerButton(thiz.context, R.string.btnKapat, dpd, DatePickerDialog.BUTTON_NEGATIVE, dpd);
        UiHelper.setDatePickerButtonAndShow(thiz.context, R.string.txtEkle, dpd, DatePickerDialog.BUTTON_POSITIVE, dpd);
    }

    /**
     * Opens a 24-hour TimePickerDialog starting at saat and dakika from initialize, with
     * PolicyTimePickListener given the fragment and the field.
     */
    public static void showTimePicker(PoliceFormFragment thiz, EditText etDegisenSaat) {

        final EditText etSaat = etDegisenSaat;

        // Launch Time Picker Dialog
        TimePickerDialog tpd = new TimePickerDialog(thiz.context,
                new PolicyTimePickListener(thiz, etSaat),
                thiz.saat, thiz.dakika, true);

        // DatePickerDialog.BUTTON_NEGATIVE and BUTTON_POSITIVE are the inherited DialogInterface
        // constants, so they address this time dialog's buttons as well.
        UiHelper.setTimePickerButton(thiz.context, R.string.btnKapat, tpd, DatePickerDialog.BUTTON_NEGATIVE, tpd);
        UiHelper.setTimePickerButtonAndShow(thiz.context, R.string.txtEkle, tpd, DatePickerDialog.BUTTON_POSITIVE, tpd);
    }
}
