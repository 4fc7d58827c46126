/*
 * Shows an opening-balance entry screen for one cash account and records the opening movement in
 * the database. onCreateView inflates the layout, hides the info, add and edit panels and calls
 * bindData. While initialized is false, bindData re-posts itself through reloadData; otherwise it
 * validates the "islem" and "ksid" arguments, loads the account's records and opens the matching
 * panel. The add panel's date and time fields open pickers whose listeners write text back using
 * this fragment's decimalFormat and pickSecond. Saving checks the amount and token quota, inserts
 * the movement and recalculates it inside one SQLite transaction, then uses a token and asks the
 * host activity to navigate.
 */
package app.cash.ui;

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
import app.data.dao.TransactionDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.KasaDao;
import app.evvanor.db.TokenManager;
import app.balance.TransactionProcessor;
import app.data.budget.BudgetRecord;
import app.net.UiHelper;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

public class CashOpeningFragment extends Fragment {

    public Context context;
    /**
     * Picker seeds: they are reset to 0 in bindData and filled from calendar in showAddPanel.
     * pickMonth is zero-based, like Calendar.MONTH. pickSecond is not changed after the reset, and
     * TimePickerListener appends it as the seconds part.
     */
    public int pickYear;
    public int pickMonth;
    public int pickDay;
    public int pickHour;
    public int pickMinute;
    public int pickSecond;
    public AlertHelper dialogHelper;
    /**
     * Pattern "00" is set in bindData; both picker listeners use it to zero-pad, so 7 is formatted
     * as "07".
     */
    public DecimalFormat decimalFormat;
    public CommonUtils moneyUtils = new CommonUtils();
    /**
     * Gate for bindData: while false, binding is deferred and retried instead of run.
     */
    public boolean initialized = false;
    /**
     * Must hold "islem" (which panel to show) and "ksid" (parsed as an integer account id);
     * bindData reads both.
     */
    public HashMap<String, String> arguments;
    public TokenManager tokenRepository;
    public KasaDao cashAccountRepository;
    public ResultListener navigationHost;
    public Calendar calendar;
    /**
     * accountId comes from "ksid". cashAccountId is the periodNo of the first loaded record.
     * unitFactor is fixed at 100 after validation. All three must be above 0 before a save is
     * attempted.
     */
    public int accountId;
    public int cashAccountId;
    public int unitFactor;
    public int transactionCode;
    public String operationKind;
    /**
     * Spinner position: 0 maps to operation "ver" with code 105, and any other position maps to
     * "al" with code 106. It starts at 1, matching the spinner's default selection.
     */
    public int signIndex;
    public LinearLayout infoLayout;
    public LinearLayout addLayout;
    public LinearLayout editLayout;
    public ArrayList<BudgetRecord> accountList;

    public CashOpeningFragment() {
    }

    /**
     * Forwards a navigation action with optional string arguments to the host activity. Any
     * exception, including one from a null navigationHost, is printed and swallowed, so the
     * calling click handler keeps running.
     */
    public static void navigate(CashOpeningFragment owner, String action, HashMap map) {
        try {
            owner.navigationHost.onResult(action, map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The date picker opens at pickYear, pickMonth and pickDay, which showAddPanel seeds from
     * calendar. DatePickerListener writes the chosen date into txt, but the pick fields are not
     * updated, so reopening starts from the seeded date again.
     */
    public static void showDatePicker(CashOpeningFragment owner, EditText txt) {
        DatePickerDialog dialog = new DatePickerDialog(owner.context, new DatePickerListener(owner, txt), owner.pickYear, owner.pickMonth, owner.pickDay);
        UiHelper.setDatePickerButton(owner.context, R.string.btnKapat, dialog, dialog.BUTTON_NEGATIVE, dialog);
        UiHelper.setDatePickerButtonAndShow(owner.context, R.string.txtEkle, dialog, dialog.BUTTON_POSITIVE, dialog);
    }

    /**
     * Opens a 24-hour time picker at pickHour and pickMinute. TimePickerListener formats the
     * result into the given field.
     */
    public static void showTimePicker(CashOpeningFragment owner, EditText etFrgKasaDtyIslemAcilisEkleBaslaSaat) {
        TimePickerDialog timeDialog = new TimePickerDialog(owner.context, new TimePickerListener(owner, etFrgKasaDtyIslemAcilisEkleBaslaSaat), owner.pickHour, owner.pickMinute, true);
        UiHelper.setTimePickerButton(owner.context, R.string.btnKapat, timeDialog, timeDialog.BUTTON_NEGATIVE, timeDialog);
        UiHelper.setTimePickerButtonAndShow(owner.context, R.string.txtEkle, timeDialog, timeDialog.BUTTON_POSITIVE, timeDialog);
    }

    public final void bindData(final View view) {
        // Deferred path: the method re-runs itself 200 ms later and returns. onCreateView calls
        // this before its view is attached, so getView() cannot match on the first pass. The check
        // inside run() drops the retry once the fragment shows a different view or none, so a
        // stale view is never bound.
        if (!this.initialized) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (getView() != view) return;
                    reloadData(CashOpeningFragment.this, view);
                }
            }, 200);
            return;
        }


