/*
 * Shows a form for adding a new payment record or editing an existing one; the "islem" entry in
 * params decides which. onCreateView inflates the layout, hides both forms and calls initData.
 * initData polls every 200 ms until ready is true, then builds the repositories and dialog helper,
 * resets the shared fields and hands off to populateEditForm or populateAddForm. Each form wires
 * date and time pickers and spinners whose listeners write straight into the shared fields
 * currencyId, statusCode, transactionType and statusId. Its button validates the amount, writes
 * through OtherPaymentDao and reports back to the hosting activity through sendResult. The class
 * reads context, params and ready but never assigns context or params and never sets ready to
 * true, so outside code must set them before initData can finish.
 */
package app.accounting.entry;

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

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.data.dao.CurrencyDao;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.OtherPaymentDao;
import app.evvanor.db.TokenManager;
import app.data.reminder.ReminderEntry;
import app.data.entry.EntryRecord;
import app.util.codes.AppConstants;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * The public fields serve as shared state between initData, the two form builders and their
 * listener callbacks; no Bundle or arguments are read here.
 */
public class DigerOdemeTahsilatEkleFragment extends androidx.fragment.app.Fragment {

    /**
     * Used for resources, repositories, adapters and pickers; this class only reads it, so it must
     * be non-null by the time ready becomes true.
     */
    public Context context;

    //CALLBACK
    public ResultListener host;

    //UTIL
    public CommonUtils formatter = new CommonUtils();
    /**
     * Created in initData once ready is true; every alert and the loading dialog go through it, so
     * neither form may be built before that branch has run.
     */
    public AlertHelper dialogHelper;

    //VARIABLES
    public int itemId, statusCode, transactionType, statusId, accountId, currencyId;
    /**
     * Copied from params "islem": "duzenle" opens the edit form, any other non-empty value opens
     * the add form, and an empty or absent value shows an alert and sends null to the host.
     */
    public String action;
    /**
     * Holds the rows listPayments returns for itemId; only the first row feeds the edit form.
     */
    public ArrayList<EntryRecord> details;
    /**
     * Currency rows in the same order as the currency spinner's labels, so a spinner position
     * indexes this list directly.
     */
    public ArrayList<ReminderEntry> currencies;
    /**
     * Gate for initData's retry loop; this class only ever gives it false, so outside code must
     * switch it to true once context and params are in place.
     */
    public boolean ready = false;

    //REPOSITORY
    public TokenManager tokenRepository;
    /**
     * Reads and writes the payment rows: the edit form uses listPayments and updatePayment, the
     * add form uses insertWithInstallments.
     */
    public OtherPaymentDao paymentRepository;

    //VIEWS
    public LinearLayout addLayout, editLayout;

    //PARAM
    public HashMap<String, String> params;

    /**
     * Fragments are recreated through a public no-argument constructor, so all setup goes through
     * the public fields and initData instead.
     */
    public DigerOdemeTahsilatEkleFragment() {
        // Required empty public constructor
    }

