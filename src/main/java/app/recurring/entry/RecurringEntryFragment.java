/*
 * Builds a form screen for adding or editing one recurring payment record, shown inside an Android
 * fragment whose host activity receives navigation results. The fragment waits until initialized
 * is true, then reads the islem key from params to decide whether to load an existing record into
 * the edit panel or open the add panel for a currency. Both forms share the fragment's fields:
 * currencyId, islemIndex, sureIndex and tutarHane are set by spinners or loading and read by the
 * save handlers. Each save validates the inputs, writes through RecurringPaymentDao, and calls
 * useRecord on TokenManager after a successful write. Navigation back to the host always goes
 * through ResultListener.onResult with a target name and a parameter map.
 */
package app.recurring.entry;

import android.content.Context;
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

import com.lorrirex.muhasebe.k_evvanor.R;

import app.data.dao.CurrencyDao;
import app.evvanor.db.RecurringPaymentDao;
import app.evvanor.db.TokenManager;
import app.data.dao.AyarDao;
import app.data.payment.PaymentItem;
import app.data.reminder.ReminderEntry;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Only one of the two layout panels is ever made visible, chosen by initForm from the params map;
 * the rest of the class state is reset on each successful initForm pass.
 */
public class RecurringEntryFragment extends Fragment {

    /**
     * Used for resources, DAOs, dialogs and adapters; it is dereferenced once initForm gets past
     * the initialized check, so it must be set by then.
     */
    public Context context;
    /**
     * Receives every navigation request; assigned from the hosting activity in onCreateView.
     */
    public ResultListener host;
    /**
     * Input map read by initForm: islem picks the mode, dozid gives the record id for editing,
     * kurid gives the currency for adding.
     */
    public HashMap<String, String> params;
    /**
     * Gate for initForm; while false, initForm only reschedules itself.
     */
    public boolean initialized = false;
    /**
     * Supplies the context for the currency and settings DAOs and tracks the remaining record
     * allowance through getRemainingRecords and useRecord.
     */
    public TokenManager recurringRepository;
    /**
     * Reads the record being edited and performs the insert or update on save.
     */
    public RecurringPaymentDao recurringWriter;
    public CommonUtils formHelper = new CommonUtils();
    public AlertHelper dialogHelper;
    public String islem;
    public LinearLayout addPanel, editPanel;
    /**
     * tutarHane holds the repeat interval count in both forms; islemIndex and sureIndex mirror the
     * spinner positions, and sureIndex picks which of the four interval slots receives that count
     * on save.
     */
    public int recordId, currencyId, islemIndex, sureIndex, tutarHane;
    /**
     * Currency rows whose positions match the currency spinner, so a spinner position maps
     * straight back to an entryNo.
     */
    public ArrayList<ReminderEntry> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View b = inflater.inflate(R.layout.fragment_duzenli_odeme_tahsilat_ekle, container, false);
        // The cast throws ClassCastException if the hosting activity does not implement
        // ResultListener.
        host = (ResultListener) getActivity();
        addPanel = (LinearLayout) b.findViewById(R.id.lytFrgDuzenliOTEkle);
        editPanel = (LinearLayout) b.findViewById(R.id.lytFrgDuzenliOTDuzenle);
        // Both panels start hidden, so if initForm fails or bails out early, no half-filled form
        // is shown.
        addPanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        initForm(b);
        return b;
    }

    /**
     * Resets the per-form state and dispatches to showEditForm or showAddForm; any exception in
     * the dispatch is printed and leaves both panels hidden.
     */
    public final void initForm(View b) {
        if (initialized) {
            // Helpers are rebuilt here rather than in the constructor because they need context,
            // which is only guaranteed to be usable once initialized is set.
            recurringRepository = new TokenManager(context);
            recurringWriter = new RecurringPaymentDao(context);
            dialogHelper = new AlertHelper(context);
            recordId = 0;
            currencyId = 0;
            islemIndex = 0;
            sureIndex = 0;
            tutarHane = 0;
            islem = "";
            // items starts as an empty list so the size checks in both show methods never see null
            // before the first load.
            items = new ArrayList<>();
        } else {
            // Try again shortly until the fragment has been marked as initialized
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the retry loop when this fragment's view has been destroyed or
                    // replaced; getView returns null after the view is torn down, so the loop
                    // cannot outlive the view it was posted for.
                    if (getView() != b) return;
                    initForm(b);
                }
            }, 200);
            return;
        }

        try {
            // A null or empty islem shows a warning, and confirming it sends the user to the genel
            // target with no parameters.
            islem = params.get("islem");
            if (TextUtils.isEmpty(islem)) {
                SweetAlertDialog sw = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                sw.show();
                sw.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog s) {
                        s.dismissWithAnimation();
                        try {
                            // The callback is wrapped so a failure in the host's navigation is
                            // only printed and does not crash the dialog click.
                            host.onResult("genel", null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                return;
            }
            // Only the exact value duzenle selects editing; any other non-empty value, for example
            // ekle, opens the add form.
            if ("duzenle".equals(islem)) {
                // A missing dozid throws from requireNonNull and a non-numeric one throws from
                // parseInt; both land in the outer catch with no dialog shown.
                recordId = Integer.parseInt(Objects.requireNonNull(params.get("dozid")));
                if (recordId <= 0) {
                    SweetAlertDialog sw = dialogHelper.createAlert(
                            context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari"
                    );
                    sw.show();
                    sw.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog s) {
                            s.dismissWithAnimation();
                            try {
                                host.onResult("genel", null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    return;
                }

                showEditForm(b);
            } else {
                // Unlike dozid, a zero or negative kurid is not an error here; it falls back to
                // the stored default currency setting.
                currencyId = Integer.parseInt(Objects.requireNonNull(params.get("kurid")));
                if (currencyId <= 0) {
                    // The fallback reads the varsayilan_kur_id setting; a non-numeric setting
                    // throws and is caught below, leaving the form unshown.
                    currencyId = Integer.parseInt(new AyarDao(recurringRepository.context).getSettingValue("varsayilan_kur_id"));
                }

                showAddForm(b);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the record with recordId, fills the edit panel from it, wires the spinners and the
     * detail toggle, and installs the close and save handlers.
     */
    public final void showEditForm(View b) {
        ArrayList<PaymentItem> records;
        String digitsStr, dateStr, amtStr;

        // getPayments is called with 0 and the record id, and only the first returned row is used.
        records = recurringWriter.getPayments(0, recordId);
        // With no matching row, the confirm button routes to the bilgi view for the same dozid
        // instead of showing an empty form.
        if (records.size() <= 0) {
            SweetAlertDialog sw = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                    "uyari"
            );
            sw.show();
            sw.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog s) {
                    s.dismissWithAnimation();
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("islem", "bilgi");
                        params.put("dozid", String.valueOf(recordId));
                        host.onResult("genel", params);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            return;
        }

        // The edit panel becomes visible only after the record is known to exist.
        addPanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.VISIBLE);
        // Fragment state is seeded from the stored row so that saving without touching a spinner
        // keeps the stored currency, type and frequency.
        PaymentItem item = records.get(0);
        recordId = item.id;
        currencyId = item.currencyId;
        sureIndex = item.frequency;
        islemIndex = item.type;

        LinearLayout lytDetaylar, lytDetayGG;
        ImageView ivDetayGoster, ivDetayGizle;
        TextView tvDetayGG;

        lytDetaylar = (LinearLayout) b.findViewById(R.id.lytFrgDuzenliOTDuzenleDetaylar);
        lytDetayGG = (LinearLayout) b.findViewById(R.id.lytFrgDuzenliOTDuzenleDetayGG);
        ivDetayGoster = (ImageView) b.findViewById(R.id.ivFrgDuzenliOTDuzenleDetayGoster);
        ivDetayGizle = (ImageView) b.findViewById(R.id.ivFrgDuzenliOTDuzenleDetayGizle);
        tvDetayGG = (TextView) b.findViewById(R.id.tvFrgDuzenliOTDuzenleDetayGG);

        Spinner cboIslem, cboIslemSure, cboKur;
        TextView tvHaneAyrac;
        EditText etAralik, etAdi, etTutar, etTutarHane, etTarih, etAciklama;
        Button btnKapat, btnKaydet;

        cboIslem = (Spinner) b.findViewById(R.id.spnFrgDuzenliOTDuzenleIslem);
        cboIslemSure = (Spinner) b.findViewById(R.id.spnFrgDuzenliOTDuzenleIslemSure);
        cboKur = (Spinner) b.findViewById(R.id.spnFrgDuzenliOTDuzenleKur);
        etAralik = (EditText) b.findViewById(R.id.etFrgDuzenliOTDuzenleAralik);
        etAdi = (EditText) b.findViewById(R.id.etFrgDuzenliOTDuzenleAdi);
        etTarih = (EditText) b.findViewById(R.id.etFrgDuzenliOTDuzenleTarih);
        etTutar = (EditText) b.findViewById(R.id.etFrgDuzenliOTDuzenleTutar);
        etTutarHane = (EditText) b.findViewById(R.id.etFrgDuzenliOTDuzenleTutarHane);
        etAciklama = (EditText) b.findViewById(R.id.etFrgDuzenliOTDuzenleAciklama);
        tvHaneAyrac = (TextView) b.findViewById(R.id.tvFrgDuzenliOTDuzenleHaneAyrac);
        btnKapat = (Button) b.findViewById(R.id.btnFrgDuzenliOTDuzenleKapat);
        btnKaydet = (Button) b.findViewById(R.id.btnFrgDuzenliOTDuzenleKaydet);

        // Shows the app's decimal separator between the whole-number and fraction fields, since
        // the amount is entered as two separate digit-only parts.
        tvHaneAyrac.setText(AppConstants.decimalSeparator);

        // Stored dates use the en format and are converted to AppConstants.dateFormat for display;
        // the save handler converts back before writing.
        dateStr = formHelper.convertDateFormat(item.startDate, "en", AppConstants.dateFormat);
        etTarih.setText(dateStr);
        // Disabling focus, cursor and key input makes the date field open the picker on click
        // instead of accepting typed text.
        etTarih.setFocusable(false);
        etTarih.setCursorVisible(false);
        etTarih.setKeyListener(null);
        etTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the shown text cannot be split, the list is empty and the click does nothing;
                // otherwise the middle part is passed one lower before the three parts go to the
                // picker.
                ArrayList<Integer> parts = (ArrayList<Integer>) formHelper.splitDate(etTarih.getText().toString(), AppConstants.dateFormat);
                if (parts.size() <= 0)
                    return;

                formHelper.showDatePicker(
                        context,
                        etTarih,
                        parts.get(2),
                        parts.get(1) - 1,
                        parts.get(0)
                );
            }
        });

        // The stored amount is split into whole and fractional digit strings to match the two
        // input fields.
        amtStr = formHelper.getIntegerPart(item.amount);
        etTutar.setText(amtStr);
        digitsStr = formHelper.getDecimalPart(item.amount);
        etTutarHane.setText(digitsStr);
        etAdi.setText(item.name);
        etAciklama.setText(item.description);

        // The frequency picks which stored interval field is shown: 0 uses day, 1 week, 2 month, 3
        // year; any other value leaves tutarHane at the 0 set by initForm.
        switch (item.frequency) {
            case 0:
                tutarHane = item.day;
                break;
            case 1:
                tutarHane = item.week;
                break;
            case 2:
                tutarHane = item.month;
                break;
            case 3:
                tutarHane = item.year;
                break;
            default:
                break;
        }
        // Example: a record with frequency 2 and month 3 shows 3 in the interval field.
        etAralik.setText(new StringBuilder("").append(tutarHane).toString());

        // Toggles the details block and swaps the show and hide icon and label to match its new
        // state.
        lytDetayGG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lytDetaylar.getVisibility() == View.VISIBLE) {
                    lytDetaylar.setVisibility(View.GONE);
                    ivDetayGizle.setVisibility(View.GONE);
                    ivDetayGoster.setVisibility(View.VISIBLE);
                    tvDetayGG.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    lytDetaylar.setVisibility(View.VISIBLE);
                    ivDetayGizle.setVisibility(View.VISIBLE);
                    ivDetayGoster.setVisibility(View.GONE);
                    tvDetayGG.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        // The old list is cleared before being replaced by the freshly loaded currencies.
        if (items.size() > 0) {
            items.clear();
        }
        // The list returned here is stored in the field, so the spinner listener below resolves
        // positions against these same rows.
        items = new CurrencyDao(recurringRepository.context).listCurrencies(0);
        // An empty currency list stops setup here, so the spinners and both buttons stay without
        // handlers.
        if (items.size() <= 0) {
            dialogHelper.showAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtParaBirimi)),
                    "uyari"
            );
            return;
        }

        String kurBilgisi;
        ArrayList<String> kurList = new ArrayList<>();
        int secilen = 0;
        // secilen keeps the last row whose entryNo equals currencyId and stays 0 when none
        // matches, so the first currency is preselected in that case.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).entryNo == currencyId)
                secilen = i;
            // Each label reads "( recipient ) subject - title", built from the currency row's
            // fields.
            StringBuilder sb = new StringBuilder();
            sb.append("( ");
            sb.append(items.get(i).recipient);
            sb.append(" ) ");
            sb.append(items.get(i).subject);
            sb.append(" - ");
            sb.append(items.get(i).title);
            kurBilgisi = sb.toString();
            kurList.add(kurBilgisi);
        }
        ArrayAdapter kurAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, kurList);
        cboKur.setAdapter(kurAdapter);
        // Preselects the record's stored currency in the spinner.
        cboKur.setSelection(secilen);
        // A selection overwrites currencyId with that row's entryNo, which is what the save
        // handler writes.
        cboKur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                currencyId = items.get(i).entryNo;
                String kod = items.get(i).title;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Both spinners are filled from string arrays whose positions are the stored type and
        // frequency codes.
        String[] islemItems = context.getResources().getStringArray(R.array.array_odeme_tahsilat);
        String[] sureItems = context.getResources().getStringArray(R.array.array_duzenli_odeme_tahsilat_sureleri);

        cboIslem.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, islemItems));
        // Preselects the stored type; islemIndex already holds item.type, so saving without a
        // change keeps it.
        cboIslem.setSelection(item.type, true);
        cboIslem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                islemIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                islemIndex = 0;
            }
        });

        // The period spinner's position is the same 0 to 3 code that the save handler uses to
        // choose the interval slot.
        cboIslemSure.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, sureItems));
        cboIslemSure.setSelection(item.frequency, true);
        cboIslemSure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sureIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                sureIndex = 0;
            }
        });

        // Closing discards edits and returns to the bilgi view of the same record, using the same
        // parameters as a successful save.
        btnKapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formHelper.disableButtonTemporarily(btnKapat, 300);

                HashMap<String, String> params = new HashMap<>();
                params.put("islem", "bilgi");
                params.put("dozid", String.valueOf(recordId));
                try {
                    host.onResult("genel", params);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Validates the edit inputs in order, stopping at the first failing check with a warning
        // and focus on that field, then writes the update and reports the result.
        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Briefly disabling the button keeps a quick second tap from starting a second
                // save.
                formHelper.disableButtonTemporarily(btnKaydet, 300);

                String adi, aralik, tarih, tutar, aciklama, tarihKayit, kur;
                int aralikInt;
                int aylik, altiAylik, ucAylik, birAylik;
                int yilInt;
                double tutarDec;
                SweetAlertDialog sw;
                String tutarHaneStrFull;
                try {
                    adi = etAdi.getText().toString();
                    aralik = etAralik.getText().toString();
                    tarih = etTarih.getText().toString();
                    tutar = etTutar.getText().toString();
                    tutarHaneStrFull = etTutarHane.getText().toString();
                    aciklama = etAciklama.getText().toString();

                    // An empty or non-digit fraction field silently becomes 0 instead of blocking
                    // the save.
                    if (TextUtils.isEmpty(tutarHaneStrFull) || !TextUtils.isDigitsOnly(tutarHaneStrFull)) {
                        tutarHaneStrFull = "0";
                    }

                    // isDigitsOnly rejects signs and separators, so an entry such as 12.5 typed
                    // into the whole-number field is refused here.
                    if (TextUtils.isEmpty(tutar) || !TextUtils.isDigitsOnly(tutar)) {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                                "uyari"
                        );
                        etTutar.requestFocus();
                        return;
                    }

                    // The whole and fraction parts are combined by parseDecimal, and the result
                    // must be strictly positive; this check also catches NaN, because a NaN amount
                    // fails the greater-than test.
                    tutarDec = formHelper.parseDecimal(tutar, tutarHaneStrFull);
                    if (!(tutarDec > 0.0)) {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                                "uyari"
                        );
                        etTutar.requestFocus();
                        return;
                    }

                    // Guards against a currency that was never resolved, for example when the
                    // stored record had no valid currency and no spinner selection replaced it;
                    // the spinner is opened so the user can pick one.
                    if (currencyId <= 0) {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtParaBirimi)),
                                "uyari"
                        );
                        cboKur.requestFocus();
                        cboKur.performClick();
                        return;
                    }

                    // The name field is the only text field that is required.
                    if (TextUtils.isEmpty(adi)) {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getResources().getString(R.string.txtKonu)),
                                "uyari"
                        );
                        etAdi.requestFocus();
                        return;
                    }

                    // An empty or non-digit interval defaults to 1; for example "" becomes 1 and
                    // "4" becomes 4.
                    if (TextUtils.isEmpty(aralik) || !TextUtils.isDigitsOnly(aralik)) {
                        tutarHane = 1;
                    } else {
                        aralikInt = Integer.parseInt(aralik);
                        tutarHane = aralikInt;
                    }

                    kur = item.time;
                    // Converts the displayed date back to the en format used for storage;
                    // tarihKayit keeps that converted value for the write.
                    tarih = formHelper.convertDateFormat(tarih, AppConstants.dateFormat, "en");
                    tarihKayit = tarih;
                    // Splitting the converted date acts as a validity check: an empty result means
                    // the conversion failed and nothing is written.
                    ArrayList<Integer> parts = (ArrayList<Integer>) formHelper.splitDate(tarih, "en");
                    if (parts.size() <= 0) {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrHataOlustu),
                                getString(R.string.swHata)
                        );
                        return;
                    }

                    // Only the interval of the selected period is stored, the others stay 0
                    aylik = 0;
                    altiAylik = 0;
                    ucAylik = 0;
                    birAylik = 0;
                    // Example: sureIndex 2 with interval 3 sets ucAylik to 3 and leaves the other
                    // three slots at 0.
                    switch (sureIndex) {
                        case 0:
                            aylik = tutarHane;
                            break;
                        case 1:
                            altiAylik = tutarHane;
                            break;
                        case 2:
                            ucAylik = tutarHane;
                            break;
                        case 3:
                            birAylik = tutarHane;
                            break;
                        default:
                            break;
                    }

                    // The loading dialog is shown before the synchronous update and dismissed
                    // through dialogHelper right after it returns.
                    sw = dialogHelper.showLoading("");
                    sw.show();

                    // The update passes 0 as the third argument, uses the validated amount, and
                    // treats a result above 0 as success.
                    yilInt = recurringWriter.updatePayment(
                            recordId,
                            currencyId,
                            0,
                            islemIndex,
                            sureIndex,
                            aylik,
                            altiAylik,
                            ucAylik,
                            birAylik,
                            adi,
                            aciklama,
                            tarihKayit,
                            tutarDec
                    );
                    dialogHelper.dismiss();
                    // On success, only confirming the dialog navigates; until then the user stays
                    // on the edit form.
                    if (yilInt > 0) {
                        // A record is spent only after a successful write.
                        recurringRepository.useRecord();
                        // The success dialog's confirm button returns to the bilgi view of the
                        // updated record.
                        sw = dialogHelper.createAlert(
                                getString(R.string.uyrTebrikler),
                                getString(R.string.uyrGuncellemeBasarili),
                                "onay"
                        );
                        sw.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog s) {
                                s.dismissWithAnimation();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("islem", "bilgi");
                                params.put("dozid", String.valueOf(recordId));
                                try {
                                    host.onResult("genel", params);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        sw.show();
                    } else {
                        // A non-positive result keeps the form open with the entered values so the
                        // user can retry.
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrIslemBasarisizTekrar),
                                "uyari"
                        );
                    }
                } catch (Exception ex) {
                    // Any exception during validation or the write is only printed, with no
                    // message to the user; if the loading dialog was already shown, it is not
                    // dismissed on this path.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the add panel with today's date, fills the spinners, and installs a save handler that
     * checks the record allowance before inserting.
     */
    public final void showAddForm(View b) {
        addPanel.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.GONE);

        LinearLayout lytDetaylar, lytDetayGG;
        ImageView ivDetayGoster, ivDetayGizle;
        TextView tvDetayGG;

        lytDetaylar = (LinearLayout) b.findViewById(R.id.lytFrgDuzenliOTEkleDetaylar);
        lytDetayGG = (LinearLayout) b.findViewById(R.id.lytFrgDuzenliOTEkleDetayGG);
        ivDetayGoster = (ImageView) b.findViewById(R.id.ivFrgDuzenliOTEkleDetayGoster);
        ivDetayGizle = (ImageView) b.findViewById(R.id.ivFrgDuzenliOTEkleDetayGizle);
        tvDetayGG = (TextView) b.findViewById(R.id.tvFrgDuzenliOTEkleDetayGG);

        Spinner cboIslem, cboIslemSure, cboKur;
        TextView tvHaneAyrac;
        EditText etAralik, etAdi, etTarih, etTutar, etTutarHane, etAciklama;
        Button btnKaydet;

        cboIslem = (Spinner) b.findViewById(R.id.spnFrgDuzenliOTEkleIslem);
        cboIslemSure = (Spinner) b.findViewById(R.id.spnFrgDuzenliOTEkleIslemSure);
        cboKur = (Spinner) b.findViewById(R.id.spnFrgDuzenliOTEkleKur);
        etAralik = (EditText) b.findViewById(R.id.etFrgDuzenliOTEkleAralik);
        etAdi = (EditText) b.findViewById(R.id.etFrgDuzenliOTEkleAdi);
        etTarih = (EditText) b.findViewById(R.id.etFrgDuzenliOTEkleTarih);
        etTutar = (EditText) b.findViewById(R.id.etFrgDuzenliOTEkleTutar);
        etTutarHane = (EditText) b.findViewById(R.id.etFrgDuzenliOTEkleTutarHane);
        etAciklama = (EditText) b.findViewById(R.id.etFrgDuzenliOTEkleAciklama);
        tvHaneAyrac = (TextView) b.findViewById(R.id.tvFrgDuzenliOTEkleHaneAyrac);
        btnKaydet = (Button) b.findViewById(R.id.btnFrgDuzenliOTEkleKaydet);

        tvHaneAyrac.setText(AppConstants.decimalSeparator);

        // The date field starts at today's date, at offset 0, in the display format.
        etTarih.setText(formHelper.getDateByOffset(0, AppConstants.dateFormat));
        etTarih.setFocusable(false);
        etTarih.setCursorVisible(false);
        etTarih.setKeyListener(null);
        // Same picker behaviour as the edit form: unparsable text leaves the click a no-op.
        etTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> parts = (ArrayList<Integer>) formHelper.splitDate(etTarih.getText().toString(), AppConstants.dateFormat);
                if (parts.size() <= 0)
                    return;

                formHelper.showDatePicker(
                        context,
                        etTarih,
                        parts.get(2),
                        parts.get(1) - 1,
                        parts.get(0)
                );
            }
        });

        lytDetayGG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lytDetaylar.getVisibility() == View.VISIBLE) {
                    lytDetaylar.setVisibility(View.GONE);
                    ivDetayGizle.setVisibility(View.GONE);
                    ivDetayGoster.setVisibility(View.VISIBLE);
                    tvDetayGG.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    lytDetaylar.setVisibility(View.VISIBLE);
                    ivDetayGizle.setVisibility(View.VISIBLE);
                    ivDetayGoster.setVisibility(View.GONE);
                    tvDetayGG.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        // The old list is cleared before being replaced by the freshly loaded currencies.
        if (items.size() > 0) {
            items.clear();
        }
        // currencyId from initForm, either kurid or the default setting, decides which row is
        // preselected below.
        items = new CurrencyDao(recurringRepository.context).listCurrencies(0);
        // Unlike the edit form, a null list is tolerated; an empty or null list skips all spinner
        // and button setup and shows the warning at the end.
        if (items != null && items.size() > 0) {
            String kurBilgisi;
            ArrayList<String> kurList = new ArrayList<>();
            int secilen = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).entryNo == currencyId)
                    secilen = i;
                StringBuilder sb = new StringBuilder();
                sb.append("( ");
                sb.append(items.get(i).recipient);
                sb.append(" ) ");
                sb.append(items.get(i).subject);
                sb.append(" - ");
                sb.append(items.get(i).title);
                kurBilgisi = sb.toString();
                kurList.add(kurBilgisi);
            }
            ArrayAdapter kurAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, kurList);
            cboKur.setAdapter(kurAdapter);
            cboKur.setSelection(secilen);
            // A selection overwrites currencyId with that row's entryNo, so the saved currency
            // follows the spinner.
            cboKur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    currencyId = items.get(i).entryNo;
                    String kod = items.get(i).title;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            String[] islemItems = context.getResources().getStringArray(R.array.array_odeme_tahsilat);
            String[] sureItems = context.getResources().getStringArray(R.array.array_duzenli_odeme_tahsilat_sureleri);

            cboIslem.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, islemItems));
            // No preselection is made, so islemIndex stays at the 0 from initForm until the
            // spinner reports a selection.
            cboIslem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    islemIndex = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    islemIndex = 0;
                }
            });

            cboIslemSure.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, sureItems));
            // Starts the period at position 0, which matches the sureIndex value reset by
            // initForm.
            cboIslemSure.setSelection(0, true);
            cboIslemSure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    sureIndex = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    sureIndex = 0;
                }
            });

            // Runs the same validation chain as the edit save, then checks the remaining
            // allowance, inserts the record, and offers to add another.
            btnKaydet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    formHelper.disableButtonTemporarily(btnKaydet, 300);

                    String adi, aralik, tarih, tutar, aciklama, kayitTarihi, kur;
                    int aralikInt;
                    int aylik, altiAylik, ucAylik, birAylik;
                    int yilInt;
                    double tutarDec;
                    SweetAlertDialog sw;
                    String tutarHaneStrFull;
                    try {
                        adi = etAdi.getText().toString();
                        aralik = etAralik.getText().toString();
                        tarih = etTarih.getText().toString();
                        tutar = etTutar.getText().toString();
                        tutarHaneStrFull = etTutarHane.getText().toString();
                        aciklama = etAciklama.getText().toString();

                        // An empty or non-digit fraction field becomes 0 instead of blocking the
                        // save.
                        if (TextUtils.isEmpty(tutarHaneStrFull) || !TextUtils.isDigitsOnly(tutarHaneStrFull)) {
                            tutarHaneStrFull = "0";
                        }

                        if (TextUtils.isEmpty(tutar) || !TextUtils.isDigitsOnly(tutar)) {
                            dialogHelper.showAlert(
                                    getString(R.string.uyrUyari),
                                    getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                                    "uyari"
                            );
                            etTutar.requestFocus();
                            return;
                        }

                        // The combined amount must be strictly positive; a zero total such as 0
                        // and 0 is refused.
                        tutarDec = formHelper.parseDecimal(tutar, tutarHaneStrFull);
                        if (!(tutarDec > 0.0)) {
                            dialogHelper.showAlert(
                                    getString(R.string.uyrUyari),
                                    getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                                    "uyari"
                            );
                            etTutar.requestFocus();
                            return;
                        }

                        if (currencyId <= 0) {
                            dialogHelper.showAlert(
                                    getString(R.string.uyrUyari),
                                    getString(R.string.uyrAlaniBosHatali, getString(R.string.txtParaBirimi)),
                                    "uyari"
                            );
                            cboKur.requestFocus();
                            cboKur.performClick();
                            return;
                        }

                        if (TextUtils.isEmpty(adi)) {
                            dialogHelper.showAlert(
                                    getString(R.string.uyrUyari),
                                    getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKonu)),
                                    "uyari"
                            );
                            etAdi.requestFocus();
                            return;
                        }

                        // An empty or non-digit interval defaults to 1; otherwise the typed count
                        // is used as it stands.
                        if (TextUtils.isEmpty(aralik) || !TextUtils.isDigitsOnly(aralik)) {
                            tutarHane = 1;
                        } else {
                            aralikInt = Integer.parseInt(aralik);
                            tutarHane = aralikInt;
                        }

                        // Only the interval of the selected period is stored, the others stay 0
                        aylik = 0;
                        altiAylik = 0;
                        ucAylik = 0;
                        birAylik = 0;
                        // Only the slot for the selected period gets the interval; for example
                        // sureIndex 0 with interval 7 sets aylik to 7 and the rest stay 0.
                        switch (sureIndex) {
                            case 0:
                                aylik = tutarHane;
                                break;
                            case 1:
                                altiAylik = tutarHane;
                                break;
                            case 2:
                                ucAylik = tutarHane;
                                break;
                            case 3:
                                birAylik = tutarHane;
                                break;
                            default:
                                break;
                        }

                        // kur takes the value of getDateTimeOffset(0, 0, "en") and is passed to
                        // the insert right after the converted start date.
                        kur = formHelper.getDateTimeOffset(0, 0, "en");
                        tarih = formHelper.convertDateFormat(tarih, AppConstants.dateFormat, "en");
                        kayitTarihi = tarih;
                        ArrayList<Integer> parts = (ArrayList<Integer>) formHelper.splitDate(tarih, "en");
                        if (parts.size() <= 0) {
                            dialogHelper.showAlert(
                                    getString(R.string.uyrUyari),
                                    getString(R.string.uyrHataOlustu),
                                    getString(R.string.swHata)
                            );
                            return;
                        }
                        sw = dialogHelper.showLoading("");
                        sw.show();
                        // The allowance is checked after validation and after the loading dialog
                        // appears, so the loading dialog is cancelled before the warning; the
                        // jeton type selects that dialog's style.
                        if (recurringRepository.getRemainingRecords() <= 0) {
                            sw.cancel();
                            dialogHelper.showAlert(
                                    getString(R.string.uyrUyari),
                                    getString(R.string.msjJetonKalmadi),
                                    "jeton"
                            );
                            return;
                        }

                        // The insert has no record id and otherwise mirrors the update's
                        // arguments, plus kur; a result above 0 counts as success.
                        yilInt = recurringWriter.insertPayment(
                                currencyId,
                                0,
                                islemIndex,
                                sureIndex,
                                aylik,
                                altiAylik,
                                ucAylik,
                                birAylik,
                                adi,
                                aciklama,
                                kayitTarihi,
                                kur,
                                tutarDec
                        );
                        dialogHelper.dismiss();
                        // The allowance is used only when the insert reports success; a failed
                        // insert leaves the count unchanged.
                        if (yilInt > 0) {
                            recurringRepository.useRecord();
                            sw = dialogHelper.createAlert(
                                    getString(R.string.uyrTebrikler),
                                    getString(R.string.uyrKayitBasarili),
                                    "onay"
                            );
                            // Confirming the success dialog reopens an add form through the
                            // islemEkle target.
                            sw.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog s) {
                                    s.dismissWithAnimation();
                                    // The chosen currency is sent under kurid, the same key
                                    // initForm reads for the add form, so a follow-up add can
                                    // start with that currency.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("islem", "ekle");
                                    params.put("kurid", String.valueOf(currencyId));
                                    try {
                                        host.onResult("islemEkle", params);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            sw.show();
                        } else {
                            dialogHelper.showAlert(
                                    getString(R.string.uyrUyari),
                                    getString(R.string.uyrIslemBasarisizTekrar),
                                    "uyari"
                            );
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // Reached when no currencies could be loaded; the add panel stays visible, but its
            // save button has no handler.
            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtParaBirimi)), "uyari");
        }
    }
}
