/*
 * Shows, edits or opens the add form for one stored customer address, with the mode picked from
 * the "islem" value in arguments. onCreateView hides all three panels and hands the view to
 * refreshView, which waits on isViewReady, builds the data helpers and calls dispatchAction;
 * dispatchAction parses the ids and shows one panel for each known action. The read panel gets its
 * row through addressRepository and wires edit, share, delete and map buttons, while delete and
 * save write the "cariAdres" table directly through a fresh EvvanorDbHelper. Each page change goes
 * to the host activity through navigator as an action string plus an argument map.
 */
package app.account.phone;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.evvanor.db.EvvanorDbHelper;
import app.data.bill.BillRecord;
import app.data.dao.LicenseQuotaDao;
import app.db.contact.CustomerContactDao;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * State lives in public fields: context, arguments and isViewReady are read here but never
 * assigned in this class, so whoever creates the fragment must set them, and isViewReady must
 * become true before anything is shown.
 */
public class AddressDetailFragment extends Fragment {

    /**
     * Used to build the three helpers, read string resources and start the share and map
     * activities.
     */
    public Context context;
    /**
     * Filled in onCreateView by casting the host activity, so a host that does not implement
     * ResultListener makes that cast throw ClassCastException.
     */
    public ResultListener navigator;
    /**
     * Gate checked by refreshView; while it is false, no helper is built and no panel becomes
     * visible.
     */
    public boolean isViewReady = false;

    public LicenseQuotaDao databaseHelper;
    /**
     * Supplies the address rows through getAddresses, and its context field is reused to open the
     * database for delete and update.
     */
    public CustomerContactDao addressRepository;
    public AlertHelper dialogHelper;

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Read, add and edit panels; each branch of dispatchAction makes at most one of them visible
     * and hides the other two.
     */
    public LinearLayout showLayout,addLayout, editLayout;

    /**
     * Both are reset to 0 in refreshView and then parsed from "crid" and "cadid"; customerId must
     * be above 0 for any action to run, and an addressId of 0 makes the delete remove every
     * address row of the customer.
     */
    public int customerId = 0, addressId = 0;
    /**
     * Copied from "islem"; "bilgi", "ekle" and "duzenle" are the handled values, and any other
     * value matches no case and leaves all panels hidden.
     */
    public String action = "";
    /**
     * String map read with the keys "crid", "islem" and "cadid"; a missing or non-numeric id makes
     * dispatchAction throw, and its catch only prints the error.
     */
    public HashMap<String, String> arguments;


