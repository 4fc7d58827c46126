/*
 * Edits one stored bank account: the ids come from the string map in arguments, the matching
 * record fills the form, and a save click checks the required fields and writes every field back
 * to the "bankaHesap" table. onCreateView binds the navigator first and then calls
 * loadAccountData. That method reposts itself every 200 ms until viewsReady is true, then parses
 * the ids, queries the rows and calls setupForm. The ids, accountDetails, dialogHelper and
 * navigator are fields, so the save listener reads the state that loadAccountData left behind, and
 * on success it hands the ids on to the detail destination.
 */
package app.bank.account;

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

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.EvvanorDbHelper;
import app.bank.query.BankAccountDao;
import app.data.note.BankAccount;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

public class BankAccountEditFragment extends Fragment {

    /**
     * All three are reset to zero and then parsed in loadAccountData; the save path writes to the
     * database only when every one of them is positive.
     */
    public int bankId, accountId, currencyId;
    public BankAccountDao accountRepository;
    public AlertHelper dialogHelper;
    /**
     * setupForm reads only the first element, so it must not be called unless this list is
     * non-null and non-empty.
     */
    public ArrayList<BankAccount> accountDetails;
    /**
     * Taken from the host activity in bindNavigator, and given destination keys such as "kapat"
     * and "gitBankaHesapDetay".
     */
    public ResultListener navigator;
    /**
     * Must hold "banid", "bahid" and "kurid" as decimal strings; a missing key makes
     * requireNonNull throw, and the catch in loadAccountData only prints it, so the form stays
     * empty with no alert.
     */
    public HashMap<String, String> arguments;
    /**
     * While this is false, loadAccountData does no work and schedules itself again.
     */
    public boolean viewsReady = false;
    public Context context;

    public BankAccountEditFragment() {}

