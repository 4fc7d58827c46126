/*
 * Shows, adds or edits one note attached to an account, choosing the mode from the string map in
 * arguments. onCreateView inflates the layout, hides all three panels and calls setupViews, which
 * re-posts itself every 200 ms until viewReady is true. It then builds the note DAO and dialog
 * helper and runs handleArguments, which shows the info, add or edit panel. The info panel wires
 * edit, share and delete, and the edit panel wires close and save. Delete and save run directly on
 * the cariNot table, and every screen change goes through navigator as a route string plus a
 * parameter map.
 */
package app.account.phone;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.EvvanorDbHelper;
import app.currency.CommonUtils;
import app.data.bill.BillItem;
import app.data.dao.LicenseQuotaDao;
import app.db.contact.CustomerContactDao;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

public class AccountNoteFragment extends Fragment {

    /**
     * Set in onCreateView by casting the hosting activity, so that activity must implement
     * ResultListener or the cast throws before the view is returned.
     */
    public ResultListener navigator;
    /**
     * Never assigned in this class; the DAOs, dialogs, resources and the share chooser all read
     * it, so it must be set before viewReady turns true.
     */
    public Context context;
    /**
     * Keys read by handleArguments: "crid" (account id), "islem" (mode: "bilgi", "ekle" or
     * "duzenle") and "canid" (note id, only read by the info and edit modes).
     */
    public HashMap<String, String> arguments;

    public CommonUtils dateFormatter = new CommonUtils();
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout displayLayout, addLayout, editLayout;
    public AlertHelper dialogHelper;

    public LicenseQuotaDao repository;
    public CustomerContactDao noteRepository;

    /**
     * Reset to 0 by setupViews and then filled from arguments; the delete and update queries use
     * them as their crid and canid values.
     */
    public int accountId, noteId;
    public String action = "";

    /**
     * Gate polled by setupViews; until it is true, no DAO, dialog helper or listener exists.
     */
    public boolean viewReady = false;

    /**
     * Any exception, such as a null navigator, is printed and swallowed, so a failed navigation
     * leaves the current screen in place instead of ending the click handler with an error.
     */
    public static void navigateTo(AccountNoteFragment fragment, String route, HashMap<String, String> params) {
        try{
            fragment.navigator.onResult(route, params);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_hesap_detay_not, container, false);
        navigator = (ResultListener) getActivity();

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swpFrgHspDtyNot);
        displayLayout = (LinearLayout) rootView.findViewById(R.id.lytFrgHspDtyNot);
        addLayout = (LinearLayout) rootView.findViewById(R.id.lytFrgHspDtyNotEkle);
        editLayout = (LinearLayout) rootView.findViewById(R.id.lytFrgHspDtyNotDuzen);

