/*
 * Shows a form for recording a bank card transaction, either as one payment or split into 2 to 120
 * installments, and saves it as a batch through BankCardDao. onCreateView inflates the layout and
 * hands off to initData, which waits for the public ready flag, then checks the params map and the
 * card's currency before setupForm reveals and wires the form. Fields filled in initData (cardId,
 * currencyId, transactionType, the DAO, token store and alert helper) are later read by the save
 * button's listener. Every exit, whether closing, saving or failing validation, goes back through
 * the activity's ResultListener via navigateTo.
 */
package app.bankcard.ui;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.TokenManager;
import app.bank.query.BankCardDao;
import app.data.note.BankCard;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;
import app.net.UiHelper;

/**
 * Nothing in this class assigns ready, context or params. initData reads context and params only
 * after ready is true, so whoever creates the fragment must set all three.
 */
public class BankCardInstallmentFragment extends Fragment {

    /**
     * Form container; it stays GONE unless initData reaches setupForm, so any failure or a mode
     * other than "ekle" leaves an empty screen.
     */
    public LinearLayout lytFormKart;

    public Context context;
    public ResultListener navigator;
    public final CommonUtils helper = new CommonUtils();
    public boolean ready = false;
    public HashMap<String, String> params;

    public TokenManager tokenStore;
    public BankCardDao installmentRepository;

    public AlertHelper alertHelper;

    /**
     * Holds the result of getCards(0, cardId); only element 0 is ever read, for its currencyId.
     */
    public ArrayList<BankCard> cardList;

