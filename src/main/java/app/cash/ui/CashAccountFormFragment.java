/*
 * Shows a form that either creates a cash account or renames an existing one, chosen by the
 * "islem" entry of the arguments map. The context, arguments and ready fields are read but never
 * set here, so the host must fill them in. Until ready is true, setupView re-posts itself every
 * 200 ms while the same view is attached. Once ready, it builds the stores from context and calls
 * showAddForm or showEditForm. Those methods wire save buttons to database calls and SweetAlert
 * dialogs, and on success navigate through the host activity's ResultListener.
 */
package app.cash.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.dao.CurrencyDao;
import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.KasaDao;
import app.evvanor.db.TokenManager;
import app.data.budget.BudgetRecord;
import app.data.reminder.ReminderEntry;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.net.UiHelper;

public class CashAccountFormFragment extends androidx.fragment.app.Fragment {

    public Context context;
    public AlertHelper dialogHelper;
    public KasaDao cashStore;
    public TokenManager currencyStore;
    public CommonUtils debouncer = new CommonUtils();
    /**
     * Zero means no account is chosen; setupView resets it, and only the "duzenle" path fills it
     * from the "ksid" argument.
     */
    public int cashId;
    public HashMap<String, String> arguments;
    /**
     * setupView polls this flag, and nothing in this class ever sets it to true.
     */
    public boolean ready = false;
    public ResultListener navigator;
    /**
     * Both sections start hidden, and each show method makes its own section visible and hides the
     * other.
     */
    public LinearLayout addLayout, editLayout;

