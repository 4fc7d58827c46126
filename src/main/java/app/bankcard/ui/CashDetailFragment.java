/*
 * Screen for adding a cash entry to a bank card. onCreateView hides the add layout and calls
 * initContent, which waits until viewReady is set, reads the "islem", "bakid" and "tur" extras,
 * loads the card, and makes sure a cash register exists in the card's currency, creating one if
 * the record quota allows. For action "ekle" it then opens the form built by showAddForm. That
 * form's save button writes a card transaction row, and optionally a linked cash transaction,
 * inside one database transaction. The result dialogs and the close button return to the host
 * through openScreen.
 */
package app.bankcard.ui;

import android.content.ContentValues;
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

import app.evvanor.db.TokenManager;
import app.balance.TransactionProcessor;
import app.bank.query.BankCardDao;
import app.currency.CommonUtils;
import app.data.dao.CashDao;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.data.note.BankCard;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class CashDetailFragment extends androidx.fragment.app.Fragment {

    public final CommonUtils formatter = new CommonUtils();

    public Context context;
    /**
     * Cards loaded for bankCardId; only the first entry is used, for its id, account, currency,
     * bank and names.
     */
    public ArrayList<BankCard> lines;
    public BankCardDao accountStore;
    public AlertHelper dialogHelper;
    public TokenManager tokenStore;

    public HashMap<String, String> extras;
    public ResultListener hostActivity;

    public LinearLayout cashAddLayout;

    /**
     * bankCardId comes from the "bakid" extra, accountId from the loaded card, and cashAccountId
     * from the cash register lookup or insert; all are reset to 0 at the start of initContent, and
     * 0 or less counts as missing.
     */
    public int bankCardId, accountId, cashAccountId;
    /**
     * Value of the "tur" extra; "al" selects sub code 503 and cash code 118, and any other value
     * selects 502 and 119.
     */
    public String transactionType;

    /**
     * Gate checked by initContent; until it is true the setup is postponed.
     */
    public boolean viewReady;

    public CashDetailFragment() {
        viewReady = false;
    }

    /**
     * Forwards only the screen name to the host's onResult, always with null data; a null host or
     * any exception from the host is printed and swallowed, leaving the current screen in place.
     */
    public static void openScreen(CashDetailFragment self, String screen, HashMap<String, String> data) {
        try {
            self.hostActivity.onResult(screen, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_banka_kart_detay_islem_nakit, container, false);

        // The hosting activity must implement ResultListener, otherwise this cast throws.
        hostActivity = (ResultListener) getActivity();

        cashAddLayout = content.findViewById(R.id.lytFrgBnkKartDtyIslemNakitEkle);
        // Hidden until showAddForm runs, so a failed setup or an action other than "ekle" leaves
        // the form invisible.
        cashAddLayout.setVisibility(View.GONE);

        initContent(content);

        return content;
    }

    public final void initContent(final View view) {
        // retry shortly until the fragment has been marked ready
        if (!viewReady) {
            // Polls every 200 ms with no limit until viewReady is true. If it never turns true,
            // this keeps posting while this view is the fragment's view.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getView() != view) return;
                    initContent(view);
                }
            }, 200);

            return;
        }

        // Helpers are built from the context field only after the ready gate has passed.
        tokenStore = new TokenManager(context);
        accountStore = new BankCardDao(context);
        dialogHelper = new AlertHelper(context);

        // Reset before parsing so a failed parse leaves zeros, which the later checks treat as
        // missing.
        lines = new ArrayList<>();
        bankCardId = 0;
        cashAccountId = 0;
        accountId = 0;
        transactionType = "";

        try {
            String action = extras.get("islem");
            // A missing "bakid" throws from requireNonNull and a non-numeric one from parseInt;
            // both land in the catch at the end, which only prints the error, so the form stays
            // hidden.
            bankCardId = Integer.parseInt(Objects.requireNonNull(extras.get("bakid")));
            transactionType = extras.get("tur");

            // Each of the failed checks in this method shows the same warning and returns to the
            // host with an empty screen name.
            if (TextUtils.isEmpty(action) || TextUtils.isEmpty(transactionType) || bankCardId <= 0) {
                SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        openScreen(CashDetailFragment.this, "", null);
                    }
                });
                return;
            }

            // An empty card list is handled the same way as missing extras.
            lines = accountStore.getCards(0, bankCardId);
            if (lines.size() <= 0) {
                SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                dialog.show();

                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        openScreen(CashDetailFragment.this, "", null);
                    }
                });
                return;
            }

            // The first card's account must be positive; 0 or less is treated as missing data.
            accountId = lines.get(0).accountId;
            if (accountId <= 0) {
                SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        openScreen(CashDetailFragment.this, "", null);
                    }
                });
                return;
            }

            // A non-positive id means there is no cash register in the card's currency yet.
            cashAccountId = new CashDao(context).findCashId(lines.get(0).currencyId);
            if (cashAccountId <= 0) {
                // With no remaining records a new register cannot be created, so the user gets a
                // warning built from the card and bank names and is sent to the "genel" screen.
                if (tokenStore.getRemainingRecords() <= 0) {
                    String desc = getString(R.string.txtKasaAdi) + " [ " + lines.get(0).name + " (" + lines.get(0).bankName + " ) ]";
                    SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrBulunamadiKayitEkle, desc, desc), "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            openScreen(CashDetailFragment.this, "genel", null);
                        }
                    });
                } else {
                    // Creates a register in the card's currency, named by the txtKasa string; a
                    // result of 0 or less counts as failure and shows the same warning.
                    long insertId = new CashDao(context).insertCash(lines.get(0).currencyId, getString(R.string.txtKasa));
                    if (insertId <= 0) {
                        String desc = getString(R.string.txtKasaAdi) + " [ " + lines.get(0).name + " (" + lines.get(0).bankName + " ) ]";
                        SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrBulunamadiKayitEkle, desc, desc), "uyari");
                        dialog.show();
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                openScreen(CashDetailFragment.this, "genel", null);
                            }
                        });
                    } else {
                        // Keeps the new id and consumes one record from the quota, matching the
                        // check above.
                        cashAccountId = (int) insertId;
                        tokenStore.useRecord();
                    }
                }
            }

            // Only "ekle" opens the form; any other action leaves the layout hidden. A null action
            // cannot reach this switch because the empty check above returns first.
            switch (action) {
                case "ekle":
                    showAddForm(view);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void showAddForm(final View view) {
        cashAddLayout.setVisibility(View.VISIBLE);

        // One-element array so the anonymous spinner listener can store the choice; index 0 is the
        // txtDiger option, index 1 the txtKasa option, and 0 is the starting value.
        final int[] selected = {0};
        final Spinner spinner = view.findViewById(R.id.spnFrgBnkKartDtyIslemNakitEkleIslem);
        final EditText amountView = view.findViewById(R.id.etFrgBnkKartDtyIslemNakitEkleTutar);
        final EditText decimalView = view.findViewById(R.id.etFrgBnkKartDtyIslemNakitEkleTutarHane);
        final EditText dateView = view.findViewById(R.id.etFrgBnkKartDtyIslemNakitEkleBaslaTarih);
        final EditText timeView = view.findViewById(R.id.etFrgBnkKartDtyIslemNakitEkleBaslaSaat);
        final TextInputEditText descriptionView = view.findViewById(R.id.etFrgBnkKartDtyIslemNakitEkleAciklama);
        final TextView separatorView = view.findViewById(R.id.tvFrgBnkKartDtyIslemNakitEkleHaneAyrac);
        final Button closeButton = view.findViewById(R.id.btnFrgBnkKartDtyIslemNakitEkleKapat);
        final Button saveButton = view.findViewById(R.id.btnFrgBnkKartDtyIslemNakitEkleKaydet);

        String[] options = new String[]{getString(R.string.txtDiger), getString(R.string.txtKasa)};

        ArrayAdapter<String> accountAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, options);
        spinner.setAdapter(accountAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected[0] = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        separatorView.setText(AppConstants.decimalSeparator);
        // Passes the formatter, 0, the app date format and false to the helper for the date field;
        // the next two lines remove the cursor and key listener so the text changes only through
        // the picker.
        UiHelper.setEditTextFocusable(formatter, 0, AppConstants.dateFormat, dateView, false);
        dateView.setCursorVisible(false);
        dateView.setKeyListener(null);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parts go to the picker in reverse order with the middle part lowered by one;
                // an empty list returns without opening it.
                ArrayList<Integer> parts = (ArrayList<Integer>) formatter.splitDate(dateView.getText().toString(), AppConstants.dateFormat);
                if (parts.size() <= 0) {
                    return;
                }

                formatter.showDatePicker(context, dateView, parts.get(2), parts.get(1) - 1, parts.get(0));
            }
        });

        // Starts with the text from getTimeOffset(0) and, like the date, is changed only through
        // the picker.
        timeView.setText(formatter.getTimeOffset(0));
        timeView.setFocusable(false);
        timeView.setCursorVisible(false);
        timeView.setKeyListener(null);
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first two parts go to the picker; an empty list returns without opening it.
                ArrayList<Integer> parts = (ArrayList<Integer>) formatter.splitTime(timeView.getText().toString());
                if (parts.size() <= 0) {
                    return;
                }

                formatter.showTimePicker(context, timeView, parts.get(0), parts.get(1));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the button for 300 before leaving for the "genel" screen.
                formatter.disableViewTemporarily(closeButton, 300);
                openScreen(CashDetailFragment.this, "genel", null);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                formatter.disableViewTemporarily(saveButton, 300);

                final String amountText = amountView.getText().toString();
                final String decimalText = decimalView.getText().toString();
                final String note = Objects.requireNonNull(descriptionView.getText()).toString();
                final String date = dateView.getText().toString();
                final String time = timeView.getText().toString();

                // An empty amount field stops with a warning and moves focus to it; the decimal
                // field may be empty.
                if (TextUtils.isEmpty(amountText)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                    amountView.requestFocus();
                    return;
                }

                // The negated test also rejects NaN, because NaN > 0 is false; zero and negative
                // amounts fail the same way.
                final double amount = formatter.parseDecimal(amountText, decimalText);
                if (!(amount > 0)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                    amountView.requestFocus();
                    return;
                }

                // the second spinner option books the amount to the cash account as well
                final int cashId = (selected[0] > 0 ? cashAccountId : 0);
                final int subCode = (transactionType.equals("al") ? 503 : 502);

                // Joins date and time with a space and converts the result from the app date
                // format with the "en" argument; systemDate is taken the same way from offset 0.
                final String transactionDate = formatter.convertDateTimeFormatFull(UiHelper.concatThreeStrings(date, " ", time), AppConstants.dateFormat, "en");
                final String systemDate = formatter.getDateByOffset(0, "en");
                // The receipt number from the "BKK" series goes on the card row; the cash row uses
                // the "KSM" series fetched below.
                final String quotaBookNo = new LicenseQuotaDao(tokenStore.context).getNextReceiptNo("BKK");
                // Link value written to both rows, taken from the current timestamp as text.
                final String connectionCode = UiHelper.newBuilderWith("").append(formatter.getTimestamp()).toString();

                final SweetAlertDialog dialog = dialogHelper.showLoading("");
                dialog.show();

                // The quota is checked after the loading dialog appears, so that dialog is
                // cancelled before the warning is shown.
                if (tokenStore.getRemainingRecords() <= 0) {
                    dialog.cancel();
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                int cardId = lines.get(0).id;
                // A different BankCardDao class, from app.bank.dao, owns the database used for the
                // whole save.
                app.bank.dao.BankCardDao transactionStore = new app.bank.dao.BankCardDao(accountStore.context);
                int saveResult = 0;
                // Every id must be positive and every string non-empty; otherwise nothing is
                // written, saveResult stays 0 and the failure alert appears.
                if (accountId > 0 && cardId > 0 && bankCardId > 0 && subCode > 0 && amount > 0
                        && !TextUtils.isEmpty(connectionCode) && !TextUtils.isEmpty(quotaBookNo)
                        && !TextUtils.isEmpty(systemDate) && !TextUtils.isEmpty(transactionDate)
                        && !TextUtils.isEmpty(transactionType)) {
                    TransactionDao transactionDao = new TransactionDao(transactionStore.context);
                    String ksmQuotaBookNo = new LicenseQuotaDao(transactionStore.context).getNextReceiptNo("KSM");
                    try {
                        // Everything from here to endTransaction runs in one database transaction,
                        // so the cash row and the card row are kept or rolled back together.
                        transactionStore.openDatabase();
                        transactionStore.database.beginTransaction();

                        int transactionId;
                        boolean processed;
                        if (cashId > 0) {
                            int cashCode = transactionType.equals("al") ? 118 : 119;
                            // Writes the cash transaction with the card's currency and bank,
                            // bankCardId, cashId, the link code, the KSM receipt, 100, cashCode,
                            // the amount and the note.
                            transactionId = transactionDao.insertTransaction(transactionStore.database, lines.get(0).currencyId, 0, lines.get(0).bankId, 0, bankCardId, 0, 0, 0, 0, 0, 0, 0, 0, cashId, 0, 0, 0,
                                    0, connectionCode, ksmQuotaBookNo, 100, cashCode, amount, 0, note, systemDate, transactionDate);
                            // A failed insert or recalculation sets processed to false, which
                            // skips the card row and leads to a rollback.
                            if (transactionId <= 0 || !new TransactionProcessor(transactionStore.database).recalculateById(transactionId)) {
                                transactionId = 0;
                                processed = false;
                            } else {
                                processed = true;
                            }
                        } else {
                            // Without the cash option there is no linked transaction, so the card
                            // row stores isid 0.
                            transactionId = 0;
                            processed = true;
                        }

                        if (processed) {
                            ContentValues values = new ContentValues();
                            values.put("bakid", bankCardId);
                            values.put("isid", transactionId);
                            values.put("baksBaglantiKodu", connectionCode);
                            values.put("baksMakbuzKodu", quotaBookNo);
                            values.put("baksAnaHesapKodu", 500);
                            values.put("baksAltHesapKodu", subCode);
                            values.put("baksTarih", systemDate);
                            // baksTarih gets the save-time date and baksZaman the user-chosen date
                            // and time.
                            values.put("baksZaman", transactionDate);
                            values.put("baksTutar", amount);
                            values.put("baksAciklama", note);
                            // SQLiteDatabase.insert returns the new row id, or -1 on failure,
                            // which the positive check below treats as failure.
                            long insert = transactionStore.database.insert("bankaKartIslem", null, values);
                            values.clear();
                            saveResult = (int) insert;
                        }

                        // commit only when the card balance could be updated as well
                        if (saveResult > 0 && transactionStore.updateCardLimit(transactionStore.database, bankCardId) > 0) {
                            transactionStore.database.setTransactionSuccessful();
                            // 1 marks a committed save. If the balance update fails, saveResult
                            // is reset to 0 and the transaction is rolled back.
                            saveResult = 1;
                        } else {
                            saveResult = 0;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        // endTransaction commits only if setTransactionSuccessful was called and
                        // otherwise rolls back; the database is then closed.
                        transactionStore.database.endTransaction();
                        transactionStore.closeDatabase();
                    }
                }

                // Closes the loading dialog through the helper before the result is reported.
                dialogHelper.dismiss();

                if (saveResult > 0) {
                    // A committed save consumes one record from the quota and returns to "genel"
                    // once confirmed; a failure keeps the form open with its input.
                    tokenStore.useRecord();
                    SweetAlertDialog onayDialog = dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay");
                    onayDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            openScreen(CashDetailFragment.this, "genel", null);
                        }
                    });
                    onayDialog.show();
                } else {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });
    }
}