        // Repositories and every state field are rebuilt on each bind. Values such as signIndex or
        // transactionCode from an earlier bind therefore never carry over.
        tokenRepository = new TokenManager(context);
        cashAccountRepository = new KasaDao(context);
        this.dialogHelper = new AlertHelper(this.context);
        this.accountId = 0;
        this.cashAccountId = 0;
        this.unitFactor = 0;
        this.transactionCode = 0;
        this.operationKind = "";
        this.pickYear = 0;
        this.pickMonth = 0;
        this.pickDay = 0;
        this.pickHour = 0;
        this.pickMinute = 0;
        this.pickSecond = 0;
        this.signIndex = 1;
        calendar = Calendar.getInstance();
        this.decimalFormat = new DecimalFormat("00");
        this.accountList = new ArrayList<BudgetRecord>();
        try {
            // Parametreleri al
            String HAM_Islem = this.arguments.get("islem");
            // A missing "ksid" makes requireNonNull throw, and non-numeric text makes parseInt
            // throw. Both land in the catch at the end, which only prints, leaving all panels
            // hidden. A parsed value of 0 or less takes the alert path below.
            this.accountId = Integer.parseInt(Objects.requireNonNull(this.arguments.get("ksid")));
            // Each validation failure shows the same warning, and on confirm returns to the cash
            // detail screen ("gitKasaDetay"). The return keeps any panel from opening.
            if (TextUtils.isEmpty(HAM_Islem) || this.accountId <= 0) {
                SweetAlertDialog dialog = this.dialogHelper.createAlert(this.context.getResources().getString(R.string.uyrUyari), this.context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(CashOpeningFragment.this, "gitKasaDetay", null);
                    }
                });
                return;
            }
            // Only the first returned record is used below. An empty list is treated as missing
            // account data.
            this.accountList = this.cashAccountRepository.loadKasasByKasaId(this.accountId);
            if (this.accountList.size() <= 0) {
                SweetAlertDialog dialog = this.dialogHelper.createAlert(this.context.getResources().getString(R.string.uyrUyari), this.context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(CashOpeningFragment.this, "gitKasaDetay", null);
                    }
                });
                return;
            }
            this.cashAccountId = this.accountList.get(0).periodNo;
            String HAM_Etiket = this.accountList.get(0).label;
            String HAM_Not = this.accountList.get(0).note;
            if (this.cashAccountId <= 0) {
                SweetAlertDialog dialog = this.dialogHelper.createAlert(this.context.getResources().getString(R.string.uyrUyari), this.context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(CashOpeningFragment.this, "gitKasaDetay", null);
                    }
                });
                return;
            }
            // unitFactor becomes nonzero only after every check passes. The save guard requires it
            // to be positive.
            this.unitFactor = 100;

            // İşlemi yap
            switch (HAM_Islem) {
                case "bilgi":
                    this.showInfoPanel();
                    break;
                case "ekle":
                    this.showAddPanel(view);
                    break;
                case "duzenle":
                    this.showEditPanel();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kasa_detay_islem_acilis, container, false);
        // The hosting activity receives navigation requests.
        this.navigationHost = (ResultListener) getActivity();
        // The panels stay hidden until bindData picks one, so a failed or deferred bind shows none
        // of them.
        this.infoLayout = ((LinearLayout) view.findViewById(R.id.lytFrgKasaDtyIslemAcilisBilgi));
        this.addLayout = ((LinearLayout) view.findViewById(R.id.lytFrgKasaDtyIslemAcilisEkle));
        this.editLayout = ((LinearLayout) view.findViewById(R.id.lytFrgKasaDtyIslemAcilisDuzenle));
        this.infoLayout.setVisibility(View.GONE);
        this.addLayout.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.GONE);
        this.bindData(view);
        return view;
    }

    /**
     * Static entry point used by the delayed Runnable in bindData to retry binding.
     */
    public static void reloadData(CashOpeningFragment owner, View view) {
        owner.bindData(view);
    }

    /**
     * Shows only the add panel and wires its fields, spinner, detail toggle and buttons. Nothing
     * is saved until the save button is tapped.
     */
    public final void showAddPanel(View view) {
        // Diğer panelleri kapat
        this.infoLayout.setVisibility(View.GONE);
        this.addLayout.setVisibility(View.VISIBLE);
        this.editLayout.setVisibility(View.GONE);
        // Değerleri panele yükle
        final LinearLayout details = ((LinearLayout) view.findViewById(R.id.lytFrgKasaDtyIslemAcilisEkleDetaylar));
        final LinearLayout detailsToggle = ((LinearLayout) view.findViewById(R.id.lytFrgKasaDtyIslemAcilisEkleDetayGG));
        final ImageView showDetailsIcon = ((ImageView) view.findViewById(R.id.ivFrgKasaDtyIslemAcilisEkleDetayGoster));
        final ImageView hideDetailsIcon = ((ImageView) view.findViewById(R.id.ivFrgKasaDtyIslemAcilisEkleDetayGizle));
        final EditText amountField = ((EditText) view.findViewById(R.id.etFrgKasaDtyIslemAcilisEkleTutar));
        final EditText decimalField = ((EditText) view.findViewById(R.id.etFrgKasaDtyIslemAcilisEkleTutarHane));
        final EditText startDateField = ((EditText) view.findViewById(R.id.etFrgKasaDtyIslemAcilisEkleBaslaTarih));
        final EditText startTimeField = ((EditText) view.findViewById(R.id.etFrgKasaDtyIslemAcilisEkleBaslaSaat));
        TextInputEditText descriptionField = (TextInputEditText) view.findViewById(R.id.etFrgKasaDtyIslemAcilisEkleAciklama);
        final TextView decimalSeparator = ((TextView) view.findViewById(R.id.tvFrgKasaDtyIslemAcilisEkleHaneAyrac));
        final TextView detailsLabel = ((TextView) view.findViewById(R.id.tvFrgKasaDtyIslemAcilisEkleDetayGG));
        final Spinner transactionKindSpinner = ((Spinner) view.findViewById(R.id.spnFrgKasaDtyIslemAcilisEkleBkyTuru));
        final Button closeButton = ((Button) view.findViewById(R.id.btnFrgKasaDtyIslemAcilisEkleKapat));
        final Button saveButton = ((Button) view.findViewById(R.id.btnFrgKasaDtyIslemAcilisEkleKaydet));
        // The pickers are seeded from calendar, which bindData creates. They start at the bind
        // time, not at the time the dialog opens.
        this.pickYear = this.calendar.get(Calendar.YEAR);
        this.pickMonth = this.calendar.get(Calendar.MONTH);
        this.pickDay = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.pickHour = this.calendar.get(Calendar.HOUR_OF_DAY);
        this.pickMinute = this.calendar.get(Calendar.MINUTE);
        decimalSeparator.setText(AppConstants.decimalSeparator);
        String[] no_type_array = this.context.getResources().getStringArray(R.array.array_bakiye_turleri_eksi_arti);
        ArrayAdapter no_type_adaptor = new ArrayAdapter(this.context, android.R.layout.simple_spinner_dropdown_item, no_type_array);
        transactionKindSpinner.setAdapter(no_type_adaptor);
        // Position 1 is the default. The save handler maps it to "al" / 106; position 0 maps to
        // "ver" / 105.
        transactionKindSpinner.setSelection(1); // Varsayılan Artı
        transactionKindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                signIndex = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                signIndex = 1; // Varsayılan Artı
            }
        });
        // With a null key listener, the date text cannot be typed. It changes only through the
        // date picker opened by a click.
        UiHelper.setEditTextFocusable(this.moneyUtils, 0, AppConstants.dateFormat, startDateField, false);
        startDateField.setCursorVisible(false);
        startDateField.setKeyListener(null);
        startDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(CashOpeningFragment.this, startDateField);
            }
        });
        // Prefilled from getTimeOffset(0). Like the date field, it is read-only and edited only
        // through the picker.
        startTimeField.setText(moneyUtils.getTimeOffset(0));
        startTimeField.setFocusable(false);
        startTimeField.setCursorVisible(false);
        startTimeField.setKeyListener(null);
        startTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(CashOpeningFragment.this, startTimeField);
            }
        });
        detailsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the details section, swapping which icon is visible and updating the
                // label text to match.
                if (details.getVisibility() == View.VISIBLE) {
                    details.setVisibility(View.GONE);
                    hideDetailsIcon.setVisibility(View.GONE);
                    showDetailsIcon.setVisibility(View.VISIBLE);
                    detailsLabel.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    details.setVisibility(View.VISIBLE);
                    hideDetailsIcon.setVisibility(View.VISIBLE);
                    showDetailsIcon.setVisibility(View.GONE);
                    detailsLabel.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Briefly disables the button (300) so repeated taps do not queue several
                // navigations.
                moneyUtils.disableViewTemporarily(closeButton, 300);
                CashOpeningFragment.navigate(CashOpeningFragment.this, "gitKasaDetay", null);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same temporary disable guards the save against double taps, which could
                // otherwise insert two movements.
                moneyUtils.disableViewTemporarily(saveButton, 300);
                // Değişkenleri tanımla
                int newId = 0;
                // Giriş alanındaki değerleri al
                String amountStr = amountField.getText().toString();
                String decimalStr = decimalField.getText().toString();
                String descriptionStr = descriptionField.getText().toString();
                String HAM_Baslangic_Tarih = startDateField.getText().toString();
                String HAM_Baslangic_Saat = startTimeField.getText().toString();
                // Validate: Tutar girilmiş mi ?
                if (TextUtils.isEmpty(amountStr)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                    amountField.requestFocus();
                    return;
                }
                // The amount combines the whole-part and fractional-part fields. The !(amount > 0)
                // form also rejects NaN, because every comparison with NaN is false.
                double amount = moneyUtils.parseDecimal(amountStr, decimalStr);
                // Tutar Kontrolü; Toplamı Sıfır olamaz
                if (!(amount > 0.00d)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                    amountField.requestFocus();
                    return;
                }
                // The picked date and time are joined with a space, then converted from
                // AppConstants.dateFormat to the stored form using the "en" locale.
                String HAM_Datetime = UiHelper.concatThreeStrings(HAM_Baslangic_Tarih, " ", HAM_Baslangic_Saat);
                // Tarih formatı DB icin dönüştürülmeli
                String datetimeStr = moneyUtils.convertDateTimeFormatFull(HAM_Datetime, AppConstants.dateFormat, "en");
                // The document date is today's date from getDateByOffset(0), independent of the
                // chosen start date. The receipt number is the next one for the "KSM" series.
                String docDateStr = moneyUtils.getDateByOffset(0, "en");
                String docNoStr = new LicenseQuotaDao(tokenRepository.context).getNextReceiptNo("KSM");
                // İşlem Kodunu Al
                if (signIndex == 0) {
                    operationKind = "ver";
                    transactionCode = 105;
                } else {
                    operationKind = "al";
                    transactionCode = 106;
                }
                // Yükleme Paneli Göster
                SweetAlertDialog pDialog = dialogHelper.showLoading("");
                pDialog.show();
                // Saen jeton hakkı kontrolü
                int remainingTokens = tokenRepository.getRemainingRecords();
                // The quota is checked before any write. A token is consumed only after the
                // movement and its recalculation succeed.
                if (remainingTokens <= 0) {
                    pDialog.cancel();
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }
                // Açılış hareketini tek bir veritabanı işleminde kaydet
                Context dbContext = cashAccountRepository.context;
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(dbContext);
                // If any precondition fails, no write happens, newId stays 0, and the failure
                // alert is shown.
                if (cashAccountId > 0 && accountId > 0 && unitFactor > 0 && transactionCode > 0 && amount > 0.0d
                        && !TextUtils.isEmpty(docNoStr) && !TextUtils.isEmpty(docDateStr)
                        && !TextUtils.isEmpty(datetimeStr) && !TextUtils.isEmpty(operationKind)) {
                    SQLiteDatabase database = null;
                    try {
                        // The inner catch resets newId before rethrowing. The outer catch then
                        // only prints, and the transaction is never marked successful.
                        try {
                            TransactionDao transactionDao = new TransactionDao(dbContext);
                            database = dbHelper.getWritableDatabase();
                            database.beginTransaction();
                            // Only the cash account id, account id, receipt number, unit factor,
                            // transaction code, amount, description, document date and movement
                            // datetime are filled. Every other argument is zero or empty.
                            newId = transactionDao.insertTransaction(database, cashAccountId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, accountId, 0, 0, 0,
                                    0, "", docNoStr, unitFactor, transactionCode, amount, 0, descriptionStr, docDateStr, datetimeStr);
                            // Recalculation runs on the same database handle, inside the open
                            // transaction. A false result sets newId to 0, so the transaction is
                            // not marked successful.
                            if (newId > 0 && !new TransactionProcessor(database).recalculateById(newId)) {
                                newId = 0;
                            }
                        } catch (Exception ex) {
                            newId = 0;
                            throw ex;
                        }
                        // setTransactionSuccessful runs only when both the insert and the
                        // recalculation succeeded. UiHelper.endTransactionAndClose then ends the
                        // transaction and closes the helper in every case.
                        if (newId > 0) {
                            database.setTransactionSuccessful();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        UiHelper.endTransactionAndClose(database, dbHelper);
                    }
                }
                // Yükleme Panelini Kapat
                dialogHelper.dismiss();
                // Kayıt edilen hareket var mı ?
                if (newId > 0) {
                    // Jetonu Kullan
                    tokenRepository.useRecord();
                    // Başarılı bildirimini göster
                    final SweetAlertDialog successDlg = dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay");
                    // On confirm, the screen navigates back to a fresh add screen for the same
                    // account. The "ksid" argument is rebuilt from accountId so that bindData can
                    // parse it again.
                    successDlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Yeni açılış ekleme sayfasına gönder
                            HashMap<String, String> map = new HashMap<>();
                            map.put("islem", "ekle");
                            map.put("tur", "");
                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), accountId, map, "ksid");
                            CashOpeningFragment.navigate(CashOpeningFragment.this, "gitKasaDetayIslemAcilis", map);
                        }
                    });
                    successDlg.show();
                } else {
                    // Başarısız işlem uyar
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });
    }

    /**
     * Only switches panel visibility; no data is loaded into the info panel here.
     */
    public final void showInfoPanel() {
        // Diğer panelleri kapat
        this.infoLayout.setVisibility(View.VISIBLE);
        this.addLayout.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.GONE);
    }

    /**
     * Only switches panel visibility; no data is loaded into the edit panel here.
     */
    public final void showEditPanel() {
        // Diğer panelleri kapat
        this.infoLayout.setVisibility(View.GONE);
        this.addLayout.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.VISIBLE);
    }

}