    // The data argument is not forwarded; the destination is opened without extras.
    public static void navigateTo(BankAccountEditFragment fragment, String destination, HashMap<String, String> data) {
        try {
            // Any exception from the listener is printed and swallowed, so a failed navigation
            // leaves this fragment on screen.
            fragment.navigator.onResult(destination, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupForm(View view) {
        TextInputEditText ownerField = view.findViewById(R.id.etFrgBankaHspDtyDznUnvan);
        TextInputEditText accountNameField = view.findViewById(R.id.etFrgBankaHspDtyDznHesapAdi);
        TextInputEditText branchCodeField = view.findViewById(R.id.etFrgBankaHspDtyDznSubeKodu);
        TextInputEditText branchNameField = view.findViewById(R.id.etFrgBankaHspDtyDznSubeAdi);
        TextInputEditText accountNumberField = view.findViewById(R.id.etFrgBankaHspDtyDznHesapNo);
        TextInputEditText ibanField = view.findViewById(R.id.etFrgBankaHspDtyDznIban);
        TextInputEditText swiftField = view.findViewById(R.id.etFrgBankaHspDtyDznSwift);

        BankAccount account = accountDetails.get(0);
        ownerField.setText(account.owner);
        accountNameField.setText(account.name);
        branchCodeField.setText(account.branchCode);
        branchNameField.setText(account.branch);
        accountNumberField.setText(account.number);
        ibanField.setText(account.iban);
        swiftField.setText(account.swift);

        Button saveButton = view.findViewById(R.id.btnFrgBankaHspDtyDznKaydet);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read fresh on each click, so whatever the user typed after
                // setupForm is what gets checked and saved.
                String owner = Objects.requireNonNull(ownerField.getText()).toString();
                String accountName = Objects.requireNonNull(accountNameField.getText()).toString();
                String accountNumber = Objects.requireNonNull(accountNumberField.getText()).toString();
                String iban = Objects.requireNonNull(ibanField.getText()).toString();
                String branchName = Objects.requireNonNull(branchNameField.getText()).toString();
                String branchCode = Objects.requireNonNull(branchCodeField.getText()).toString();
                String swift = Objects.requireNonNull(swiftField.getText()).toString();

                // This stays null only on the path that passes every check, and that path returns
                // before requestFocus.
                EditText focusTarget = null;

                // Checks run in a fixed order (owner, account name, account number) and only the
                // first empty field is reported and focused; for example, with the owner filled in
                // but the name and number empty, the alert names txtHesapAdi and the focus goes to
                // accountNameField. IBAN, branch and SWIFT may be empty.
                if (TextUtils.isEmpty(owner)) {
                    dialogHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapSahibi)),
                            "uyari"
                    );
                    focusTarget = ownerField;
                } else if (TextUtils.isEmpty(accountName)) {
                    dialogHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapAdi)),
                            "uyari"
                    );
                    focusTarget = accountNameField;
                } else if (TextUtils.isEmpty(accountNumber)) {
                    dialogHelper.showAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapNumarasi)),
                            "uyari"
                    );
                    focusTarget = accountNumberField;
                } else {
                    // The loading dialog covers the write, which runs on this thread, and is
                    // dismissed below whatever the result.
                    dialogHelper.showLoading("").show();

                    Context dbContext = accountRepository.context;
                    SQLiteOpenHelper helper = new EvvanorDbHelper(dbContext);
                    int result = 0;
                    // If any id is not positive, result stays 0 and the failure alert is shown
                    // without opening the database.
                    if (bankId > 0 && accountId > 0 && currencyId > 0 && !TextUtils.isEmpty(accountName)
                            && !TextUtils.isEmpty(owner) && !TextUtils.isEmpty(accountNumber)) {
                        SQLiteDatabase database = null;
                        try {
                            database = helper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("banid", Integer.valueOf(bankId));
                            values.put("kurid", Integer.valueOf(currencyId));
                            values.put("bahSahip", owner);
                            values.put("bahAdi", accountName);
                            values.put("bahNo", accountNumber);
                            values.put("bahIban", iban);
                            values.put("bahSube", branchName);
                            values.put("bahSubeKodu", branchCode);
                            values.put("bahSwift", swift);
                            // update returns the number of rows changed; with accountId 7 the
                            // where clause matches bahid = '7', giving 1 when that row exists and
                            // 0 when it does not.
                            result = database.update("bankaHesap", values, "bahid = ?",
                                    new String[]{"" + accountId});
                            values.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception during the write counts as a failure and leads to the
                            // retry alert.
                            result = 0;
                        } finally {
                            helper.close();
                            // If getWritableDatabase throws, database is still null here, so it is
                            // only closed when it was opened.
                            if (database != null) {
                                database.close();
                            }
                        }
                    }

                    dialogHelper.dismiss();

                    // The save counts as successful only if at least one row was changed.
                    if (result > 0) {
                        SweetAlertDialog successDialog = UiHelper.createResourceDialog(
                                context,
                                R.string.uyrGuncellemeBasarili,
                                dialogHelper,
                                context.getResources().getString(R.string.uyrTebrikler),
                                "onay"
                        );

                        successDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                HashMap<String, String> bundle = new HashMap<>();
                                // The helper calls are given this map, bankId under "banid" and
                                // accountId under "bahid", so the detail screen is opened for the
                                // same account.
                                UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(
                                        UiHelper.newBuilderWith(""),
                                        bankId, bundle, "banid", ""), accountId, bundle, "bahid");
                                try {
                                    navigator.onResult("gitBankaHesapDetay", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        successDialog.show();
                    } else {
                        dialogHelper.showAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrIslemBasarisizTekrar),
                                "uyari"
                        );
                    }
                    // Returning here skips requestFocus, because focusTarget is still null on this
                    // path.
                    return;
                }

                // This is reached only after one of the three checks failed and set focusTarget.
                focusTarget.requestFocus();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banka_hesap_detay_duzenle, container, false);
        // The navigator is bound before loading, because the invalid-id path in loadAccountData
        // navigates with "kapat".
        bindNavigator();
        loadAccountData(view);
        return view;
    }

    public final void loadAccountData(View view) {
        // Retry after a short delay until the fragment is marked ready.
        if (!viewsReady) {
            // The no-argument Handler posts to the looper of the calling thread, which here is the
            // main thread, so each retry runs on the UI thread 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the fragment's view has since been destroyed or recreated, the retry
                    // chain for the old view stops here.
                    if (getView() != view) return;
                    BankAccountEditFragment.refreshData(BankAccountEditFragment.this, view);
                }
            }, 200);
            return;
        }

        accountRepository = new BankAccountDao(context);
        dialogHelper = new AlertHelper(context);
        // Zeroing first means an exception partway through parsing cannot leave ids from an
        // earlier load in place.
        bankId = accountId = currencyId = 0;

        try {
            // A non-numeric value makes parseInt throw NumberFormatException, which is caught
            // below like a missing key.
            bankId = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
            accountId = Integer.parseInt(Objects.requireNonNull(arguments.get("bahid")));
            currencyId = Integer.parseInt(Objects.requireNonNull(arguments.get("kurid")));

            // A zero or negative id shows an alert whose confirm button closes the screen with
            // "kapat".
            if (bankId <= 0 || accountId <= 0 || currencyId <= 0) {
                SweetAlertDialog errorAlert = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n"
                                + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                errorAlert.show();
                // The listener is attached after show, which still works because it runs only when
                // the confirm button is pressed.
                errorAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        BankAccountEditFragment.navigateTo(BankAccountEditFragment.this, "kapat", null);
                    }
                });
                return;
            }

            accountDetails = new ArrayList<>();
            accountDetails = accountRepository.listAccountsFiltered(bankId, accountId);

            // Unlike the invalid-id case, an empty result only alerts and does not navigate, so
            // the screen stays open with empty fields.
            if (accountDetails == null || accountDetails.size() <= 0) {
                dialogHelper.showAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
                return;
            }

            setupForm(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindNavigator() {
        // The host returned by getActivity() must implement ResultListener; otherwise this cast throws a
        // ClassCastException.
        navigator = (ResultListener) getActivity();
    }

    /**
     * Static bridge through which the delayed Runnable calls loadAccountData again.
     */
    public static void refreshData(BankAccountEditFragment fragment, View view) {
        fragment.loadAccountData(view);
    }
}
