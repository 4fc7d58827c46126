/*
 * Drives the add-or-rename bank form: setupViews waits until the host has set context, arguments
 * and ready, then picks the mode, prefills the name when editing, and wires the close and save
 * buttons. Saving checks the name, checks the token balance for a new bank, writes through
 * saveBank, and on success shows a confirmation whose button moves on with the bank id. All
 * navigation goes through the static navigate helper to the host's ResultListener.
 */
package app.bank.account.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bank.dao.BankAccountDao;
import app.data.note.NoteRecord;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Form for one bank. With "islem" = "duzenle" it renames the bank given by "banid"; otherwise it
 * adds a new bank, which spends a token. After saving the bank's page opens ("gitBankaHesap").
 */
public class BankAddFragment extends Fragment {

    /**
     * Set by the host before ready; TokenManager, AlertHelper, the DAO and the database helper are
     * all built from it.
     */
    public Context context;
    /**
     * Read once in setupViews; when null the form stays in add mode.
     */
    public HashMap<String, String> arguments;
    /**
     * The host must set this after context and arguments, because setupViews only proceeds once it
     * is true.
     */
    public boolean ready = false;

    public ResultListener navigator;
    public TokenManager tokenManager;
    public AlertHelper alerts;

    /**
     * Either "ekle" or "duzenle"; fixed in setupViews and read later by the save listener and
     * saveBank.
     */
    public String operation;
    /**
     * In edit mode the id parsed from "banid"; after an insert it becomes the new row id so the
     * confirmation passes it on.
     */
    public int bankId;

    public BankAddFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banka_ekle, container, false);
        // The host must implement ResultListener, or this cast throws.
        navigator = (ResultListener) getActivity();
        setupViews(view);
        return view;
    }

    public final void setupViews(final View view) {
        // Retried every 200 ms until the host has set context, arguments and ready.
        if (!ready) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Polling stops once the fragment's view is gone or replaced, so a late retry
                    // never wires an old layout.
                    if (getView() != view) return;
                    setupViews(view);
                }
            }, 200);
            return;
        }

        tokenManager = new TokenManager(context);
        alerts = new AlertHelper(context);

        final TextView titleView = view.findViewById(R.id.tvFrgBankaEkleBaslik);
        final TextInputEditText nameInput = view.findViewById(R.id.etFrgBankaEkleAdi);
        Button saveButton = view.findViewById(R.id.btnFrgBankaEkleKaydet);
        Button closeButton = view.findViewById(R.id.btnFrgBankaEkleKapat);

        // Reset on every setup so a reused fragment does not keep the previous mode or id.
        operation = "ekle";
        bankId = 0;
        if (arguments != null && "duzenle".equals(arguments.get("islem"))) {
            operation = "duzenle";
            try {
                // A missing or non-numeric "banid" is caught and leaves bankId at 0, which then
                // leads to the warning path below.
                bankId = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ids of 0 or less skip the query, since asking the DAO for id 0 would return every
            // bank instead of one.
            ArrayList<NoteRecord> banks = bankId > 0 ? new BankAccountDao(context).getBanks(bankId) : new ArrayList<>();
            // Editing a bank that cannot be read shows a warning and goes back to the bank list.
            if (banks.size() <= 0) {
                SweetAlertDialog dialog = alerts.createAlert(getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(BankAddFragment.this, "gitBanka", null);
                    }
                });
                dialog.show();
                return;
            }
            // Only the first record is used, for both the header and the input.
            titleView.setText(banks.get(0).title);
            nameInput.setText(banks.get(0).title);
        } else {
            titleView.setText(getString(R.string.txtBankaEkle));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(BankAddFragment.this, "gitBanka", null);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a name of only spaces counts as empty.
                String name = Objects.requireNonNull(nameInput.getText()).toString().trim();
                if (TextUtils.isEmpty(name)) {
                    alerts.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBankaAdi)), "uyari");
                    nameInput.requestFocus();
                    return;
                }
                // A new bank needs a token; a rename does not.
                if (operation.equals("ekle") && tokenManager.getRemainingRecords() <= 0) {
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                // Returns an id for an insert and a row count for an update; both are positive
                // only on success, and -1 from a failed insert also fails this check.
                int result = saveBank(name);
                if (result <= 0) {
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                    return;
                }
                if (operation.equals("ekle")) {
                    bankId = result;
                    // The token is spent only after the insert succeeded, so a failed save costs
                    // nothing.
                    tokenManager.useRecord();
                }

                SweetAlertDialog dialog = alerts.createAlert(getString(R.string.uyrTebrikler),
                        getString(operation.equals("ekle") ? R.string.uyrKayitBasarili : R.string.uyrGuncellemeBasarili), "onay");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        HashMap<String, String> args = new HashMap<>();
                        // In edit mode this is the renamed bank's id; after an insert it is the
                        // new row id set above.
                        args.put("banid", "" + bankId);
                        navigate(BankAddFragment.this, "gitBankaHesap", args);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Inserts a new bank and returns its id, or renames bankId and returns the changed row count;
     * 0 on failure.
     */
    public final int saveBank(String name) {
        // A helper and database are opened for each call; the finally block closes both even when
        // the write throws.
        EvvanorDbHelper helper = new EvvanorDbHelper(context);
        int result = 0;
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("banAdi", name);
            if (operation.equals("duzenle")) {
                // Gives the number of rows changed, 0 when no bank has that id, which the caller
                // treats as failure.
                result = database.update("banka", values, "banid = ?", new String[]{"" + bankId});
            } else {
                // The row id comes back as a long and is narrowed to int here.
                result = (int) database.insert("banka", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        } finally {
            if (database != null) {
                database.close();
            }
            helper.close();
        }
        return result;
    }

    /**
     * Exceptions from the host listener are printed and swallowed.
     */
    public static void navigate(BankAddFragment fragment, String action, HashMap<String, String> data) {
        try {
            // navigator is set in onCreateView, so a call made earlier fails inside the try and is
            // only printed.
            fragment.navigator.onResult(action, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
