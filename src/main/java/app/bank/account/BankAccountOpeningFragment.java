/*
 * Shows one of three panels (info, add, edit) for a bank account's opening entry and, in add mode,
 * saves an opening-balance receipt. onCreateView hides every panel and calls loadData, which polls
 * every 200 ms until bloaded is true. It then reads islem, banid and bahid from preader, looks up
 * the account rows and picks a panel. The add panel wires date and time pickers
 * (OpeningDateListener, OpeningTimeListener) and a save button that validates the amount, then
 * inserts and recalculates the receipt inside one SQLite transaction. Every exit goes through
 * navigate, which hands a menu key and a request map to the host activity's ResultListener.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.balance.TransactionProcessor;
import app.bank.query.BankAccountDao;
import app.currency.CommonUtils;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.data.note.BankAccount;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

public class BankAccountOpeningFragment extends Fragment {

    /**
     * context, preader and bloaded are never assigned inside this class, so the host must set
     * context and preader before bloaded turns true; loadData reads them as soon as it does.
     */
    public Context context;
    public TokenManager tk;
    public AlertHelper alp;
    public CommonUtils util = new CommonUtils();
    public BankAccountDao db;
    public ResultListener mCallback;
    /**
     * bid and bahid come from preader, repid is the currencyId of the first listed account,
     * islemTuru is fixed at 300 once that account is valid, and tur mirrors the balance-type
     * spinner position.
     */
    public int bid, bahid, tur, repid, islemTuru;
    public boolean bloaded = false;
    public String yon;
    public LinearLayout lytHspIProI, lytHspIProE, lytHspIProD;
    /**
     * yil, mon, gun, saat and dk seed the pickers with the moment the add panel opened; sn stays 0
     * and supplies the seconds in OpeningTimeListener; bt is set to 301 or 302 on save.
     */
    public int mon, yil, gun, saat, dk, sn, bt = 0;
    public Calendar takvim;
    public DecimalFormat df;
    public HashMap<String, String> preader;
    public ArrayList<BankAccount> fislist;

    public BankAccountOpeningFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_banka_hesap_detay_islem_acilis, container, false);

        // The host activity must implement ResultListener, otherwise this cast throws when the
        // view is created.
        mCallback = (ResultListener) getActivity();

        lytHspIProI = (LinearLayout) v.findViewById(R.id.lytFrgBnkHspDtyIslemAcilisBilgi);
        lytHspIProE = (LinearLayout) v.findViewById(R.id.lytFrgBnkHspDtyIslemAcilisEkle);
        lytHspIProD = (LinearLayout) v.findViewById(R.id.lytFrgBnkHspDtyIslemAcilisDuzenle);

        // All panels start hidden, so nothing is visible until loadData chooses a mode; on a load
        // failure they stay hidden.
        lytHspIProI.setVisibility(View.GONE);
        lytHspIProE.setVisibility(View.GONE);
        lytHspIProD.setVisibility(View.GONE);

        loadData(v);

        return v;
    }

    public final void loadData(View v) {
        // While bloaded is false the method re-posts itself every 200 ms; the getView() != v check
        // ends the retry chain once this view is replaced or destroyed, so an old view is never
        // loaded.
        if (!bloaded) {
            // veriler hazır olana kadar 200 ms sonra tekrar dene //
            final Handler handlerL = new Handler();
            handlerL.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != v) return;
                    loadData(v);
                }
            }, 200);
        } else {
            tk = new TokenManager(context);
            db = new BankAccountDao(context);
            alp = new AlertHelper(context);
            // Every field is reset on each successful load so a reused fragment keeps no values
            // from a previous account; tur = 1 matches the spinner's default selection of 1.
            bid = 0; bahid = 0; repid = 0; islemTuru = 0; bt = 0; yon = "";
            mon = 0; yil = 0; gun = 0; saat = 0; dk = 0; sn = 0; tur = 1;
            takvim = Calendar.getInstance();
            // The pattern "00" pads single digits, so 7 is formatted as "07" in the picker
            // listeners.
            df = new DecimalFormat("00");
            fislist = new ArrayList<>();
            try {
                String islem = preader.get("islem");
                // A missing banid or bahid makes requireNonNull throw, and a non-numeric one makes
                // parseInt throw; both land in the catch below, which only prints the trace, so no
                // alert is shown and the panels stay hidden.
                bid = Integer.parseInt(Objects.requireNonNull(preader.get("banid")));
                bahid = Integer.parseInt(Objects.requireNonNull(preader.get("bahid")));

                // An empty mode or a non-positive id shows a warning and navigates with an empty
                // menu key and no request map.
                if (TextUtils.isEmpty(islem) || bid <= 0 || bahid <= 0) {
                    SweetAlertDialog al = alp.createAlert(
                            context.getResources().getString(R.string.uyrUyari)
                            , context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin)
                            , "uyari");
                    al.show();
                    al.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            navigate("", null);
                        }
                    });
                } else {
                    // Only the first row is used; its currencyId must be positive for the screen
                    // to continue.
                    fislist = db.listAccountsFiltered(bid, bahid);
                    if (fislist.size() > 0) {
                        repid = fislist.get(0).currencyId;
                        String repno = fislist.get(0).bankName;
                        String ckif = fislist.get(0).name;
                        // An account without a valid currencyId sends "kapat" instead of the empty
                        // key used by the other two failure paths.
                        if (repid <= 0) {
                            SweetAlertDialog al = alp.createAlert(
                                    context.getResources().getString(R.string.uyrUyari)
                                    , context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin)
                                    , "uyari");
                            al.show();
                            al.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    navigate("kapat", null);
                                }
                            });
                        } else {
                            islemTuru = 300;
                            // islem is known to be non-empty here, so the switch cannot throw on
                            // null; an unrecognized value leaves all three panels hidden.
                            switch (islem) {
                                case "bilgi":
                                    bilgi();
                                    break;
                                case "ekle":
                                    ekle(v);
                                    break;
                                case "duzenle":
                                    duzenle();
                                    break;
                            }
                        }
                    } else {
                        // No account row matched bid and bahid, so the same warning is shown and
                        // the screen navigates away with an empty key.
                        SweetAlertDialog al = alp.createAlert(
                                context.getResources().getString(R.string.uyrUyari)
                                , context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin)
                                , "uyari");
                        al.show();
                        al.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                navigate("", null);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception from the host's onResult is caught and printed, so a failing navigation does
     * not propagate into the click handler that called it.
     */
    public void navigate(String menu, HashMap<String, String> istekler) {
        try {
            mCallback.onResult(menu, istekler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Info mode only toggles panel visibility; nothing is loaded into it here.
     */
    public final void bilgi() { lytHspIProI.setVisibility(View.VISIBLE); lytHspIProE.setVisibility(View.GONE); lytHspIProD.setVisibility(View.GONE); }
    /**
     * Shows the add panel and binds its inputs; every listener below closes over these local
     * views, so ekle must run on the view that holds them.
     */
    public final void ekle(View v) {
        lytHspIProI.setVisibility(View.GONE); lytHspIProE.setVisibility(View.VISIBLE); lytHspIProD.setVisibility(View.GONE);
        LinearLayout lytdetay = (LinearLayout) v.findViewById(R.id.lytFrgBnkHspDtyIslemAcilisEkleDetaylar);
        LinearLayout lytdetayg = (LinearLayout) v.findViewById(R.id.lytFrgBnkHspDtyIslemAcilisEkleDetayGG);
        ImageView ivGoster = (ImageView) v.findViewById(R.id.ivFrgBnkHspDtyIslemAcilisEkleDetayGoster);
        ImageView ivGizle = (ImageView) v.findViewById(R.id.ivFrgBnkHspDtyIslemAcilisEkleDetayGizle);

        EditText txtTutar = (EditText) v.findViewById(R.id.etFrgBnkHspDtyIslemAcilisEkleTutar);
        EditText txtTutarH = (EditText) v.findViewById(R.id.etFrgBnkHspDtyIslemAcilisEkleTutarHane);
        EditText txtTarih = (EditText) v.findViewById(R.id.etFrgBnkHspDtyIslemAcilisEkleBaslaTarih);
        EditText txtSaat = (EditText) v.findViewById(R.id.etFrgBnkHspDtyIslemAcilisEkleBaslaSaat);
        TextInputEditText txtAciklama = (TextInputEditText) v.findViewById(R.id.etFrgBnkHspDtyIslemAcilisEkleAciklama);

        TextView txtHAyrac = (TextView) v.findViewById(R.id.tvFrgBnkHspDtyIslemAcilisEkleHaneAyrac);
        TextView txtDetayGG = (TextView) v.findViewById(R.id.tvFrgBnkHspDtyIslemAcilisEkleDetayGG);

        Spinner spnBktUrunEkleTur = (Spinner) v.findViewById(R.id.spnFrgBnkHspDtyIslemAcilisEkleBkyTuru);

        Button btnKapat = (Button) v.findViewById(R.id.btnFrgBnkHspDtyIslemAcilisEkleKapat);
        Button btnKaydet = (Button) v.findViewById(R.id.btnFrgBnkHspDtyIslemAcilisEkleKaydet);

        // tarih saat seçiciler için takvime işlem yıl bilgisi atama //
        yil = takvim.get(Calendar.YEAR);
        mon = takvim.get(Calendar.MONTH);
        gun = takvim.get(Calendar.DAY_OF_MONTH);
        saat = takvim.get(Calendar.HOUR_OF_DAY);
        dk = takvim.get(Calendar.MINUTE);

        txtHAyrac.setText(AppConstants.decimalSeparator);

        // The spinner position drives the receipt direction on save: position 0 becomes "ver"/301,
        // any other position "al"/302.
        String[] pTurleri = context.getResources().getStringArray(R.array.array_bakiye_turleri_eksi_arti);
        spnBktUrunEkleTur.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, pTurleri));
        // Selecting index 1 triggers onItemSelected, which sets tur to 1 again, so the default
        // direction is "al".
        spnBktUrunEkleTur.setSelection(1);
        spnBktUrunEkleTur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> list, View view, int pos, long l) {
                tur = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                tur = 1;
            }
        });

        txtTarih.setText(util.getDateByOffset(0, AppConstants.dateFormat));
        // The date and time fields ignore typing and open a picker on click, so their text always
        // comes from the initial value or a listener.
        txtTarih.setFocusable(false);
        txtTarih.setCursorVisible(false);
        txtTarih.setKeyListener(null);
        txtTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on yil/mon/gun captured when the panel opened, not on the date
                // currently in the field.
                DatePickerDialog mDatePicker = new DatePickerDialog(context, new OpeningDateListener(BankAccountOpeningFragment.this, txtTarih), yil, mon, gun);
                // The dialog serves as its own button listener so the relabelled buttons keep the
                // standard cancel and set behaviour.
                mDatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.btnKapat), mDatePicker);
                mDatePicker.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.txtEkle), mDatePicker);
                mDatePicker.show();
            }
        });

        txtSaat.setText(util.getTimeOffset(0));
        txtSaat.setFocusable(false);
        txtSaat.setCursorVisible(false);
        txtSaat.setKeyListener(null);
        txtSaat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(context, new OpeningTimeListener(BankAccountOpeningFragment.this, txtSaat), saat, dk, true);//Yes 24 hour time
                mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.btnKapat), mTimePicker);
                mTimePicker.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.txtEkle), mTimePicker);
                mTimePicker.show();
            }
        });

        // Tapping the header flips the details section and swaps the show/hide icons and label,
        // using the section's current visibility as the only state.
        lytdetayg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lytdetay.getVisibility() == View.VISIBLE) {
                    lytdetay.setVisibility(View.GONE);
                    ivGizle.setVisibility(View.GONE);
                    ivGoster.setVisibility(View.VISIBLE);
                    txtDetayGG.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    lytdetay.setVisibility(View.VISIBLE);
                    ivGizle.setVisibility(View.VISIBLE);
                    ivGoster.setVisibility(View.GONE);
                    txtDetayGG.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        // Closing returns to the account detail screen with the same banid and bahid.
        btnKapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                util.disableViewTemporarily(btnKapat, 300);
                HashMap<String, String> istekler = new HashMap<>();
                istekler.put("banid", new StringBuilder().append(bid).toString());
                istekler.put("bahid", new StringBuilder().append(bahid).toString());
                navigate("gitBankaHesapDetay", istekler);
            }
        });

        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                util.disableViewTemporarily(btnKaydet, 300);

                String tutar, tutarh, aciklama, tarih, saat;
                int result = 0;
                tutar = txtTutar.getText().toString();
                tutarh = txtTutarH.getText().toString();
                aciklama = txtAciklama.getText().toString();
                tarih = txtTarih.getText().toString();
                saat = txtSaat.getText().toString();

                // The integer part of the amount is required; the fraction field may be empty.
                if (TextUtils.isEmpty(tutar)) {
                    alp.showAlert(getString(R.string.uyrUyari)
                            , getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar))
                            , "uyari");
                    txtTutar.requestFocus();
                } else {
                    final double dtutar = util.parseDecimal(tutar, tutarh);
                    // Written as a negation, so zero, negative and NaN results are all rejected;
                    // NaN > 0 is false.
                    if (!(dtutar > 0)) {
                        alp.showAlert(getString(R.string.uyrUyari)
                                , getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar))
                                , "uyari");
                        txtTutar.requestFocus();
                    } else {
                        // The displayed date and time are converted from the AppConstants.dateFormat
                        // locale into the "en" form before they are stored.
                        String aktar = util.convertDateTimeFormatFull(tarih + " " + saat, AppConstants.dateFormat, "en");
                        // The entry date is today in "en" form, separate from the chosen
                        // transaction date in aktar.
                        String giris = util.getDateByOffset(0, "en");

                        String brc;
                        LicenseQuotaDao xdb = new LicenseQuotaDao(tk.context);
                        // The receipt number is requested before the record check, and an empty
                        // number makes the guard below fail.
                        brc = xdb.getNextReceiptNo("BNK");

                        // tur 0 gives yon "ver" and bt 301; for example tur 1 gives yon "al" and
                        // bt 302.
                        if (tur == 0) {
                            yon = "ver";
                            bt = 301;
                        } else {
                            yon = "al";
                            bt = 302;
                        }

                        final SweetAlertDialog al = alp.showLoading("");
                        al.show();

                        // When no records remain, the loading dialog is cancelled and no database
                        // work happens.
                        if (tk.getRemainingRecords() <= 0) {
                            al.cancel();
                            alp.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                        } else {
                            Context dbContext = db.context;
                            EvvanorDbHelper dbHelper = new EvvanorDbHelper(dbContext);
                            // If any id, type, amount or string is missing, the insert is skipped,
                            // result stays 0 and the failure alert is shown.
                            if (repid > 0 && bid > 0 && bahid > 0 && islemTuru > 0 && bt > 0 && dtutar > 0.0
                                    && !TextUtils.isEmpty(brc) && !TextUtils.isEmpty(giris)
                                    && !TextUtils.isEmpty(aktar) && !TextUtils.isEmpty(yon)) {
                                TransactionDao transactionDao = new TransactionDao(dbContext);
                                SQLiteDatabase database = null;
                                // fiş kaydı ve işlenmesi tek bir transaction içinde yapılır //
                                try {
                                    database = dbHelper.getWritableDatabase();
                                    database.beginTransaction();
                                    // The insert uses the same open database as the transaction,
                                    // so it is rolled back together with the recalculation.
                                    int fisId = transactionDao.insertTransaction(database, repid, 0, bid, bahid, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                            0, 0, "", brc, islemTuru, bt, dtutar, 0, aciklama, giris, aktar);
                                    // The transaction is marked successful only if the insert
                                    // returned a positive id and the recalculation returned true;
                                    // otherwise endTransaction rolls the insert back.
                                    if (fisId > 0 && new TransactionProcessor(database).recalculateById(fisId)) {
                                        result = fisId;
                                        database.setTransactionSuccessful();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // When getWritableDatabase throws, database is still null, so
                                    // the transaction is ended only when a database was opened.
                                    if (database != null) {
                                        database.endTransaction();
                                    }
                                    // The helper is closed on every path, including after an
                                    // exception.
                                    dbHelper.close();
                                }
                            }

                            alp.dismiss();
                            // useRecord on tk runs only after a committed save, so a rolled-back
                            // attempt leaves the record count untouched.
                            if (result > 0) {
                                tk.useRecord();
                                SweetAlertDialog al1 = alp.createAlert(getString(R.string.uyrTebrikler)
                                        , getString(R.string.uyrKayitBasarili)
                                        , "onay");
                                al1.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog s1) {
                                        s1.dismissWithAnimation();
                                        HashMap<String, String> istekler = new HashMap<>();
                                        // After success the same screen is reopened in add mode
                                        // for the same account, giving an empty form.
                                        istekler.put("islem", "ekle");
                                        istekler.put("tur", "");

                                        istekler.put("banid", new StringBuilder().append(bid).toString());
                                        istekler.put("bahid", new StringBuilder().append(bahid).toString());
                                        navigate("gitBankaHesapDetayIslemAcilis", istekler);
                                    }
                                }).show();
                            } else {
                                // Reached both when the guard skipped the insert and when the
                                // transaction was rolled back.
                                alp.showAlert(getString(R.string.uyrUyari)
                                        , getString(R.string.uyrIslemBasarisizTekrar)
                                        , "uyari");
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Edit mode only toggles panel visibility.
     */
    public final void duzenle() { lytHspIProI.setVisibility(View.GONE); lytHspIProE.setVisibility(View.GONE); lytHspIProD.setVisibility(View.VISIBLE); }
}