    /**
     * Passes a destination name and argument map to the host's ResultListener. Any exception,
     * including a null navigator before onCreateView has run, is printed and swallowed instead of
     * propagating.
     */
    public static void navigate(CashAccountFormFragment fragment, String dest, HashMap<String, String> args){
        try {
            fragment.navigator.onResult(dest, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_kasa_ekle, container, false);

        // The host returned by getActivity() must implement ResultListener, otherwise this cast throws when
        // the view is created.
        navigator = (ResultListener) getActivity();
        addLayout = (LinearLayout) view.findViewById(R.id.lytFrgKasaEkle);
        editLayout = (LinearLayout) view.findViewById(R.id.lytFrgKasaDuzenle);

        // Nothing is shown until setupView has read the arguments, which may happen on a later
        // delayed retry.
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        setupView(view);

        return view;
    }

    /**
     * Edit path: loads the account for cashId, puts its stored name in the text field and wires
     * close and save. Save writes the new name straight into the "kasa" table rather than going
     * through cashStore.
     */
    public void showEditForm(View view) {

        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        TextInputEditText actAdi =
                (TextInputEditText) view.findViewById(R.id.etFrgKasaDznAdi);
        Button btnKapat = (Button) view.findViewById(R.id.btnFrgKasaDznKapat),
                btnKaydet = (Button) view.findViewById(R.id.btnFrgKasaDznKaydet);
        ArrayList<BudgetRecord> bakiyeList = new ArrayList<>();
        String key = "";

        // Only the first returned record is used, and its category field supplies the name shown
        // for editing.
        bakiyeList = cashStore.loadKasasByKasaId(cashId);

        if (bakiyeList.size() > 0){
            key = bakiyeList.get(0).category;
            actAdi.setText(key);
        } else {
            // With no record, the warning is shown and the method returns before any listener is
            // attached, so both buttons do nothing.
            dialogHelper.showAlert(getString(R.string.uyrUyari),
                    getString(R.string.uyrKayitBulunamadi), "uyari");
            return;
        }

        btnKapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                debouncer.disableViewTemporarily(btnKapat, 300);
                // Closing leaves without saving and goes to "gitKasaDetay" with "islem" set to
                // "bilgi".
                HashMap<String, String> args = new HashMap<>();
                args.put("islem", "bilgi");
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), cashId, args, "ksid");
                navigate(CashAccountFormFragment.this, "gitKasaDetay", args);
            }
        });

        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                debouncer.disableViewTemporarily(btnKaydet, 300);

                String name = actAdi.getText().toString();
                String fieldName = getString(R.string.txtKasaAdi);

                // An empty name is rejected before any database work, with the field label
                // inserted into the warning text and focus returned to the input.
                if (TextUtils.isEmpty(name)) {
                    String msg = getString(R.string.uyrAlaniBosHatali, fieldName);

                    dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                    actAdi.requestFocus();
                } else {
                    // The update below runs synchronously inside this click, so the loading dialog
                    // is shown and dismissed within the same call.
                    dialogHelper.showLoading("").show();

                    // rename the cash account directly in the database
                    int affectedRows = 0;
                    // affectedRows stays 0 when cashId is not positive or the update throws, and
                    // that 0 leads to the failure warning below.
                    SQLiteOpenHelper helper = new EvvanorDbHelper(cashStore.context);
                    if (cashId > 0 && !TextUtils.isEmpty(name)) {
                        SQLiteDatabase database = null;
                        try {
                            database = helper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("ksAdi", name);
                            // Changes only the ksAdi column of rows whose ksid equals cashId,
                            // passed as a bound string argument. The result counts the changed
                            // rows, so an id with no row also yields 0.
                            affectedRows = database.update("kasa", values, "ksid = ?",
                                    new String[]{"" + cashId});
                            values.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            helper.close();
                            // If getWritableDatabase throws, database is still null here, so the
                            // close call is skipped.
                            if (database != null) {
                                database.close();
                            }
                        }
                    }

                    dialogHelper.dismiss();
                    // On success, a confirmation whose button opens "gitKasaDetay" with "islem"
                    // "bilgi"; otherwise a retry warning keeps the user on this form.
                    if (affectedRows > 0) {
                        dialogHelper.createAlert(
                                getString(R.string.uyrTebrikler),
                                getString(R.string.uyrGuncellemeBasarili),
                                "onay"
                        ).setConfirmClickListener(
                                new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                HashMap<String, String> args =
                                        UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "bilgi");
                                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), cashId, args, "ksid");
                                navigate(CashAccountFormFragment.this, "gitKasaDetay", args);
                            }
                        }).show();
                    } else
                        dialogHelper.showAlert(getString(R.string.uyrUyari),
                                getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });
    }

    /**
     * Add path: fills the currency spinner, then on save checks, in order, the currency, the name,
     * an existing count for that currency and the remaining quota. The account is created only
     * when all of these checks pass.
     */
    public void showAddForm(View view) {

        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        TextInputEditText kasaAdi = (TextInputEditText) view
                .findViewById(R.id.etFrgKasaEkleAdi);
        Button btnKaydet = (Button) view.findViewById(R.id.btnFrgKasaEkleKaydet);
        Spinner doviz=(Spinner) view.findViewById(R.id.spnFrgKasaEkleKur);
        ArrayList<ReminderEntry> doviz_temp = new ArrayList<ReminderEntry>();
        // Labels and ids below are read from this same list by index, so spinner position x maps
        // to doviz_list entry x.
        doviz_temp = new CurrencyDao(currencyStore.context).listCurrencies(0);
        final ArrayList<ReminderEntry> doviz_list = doviz_temp;
        final ArrayList<String> doviz_isim_list = new ArrayList<String>();
        // A missing or non-numeric setting makes parseInt throw, which ends this method before the
        // save listener is attached; setupView's catch then prints the exception.
        int def_dvz_id = Integer.parseInt(new LicenseQuotaDao(currencyStore.context).getSettingValue("varsayilan_kur_id"));
        // A one-element array lets the anonymous listeners change the chosen index, since captured
        // locals must be effectively final.
        final int[] curpos = {0};

        //DÖVİZ LİSTESİ OLUŞTURUP SPINNER A ATIYORUZ
        for (int x=0; x < doviz_list.size(); x++){
            // Preselects the default currency. If no entry matches, index 0 stays selected; if
            // several match, the last one wins.
            if (doviz_list.get(x).entryNo == def_dvz_id)
                curpos[0] = x;

            //SPINNERE DESTEKLENEN DÖNÜŞTÜRÜLMÜŞ PARA BİRİMLERİNİ EKLÖYORUZ
            doviz_isim_list.add(new StringBuilder(UiHelper.newBuilderWith("( ")
                    .append(doviz_list.get(x).recipient).append(" ) ")
                    .append(doviz_list.get(x).body).append(" - ")
                    .append(doviz_list.get(x).subject).toString())
                    .toString());
        }
        // Each label reads "( recipient ) body - subject". The adapter uses the context field,
        // which must already be set.
        ArrayAdapter<String> dataAdapter
                = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, doviz_isim_list);
        doviz.setAdapter(dataAdapter);
        doviz.setSelection(curpos[0]);
        doviz.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Keeps curpos in step with the user's choice; onNothingSelected leaves
                        // the last index in place.
                        curpos[0] = i;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });

        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                debouncer.disableViewTemporarily(btnKaydet, 300);

                String name = kasaAdi.getText().toString();
                int doviz_id = doviz_list.get(curpos[0]).entryNo;

                // A non-positive id counts as no currency chosen, so the warning names the
                // currency field and the spinner is reopened.
                if (doviz_id <= 0) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtParaBirimi)), "uyari");
                    doviz.requestFocus();
                    doviz.performClick();
                } else if (TextUtils.isEmpty(name)) {

                    String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKasaAdi));

                    dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                    kasaAdi.requestFocus();
                } else {
                    int kayit_sayisi;
                    // A positive count from getKasaTotal for this currency blocks saving. The
                    // warning's confirm button closes it and reopens the spinner.
                    kayit_sayisi = cashStore.getKasaTotal(doviz_id);
                    if (kayit_sayisi > 0) {

                        dialogHelper.createAlert(
                                getString(R.string.uyrUyari),
                                getString(R.string.uyrKayitVarParaBirimi),
                                "uyari"
                        ).setConfirmClickListener(
                                new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                doviz.requestFocus();
                                doviz.performClick();
                            }
                        }).show();
                    } else {
                        // The dialog is kept in loading so the no-quota branch can cancel it
                        // directly; the other branches close it through dialogHelper.dismiss.
                        SweetAlertDialog loading = dialogHelper.showLoading("");
                        loading.show();

                        if (currencyStore.getRemainingRecords() > 0) {
                            // The returned value is treated as the new account's id, and only a
                            // positive value counts as a successful save.
                            int kasaid = cashStore.getKasaTotalFor(doviz_id, name);
                            dialogHelper.dismiss();
                            if (kasaid > 0) {
                                // useRecord runs only after a positive id, so a failed save does
                                // not use up a remaining record.
                                currencyStore.useRecord();
                                dialogHelper.createAlert(
                                        getString(R.string.uyrTebrikler),
                                        getString(R.string.uyrKayitBasarili),
                                        "onay").setConfirmClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                HashMap<String, String> args =
                                                        UiHelper.dismissAndCreateMap(sweetAlertDialog,
                                                                "islem", "ekle");
                                                // After saving, navigation goes to "gitKasaEkle"
                                                // with "islem" "ekle", which opens the add form
                                                // again rather than the new account.
                                                navigate(CashAccountFormFragment.this, "gitKasaEkle", args);
                                            }
                                        }
                                ).show();
                            } else
                                dialogHelper.showAlert(getString(R.string.uyrUyari),
                                        getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                        } else {
                            loading.cancel();
                            dialogHelper.showAlert(getString(R.string.uyrUyari),
                                    getString(R.string.msjJetonKalmadi), "jeton");
                        }
                    }
                }
            }
        });
    }

    /**
     * May run several times, because each call made while ready is false only schedules another
     * attempt.
     */
    public final void setupView(final View view) {

        if (!ready){
            // new Handler() binds to the calling thread's Looper, so retries run on the thread
            // that first called this, here the one running onCreateView.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the retry chain once the fragment's view is gone or replaced, so a
                    // stale view is never filled in.
                    if (getView() != view) return;
                    reinitialize(CashAccountFormFragment.this, view);
                }
            }, 200);
            return;
        }

        // The stores and dialog helper are built only once ready is true, from the context field.
        currencyStore = new TokenManager(context);
        cashStore = new KasaDao(context);
        dialogHelper = new AlertHelper(context);
        cashId = 0;

        try {
            // A null arguments map or a missing "islem" throws here and is caught below, leaving
            // both sections hidden. Any value other than "duzenle" opens the add form.
            String eylem = arguments.get("islem");

            if (!eylem.equals("duzenle")) {
                showAddForm(view);
            } else {
                //Check cashId value
                cashId = Integer.parseInt(arguments.get("ksid"));

                // A non-numeric "ksid" makes the parse above throw. A parsed value of 0 or less
                // shows two messages joined by a newline, and on confirm goes to "gitKasa" with
                // null arguments.
                if (cashId <= 0) {
                    Resources r = context.getResources();
                    String msg1, msg2, msg;

                    msg1 = r.getString(R.string.uyrUyari);
                    msg2 = r.getString(R.string.msjBilgiAlinamadi);
                    msg = r.getString(R.string.uyrTekrarDeneyin);

                    SweetAlertDialog uyari1 = dialogHelper.createAlert(msg1,msg2+"\n"+msg,"uyari");
                    uyari1.show();

                    uyari1.setConfirmClickListener(
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    navigate(CashAccountFormFragment.this, "gitKasa", null);
                                }
                            });
                } else showEditForm(view);
            }

        } catch (Exception e) {
            // Any exception from the argument parsing or from building either form is only
            // printed, and the screen keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

    /**
     * Called by the delayed Runnable to run setupView again on the given fragment.
     */
    public static void reinitialize(CashAccountFormFragment fragment, View view) {
        fragment.setupView(view);
    }
}
