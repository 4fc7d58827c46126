/*
 * A fragment that shows one row of the police table together with its first policeDetay row, or
 * shows a form to add or edit that detail row, depending on the "islem" argument. An outside
 * caller must set context and arguments and then set isReady. setupView picks the panel, and for
 * the info panel it runs showInfoView before setupButtons, because the status button reads the
 * policeList that showInfoView loads. Writes go through PoliceDao or straight through SQLite, and
 * inserts spend records from TokenManager. Each flow ends by passing a tag and an argument map to
 * the host activity through navigate, while printing builds an HTML body for ReportGenerator,
 * whose callbacks come back through reportListener.
 */
package app.police.detail;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.PoliceDao;
import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.currency.ReportGenerator;
import app.data.recurring.RecurringDetail;
import app.data.recurring.RecurringRecord;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Input does not come from the fragment's arguments Bundle or from saved state. It comes only
 * through the public fields below, which the host fills in before flipping isReady.
 */
public class PoliceDetailFragment extends Fragment {

    /**
     * Set from outside. Every helper built in setupView, every resource lookup and every dialog
     * uses this context instead of the fragment's own, so it must be non-null by the time isReady
     * is true.
     */
    public Context context;
    /**
     * Filled in onCreateView from the host activity. navigate sends every screen change to it, so
     * nothing can navigate before the view has been created.
     */
    public ResultListener reportHost;
    /**
     * Keys read are "islem", "polid" and "podid". The ids are decimal strings that are parsed with
     * Integer.parseInt, and a missing or non-numeric id ends setup in the catch block with no
     * panel shown.
     */
    public HashMap<String,String> arguments;
    /**
     * Checked with getRemainingRecords before each insert here, and charged with useRecord only
     * after an insert reports a positive result.
     */
    public TokenManager jetonManager;
    public PoliceDao policeRepository;
    public AlertHelper dialogHelper;
    public CommonUtils appUtils = new CommonUtils();
    /**
     * Gate for setupView's polling. Until some outside code sets it to true, the helpers, ids and
     * panels stay untouched.
     */
    public boolean isReady = false;

    /**
     * At most one of these is made visible, by showInfoView, showAddView or showEditView, and all
     * three start hidden.
     */
    public LinearLayout infoPanel, addPanel, editPanel;

    /**
     * Parsed from "polid" on every setup. A value of zero or below counts as missing and leads to
     * an alert instead of a panel.
     */
    public int policeId;
    /**
     * Taken from "podid" in edit mode, or from the first detail's detailNo in info mode. It is the
     * key of the UPDATE in showEditView and the podid sent by the detail edit button.
     */
    public int policeDetailId;
    /**
     * Assigned only by showInfoView. The status toggle and the renew flow both read element 0, so
     * they depend on showInfoView having loaded a non-empty list.
     */
    public ArrayList<RecurringRecord> policeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the returned view to the fragment
        // framework.
        View view = inflater.inflate(R.layout.fragment_policeler_detay, container, false);
        // The cast throws ClassCastException if the host activity does not implement
        // ResultListener. If getActivity returns null, reportHost stays null and later navigate
        // calls only print a stack trace.
        reportHost = (ResultListener) getActivity();

        infoPanel = view.findViewById(R.id.lytFrgPolicelerDtyBilgi);
        addPanel = view.findViewById(R.id.lytFrgPolicelerDtyEkle);
        editPanel = view.findViewById(R.id.lytFrgPolicelerDtyDuzenle);