    /**
     * refreshView is called before this method returns, so getView() is still null then; a delayed
     * retry runs after the return, when getView() already gives this layout and the check in the
     * runnable passes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_hesap_detay_adres, container, false);
        navigator = (ResultListener)getActivity();

        swipeRefresh = (SwipeRefreshLayout)layout.findViewById(R.id.swpFrgHspDtyAdres);
        showLayout = (LinearLayout)layout.findViewById(R.id.lytFrgHspDtyAdres);
        addLayout = (LinearLayout)layout.findViewById(R.id.lytFrgHspDtyAdresEkle);
        editLayout = (LinearLayout)layout.findViewById(R.id.lytFrgHspDtyAdresDuzenle);

        // All panels start hidden so nothing shows before dispatchAction picks one.
        showLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        refreshView(layout);
        return layout;
    }


    /**
     * Nothing is built until isViewReady is true. It re-posts itself every 200 ms with no limit,
     * so if the flag is never set, it keeps polling for as long as this view is the fragment's
     * view.
     */
    public final void refreshView(final View view) {
        // Retry every 200 ms until the view is marked ready
        if(!isViewReady) {
            // The no-argument Handler uses the looper of the calling thread, here the main thread,
            // so each retry and the UI work after it run there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the fragment's view is destroyed or replaced by a newer layout,
                    // getView() no longer matches, so an older polling chain ends once a new view
                    // takes its place.
                    if (getView() != view) return;
                    refreshView(view);
                }
            }, 200);
            return;
        }

        // New helpers are created on each pass through the gate, all from the context field, which
        // must already be set.
        databaseHelper = new LicenseQuotaDao(context);
        addressRepository = new CustomerContactDao(context);
        dialogHelper = new AlertHelper(context);
        // Clears ids from an earlier dispatch so the "ekle" path, which never reads "cadid", keeps
        // addressId at 0.
        customerId = 0;
        addressId = 0;

        initHooks();

        // Pull-to-refresh replays the same arguments, so the current panel is rebuilt from the
        // database and its buttons get new listeners.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped before reloading because dispatchAction runs
                // synchronously on this thread and does not report when it finishes.
                if(swipeRefresh.isRefreshing()) { swipeRefresh.setRefreshing(false); }
                dispatchAction(view);
            }
        });

        dispatchAction(view);
    }

    /**
     * Picks and fills a panel from arguments; every exception, including a null map or a bad
     * number, is caught and printed, leaving the panels as they were.
     */
    public final void dispatchAction(View view) {
        try {
            customerId = Integer.parseInt(Objects.requireNonNull(arguments.get("crid")));
            action = arguments.get("islem");
            // Example: "crid" "15" with "islem" "bilgi" passes; "crid" "0", or an action of two
            // characters or fewer, goes to the warning.
            if(customerId > 0 && action != null && action.length() > 2) {

                switch (action) {
                    case "bilgi":
                        addressId = Integer.parseInt(Objects.requireNonNull(arguments.get("cadid")));
                        showDetails(view);
                        break;
                    // Only shows the add panel; the save handling lives in
                    // AddressAddClickListener, which gets this fragment and the view.
                    case "ekle":
                        showLayout.setVisibility(View.GONE);
                        addLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.GONE);

                        Button btnAddAddress = view.findViewById(R.id.btnFrgHspDtyAdresEkleKaydet);
                        btnAddAddress.setOnClickListener(new AddressAddClickListener(this, view));
                        break;
                    case "duzenle":
                        addressId = Integer.parseInt(Objects.requireNonNull(arguments.get("cadid")));
                        showEditForm(view);
                        break;
                }
            } else {
                // The confirm listener is attached after show(); confirming closes the warning and
                // sends "kapat" with no arguments to the host.
                SweetAlertDialog alert = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                alert.show();
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        navigate("kapat",null);
                    }
                });
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }


    /**
     * Empty; refreshView calls it once per pass, after the helpers exist and before the listeners
     * are set.
     */
    public final void initHooks() { }

    /**
     * Any exception from the host, including one from a null navigator, is printed and swallowed,
     * so a failed navigation leaves this page open.
     */
    public final void navigate(String pageAction, HashMap<String, String> args) {
        try {
            navigator.onResult(pageAction, args);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Queries the row for customerId and addressId, writes it to the read panel and binds the four
     * buttons; with no row it warns and asks the host to close.
     */
    public final void showDetails(View view) {
        showLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        TextView tvAdi=view.findViewById(R.id.tvFrgHspDtyAdresAdi);
        TextView tvAdres=view.findViewById(R.id.tvFrgHspDtyAdresAdres);
        TextView tvilce=view.findViewById(R.id.tvFrgHspDtyAdresilce);

        ImageButton btnEdit=view.findViewById(R.id.btnFrgHspDtyAdresDuzenle);
        ImageButton btnDelete=view.findViewById(R.id.btnFrgHspDtyAdresSil);
        ImageButton btnShare=view.findViewById(R.id.btnFrgHspDtyAdresPaylas);

        new ArrayList<>();
        // Final so the button listeners can read it later; only the first row is used, even if the
        // query returns more.
        final ArrayList<BillRecord> records = addressRepository.getAddresses(customerId, addressId);

        if(records.size() > 0) {

            // issuer fills the name view and dueDate the address view, the same fields the edit
            // form loads into its name and address inputs.
            tvAdi.setText(records.get(0).issuer);
            tvAdres.setText(records.get(0).dueDate);

            String cadil = records.get(0).payee, cadilce = records.get(0).status;
            // Example: status "Center" and payee "Ankara" give "Center / Ankara"; an empty status
            // gives just "Ankara".
            String adres = (TextUtils.isEmpty(cadilce) ? cadil : cadilce + " / " + cadil);
            tvilce.setText(adres);

            // Asks the host for the address page again with "islem" "duzenle", which
            // dispatchAction routes to showEditForm when these arguments come back.
            btnEdit.setOnClickListener(new ImageButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> args = new HashMap();
                    args.put("crid", customerId + "");
                    args.put("cadid", addressId + "");
                    args.put("islem", "duzenle");

                    navigate("gitSayfaHspDtyAdres",args);
                }
            });


            btnShare.setOnClickListener(new ImageButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = AddressDetailFragment.this.context;
                    // setVmPolicy with a freshly built builder installs a VM policy with no checks
                    // turned on, replacing any VM policy set earlier for the whole process.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    // Unlike the display line, the " / " is always kept here, so an empty status
                    // yields " / Ankara" on the last line.
                    String message1 = records.get(0).title + "\n" + records.get(0).issuer + "\n" + records.get(0).dueDate + "\n" + records.get(0).status + " / " + records.get(0).payee;

                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        if(!TextUtils.isEmpty(""))
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        if(!TextUtils.isEmpty(message1))
                            sendIntent.putExtra(Intent.EXTRA_TEXT, message1);
                        // The chooser lets the user pick the target app; any failure to start it
                        // is only printed.
                        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.txtPaylas)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Opens a yes/cancel warning; the row is removed only after "yes".
            btnDelete.setOnClickListener(new ImageButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrIslemSilinecek), "uyari")
                            .setConfirmButton(context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    Dialog dlgLoading = dialogHelper.showLoading("");
                                    dlgLoading.show();

                                    // Delete one address, or all addresses of the customer when no address id is set
                                    Context dbContext = addressRepository.context;
                                    // A new helper opens the database inside the click handler on
                                    // the main thread, so the delete runs synchronously while the
                                    // loading dialog is up.
                                    SQLiteOpenHelper helper = new EvvanorDbHelper(dbContext);
                                    int result = 0;
                                    SQLiteDatabase database = null;
                                    try {
                                        database = helper.getWritableDatabase();
                                        // result is the number of rows deleted; for example
                                        // customerId 15 and addressId 3 bind {"15", "3"} and
                                        // remove only rows matching both.
                                        result = addressId > 0
                                                ? database.delete("cariAdres", "crid = ? AND cadid = ?", new String[]{"" + customerId, "" + addressId})
                                                : database.delete("cariAdres", "crid = ? ", new String[]{"" + customerId});
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        // If getWritableDatabase threw, database is still null
                                        // here, so it is closed only when it was opened.
                                        helper.close();
                                        if (database != null) database.close();
                                    }

                                    // Closed on every path, since exceptions from the delete are
                                    // caught above.
                                    dlgLoading.dismiss();

                                    // A result of 0 covers both no matching row and a failed
                                    // delete, and both show the retry warning.
                                    if(result > 0) {
                                        dialogHelper.showAlert(context.getResources().getString(R.string.uyrTebrikler), context.getResources().getString(R.string.uyrIslemBasarili), "onay");

                                        HashMap<String, String> arg = new HashMap();
                                        arg.put("crid", customerId + "");
                                        // On success the host is sent to the account detail page
                                        // with only "crid", since the deleted address can no
                                        // longer be shown.
                                        navigate("gitSayfaHesapDetay", arg);
                                    } else {
                                        dialogHelper.showAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                                    }
                                }
                            })
                            .setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            });

            Button btnGoogle=view.findViewById(R.id.btnFrgHspDtyAdresGoogle);
            btnGoogle.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = AddressDetailFragment.this.context;
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    // Example: dueDate "Main St 5", status "Center" and payee "Ankara" give "Main
                    // St 5, Center/Ankara"; no space is put around this slash.
                    String adres = records.get(0).dueDate + ", " + records.get(0).status + "/" + records.get(0).payee;
                    try {
                        // URLEncoder turns spaces into "+" and escapes the comma and slash, and
                        // "geo:0,0?q=" asks the map app to search for the text instead of using
                        // fixed coordinates.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + URLEncoder.encode(adres, "UTF-8"));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                        // Limits the intent to the Google Maps app, so resolveActivity returns
                        // null when no matching activity is found and the web branch runs.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        mapIntent.setData(gmmIntentUri);

                        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(mapIntent);
                        } else {
                            // The same encoded text goes to the web map page, opened by whatever
                            // app handles the URL.
                            Uri gmmWebUri = Uri.parse("https://www.google.com/maps?q=" + URLEncoder.encode(adres, "UTF-8"));
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setData(gmmWebUri);
                            context.startActivity(webIntent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } else {
            // No stored row for these ids: the user is warned and the page closes on confirm.
            SweetAlertDialog alert = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
            alert.show();
            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    navigate("kapat",null);
                }
            });
        }
    }

    /**
     * Loads the row into the edit inputs, lets cancel return to the read panel and saves changes
     * with a direct update of "cariAdres".
     */
    public final void showEditForm(final View view) {
        showLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        final TextInputEditText etAdresAdi=view.findViewById(R.id.etFrgHspDtyAdresDznAdi);
        final TextInputEditText etAdres=view.findViewById(R.id.etFrgHspDtyAdresDznAdres);
        final TextInputEditText etIlce=view.findViewById(R.id.etFrgHspDtyAdresDznilce);
        final TextInputEditText etil=view.findViewById(R.id.etFrgHspDtyAdresDznil);

        final ArrayList<BillRecord> records = addressRepository.getAddresses(customerId, addressId);

        if(records.size() > 0) {

            etAdresAdi.setText(records.get(0).issuer);
            etAdres.setText(records.get(0).dueDate);
            // payee fills etil and status fills etIlce, matching the "cadil" and "cadilce" columns
            // written on save.
            etil.setText(records.get(0).payee);
            etIlce.setText(records.get(0).status);

            // Goes back to the read panel by calling navigator directly instead of through
            // navigate.
            Button btnCancel=view.findViewById(R.id.btnFrgHspDtyAdresDznKapat);
            btnCancel.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> args = new HashMap();
                    args.put("crid", customerId + "");
                    args.put("cadid", addressId + "");
                    args.put("islem", "bilgi");

                    navigator.onResult("gitSayfaHspDtyAdres", args);
                }
            });

            Button btnSave=view.findViewById(R.id.btnFrgHspDtyAdresDznKaydet);
            btnSave.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adi = etAdresAdi.getText().toString();
                    String adres = etAdres.getText().toString();
                    String ilce = etIlce.getText().toString();
                    String il = etil.getText().toString();

                    // Holds which field failed: 1 for name, 2 for address, 4 for il; only the
                    // first empty one is reported, and the ilce field may stay empty. Example: a
                    // name with an empty address gives 2, a warning and focus on etAdres.
                    int errorFocus = 0;
                    if (TextUtils.isEmpty(adi)) {
                        String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAdresAdi));
                        dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                        errorFocus = 1;
                    } else if (TextUtils.isEmpty(adres)) {
                        String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAdres));
                        dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                        errorFocus = 2;
                    } else if (TextUtils.isEmpty(il)) {
                        String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtil));
                        dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                        errorFocus = 4;
                    }

                    if (errorFocus == 0) {
                        // The loading dialog is not kept here; it is closed through
                        // dialogHelper.dismiss() below.
                        dialogHelper.showLoading("").show();

                        int result = 0;
                        Context dbContext = addressRepository.context;
                        SQLiteOpenHelper helper = new EvvanorDbHelper(dbContext);
                        // Also requires both ids above 0; when they are not, no update runs,
                        // result stays 0 and the failure warning appears.
                        if (customerId > 0 && addressId > 0 && !TextUtils.isEmpty(adi) && !TextUtils.isEmpty(adres)
                                && !TextUtils.isEmpty(il)) {
                            SQLiteDatabase database = null;
                            try {
                                database = helper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("cadAdi", adi);
                                values.put("cadAdres", adres);
                                values.put("cadilce", ilce);
                                values.put("cadil", il);
                                // Every save writes an empty "cadUlke", replacing whatever country
                                // value the row held.
                                values.put("cadUlke", "");
                                // update returns the count of changed rows, 0 when no row matches
                                // the crid and cadid pair.
                                result = database.update("cariAdres", values, "crid = ? AND cadid = ?",
                                        new String[]{"" + customerId, "" + addressId});
                                values.clear();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                helper.close();
                                if (database != null) database.close();
                            }
                        }

                        dialogHelper.dismiss();

                        // On success the host is asked to show this address again in the read
                        // panel with "islem" "bilgi".
                        if (result > 0) {
                            dialogHelper.showAlert("", getString(R.string.uyrIslemBasarili), "onay");

                            HashMap<String, String> args = new HashMap();
                            args.put("crid", customerId + "");
                            args.put("cadid", addressId + "");
                            args.put("islem", "bilgi");

                            navigator.onResult("gitSayfaHspDtyAdres", args);
                        } else {
                            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                        }
                    } else if (errorFocus == 1) {
                        etAdresAdi.requestFocus();
                    } else if (errorFocus == 2) {
                        etAdres.requestFocus();
                    } else if (errorFocus == 4) {
                        etil.requestFocus();
                    }
                }
            });
        } else {
            // No row to edit: warn and close the page on confirm.
            SweetAlertDialog alert = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
            alert.show();
            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    navigate("kapat",null);
                }
            });
        }
    }

}
