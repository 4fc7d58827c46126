/*
 * Builds a form that adds a new note or edits an existing one in the "notlar" SQLite table.
 * onCreateView inflates the layout, hides both panels and calls setupForm. setupForm retries every
 * 200 ms until initialized is true, then creates the helpers and picks add or edit mode from args.
 * Each mode fills its panel, opens the date picker when the date field is clicked, checks and
 * writes the note on save, and then reports a route name and a map to the host activity through
 * navigateTo.
 */
package app.notes.ui;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.NoteDao;
import app.evvanor.db.TokenManager;
import app.data.reminder.ReminderDetail;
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

public class NoteEditFragment extends Fragment {
    public CommonUtils dateUtil = new CommonUtils();
    /**
     * context and args are read but not assigned in this class; setupForm needs both set, and
     * initialized true, before it does any work.
     */
    public Context context; public HashMap<String, String> args;
    public ResultListener navigator; public TokenManager tokens; public NoteDao noteStore; public AlertHelper alerts;
    public LinearLayout addPanel, editPanel;
    /**
     * year, month and day seed the date dialog; month is zero-based as Calendar returns it, and
     * both modes set all three to today.
     */
    public int year, month, day, noteId; public DecimalFormat decimalFormat; public Calendar cal;
    public boolean initialized = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_notlar_ekle, parent, false);
        // The host activity must implement ResultListener, or this cast throws while the view is
        // being created.
        navigator = (ResultListener) getActivity();
        addPanel = (LinearLayout) view.findViewById(R.id.lytFrgNotlarEkle);
        editPanel = (LinearLayout) view.findViewById(R.id.lytFrgNotlarDuzenle);
        // Both panels stay hidden until setupForm chooses a mode, so a failed setup leaves an
        // empty screen.
        addPanel.setVisibility(View.GONE); editPanel.setVisibility(View.GONE);
        setupForm(view);
        return view;
    }

    /**
     * The dialog always opens on the fragment's stored date, which is today; a picked date changes
     * only the text field, so reopening starts at today again.
     */
    public static void showDatePicker(NoteEditFragment fragment, TextInputEditText edt) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.context, new DatePickerListener(fragment, edt), fragment.year, fragment.month, fragment.day);
        UiHelper.setDatePickerButton(fragment.context, R.string.btnKapat, datePickerDialog, DialogInterface.BUTTON_NEGATIVE, datePickerDialog);
        UiHelper.setDatePickerButtonAndShow(fragment.context, R.string.txtEkle, datePickerDialog, DialogInterface.BUTTON_POSITIVE, datePickerDialog);
    }

    /**
     * Any exception from the host, including a null navigator, is printed and swallowed, so a
     * failed navigation leaves the user on this form.
     */
    public static void navigateTo(NoteEditFragment noteEditFragment, String str, HashMap<String, String> hashMap) {
        try { noteEditFragment.navigator.onResult(str, hashMap); } catch (Exception e) { e.printStackTrace(); }
    }

    public final void setupEditMode(View view) {
        addPanel.setVisibility(View.GONE); editPanel.setVisibility(View.VISIBLE);
        final TextInputEditText edtTarih = (TextInputEditText) view.findViewById(R.id.etFrgNotlarDznTarih);
        final TextInputEditText edtNot = (TextInputEditText) view.findViewById(R.id.etFrgNotlarDznNot);
        Button btnKaydet = (Button) view.findViewById(R.id.btnFrgNotlarDznKaydet);
        Button btnKapat = (Button) view.findViewById(R.id.btnFrgNotlarDznKapat);
        year = cal.get(Calendar.YEAR); month = cal.get(Calendar.MONTH); day = cal.get(Calendar.DAY_OF_MONTH);
        // The first loaded entry supplies the form: its message becomes the date and its title
        // becomes the note text.
        ArrayList<ReminderDetail> notList = noteStore.loadNotes(noteId, "", "", 0);
        if (notList.size() > 0) {
            edtTarih.setText(dateUtil.convertDateFormat(notList.get(0).message, "en", AppConstants.dateFormat));
            edtNot.setText(notList.get(0).title); edtTarih.setFocusable(false); edtTarih.setCursorVisible(false); edtTarih.setKeyListener(null);
        } else {
            // Returning here skips attaching the listeners, so the edit buttons do nothing after
            // this warning.
            alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            return;
        }
        edtTarih.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { showDatePicker(NoteEditFragment.this, edtTarih); } });
        btnKaydet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Holds the field that failed validation, so focus moves to it after the warning
                // is shown.
                EditText etField = null;
                int nCount = 0;
                String strData = edtTarih.getText().toString();
                String strNot = edtNot.getText().toString();
                if (TextUtils.isEmpty(strData)) {
                    etField = edtTarih;
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTarih)), "uyari");
                } else if (TextUtils.isEmpty(strNot)) {
                    etField = edtNot;
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtNotunuzuYazin)), "uyari");
                } else {
                    alerts.showLoading("").show();
                    // The displayed date is converted back from AppConstants.dateFormat to the
                    // "en" form used when it was loaded, so the stored value keeps one format.
                    String dbDate = dateUtil.convertDateFormat(strData, AppConstants.dateFormat, "en");
                    SQLiteOpenHelper helper = new EvvanorDbHelper(noteStore.context);
                    if (!TextUtils.isEmpty(dbDate) && !TextUtils.isEmpty(strNot) && noteId > 0) {
                        SQLiteDatabase database = null;
                        try {
                            database = helper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("notTarih", dbDate);
                            values.put("notAciklama", strNot);
                            // Only the row whose notid equals noteId is changed; update returns
                            // the number of rows changed, so nCount stays 0 when no row matches or
                            // an exception is thrown.
                            nCount = database.update("notlar", values, "notid = ?", new String[]{"" + noteId});
                            values.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block releases the connection whether the update
                            // succeeded or threw.
                            helper.close();
                            if (database != null) database.close();
                        }
                    }
                    alerts.dismiss();
                    if (nCount > 0) {
                        alerts.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrGuncellemeBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Confirming goes to the detail route with islem "detay" and the
                                // note id under "notid", the same map the close button builds.
                                HashMap<String, String> hashMap = UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "detay");
                                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), noteId, hashMap, "notid");
                                navigateTo(NoteEditFragment.this, "gitNotlarDetay", hashMap);
                            }
                        }).show();
                    } else alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
                if (etField != null) etField.requestFocus();
            }
        });
        // Closing without saving goes to the same detail route, but dismisses no dialog.
        btnKapat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HashMap<String, String> hashMap = UiHelper.createSingletonMap("islem", "detay");
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), noteId, hashMap, "notid");
                navigateTo(NoteEditFragment.this, "gitNotlarDetay", hashMap);
            }
        });
    }

    public static void retrySetup(NoteEditFragment noteEditFragment, View view) {
        noteEditFragment.setupForm(view);
    }

    /**
     * Add mode leaves noteId at 0, because the database assigns the id on insert.
     */
    public final void setupAddMode(View view) {
        addPanel.setVisibility(View.VISIBLE); editPanel.setVisibility(View.GONE);
        final TextInputEditText edtTarih = (TextInputEditText) view.findViewById(R.id.etFrgNotlarEkleTarih);
        final TextInputEditText edtNot = (TextInputEditText) view.findViewById(R.id.etFrgNotlarEkleNot);
        Button btnKaydet = (Button) view.findViewById(R.id.btnFrgNotlarEkleKaydet);
        year = cal.get(Calendar.YEAR); month = cal.get(Calendar.MONTH); day = cal.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        UiHelper.appendFormattedLong(decimalFormat, month + 1, sb, "-");
        // Builds today as year, month and day joined by "-" with two-digit month and day; January
        // 7 gives month "01" and day "07", then the date is converted to AppConstants.dateFormat
        // for display.
        String today = sb.append(decimalFormat.format(day)).toString();
        edtTarih.setText(dateUtil.convertDateFormat(today, "en", AppConstants.dateFormat));
        // The date field takes no typing, so a date can only come from the picker.
        edtTarih.setFocusable(false); edtTarih.setCursorVisible(false); edtTarih.setKeyListener(null);
        edtTarih.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { showDatePicker(NoteEditFragment.this, edtTarih); } });
        btnKaydet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int nReturn = 0;
                String strDate = edtTarih.getText().toString();
                String strNot = edtNot.getText().toString();
                if (TextUtils.isEmpty(strDate)) {
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTarih)), "uyari");
                    edtTarih.requestFocus();
                } else if (TextUtils.isEmpty(strNot)) {
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtNotunuzuYazin)), "uyari");
                    edtNot.requestFocus();
                } else {
                    SweetAlertDialog loadingDialog = alerts.showLoading("");
                    loadingDialog.show();
                    // A record is allowed only while tokens remain; with none left, the loading
                    // dialog is cancelled and a token warning replaces it.
                    if (tokens.getRemainingRecords() <= 0) {
                        loadingDialog.cancel();
                        alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                        return;
                    }
                    String dbDate = dateUtil.convertDateFormat(strDate, AppConstants.dateFormat, "en");
                    // With zero offsets this is the current date and time, stored as the note's
                    // creation time next to its chosen date.
                    String dbTime = dateUtil.getDateTimeOffset(0, 0, "en");
                    SQLiteOpenHelper helper = new EvvanorDbHelper(noteStore.context);
                    if (!TextUtils.isEmpty(strNot) && !TextUtils.isEmpty(dbDate) && !TextUtils.isEmpty(dbTime)) {
                        SQLiteDatabase database = null;
                        try {
                            database = helper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("notAciklama", strNot);
                            values.put("notTarih", dbDate);
                            values.put("notZaman", dbTime);
                            // New notes start with status 1.
                            values.put("notDurum", 1);
                            // insert returns the new row id, or -1 on failure; casting to int and
                            // checking above 0 treats -1 and a thrown exception (which leaves 0)
                            // as failure.
                            nReturn = (int) database.insert("notlar", null, values);
                            values.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            helper.close();
                            if (database != null) database.close();
                        }
                    }
                    alerts.dismiss();
                    if (nReturn > 0) {
                        // One token is used only after a successful insert, so a failed save costs
                        // nothing.
                        tokens.useRecord();
                        alerts.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Confirming sends the add route with islem "ekle".
                                navigateTo(NoteEditFragment.this, "gitNotlarEkle", UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "ekle"));
                            }
                        }).show();
                    } else alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });
    }

    public final void setupForm(final View view) {
        // Retry after a short delay until the fragment is marked initialized
        if (!initialized) {
            // The retry stops once getView() no longer returns this view, so a destroyed or
            // replaced view is never set up. getView() is still null during onCreateView, which is
            // why setupForm defers the setup.
            new Handler().postDelayed(new Runnable() { public void run() { if (getView() != view) return; retrySetup(NoteEditFragment.this, view); } }, 200L);
            return;
        }
        tokens = new TokenManager(context);
        noteStore = new NoteDao(context);
        alerts = new AlertHelper(context);
        // noteId is reset before args are read, and the "00" pattern pads to two digits: 7 becomes
        // "07" and 12 stays "12".
        noteId = 0; cal = Calendar.getInstance(); decimalFormat = new DecimalFormat("00");
        try {
            // Objects.equals lets a missing "islem" key fall through to edit mode instead of
            // throwing.
            if (Objects.equals(args.get("islem"), "ekle")) setupAddMode(view);
            else {
                // A missing "notid" throws NullPointerException and a non-numeric one throws
                // NumberFormatException; both are caught below and only printed, so the form stays
                // blank.
                noteId = Integer.parseInt(Objects.requireNonNull(args.get("notid")));
                if (noteId > 0) setupEditMode(view);
                else alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
