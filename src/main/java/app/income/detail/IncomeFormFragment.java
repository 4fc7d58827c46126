/*
 * Shows one layout that holds both an add form and an edit form for an income item, and stores the
 * result in the "gelir" table. setupForm waits until viewReady is true by retrying every 200 ms.
 * It then creates the DAO, TokenManager and AlertHelper from context and picks a form: the edit
 * form when arguments has "islem" equal to "duzenle", otherwise the add form. Both forms fill a
 * currency spinner, check the name and currency, turn the limit text into a number and write one
 * row through a new EvvanorDbHelper. Only the add path checks and then uses up the TokenManager
 * record quota. Every outcome goes back to the host activity through navigateTo, which passes a
 * target string and a parameter map to ResultListener.
 */
package app.income.detail;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.data.dao.CurrencyDao;
import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.IncomeDao;
import app.evvanor.db.TokenManager;
import app.data.reminder.ReminderEntry;
import app.data.transfer.TransferRecord;
import app.net.UiHelper;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

//Gelir kaleminin eklenmesi ve düzenlenmesi formu
public class IncomeFormFragment extends Fragment {
    /**
     * Used to build the adapters, DAOs and dialogs. It is not assigned in this class, so it must
     * be set before viewReady becomes true.
     */
    public Context context; //Içinde dialog kullanacagimiz aktivitenin baglami

    /**
     * Assigned in onCreateView by casting the host activity. navigateTo sends every screen change
     * through it.
     */
    public ResultListener navigator;  //Ilgili aktiviteye veri gönderme arayüzü

    /**
     * setupForm reads the "islem" and "gelid" keys. If the map is null when setup runs, the
     * NullPointerException is caught and only printed, and both layouts stay hidden.
     */
    public HashMap<String, String> arguments; //Ilgili aktivite başlangıç değerleri

    public LinearLayout addLayout; //Ekle formu düzeni
    public LinearLayout editLayout; //Düzenle formu düzeni

    /**
     * Its context field is also used to build CurrencyDao, LicenseQuotaDao and EvvanorDbHelper.
     * The add path reads and uses up its remaining-record count.
     */
    public TokenManager currencyStore; //Para birimi tablosu işlemleri
    public IncomeDao incomeStore; //Gelir tablosu işlemleri

    public CommonUtils buttonThrottle = new CommonUtils();  //Ekle ve düzenle formundaki kaydet butonlarına basım sıklığı ayarlayıcı
    /**
     * Spinner positions map straight to indexes in this list, because each adapter is built from
     * it in the same order.
     */
    public ArrayList<ReminderEntry> currencies; //Tüm para birimleri listesi
    /**
     * 0 means no currency is chosen. setupForm resets it, only the spinner listeners set it, and
     * both save handlers refuse to write while it is 0 or less.
     */
    public int currencyId; //Kur kimliği

    public int incomeId; //Gelir kimliği
    /**
     * It is not reset between setups. If no currency matches the wanted id, the spinner opens at
     * index 0, or at the index left over from an earlier setup.
     */
    public int selectedIndex; //Para birimi spinner'inda başlangıçta işaretli olacak eleman

    public AlertHelper dialogs; //Uyarı, bilgi ve hata gösterici

    /**
     * Nothing in this class sets it. setupForm keeps polling until another part of the program
     * sets it to true.
     */
    public boolean viewReady = false; //Form kurulumuna başlanabilir mi kontrolü

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The single layout holds both forms. setupAddForm and setupEditForm decide which one
        // becomes visible.
        View view = inflater.inflate(R.layout.fragment_gelirler_ekle, container, false);

        // Throws ClassCastException if the host activity does not implement ResultListener.
        navigator = (ResultListener) getActivity();

