/*
 * Shows a form for creating a work record or, when params asks for duzenle with a positive istid,
 * a form for editing that record's name and description. onCreateView hides both layouts and calls
 * showAddForm, which retries every 200 ms until isReady is true, then builds the repositories from
 * context and routes. Creating is left to a SaveTaskListener on the save button. Editing loads the
 * record through WorkOrderDao.findWorkOrders and writes istAdi and istAciklama straight into the
 * melvoMex table. Navigation goes through navigate, which passes a tag and parameter map to the
 * hosting activity's ResultListener.
 */
package app.melvomex.ui;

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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.evvanor.db.WorkOrderDao;
import app.currency.CommonUtils;
import app.data.debt.DebtRecord;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

public class MelvoMexEkleFragment extends Fragment {
    //BÖLÜM ==>==>==>==>==>==> GENEL DEĞİŞKENLER EN ÜST BÖLÜMDE TANIMLANIR.
    public Context context;
    /**
     * Taken from the hosting activity in onCreateView; the cast throws ClassCastException if that
     * activity does not implement ResultListener.
     */
    public ResultListener navigator;
    public CommonUtils textFormatter = new CommonUtils();
    public WorkOrderDao melvoMexRepository;
    public AlertHelper alertHelper;
    public TokenManager jetonRepository;
    /**
     * Parsed from params only for edit requests and reset to 0 on every ready pass, so it stays 0
     * on the add path.
     */
    public int istId;
    public LinearLayout lytEkle, lytDuzenle;

    public HashMap<String, String> params;
    /**
     * Never set to true in this class; showAddForm polls until it is, and context and params must
     * already be assigned by then because they are read right after.
     */
    public boolean isReady = false;

