/*
 * Shows one customer phone entry in one of three panels, chosen by the "islem" argument: a
 * read-only detail card, an edit form, or an add form. Rows are read through CustomerContactDao,
 * but saves and deletes write the "cariTelefon" table directly through a fresh EvvanorDbHelper
 * each time. onCreateView hides all panels, and setupViews waits until the public initialized flag
 * is true before building its helpers and calling loadPhones. loadPhones validates the arguments
 * map and dispatches to the one show method that makes its own panel visible. All navigation goes
 * out as ResultListener calls to the hosting activity, and a successful add consumes one
 * LicenseQuotaDao record.
 */
package app.account.phone;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.EvvanorDbHelper;
import app.currency.CommonUtils;
import app.data.bill.BillNote;
import app.data.dao.LicenseQuotaDao;
import app.db.contact.CustomerContactDao;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

/**
 * Nothing in this class assigns context, arguments or initialized. They must be set from outside
 * before setupViews gets past its wait loop, or the helper constructors and argument parsing will
 * work on nulls.
 */
public class PhoneDetailFragment extends Fragment
{
    /**
     * Besides reading phone rows, this DAO's context field is reused to open EvvanorDbHelper for
     * every delete, update and insert here.
     */
    public CustomerContactDao phoneRepository;
    /**
     * Checked with getRemainingRecords before an insert, and charged with useRecord only after the
     * insert reports a row id above zero.
     */
    public LicenseQuotaDao tokenRepository;
    public Context context;
    public AlertHelper dialogHelper;
    /**
     * This is the hosting activity cast in onCreateView. Every page change, including "kapat" to
     * close, is an onResult call with an operation name and a string map.
     */
    public ResultListener navigator;

    /**
     * Filled from R.array.array_telefon_turleri in setupViews, so spinner position n maps to entry
     * n. Both spinner listeners treat position 0 as no choice.
     */
    public ArrayList<String> phoneTypes;

