/*
 * Shows the database backup settings and a list of recent backups, and imports a database from a
 * file the user picks. The constructor registers a content picker. Its result goes to
 * DatabaseBackup.importDatabase together with backupEventListener, which turns start, record, end
 * and error events into SweetAlert dialogs. onCreateView finds the widgets and calls initViews,
 * which retries every 200 ms until viewsReady is true and then builds the helpers and button
 * listeners. setupViews runs from onResume and from swipe refresh once viewsReady is true; it
 * fills the mode spinner and the time field and calls loadBackupRecords. Tapping a listed backup
 * asks the hosting activity, through ResultListener, to open its detail screen.
 */
package app.settings.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.currency.DatabaseBackup;
import app.data.invoice.InvoiceLine;
import app.adapters.settings.BackupAdapter;
import app.ui.callbacks.ExtendedSyncCallbacks;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database backup entry point.
 */
public class DatabaseBackupFragment extends androidx.fragment.app.Fragment {

    /**
     * Must be set before initViews gets past its viewsReady check, because the store, the dialog
     * helper, the layout manager and the spinner adapter are all built from it.
     */
    public Context context;
    // Booleans
    public boolean viewsReady = false;
    // Widgets
    public Spinner modeSpinner;
    public EditText backupTimeField;
    public RecyclerView backupList;
    public TextView countLabel;
    // Variables
    public String backupTime;
    /**
     * Spinner position restored by setupViews; initViews seeds it from
     * AppConstants.autoBackupStatus.
     */
    public int backupModeIndex;
    /**
     * Each loadBackupRecords call replaces this list. The click listener indexes it by adapter
     * position, so it must stay the list the current adapter was built with.
     */
    public ArrayList<InvoiceLine> backupRecords;
    //Objects
    public AlertHelper dialogHelper;
    public BackupAdapter backupAdapter;
    public TokenManager backupStore;
    public CommonUtils utils = new CommonUtils();
    /**
     * Set by casting the hosting activity in onCreateView, so a host that does not implement
     * ResultListener throws ClassCastException there.
     */
    public ResultListener backupNavigator;
    /**
     * GetContent takes a MIME type string as its launch input and returns the picked Uri, or null
     * when the pick is cancelled.
     */
    public androidx.activity.result.ActivityResultLauncher<String> filePicker;
    /**
     * Event sink handed to each DatabaseBackup. Every callback that shows a dialog first cancels
     * the dialog held in pDialog, so a new dialog does not open on top of an old one.
     */
    public ExtendedSyncCallbacks backupEventListener = new ExtendedSyncCallbacks() {

        // Last dialog shown by this listener. The start, end and error callbacks reassign it, so
        // dismissProgress cancels whichever one is still open.
        public SweetAlertDialog pDialog;

        @Override
        public void onExtendedStart(String mesaj) {

            Log.e("K-Analiz\u00f6r", "YedekEventListener: onEventStart -> mesaj : " + mesaj);
            dismissProgress();

            // Kept in pDialog so the next event can cancel this loading dialog.
            pDialog = dialogHelper.showLoading(mesaj);
            pDialog.show();

        }

        @Override
        public void onExtendedEnd(String mesaj) {

            Log.e("K-Analiz\u00f6r", "YedekEventListener: onEventError -> error : " + mesaj);
            dismissProgress();

            // Replaces the loading dialog with a warning alert that carries the end message;
            // confirming it only closes it.
            pDialog = dialogHelper.createAlert(
                    getString(R.string.uyrUyari),
                    mesaj,
                    "uyari"
            );
            pDialog.setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }

                    })
                    .show();

        }

        @Override
        public void onExtendedRecord(String mesaj, String... optional) {

            // An empty message leaves any loading dialog open; a non-empty one replaces it with an
            // info alert.
            if (!TextUtils.isEmpty(mesaj)) {
                dismissProgress();

                dialogHelper.showAlert(
                        getString(R.string.uyrBilgi),
                        mesaj,
                        getString(R.string.swBilgi)
                );
            }

        }

        @Override
        public void onExtendedError(String mesaj, String dosyaYolu, String mesaj2,
                           String mesaj3, String... optional) {

            dismissProgress();

            // None of the message arguments are shown; this always shows the fixed "file created"
            // success alert.
            pDialog = dialogHelper.createAlert(
                    getString(R.string.uyrTebrikler),
                    getString(R.string.msjDosyaOlusturmaBasarili),
                    "onay"
            );
            pDialog.setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            sDialog.dismissWithAnimation();
                            // Reloads the list after confirmation so the new backup appears.
                            loadBackupRecords();

                        }
                    })
                    .show();

        }

        // Cancels pDialog only when it exists and is showing; the return value is always true.
        public boolean dismissProgress() {

            if (pDialog != null
                    && pDialog.isShowing()) {
                pDialog.cancel();
            }

            return true;

        }

    };
    public ItemClickListener recordClickListener = new ItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {

            // The position comes from the adapter built over backupRecords, so both must come from
            // the same load.
            InvoiceLine record = backupRecords.get(position);
            int recordId = record.lineNo;

            // Records with a lineNo of zero or less are not opened.
            if (recordId <= 0) {
                return;
            }

            // The record's quantity field is used as the backup file's path. If that file is gone,
            // a not-found warning appears instead of navigation.
            File file = new File(record.quantity);
            if (!file.exists()) {
                dialogHelper.showAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjDosyaBulunamadi),
                        getString(R.string.swHata)
                );

                return;
            }

            // Detail request: key islem is set to bilgi and key yedid to the id as text, for
            // example id 7 gives "7".
            HashMap<String, String> map = new HashMap<>();
            map.put("islem", "bilgi");
            map.put(
                    "yedid", new StringBuilder()
                            .append(recordId).toString()
            );
            // An exception from the host's navigation is printed and swallowed, so the tap then
            // has no visible effect.
            try {
                backupNavigator.onResult("veritabaniDetay", map);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    };

    public DatabaseBackupFragment() {
        // The file picker has to be registered before the fragment is created.
        androidx.activity.result.contract.ActivityResultContracts.GetContent contract = new androidx.activity.result.contract.ActivityResultContracts.GetContent();
        // The callback reads viewsReady and context when the result arrives, not when it is
        // registered.
        androidx.activity.result.ActivityResultCallback<Uri> callback = new androidx.activity.result.ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri result) {

                Uri uri = result;
                Log.e("TAG", "onActivityResult: result ->  " + uri);

                // Results that arrive before viewsReady is true are dropped.
                if (viewsReady) {
                    // A null Uri from a cancelled pick makes uri.getPath() throw; the catch
                    // absorbs it, so no import starts.
                    try {
                        uri.getPath();
                        // A new DatabaseBackup is made for each pick and reports its progress and
                        // outcome through backupEventListener.
                        DatabaseBackup databaseBackup = new DatabaseBackup(
                                context,
                                backupEventListener
                        );
                        databaseBackup.importDatabase(uri);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        };
        filePicker = registerForActivityResult(contract, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ayar_veritabani, container, false);

        // Attach interface
        this.backupNavigator = (ResultListener) getActivity();

        modeSpinner = view.findViewById(R.id.spnFrgAyarVeritabaniYedekDrm);
        backupTimeField = view.findViewById(R.id.etFrgAyarVeritabaniYedekSaat);
        backupList = view.findViewById(R.id.rvFrgAyarVeritabaniList);
        countLabel = view.findViewById(R.id.tvFrgAyarVeritabaniListSayi);
        // A pull gesture reruns setupViews and then stops the refresh spinner.
        SwipeRefreshLayout ayarVeritabaniSwipe = view.findViewById(R.id.swpFrgAyarVeritabani);
        ayarVeritabaniSwipe.setOnRefreshListener(new ReloadOnRefreshListener(
                this,
                ayarVeritabaniSwipe
        ));

        // initViews may defer itself, but the view is returned straight away either way.
        initViews(view);
        return view;

    }

    /**
     * Reloads the views when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        // setupViews needs backupStore, which initViews creates only after viewsReady is true.
        if (viewsReady) {
            setupViews();
        }
    }

    public final void setupViews() {

        // Spinner entries come from the system warning status array; backupModeIndex selects one
        // of them.
        String[] durumlar = this.context.getResources()
                .getStringArray(R.array.array_sistem_uyari_durumlari);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this.context,
                android.R.layout.simple_spinner_dropdown_item,
                durumlar
        );

        modeSpinner.setAdapter(arrayAdapter);
        modeSpinner.setSelection(this.backupModeIndex);
        // Each setupViews call attaches a new listener, which replaces the previous one.
        modeSpinner.setOnItemSelectedListener(
                new BackupModeSelectedListener(this)
        );

        backupTimeField.setText(this.backupTime);
        backupTimeField.setFocusable(false); // prevent keyboard to show up
        backupTimeField.setCursorVisible(false);
        backupTimeField.setKeyListener(null);
        backupTimeField.setOnClickListener(
                new RangeClickListener(this)
        );

        // Load backup records
        loadBackupRecords();

    }

    /**
     * Second stage of setup. Once viewsReady is true it creates the store and the dialog helper,
     * seeds the spinner index and time text from AppConstants, and wires the backup, restore and
     * save buttons.
     */
    public final void initViews(View view) {

        // Polls every 200 ms until viewsReady is true; if it never becomes true, the polling goes
        // on while this view is the fragment's view and nothing is set up.
        if (!this.viewsReady) {
            // new Handler() binds to the calling thread's looper, which is the main thread when
            // called from onCreateView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops retrying once the fragment's view has been replaced or destroyed
                    // (getView() is then a different view or null), so a stale view is not set up.
                    if (getView() != view) return;
                    initViews(view);
                }
            }, 200);

            return;
        }

        backupStore = new TokenManager(context);
        dialogHelper = new AlertHelper(context);
        // These app-wide values are what setupViews later shows in the spinner and the time field.
        backupModeIndex = AppConstants.autoBackupStatus;
        backupTime = AppConstants.backupTime;

        // Setup list
        backupList.setLayoutManager(new LinearLayoutManager(context));
        backupList.setHasFixedSize(true);

        // Setup click listeners
        Button backupBtn = view.findViewById(R.id.btnFrgAyarVeritabaniYedekle);
        backupBtn.setOnClickListener(
                new CreateBackupClickListener(this, backupBtn)
        );

        Button restoreBtn = view.findViewById(R.id.btnFrgAyarVeritabaniYukle);
        restoreBtn.setOnClickListener(
                new RestoreFromFileClickListener(this, restoreBtn)
        );

        Button saveBtn = view.findViewById(R.id.btnFrgAyarVeritabaniYedekGnc);
        saveBtn.setOnClickListener(
                new BackupSaveClickListener(this, saveBtn)
        );

    }

    /**
     * Asks backupStore for backups with the arguments 0 and 20, and shows them with a count label.
     */
    public final void loadBackupRecords() {

        // The list stays hidden when no records come back; the count label and the previous
        // adapter are then left as they were.
        this.backupList.setVisibility(View.GONE);

        backupRecords = backupStore.getBackups(
                0,
                20
        );
        if (backupRecords.size() <= 0) {
            return;
        }

        // For example, 20 or more records show "20" and 7 records show "7".
        if (backupRecords.size() >= 20) {
            countLabel.setText(
                    getString(R.string.txtSonKayitGosterilmektedir, "20")
            );
        } else {
            countLabel.setText(
                    getString(R.string.txtSonKayitGosterilmektedir, new StringBuilder()
                            .append(backupRecords.size()).toString())
            );
        }

        // Setup adapter
        backupAdapter = new BackupAdapter(
                this.context,
                backupRecords,
                recordClickListener
        );
        // A fresh adapter is made on each load and shares backupRecords with the click listener.
        backupList.setAdapter(backupAdapter);

        // Show records
        backupList.setVisibility(View.VISIBLE);

    }

}