    /**
     * selectedInstallment is 1 for a single payment and N for N installments; the spinner listener
     * keeps it equal to the selected position plus one.
     */
    public int cardId, currencyId, selectedInstallment;
    public String transactionType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banka_kart_detay_islem_kart, container, false);

        // The cast throws ClassCastException here if the host activity does not implement
        // ResultListener.
        navigator = (ResultListener) getActivity();
        lytFormKart = view.findViewById(R.id.lytFrgBnkKartDtyIslemKartEkle);
        lytFormKart.setVisibility(View.GONE);

        initData(view);

        return view;
    }

    private void initData(final View view) {
        // Retry until the fragment is marked ready.
        if (!ready) {
            // The Handler is created on the calling thread, so each retry runs on the UI thread
            // every 200 ms until ready flips.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Stops polling once the fragment's view is gone or replaced by a newer one,
                    // so a stale view is never initialised.
                    if (getView() != view) return;
                    initData(view);
                }
            };

            handler.postDelayed(runnable, 200);

            return;
        }

        // These helpers are built only after ready, because they need the context field that is
        // checked at that point.
        tokenStore = new TokenManager(context);
        installmentRepository = new BankCardDao(context);
        alertHelper = new AlertHelper(context);
        cardList = new ArrayList<>();

        // Defaults are reset on each successful initialisation; selectedInstallment starts at 1 to
        // match the spinner's first entry, the single-payment option.
        cardId = currencyId = 0;
        selectedInstallment = 1;
        transactionType = "";

        try {
            String mode = params.get("islem");
            // A missing "bakid" throws NullPointerException and a non-numeric one throws
            // NumberFormatException; both reach the catch below, which only logs, so no warning
            // dialog is shown in that case.
            cardId = Integer.parseInt(Objects.requireNonNull(params.get("bakid")));
            transactionType = params.get("tur");

            // mode is checked for emptiness here, so the later mode.equals call cannot see null.
            if (TextUtils.isEmpty(mode) || TextUtils.isEmpty(transactionType) || cardId <= 0) {
                final SweetAlertDialog dialog = alertHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();

                        // Navigates with an empty page name to leave this screen once the warning
                        // is acknowledged; the same exit is used by all three validation failures.
                        navigateTo("", null);
                    }
                });

                return;
            }

            // Only the first returned card's currencyId is used. An empty list or a currency id of
            // zero or less stops here with the warning.
            cardList = installmentRepository.getCards(0, cardId);
            if (cardList.size() <= 0) {
                final SweetAlertDialog dialog = alertHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();

                        navigateTo("", null);
                    }
                });

                return;
            }

            currencyId = cardList.get(0).currencyId;
            if (currencyId <= 0) {
                final SweetAlertDialog dialog = alertHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();

                        navigateTo("", null);
                    }
                });

                return;
            }

            // Any other non-empty mode passes validation but never shows the form.
            if (mode.equals("ekle")) {
                setupForm(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupForm(final View view) {
        lytFormKart.setVisibility(View.VISIBLE);

        Spinner spnTaksit = view.findViewById(R.id.spnFrgBnkKartDtyIslemKartEkleTaksit);
        EditText etHane = view.findViewById(R.id.etFrgBnkKartDtyIslemKartEkleTutarHane);
        EditText etTutar = view.findViewById(R.id.etFrgBnkKartDtyIslemKartEkleTutar);
        EditText etVadeTarih = view.findViewById(R.id.etFrgBnkKartDtyIslemKartEkleVadeTarih);
        EditText etIslemTarih = view.findViewById(R.id.etFrgBnkKartDtyIslemKartEkleBaslaTarih);
        EditText etIslemZaman = view.findViewById(R.id.etFrgBnkKartDtyIslemKartEkleBaslaSaat);
        TextInputEditText etAciklama = view.findViewById(R.id.etFrgBnkKartDtyIslemKartEkleAciklama);
        TextView tvHaneAyrac = view.findViewById(R.id.tvFrgBnkKartDtyIslemKartEkleHaneAyrac);
        Button btnClose = view.findViewById(R.id.btnFrgBnkKartDtyIslemKartEkleKapat);
        Button btnSave = view.findViewById(R.id.btnFrgBnkKartDtyIslemKartEkleKaydet);

        ArrayList<String> installmentNameList = new ArrayList<>();
        // Builds 120 labels: index 0 (i = 1) is the single-payment text, and each later index i-1
        // is the installment label for i, e.g. position 5 reads as 6 installments.
        for (int i = 1; i < 120 + 1; i++) {
            installmentNameList.add((i == 1) ? getString(R.string.txtTekCekim) :
                    getString(R.string.txtTaksitSecenek, UiHelper.concatStringInt("", i)));
        }
        ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item,
                installmentNameList);
        spnTaksit.setAdapter(accountTypeAdapter);
        spnTaksit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedInstallment = pos + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Shows the locale's decimal separator between the whole-number field etTutar and the
        // etHane field.
        tvHaneAyrac.setText(AppConstants.decimalSeparator);

        UiHelper.setEditTextFocusable(helper, 0, AppConstants.dateFormat, etVadeTarih, false);
        etVadeTarih.setCursorVisible(false);
        // With the key listener removed, the field can't be typed into; the date can only change
        // through the picker opened on click.
        etVadeTarih.setKeyListener(null);
        etVadeTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // splitDate's result is passed to the picker in reverse order, with element 1
                // reduced by one; an empty result skips the picker and leaves the text unchanged.
                ArrayList<Integer> oldDate = (ArrayList<Integer>) helper.splitDate(etVadeTarih.getText().toString(), AppConstants.dateFormat);
                if (oldDate.size() <= 0)
                    return;

                helper.showDatePicker(context, etVadeTarih,
                        oldDate.get(2), oldDate.get(1) - 1, oldDate.get(0));
            }
        });

        UiHelper.setEditTextFocusable(helper, 0, AppConstants.dateFormat, etIslemTarih, false);
        etIslemTarih.setCursorVisible(false);
        etIslemTarih.setKeyListener(null);
        etIslemTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> oldDate = (ArrayList<Integer>) helper.splitDate(etIslemTarih.getText().toString(), AppConstants.dateFormat);
                if (oldDate.size() <= 0)
                    return;

                helper.showDatePicker(context, etIslemTarih,
                        oldDate.get(2), oldDate.get(1) - 1, oldDate.get(0));
            }
        });

        // The time field starts from getTimeOffset(0), and clicking seeds the time picker from
        // elements 0 and 1 of splitTime on the current text.
        etIslemZaman.setText(helper.getTimeOffset(0));
        etIslemZaman.setFocusable(false);
        etIslemZaman.setCursorVisible(false);
        etIslemZaman.setKeyListener(null);
        etIslemZaman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> oldTime = (ArrayList<Integer>) helper.splitTime(etIslemZaman.getText().toString());
                if (oldTime.size() <= 0)
                    return;

                helper.showTimePicker(context, etIslemZaman, oldTime.get(0), oldTime.get(1));
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the button for 300 ms so a double tap does not navigate twice.
                helper.disableViewTemporarily(btnClose, 300);
                navigateTo("genel", null);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same 300 ms disable guards against a second tap inserting the batch twice.
                helper.disableViewTemporarily(btnSave, 300);

                String strTutar = etTutar.getText().toString(),
                        strHaneAyrac = etHane.getText().toString(),
                        strAciklama = Objects.requireNonNull(etAciklama.getText()).toString(),
                        vadeTarih = etVadeTarih.getText().toString(),
                        islemTarih = etIslemTarih.getText().toString(),
                        islemZaman = etIslemZaman.getText().toString();

                if (TextUtils.isEmpty(strTutar)) {
                    alertHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtTutar)),
                            "uyari");

                    etTutar.requestFocus();
                    return;
                }
                // The amount is parsed from the etTutar text together with the etHane text. The
                // !(tutar > 0) check rejects zero, negatives and NaN with the same
                // empty-or-invalid warning.
                double tutar = helper.parseDecimal(strTutar, strHaneAyrac);
                if (!(tutar > 0)) {
                    alertHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtTutar)),
                            "uyari");

                    etTutar.requestFocus();
                    return;
                }

                // Sub-account code depends on the transaction type and whether it is split into installments.
                int altHesapKodu = 0;
                // Example: type "al" with 3 installments gives 506 and with a single payment 505;
                // any other type gives 504 for installments and 502 for a single payment.
                if (transactionType.equals("al")) {
                    altHesapKodu = (selectedInstallment > 1) ? 506 : 505;
                } else {
                    altHesapKodu = (selectedInstallment > 1) ? 504 : 502;
                }

                // Only installment entries get a prefix. For 3 installments the description
                // becomes "[ " + the resource text for the code + " ( " + the 3-installment label
                // + " ) ] " + the user's text.
                if (selectedInstallment > 1) {
                    String taksitAdi = getString(R.string.txtTaksitSecenek, UiHelper.newBuilderWith("").append(selectedInstallment).toString());
                    strAciklama = UiHelper.newBuilderWith("[ ")
                            .append(helper.getResourceString(context, altHesapKodu))
                            .append(" ( ").append(taksitAdi).append(" ) ] ")
                            .append(strAciklama).toString();
                }

                // The chosen date and time are joined with a space and converted from the app's
                // date format to the "en" form that is stored; the due date is converted the same
                // way on the next line.
                islemZaman = helper.convertDateTimeFormatFull(UiHelper.concatThreeStrings(islemTarih, " ", islemZaman),
                        AppConstants.dateFormat, "en");

                vadeTarih = helper.convertDateFormat(vadeTarih, AppConstants.dateFormat, "en");

                // One timestamp-based code is passed for the whole batch, so all installment rows
                // created by this save share it.
                final String baglantiKodu = UiHelper.newBuilderWith("").append(helper.getTimestamp()).toString();

                final SweetAlertDialog dialog = alertHelper.showLoading("");
                dialog.show();

                // The token check runs after the loading dialog appears, so that dialog is
                // cancelled here before the warning. Nothing is inserted and no token is spent.
                if (!(tokenStore.getRemainingRecords() > 0)) {
                    dialog.cancel();

                    alertHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.msjJetonKalmadi),
                            "jeton");

                    return;
                }

                // currencyId comes from the card's record. selectedInstallment is the user's
                // choice of installment count.
                int res = installmentRepository.insertBatchTransactions(currencyId, cardId, altHesapKodu,
                        tutar, selectedInstallment, strAciklama, baglantiKodu, vadeTarih, islemZaman);

                alertHelper.dismiss();
                // A token is consumed only when the insert reports a positive result; a failed
                // insert shows a retry warning and leaves the user on the form with their input
                // intact.
                if (res > 0) {
                    tokenStore.useRecord();

                    alertHelper.createAlert(
                            getString(R.string.uyrTebrikler),
                            getString(R.string.uyrKayitBasarili),
                            "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                            // After confirming success, navigation goes to "genel", the same
                            // target as the close button.
                            navigateTo("genel", null);
                        }
                    }).show();
                } else {
                    alertHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrIslemBasarisizTekrar),
                            "uyari");
                }
            }
        });
    }

    /**
     * The params argument is not forwarded; the navigator always gets null as its second argument.
     * Exceptions from the callback, such as a null navigator, are logged and swallowed, so
     * navigation can silently fail.
     */
    private void navigateTo(String page, HashMap<String, String> params) {
        try {
            navigator.onResult(page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