        addLayout = view.findViewById(R.id.lytFrgGelirlerEkle);
        editLayout = view.findViewById(R.id.lytFrgGelirlerDuzenle);
        // Both forms start hidden, so neither shows until setupForm has chosen one. If setup
        // fails, both stay hidden.
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        // May return before the form is built, because setupForm can defer itself through a
        // Handler.
        setupForm(view);
        return view;
    }

    //Düzenle formunu oluşturur
    public final void setupEditForm(View view) {
        // Fills the edit form from the stored row for incomeId and wires the close and save
        // buttons. Buttons are wired only when both the income and the currency list load, so on
        // either failure an alert shows and the buttons do nothing.
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        final Spinner editCurrencyField = view.findViewById(R.id.spnFrgGelirlerDuzenleKur); //Düzenle formu para birimi spinner alanı
        final TextInputEditText editNameField = view.findViewById(R.id.etFrgGelirlerDuzenleAdi); //Düzenle formu gelir adı metin kutusu
        final TextInputEditText editDescField = view.findViewById(R.id.etFrgGelirlerDuzenleAck); //Düzenle formu açıklama metin kutusu
        final TextInputEditText editLimitField = view.findViewById(R.id.etFrgGelirlerDuzenleLimit); //Düzenle formu maksimum tutar metin kutusu
        final Button editCloseButton = view.findViewById(R.id.btnFrgGelirlerDuzenleKapat); //Düzenle formdaki kapat butonu
        final Button editSaveButton = view.findViewById(R.id.btnFrgGelirlerDuzenleKaydet); //Düzenle formdaki kaydet butonu

        ArrayList<TransferRecord> incomes = new ArrayList<>(); //Gelir listesi
        // Only the first row is used. Its fields map as follows: fromAccount is the name,
        // toAccount is the description, amount is the limit and toId is the currency id.
        incomes = incomeStore.findIncomes(incomeId, 0); //Seçilen gelir bilgisi
        if (incomes.size() > 0) {
            //Gelir ve para birimi bilgisini alır
            String incomeLimit = BigDecimal.valueOf(incomes.get(0).amount).stripTrailingZeros().toPlainString(); //Maksimum tutar
            // incomeLimit above turns the stored double into plain text: 1500.0 becomes "1500"
            // instead of "1.5E+3", and 12.50 becomes "12.5".
            editNameField.setText(incomes.get(0).fromAccount); //Adı
            editDescField.setText(incomes.get(0).toAccount); //Açıklama
            editLimitField.setText(incomeLimit + ""); //Maksimum

            currencies = new ArrayList<>();
            // Kept final so the save handler can compare the stored currency with whatever the
            // spinner holds at save time.
            final int incomeCurrencyId = incomes.get(0).toId; //Seçilen para birimi id'si
            currencies = new CurrencyDao(currencyStore.context).listCurrencies(0); //Tüm para birimleri bilgileri listesi
            if (currencies != null && currencies.size() > 0) {
                //Para birimleri bilgisini alındı
                ArrayList<String> adapterArray = new ArrayList<>();
                // Each label has the form "( recipient ) body - subject". The index of the row
                // whose entryNo equals the stored currency id becomes the starting selection.
                for (int i = 0; i < currencies.size(); i++) {
                    if (currencies.get(i).entryNo == incomeCurrencyId)
                        selectedIndex = i; //Bulunduğu konumu kaydeder
                    String str = UiHelper.newBuilderWith("( ").append(currencies.get(i).recipient).append(" ) ").append(currencies.get(i).body).append(" - ").append(currencies.get(i).subject).toString();
                    adapterArray.add(str);
                }
                //Bir dizi adaptörü oluşturur ve spinner için kullanır
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, adapterArray);
                editCurrencyField.setAdapter(adapter);
                // Android reports this starting selection to the listener once the spinner is laid
                // out, which is how currencyId gets the stored currency without a user tap.
                editCurrencyField.setSelection(selectedIndex);
                //Liste öğesine tıklanınca yapılacaklar
                editCurrencyField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes currencies directly, because the adapter was built from
                        // that list in the same order.
                        currencyId = currencies.get(position).entryNo;
                        String item = currencies.get(position).subject;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
            } else {
                // Returning here skips wiring the buttons, so the form stays visible but cannot
                // save or close.
                dialogs.showAlert(getString(R.string.uyrUyari),
                        getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtParaBirimi)), "uyari");
                return;
            }
            editCloseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Close goes back to the detail screen ("gitGelirlerDetay") with islem
                    // "bilgi", and incomeId is added under "gelid".
                    HashMap<String, String> parameters = UiHelper.createSingletonMap("islem", "bilgi");
                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), incomeId, parameters, "gelid");
                    navigateTo(IncomeFormFragment.this, "gitGelirlerDetay", parameters);
                }
            });
            editSaveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Keeps a fast double tap from running the update and its dialogs twice.
                    buttonThrottle.disableButtonTemporarily(editSaveButton, 200); //Çok kez basmayı engeller
                    //Gelir giriş bilgisi alınır
                    String nameValue = editNameField.getText().toString();
                    String descValue = editDescField.getText().toString();
                    String limitValue = editLimitField.getText().toString();
                    // A decimal comma counts as a point. Any text that is not a plain decimal
                    // number, such as "-5", becomes 0; "12.5" and "12,5" are kept.
                    limitValue = limitValue.replace(',', '.');
                    // Besides the cases in the comment above, "12." and ".5" are accepted, while
                    // "1e3", "1.2.3" and " 12" become 0. A digit string too long for a double,
                    // such as 400 digits, parses to Infinity.
                    if (TextUtils.isEmpty(limitValue) || !limitValue.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
                        limitValue = "0"; //Geçersiz değeri 0 yap
                    }
                    // The regex above makes sure this parse cannot throw.
                    double limitAmount = Double.parseDouble(limitValue); //Tutar

                    //Kontroller
                    if (TextUtils.isEmpty(nameValue)) {
                        dialogs.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtGelirAdi)), "uyari"); //Uyarı ver
                        editNameField.requestFocus(); //Odaklan
                        return;
                    } else if (currencyId <= 0) {
                        dialogs.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtParaBirimi)), "uyari"); //Uyarı ver
                        editCurrencyField.requestFocus(); //Odaklan
                        // Opens the spinner's dropdown so the user can choose a currency straight
                        // away.
                        editCurrencyField.performClick(); //Tıklama uygula
                        return;
                    }

                    if (TextUtils.isEmpty(limitValue) || limitAmount <= 0.0d)
                        limitAmount = 0.0d;

                    // Every exit path after this point dismisses the loading dialog before showing
                    // its alert.
                    dialogs.showLoading("").show(); //Yükleniyor mesajı göster
                    // The currency may change only while no transaction uses this income. For
                    // example, if countIncomes returns 3 and the user picks another currency, a
                    // three-part message is shown and nothing is written.
                    if (incomeCurrencyId != currencyId) {
                        int countOfIncomeTransaction = incomeStore.countIncomes(incomeId); //Seçilen gelir kaleminin kullanılma sayısı
                        if (countOfIncomeTransaction > 0) {
                            dialogs.dismiss(); //Yükleniyor mesajını kapat
                            StringBuilder sbMessage = new StringBuilder();
                            sbMessage.append(context.getResources().getString(R.string.uyrIslemiBasarisiz, getString(R.string.txtDuzenle)));
                            sbMessage.append("\n");
                            UiHelper.appendResourceAndString(context, R.string.uyrParaBirimiIslemiVar, sbMessage, "\n");
                            String msg = UiHelper.appendResourceAndGet(context, R.string.uyrParaBirimiIslemiSil, sbMessage);
                            dialogs.showAlert(getString(R.string.uyrUyari), msg, "uyari"); //Uyarı ver
                            return;
                        }
                    }

                    //Formdaki bilgilerle gelir kaydını güncelle
                    int resultOfUpdate = 0;
                    // A fresh helper is opened for this save, and the finally block closes it
                    // together with the database.
                    SQLiteOpenHelper helper = new EvvanorDbHelper(incomeStore.context);
                    // The same checks as above are repeated here, and incomeId must also be
                    // positive before the update runs.
                    if (incomeId > 0 && currencyId > 0 && !TextUtils.isEmpty(nameValue)) {
                        SQLiteDatabase database = null;
                        try {
                            database = helper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("kurid", currencyId);
                            // rsmid is written as 0 on every save from this form.
                            values.put("rsmid", 0);
                            values.put("gelAdi", nameValue);
                            values.put("gelAciklama", descValue);
                            values.put("gelTutar", limitAmount);
                            // update returns the number of rows changed. That count is 0 when no
                            // row has this gelid or when an exception is caught, and either case
                            // leads to the failure alert below.
                            resultOfUpdate = database.update("gelir", values, "gelid = ?", new String[]{"" + incomeId});
                            values.clear();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            helper.close();
                            if (database != null) database.close();
                        }
                    }
                    dialogs.dismiss(); //Yükleniyor mesajını kapat
                    // On success, confirming the dialog goes to the "genel" target with islem
                    // "bilgi" and the same gelid.
                    if (resultOfUpdate > 0) {
                        //Gelir güncelleme başarılı
                        dialogs.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrGuncellemeBasarili), "onay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog sDialog) {
                                        HashMap<String, String> parameters = UiHelper.dismissAndCreateMap(sDialog, "islem", "bilgi");
                                        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), incomeId, parameters, "gelid");
                                        navigateTo(IncomeFormFragment.this, "genel", parameters);
                                    }
                                }).show();
                    } else
                        dialogs.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrIslemBasarisizTekrar), "uyari"); //Uyarı ver
                }
            });
        } else
            //Gelir bilgisi alınamadı
            dialogs.showAlert(getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi), "uyari"); //Uyarı ver
    }

    //Ekle formunu oluşturur
    public final void setupAddForm(View view) {
        // Fills the add form, selects the stored default currency and wires the save button, which
        // inserts a new "gelir" row if the record quota allows it.
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        //Form nesnelerini bağlama
        final Spinner currencyField = view.findViewById(R.id.spnFrgGelirlerEkleKur); //Ekle formu para birimi spinner alanı
        final TextInputEditText nameField = view.findViewById(R.id.etFrgGelirlerEkleAdi); //Ekle formu gelir adı metin kutusu
        final TextInputEditText descField = view.findViewById(R.id.etFrgGelirlerEkleAck); //Ekle formu açıklama metin kutusu
        final TextInputEditText limitField = view.findViewById(R.id.etFrgGelirlerEkleLimit); //Ekle formu maksimum tutar metin kutusu
        final Button saveButton = view.findViewById(R.id.btnFrgGelirlerEkleKaydet); //Ekle formdaki kaydet butonu

        // On the next line, Integer.parseInt throws if the "varsayilan_kur_id" setting is not an
        // integer. setupForm's catch only prints the error, so the add layout stays visible with
        // no spinner data and no save handler.
        currencies = new ArrayList<>();
        //Varsayılan kur bilgisini al
        int defaultCurrencyId = Integer.parseInt(new LicenseQuotaDao(currencyStore.context).getSettingValue("varsayilan_kur_id"));
        currencies = new CurrencyDao(currencyStore.context).listCurrencies(0); //Tüm para birimleri listesini al
        if (currencies != null && currencies.size() > 0) {
            //Para birimi spinner bilgisini oluştur
            ArrayList<String> adapterArray = new ArrayList<>();
            // Uses the same labels as the edit form, but the starting selection is the default
            // currency.
            for (int i = 0; i < currencies.size(); i++) {
                if (currencies.get(i).entryNo == defaultCurrencyId)
                    selectedIndex = i; //Bulunduğu konumu kaydeder
                String str = UiHelper.newBuilderWith("( ").append(currencies.get(i).recipient).append(" ) ").append(currencies.get(i).body).append(" - ").append(currencies.get(i).subject).toString();
                adapterArray.add(str);
            }
            //Bir dizi adaptörü oluşturur ve spinner için kullanır
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, adapterArray);
            currencyField.setAdapter(adapter);
            currencyField.setSelection(selectedIndex);
            currencyField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    currencyId = currencies.get(position).entryNo;
                    String item = currencies.get(position).subject;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 200 ms lock, as in the edit form, against a double insert and a double use
                    // of the quota.
                    buttonThrottle.disableButtonTemporarily(saveButton, 200); //Çok kez basmayı engeller

                    //Gelir eklenecek bilgi alınır
                    String nameValue = nameField.getText().toString();
                    String descValue = descField.getText().toString();
                    String limitValue = limitField.getText().toString();
                    // Same rule as the edit form: only plain decimal numbers survive, anything
                    // else becomes "0".
                    limitValue = limitValue.replace(',', '.');
                    // Uses the same pattern as the edit form, so "-5" and "abc" become 0 while
                    // "12,5" becomes 12.5.
                    if (TextUtils.isEmpty(limitValue) || !limitValue.matches("\\d+(\\.\\d*)?|\\.\\d+"))
                        limitValue = "0"; //Geçersiz değeri 0 yap
                    double limitAmount = Double.parseDouble(limitValue); //Tutar

                    //Kontroller
                    if (TextUtils.isEmpty(nameValue)) {
                        dialogs.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtGelirAdi)), "uyari"); //Uyarı ver
                        nameField.requestFocus(); //Odaklan
                        return;
                    } else if (currencyId <= 0) {
                        dialogs.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtParaBirimi)), "uyari"); //Uyarı ver
                        currencyField.requestFocus(); //Odaklan
                        currencyField.performClick(); //Tıklama uygula
                        return;
                    }

                    if (TextUtils.isEmpty(limitValue) || limitAmount <= 0.0d)
                        limitAmount = 0.0d;

                    SweetAlertDialog pgLoading = dialogs.showLoading("");

                    pgLoading.show(); //Yükleniyor mesajı göster
                    // The quota is checked before any write. A count of 0 or less cancels the
                    // loading dialog and shows the "jeton" alert instead of inserting.
                    int remainingToken = currencyStore.getRemainingRecords();
                    if (remainingToken <= 0) {
                        pgLoading.cancel(); //Yükleniyor mesajını kapat
                        dialogs.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.msjJetonKalmadi), "jeton"); //Uyarı ver
                        return;
                    }

                    //Yeni gelir kaydını ekle
                    int record_id = 0; //Yeni gelir kaleminin kimliği
                    // As in the edit path, a helper is opened per save and closed in finally.
                    SQLiteOpenHelper helper = new EvvanorDbHelper(incomeStore.context);
                    if (currencyId > 0 && !TextUtils.isEmpty(nameValue)) {
                        SQLiteDatabase database = null;
                        try {
                            database = helper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("kurid", currencyId);
                            values.put("rsmid", 0);
                            values.put("gelAdi", nameValue);
                            values.put("gelAciklama", descValue);
                            values.put("gelTutar", limitAmount);
                            // SQLite's insert returns -1 on failure. The cast keeps that as -1, so
                            // the check below treats it as a failed save.
                            long insert = database.insert("gelir", null, values);
                            values.clear();
                            record_id = (int) insert;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            helper.close();
                            if (database != null) database.close();
                        }
                    }
                    dialogs.dismiss(); //Yükleniyor mesajını kapat

                    if (record_id > 0) {
                        // The quota is used up only after an insert that produced a positive row
                        // id, so failed inserts cost nothing.
                        currencyStore.useRecord();
                        dialogs.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Confirming sends the "gitGelirlerEkle" target with islem
                                        // "ekle".
                                        HashMap<String, String> parameters = UiHelper.dismissAndCreateMap(sDialog, "islem", "ekle");
                                        navigateTo(IncomeFormFragment.this, "gitGelirlerEkle", parameters);
                                    }
                                }).show();
                    } else
                        dialogs.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrIslemBasarisizTekrar), "uyari"); //Uyarı ver
                }
            });
        } else
            //Para birimleri bilgisi alınamadı
            dialogs.showAlert(getString(R.string.uyrUyari),
                    getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtParaBirimi)), "uyari");
    }

    /**
     * A static entry point that the delayed Runnable in setupForm calls to run setup again.
     */
    public static void retryForm(IncomeFormFragment fragment, final View view) {
        fragment.setupForm(view);
    }

    //Form ayarlarını yapar
    public final void setupForm(View view) {
        // While viewReady is false, each call schedules another try in 200 ms. The retries stop
        // once viewReady is true or once the fragment's view is no longer this view.
        if (!viewReady) {
            //Hazır olana kadar kurulumu 200 ms sonra tekrar dener
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getView returns a different view, or null, after the view is destroyed or
                    // recreated. Returning here ends the retry loop, so it does not build a form
                    // in a view that is no longer shown.
                    if (getView() != view) return;
                    retryForm(IncomeFormFragment.this, view);
                }
            }, 200);
        } else {
            // These three objects are created again on each setup, from the context field.
            incomeStore = new IncomeDao(context);
            currencyStore = new TokenManager(context);
            dialogs = new AlertHelper(context);

            //Argüman bilgisini al
            incomeId = 0;
            currencyId = 0;
            try {
                // Only "duzenle" opens the edit form. Any other value, or a missing "islem", opens
                // the add form.
                if (Objects.equals(arguments.get("islem"), "duzenle")) {
                    //Düzenle formu
                    incomeId = Integer.parseInt(Objects.requireNonNull(arguments.get("gelid"))); //Seçili gelir kalemi kimliği
                    // An id of 0 or less shows an alert whose confirm button goes back to the
                    // "gitGelirler" target.
                    if (incomeId <= 0) {
                        SweetAlertDialog sPgDialog = dialogs.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                        sPgDialog.show();
                        sPgDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                navigateTo(IncomeFormFragment.this, "gitGelirler", null);
                            }
                        });
                    } else
                        setupEditForm(view);
                } else
                    setupAddForm(view);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Every screen change passes through here. Any exception thrown by onResult, or by a null
     * navigator, is printed and swallowed, so the fragment stays where it is.
     */
    public static void navigateTo(IncomeFormFragment incomeFormFragment, String target, HashMap<String, String> parameters) {
        try {
            incomeFormFragment.navigator.onResult(target, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
