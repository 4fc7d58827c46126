/*
 * Shows the details of one stored database backup and offers restore, delete, open-folder and
 * share actions on it. setupViews waits until initialized is true, then reads the backup id from
 * arguments and creates the repository and dialog helper. showBackupInfo loads the matching
 * records into backups. The click listeners read the first record of that same list, so the
 * fragment's fields act as shared state between the fragment and its listeners. Navigation away
 * always goes through openSection to the hosting activity.
 */
package app.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.data.invoice.InvoiceLine;
import app.ui.callbacks.ExtendedSyncCallbacks;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class DatabaseDetailFragment extends androidx.fragment.app.Fragment {

    /**
     * Taken from the hosting activity in onCreateView. openSection sends every navigation request
     * through it.
     */
    public ResultListener navigationHost;

    public Context context;
    public TokenManager backupRepository;
    public AlertHelper dialogHelper;
    public CommonUtils animationHelper = new CommonUtils();
    /**
     * setupViews reads the backup id from key "yedid". This map and context must both be set
     * before initialized becomes true, because setupViews uses them as soon as the flag is seen.
     */
    public HashMap<String, String> arguments;
    /**
     * Gates both setupViews and the refresh done in onResume.
     */
    public boolean initialized = false;

    public TextView nameView;
    public TextView fileNameView;
    public TextView timeView;
    public TextView filePathView;
    public TextView directoryPathView;
    public int backupId;
    /**
     * Filled by showBackupInfo. This fragment and its listeners only ever read element 0, and they
     * treat an empty list as "record not found".
     */
    public ArrayList<InvoiceLine> backups;

    public DatabaseDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ayar_veritabani_detay, container, false);

        // The hosting activity must implement ResultListener, otherwise this cast throws
        // ClassCastException.
        navigationHost = (ResultListener) getActivity();

        nameView = root.findViewById(R.id.tvFrgAyarVeritabaniDetayAdi);
        fileNameView = root.findViewById(R.id.tvFrgAyarVeritabaniDetayDosyaAdi);
        filePathView = root.findViewById(R.id.tvFrgAyarVeritabaniDetayDosyaYolu);
        directoryPathView = root.findViewById(R.id.tvFrgAyarVeritabaniDetayDizinYolu);
        timeView = root.findViewById(R.id.tvFrgAyarVeritabaniDetayZaman);

        final SwipeRefreshLayout swipeRefreshLayout = root.findViewById(R.id.swpFrgAyarVeritabaniDetay);
        swipeRefreshLayout.setOnRefreshListener(new RecordRefreshListener(this,swipeRefreshLayout));

        // May return at once and finish later, because setupViews re-posts itself until the
        // fragment is initialized.
        setupViews(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initialized, since showBackupInfo needs backupRepository and backups,
        // which setupViews creates only after that flag is true.
        if (initialized) {
            showBackupInfo();
        }
    }

    public final void showBackupInfo() {
        if (backups.size() > 0)
            backups.clear();

        // Replaces the list reference, so listeners holding the fragment see the new rows on their
        // next click.
        backups = backupRepository.getBackups(backupId, 0);

        // With no matching row, the text views keep their previous values. Confirming the alert
        // sends the host to section "veritabani".
        if (backups.size() <= 0) {
            SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari), (new StringBuilder()).append(context.getResources().getString(R.string.msjKayitBulunamadi)).append("\n").append(context.getResources().getString(R.string.uyrTekrarDeneyin)).toString(), "uyari");
            sweetAlertDialog.show();
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();

                    openSection(DatabaseDetailFragment.this, "veritabani", null);
                }
            });

            return;
        }

        // Field mapping used across this package: product is the name, unit is the file name,
        // quantity is the file path and price is the directory path.
        nameView.setText(backups.get(0).product);
        fileNameView.setText(backups.get(0).unit);
        filePathView.setText(backups.get(0).quantity);
        directoryPathView.setText(backups.get(0).price);
        // total holds the timestamp. It is parsed with locale "en" and AppConstants.dateFormat
        // into the full display form.
        timeView.setText(animationHelper.convertDateTimeFormatFull(backups.get(0).total, "en", AppConstants.dateFormat));
    }

    /**
     * Callback object handed to DatabaseBackup by RestoreClickListener. Each callback first
     * cancels the dialog it is tracking, so at most one of its tracked dialogs is open at a time.
     */
    public ExtendedSyncCallbacks restoreListener = new ExtendedSyncCallbacks() {

        // Holds the last dialog opened by these callbacks, so the next callback can close it.
        SweetAlertDialog dialog;

        @Override
        public void onExtendedStart(String message) {
            Log.e("K-Analiz\u00f6r", "YedekEventListener: onEventStart -> mesaj : " +message);
            dismissDialog();
            dialog = dialogHelper.showLoading(message);
            dialog.show();
        }

        @Override
        public void onExtendedRecord(String message,String... values) {
            // A null or empty message changes nothing. The info alert shown here is not stored in
            // dialog, so a later dismissDialog will not close it.
            if (!TextUtils.isEmpty(message)) {
                dismissDialog();
                dialogHelper.showAlert(getString(R.string.uyrBilgi),message , getString(R.string.swBilgi));
            }
        }

        @Override
        public void onExtendedEnd(String error) {
            Log.e("K-Analiz\u00f6r", "YedekEventListener: onEventError -> error : " +error);
            dismissDialog();
            // The error text becomes the body of a warning alert, and this alert replaces the
            // tracked dialog.
            dialog = dialogHelper.createAlert(getString(R.string.uyrUyari), error, "uyari");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }

        @Override
        public void onExtendedError(String teslimatNo, String teslimatTipi, String stokKodu, String code, String... values) {
            dismissDialog();
            // None of the parameters are read; this callback always shows the
            // R.string.msjDosyaOlusturmaBasarili alert.
            dialog = dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.msjDosyaOlusturmaBasarili),getString(R.string.swOnay));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }

        // Cancels only a dialog that exists and is still showing. It returns true in every case.
        public boolean dismissDialog() {
            if(dialog != null && dialog.isShowing())
                dialog.cancel();
            return true;
        }
    };

    public final void setupViews(final View root) {
        if (!initialized) {
            // retry until the fragment has been initialized
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the retry loop once the view this call was made for is no longer the
                    // fragment's view, for example after it was destroyed or inflated again. This
                    // keeps listeners from being bound to a stale root.
                    if (getView() != root) return;
                    setupViews(root);
                }
            }, 200);
            return;
        }

        // Created on every setup pass that gets past the initialized gate. backups starts empty,
        // so the buttons report "not found" until showBackupInfo has run.
        backupRepository = new TokenManager(context);
        dialogHelper = new AlertHelper(context);
        backupId = 0;
        backups = new ArrayList<>();

        try {
            // For example, "yedid" = "12" gives backupId 12 and the buttons get bound. A missing
            // key makes requireNonNull throw, and a non-number such as "x" throws
            // NumberFormatException; in both cases the catch below leaves backupId at 0.
            backupId = Integer.parseInt(Objects.requireNonNull(arguments.get("yedid")));

            // "0" or a negative id shows the alert and returns before any button is bound.
            // Confirming the alert navigates to "veritabani".
            if (backupId <= 0) {
                SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), (new StringBuilder()).append(context.getResources().getString(R.string.msjBilgiAlinamadi)).append("\n").append(context.getResources().getString(R.string.uyrTekrarDeneyin)).toString(), "uyari");
                sweetAlertDialog.show();
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        openSection(DatabaseDetailFragment.this, "veritabani", null);
                    }
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each listener keeps this fragment and its own button, and reads backups and the helpers
        // from the fragment when clicked.
        final Button restoreButton = (Button) root.findViewById(R.id.btnFrgAyarVeritabaniDetayYukle);
        restoreButton.setOnClickListener(new RestoreClickListener(this, restoreButton));

        final ImageButton deleteButton = root.findViewById(R.id.btnFrgAyarVeritabaniDetaySil);
        deleteButton.setOnClickListener(new DeleteBackupClickListener(this, deleteButton));

        final ImageButton showButton = root.findViewById(R.id.btnFrgAyarVeritabaniDetayGoster);
        showButton.setOnClickListener(new OpenBackupFolderClickListener(this, showButton));

        final ImageButton shareButton = root.findViewById(R.id.btnFrgAyarVeritabaniDetayPaylas);
        shareButton.setOnClickListener(new ShareBackupFileClickListener(this, shareButton));
    }

    /**
     * The parameters argument is not forwarded; the host always receives null. Any exception
     * thrown by the host is printed and swallowed.
     */
    public static void openSection(DatabaseDetailFragment fragment, String section, HashMap<String, String> parameters) {
        try{
            fragment.navigationHost.onResult(section,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
