/*
 * Shows a form for adding or editing a recurring reminder, chosen by the "islem" entry in the
 * arguments map, and saves it through RecurringReminderDao. onCreateView inflates the layout,
 * hides both form layouts and hands off to initialize, which waits until isReady is true, builds
 * its helpers from context, then shows one form or a warning dialog. Each save handler reads the
 * form, puts the interval count into exactly one of day, week, month or year, writes the record,
 * calls useRecord on TokenManager when the write succeeds, and navigates through the hosting
 * activity's ResultListener. Callers must set context, arguments and isReady, because the code
 * shown never assigns them.
 */
package app.recurring.warnings.ui;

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

import androidx.fragment.app.Fragment;

import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;
import app.evvanor.db.RecurringReminderDao;
import app.evvanor.db.TokenManager;
import app.ledger.mobile.client.model.recurring.RecurringAlert;
import app.net.UiHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class RecurringAlertFragment extends Fragment {

    public CommonUtils formHelper = new CommonUtils();
    public RecurringReminderDao alertRepository;
    /**
     * Gate checked by initialize; until it is true the form stays hidden and initialize keeps
     * rescheduling itself.
     */
    public boolean isReady = false;
    public Context context;
    public TokenManager tokenManager;
    public AlertHelper dialogHelper;
    /**
     * Shared between the form setup, the spinner listeners and the save handlers: intervalType is
     * the spinner position (0 to 3), and intervalValue is the count applied to that unit.
     */
    public int alertId, intervalType, intervalValue;
    public String operation;
    /**
     * Read for the keys "islem" and "duzid"; a null map throws inside initialize's try block, so
     * the stack trace is printed and no form is shown.
     */
    public HashMap<String, String> arguments;
    public LinearLayout addLayout, editLayout;

    public ResultListener navigationListener;

    @Override
    public View onCreateView(LayoutInflater p1, ViewGroup p2, Bundle p3) {
        View root = p1.inflate(R.layout.fragment_duzenli_uyari_ekle, p2, false);
        // The cast throws ClassCastException when the activity does not implement ResultListener,
        // so the host activity must implement it.
        navigationListener = (ResultListener) getActivity();
        addLayout = root.findViewById(R.id.lytFrgDuzenliUyrEkle);
        editLayout = root.findViewById(R.id.lytFrgDuzenliUyrDuzenle);
        // Both layouts start hidden so that neither form shows until initialize has picked one.
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        initialize(root);
        return root;
    }




    /**
     * Called once from onCreateView and again from each delayed retry; the retry closure compares
     * getView() with root so that retries stop once this inflated view is no longer the fragment's
     * view, including after it is destroyed.
     */
    public final void initialize(final View root) {
        // Retry later until the fragment is ready.
            if (!isReady) {
                // Re-posts itself every 200 ms until isReady is true; nothing here sets isReady or
                // context, so the form stays hidden and this loop keeps running until another
                // caller sets both or this view is no longer the fragment's view.
                new Handler().postDelayed(() -> { if (getView() != root) return; initialize(root); }, 200);
                return;
            }
        // The helpers depend on context, which is why they are built only after the isReady gate.
        // The id and interval fields are reset so that no values from an earlier form carry over.
        tokenManager = new TokenManager(context); alertRepository = new RecurringReminderDao(context); dialogHelper = new AlertHelper(context); alertId = 0; intervalType = 0;
            intervalValue = 0; operation = "";


        try {
            // The assignment inside the condition stores the operation for the later branches; a
            // missing or empty "islem" shows the warning, and confirming it navigates to "genel".
            if (TextUtils.isEmpty(operation = arguments.get("islem"))) {
                SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                dialog.show();
                dialog.setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    
                    navigate(this,"genel", null);
                });
            } else if ("duzenle".equals(operation)) {
                // A missing "duzid" makes requireNonNull throw, and non-numeric text makes
                // parseInt throw; both are caught below, so no dialog appears and the form stays
                // hidden.
                alertId = Integer.parseInt(Objects.requireNonNull(arguments.get("duzid")));
                if (alertId <= 0) {
                    SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    dialog.show();

                    dialog.setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        
                        navigate(this,"genel", null);
                    });
                    return;
                }
                // Only a positive id reaches showEditForm, which still shows the warning if the
                // DAO returns no rows for it.
                showEditForm(root);
            } else {
                // Any non-empty operation other than "duzenle" opens the add form.
                showAddForm(root);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the add layout, wires the date picker and the interval spinner, and installs the save
     * handler that inserts a new reminder.
     */
    public final void showAddForm(final View root) {
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        final Spinner spnIntervalType = root.findViewById(R.id.spnFrgDuzenliUyrEkleIslemSure);
        final EditText etIntervalValue = root.findViewById(R.id.etFrgDuzenliUyrEkleAralik);
        final EditText etTitle = root.findViewById(R.id.etFrgDuzenliUyrEkleAdi);
        final EditText etReminderDate = root.findViewById(R.id.etFrgDuzenliUyrEkleTarih);
        final EditText etDescription = root.findViewById(R.id.etFrgDuzenliUyrEkleAciklama);
        final Button kaydetButton = root.findViewById(R.id.btnFrgDuzenliUyrEkleKaydet);


        UiHelper.setEditTextFocusable(formHelper, 0, AppConstants.dateFormat, etReminderDate, false);
        // With no cursor and no key listener, the date text can only change through the click
        // handler below.
        etReminderDate.setCursorVisible(false);
        etReminderDate.setKeyListener(null);


        etReminderDate.setOnClickListener(view -> {
            // splitDate's list is read at index 2, then index 1 minus one, then index 0, and
            // passed to showDatePicker in that order; an empty list returns early, so no picker
            // opens.
            final ArrayList<Integer> selectedDate = (ArrayList<Integer>) formHelper.splitDate(etReminderDate.getText().toString(), AppConstants.dateFormat);
            if (selectedDate.size() <= 0) return;
            formHelper.showDatePicker(context, etReminderDate, selectedDate.get(2), selectedDate.get(1) - 1, selectedDate.get(0));
        });

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, context.getResources().getStringArray(R.array.array_duzenli_uyari_sureleri));
        spnIntervalType.setAdapter(spinnerArrayAdapter);
        // Position 0 matches intervalType's initial value of 0, which maps to day in the save
        // handler.
        spnIntervalType.setSelection(0, true);
        spnIntervalType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the shared field that the save handler reads, so the saved unit is always
                // the last position this listener reported.
                intervalType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                intervalType = 0;
            }
        });


        kaydetButton.setOnClickListener(v -> {
            // Called before validation, so it runs even when a check below returns early.
            formHelper.disableViewTemporarily(kaydetButton, 300);
            try {
                final String reminderTitle = etTitle.getText().toString();
                final String intervalVal = etIntervalValue.getText().toString();
                final String reminderDateStr = etReminderDate.getText().toString();
                final String description = etDescription.getText().toString();


               if (TextUtils.isEmpty(reminderTitle)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKonu)), "uyari");
                    etTitle.requestFocus();
                    return;
                }

                // Empty or non-digit text falls back to 1. A digits-only value too large for an
                // int makes parseInt throw; the catch below prints it and nothing is saved.
                if (TextUtils.isEmpty(intervalVal) || !TextUtils.isDigitsOnly(intervalVal))
                    intervalValue = 1;
                else
                    intervalValue = Integer.parseInt(intervalVal);

                // Passed as the last argument to insertReminder; the edit path does not send such
                // a value.
                final String registrationTime = formHelper.getDateTimeOffset(0, 0, "en");
                // The displayed text is converted from AppConstants.dateFormat into the "en" form,
                // and that converted string is both validated and stored.
                final String reminderDate = formHelper.convertDateFormat(reminderDateStr, AppConstants.dateFormat, "en");
                final ArrayList<Integer> selectedDate = (ArrayList<Integer>) formHelper.splitDate(reminderDate, "en");

                // An empty split means the converted date could not be read, so the save stops
                // before any dialog or database work.
                if (selectedDate.size() <= 0) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrHataOlustu), getString(R.string.swHata));
                    return;
                }


                int year, month, day, week;
                year = month = day = week = 0;
                // Exactly one unit gets the count and the rest stay 0; for example, position 2
                // with text "3" gives month 3 and day, week and year 0. A type outside 0 to 3
                // leaves all four at 0.
                switch (intervalType) {
                    case 0:
                        day = intervalValue;
                        break;
                    case 1:
                        week = intervalValue;
                        break;
                    case 2:
                        month = intervalValue;
                        break;
                    case 3:
                        year = intervalValue;
                        break;
                }


                SweetAlertDialog dialog = dialogHelper.showLoading("");
                dialog.show();
                // Adding a reminder needs a remaining token.
                if (tokenManager.getRemainingRecords() <= 0) {
                    dialog.cancel();
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                // A positive return counts as success; any other value shows the failure alert and
                // uses no token.
                int reminderId = alertRepository.insertReminder(0, intervalType, day, week, month, year, reminderTitle, description, reminderDate, registrationTime);

                dialogHelper.dismiss();
                if (reminderId > 0) {
                    // Runs only after a successful insert, so a failed write leaves the remaining
                    // count unchanged.
                    tokenManager.useRecord();
                    dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay").setConfirmClickListener(sw -> {

                        // The confirm handler builds a map holding "islem" = "ekle" and passes it
                        // with page "islemEkle" to the listener.
                        HashMap<String, String> params = UiHelper.dismissAndCreateMap(sw, "islem", "ekle");
                        navigate(this,"islemEkle", params);
                    }).show();
                } else
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads the record for alertId, fills the edit layout from it, and installs a save handler
     * that updates that record in place.
     */
    public final void showEditForm(final View root) {
        ArrayList<RecurringAlert> reminders = alertRepository.getReminders(alertId);
        // No matching row shows the same warning as a bad id, and confirming it navigates to
        // "genel"; the edit layout stays hidden.
        if (reminders.size() <= 0) {
            SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
            dialog.show();
            dialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                navigate(this,"genel", null);
            });
            return;
        }

        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        // Only the first row is used, and alertId is taken from it, so the update targets that
        // row's id.
        final RecurringAlert reminder = reminders.get(0);
        alertId = reminder.id;
        // Seeding intervalType from the record keeps the saved unit even if no selection callback
        // reaches the listener.
        intervalType = reminder.type;
        final Spinner spnIntervalType = root.findViewById(R.id.spnFrgDuzenliUyrDuzenleIslemSure);
        final EditText etIntervalValue = root.findViewById(R.id.etFrgDuzenliUyrDuzenleAralik);
        final EditText etTitle = root.findViewById(R.id.etFrgDuzenliUyrDuzenleAdi);
        final EditText etReminderDate = root.findViewById(R.id.etFrgDuzenliUyrDuzenleTarih);
        final EditText etDescription = root.findViewById(R.id.etFrgDuzenliUyrDuzenleAciklama);
        final Button kapatButton = root.findViewById(R.id.btnFrgDuzenliUyrDuzenleKapat);
        final Button kaydetButton = root.findViewById(R.id.btnFrgDuzenliUyrDuzenleKaydet);

        // The stored date is converted from the "en" form into AppConstants.dateFormat for
        // display; saving converts it back.
        final String reminderDate = formHelper.convertDateFormat(reminder.date, "en", AppConstants.dateFormat);
        etReminderDate.setText(reminderDate);
        etReminderDate.setFocusable(false);  etReminderDate.setCursorVisible(false);
        etReminderDate.setKeyListener(null);


        etReminderDate.setOnClickListener(view -> {
            final ArrayList<Integer> selectedDate = (ArrayList<Integer>) formHelper.splitDate(etReminderDate.getText().toString(), AppConstants.dateFormat);
            if (selectedDate.size() <= 0)
                return;
            formHelper.showDatePicker(context, etReminderDate, selectedDate.get(2), selectedDate.get(1) - 1, selectedDate.get(0));
        });

        etTitle.setText(reminder.name);
        etDescription.setText(reminder.description);
        // The displayed count comes from whichever field matches the record's type; a type outside
        // 0 to 3 leaves intervalValue at the 0 set by initialize.
        switch (reminder.type) {
            case 0:
                intervalValue = reminder.day;
                break;
            case 1:
                intervalValue = reminder.week;
                break;
            case 2:
                intervalValue = reminder.month;
                break;
            case 3:
                intervalValue = reminder.year;
                break;
        }
        etIntervalValue.setText(UiHelper.newBuilderWith("").append(intervalValue).toString());

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, context.getResources().getStringArray(R.array.array_duzenli_uyari_sureleri));
        spnIntervalType.setAdapter(spinnerArrayAdapter);
        // Selects the record's type so that the spinner and the shared intervalType agree before
        // the user changes anything.
        spnIntervalType.setSelection(reminder.type, true);


        spnIntervalType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                intervalType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                intervalType = 0;
            }
        });


        // Closing saves nothing and navigates straight to "genel".
        kapatButton.setOnClickListener(v -> {
            formHelper.disableViewTemporarily(kapatButton, 300);
            navigate(this,"genel", null);
        });
        kaydetButton.setOnClickListener(v -> {
            formHelper.disableViewTemporarily(kaydetButton, 300);
            try {
                final String reminderTitle = etTitle.getText().toString();
                final String intervalVal = etIntervalValue.getText().toString();
                final String reminderDateStr = etReminderDate.getText().toString();
                final String description = etDescription.getText().toString();


                if (TextUtils.isEmpty(reminderTitle)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKonu)), "uyari");
                    etTitle.requestFocus();
                    return;
                }

                // The same fallback to 1 and the same overflow behaviour as the add form apply
                // here.
                if (TextUtils.isEmpty(intervalVal) || !TextUtils.isDigitsOnly(intervalVal))
                    intervalValue = 1;
                else
                    intervalValue = Integer.parseInt(intervalVal);



                final String updatedDate = formHelper.convertDateFormat(reminderDateStr, AppConstants.dateFormat, "en");
                // Unlike the add path, no registration time is computed here; only the converted
                // date goes to updateReminder.
                final ArrayList<Integer> selectedDate = (ArrayList<Integer>) formHelper.splitDate(updatedDate, "en");

                if (selectedDate.size() <= 0) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrHataOlustu), getString(R.string.swHata));
                    return;
                }


                int year, month, day, week;
                year = month = day = week = 0;
                // The same mapping as the add form: one unit receives the count, and the others
                // are sent as 0, which overwrites any value that unit held before.
                switch (intervalType) {
                    case 0:
                        day = intervalValue;
                        break;
                    case 1:
                        week = intervalValue;
                        break;
                    case 2:
                        month = intervalValue;
                        break;
                    case 3:
                        year = intervalValue;
                        break;
                }


                // There is no token check before this update, but a positive result still calls
                // useRecord below.
                dialogHelper.showLoading("").show();
                // The second argument is the literal 0, matching the first argument the add path
                // passes to insertReminder.
                int updated = alertRepository.updateReminder(alertId, 0, intervalType, day, week, month, year, reminderTitle, description, updatedDate);
                dialogHelper.dismiss();
                if (updated > 0) {
                    tokenManager.useRecord();
                    // After the success dialog is dismissed, the user is taken to "genel"; the add
                    // path instead goes to "islemEkle".
                    dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrGuncellemeBasarili), "onay").setConfirmClickListener(sw -> {
                        sw.dismissWithAnimation();
                        navigate(this,"genel", null);
                    }).show();
                } else
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Any exception from the listener, including a null navigationListener, is caught and printed
     * here, so callers continue as if navigation had run.
     */
    public static void navigate(RecurringAlertFragment fragment, String page, HashMap<String, String> param) {
        try {
            fragment.navigationListener.onResult(page, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