    /**
     * customerId comes from "crid". categoryId comes from "catid" only in the "duzenle" and
     * "bilgi" modes, so it stays 0 in add mode.
     */
    public int customerId, categoryId;
    /**
     * Gate polled by setupViews. While it is false, no DAO, dialog helper or listener exists yet.
     */
    public boolean initialized=false;
    /**
     * Holds the "islem" value that loadPhones switches on.
     */
    public String action="";
    /**
     * Expected keys are "crid", "catid" and "islem", all as strings that are parsed here.
     */
    public HashMap<String, String> arguments;
    /**
     * Used to briefly disable a button with the value 200 before each click action runs.
     */
    public CommonUtils clickAnimator = new CommonUtils();

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout detailLayout, addLayout, editLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_hesap_detay_telefon, container, false);

        // Throws ClassCastException right away if the activity does not implement ResultListener.
        navigator = (ResultListener) getActivity();

        refreshLayout = rootView.findViewById(R.id.swpFrgHspDtyTelefon);
        detailLayout = rootView.findViewById(R.id.lytFrgHspDtyTelefon);
        addLayout = rootView.findViewById(R.id.lytFrgHspDtyTelefonEkle);
        editLayout = rootView.findViewById(R.id.lytFrgHspDtyTelefonDuzen);

        // All panels start hidden, so when the arguments are rejected or the action is unknown, no
        // panel ever appears.
        detailLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        setupViews(rootView);
        return rootView;
    }

    /**
     * On the first call, this only schedules itself again. Once initialized is true, it creates
     * the DAOs and dialog helper from context, loads the phone type names, wires pull-to-refresh
     * and performs the first load.
     */
    public final void setupViews(View rootView)
    {
        //Hazır olana kadar kısa aralıklarla tekrar dene
        if(!initialized)
        {
            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // because the first call comes from onCreateView.
            Handler rHandler = new Handler();
            rHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After onDestroyView, getView() returns null, and after the view is recreated
                    // it returns a different root. Either way polling stops, so a dead view is not
                    // retried forever.
                    if (getView() != rootView) return;
                    setupViews(rootView);
                }
            }, 200);
            // Returning keeps everything below from running before context and arguments exist.
            return;
        }

        // Built here rather than at field declaration because context is only usable once
        // initialized is true.
        tokenRepository =new LicenseQuotaDao(context);
        phoneRepository =new CustomerContactDao(context);

        dialogHelper = new AlertHelper(context);

        // Reset so that, if parsing in loadPhones throws, the ids stay 0 instead of keeping values
        // from an earlier load.
        customerId=0;
        categoryId=0;

        prepare();

        phoneTypes=new ArrayList<>();
        // The order of this resource array fixes the indices that the detail icons and spinner
        // selections compare against.
        String[] types=context.getResources().getStringArray(R.array.array_telefon_turleri);
        Collections.addAll(phoneTypes, types);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false); //Yenileme göstergesini kapat
                // A refresh re-reads the arguments and rebuilds the current panel with fresh data
                // from the database.
                loadPhones(rootView);
            }
        });

        loadPhones(rootView);
    }

    public final void prepare()
    {

    }

    /**
     * Parses the ids and mode from arguments and shows the matching panel. Any exception, such as
     * a missing key or a non-numeric id, is only printed, and the screen stays blank.
     */
    public final void loadPhones(View rootView)
    {
        try
        {
            // requireNonNull throws NullPointerException when "crid" is absent, and parseInt
            // throws NumberFormatException on text. Both land in the catch at the end of this
            // method.
            customerId = Integer.parseInt(Objects.requireNonNull(arguments.get("crid")));
            action =arguments.get("islem");

            // The action must be longer than two characters. For example, "ekle" with length 4
            // passes, while a two-letter value is rejected just like a missing one, with a warning
            // that closes the page.
            if(customerId<=0 || action==null || action.length()<=2)
            {
                SweetAlertDialog alert = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                alert.show();

                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // "kapat" is sent with a null map. openPage forwards it unchanged.
                        openPage("kapat",null);
                    }
                });
                return;
            }

            // Any other action string falls to default, so nothing becomes visible.
            switch (action)
            {
                case "ekle": showAddForm(rootView); break;
                case "duzenle":
                    // Edit mode requires "catid". Without it, the parse throws, the catch prints
                    // it, and the edit panel never opens.
                    categoryId = Integer.parseInt(Objects.requireNonNull(arguments.get("catid")));
                    showEditForm(rootView);
                    break;
                case "bilgi":
                    categoryId = Integer.parseInt(Objects.requireNonNull(arguments.get("catid")));
                    showDetailView(rootView);
                    break;
                default: break;
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fills the detail card from the first row that getPhones returns and wires edit, share,
     * delete and WhatsApp buttons. Every handler reads from that same snapshot list, not from
     * fresh database data.
     */
    public final void showDetailView(View rootView)
    {
        detailLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        ImageView imageView = rootView.findViewById(R.id.ivFrgHspDtyTelefonTuru);

        TextView textViewName = rootView.findViewById(R.id.tvFrgHspDtyTelefonAdi);
        TextView textViewType = rootView.findViewById(R.id.tvFrgHspDtyTelefonTuru);
        TextView textViewNumber = rootView.findViewById(R.id.tvFrgHspDtyTelefonNo);

        ImageButton editButton = rootView.findViewById(R.id.btnFrgHspDtyTelefonDuzenle);
        ImageButton deleteButton = rootView.findViewById(R.id.btnFrgHspDtyTelefonSil);
        ImageButton shareButton = rootView.findViewById(R.id.btnFrgHspDtyTelefonPaylas);
        Button whatsappButton = rootView.findViewById(R.id.btnFrgHspDtyTelefonWhatsapp);

        // Only element 0 is used. If several rows match, the rest are ignored.
        ArrayList<BillNote> phones =phoneRepository.getPhones(customerId,categoryId);
        // An empty result shows the same retry warning as bad arguments, then closes the page on
        // confirm.
        if(phones.size()<=0)
        {
            SweetAlertDialog alert = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
            alert.show();

            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    openPage("kapat",null);
                }
            });
            return;
        }

        // In BillNote, text carries the phone type, author carries the name and date carries the
        // number.
        String type=phones.get(0).text;
        // Type matching is case-insensitive against entries 1 to 4. Entry 0 or any unknown text
        // falls to the final else, which uses the same icon as entry 1.
        String[] typeNames= context.getResources().getStringArray(R.array.array_telefon_turleri);

        //Telefon türünü belirle
        if(type.equalsIgnoreCase(typeNames[1]))
        {
            imageView.setImageResource(R.mipmap.icon_128px_beyaz_telefon_sabit);
            // Only the entry 2 branch leaves the WhatsApp button alone. Every other branch hides
            // it, so its visibility otherwise depends on the layout default.
            whatsappButton.setVisibility(View.GONE);
        }
        else if(type.equalsIgnoreCase(typeNames[2])) imageView.setImageResource(R.mipmap.icon_128px_beyaz_telefon_mobil);
        else if(type.equalsIgnoreCase(typeNames[3]))
        {
            imageView.setImageResource(R.mipmap.icon_128px_beyaz_telefon_faks);
            whatsappButton.setVisibility(View.GONE);
        }
        else if(type.equalsIgnoreCase(typeNames[4]))
        {
            imageView.setImageResource(R.mipmap.icon_128px_beyaz_telefon_musteri_hizmetleri);
            whatsappButton.setVisibility(View.GONE);
        }
        else
        {
            imageView.setImageResource(R.mipmap.icon_128px_beyaz_telefon_sabit);
            whatsappButton.setVisibility(View.GONE);
        }

        // The type text is shown exactly as stored, not the array entry it matched.
        textViewType.setText(type);
        textViewName.setText(phones.get(0).author);
        textViewNumber.setText(phones.get(0).date);

        //Telefonu düzenle
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local map shadows the field. It reopens this page in "duzenle" mode with
                // the same customer and category ids.
                HashMap<String,String> arguments =new HashMap<>();

                arguments.put("crid",""+customerId);
                arguments.put("catid",""+categoryId);
                arguments.put("islem","duzenle");

                openPage("gitSayfaHspDtyTelefon",arguments);
            }
        });

        //Telefonu paylaş
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button is disabled with the value 200 before the chooser is launched.
                clickAnimator.disableViewTemporarily(shareButton, 200);

                Context context=PhoneDetailFragment.this.context;
                // Replaces the process-wide VM policy with an empty one, turning off any VM checks
                // set elsewhere for the rest of the process.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                // With stored name "Ali", type "Mobil" and number "555", the shared text is
                // "Ali\nMobil\n555".
                StringBuilder body=new StringBuilder();
                body.append(phones.get(0).author);
                body.append("\n");
                body.append(phones.get(0).text);
                body.append("\n");
                body.append(phones.get(0).date);

                try
                {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    //Paylaşımın başlığını belirle
                    if(!TextUtils.isEmpty(""))
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"");

                    //Paylaşımın içeriğini belirle
                    if(!TextUtils.isEmpty(body.toString()))
                        sharingIntent.putExtra(Intent.EXTRA_TEXT,body.toString());

                    // The chooser title comes from R.string.txtPaylas, and the launch uses the
                    // fragment's context field.
                    context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.txtPaylas)));
                }
                catch (Exception e)
                {
                    // A launch failure is only printed. The user sees no message.
                    e.printStackTrace();
                }
            }
        });

        //Telefonu sil
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled with the value 200 before the confirm dialog is built.
                clickAnimator.disableViewTemporarily(deleteButton, 200);

                SweetAlertDialog alert = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.uyrIslemSilinecek), "uyari");
                // The delete runs only on the confirm button. The cancel button set below just
                // closes the dialog.
                alert.setConfirmButton(context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismissWithAnimation();

                        //Telefonu sil
                        SweetAlertDialog loading = dialogHelper.showLoading("");
                        // The loading dialog covers a delete that runs synchronously on the main
                        // thread inside this click handler.
                        loading.show();

                        // A new helper is opened per delete and closed in the finally block, so no
                        // connection outlives this click.
                        SQLiteOpenHelper helper = new EvvanorDbHelper(phoneRepository.context);
                        int rows=0;
                        SQLiteDatabase database = null;
                        try
                        {
                            database = helper.getWritableDatabase();
                            // With categoryId above zero, only that one entry is deleted.
                            // Otherwise every phone of the customer is removed; for example,
                            // customer 7 with category 0 clears all cariTelefon rows whose crid is
                            // 7.
                            if(categoryId>0)
                                rows = database.delete("cariTelefon", "crid = ? AND catid = ?", new String[]{""+customerId, ""+categoryId});
                            else
                                rows = database.delete("cariTelefon", "crid = ? ", new String[]{""+customerId});
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            helper.close();
                            // If getWritableDatabase threw, database is still null here, so it is
                            // closed only when it was opened.
                            if (database != null) database.close();
                        }

                        // rows stays 0 when an exception was caught, which leads to the failure
                        // alert below.
                        loading.dismiss();
                        if(rows>0)
                        {
                            dialogHelper.showAlert(context.getResources().getString(R.string.uyrTebrikler),
                                    context.getResources().getString(R.string.uyrIslemBasarili), "onay");

                            HashMap<String,String> arguments =new HashMap<>();

                            arguments.put("crid",""+customerId);

                            // After a successful delete, this goes to the account detail page with
                            // only "crid", since the phone entry no longer exists.
                            openPage("gitSayfaHesapDetay", arguments);
                        }
                        else
                        {
                            dialogHelper.showAlert(context.getResources().getString(R.string.uyrUyari),
                                    context.getResources().getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                        }
                    }
                });

                // show() is chained here, after both buttons are set, so the dialog appears with
                // both in place.
                alert.setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).show();
            }
        });

        //Telefonu WhatsApp'ta aç
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled with the value 200 before the WhatsApp intent is built.
                clickAnimator.disableButtonTemporarily(whatsappButton, 200);

                Context context=PhoneDetailFragment.this.context;
                CommonUtils click = new CommonUtils();
                // Clears the process-wide VM policy, as the share handler does.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                // The stored number goes into the URL unchanged, while the greeting text is
                // URL-encoded as UTF-8.
                String number = phones.get(0).date;
                String message = PhoneDetailFragment.this.context.getResources().getString(R.string.txtMerhaba);
                String url;

                try {
                    url = "https://api.whatsapp.com/send?phone="+ number +"&text="+ URLEncoder.encode(message, "UTF-8");

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Limiting the intent to the com.whatsapp package makes startActivity throw
                    // when that app is missing. The catch below turns this into the "not
                    // installed" snackbar.
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));

                    context.startActivity(i);
                }
                catch (Exception e)
                {
                    click.showSnackbar(context, context.getResources().getString(R.string.msjUygulamaYukluDegil), 0);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the entry into the edit panel, tracks the chosen type, and saves changes with an
     * UPDATE keyed on customer and category id. Both close and successful save return to "bilgi"
     * mode.
     */
    public final void showEditForm(View rootView)
    {
        detailLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        TextInputEditText editTextName = rootView.findViewById(R.id.etFrgHspDtyTelefonDznAdi);
        TextInputEditText editTextNumber = rootView.findViewById(R.id.etFrgHspDtyTelefonDznNo);
        Spinner spinnerType = rootView.findViewById(R.id.spnFrgHspDtyTelefonDznTuru);

        // A one-element array lets the anonymous listeners change the value while the local stays
        // effectively final.
        final String[] selectedType = {""};

        //Telefonun bilgilerini al ve formu doldur.
        ArrayList<BillNote> phones =new ArrayList<>();
        // The same empty-result handling as the detail view applies: a warning, then the page
        // closes.
        phones =phoneRepository.getPhones(customerId,categoryId);
        if(phones.size()<=0)
        {
            SweetAlertDialog alert = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
            alert.show();

            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    openPage("kapat",null);
                }
            });
            return;
        }

        // The stored type is the starting value, so saving without touching the spinner keeps it,
        // even when it matches no array entry.
        selectedType[0]=phones.get(0).text;

        //Telefon türü seçim kutusunu yapılandır.
        ArrayAdapter<String> spinnerTypeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, phoneTypes);
        spinnerType.setAdapter(spinnerTypeAdapter);

        // The spinner is preselected by case-insensitive match against entries 1 to 4. Anything
        // else selects position 0, which the listener ignores.
        if(selectedType[0].equalsIgnoreCase(phoneTypes.get(1))) spinnerType.setSelection(1);
        else if(selectedType[0].equalsIgnoreCase(phoneTypes.get(2))) spinnerType.setSelection(2);
        else if(selectedType[0].equalsIgnoreCase(phoneTypes.get(3))) spinnerType.setSelection(3);
        else if(selectedType[0].equalsIgnoreCase(phoneTypes.get(4))) spinnerType.setSelection(4);
        else spinnerType.setSelection(0);

        editTextName.setText(phones.get(0).author);
        editTextNumber.setText(phones.get(0).date);

        //Telefon türü değiştiğinde
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 never overwrites the value. Once a type is set, it cannot be cleared
                // back to empty from the spinner.
                if(position>0) selectedType[0] =phoneTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Telefon düzenlemeyi iptal et.
        Button btnClose = rootView.findViewById(R.id.btnFrgHspDtyTelefonDznKapat);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String,String> arguments =new HashMap<>();

                arguments.put("crid",""+customerId);
                arguments.put("catid",""+categoryId);
                arguments.put("islem","bilgi");

                // This calls navigator directly rather than through openPage, so an exception from
                // onResult is not caught here.
                navigator.onResult("gitSayfaHspDtyTelefon",arguments);
            }
        });

        //Değişiklikleri kaydet.
        Button btnSave = rootView.findViewById(R.id.btnFrgHspDtyTelefonDznKaydet);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled with the value 200 before the form is validated.
                clickAnimator.disableButtonTemporarily(btnSave, 200);

                String name = editTextName.getText().toString();
                String number = editTextNumber.getText().toString();
                int id =0;

                // Fields are checked in order: type, name, number. The first empty one shows a
                // warning, focuses that field and stops. For the type, performClick also opens the
                // spinner dropdown.
                if(TextUtils.isEmpty(selectedType[0]))
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTuru)), "uyari");

                    spinnerType.requestFocus();
                    spinnerType.performClick();
                    return;
                }
                if(TextUtils.isEmpty(name))
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAdiSoyadi)), "uyari");

                    editTextName.requestFocus();
                    return;
                }
                if(TextUtils.isEmpty(number))
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTelefonNumarasi)), "uyari");

                    editTextNumber.requestFocus();
                    return;
                }

                // The loading dialog is not kept in a variable. It is closed later through
                // dialogHelper.dismiss() whether or not the update ran.
                dialogHelper.showLoading("").show();

                SQLiteOpenHelper helper = new EvvanorDbHelper(phoneRepository.context);
                // This repeats the field checks and adds both ids. With categoryId 0 nothing is
                // written, id stays 0, and the failure alert appears.
                if(customerId>0 && categoryId>0 && !TextUtils.isEmpty(selectedType[0]) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(number))
                {
                    SQLiteDatabase database = null;
                    try
                    {
                        database = helper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("catTur", selectedType[0]);
                        values.put("catAdi", name);
                        values.put("catNo", number);
                        // update returns the number of matched rows, not a row id. Any value above
                        // zero counts as success.
                        id = database.update("cariTelefon", values, "crid = ? AND catid = ?", new String[]{""+customerId, ""+categoryId});
                        values.clear();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        helper.close();
                        if (database != null) database.close();
                    }
                }

                dialogHelper.dismiss();

                // Zero means no row matched or an exception was caught, and the form stays open
                // with a warning.
                if(id>0)
                {
                    dialogHelper.showAlert("", getString(R.string.uyrIslemBasarili), "onay");

                    HashMap<String,String> arguments =new HashMap<>();

                    arguments.put("crid",""+customerId);
                    arguments.put("catid",""+categoryId);
                    arguments.put("islem","bilgi");
                    // On success, this returns to detail mode for the same entry, which reloads it
                    // from the database.
                    navigator.onResult("gitSayfaHspDtyTelefon",arguments);
                }
                else
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });
    }

    /**
     * Shows an empty add panel whose save button validates input, checks the record quota, inserts
     * a cariTelefon row for customerId, and charges one quota record on success.
     */
    public final void showAddForm(View rootView)
    {
        detailLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        Spinner spinnerType = rootView.findViewById(R.id.spnFrgHspDtyTelefonEkleTuru);

        // This starts empty and changes only when a position above 0 is picked. The user must
        // choose entries 1 to 4, or the type warning fires.
        final String[] selectedType = {""};

        //Telefon türü seçim kutusunu yapılandır.
        ArrayAdapter<String> spinnerTypeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, phoneTypes);
        spinnerType.setAdapter(spinnerTypeAdapter);

        //Telefon türü değiştiğinde
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking position 0 after another entry keeps the earlier choice rather than
                // clearing it.
                if(position>0) selectedType[0] =phoneTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Değişiklikleri kaydet.
        Button btnSave = rootView.findViewById(R.id.btnFrgHspDtyTelefonEkleKaydet);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled with the value 200 before the inputs are read.
                clickAnimator.disableButtonTemporarily(btnSave,200);

                // The inputs are looked up at click time, so they always read the current text of
                // the add panel.
                TextInputEditText editTextName = rootView.findViewById(R.id.etFrgHspDtyTelefonEkleAdi);
                TextInputEditText editTextNumber = rootView.findViewById(R.id.etFrgHspDtyTelefonEkleNo);

                String name = editTextName.getText().toString();
                String number = editTextNumber.getText().toString();
                int id =0;

                // Fields are checked in the same order as in the edit form, and the first empty
                // one stops the save.
                if(TextUtils.isEmpty(selectedType[0]))
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTuru)), "uyari");

                    spinnerType.requestFocus();
                    spinnerType.performClick();
                    return;
                }
                if(TextUtils.isEmpty(name))
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAdiSoyadi)), "uyari");

                    editTextName.requestFocus();
                    return;
                }
                if(TextUtils.isEmpty(number))
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTelefonNumarasi)), "uyari");

                    editTextNumber.requestFocus();
                    return;
                }

                SweetAlertDialog loading =dialogHelper.showLoading("");
                // The loading dialog stays up through the quota check and the insert.
                loading.show();

                //Jeton kontrolü yap
                if(tokenRepository.getRemainingRecords()<=0)
                {
                    // When no records remain, the loading dialog is cancelled and a "jeton" alert
                    // is shown, and nothing is written or charged.
                    loading.cancel();
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                //Kaydı ekle
                SQLiteOpenHelper helper = new EvvanorDbHelper(phoneRepository.context);
                // The guard checks only the customer id, because the insert below supplies no
                // category id.
                if(!TextUtils.isEmpty(selectedType[0]) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(number) && customerId>0)
                {
                    SQLiteDatabase database = null;
                    try
                    {
                        database = helper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("crid", customerId);
                        values.put("catTur", selectedType[0]);
                        values.put("catAdi", name);
                        values.put("catNo", number);
                        // SQLiteDatabase.insert returns -1 on failure, and a caught exception
                        // leaves id at 0. Either way the id>0 check fails.
                        long rowId = database.insert("cariTelefon", null, values);
                        values.clear();
                        id = (int) rowId;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        helper.close();
                        if (database != null) database.close();
                    }
                }

                // The loading dialog is closed through the helper before the result is reported.
                dialogHelper.dismiss();
                if(id>0)
                {
                    // A record is charged only after a confirmed insert, so failed inserts and
                    // quota rejections cost nothing.
                    tokenRepository.useRecord(); //Jetonu kullan

                    SweetAlertDialog alert = dialogHelper.createAlert(getString(R.string.uyrTebrikler),
                            getString(R.string.uyrKayitBasarili), "onay");
                    alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                            HashMap<String,String> arguments =new HashMap<>();

                            arguments.put("crid",""+customerId);
                            // Reopens the page in "ekle" mode for the same customer, which gives a
                            // fresh, empty form for the next number.
                            arguments.put("islem","ekle");
                            openPage("gitSayfaHspDtyTelefon",arguments);
                        }
                    }).show();

                }
                else
                {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });
    }

    /**
     * Forwards a navigation request to the activity, with a null map allowed as for "kapat".
     */
    private void openPage(String opName, HashMap<String,String> arguments)
    {
        // An exception from onResult is only printed, so a failed navigation leaves the current
        // panel on screen.
        try { navigator.onResult(opName, arguments); }
        catch (Exception e) { e.printStackTrace(); }
    }
}
