/*
 * Drives a bank-transfer screen with three panels (info, add, edit), and only the add panel has
 * behavior beyond being shown. Loading waits on the public initialized flag. It then takes the
 * user id from the arguments map and looks up the first currency summary, the bank accounts in
 * that currency and the distinct banks behind them. At the first empty or non-positive result it
 * shows an alert and closes the screen through the activity callback. For the add operation, the
 * "tur" argument picks the operation code, and saving writes one transaction and recalculates
 * balances inside a single database transaction, spending one record token only on success. All
 * navigation goes through navigateTo, which hands a target name and a string map to the host
 * activity's ResultListener.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.bill.Account;
import app.data.note.BankAccount;
import app.data.note.NoteRecord;
import app.balance.TransactionProcessor;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.bank.dao.BankAccountDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.db.contact.RecordInserter;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.net.UiHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Keeps all screen state in public fields; context and arguments are read here but are supplied
 * from outside, and both must be set before initialized becomes true.
 */
public class EftFragment extends Fragment {
    /**
     * Used for every resource lookup, helper constructor, adapter and picker dialog; loadData
     * dereferences it as soon as initialized is true, so it must be set by then.
     */
    public Context context;
    /**
     * Keys read: "islem" picks the panel, "crid" carries the user id as a decimal string, and
     * "tur" carries "al" or "ver" for the add panel.
     */
    public HashMap<String, String> arguments;
    /**
     * Assigned in onCreateView by casting the host activity, so a host that does not implement
     * ResultListener fails there with ClassCastException; navigateTo is its only reader.
     */
    public ResultListener callback;

    public CommonUtils utils = new CommonUtils();
    public AlertHelper dialogHelper;

    public LinearLayout infoLayout, addLayout, editLayout;

    /**
     * Gate checked by loadData; while it is false, loading is retried on a 200 ms timer instead of
     * running.
     */
    public boolean initialized = false;
    public RecordInserter bankDataSource;
    public TokenManager tokenManager;

    /**
     * Transfer and operation codes come from the "tur" argument, bankId from the bank spinner and
     * warningIndex from the reminder spinner, while the date and time parts seed the pickers; save
     * refuses to write unless accountId, userId, bankId, targetId and both codes are all positive.
     */
    public int userId, accountId, bankId, targetId, transferCode, operationCode,month, year, day, hour, minute, reserved,warningIndex;
    public String transferType, bankName;
    public Calendar calendar;
    public DecimalFormat twoDigitFormat;
    /**
     * Result of getSummaries(userId); only its first element is used, for the currency id and
     * name.
     */
    public ArrayList<Account> bankAccounts;
    /**
     * Distinct banks that own at least one account in accountSummaries, in first-seen order; this
     * order is also the bank spinner's order, so a spinner position indexes straight into this
     * list.
     */
    public ArrayList<NoteRecord> banks;
    /**
     * Accounts in the selected currency; both account spinner helpers filter this list by bankId.
     */
    public ArrayList<BankAccount> accountSummaries;