        // All panels start hidden so nothing shows until handleArguments reveals the one that fits
        // the mode.
        displayLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        setupViews(rootView);
        return rootView;
    }

    /**
     * A missing or non-numeric "crid" or "canid" makes requireNonNull or parseInt throw into the
     * outer catch, which only prints it, so the screen stays blank with no alert.
     */
    public final void handleArguments(View rootView) {
        try {
            accountId = Integer.parseInt( Objects.requireNonNull(arguments.get("crid")) );
            action = arguments.get("islem");

            // All three known modes pass the length test; a longer unknown mode matches no case
            // and changes nothing. An account id of 0 or less, or a null or short mode, goes to
            // the warning alert instead.
            if (accountId > 0 && action != null && action.length() > 2) {
                switch (action) {
                    case "bilgi":
                        noteId = Integer.parseInt(Objects.requireNonNull(arguments.get("canid")));
                        showInfo(rootView);
                        break;

                    // Add mode never reads "canid", so noteId keeps the 0 set by setupViews.
                    case "ekle":
                        displayLayout.setVisibility(View.GONE);
                        addLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.GONE);

                        Button btnNotKaydet = (Button) rootView.findViewById(R.id.btnFrgHspDtyNotEkleKaydet);
                        btnNotKaydet.setOnClickListener(new AddNoteClickListener(this, rootView));

                        break;

                    case "duzenle":
                        noteId = Integer.parseInt( Objects.requireNonNull(arguments.get("canid")) );
                        showEdit(rootView);

                        break;
                }
            } else {
                // Confirming this warning dismisses it and sends the "kapat" route with no
                // parameters.
                SweetAlertDialog sd = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                    "uyari"
                );

                sd.show();
                sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog)
                    {
                        sDialog.dismissWithAnimation();
                        navigateTo(AccountNoteFragment.this, "kapat", null);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Has no body; setupViews calls it once per setup, after the ids are reset and before the
     * refresh listener is attached.
     */
    public final void initState() {

    }

    /**
     * Loads the note with getNotes(accountId, noteId) and uses only the first element: name is the
     * note text and code is the timestamp, formatted with the "en" locale.
     */
    public final void showInfo(View rootView) {
        displayLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        TextView tvNotAciklama = (TextView) rootView.findViewById(R.id.tvFrgHspDtyNotAciklama);
        TextView tvNotZaman = (TextView) rootView.findViewById(R.id.tvFrgHspDtyNotZaman);
        ImageButton btnDuzenle = (ImageButton) rootView.findViewById(R.id.btnFrgHspDtyNotDuzenle);
        ImageButton btnSil = (ImageButton) rootView.findViewById(R.id.btnFrgHspDtyNotSil);
        ImageButton btnPaylas = (ImageButton) rootView.findViewById(R.id.btnFrgHspDtyNotPaylas);

        //Bilgiler ----------------------------------
        final ArrayList<BillItem> arrNot = noteRepository.getNotes(accountId, noteId);

        // On an empty result the method returns before any button gets a listener, so edit, share
        // and delete do nothing new and the confirm button closes the screen.
        if (arrNot.size() > 0) {
            tvNotAciklama.setText(arrNot.get(0).name);
            tvNotZaman.setText(dateFormatter.convertDateTimeFormatFull(arrNot.get(0).code, "en", "varsayilan_tarih_formati"));
        } else {
            SweetAlertDialog sd = dialogHelper.createAlert(
                context.getResources().getString(R.string.uyrUyari),
                context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                "uyari"
            );

            sd.show();
            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sDialog)
                {
                    sDialog.dismissWithAnimation();
                    navigateTo(AccountNoteFragment.this, "kapat", null);
                }
            });
            return;
        }

        // Edit reopens the same route with the same ids and mode "duzenle", so showEdit reloads
        // the note from the database.
        btnDuzenle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("crid", accountId + "");
                params.put("canid", noteId + "");
                params.put("islem", "duzenle");
                navigateTo(AccountNoteFragment.this, "gitSayfaHspDtyNot", params);
            }
        });

        // arrNot is captured when showInfo runs, so sharing sends the text and time as loaded,
        // even if the row changed since.
        btnPaylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String programAdi = "";
                String aciklama = arrNot.get(0).name + "\n" + dateFormatter.convertDateTimeFormatFull(arrNot.get(0).code, "en", "varsayilan_tarih_formati");

                // Installs a VM policy built with no detections, which replaces any StrictMode VM
                // policy set for the process before the chooser starts.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("text/plain");
                    if (!TextUtils.isEmpty(programAdi)) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, programAdi);
                    }
                    if (!TextUtils.isEmpty(aciklama)) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, aciklama);
                    }

                    context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.txtPaylas)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Deletion only happens after the user confirms with the Yes button; Cancel just dismisses
        // the prompt.
        btnSil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog sd = dialogHelper
                        .createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrIslemSilinecek), "uyari")
                        .setConfirmButton(context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                // The delete runs synchronously on the main thread, so the loading
                                // dialog is shown before it and dismissed right after it.
                                Dialog loading = dialogHelper.showLoading("");
                                loading.show();

                                // A note id of 0 removes every note of the account
                                SQLiteOpenHelper dbHelper = new EvvanorDbHelper(noteRepository.context);
                                int result = 0;
                                SQLiteDatabase db = null;
                                try {
                                    db = dbHelper.getWritableDatabase();
                                    // For example, accountId 5 and noteId 12 delete only the row
                                    // with crid 5 and canid 12; result is the number of rows
                                    // removed.
                                    if (noteId > 0) {
                                        result = db.delete("cariNot", "crid = ? AND canid = ?", new String[] {"" + accountId, "" + noteId});
                                    } else {
                                        result = db.delete("cariNot", "crid = ? ", new String[] {"" + accountId});
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    dbHelper.close();
                                    // If getWritableDatabase threw, db is still null here, so it is
                                    // closed only when it was opened.
                                    if (db != null) db.close();
                                }

                                loading.dismiss();
                                // result stays 0 when no row matched or the delete threw, which
                                // shows the failure alert and keeps this screen open.
                                if (result > 0) {
                                    dialogHelper.showAlert(
                                        context.getResources().getString(R.string.uyrTebrikler),
                                        context.getResources().getString(R.string.uyrIslemBasarili),
                                        "onay"
                                    );

                                    // Only "crid" is passed, so the account detail screen is
                                    // opened for the same account after a successful delete.
                                    HashMap<String,String> params = new HashMap<>();
                                    params.put("crid", accountId+"");
                                    navigateTo(AccountNoteFragment.this, "gitSayfaHesapDetay", params);
                                } else {
                                    dialogHelper.showAlert(
                                        context.getResources().getString(R.string.uyrUyari),
                                        context.getResources().getString(R.string.uyrIslemBasarisizTekrar),
                                        "uyari"
                                    );
                                }
                            }
                        }).setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });

                sd.show();
            }
        });
    }

    /**
     * Prefills the text field from the first note returned for accountId and noteId; an empty
     * result shows the warning and returns before the close and save buttons are wired.
     */
    public final void showEdit(View rootView) {
        displayLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        final TextInputEditText etAciklama = (TextInputEditText) rootView.findViewById(R.id.etFrgHspDtyNotDznAciklama);

        new ArrayList<BillItem>();
        final ArrayList<BillItem> arrNot = noteRepository.getNotes(accountId, noteId);

        if (arrNot.size() > 0) {
            etAciklama.setText(arrNot.get(0).name);
        } else {
            SweetAlertDialog sd = dialogHelper.createAlert(
                context.getResources().getString(R.string.uyrUyari),
                context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                "uyari"
            );

            sd.show();
            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sDialog)
                {
                    sDialog.dismissWithAnimation();
                    navigateTo(AccountNoteFragment.this, "kapat", null);
                }
            });
            return;
        }


        // Close goes back to the info view by calling navigator directly, so, unlike navigateTo,
        // an exception here is not caught.
        Button btnKapat = (Button) rootView.findViewById(R.id.btnFrgHspDtyNotDznKapat);
        btnKapat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final HashMap<String, String> params = new HashMap<>();
                params.put("crid", accountId + "");
                params.put("canid", noteId + "");
                params.put("islem", "bilgi");
                navigator.onResult("gitSayfaHspDtyNot", params);
            }
        });

        Button btnKaydet = (Button) rootView.findViewById(R.id.btnFrgHspDtyNotDznKaydet);
        btnKaydet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only an empty string is rejected; text of only spaces passes and is saved.
                final String aciklama = etAciklama.getText().toString();
                // The stored timestamp is written back unchanged, so editing the text keeps the
                // note's original time.
                final String zaman = arrNot.get(0).code;

                if(TextUtils.isEmpty(aciklama)){
                    dialogHelper.showAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAciklama)),
                        "uyari"
                    );

                    etAciklama.requestFocus();
                    return;
                }

                dialogHelper.showLoading("").show();

                SQLiteOpenHelper dbHelper = new EvvanorDbHelper(noteRepository.context);
                int result = 0;
                // Both ids must be positive and the stored time non-empty; if any test fails no
                // update runs, result stays 0 and the failure alert is shown.
                if (accountId > 0 && noteId > 0 && !TextUtils.isEmpty(aciklama) && !TextUtils.isEmpty(zaman)) {
                    SQLiteDatabase db = null;
                    try {
                        db = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("canAciklama", aciklama);
                        values.put("canZaman", zaman);
                        // update returns the number of matched rows, which decides between the
                        // success and failure paths.
                        result = db.update("cariNot", values, "crid = ? AND canid = ?", new String[] {"" + accountId, "" + noteId});
                        values.clear();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        dbHelper.close();
                        // If getWritableDatabase threw, db is still null here, so it is closed only
                        // when it was opened.
                        if (db != null) db.close();
                    }
                }

                dialogHelper.dismiss();
                // On success the info view is reopened with mode "bilgi", which reloads the note
                // and shows the saved text.
                if (result > 0) {
                    dialogHelper.showAlert("", getString(R.string.uyrIslemBasarili), "onay");

                    final HashMap<String, String> params = new HashMap<>();
                    params.put("crid", accountId + "");
                    params.put("canid", noteId + "");
                    params.put("islem", "bilgi");
                    navigator.onResult("gitSayfaHspDtyNot", params);
                } else {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });

    }

    /**
     * Static entry used by the posted retry to call setupViews again on the same fragment and root
     * view.
     */
    public static void initViewDeferred(AccountNoteFragment fragment, View rootView) {
        fragment.setupViews(rootView);
    }

    // Retries every 200 ms until viewReady is set, then initializes the screen
    public final void setupViews(final View rootView) {
        // A new DAO and dialog helper are built on each setup, all from the context field.
        if (viewReady) {
            repository = new LicenseQuotaDao(context);
            noteRepository = new CustomerContactDao(context);
            dialogHelper = new AlertHelper(context);

            // Reset so ids from an earlier setup never reach the queries before handleArguments
            // parses them again.
            accountId = 0;
            noteId = 0;

            initState();

            // A pull stops the spinner at once and reruns handleArguments, which reloads the note
            // and sets fresh listeners on the same buttons, replacing the old ones.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    handleArguments(rootView);
                }
            });

            // The first load runs right after setup, without waiting for a pull.
            handleArguments(rootView);
        } else {
            // Each pending retry keeps a reference to this fragment and the root view until it
            // runs; there is no limit on retries, and they stop once this root view is no longer
            // the fragment's view.
            new Handler().postDelayed(() -> {
                // setupViews first runs inside onCreateView, before getView returns this view, so
                // the check can only pass on a later retry; a destroyed or replaced view fails it
                // and ends the retries.
                if (getView() != rootView) return;
                initViewDeferred(AccountNoteFragment.this, rootView);
            }, 200);
        }
    }

}