    //BÖLÜM ==>==>==>==>==>==> FRAGMENT'IN BAŞLANGIÇ İŞLEMLERİ
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_is_takip_ekle, container, false);
        navigator = (ResultListener) getActivity();

        lytEkle = view.findViewById(R.id.lytFrgMelvoMexEkle);
        lytDuzenle = view.findViewById(R.id.lytFrgMelvoMexDuzenle);

        // Both layouts start hidden; showAddForm reveals one once it knows the mode, and a parsing
        // exception leaves both hidden.
        lytEkle.setVisibility(View.GONE);
        lytDuzenle.setVisibility(View.GONE);

        //İşe yeni bir kayıt ekleme formu gösterilecek
        showAddForm(view);

        return view;
    }

    //BÖLÜM ==>==>==>==>==>==> VERİLERİN YENİLENDİĞİ YER
    public static void refreshView(MelvoMexEkleFragment fragment, View view) {
        // Used by the 200 ms retry in showAddForm, so each retry re-enters the full readiness
        // check.
        fragment.showAddForm(view);
    }

    //BÖLÜM ==>==>==>==>==>==> İŞE YENİ KAYIT EKLENECEK BÖLÜM
    public final void showAddForm(View view) {
        if (!isReady) {
            // The retry is dropped once this view is no longer the fragment's view, which ends
            // polling after the view is destroyed or replaced; otherwise it repeats until isReady.
            new Handler().postDelayed(() -> { if (getView() != view) return; refreshView(this, view); }, 200);
            return;
        }
        // Built only after isReady because each needs context.
        jetonRepository = new TokenManager(context);
        melvoMexRepository = new WorkOrderDao(context);
        alertHelper = new AlertHelper(context);

        istId = 0;

        try {
            //Gelen istekte düzenleme bekleniyorsa, işe düzenleme formu gösterilecek
            if ("duzenle".equals(params.get("islem"))) {
                // A missing istid throws from requireNonNull and a non-numeric one from parseInt;
                // both end in the catch below, which only prints the trace and leaves both layouts
                // hidden.
                istId = Integer.parseInt(Objects.requireNonNull(params.get("istid")));
                if (istId > 0) {
                    //İşe düzenleme formu gösterilecek
                    showUpdateForm(view);
                } else {
                    //Hatalı istek nedeniyle mevcut kayıttan bilgi alınamıyorsa uyarı gösterilecek
                    SweetAlertDialog sweetAlertDialog = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    sweetAlertDialog.show();
                    sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
                        navigate(this, "gitMelvoMex", null);
                    });
                }
            } else {
                // Any islem other than duzenle, including none, shows the add layout without
                // reading istid.
                lytEkle.setVisibility(View.VISIBLE);
                lytDuzenle.setVisibility(View.GONE);
                TextInputEditText adi = view.findViewById(R.id.etFrgMelvoMexEkleAdi);
                TextInputEditText aciklama = view.findViewById(R.id.etFrgMelvoMexEkleAciklama);

                Button btnKaydet = view.findViewById(R.id.btnFrgMelvoMexEkleKaydet);
                // Saving a new record is handled by SaveTaskListener, which receives this fragment
                // and both input fields.
                btnKaydet.setOnClickListener(new SaveTaskListener(this, adi, aciklama));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //BÖLÜM ==>==>==>==>==>==> İŞE DAİR MEVCUT KAYDI DÜZENLEME BÖLÜMÜ
    public final void showUpdateForm(View view) {
        lytEkle.setVisibility(View.GONE);
        lytDuzenle.setVisibility(View.VISIBLE);

        TextInputEditText etAdi = view.findViewById(R.id.etFrgMelvoMexDznAdi);
        TextInputEditText etAciklama = view.findViewById(R.id.etFrgMelvoMexDznAciklama);

        Button btnKaydet = view.findViewById(R.id.btnFrgMelvoMexDznKaydet);
        Button btnVazgec = view.findViewById(R.id.btnFrgMelvoMexDznKapat);

        // Only the first row is used: its debtor field fills the name and its creditor field the
        // description.
        ArrayList<DebtRecord> debt = melvoMexRepository.findWorkOrders(istId, 0);

        // With no row the warning is shown and no click listeners are attached, so the edit
        // buttons do nothing.
        if (debt.size() <= 0) {
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
        } else {
            etAdi.setText(debt.get(0).debtor);
            etAciklama.setText(debt.get(0).creditor);

            btnKaydet.setOnClickListener(v -> {
                String adi = etAdi.getText().toString();
                String aciklama = etAciklama.getText().toString();

                // The name is checked before the description, so with both empty only the name
                // warning shows and focus goes to the name field.
                if (TextUtils.isEmpty(adi)) {
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtisAkisi)), "uyari");
                    etAdi.requestFocus();
                } else if (TextUtils.isEmpty(aciklama)) {
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAciklama)), "uyari");
                    etAciklama.requestFocus();
                } else {
                    alertHelper.showLoading("").show();
                    //İşin adı ve açıklaması veritabanında güncellenir
                    int sonuc = 0;
                    // Writes go through a fresh EvvanorDbHelper on the DAO's context rather than
                    // through WorkOrderDao; sonuc stays 0 if the guard fails or the update throws.
                    SQLiteOpenHelper dbHelper = new EvvanorDbHelper(melvoMexRepository.context);
                    if (!TextUtils.isEmpty(adi) && !TextUtils.isEmpty(aciklama) && istId > 0) {
                        SQLiteDatabase db = null;
                        try {
                            db = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("istAdi", adi);
                            values.put("istAciklama", aciklama);
                            // update returns the number of changed rows, so an istid that matches
                            // no row gives 0 and the failure alert.
                            sonuc = db.update("melvoMex", values, "istid = ?", new String[]{"" + istId});
                            values.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Helper and database are closed in finally, so each save releases its
                            // connection even when the update throws.
                            dbHelper.close();
                            if (db != null) {
                                db.close();
                            }
                        }
                    }
                    alertHelper.dismiss();

                    if (sonuc > 0) {
                        SweetAlertDialog sweetAlertDialog = alertHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrGuncellemeBasarili), "onay");
                        sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                            // Success and cancel both lead to gitMelvoMexDetay with islem bilgi
                            // for the same work.
                            HashMap<String, String> map = UiHelper.dismissAndCreateMap(sweetAlertDialog1, "islem", "bilgi");
                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), istId, map, "istid");
                            navigate(this, "gitMelvoMexDetay", map);
                        });
                        sweetAlertDialog.show();
                    } else {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrGuncellemeBasarisiz), "uyari");
                    }
                }
            });

            btnVazgec.setOnClickListener(v -> {
                HashMap<String, String> map = UiHelper.createSingletonMap("islem", "bilgi");
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), istId, map, "istid");
                navigate(this, "gitMelvoMexDetay", map);
            });
        }
    }

    /**
     * Any exception from the listener, including a null navigator before onCreateView, is caught
     * and printed, leaving the current screen in place.
     */
    public static void navigate(MelvoMexEkleFragment melvoMexEkleFragment, String tag, HashMap<String, String> params) {
        try {
            melvoMexEkleFragment.navigator.onResult(tag, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