    /**
     * Inflates the layout, binds the host as callback and hides all three panels so none shows
     * before loadData picks one, then starts loading; the view is returned even while loading is
     * still waiting on initialized.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bu fragment'teki öğeleri tanımlayalım.
        View view = inflater.inflate(R.layout.fragment_hesap_islem_eft, container, false);

        // Callback değişkenini tanımla.
        callback = (ResultListener) getActivity();

        // FindViewById'leri belirle.
        infoLayout = view.findViewById(R.id.lytFrgHspIslemEftBilgi);
        addLayout = view.findViewById(R.id.lytFrgHspIslemEftEkle);
        editLayout = view.findViewById(R.id.lytFrgHspIslemEftDuzenle);

        // Görünümü ayarlayalım.
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        // Verileri yükleyin.
        loadData(view);

        // Tanımlanan görünümü döndür.
        return view;
    }

    // Gecikmeli yükleme için loadData metodunu çağırır.
    public static void reloadData(EftFragment fragment, View view) {
        // Static entry used by the delayed Runnable, so each retry runs the same initialized check
        // against the same view.
        fragment.loadData(view);
    }

    // loadData metodu, verilen görünüme göre veri okuma işlemini gerçekleştirir.
    public final void loadData(View view) {
        // Eğer initialized değişkeni false ise, verileri yüklemeyi başlat.
        if (!initialized) {
            // Polls every 200 ms until initialized is true; nothing in this method sets it, so the
            // retry repeats for as long as the flag stays false and this view is the fragment's
            // view, and each retry posts one new callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getView() also returns null once the view is destroyed, so the retry chain
                    // ends then as well as when a newer view replaces this one.
                    if (getView() != view) return;
                    // Verileri yüklemek için loadData metodunu tekrar çağır.
                    reloadData(EftFragment.this, view);
                }
            }, 200); // 200 milisaniye gecikme ile gerçekleştir.
        }
        // Eğer initialized değişkeni true ise, verileri doğrudan yükleyin.
        else {
            // Gerekli nesneleri oluşturun.
            tokenManager = new TokenManager(context); // Jetonları yönetmek için.
            // The helpers are rebuilt on each load that passes the gate, all from context.
            bankDataSource = new RecordInserter(context); // Banka veri kaynağı.
            dialogHelper = new AlertHelper(context); // Dialog yardımcısı.

            // Değişkenleri tanımlayalım ve başlangıç değerlerini atayalım.
            userId = 0; // Kullanıcı kimliği.
            accountId = 0; // Hesap ID'si.
            bankId = 0; // Banka ID'si.
            targetId = 0; // Hedef ID'si.
            transferCode = 0; // Transfer kodu.
            operationCode = 0; // İşlem kodu.
            transferType = ""; // Transfer türü.
            bankName = ""; // Banka adı.
            month = year = day = hour = minute = reserved = warningIndex = 0; // Tarih ve saat değişkenleri, yönetilmeyecek değişkenler ve uyarı indeksi.
            // Captured once per load; showAddForm reads date and time from it to seed the picker
            // defaults.
            calendar = Calendar.getInstance(); // Takvim nesnesini oluştur.
            twoDigitFormat = new DecimalFormat("00"); // İki haneli sayı biçimlendirici.
            bankAccounts = new ArrayList<>(); // Banka hesapları listesi.
            banks = new ArrayList<>(); // Banka listesi.
            accountSummaries = new ArrayList<>(); // Hesap özetleri listesi.

            // Fragment'e veri gönderildi mi diye kontrol ediyoruz.
            try {
                // A missing "islem" leaves flag null, and the later switch on a null String throws
                // NullPointerException, which the catch below only prints, leaving every panel
                // hidden.
                String flag = arguments.get("islem");

                // Fragment'a gönderilen kullanıcı kimliğini alın.
                userId = Integer.parseInt(Objects.requireNonNull(arguments.get("crid")));

                // Eğer kullanıcı kimliği geçerli değilse, uyarı mesajını gösterin ve işlemi sonlandırın.
                if (userId <= 0 || TextUtils.isEmpty(userId + "")) {
                    // Every validation failure follows this pattern: show the alert and, only when
                    // its confirm button is pressed, dismiss it and send "kapat" to the host; the
                    // return ends loading at once so no later step runs.
                    SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        navigateTo(this, "kapat", null);
                    });
                    return;
                }

                // Banka hesaplarını alın ve boşsa uyarı mesajını gösterip işlemi sonlandırın.
                bankAccounts = bankDataSource.getSummaries(userId);
                // An empty summary list closes the screen with the same generic message as an
                // invalid user id.
                if (bankAccounts.size() <= 0) {
                    SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        navigateTo(this, "kapat", null);
                    });
                    return;
                }

                // Only the first summary is used: its currencyId becomes accountId, which drives
                // the account lookup below and is later saved with the transaction, and its name
                // prefixes the empty-account message.
                accountId = bankAccounts.get(0).currencyId;
                bankName = bankAccounts.get(0).currencyName;
                String accountCurrency = bankAccounts.get(0).currencySymbol;

                if (accountId <= 0) {
                    SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        navigateTo(this, "kapat", null);
                    });
                    return;
                }

                // Seçilen hesap kimliğine göre hesap özetlerini alın.
                accountSummaries = new BankAccountDao(bankDataSource.context).getAccountsByCurrency(accountId);

                // Eğer hesap özetleri boşsa, uyarı mesajını gösterin ve işlemi sonlandırın.
                if (accountSummaries.size() <= 0) {
                    // Unlike the other alerts, this one names the missing record kind, built as
                    // the currency name plus the bank-account label and passed twice as format
                    // arguments.
                    SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.uyrBulunamadiKayitEkle, bankName + " " + context.getResources().getString(R.string.txtBankaHesabi),
                                    bankName + " " + context.getResources().getString(R.string.txtBankaHesabi)),
                            "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        navigateTo(this, "kapat", null);
                    });
                    return;
                }

                // Hesap özetlerindeki banka ID'lerini banka listesine ekle.
                for (int i = 0; i < accountSummaries.size(); i++) {
                    // Collects each bank once: a summary's bankId is looked up only when no bank
                    // already in the list has that noteId. For bank ids 5, 5, 7, getBanks runs for
                    // 5 and 7 only; if getBanks(5) returned nothing, 5 would be queried again at
                    // its next occurrence, since nothing was added.
                    int aId = accountSummaries.get(i).bankId;
                    boolean status = true;
                    for (int e = 0; e < banks.size(); e++) {
                        if (banks.get(e).noteId == aId) {
                            status = false;
                        }
                    }
                    if (status) {
                        ArrayList<NoteRecord> newBanks = new ArrayList<>();
                        newBanks = new BankAccountDao(bankDataSource.context).getBanks(aId);
                        if (newBanks.size() > 0) {
                            banks.addAll(newBanks);
                        }
                    }
                }

                // İşleme göre ilgili koda git.
                switch (flag) {
                    // Eğer işlem "bilgi" ise, bilgi görünümüne geç.
                    case "bilgi":
                        showInfoView();
                        break;

                    // The add operation needs "tur": "al" gives codes 300/303 and "ver" gives
                    // 300/304, and an empty or any other value closes the screen like the other
                    // failures. A flag matching no case leaves every panel hidden.
                    case "ekle":
                        transferType = arguments.get("tur");
                        if (TextUtils.isEmpty(transferType)) {
                            SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                                    "uyari");
                            dialog.show();
                            dialog.setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                navigateTo(this, "kapat", null);
                            });
                            return;
                        } else {
                            if (transferType.equals("al")) {
                                transferCode = 300;
                                operationCode = 303;
                            } else if (transferType.equals("ver")) {
                                transferCode = 300;
                                operationCode = 304;
                            } else {
                                SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                                        "uyari");
                                dialog.show();
                                dialog.setConfirmClickListener(sDialog -> {
                                    sDialog.dismissWithAnimation();
                                    navigateTo(this, "kapat", null);
                                });
                                return;
                            }
                            // Reached only after both codes are set, so the form always opens with
                            // transferCode and operationCode positive.
                            showAddForm(view);
                        }
                        break;
                    case "duzenle":
                        showEditView();
                        break;
                }
            } catch (Exception ex) {
                // Hata durumunda hatanın yığınını yazdır.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows the info panel alone; it fills in no data.
     */
    public final void showInfoView() {
        infoLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the add form's widgets inside the given view and wires every listener; it reads banks
     * and accountSummaries, so it relies on loadData having filled them first.
     */
    public final void showAddForm(View view) {
        // İşlem görünümünü ayarla.
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        // İlk olarak, ihtiyaç duyduğumuz bileşenleri ve öğeleri başlatıyoruz.
        LinearLayout lytDetaylar = view.findViewById(R.id.lytFrgHspIslemEftEkleDetaylar);
        LinearLayout lytDetayGG = view.findViewById(R.id.lytFrgHspIslemEftEkleDetayGG);
        ImageView ivDetayGoster = view.findViewById(R.id.ivFrgHspIslemEftEkleDetayGoster);
        ImageView ivDetayGizle = view.findViewById(R.id.ivFrgHspIslemEftEkleDetayGizle);
        EditText etTutar = view.findViewById(R.id.etFrgHspIslemEftEkleTutar);
        EditText etHane = view.findViewById(R.id.etFrgHspIslemEftEkleTutarHane);
        EditText etTarih = view.findViewById(R.id.etFrgHspIslemEftEkleBaslaTarih);
        EditText etZaman = view.findViewById(R.id.etFrgHspIslemEftEkleBaslaSaat);
        EditText etVade = view.findViewById(R.id.etFrgHspIslemEftEkleVadeTarih);
        TextInputEditText etAciklama = view.findViewById(R.id.etFrgHspIslemEftEkleAciklama);
        TextView tvHane = view.findViewById(R.id.tvFrgHspIslemEftEkleHaneAyrac);
        TextView tvDetay = view.findViewById(R.id.tvFrgHspIslemEftEkleDetayGG);
        Spinner spnBankaAdi = view.findViewById(R.id.spnFrgHspIslemEftEkleBankaAdi);
        Spinner spnHesapIsim = view.findViewById(R.id.spnFrgHspIslemEftEkleBankaHesapAdi);
        Spinner spnUyari = view.findViewById(R.id.spnFrgHspIslemEftEkleUyari);
        Button btnKapat = view.findViewById(R.id.btnFrgHspIslemEftEkleKapat);
        Button btnKaydet = view.findViewById(R.id.btnFrgHspIslemEftEkleKaydet);

        // Tarihle ilgili değişkenleri ayarlıyoruz.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Ondalık ayracı TextView'ına değer atıyoruz ve uyarı seçeneklerini spinner'e doldurluyoruz.
        tvHane.setText(AppConstants.decimalSeparator);
        String[] reminderOptions = context.getResources().getStringArray(R.array.array_vade_uyari_turleri);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, reminderOptions);
        spnUyari.setAdapter(spinnerAdapter);
        spnUyari.setSelection(0);
        spnUyari.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen position is stored as-is and saved as the transaction's warning
                // value, so the order of the string array defines the stored numbers.
                warningIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                warningIndex = 0;
            }
        });

        // Banka adlarını spinner'e ekliyoruz.
        ArrayList<String> bl = new ArrayList<>();
        // Names are added in the same order as banks, which keeps spinner positions and list
        // indexes aligned.
        for (int b = 0; b < banks.size(); b++) {
            bl.add(banks.get(b).title);
        }
        ArrayAdapter<String> bankSpinner = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bl);
        spnBankaAdi.setAdapter(bankSpinner);
        spnBankaAdi.setSelection(0);
        spnBankaAdi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each bank selection rebuilds the account spinner. The adapter's names and the id
                // list given to the listener come from the same bankId filter in the same order,
                // so position i of the account spinner matches id i.
                bankId = banks.get(position).noteId;
                spnHesapIsim.setAdapter(getAccountAdapter(bankId));
                spnHesapIsim.setSelection(0);
                spnHesapIsim.setOnItemSelectedListener(new ListItemSelectListener(EftFragment.this, getAccountIds(bankId)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no bank selected bankId is 0, which makes the save check fail and report
                // failure.
                bankId = 0;
            }
        });

        // Tarihleri ve zamanları ayarlamak için dokunma olaylarını ekliyoruz.
        UiHelper.setEditTextFocusable(utils, 0, AppConstants.dateFormat, etTarih, false);
        etTarih.setCursorVisible(false);
        etTarih.setKeyListener(null);
        etTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(EftFragment.this, etTarih);
            }
        });
        UiHelper.setEditTextFocusable(utils, 0, AppConstants.dateFormat, etVade, false);
        etVade.setCursorVisible(false);
        etVade.setKeyListener(null);
        etVade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(EftFragment.this, etVade);
            }
        });
        // The time field starts from utils.getTimeOffset(0) and is changed only through the
        // 24-hour time picker.
        etZaman.setText(utils.getTimeOffset(0));
        etZaman.setFocusable(false);
        etZaman.setCursorVisible(false);
        etZaman.setKeyListener(null);
        etZaman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(EftFragment.this, etZaman);
            }
        });

        // "Detay göster/gizle" işlevselliği için dokunma olaylarını tanımlıyoruz.
        lytDetayGG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the optional detail section; the two arrow icons and the label switch
                // together, so exactly one icon is visible.
                if (lytDetaylar.getVisibility() == View.VISIBLE) {
                    lytDetaylar.setVisibility(View.GONE);
                    ivDetayGizle.setVisibility(View.GONE);
                    ivDetayGoster.setVisibility(View.VISIBLE);
                    tvDetay.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    lytDetaylar.setVisibility(View.VISIBLE);
                    ivDetayGizle.setVisibility(View.VISIBLE);
                    ivDetayGoster.setVisibility(View.GONE);
                    tvDetay.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        // Kapat düğmesine tıklanıldığında işlemi gerçekleştiriyoruz.
        btnKapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.disableViewTemporarily(btnKapat, 300);
                // Going back carries only the user id, under "crid", to the "gitSayfaHspDtyMenu"
                // target.
                HashMap<String, String> mapData = new HashMap<>();
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), userId, mapData, "crid");
                navigateTo(EftFragment.this, "gitSayfaHspDtyMenu", mapData);
            }
        });

        // Kaydet düğmesine tıklanıldığında işlemi gerçekleştiriyoruz.
        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is passed to disableViewTemporarily before any validation, so this
                // happens even when the save stops early.
                utils.disableViewTemporarily(btnKaydet, 300);
                String sTutar = etTutar.getText().toString();
                String sHane = etHane.getText().toString();
                String sAciklama = etAciklama.getText().toString();
                String sTarih = etTarih.getText().toString();
                String sZaman = etZaman.getText().toString();
                String sVade = etVade.getText().toString();
                double dTutar = 0;
                String dateAndTime, sEtcBilgi = "";
                long result = 0;

                if (TextUtils.isEmpty(sTutar)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                    etTutar.requestFocus();
                    return;
                }
                // Combines the whole and decimal fields; the negated test rejects zero and
                // negatives, and also NaN, since NaN > 0 is false.
                dTutar = utils.parseDecimal(sTutar, sHane);
                if (!(dTutar > 0)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                    etTutar.requestFocus();
                    return;
                }
                // Date and time are joined with one space and converted from the display format to
                // the "en" form before storage; the due date is converted the same way on its own.
                dateAndTime = UiHelper.concatThreeStrings(sTarih, " ", sZaman);
                dateAndTime = utils.convertDateTimeFormatFull(dateAndTime, AppConstants.dateFormat, "en");
                sVade = utils.convertDateFormat(sVade, AppConstants.dateFormat, "en");
                // Fiş numarasını alıyoruz.
                LicenseQuotaDao ld = new LicenseQuotaDao(bankDataSource.context);
                // The receipt number is requested before the token check and the database write,
                // so it is fetched even when the save later stops.
                sEtcBilgi = ld.getNextReceiptNo("BNK");
                // Kalan jeton kontrol ediliyor.
                SweetAlertDialog dialog = dialogHelper.showLoading("");
                dialog.show();

                // With no records left, the loading dialog is cancelled and a token alert shown;
                // nothing is written and no token is spent.
                if (tokenManager.getRemainingRecords() <= 0) {
                    dialog.cancel();
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }
                // Kayıt ekliyoruz.
                Context dbContext = bankDataSource.context;
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(dbContext);
                // Any non-positive id or code, an empty receipt number, an empty converted date or
                // an empty transfer type skips the write entirely; result stays 0 and the generic
                // failure alert shows.
                if (accountId > 0 && userId > 0 && bankId > 0 && targetId > 0 && transferCode > 0 && operationCode > 0 && dTutar > 0.0
                        && !TextUtils.isEmpty(sEtcBilgi) && !TextUtils.isEmpty(sVade) && !TextUtils.isEmpty(dateAndTime)
                        && !TextUtils.isEmpty(transferType)) {
                    TransactionDao transactionDao = new TransactionDao(dbContext);
                    SQLiteDatabase database = null;
                    try {
                        database = dbHelper.getWritableDatabase();
                        // The insert and the balance recalculation share this one transaction.
                        database.beginTransaction();
                        int insertedId = transactionDao.insertTransaction(database, accountId, userId, bankId, targetId,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                "", sEtcBilgi, transferCode, operationCode, dTutar, warningIndex, sAciklama, sVade, dateAndTime);
                        // Kayıt ve bakiye güncellemesi başarılıysa işlem onaylanır.
                        if (insertedId > 0 && new TransactionProcessor(database).recalculateById(insertedId)) {
                            result = insertedId;
                            database.setTransactionSuccessful();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Runs after success, failure and exceptions alike, so the transaction is
                        // ended on every path.
                        UiHelper.endTransactionAndClose(database, dbHelper);
                    }
                }
                // Closes the loading dialog before either the success or the failure alert
                // appears.
                dialogHelper.dismiss();
                if (result > 0) {
                    // The token is spent only after the row and the balances have been committed.
                    tokenManager.useRecord();
                    dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sWeetAlertDialog) {
                                    // Confirming the success alert navigates to
                                    // "gitSayfaHspIslemEft" with islem "ekle", the same tur and
                                    // the user id, the same argument keys loadData reads.
                                    HashMap<String, String> mapData = UiHelper.dismissAndCreateMap(sWeetAlertDialog, "islem", "ekle");
                                    UiHelper.appendAndPutValue(UiHelper.putAndCreateBuilder(mapData, "tur", transferType, ""), userId, mapData, "crid");
                                    navigateTo(EftFragment.this, "gitSayfaHspIslemEft", mapData);
                                }
                            }).show();
                } else {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });
    }

    /**
     * Builds an adapter of account names for one bank; a bankId that matches no summary yields an
     * empty spinner.
     */
    private ArrayAdapter<String> getAccountAdapter(int bankId) {
        ArrayList<String> acl = new ArrayList<>();
        // Şimdi de var olan özetlerden, banka kimliğine eşit olanları alıyoruz.
        for (int i = 0; i < accountSummaries.size(); i++) {
            if (accountSummaries.get(i).bankId == bankId) {
                // Eğer banka kimliğiyle eşleşiyorsa, hesap adını spinner listesine ekliyoruz.
                acl.add(accountSummaries.get(i).name);
            }
        }

        // Şimdi spinner'e yüklemesi için listeyi kullanıyoruz.
        return new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, acl);
    }

    /**
     * Ids from the same filter and order as getAccountAdapter, so the two lists stay
     * index-aligned; a change to one filter must be made to the other.
     */
    private ArrayList<Integer> getAccountIds(int bankId) {
        ArrayList<Integer> bai = new ArrayList<>();
        for (int i = 0; i < accountSummaries.size(); i++) {
            if (accountSummaries.get(i).bankId == bankId) {
                bai.add(accountSummaries.get(i).id);
            }
        }
        return bai;
    }

    /**
     * Only switches panels; the edit panel gets no data or listeners here.
     */
    public final void showEditView() {
        // Bilgi görünümünü gizle.
        infoLayout.setVisibility(View.GONE);

        // Düzenleme görünümünü göster.
        editLayout.setVisibility(View.VISIBLE);

        // Ekleme görünümünü gizle.
        addLayout.setVisibility(View.GONE);

    }



    /**
     * Opens a date picker seeded from the fragment's year, month and day fields; the chosen date
     * goes to DateSetListener along with the target field, so this one method serves both date
     * fields.
     */
    public static void showDatePicker(EftFragment fragment, EditText etTarih) {
        // Şimdi DatePickerDialog'u oluşturuyoruz
        DatePickerDialog dpd = new DatePickerDialog(fragment.context, new DateSetListener(fragment, etTarih),
                fragment.year, fragment.month, fragment.day);

        // İptal ve tamam düğmelerini ayarlıyoruz
        UiHelper.setDatePickerButton(fragment.context, R.string.btnKapat, dpd, DialogInterface.BUTTON_NEGATIVE, dpd);
        UiHelper.setDatePickerButtonAndShow(fragment.context, R.string.txtEkle, dpd, DialogInterface.BUTTON_POSITIVE, dpd);
    }

    /**
     * Opens a 24-hour time picker seeded from hour and minute; EftTimeSetListener receives the
     * result along with the target field.
     */
    public static void showTimePicker(EftFragment fragment, EditText editTextTime) {
        TimePickerDialog tpd = new TimePickerDialog(fragment.context, new EftTimeSetListener(fragment, editTextTime),
                fragment.hour, fragment.minute, true); // `true` parametresi 24 saatlik zaman formatını kullanmak için.

        // İptal ve tamam düğmelerini ayarlıyoruz
        UiHelper.setTimePickerButton(fragment.context, R.string.btnKapat, tpd, DialogInterface.BUTTON_NEGATIVE, tpd);
        UiHelper.setTimePickerButtonAndShow(fragment.context, R.string.txtEkle, tpd, DialogInterface.BUTTON_POSITIVE, tpd);
    }



    // Gitmek istediğiniz hedefe sinyal göndermek için bu metodu kullanabilirsiniz.
    public static void navigateTo(EftFragment fragment, String target, HashMap<String, String> mapData) {
        // Any exception, including a null callback when this runs before onCreateView, is printed
        // and the navigation is dropped.
        try {
            fragment.callback.onResult(target, mapData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