        // All panels are hidden first, so nothing half-filled shows while setupView is still
        // waiting for isReady.
        infoPanel.setVisibility(View.GONE);
        addPanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        // Runs synchronously, but it may only schedule a retry and return, in which case the view
        // comes back with every panel hidden.
        setupView(view);
        return view;
    }

    public final void setupView(final View view) {
        // This method polls every 200 ms until isReady is true, and context and arguments are
        // expected to be set by then. Each retry posts a new Runnable on a Handler for the current
        // thread's looper, so the panels stay hidden until the flag flips. If isReady never
        // becomes true, the polling stops only when this view is no longer the fragment's view.
        if(!isReady){
            // The no-argument Handler constructor binds to the looper of the calling thread.
            // onCreateView runs on the main thread, so every retry and the eventual setup also run
            // there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stale retries are dropped here. When the fragment's view has been destroyed
                    // or recreated, the old chain stops instead of setting up a view that is no
                    // longer shown.
                    if (getView() != view) return;
                    PoliceDetailFragment.this.setupView(view);
                }
            }, 200);
        } else {
            // New helper instances are built on each successful setup, all from the externally
            // supplied context.
            jetonManager = new TokenManager(context);
            policeRepository = new PoliceDao(context);
            dialogHelper = new AlertHelper(context);

            // Both ids are reset, so values from an earlier setup cannot leak in. For example, in
            // the "bilgi" branch policeDetailId stays 0 until showInfoView finds a detail row.
            policeId = 0;
            policeDetailId = 0;
            try{
                // Dispatch on "islem": "bilgi" opens the info panel, "duzenle" opens the detail
                // edit form, and anything else opens the add form. Objects.equals tolerates a null
                // action, so a missing "islem" falls to the add branch.
                String action = arguments.get("islem");
                if(Objects.equals(action, "bilgi")) {
                    // requireNonNull throws when "polid" is absent and parseInt throws on
                    // non-digits, and both land in the catch at the end. A parsed value of zero or
                    // a negative number reaches the alert below instead.
                    policeId = Integer.parseInt(Objects.requireNonNull(arguments.get("polid")));
                    if(policeId <= 0){
                        SweetAlertDialog hata = dialogHelper.createAlert(
                                context.getResources().getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin),
                                "uyari"
                        );
                        hata.show();
                        // The listener is attached after show, which still works because the click
                        // comes later. Confirming returns to the list through the "gitPoliceler"
                        // tag with islem=bilgi.
                        hata.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                HashMap<String,String> isl = UiHelper.dismissAndCreateMap(sDialog,"islem","bilgi");
                                navigate(PoliceDetailFragment.this, "gitPoliceler", isl);
                            }
                        });
                    } else {
                        // This order matters: showInfoView fills policeList before setupButtons
                        // wires the status button that reads it.
                        showInfoView(view);
                        setupButtons(view);
                    }

                } else if(Objects.equals(action, "duzenle")) {
                    // policeId is stored before "podid" is parsed. A bad "podid" therefore throws
                    // into the catch with policeId already set, while a parsed "podid" of zero or
                    // below reaches the alert.
                    policeId = Integer.parseInt(Objects.requireNonNull(arguments.get("polid")));
                    policeDetailId = Integer.parseInt(Objects.requireNonNull(arguments.get("podid")));
                    if(policeId <= 0 || policeDetailId <= 0){
                        final SweetAlertDialog hata = dialogHelper.createAlert(
                                context.getResources().getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin),
                                "uyari"
                        );
                        hata.show();
                        hata.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                HashMap<String,String> isl;
                                // Example: with polid=12 and podid=0, policeId is 12, so
                                // confirming goes back to the info screen for 12. With polid=0 it
                                // goes to the list instead.
                                if(policeId > 0){
                                    isl = UiHelper.createSingletonMap("islem","bilgi");
                                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeId,isl, "polid");
                                    navigate(PoliceDetailFragment.this, "gitPolicelerDetay", isl);
                                } else {
                                    isl = UiHelper.createSingletonMap("islem","bilgi");
                                    navigate(PoliceDetailFragment.this, "gitPoliceler", isl);
                                }
                            }
                        });
                    } else {
                        showEditView(view);
                    }
                }  else {
                    // Reached for islem "ekle", which the info panel's add-detail button sends,
                    // and also for any unknown or missing action.
                    policeId = Integer.parseInt(Objects.requireNonNull(arguments.get("polid")));
                    if(policeId <= 0){
                        SweetAlertDialog hata = dialogHelper.createAlert(
                                context.getResources().getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin),
                                "uyari"
                        );
                        hata.show();
                        hata.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                HashMap<String,String> isl = UiHelper.dismissAndCreateMap(sDialog,"islem","bilgi");
                                navigate(PoliceDetailFragment.this, "gitPoliceler", isl);
                            }
                        });
                    } else {
                        showAddView(view);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Wires the four image buttons of the info panel. It is called only from the "bilgi" branch,
     * after showInfoView.
     */
    public final void setupButtons(View view){
        ImageButton btnDuzenle = view.findViewById(R.id.btnFrgPolicelerDtyDuzenle);
        final ImageButton finalBtnDuzenle = btnDuzenle;
        btnDuzenle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no valid id was parsed.
                if(policeId <= 0){
                    return;
                }
                // Every button handler in this class first calls disableViewTemporarily with 200
                // on the button that was tapped.
                appUtils.disableViewTemporarily(finalBtnDuzenle, 200);
                HashMap<String,String> isl = new HashMap<>();
                isl.put("islem","duzenle");
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeId,isl, "polid");
                // Sends islem=duzenle with polid only, and with no podid, under the
                // "gitPolicelerEkle" tag rather than the detail tag, so the host routes this to a
                // different screen than the detail editor.
                navigate(PoliceDetailFragment.this, "gitPolicelerEkle", isl);
            }
        });

        ImageButton btnSil = view.findViewById(R.id.btnFrgPolicelerDtySil);
        final ImageButton finalBtnSil = btnSil;
        btnSil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUtils.disableViewTemporarily(finalBtnSil, 200);

                // Nothing is deleted on this tap. The delete runs only from the confirm button's
                // listener below.
                SweetAlertDialog uyari = UiHelper.createResourceDialog(
                        context,
                        R.string.uyrIslemSilinecek,
                        dialogHelper,
                        PoliceDetailFragment.this.context.getResources().getString(R.string.uyrUyari),
                        "uyari"
                );
                uyari.setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
                uyari.setConfirmButton(context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        uyari.dismissWithAnimation();
                        // A separate helper is opened on the repository's context, so this delete
                        // bypasses PoliceDao.
                        EvvanorDbHelper dbHelper = new EvvanorDbHelper(policeRepository.context);
                        int silindi = 0;
                        if(policeId > 0){
                            // The id is concatenated into the SQL text. Because policeId is an
                            // int, only digits and a minus sign can end up in the query.
                            String sorgu = UiHelper.concatStringInt("SELECT podid FROM policeDetay WHERE polid = ", policeId);
                            // If the count query throws, this stays -1, and the delete below then
                            // treats the police row as having no detail rows.
                            int detaySayisi = -1;
                            SQLiteDatabase db = null;
                            try {
                                db = dbHelper.getWritableDatabase();
                                Cursor cursor = db.rawQuery(sorgu, null);
                                detaySayisi = cursor.getCount();
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Both the helper and the database are closed here. The next
                                // getWritableDatabase call opens a fresh connection for the
                                // transaction.
                                dbHelper.close();
                                if (db != null) db.close();
                            }

                            // Poliçe ve varsa detayı tek işlemde silinir
                            try {
                                db = dbHelper.getWritableDatabase();
                                db.beginTransaction();
                                int silinen = db.delete("police", "polid = ?", new String[]{"" + policeId});
                                // Trace with one detail row: silinen=1 and detaySayisi=1, so the
                                // policeDetay delete runs, and if it removes a row the transaction
                                // commits with silindi=1. With no detail rows the second delete is
                                // skipped by short-circuit evaluation. With silinen=0 nothing
                                // commits.
                                if(silinen > 0 && (detaySayisi <= 0
                                        || db.delete("policeDetay", "polid = ?", new String[]{"" + policeId}) > 0)){
                                    silindi = silinen;
                                    db.setTransactionSuccessful();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // When setTransactionSuccessful was not reached, ending the
                                // transaction discards the police delete, so a police row is never
                                // removed while its counted details remain.
                                UiHelper.endTransactionAndClose(db, dbHelper);
                            }
                        }
                        SweetAlertDialog acik;
                        // silindi stays 0 when policeId is zero or below, when the police row was
                        // missing, or when an exception hit the transaction. Each of these shows
                        // the failure message.
                        if(silindi > 0){
                            acik = UiHelper.createResourceDialog(
                                    context,
                                    R.string.uyrSilmeBasarili,
                                    dialogHelper,
                                    context.getResources().getString(R.string.uyrTebrikler),
                                    "onay"
                            );

                            acik.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // Navigates to the list with a null map, so the host's
                                    // onResult must accept null data for this tag.
                                    navigate(PoliceDetailFragment.this, "gitPoliceler", null);
                                }
                            });

                            acik.show();
                        } else {
                            UiHelper.postResourceMessage(
                                    context,
                                    R.string.uyrSilmeBasarisiz,
                                    dialogHelper,
                                    context.getResources().getString(R.string.uyrUyari),
                                    "uyari"
                            );
                        }
                    }
                });
                uyari.show();
            }
        });

        ImageButton btnYazdir = view.findViewById(R.id.btnPolicelerDtyYazdir);
        final ImageButton finalBtnYazdir = btnYazdir;
        btnYazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUtils.disableViewTemporarily(finalBtnYazdir, 200);
                // Without permission, the code only asks for it. The user has to tap print again
                // afterwards, because nothing retries the report.
                if(!appUtils.hasStoragePermissions(context)){
                    dialogHelper.createAlert(
                            PoliceDetailFragment.this.getString(R.string.uyrBilgiMesaji),
                            PoliceDetailFragment.this.getString(R.string.msjizinlerAck),
                            "bilgi"
                    ).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            appUtils.requestStoragePermissions(context);
                        }
                    }).show();
                } else {
                    // Passing reportListener here makes the generator's start, end and record
                    // callbacks drive the dialogs of this fragment.
                    ReportGenerator r = new ReportGenerator(
                            context, reportListener, "yazdir"
                    );
                    r.format = "html";

                    // This local copy shadows the field and captures the id at the moment of the
                    // tap.
                    int policeId = PoliceDetailFragment.this.policeId;
                    String raporBaslik = PoliceDetailFragment.this.getString(R.string.txtRaporPoliceDetay);
                    String konu = PoliceDetailFragment.this.getString(R.string.txtRaporPoliceDetayKonu);
                    String mesaj = PoliceDetailFragment.this.getString(R.string.txtRaporPoliceDetayMesaj);

                    r.title = raporBaslik;
                    StringBuilder dosyaAdi = new StringBuilder();
                    // The name is built as the title, "-", the id and "-". For a title T and id 7
                    // the builder holds "T-7-" before it is formatted and turned into a slug with
                    // toSlug.
                    UiHelper.appendTwoStringsInt(dosyaAdi, r.title, "-", policeId, "-");
                    r.fileName = r.formatter.toSlug(UiHelper.appendFormattedToString(r.formatter,0,0,
                            "", dosyaAdi));

                    // An invalid id is reported through the same onSyncEnd path as generator
                    // errors, so reportListener shows it as a warning dialog.
                    if(policeId <= 0){
                        if(r.listener != null){
                            r.listener.onSyncEnd(r.context.getResources().getString(R.string.msjBilgiAlinamadi));
                        }
                    } else {
                        // These values are stored on the generator for its own use, and nothing
                        // else in this class reads them.
                        r.reportType = 0; r.reportOperation = 9; r.operationId = policeId;
                        PoliceDao repo = new PoliceDao(r.context);
                        // The record is reloaded through a new PoliceDao rather than taken from
                        // policeList, so the report reflects the database at the time of printing.
                        final ArrayList<RecurringRecord> liste = repo.loadPolices(policeId,0);

                        if(liste.size() > 0){
                            RecurringRecord police = liste.get(0);
                            String policeAdi = police.repeat;
                            String[] durumArray = r.context.getResources()
                                    .getStringArray(R.array.array_police_durumlari);

                            // Each appendStringResource call writes a label and then opens its
                            // value cell. Each appendThreeStrings call writes the value, closes
                            // the row and opens the next label cell, and the last call closes the
                            // table, so a new row must be inserted as a matching pair to keep the
                            // chain intact.
                            StringBuilder policeBuilder = UiHelper.newBuilderWithTwo("<table style=\"width: 100%; margin: 20px auto;\">\n",
                                    "<tr><td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(r.context,R.string.txtPoliceKodu,policeBuilder, "</strong></td>\n","<td style=\"text-align: end;\">");
                            UiHelper.appendThreeStrings(policeBuilder,police.title,"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(r.context,R.string.txtPoliceAdi,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                            UiHelper.appendThreeStrings(policeBuilder,police.repeat,"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(r.context,R.string.txtBaslamaZamani,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                            // The note field is printed under the start-time label and start under
                            // the end-time label, the same fields that showInfoView puts in
                            // tvZmnBas and tvZmnBit.
                            UiHelper.appendThreeStrings(policeBuilder,r.formatter.convertDateTimeFormatFull(police.note, "en", AppConstants.dateFormat),"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(r.context,R.string.txtBitisZamani,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                            UiHelper.appendThreeStrings(policeBuilder,r.formatter.convertDateTimeFormatFull(police.start, "en", AppConstants.dateFormat),"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(r.context,R.string.txtDurum,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                            // periodNo is used directly as an index into array_police_durumlari,
                            // so it must lie within that array's bounds.
                            UiHelper.appendThreeStrings(policeBuilder,durumArray[police.periodNo],"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(r.context,R.string.txtTutar,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                            UiHelper.appendThreeStrings(policeBuilder,r.formatter.formatCurrency(police.amount, true, AppConstants.currencySymbol),"</td></tr>\n","</table>\n");

                            // Only the first detail row is printed. The notes row gets a minimum
                            // cell width of 150px.
                            ArrayList<RecurringDetail> detaylar = repo.loadPoliceDetails(policeId);
                            if(detaylar.size() > 0){
                                RecurringDetail detay = detaylar.get(0);
                                policeBuilder.append("<p><strong>");
                                UiHelper.appendStringResource(r.context,R.string.txtDetaylar,policeBuilder,"</strong></p>","<table style=\"width: 100%; margin: 20px auto;\">\n");
                                policeBuilder.append("<tr><td style=\"color: #0a788b;\"><strong>");
                                UiHelper.appendStringResource(r.context,R.string.txtAcenteAdi,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                                UiHelper.appendThreeStrings(policeBuilder,detay.title,"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
                                UiHelper.appendStringResource(r.context,R.string.txtAcenteYetkilisi,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                                UiHelper.appendThreeStrings(policeBuilder,detay.category,"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
                                UiHelper.appendStringResource(r.context,R.string.txtAcenteSirketi,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                                UiHelper.appendThreeStrings(policeBuilder,detay.status,"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
                                UiHelper.appendStringResource(r.context,R.string.txtAcenteTelefonu,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                                UiHelper.appendThreeStrings(policeBuilder,detay.note,"</td></tr>\n","<tr><td style=\"color: #0a788b;min-width:150px;\"><strong>");
                                UiHelper.appendStringResource(r.context,R.string.txtNotlar,policeBuilder,"</strong></td>\n","<td style=\"text-align: end;\">");
                                UiHelper.appendThreeStrings(policeBuilder,detay.date,"</td></tr>\n","</table>\n");
                            }

                            // Arguments are the subject, the message, the finished HTML body, the
                            // report title and the police name taken from the repeat field.
                            r.generateReport(
                                    konu, mesaj, policeBuilder.toString(),
                                    raporBaslik, policeAdi
                            );
                        } else {
                            // When no record exists for the id, the "not found" message goes
                            // through onSyncEnd and is shown as a warning.
                            if(r.listener != null){
                                r.listener.onSyncEnd(r.context.getResources().getString(R.string.msjKayitBulunamadi));
                            }
                        }
                    }
                }
            }
        });

        // The btnYazdir variable is reused for the status button. The separate final copy makes
        // the listener disable this button rather than the print button.
        btnYazdir = view.findViewById(R.id.btnFrgPolicelerDtyDrmGuncelle);
        final ImageButton finalBtnYazdir1 = btnYazdir;
        btnYazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUtils.disableViewTemporarily(finalBtnYazdir1, 200);
                // policeList is null when showInfoView never ran and empty when its load found
                // nothing. Either case shows an alert and changes nothing.
                if(policeList == null || policeList.size() <= 0){
                    dialogHelper.showAlert(
                            PoliceDetailFragment.this.getString(R.string.uyrUyari),
                            PoliceDetailFragment.this.getString(R.string.msjBilgiAlinamadi)+"\n"+PoliceDetailFragment.this.getString(R.string.uyrTekrarDeneyin),
                            "uyari"
                    );
                    return;
                }
                Dialog loadingDialog = dialogHelper.showLoading("");
                loadingDialog.show();
                String[] durumArray = context.getResources().getStringArray(R.array.array_police_durumlari);
                int sonuc = 0;

                // Toggle rule: any positive periodNo becomes 0, while 0 or a negative value
                // becomes 1. For example, 2 becomes 0 and 0 becomes 1.
                if(policeList.get(0).periodNo > 0){
                    sonuc = policeRepository.updatePoliceStatus(policeId, 0);
                } else {
                    sonuc = policeRepository.updatePoliceStatus(policeId, 1);
                }

                loadingDialog.dismiss();

                if(sonuc > 0){
                    dialogHelper.createAlert(
                            PoliceDetailFragment.this.getString(R.string.uyrTebrikler),
                            PoliceDetailFragment.this.getString(R.string.uyrGuncellemeBasarili),
                            "onay"
                    )
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    HashMap<String,String> isl = UiHelper.dismissAndCreateMap(sDialog,"islem","bilgi");
                                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeId,isl, "polid");
                                    // Reopens the info screen for the same id, so showInfoView
                                    // reloads the record and shows the new status.
                                    navigate(PoliceDetailFragment.this, "gitPolicelerDetay", isl);
                                }
                            })
                            .show();
                } else {
                    dialogHelper.showAlert(
                            PoliceDetailFragment.this.getString(R.string.uyrUyari),
                            PoliceDetailFragment.this.getString(R.string.uyrGuncellemeBasarisiz),
                            "uyari"
                    );
                }
            }
        });

    }

    /**
     * Fills the info panel from the first record loaded for policeId. It also wires the renew
     * button and the detail add and edit buttons, and stores policeDetailId for the edit flow.
     */
    public final void showInfoView(final View view) {
        infoPanel.setVisibility(View.VISIBLE);
        addPanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        // The empty list is replaced on the next line, so what loadPolices returns decides the
        // outcome.
        policeList = new ArrayList<RecurringRecord>();
        policeList = policeRepository.loadPolices(policeId, 0);
        // On a failed load only an alert is shown. setupButtons still runs afterwards, and its
        // status button then refuses to act because policeList is empty.
        if(policeList == null || policeList.size() <= 0){
            dialogHelper.showAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi)+"\n"+getString(R.string.uyrTekrarDeneyin),
                    "uyari"
            );
        } else {
            final String[] durumArray = context.getResources().getStringArray(R.array.array_police_durumlari);

            TextView tvAdi = view.findViewById(R.id.tvFrgPolicelerDtyAdi);
            TextView tvDurum = view.findViewById(R.id.tvFrgPolicelerDtyDurum);
            TextView tvKodu = view.findViewById(R.id.tvFrgPolicelerDtyKodu);
            TextView tvZaman = view.findViewById(R.id.tvFrgPolicelerDtyZaman);
            TextView tvZmnBas = view.findViewById(R.id.tvFrgPolicelerDtyZmnBas);
            TextView tvZmnBit = view.findViewById(R.id.tvFrgPolicelerDtyZmnBit);
            TextView tvTutar = view.findViewById(R.id.tvFrgPolicelerDtyTutar);
            TextView tvGun = view.findViewById(R.id.tvFrgPolicelerDtyGun);
            ImageView ivProfil = view.findViewById(R.id.ivFrgPolicelerDtyProfil);
            final Button btnYenile = view.findViewById(R.id.btnFrgPolicelerDtyYenile);

            // Hidden by default. It is shown only when the day count computed below is zero or
            // negative.
            btnYenile.setVisibility(View.GONE);

            btnYenile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appUtils.disableViewTemporarily(btnYenile, 200);

                    SweetAlertDialog uyari = UiHelper.createResourceDialog(
                            PoliceDetailFragment.this.context,
                            R.string.msjPoliceYenilenecek,
                            dialogHelper,
                            PoliceDetailFragment.this.context.getResources().getString(R.string.uyrUyari),
                            "uyari"
                    );
                    uyari.setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    });
                    uyari.setConfirmButton(context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            uyari.dismissWithAnimation();
                            SweetAlertDialog loadingDialog = dialogHelper.showLoading("");
                            loadingDialog.show();

                            // Jeton kontrolü
                            if (jetonManager.getRemainingRecords() <= 0) {
                                loadingDialog.cancel();
                                dialogHelper.showAlert(
                                        PoliceDetailFragment.this.getString(R.string.uyrUyari),
                                        PoliceDetailFragment.this.getString(R.string.msjJetonKalmadi),
                                        "jeton"
                                );
                            } else {
                                // Mevcut police bilgilerini aldık
                                // İşlemler;
                                // 1. Police ve police detayi otomatik tekrarlasın
                                // 2. Eski policenin durumunu güncelle
                                RecurringRecord eskiPolice = policeList.get(0);
                                // For a run on day D, the copy starts at D 00:00:00 and ends at
                                // D+1 23:59:59. Both dates come from getDateByOffset with "en".
                                String baslamaZamani = appUtils.getDateByOffset(0,"en")+" 00:00:00";
                                String bitisZamani = appUtils.getDateByOffset(1,"en")+" 23:59:59";

                                // 1. Police ve police detayi otomatik olarak tekrarlasın
                                int policeTekrar_id = policeRepository.insertPolice(
                                        eskiPolice.repeat, eskiPolice.title, baslamaZamani,
                                        bitisZamani, eskiPolice.amount, 1
                                );

                                // A non-positive id means the insert failed. In that case no
                                // record is charged and the old row keeps its status.
                                if(policeTekrar_id > 0) {
                                    jetonManager.useRecord();
                                    // Only the first detail row of the old record is copied. Its
                                    // fields are passed in the same order that showAddView uses
                                    // for insertPoliceDetail, so the copy lands in the same
                                    // columns.
                                    ArrayList<RecurringDetail> policeDetayListe = policeRepository.loadPoliceDetails(policeId);
                                    if(policeDetayListe.size() > 0){
                                        RecurringDetail detay = policeDetayListe.get(0);
                                        int sonuc = policeRepository.insertPoliceDetail(
                                                policeTekrar_id, detay.title, detay.status,
                                                detay.category, detay.note, detay.date
                                        );
                                        if(sonuc > 0){
                                            jetonManager.useRecord();
                                        }
                                    }

                                    // 2. Eski policenin durumunu güncelle
                                    policeRepository.updatePoliceStatus(policeId, 0);
                                    loadingDialog.dismissWithAnimation();
                                    UiHelper.createResourceDialog(
                                            PoliceDetailFragment.this.context,
                                            R.string.uyrKayitBasarili,
                                            dialogHelper,
                                            PoliceDetailFragment.this.context.getResources().getString(R.string.uyrTebrikler),
                                            "onay"
                                    )
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    // Continues to editing the new record: islem=duzenle
                                                    // with the new id under "gitPolicelerEkle", the same
                                                    // route used by the info panel's edit button.
                                                    HashMap<String,String> isl = UiHelper.dismissAndCreateMap(sDialog,"islem","duzenle");
                                                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeTekrar_id,isl, "polid");
                                                    navigate(PoliceDetailFragment.this, "gitPolicelerEkle", isl);
                                                }
                                            })
                                            .show();
                                } else {
                                    loadingDialog.dismissWithAnimation();
                                    UiHelper.postResourceMessage(
                                            PoliceDetailFragment.this.context,
                                            R.string.uyrKayitBasarisiz,
                                            dialogHelper,
                                            PoliceDetailFragment.this.context.getResources().getString(R.string.uyrUyari),
                                            "uyari"
                                    );
                                }
                            }
                        }
                    });
                    uyari.show();
                }
            });

            // The repeat field fills the name view and title fills the code view, matching the
            // printed report.
            tvAdi.setText(policeList.get(0).repeat);
            tvDurum.setText(durumArray[policeList.get(0).periodNo]);
            tvKodu.setText(policeList.get(0).title);


            // tvZaman and tvZmnBit both show the start field, while tvZmnBas shows the note field.
            tvZaman.setText(appUtils.convertDateTimeFormatFull(policeList.get(0).start, "en", AppConstants.dateFormat));
            tvZmnBas.setText(appUtils.convertDateTimeFormatFull(policeList.get(0).note, "en", AppConstants.dateFormat));
            tvZmnBit.setText(appUtils.convertDateTimeFormatFull(policeList.get(0).start, "en", AppConstants.dateFormat));
            tvTutar.setText(appUtils.formatCurrency(policeList.get(0).amount,true,AppConstants.currencySymbol));

            // The icon is tinted with the primary dark color when periodNo is positive, and grey
            // otherwise.
            ivProfil.setColorFilter((policeList.get(0).periodNo>0) ?
                            context.getResources().getColor(R.color.colorPrimaryDark):
                            context.getResources().getColor(R.color.colorGrey400),
                    android.graphics.PorterDuff.Mode.MULTIPLY
            );

            String bugun = appUtils.getDateTimeOffset(0,0,"en");
            // The day count compares the start field with now. Example: a count of -3 shows
            // txtGunGecti with "3" in orange and reveals the renew button, while a count of 0
            // shows txtSonGun and also reveals it.
            int kalanGun = appUtils.dateDifference(policeList.get(0).start,bugun,"gun");
            if(kalanGun > 0){ // Gün kaldı
                tvGun.setText(context.getString(R.string.txtGunKaldi,UiHelper.concatStringInt("",kalanGun)));
                UiHelper.setTextColorFromResource(
                        context, R.color.colorPrimaryDark, tvGun
                );
            } else if(kalanGun < 0) { // Süresi geçti
                tvGun.setText(context.getString(R.string.txtGunGecti,UiHelper.newBuilderWith("").append(Math.abs(kalanGun)).toString()));
                tvGun.setTextColor(context.getResources().getColor(R.color.colorOrangeLight));
                btnYenile.setVisibility(View.VISIBLE);
            } else { // Son gün
                tvGun.setText(context.getString(R.string.txtSonGun));
                tvGun.setTextColor(context.getResources().getColor(R.color.colorAccent));
                btnYenile.setVisibility(View.VISIBLE);
            }

            // Poliçe Detayları
            final LinearLayout detayLayout = view.findViewById(R.id.lytFrgPolicelerDtyDetaylar);
            final Button btnDetayEkle = view.findViewById(R.id.btnFrgPolicelerDtyDetayEkle);
            final Button btnDetayDuzenle = view.findViewById(R.id.btnFrgPolicelerDtyDetayDuzenle);

            final TextView tvAcenteAdi = view.findViewById(R.id.tvFrgPolicelerDtyAcenteAdi);
            final TextView tvAcenteSirketi = view.findViewById(R.id.tvFrgPolicelerDtyAcenteSirketi);
            final TextView tvAcenteYetkilisi = view.findViewById(R.id.tvFrgPolicelerDtyAcenteYetkilisi);
            final TextView tvAcenteTelefon = view.findViewById(R.id.tvFrgPolicelerDtyAcenteTelefon);
            final TextView tvAcenteNot = view.findViewById(R.id.tvFrgPolicelerDtyDetayNot);


            detayLayout.setVisibility(View.GONE);
            btnDetayEkle.setVisibility(View.GONE);
            btnDetayDuzenle.setVisibility(View.GONE);

            // Sends islem=ekle, which setupView does not match, so it falls to the final branch
            // and opens showAddView for this policeId.
            btnDetayEkle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appUtils.disableViewTemporarily(btnDetayEkle, 200);
                    HashMap<String, String> islem = new HashMap<>();
                    islem.put("islem", "ekle");
                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeId, islem, "polid");
                    navigate(PoliceDetailFragment.this, "gitPolicelerDetay", islem);
                }
            });

            ArrayList<RecurringDetail> detayalar = policeRepository.loadPoliceDetails(policeId);
            if(detayalar.size() <= 0){
                btnDetayEkle.setVisibility(View.VISIBLE);
            } else {
                // Stored so that the edit button below can send it as "podid" alongside "polid".
                policeDetailId = detayalar.get(0).detailNo;
                detayLayout.setVisibility(View.VISIBLE);
                btnDetayDuzenle.setVisibility(View.VISIBLE);

                btnDetayDuzenle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appUtils.disableViewTemporarily(btnDetayDuzenle, 200);
                        HashMap<String, String> islem = new HashMap<>();
                        islem.put("islem", "duzenle");
                        // The map ends up holding islem=duzenle, polid and podid, which is what
                        // setupView's "duzenle" branch requires in order to open showEditView.
                        UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""),policeId, islem, "polid",""),
                                policeDetailId, islem, "podid");
                        navigate(PoliceDetailFragment.this, "gitPolicelerDetay", islem);
                    }
                });

                tvAcenteAdi.setText(detayalar.get(0).title);
                tvAcenteSirketi.setText(detayalar.get(0).status);
                tvAcenteYetkilisi.setText(detayalar.get(0).category);
                tvAcenteTelefon.setText(detayalar.get(0).note);
                tvAcenteNot.setText(detayalar.get(0).date);
            }
        }
    }

    /**
     * Shows the empty detail form for policeId. Saving inserts a policeDetay row and returns to
     * the info screen.
     */
    public final void showAddView(View view) {
        infoPanel.setVisibility(View.GONE);
        addPanel.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.GONE);

        final TextInputEditText etAdi = view.findViewById(R.id.tvFrgPolicelerDtyEkleActAdi);
        final TextInputEditText etSirketi = view.findViewById(R.id.etFrgPolicelerDtyEkleActSirket);
        final TextInputEditText etYetkilisi = view.findViewById(R.id.etFrgPolicelerDtyEkleActYetkili);
        final TextInputEditText etTelefonu = view.findViewById(R.id.etFrgPolicelerDtyEkleActTelefon);
        final TextInputEditText etNot = view.findViewById(R.id.etFrgPolicelerDtyEkleDetayNot);
        final Button btnKapat = view.findViewById(R.id.btnFrgPolicelerDtyEkleKapat);
        final Button btnKaydet = view.findViewById(R.id.btnFrgPolicelerDtyEkleKaydet);

        btnKapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the typed values and reopens the info screen for the same id.
                HashMap<String, String> islem = UiHelper.createSingletonMap("islem","bilgi");
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeId, islem, "polid");
                navigate(PoliceDetailFragment.this, "gitPolicelerDetay", islem);
            }
        });

        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUtils.disableViewTemporarily(btnKaydet, 200);

                String sirketAdi = etAdi.getText().toString();
                String acenteSirket = etSirketi.getText().toString();
                String acenteYetkilisi = etYetkilisi.getText().toString();
                String acenteTelefon = etTelefonu.getText().toString();
                String acenteNot = etNot.getText().toString();

                boolean giris = true;
                // The save is rejected only when all five fields are empty. A single filled field
                // is enough to save.
                if (TextUtils.isEmpty(sirketAdi) && TextUtils.isEmpty(acenteSirket)
                        && TextUtils.isEmpty(acenteYetkilisi) && TextUtils.isEmpty(acenteTelefon)
                        && TextUtils.isEmpty(acenteNot)) {
                    UiHelper.postResourceMessage(
                            context,
                            R.string.uyrKayitBasarisiz,
                            dialogHelper,
                            context.getResources().getString(R.string.uyrUyari),
                            "uyari"
                    );
                    giris = false;
                }

                if (giris) {
                    Dialog loadingDialog = dialogHelper.showLoading("");
                    loadingDialog.show();
                    // Jeton kontrolü
                    if(jetonManager.getRemainingRecords()<=0){
                        loadingDialog.cancel();
                        dialogHelper.showAlert(
                                PoliceDetailFragment.this.getString(R.string.uyrUyari),
                                PoliceDetailFragment.this.getString(R.string.msjJetonKalmadi),
                                "jeton"
                        );
                    } else {
                        // The detail is attached to the policeId from the arguments. The field
                        // order here is the same one the info panel reads back as title, status,
                        // category, note and date.
                        int sonuc = policeRepository.insertPoliceDetail(
                                policeId, sirketAdi, acenteSirket, acenteYetkilisi,
                                acenteTelefon, acenteNot
                        );

                        dialogHelper.dismiss();
                        if (sonuc > 0) {
                            // A record is charged only after the insert reports a positive result.
                            // A failed insert leaves the balance unchanged.
                            jetonManager.useRecord();
                            SweetAlertDialog acik = dialogHelper.createAlert(
                                    PoliceDetailFragment.this.getString(R.string.uyrTebrikler),
                                    PoliceDetailFragment.this.getString(R.string.uyrKayitBasarili),
                                    "onay"
                            );

                            acik.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    HashMap<String, String> islem = UiHelper.dismissAndCreateMap(sDialog,"islem","bilgi");
                                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeId, islem, "polid");
                                    navigate(PoliceDetailFragment.this, "gitPolicelerDetay", islem);
                                }
                            });

                            acik.show();
                        } else {
                            dialogHelper.showAlert(
                                    PoliceDetailFragment.this.getString(R.string.uyrUyari),
                                    PoliceDetailFragment.this.getString(R.string.uyrIslemBasarisizTekrar),
                                    "uyari"
                            );
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the details by policeId and prefills from the first row, while the save updates the
     * row whose podid equals policeDetailId. These match when the info panel supplied podid from
     * detailNo.
     */
    public final void showEditView(View view) {
        ArrayList<RecurringDetail> detaylar = policeRepository.loadPoliceDetails(policeId);
        // Without any detail row, the same alert and fallback navigation as in setupView's
        // "duzenle" failure are used.
        if(detaylar.size() <= 0){
            final SweetAlertDialog hata = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin),
                    "uyari"
            );
            hata.show();
            hata.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    HashMap<String,String> isl;
                    if(policeId > 0){
                        isl = UiHelper.createSingletonMap("islem","bilgi");
                        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeId,isl, "polid");
                        navigate(PoliceDetailFragment.this, "gitPolicelerDetay", isl);
                    } else {
                        isl = UiHelper.createSingletonMap("islem","bilgi");
                        navigate(PoliceDetailFragment.this, "gitPoliceler", isl);
                    }
                }
            });
        } else {
            infoPanel.setVisibility(View.GONE);
            addPanel.setVisibility(View.GONE);
            editPanel.setVisibility(View.VISIBLE);

            TextInputEditText etAdi = view.findViewById(R.id.etFrgPolicelerDtyDuzenleActAdi);
            TextInputEditText etSirketi = view.findViewById(R.id.etFrgPolicelerDtyDuzenleActSirket);
            TextInputEditText etYetkilisi = view.findViewById(R.id.etFrgPolicelerDtyDuzenleActYetkili);
            TextInputEditText etTelefonu = view.findViewById(R.id.etFrgPolicelerDtyDuzenleActTelefon);
            TextInputEditText etNot = view.findViewById(R.id.etFrgPolicelerDtyDuzenleDetayNot);
            Button btnKapat = view.findViewById(R.id.btnFrgPolicelerDtyDuzenleKapat);
            Button btnKaydet = view.findViewById(R.id.btnFrgPolicelerDtyDuzenleKaydet);

            // The text fields are filled in the same order the info panel uses: title, status,
            // category, note, date.
            etAdi.setText(detaylar.get(0).title);
            etSirketi.setText(detaylar.get(0).status);
            etYetkilisi.setText(detaylar.get(0).category);
            etTelefonu.setText(detaylar.get(0).note);
            etNot.setText(detaylar.get(0).date);

            btnKapat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> islem = UiHelper.createSingletonMap("islem","bilgi");
                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeId, islem, "polid");
                    navigate(PoliceDetailFragment.this, "gitPolicelerDetay", islem);
                }
            });

            btnKaydet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appUtils.disableViewTemporarily(btnKaydet, 200);

                    String sirketAdi;
                    String acenteSirket;
                    String acenteYetkilisi;
                    String acenteTelefon;
                    String acenteNot;

                    sirketAdi = etAdi.getText().toString();
                    acenteSirket = etSirketi.getText().toString();
                    acenteYetkilisi = etYetkilisi.getText().toString();
                    acenteTelefon = etTelefonu.getText().toString();
                    acenteNot = etNot.getText().toString();

                    dialogHelper.showLoading("").show();
                    // The update bypasses PoliceDao and writes straight to the policeDetay table
                    // through a new helper.
                    SQLiteOpenHelper dbHelper = new EvvanorDbHelper(policeRepository.context);
                    int sonuc = 0;
                    // setupView opens this form only when policeDetailId is positive, so this
                    // guard only matters if the method is reached some other way.
                    if(policeDetailId > 0){
                        SQLiteDatabase db = null;
                        try {
                            db = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("podAcenteAdi", sirketAdi);
                            values.put("podAcenteSirket", acenteSirket);
                            values.put("podAcenteYetkili", acenteYetkilisi);
                            values.put("podAcenteTelefon", acenteTelefon);
                            values.put("podNot", acenteNot);
                            // update returns the number of rows changed. It is 0 when no row has
                            // that podid or when an exception occurred, and that leads to the
                            // failure alert. Edits do not charge any records.
                            sonuc = db.update("policeDetay", values, "podid = ?", new String[]{"" + policeDetailId});
                            values.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dbHelper.close();
                            if (db != null) db.close();
                        }
                    }

                    dialogHelper.dismiss();
                    if (sonuc > 0) {
                        dialogHelper.createAlert(
                                PoliceDetailFragment.this.getString(R.string.uyrTebrikler),
                                PoliceDetailFragment.this.getString(R.string.uyrGuncellemeBasarili),
                                "onay"
                        )
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        HashMap<String, String> islem = UiHelper.dismissAndCreateMap(sDialog,"islem","bilgi");
                                        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),policeId, islem, "polid");
                                        navigate(PoliceDetailFragment.this, "gitPolicelerDetay", islem);
                                    }
                                })
                                .show();
                    } else {
                        dialogHelper.showAlert(
                                PoliceDetailFragment.this.getString(R.string.uyrUyari),
                                PoliceDetailFragment.this.getString(R.string.uyrGuncellemeBasarisiz),
                                "uyari"
                        );
                    }
                }
            });
        }
    }

    /**
     * Every screen change goes through here. Exceptions, including a null reportHost or a failure
     * inside the host's onResult, are printed and swallowed, so the caller carries on as if the
     * navigation had happened.
     */
    public static void navigate(PoliceDetailFragment fragment, String tag, HashMap<String, String> data) {
        try {
            fragment.reportHost.onResult(tag, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the fragment. Its callbacks use dialogHelper, which setupView assigns, and only
     * the print button, which is wired after setup, hands this listener to a ReportGenerator.
     */
    public SyncCallbacks reportListener = new SyncCallbacks() {// RaporEventListener
        // Holds the one dialog this listener shows. Each callback replaces it after cancelling the
        // previous one.
        public SweetAlertDialog dialog;
        @Override
        public void onSyncStart(String message){
            // Rapor işlemleri başladığında
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventStart -> mesaj : "+message);
            // Cancels any earlier dialog first, so a new start never stacks a second loading
            // dialog on top.
            dismissCurrentDialog();
            dialog = dialogHelper.showLoading(message);
            dialog.show();
        }

        @Override
        public void onSyncEnd(String error) {
            // Rapor işleminde hata oluştuğunda.
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventError -> error : "+error);
            // Used for every failure message, both from the generator and from the print handler's
            // own checks, and shown as a warning with the text passed in.
            dismissCurrentDialog();
            dialog = dialogHelper.createAlert(
                    getString(R.string.uyrUyari), error,"uyari"
            );
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });
            dialog.show();
        }

        @Override
        public void onSyncRecord(
                String recordType, String reportSummery, String reportTitle,
                String path, String fileName
        ) {
            // Rapor başarıyla oluşturulduğunda.
            dismissCurrentDialog();
            // The path and file name are not shown. The success alert only shows a fixed message.
            dialog = dialogHelper.createAlert(
                    getString(R.string.uyrTebrikler),
                    getString(R.string.msjRaporBasariylaOlusturuldu),
                    "onay"
            );

            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });

            dialog.show();
        }

        @Override
        public void onSyncError(String log) {

            // Log mesajları için
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventLog -> "+log);
        }

        // Cancels the stored dialog only when it is showing. It always returns true, and no caller
        // uses the result.
        public boolean dismissCurrentDialog(){
            if(dialog != null && dialog.isShowing()){
                dialog.cancel();
            }
            return true;
        }
    };
}
