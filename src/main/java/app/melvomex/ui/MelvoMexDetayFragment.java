/*
 * Shows either an add form or an edit form for one description entry under a work record, chosen
 * from the params map once the fragment is marked ready. onCreateView hides both layouts and calls
 * initView. initView polls until isReady, builds the repositories from context, parses istid (and
 * isdid for edit requests), then routes to showAddForm, showUpdateForm or a warning that leads
 * back. Adding goes through WorkOrderDao.insertWorkDetail and spends a token on success, while
 * editing writes the description straight into the melvoMexDetay table. Every exit goes through
 * navigate, which hands a tag and parameter map to the hosting activity's ResultListener.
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
import app.data.debt.DebtDetail;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

public class MelvoMexDetayFragment extends Fragment {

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
     * Work id and detail id parsed from params; both are reset to 0 on each initView pass, and
     * isdId is only parsed for edit requests, so it stays 0 on the add path.
     */
    public int istId, isdId;
    public LinearLayout lytEkle, lytDuzenle;
    /**
     * Nothing in this class sets this to true or assigns context and params, yet initView reads
     * both right after this flag passes, so they must be assigned before it becomes true.
     */
    public boolean isReady = false;
    /**
     * Request map read by initView: islem selects edit when it equals duzenle, istid is required
     * in both modes and isdid only for edits, each as a decimal integer string.
     */
    public HashMap<String, String> params;


    //BÖLÜM ==>==>==>==>==>==> FRAGMENT'IN BAŞLANGIÇ İŞLEMLERİ
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_is_takip_detay_ekle, container, false);
        navigator = (ResultListener) getActivity();

        lytEkle = view.findViewById(R.id.lytFrgMelvoMexDetayEkle);
        lytDuzenle = view.findViewById(R.id.lytFrgMelvoMexDetayDuzenle);

        // Both layouts start hidden so nothing shows until initView has picked a mode; if parsing
        // later throws they stay hidden.
        lytEkle.setVisibility(View.GONE);
        lytDuzenle.setVisibility(View.GONE);

        initView(view);

        return view;
    }

    //BÖLÜM ==>==>==>==>==>==> VERİLERİN YENİLENDİĞİ YER
    public static void refreshView(MelvoMexDetayFragment fragment, View view) {
        // Static hop back into initView used by the delayed retry, so each retry re-runs the
        // readiness check and the whole routing.
        fragment.initView(view);
    }

    //BÖLÜM ==>==>==>==>==>==> GELEN İSTEME GÖRE GEREKLİ BÖLÜME YÖNLENDİRME BÖLÜMÜ
    public final void initView(View view) {
        // Polls every 200 ms until isReady is true, because the repositories below need context
        // and the routing needs params. If isReady is never set, the polling stops only when this
        // view is no longer the fragment's view.
        if (!isReady) {
            new Handler().postDelayed(() -> { if (getView() != view) return; refreshView(this, view); }, 200);
            return;
        }
        // These are built here, not in onCreateView, because they need context, which is only read
        // once isReady has passed.
        jetonRepository = new TokenManager(context);
        melvoMexRepository = new WorkOrderDao(context);
        alertHelper = new AlertHelper(context);
        istId = 0;
        isdId = 0;
        // A missing istid or isdid makes requireNonNull throw, and a non-numeric one makes
        // parseInt throw; either lands in the catch below, which only prints the trace and leaves
        // both layouts hidden.
        try {
            SweetAlertDialog dialog;
            if (Objects.equals(params.get("islem"), "duzenle")) {
                istId = Integer.parseInt(Objects.requireNonNull(params.get("istid")));
                isdId = Integer.parseInt(Objects.requireNonNull(params.get("isdid")));
                // Example: istid=5 with isdid=0 fails this check, and the confirm handler below
                // sees istId 5 and returns to work 5's detail screen; with istid=0 it falls back
                // to gitMelvoMex instead.
                if (istId <= 0 || isdId <= 0) {
                    dialog = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        if (istId > 0) {
                            HashMap<String, String> map = UiHelper.createSingletonMap("islem", "bilgi");
                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), istId, map, "istid");
                            navigate(this, "gitMelvoMexDetay", map);
                        } else {
                            navigate(this, "gitMelvoMex", null);
                        }
                    });
                } else {
                    showUpdateForm(view);
                }
            } else {
                // Any islem other than duzenle, including a missing one, is treated as an add
                // request and needs only istid.
                istId = Integer.parseInt(Objects.requireNonNull(params.get("istid")));
                if (istId <= 0) {
                    dialog = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate(this, "gitMelvoMex", null);
                    });
                } else {
                    showAddForm(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BÖLÜM ==>==>==>==>==>==> DETAYA YENİ KAYIT EKLENECEK BÖLÜM
    public final void showAddForm(View view) {
        lytEkle.setVisibility(View.VISIBLE);
        lytDuzenle.setVisibility(View.GONE);

        TextInputEditText etAciklama = view.findViewById(R.id.etFrgMelvoMexDetayEkleAciklama);

        Button btnVazgec = view.findViewById(R.id.btnFrgMelvoMexDetayEkleKapat);
        Button btnKaydet = view.findViewById(R.id.btnFrgMelvoMexDetayEkleKaydet);

        btnKaydet.setOnClickListener(v -> {
            String aciklama = etAciklama.getText().toString();

            if (TextUtils.isEmpty(aciklama)) {
                alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAciklama)), "uyari");
                etAciklama.requestFocus();
            } else {
                SweetAlertDialog dialog = alertHelper.showLoading("");
                dialog.show();

                // The token count is checked after the loading dialog is shown; with none left
                // that dialog is cancelled, the jeton alert appears and nothing is inserted.
                if (jetonRepository.getRemainingRecords() <= 0) {
                    dialog.cancel();
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                } else {
                    // Date, time and timestamp are all taken with zero offsets from the same
                    // click, just before the insert.
                    String tarih = textFormatter.getDateByOffset(0, "en");
                    String saat = textFormatter.getTimeOffset(0);
                    String timestamp = textFormatter.getDateTimeOffset(0, 0, "en");

                    // A result above 0 counts as success; any other value shows the retry warning
                    // and leaves the token count untouched.
                    int sonuc = melvoMexRepository.insertWorkDetail(istId, aciklama, 1, tarih, saat, timestamp);

                    alertHelper.dismiss();

                    if (sonuc > 0) {
                        // A token is spent only after a successful insert, so with 1 remaining a
                        // failed insert keeps it at 1, while a successful one is followed by this
                        // useRecord call.
                        jetonRepository.useRecord();

                        dialog = alertHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay");
                        dialog.setConfirmClickListener(sweetAlertDialog -> {
                            // Confirming navigates to gitMelvoMexDetayEkle with an ekle request
                            // for the same istId, so another entry can be added to the same work.
                            HashMap<String, String> map = UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "ekle");
                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), istId, map, "istid");
                            navigate(this, "gitMelvoMexDetayEkle", map);
                        });
                        dialog.show();

                    } else {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                    }
                }
            }
        });

        // Cancelling saves nothing and returns to the work's detail view with an islem of bilgi.
        btnVazgec.setOnClickListener(v -> {
            HashMap<String, String> map = UiHelper.createSingletonMap("islem", "bilgi");
            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), istId, map, "istid");
            navigate(this, "gitMelvoMexDetay", map);
        });
    }

    //BÖLÜM ==>==>==>==>==>==> MEVCUT DETAY KAYDINI DÜZENLEME BÖLÜMÜ
    public final void showUpdateForm(View view) {
        lytEkle.setVisibility(View.GONE);
        lytDuzenle.setVisibility(View.VISIBLE);

        TextInputEditText etAciklama = view.findViewById(R.id.etFrgMelvoMexDetayDznAciklama);

        Button btnVazgec = view.findViewById(R.id.btnFrgMelvoMexDetayDznKapat);
        Button btnKaydet = view.findViewById(R.id.btnFrgMelvoMexDetayDznKaydet);

        // Only the first returned row is used, and its debtor field supplies the current
        // description text.
        ArrayList<DebtDetail> detay = melvoMexRepository.findWorkDetails(istId, isdId);

        // With no matching row the warning is shown and no click listeners are attached, so both
        // buttons on the edit layout do nothing.
        if (detay.size() <= 0) {
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
        } else {
            etAciklama.setText(detay.get(0).debtor);

            btnKaydet.setOnClickListener(v -> {
                String aciklama = etAciklama.getText().toString();

                if (TextUtils.isEmpty(aciklama)) {
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAciklama)), "uyari");
                    etAciklama.requestFocus();
                } else {
                    // Validation runs before the loading dialog, so an empty description never
                    // opens it.
                    alertHelper.showLoading("").show();
                    //Detay kaydının açıklaması veritabanında güncellenir
                    int sonuc = 0;
                    // The update bypasses WorkOrderDao and opens its own helper on the DAO's
                    // context; the WHERE clause matches isdid alone, so istId does not restrict
                    // which row changes.
                    SQLiteOpenHelper dbHelper = new EvvanorDbHelper(melvoMexRepository.context);
                    // sonuc stays 0 when this guard fails or the update throws, which routes to
                    // the failure alert below.
                    if (!TextUtils.isEmpty(aciklama) && isdId > 0) {
                        SQLiteDatabase db = null;
                        try {
                            db = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("isdAciklama", aciklama);
                            // update returns the number of rows changed, so an isdid with no
                            // matching row yields 0 and counts as failure.
                            sonuc = db.update("melvoMexDetay", values, "isdid = ?", new String[]{"" + isdId});
                            values.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The helper and the database are both closed in finally, so each save
                            // opens and releases its own connection even when the update throws.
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
                            HashMap<String, String> map = UiHelper.dismissAndCreateMap(sweetAlertDialog1, "islem", "bilgi");
                            // Success navigates to gitMelvoMexDetayGoster with islem bilgi and
                            // both ids, showing the edited entry.
                            UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), istId, map, "istid", ""), isdId, map, "isdid");
                            navigate(this, "gitMelvoMexDetayGoster", map);
                        });
                        sweetAlertDialog.show();
                    } else {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrGuncellemeBasarisiz), "uyari");
                    }
                }
            });

            // Cancel goes to the same screen as a successful save, leaving the entry unchanged.
            btnVazgec.setOnClickListener(v -> {
                HashMap<String, String> map = UiHelper.createSingletonMap("islem", "bilgi");
                UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), istId, map, "istid", ""), isdId, map, "isdid");
                navigate(this, "gitMelvoMexDetayGoster", map);
            });
        }
    }

    /**
     * Any exception from the listener, including a null navigator when onCreateView has not run,
     * is caught and printed, so a failed navigation leaves the current screen in place.
     */
    public static void navigate(MelvoMexDetayFragment melvoMexDetayFragment, String tag, HashMap<String, String> params) {
        try {
            melvoMexDetayFragment.navigator.onResult(tag, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