    //DELIVER RESULT TO HOST, ERRORS ARE ONLY LOGGED
    public static void sendResult(DigerOdemeTahsilatEkleFragment fragment, String target, HashMap<String, String> output) {
        // Any exception from the host is printed and swallowed, including a NullPointerException
        // when host is null, so a failing callback cannot break the dialog or button listener that
        // called it. The target names where the host should go next, and output may be null, as
        // initData sends when the action or id is unusable.
        try {
            fragment.host.onResult(target, output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the inflated view at once; the real setup happens later, in initData's delayed
     * retries, which find the view again through getView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_diger_odeme_tahsilat_ekle, container, false);

        // The cast throws ClassCastException if the activity does not implement ResultListener, so
        // every host activity must implement it.
        host = (ResultListener) getActivity();

        addLayout = view.findViewById(R.id.lytFrgDigerOTEkle);
        editLayout = view.findViewById(R.id.lytFrgDigerOTDuzenle);
        // Both forms start hidden and only the populate method chosen by initData makes one
        // visible, so a failed setup leaves an empty screen.
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        //INIT
        initData(view);

        return view;
    }

    /**
     * Loads the record for itemId and fills the edit form with it. It relies on initData having
     * set itemId, paymentRepository, dialogHelper and the two empty lists. Values from the record
     * are copied into the shared fields, and every spinner listener overwrites those same fields,
     * so the update button saves whatever was loaded or last chosen.
     */
    public final void populateEditForm(View view) {

        // On the first call details is the fresh empty list from initData; the reference is
        // replaced on the next line either way.
        if (details.size() > 0) details.clear();
        details = paymentRepository.listPayments(itemId, 0);

        // With no row for this id the edit form stays hidden. Confirming the alert sends "bilgi"
        // with the id under "dotid" to the "genel" target, the same message the close button
        // sends.
        if (details.size() <= 0) {
            SweetAlertDialog alert = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                    "uyari"
            );
            alert.show();
            alert.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                HashMap<String, String> output = new HashMap<>();
                output.put("islem", "bilgi");
                output.put("dotid", "" + itemId);
                sendResult(DigerOdemeTahsilatEkleFragment.this, "genel", output);
            });
        } else {

            //SHOW 'EDIT' LAYOUT, HIDE 'ADD' LAYOUT
            addLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);

            //INFO OBJ.
            EntryRecord currItem = details.get(0);
            // Record fields map to shared fields as follows: mainCode becomes accountId,
            // accountCode becomes statusCode (read by the operation spinner below), and type and
            // status become the spinner positions. These values are what the update sends if the
            // user changes nothing.
            accountId = currItem.mainCode;
            currencyId = currItem.currencyId;
            statusCode = currItem.accountCode;
            transactionType = currItem.type;
            statusId = currItem.status;

            // *** * * * * * VIEWS * * * * ***
            LinearLayout lytDetaylar = view.findViewById(R.id.lytFrgDigerOTDuzenleDetaylar); //expanded
            LinearLayout lytDetayGizleGoster = view.findViewById(R.id.lytFrgDigerOTDuzenleDetayGG); //button
            ImageView imgDetayGoster = view.findViewById(R.id.ivFrgDigerOTDuzenleDetayGoster);
            ImageView imgDetayGizle = view.findViewById(R.id.ivFrgDigerOTDuzenleDetayGizle);
            TextView txtDetayGizleGoster = view.findViewById(R.id.tvFrgDigerOTDuzenleDetayGG);

            final Spinner spnUpdateOperation = view.findViewById(R.id.spnFrgDigerOTDuzenleIslem);
            final Spinner spnUpdateTransactionType = view.findViewById(R.id.spnFrgDigerOTDuzenleIslemTur);
            final Spinner spnUpdateCurrency = view.findViewById(R.id.spnFrgDigerOTDuzenleKur);
            final Spinner spnUpdateStatus = view.findViewById(R.id.spnFrgDigerOTDuzenleDurum);

            final EditText etUpdateDate = view.findViewById(R.id.etFrgDigerOTDuzenleTarih);
            final EditText etUpdateAmount = view.findViewById(R.id.etFrgDigerOTDuzenleTutar);
            final EditText etUpdateDecimal = view.findViewById(R.id.etFrgDigerOTDuzenleTutarHane);
            final EditText etUpdateDescription = view.findViewById(R.id.etFrgDigerOTDuzenleAciklama);
            final EditText etUpdateStartDate = view.findViewById(R.id.etFrgDigerOTDuzenleBaslaTarih);
            final EditText etUpdateStartTime = view.findViewById(R.id.etFrgDigerOTDuzenleBaslaSaat);

            TextView txtDecimalSep = view.findViewById(R.id.tvFrgDigerOTDuzenleHaneAyrac);
            Button btnClose = view.findViewById(R.id.btnFrgDigerOTDuzenleKapat);
            Button btnUpdate = view.findViewById(R.id.btnFrgDigerOTDuzenleKaydet);


            //SEP.
            txtDecimalSep.setText(AppConstants.decimalSeparator);

            //AMOUNT, DECIMAL, DESCRIPTION
            etUpdateAmount.setText(formatter.getIntegerPart(currItem.amount));
            // The stored amount is split into an integer field and a decimal field, with
            // AppConstants.decimalSeparator shown between them; the update handler joins them
            // again with parseDecimal.
            etUpdateDecimal.setText(formatter.getDecimalPart(currItem.amount));
            etUpdateDescription.setText(currItem.description);


            //DATE
            final String startDate = formatter.convertDateFormat(currItem.dueDate, "en", AppConstants.dateFormat);
            etUpdateDate.setText(startDate);
            // Removing focus, cursor and key listener stops typing into the field, so the only way
            // to change it is the picker opened on click, and the text stays in
            // AppConstants.dateFormat.
            etUpdateDate.setFocusable(false);
            etUpdateDate.setCursorVisible(false);
            etUpdateDate.setKeyListener(null);
            etUpdateDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens at the date currently shown: splitDate's elements are
                    // passed as index 2, 1 and 0, with the month at index 1 reduced by one first.
                    // An empty list opens no picker at all.
                    final ArrayList<Integer> selectedDate = (ArrayList<Integer>) formatter.splitDate(etUpdateDate.getText().toString(), AppConstants.dateFormat);
                    if (selectedDate.size() > 0)
                        formatter.showDatePicker(context, etUpdateDate, selectedDate.get(2), selectedDate.get(1) - 1, selectedDate.get(0));
                }
            });

            //START DATE - TIME
            etUpdateStartDate.setText(formatter.convertDateTimeFormat(currItem.time, "en", AppConstants.dateFormat));
            // Start date and start time both come from the one stored time value and are shown in
            // two fields; on update they are joined with a space and converted back as a single
            // date-time.
            etUpdateStartDate.setFocusable(false);
            etUpdateStartDate.setCursorVisible(false);
            etUpdateStartDate.setKeyListener(null);
            etUpdateStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ArrayList<Integer> selectedDate = (ArrayList<Integer>) formatter.splitDate(etUpdateStartDate.getText().toString(), AppConstants.dateFormat);
                    if (selectedDate.size() > 0)
                        formatter.showDatePicker(context, etUpdateStartDate, selectedDate.get(2), selectedDate.get(1) - 1, selectedDate.get(0));
                }
            });
            etUpdateStartTime.setText(formatter.getTimePart(currItem.time));
            etUpdateStartTime.setFocusable(false);
            etUpdateStartTime.setCursorVisible(false);
            etUpdateStartTime.setKeyListener(null);
            etUpdateStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The time picker is seeded from the first two elements of splitTime's result,
                    // in order; an empty result opens nothing.
                    final ArrayList<Integer> selectedTime = (ArrayList<Integer>) formatter.splitTime(etUpdateStartTime.getText().toString());
                    if (selectedTime.size() > 0)
                        formatter.showTimePicker(context, etUpdateStartTime, selectedTime.get(0), selectedTime.get(1));
                }
            });

            //DETAIL
            lytDetayGizleGoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle keys off the details container's current visibility and swaps
                    // both arrow icons and the label together with it, so the three never
                    // disagree.
                    if (lytDetaylar.getVisibility() == View.VISIBLE) {
                        lytDetaylar.setVisibility(View.GONE);
                        imgDetayGizle.setVisibility(View.GONE);
                        imgDetayGoster.setVisibility(View.VISIBLE);
                        txtDetayGizleGoster.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                    } else {
                        lytDetaylar.setVisibility(View.VISIBLE);
                        imgDetayGizle.setVisibility(View.VISIBLE);
                        imgDetayGoster.setVisibility(View.GONE);
                        txtDetayGizleGoster.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                    }
                }
            });

            // ** CURRENCY **/
            if (currencies.size() > 0) currencies.clear();
            // Currencies are reloaded each time the form is built, through a DAO made from the
            // token repository's context, so tokenRepository must already exist.
            currencies = new CurrencyDao(tokenRepository.context).listCurrencies(0);
            if (currencies.size() > 0) {
                ArrayList<String> currList = new ArrayList<>();
                int selectedCurr = 0;
                for (int i = 0; i < currencies.size(); i++) {
                    // selectedCurr ends as the last position whose entryNo equals currencyId, or 0
                    // when none matches; for example, entryNo values 4, 7, 9 with currencyId 7
                    // open the spinner on position 1.
                    if (currencies.get(i).entryNo == currencyId) selectedCurr = i;
                    // Each label reads "( recipient ) title - body"; for example, recipient A,
                    // title B and body C give "( A ) B - C".
                    currList.add(
                            new StringBuilder("( ").append(currencies.get(i).recipient).append(" ) ").append(currencies.get(i).title).append(" - ").append(currencies.get(i).body).toString()
                    );
                }
                final ArrayAdapter currencyAdapt = new ArrayAdapter(context,
                        android.R.layout.simple_spinner_dropdown_item,
                        currList);
                spnUpdateCurrency.setAdapter(currencyAdapt);
                // The selection is set before the listener is attached, but Spinner still reports
                // the initial selection to the listener on layout. As a result currencyId ends up
                // as the entryNo of the shown row, which is the first row when nothing matched.
                spnUpdateCurrency.setSelection(selectedCurr);
                spnUpdateCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i indexes currencies directly because the labels were added in
                        // list order.
                        currencyId = currencies.get(i).entryNo;
                        String currencyName = currencies.get(i).body;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                dialogHelper.showAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtParaBirimi)),
                        "uyari"
                );
                // Returning here leaves the operation, type and status spinners and both buttons
                // with no listeners, so close and update do nothing after this alert.
                return;
            }


            /*/ *** OPERATION *** /*/
            final String[] operationList = context.getResources().getStringArray(R.array.array_odeme_tahsilat);
            final String[] statusList = context.getResources().getStringArray(R.array.array_pasif_aktif);
            final String[] otherPaymentList = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_islemler);

            final ArrayAdapter operationAdapt = new ArrayAdapter(context,
                    android.R.layout.simple_spinner_dropdown_item,
                    operationList);
            spnUpdateOperation.setAdapter(operationAdapt);
            // A stored code of 903 selects position 1 and anything else selects position 0. The
            // listener maps back, giving 902 for position 0 and 903 for any later position; a
            // record with accountCode 903 therefore opens on the second entry and saves as 903
            // unless changed.
            spnUpdateOperation.setSelection((statusCode == 903) ? 1 : 0, true);
            spnUpdateOperation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    statusCode = (i > 0) ? 903 : 902;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            /*/ *** TRANSACTION *** /*/
            final ArrayAdapter typeAdapt = new ArrayAdapter(context,
                    android.R.layout.simple_spinner_dropdown_item,
                    otherPaymentList);
            spnUpdateTransactionType.setAdapter(typeAdapt);
            // The stored type is used directly as the position, so the order of
            // array_diger_odeme_tahsilat_islemler must match the saved type values.
            spnUpdateTransactionType.setSelection(currItem.type, true);
            spnUpdateTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    transactionType = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    transactionType = 0;
                }
            });


            /*/ *** STATUS *** /*/
            final ArrayAdapter statusAdapt = new ArrayAdapter(context,
                    android.R.layout.simple_spinner_dropdown_item,
                    statusList);
            spnUpdateStatus.setAdapter(statusAdapt);
            // As with the type, the stored status is the position in array_pasif_aktif, and the
            // listener saves the position back as statusId.
            spnUpdateStatus.setSelection(currItem.status, true);
            spnUpdateStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    statusId = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    statusId = 0;
                }
            });

            //CLOSE
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // disableViewTemporarily with 300 briefly locks the button so repeated taps
                    // cannot send the result twice.
                    formatter.disableViewTemporarily(btnClose, 300);

                    final HashMap<String, String> output = new HashMap<>();
                    output.put("islem", "bilgi");
                    output.put("dotid", "" + itemId);
                    sendResult(DigerOdemeTahsilatEkleFragment.this, "genel", output);
                }
            });

            //UPDATE
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //DISABLE 'UPDATE' BUTTON FOR A MOMENT
                    formatter.disableViewTemporarily(btnUpdate, 300);

                    //INPUTS
                    String amount = etUpdateAmount.getText().toString();
                    String decimal = etUpdateDecimal.getText().toString();
                    String description = etUpdateDescription.getText().toString();
                    String date = etUpdateDate.getText().toString();
                    String time = etUpdateStartTime.getText().toString();
                    String dateTime = etUpdateStartDate.getText().toString();

                    //CUSTOM VALIDATION
                    if (TextUtils.isEmpty(decimal) || !TextUtils.isDigitsOnly(decimal)) {
                        // A blank or non-numeric decimal part is treated as zero rather than
                        // rejected; an amount of "12" with an empty decimal field saves as 12.
                        decimal = "0";
                    }

                    // The integer part is required and must be digits only, so a sign, a space or
                    // a separator typed into it fails here. isEmpty is tested first because
                    // isDigitsOnly accepts an empty string.
                    if (TextUtils.isEmpty(amount) || !TextUtils.isDigitsOnly(amount)) {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                                "uyari"
                        );
                        etUpdateAmount.requestFocus();
                        return;
                    }

                    // parseDecimal joins both parts, and the negated comparison also rejects NaN;
                    // an amount of "0" with an empty decimal gives 0 and is refused.
                    double dblAmount = formatter.parseDecimal(amount, decimal);
                    if (!(dblAmount > 0)) {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                                "uyari"
                        );
                        etUpdateAmount.requestFocus();
                        return;
                    }

                    // Display values are converted from AppConstants.dateFormat back to the "en"
                    // form, the reverse of the conversions used when the form was filled.
                    String strStartDate = formatter.convertDateTimeFormatFull(dateTime + " " + time, AppConstants.dateFormat, "en");
                    String strDate = formatter.convertDateFormat(date, AppConstants.dateFormat, "en");

                    //LOADING
                    dialogHelper.showLoading("").show();

                    //PROCEDURE
                    try {

                        // Every shared field goes into the update, so each value is whatever the
                        // record held or a spinner last set; itemId stays the one from params.
                        int result = paymentRepository.updatePayment(
                                itemId,
                                currencyId,
                                accountId,
                                statusCode,
                                transactionType,
                                strDate,
                                dblAmount,
                                description,
                                strStartDate,
                                statusId
                        );

                        // The loading dialog is closed through the helper before the result alert;
                        // any positive return value counts as success.
                        dialogHelper.dismiss();

                        //RESULT
                        if (result > 0) {
                            // On success, confirming the alert sends the same "bilgi" message with
                            // the record id as the close button does.
                            dialogHelper.createAlert(
                                    getString(R.string.uyrTebrikler),
                                    getString(R.string.uyrGuncellemeBasarili),
                                    "onay"
                            ).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    HashMap<String, String> output = new HashMap<>();
                                    output.put("islem", "bilgi");
                                    output.put("dotid", "" + itemId);
                                    sendResult(DigerOdemeTahsilatEkleFragment.this, "genel", output);
                                }
                            }).show();
                        } else {
                            dialogHelper.showAlert(
                                    getString(R.string.uyrUyari),
                                    getString(R.string.uyrGuncellemeBasarisiz),
                                    "uyari"
                            );
                        }

                    } catch (Exception e) {
                        // DAO exceptions are only printed, and no alert follows them.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds the empty add form, with date and time fields at offset 0 from getDateByOffset and
     * getTimeOffset, the remembered currency preselected, and a single-or-multiple choice. Saving
     * validates the amount like the update handler does. It also asks for a count and an interval
     * when multiple is chosen and checks the token quota before inserting. A successful insert
     * consumes a token and returns the chosen currency to the host.
     */
    public final void populateAddForm(View view) {

        //HIDE 'UPDATE' LAYOUT
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        //SHOW 'ADD' FORM
        final LinearLayout lytCoklu = view.findViewById(R.id.lytFrgDigerOTEkleCoklu);
        final EditText etCokluTekrarSayi = view.findViewById(R.id.etFrgDigerOTEkleCokluSayi);
        final EditText etCokluZamanArasi = view.findViewById(R.id.etFrgDigerOTEkleCokluZamanAra);
        // The repeat-count and interval fields stay hidden until the multiple spinner selects a
        // position above 0.
        lytCoklu.setVisibility(View.GONE); //hide multiple options

        // *** * * * * * VIEWS * * * * ***
        LinearLayout layoutDetails = view.findViewById(R.id.lytFrgDigerOTEkleDetaylar); //expanded
        LinearLayout lytDetayGizleGoster = view.findViewById(R.id.lytFrgDigerOTEkleDetayGG); //button
        ImageView imgDetayGoster = view.findViewById(R.id.ivFrgDigerOTEkleDetayGoster);
        ImageView imgDetayGizle = view.findViewById(R.id.ivFrgDigerOTEkleDetayGizle);
        TextView txtDetayGizleGoster = view.findViewById(R.id.tvFrgDigerOTEkleDetayGG);

        final Spinner spnOperation = view.findViewById(R.id.spnFrgDigerOTEkleIslem);
        final Spinner spnTransactionType = view.findViewById(R.id.spnFrgDigerOTEkleIslemTur);
        final Spinner spnTransactionMore = view.findViewById(R.id.spnFrgDigerOTEkleIslemCok);
        final Spinner spnCurrency = view.findViewById(R.id.spnFrgDigerOTEkleKur);

        final EditText etDate = view.findViewById(R.id.etFrgDigerOTEkleTarih);
        final EditText etAmount = view.findViewById(R.id.etFrgDigerOTEkleTutar);
        final EditText etDecimal = view.findViewById(R.id.etFrgDigerOTEkleTutarHane);
        final EditText etDescription = view.findViewById(R.id.etFrgDigerOTEkleAciklama);
        final EditText etStartDate = view.findViewById(R.id.etFrgDigerOTEkleBaslaTarih);
        final EditText etStartTime = view.findViewById(R.id.etFrgDigerOTEkleBaslaSaat);
        TextView txtDecimalSep = view.findViewById(R.id.tvFrgDigerOTEkleHaneAyrac);
        Button btnSave = view.findViewById(R.id.btnFrgDigerOTEkleKaydet);

        //SEP.
        txtDecimalSep.setText(AppConstants.decimalSeparator);

        //DATE
        etDate.setText(formatter.getDateByOffset(0, AppConstants.dateFormat));
        // As in the edit form, the field can be changed only through the picker, which keeps its
        // text in AppConstants.dateFormat.
        etDate.setFocusable(false);
        etDate.setCursorVisible(false);
        etDate.setKeyListener(null);
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayList<Integer> selectedDate = (ArrayList<Integer>) formatter.splitDate(etDate.getText().toString(), AppConstants.dateFormat);
                if (selectedDate.size() > 0)
                    formatter.showDatePicker(context, etDate, selectedDate.get(2), selectedDate.get(1) - 1, selectedDate.get(0));
            }
        });

        // START DATE - TIME
        etStartDate.setText(formatter.getDateByOffset(0, AppConstants.dateFormat));
        etStartDate.setFocusable(false);
        etStartDate.setCursorVisible(false);
        etStartDate.setKeyListener(null);
        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayList<Integer> selectedDate = (ArrayList<Integer>) formatter.splitDate(etStartDate.getText().toString(), AppConstants.dateFormat);
                if (selectedDate.size() > 0)
                    formatter.showDatePicker(context, etStartDate, selectedDate.get(2), selectedDate.get(1) - 1, selectedDate.get(0));
            }
        });
        etStartTime.setText(formatter.getTimeOffset(0));
        etStartTime.setFocusable(false);
        etStartTime.setCursorVisible(false);
        etStartTime.setKeyListener(null);
        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayList<Integer> selectedTime = (ArrayList<Integer>) formatter.splitTime(etStartTime.getText().toString());
                if (selectedTime.size() > 0)
                    formatter.showTimePicker(context, etStartTime, selectedTime.get(0), selectedTime.get(1));
            }
        });

        //DETAIL
        lytDetayGizleGoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutDetails.getVisibility() == View.VISIBLE) {
                    layoutDetails.setVisibility(View.GONE);
                    imgDetayGizle.setVisibility(View.GONE);
                    imgDetayGoster.setVisibility(View.VISIBLE);
                    txtDetayGizleGoster.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    layoutDetails.setVisibility(View.VISIBLE);
                    imgDetayGizle.setVisibility(View.VISIBLE);
                    imgDetayGoster.setVisibility(View.GONE);
                    txtDetayGizleGoster.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });

        // ** CURRENCY **/
        if (currencies.size() > 0) currencies.clear();
        currencies = new CurrencyDao(tokenRepository.context).listCurrencies(0);
        if (currencies != null && currencies.size() > 0) {
            ArrayList<String> currList = new ArrayList<>();
            int selectedCurr = 0;
            for (int i = 0; i < currencies.size(); i++) {
                if (currencies.get(i).entryNo == currencyId) selectedCurr = i;
                currList.add(
                        new StringBuilder("( ").append(currencies.get(i).recipient).append(" ) ").append(currencies.get(i).title).append(" - ").append(currencies.get(i).body).toString()
                );
            }
            final ArrayAdapter currencyAdapt = new ArrayAdapter(context,
                    android.R.layout.simple_spinner_dropdown_item,
                    currList);
            spnCurrency.setAdapter(currencyAdapt);
            // currencyId here is the last-used id from params or the stored default, so that
            // currency opens first when it is in the list.
            spnCurrency.setSelection(selectedCurr);
            spnCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    currencyId = currencies.get(i).entryNo;
                    String currencyName = currencies.get(i).body;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            dialogHelper.showAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtParaBirimi)),
                    "uyari"
            );
            return;
        }

        final String[] operationList = context.getResources().getStringArray(R.array.array_odeme_tahsilat);
        final String[] otherPaymentList = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_islemler);
        final String[] yesNoList = context.getResources().getStringArray(R.array.array_hayir_evet);

        /*/ *** OPERATION *** /*/
        final ArrayAdapter operationAdapt = new ArrayAdapter(context,
                android.R.layout.simple_spinner_dropdown_item,
                operationList);
        spnOperation.setAdapter(operationAdapt);
        // The add form always starts at position 0, which the listener turns into 902, matching
        // initData's default statusCode.
        spnOperation.setSelection(0, true);
        spnOperation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                statusCode = (i > 0) ? 903 : 902;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        /*/ *** TRANSACTION *** /*/
        final ArrayAdapter typeAdapt = new ArrayAdapter(context,
                android.R.layout.simple_spinner_dropdown_item,
                otherPaymentList);
        spnTransactionType.setAdapter(typeAdapt);
        // Starts at position 0, the same value initData gives transactionType.
        spnTransactionType.setSelection(0, true);
        spnTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                transactionType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                transactionType = 0;
            }
        });

        //MULTIPLE or NOT
        final boolean[] MULTIPLE = {false};
        // MULTIPLE is a one-element array because the listener and the save handler are anonymous
        // classes that can only capture effectively final locals, yet both must see the flag
        // change.
        final ArrayAdapter multiAdapt = new ArrayAdapter(context,
                android.R.layout.simple_spinner_dropdown_item,
                yesNoList);
        // No selection is set explicitly; Spinner reports position 0 on first layout, which keeps
        // MULTIPLE false and the repeat fields hidden.
        spnTransactionMore.setAdapter(multiAdapt);
        spnTransactionMore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 means a single entry; any higher position switches to multiple and
                // shows the count and interval fields.
                if (i > 0) {
                    MULTIPLE[0] = true;
                    lytCoklu.setVisibility(View.VISIBLE);
                } else {
                    MULTIPLE[0] = false;
                    lytCoklu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //SAVE
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //DISABLE 'SAVE' BUTTON FOR A MOMENT
                formatter.disableViewTemporarily(btnSave, 300);

                //INPUTS
                String amount = etAmount.getText().toString();
                String decimal = etDecimal.getText().toString();
                String description = etDescription.getText().toString();
                String date = etDate.getText().toString();
                String time = etStartTime.getText().toString();
                String dateTime = etStartDate.getText().toString();
                // Read even for single entries; in that case both are overwritten with "0" below.
                String count = etCokluTekrarSayi.getText().toString();
                String interval = etCokluZamanArasi.getText().toString();

                //CUSTOM VALIDATION
                if (TextUtils.isEmpty(decimal) || !TextUtils.isDigitsOnly(decimal)) {
                    decimal = "0";
                }

                if (TextUtils.isEmpty(amount) || !TextUtils.isDigitsOnly(amount)) {
                    dialogHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                            "uyari"
                    );
                    etAmount.requestFocus();
                    return;
                }

                double dblAmount = formatter.parseDecimal(amount, decimal);
                if (!(dblAmount > 0)) {
                    dialogHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)),
                            "uyari"
                    );
                    etAmount.requestFocus();
                    return;
                }

                // Count and interval are checked only when multiple is chosen. Both must be
                // non-empty digit strings, and "0" passes this check.
                if (MULTIPLE[0]) {
                    if (TextUtils.isEmpty(count) || !TextUtils.isDigitsOnly(count)) {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTekrarSayisi)),
                                "uyari"
                        );
                        etCokluTekrarSayi.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(interval) || !TextUtils.isDigitsOnly(interval)) {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtZamanAraligi)),
                                "uyari"
                        );
                        etCokluZamanArasi.requestFocus();
                        return;
                    }
                } else {
                    // Single entries still send count and interval as 0, so the parseInt calls in
                    // the insert always receive digits.
                    count = "0";
                    interval = "0";
                }

                // Same conversion as in the update handler: date and time are joined and turned
                // from the display format into the "en" form.
                String strStartDate = formatter.convertDateTimeFormatFull(dateTime + " " + time, AppConstants.dateFormat, "en");
                String strDate = formatter.convertDateFormat(date, AppConstants.dateFormat, "en");

                //LOADING
                SweetAlertDialog loading = dialogHelper.showLoading("");
                loading.show();

                //TOKEN
                //two operation => 'paymentRepository.insert...' & 'tokenRepository.useRecord'
                int tokenQuantity = tokenRepository.getRemainingRecords();
                // The quota is read before anything is written, so no row is inserted without a
                // token; with none left the loading dialog is cancelled before the "jeton" alert.
                if (tokenQuantity <= 0) {
                    loading.cancel();
                    dialogHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.msjJetonKalmadi),
                            "jeton"
                    );
                    return;
                }

                //PROCEDURE
                try {

                    //INSERT
                    int result = paymentRepository.insertWithInstallments(
                            currencyId,
                            accountId,
                            statusCode,
                            transactionType,
                            strDate,
                            dblAmount,
                            description,
                            strStartDate,
                            1, //status
                            MULTIPLE[0],
                            Integer.parseInt(count),
                            Integer.parseInt(interval)
                    );
                    dialogHelper.dismiss();

                    if (result > 0) {
                        // useRecord runs only after a positive insert result and only once per
                        // save, whether one entry or several were requested.
                        tokenRepository.useRecord(); // use token, then show 'success' alert
                        dialogHelper.createAlert(
                                getString(R.string.uyrTebrikler),
                                getString(R.string.uyrKayitBasarili),
                                "onay"
                        ).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                HashMap<String, String> output = new HashMap<>();
                                // Returns "ekle" to the "islemEkle" target, with the currency
                                // under "kurid", the same key initData reads as the last used
                                // currency.
                                output.put("islem", "ekle");
                                output.put("kurid", "" + currencyId); // last used
                                sendResult(DigerOdemeTahsilatEkleFragment.this, "islemEkle", output);
                            }
                        }).show();
                    } else {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrIslemBasarisizTekrar),
                                "uyari"
                        );
                    }

                } catch (Exception e) {
                    // Integer.parseInt on count or interval throws NumberFormatException when a
                    // digit string exceeds the int range; it and any DAO exception are only
                    // printed, with no alert.
                    e.printStackTrace();
                }
            }
        });
    }


    //PREPARE DATA
    public final void initData(View view) {

        // Called first from onCreateView and then by its own delayed retries. Until ready is true
        // it reschedules itself every 200 ms; after that it builds the helpers, resets the shared
        // fields, reads params and chooses a form. Every completed call is a full reset, so
        // earlier values in the shared fields are lost.
        if (ready == false) {

            // The view is kept so a later retry can tell whether the fragment still shows this
            // same view.
            final View foreignView = view;

            //RETRY UNTIL READY
            final Handler handler = new Handler();
            // A Handler made without a looper binds to the calling thread's looper, here the main
            // thread, so each retry runs on the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the fragment's view was destroyed or recreated, getView no longer matches
                    // and this chain stops; a newer onCreateView starts its own chain. The check
                    // runs only after onCreateView has returned, when getView reports the inflated
                    // view.
                    if (getView() != foreignView) return;
                    initData(foreignView);
                }
            }, 200);

        } else {
            // All three helpers are built from the context field, so it must be set before ready
            // becomes true.
            tokenRepository = new TokenManager(context);
            paymentRepository = new OtherPaymentDao(context);
            dialogHelper = new AlertHelper(context);

            // ** INITIATE **/
            itemId = 0;
            // Defaults for the shared fields: accountId stays 900 for the add form and is replaced
            // only by a loaded record, and statusCode 902 matches operation position 0.
            currencyId = 0;
            transactionType = 0;
            statusId = 0;
            accountId = 900;
            statusCode = 902; // default

            action = "";

            currencies = new ArrayList<>();
            details = new ArrayList<>();

            try {
                // A null params makes get throw here; the catch below prints it and neither form
                // is shown.
                action = params.get("islem");

                // isEmpty covers both an absent key, which gives null, and an empty string.
                if (TextUtils.isEmpty(action)) {
                    SweetAlertDialog alert = dialogHelper.createAlert(
                            context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari"
                    );
                    alert.show();
                    alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // On this path the host receives null output for the "genel" target.
                            sendResult(DigerOdemeTahsilatEkleFragment.this, "genel", null);
                        }
                    });
                    return;
                }

                // 'UPDATE' ACTION, otherwise 'ADD' ACTION
                if ("duzenle".equals(action)) {

                    //ID
                    itemId = Integer.parseInt(Objects.requireNonNull(params.get("dotid")));
                    // An absent "dotid" fails requireNonNull and a non-number fails parseInt, and
                    // both are caught below; a parsed id of 0 or less gets the same alert as an
                    // absent action.
                    if (itemId <= 0) {
                        SweetAlertDialog alert = dialogHelper.createAlert(
                                context.getResources().getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                                "uyari"
                        );
                        alert.show();
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                sendResult(DigerOdemeTahsilatEkleFragment.this, "genel", null);
                            }
                        });
                        return;
                    }

                    //POPULATE 'UPDATE' FORM
                    populateEditForm(view);

                } else {

                    //LAST USED CURRENCY ID
                    currencyId = Integer.parseInt(Objects.requireNonNull(params.get("kurid")));
                    // A "kurid" of 0 or less falls back to the stored setting "varsayilan_kur_id".
                    // An absent "kurid", or a stored setting that is not numeric, throws, and the
                    // add form is never built.
                    if (currencyId <= 0) {
                        currencyId = Integer.parseInt(
                                new LicenseQuotaDao(tokenRepository.context)
                                        .getSettingValue("varsayilan_kur_id")
                        );
                    }

                    //POPULATE 'ADD' FORM
                    populateAddForm(view);
                }

            } catch (Exception e) {
                // Parse and setup errors, including those thrown inside either populate method,
                // are only printed, which leaves the form layouts as they were.
                e.printStackTrace();
            }
        }
    }
}
