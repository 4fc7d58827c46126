/*
 * Shows one email contact of a customer account as a read-only detail, add or edit panel, picked
 * by the "islem" argument, and reports navigation back to the host activity through its
 * ResultListener. onCreateView hides all three panels and starts initView, which re-checks every
 * 200 ms until the initialized flag is true, then builds the DAOs and dialog helper and runs
 * handleArguments. That method parses the ids and opens the matching panel. The detail and edit
 * panels read the record with getPosts and delete or update cariPosta rows through a writable
 * SQLite database. Any load failure shows a warning whose confirm sends "kapat".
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
import android.util.Patterns;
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

import app.evvanor.db.EvvanorDbHelper;
import app.currency.CommonUtils;
import app.data.bill.BillDetail;
import app.data.dao.LicenseQuotaDao;
import app.db.contact.CustomerContactDao;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Holds view and id state shared by all its listeners; context, arguments and initialized are
 * public and never assigned in this class, so they must be set from outside before initView can
 * get past its waiting step.
 */
public class PostaDetailFragment extends Fragment {
    // Controls
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Only one of the three panels is visible at a time; each mode sets one to VISIBLE and the
     * other two to GONE.
     */
    public LinearLayout detayLayout, ekleLayout, duzenleLayout;
    // Values
    public Context context;
    /**
     * Taken from the host activity in onCreateView; the cast there throws ClassCastException if
     * the activity does not implement ResultListener.
     */
    public ResultListener callback;
    /**
     * Account id (crid) and record id (capid) parsed from arguments; they are reset to 0 in
     * initView and serve as the filters of every query, delete and update below.
     */
    public int cariId, capId;
    /**
     * Maps the keys "crid", "capid" and "islem" to string values; the ids go through
     * Integer.parseInt, so a missing or non-numeric value throws and is swallowed by the catch in
     * handleArguments.
     */
    public HashMap<String, String> arguments;
    /**
     * Mode string: "ekle", "duzenle" or "bilgi" select a panel, while null or any value of length
     * 2 or less triggers the closing warning.
     */
    public String islem = "";
    /**
     * Used only to format the record's status value as a date when its memo is empty.
     */
    public CommonUtils dateFormatter = new CommonUtils();

    // Classes
    public LicenseQuotaDao accountStore;
    /**
     * Source of the records shown by the detail and edit panels; its context field is also used to
     * open the database for delete and update.
     */
    public CustomerContactDao postaRepository;
    public AlertHelper dialogHelper;

    // Başlatmaya hazır olup olmadığı
    public boolean initialized = false;

    public final void setup() {

    }

    /**
     * Inflates the layout and hides every panel, so nothing is visible until handleArguments picks
     * a mode after initialization.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hesap_detay_posta, container, false);
        callback = (ResultListener) getActivity();

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swpFrgHspDtyPosta);

        detayLayout = (LinearLayout) view.findViewById(R.id.lytFrgHspDtyPosta);
        ekleLayout = (LinearLayout) view.findViewById(R.id.lytFrgHspDtyPostaEkle);
        duzenleLayout = (LinearLayout) view.findViewById(R.id.lytFrgHspDtyPostaDuzen);


        // Kontrolleri görünmez yap
        detayLayout.setVisibility(View.GONE);
        ekleLayout.setVisibility(View.GONE);
        duzenleLayout.setVisibility(View.GONE);

        // Starts the deferred initialization; while initialized is still false this only schedules
        // another check 200 ms later.
        initView(view);

        return view;
    }

    /**
     * Argüman yükleme
     */
    public final void handleArguments(View view) {
        // Any exception here, such as requireNonNull failing on a missing crid or capid or a
        // non-numeric id, is printed and leaves the panels as they were with no message to the
        // user.
        try {
            // CRID
            cariId = Integer.parseInt(Objects.requireNonNull(arguments.get("crid")));
            // İşlem
            islem = arguments.get("islem");
            // Kontrol
            if (cariId <= 0 || islem == null || islem.length() <= 2) {
                // Kapatacak uyarı
                SweetAlertDialog alert = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                // Example: crid "5" with islem "ab" fails because its length 2 is not above 2,
                // while "ekle" (length 4) passes. The confirm listener is attached after show; it
                // dismisses the dialog and asks the activity to close this page.
                alert.show();
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigateTo(PostaDetailFragment.this, "kapat", null);
                    }
                });
            } else {
                // Only these three modes are handled; a longer string that matches none of them,
                // such as "sil", passes the check above but opens no panel.
                switch (islem) {
                    // Edit and detail modes also need a capid; add mode reads only crid.
                    case "duzenle":
                        // CAPID
                        capId = Integer.parseInt(Objects.requireNonNull(arguments.get("capid")));
                        // Posta düzenleme görünümü
                        showEditView(view);
                        break;
                    // Add mode shows the empty add panel and reads no record.
                    case "ekle":
                        // Bilgi ekleme görünümü
                        detayLayout.setVisibility(View.GONE);
                        ekleLayout.setVisibility(View.VISIBLE);
                        duzenleLayout.setVisibility(View.GONE);
                        // Ekle değerlerinin alınması
                        Button btnEkleKaydet = (Button) view.findViewById(R.id.btnFrgHspDtyPostaEkleKaydet);
                        // Saving in add mode is handled by PostaAddClickListener, which receives
                        // this fragment and the root view.
                        btnEkleKaydet.setOnClickListener(new PostaAddClickListener(this, view));
                        break;
                    // Detail mode is also the target that the edit panel's close and save buttons
                    // navigate back to.
                    case "bilgi":
                        // CAPID
                        capId = Integer.parseInt(Objects.requireNonNull(arguments.get("capid")));
                        // Posta bilgi görünümü
                        showDetailView(view);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Display the contact details
     */
    public final void showDetailView(View view) {
        // Switches to the read-only panel, then loads the records for cariId and capId and uses
        // only the first element of the returned list.
        detayLayout.setVisibility(View.VISIBLE);
        ekleLayout.setVisibility(View.GONE);
        duzenleLayout.setVisibility(View.GONE);
        // Kontroller
        TextView dtyBaslik = (TextView) view.findViewById(R.id.tvFrgHspDtyPostaAdi);
        TextView dtyAdres = (TextView) view.findViewById(R.id.tvFrgHspDtyPostaAdres);
        TextView dtyAck = (TextView) view.findViewById(R.id.tvFrgHspDtyPostaAciklama);
        // Düzenleme butonu
        ImageButton btnDuzenle = (ImageButton) view.findViewById(R.id.btnFrgHspDtyPostaDuzenle);
        ImageButton btnSil = (ImageButton) view.findViewById(R.id.btnFrgHspDtyPostaSil);
        // Paylaş butonunu
        ImageButton btnPaylas = (ImageButton) view.findViewById(R.id.btnFrgHspDtyPostaPaylas);
        // Mesaj butonu
        Button btnMesaj = (Button) view.findViewById(R.id.btnFrgHspDtyPostaMesaj);
        // Listelerin hazırlanması
        final ArrayList<BillDetail> postaListesi = postaRepository.getPosts(cariId, capId);
        // Kontrol
        if (postaListesi.size() <= 0) {
            // Kapatacak uyarı
            SweetAlertDialog alert = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                    "uyari");
            // An empty result means the record could not be read; confirming the warning closes
            // the page through navigateTo.
            alert.show();
            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    navigateTo(PostaDetailFragment.this, "kapat", null);
                }
            });
        } else {
            // Değerlerin atanması
            dtyBaslik.setText(postaListesi.get(0).name);
            // The record's code field holds the email address; the message button uses the same
            // value as its recipient.
            dtyAdres.setText(postaListesi.get(0).code);
            // When the memo is null or empty, the text falls back to the record's status formatted
            // as a full date with locale "en"; otherwise the memo is shown as is.
            String ack = postaListesi.get(0).memo;
            dtyAck.setText(TextUtils.isEmpty(ack) ? dateFormatter.convertDateTimeFormatFull(postaListesi.get(0).status,
                    "en", "varsayilan_tarih_formati") : ack);
            // Değişiklik yapma
            btnDuzenle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reopens this page in edit mode by sending crid, capid and islem "duzenle" to
                    // the activity under the "gitSayfaHspDtyPosta" action.
                    HashMap<String, String> argumanlar = new HashMap<>();
                    // CRID
                    StringBuilder builderValue = UiHelper.newBuilderWith("");
                    // Passes cariId with key "crid" and capId with key "capid" to the UiHelper
                    // calls, together with the map that is then sent to the activity.
                    UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(builderValue, cariId, argumanlar, "crid", ""), capId, argumanlar, "capid");
                    argumanlar.put("islem", "duzenle");
                    navigateTo(PostaDetailFragment.this, "gitSayfaHspDtyPosta", argumanlar);
                }
            });
            // Mesaj gönderme
            btnMesaj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser is started from the fragment's stored context, not from the
                    // clicked view.
                    Context con = context;
                    // Replaces the process-wide VM policy with a freshly built one that has no
                    // checks enabled, before the intent is started; the share button does the
                    // same.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // Eklentinin değerleri
                    String email = postaListesi.get(0).code;

                    // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped
                    // in a one-element array.
                    String[] TO = new String[]{email};

                    try {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type asks for apps that handle email messages.
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                        // Subject and body are sent empty; any exception from startActivity is
                        // caught and printed, with no message to the user.
                        con.startActivity(Intent.createChooser(emailIntent, con.getResources().getString(R.string.txtPaylas)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            // Paylaş
            btnPaylas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context con = context;
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // Eklentinin değerleri
                    String subject = "";
                    // The body is the name, a newline and the address; since it always contains
                    // the newline it is never empty, so EXTRA_TEXT is always added, while the
                    // empty subject is always skipped.
                    String body = postaListesi.get(0).name + "\n" + postaListesi.get(0).code;

                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        if (!TextUtils.isEmpty(subject)) {
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        }
                        if (!TextUtils.isEmpty(body)) {
                            intent.putExtra(Intent.EXTRA_TEXT, body);
                        }
                        con.startActivity(Intent.createChooser(intent, con.getResources().getString(R.string.txtPaylas)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Silme
            btnSil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first; the delete runs only from the confirm button,
                    // and the cancel button just closes the dialog.
                    UiHelper.createResourceDialog(context, R.string.uyrIslemSilinecek, dialogHelper, context.getResources().getString(R.string.uyrUyari), "uyari")
                            .setConfirmButton(context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // Silme işlemi
                                    Dialog loading = dialogHelper.showLoading("");
                                    // The delete runs synchronously on the UI thread between
                                    // showing and dismissing this loading dialog.
                                    loading.show();
                                    // Opens its own helper on the repository's context instead of
                                    // going through the repository, and closes it in the finally
                                    // block.
                                    SQLiteOpenHelper helper = new EvvanorDbHelper(postaRepository.context);
                                    // Stays 0 if opening the database or the delete throws, which
                                    // leads to the failure message.
                                    int cevap = 0;
                                    SQLiteDatabase database = null;
                                    try {
                                        database = helper.getWritableDatabase();
                                        // With capId above 0 only that one row is removed; with
                                        // capId 0 or less every cariPosta row with this crid is
                                        // deleted. Example: crid 7 and capid 3 delete rows where
                                        // crid = '7' and capid = '3', while crid 7 and capid 0
                                        // delete all of account 7's rows.
                                        cevap = capId > 0
                                                ? database.delete("cariPosta", "crid = ? AND capid = ?",
                                                new String[]{"" + cariId, "" + capId})
                                                : database.delete("cariPosta", "crid = ? ", new String[]{"" + cariId});
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        helper.close();
                                        // If getWritableDatabase throws, database is still null
                                        // here, so it is only closed when it was opened.
                                        if (database != null) database.close();
                                    }
                                    // Kapatma işlemi
                                    loading.dismiss();
                                    // cevap is the number of deleted rows; any positive count is a
                                    // success, shows a congratulation and sends the activity to
                                    // the account detail page with only crid.
                                    if (cevap > 0) {
                                        dialogHelper.showAlert(context.getResources().getString(R.string.uyrTebrikler),
                                                context.getResources().getString(R.string.uyrIslemBasarili), "onay");
                                        // Bilgiyi gönder
                                        HashMap<String, String> argumanlar = new HashMap<>();
                                        // CRID
                                        StringBuilder builderValue = UiHelper.newBuilderWith("");
                                        UiHelper.appendAndPutValue(builderValue, cariId, argumanlar, "crid");
                                        navigateTo(PostaDetailFragment.this, "gitSayfaHesapDetay", argumanlar);
                                    } else {
                                        // Hata
                                        UiHelper.postResourceMessage(context, R.string.uyrIslemBasarisizTekrar, dialogHelper, context.getResources().getString(R.string.uyrUyari), "uyari");
                                    }
                                }
                            })
                            .setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Posta düzenle
     */
    public final void showEditView(View view) {
        // Switches to the edit panel and prefills the three fields from the first record returned
        // for cariId and capId.
        detayLayout.setVisibility(View.GONE);
        ekleLayout.setVisibility(View.GONE);
        duzenleLayout.setVisibility(View.VISIBLE);
        // Değerlerin hazırlanması
        TextInputEditText edtPostaAd = (TextInputEditText) view.findViewById(R.id.etFrgHspDtyPostaDznAdi);
        TextInputEditText edtPostaAdres = (TextInputEditText) view.findViewById(R.id.etFrgHspDtyPostaDznAdres);
        TextInputEditText edtPostaOzel = (TextInputEditText) view.findViewById(R.id.etFrgHspDtyPostaDznAck);
        // listelerin hazırlanması
        ArrayList<BillDetail> postaListesi = new ArrayList<>();
        // The empty list created above is replaced at once by the query result.
        postaListesi = postaRepository.getPosts(cariId, capId);
        // Kontrol
        if (postaListesi.size() <= 0) {
            // Kapatacak uyarı
            SweetAlertDialog alert = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                    "uyari");
            alert.show();
            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    navigateTo(PostaDetailFragment.this, "kapat", null);
                }
            });
        } else {
            // Name, address (code) and memo fill the fields; unlike the detail panel there is no
            // date fallback for an empty memo.
            edtPostaAd.setText(postaListesi.get(0).name);
            edtPostaAdres.setText(postaListesi.get(0).code);
            edtPostaOzel.setText(postaListesi.get(0).memo);
            // değişikliklerin kaydedilmesi
            Button btnKapat = (Button) view.findViewById(R.id.btnFrgHspDtyPostaDznKapat);
            // Closing without saving returns to detail mode for the same record by sending islem
            // "bilgi"; it calls callback directly, so an exception here is not caught as it would
            // be in navigateTo.
            btnKapat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> argumanlar = new HashMap<>();
                    // CRID
                    StringBuilder builderValue = UiHelper.newBuilderWith("");
                    UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(builderValue, cariId, argumanlar, "crid", ""), capId, argumanlar, "capid");
                    argumanlar.put("islem", "bilgi");
                    callback.onResult("gitSayfaHspDtyPosta", argumanlar);
                }
            });
            Button btnKaydet = (Button) view.findViewById(R.id.btnFrgHspDtyPostaDznKaydet);
            btnKaydet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read when the button is pressed, so edits made after the panel
                    // opened are the ones saved.
                    String postaAdi = edtPostaAd.getText().toString();
                    String postaAdres = edtPostaAdres.getText().toString();
                    String postaAcik = edtPostaOzel.getText().toString();
                    // Kontrol
                    EditText focusView;
                    String sonucMessage;
                    // Posta adı boş kontrolü
                    if (TextUtils.isEmpty(postaAdi)) {
                        // Checks run in order and stop at the first failure: an empty name is
                        // reported first and the name field gets focus.
                        sonucMessage = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAdiSoyadi));
                        focusView = edtPostaAd;
                        dialogHelper.showAlert(getString(R.string.uyrUyari), sonucMessage, "uyari");
                        focusView.requestFocus();
                    } else if (TextUtils.isEmpty(postaAdres) || !Patterns.EMAIL_ADDRESS.matcher(postaAdres).matches()) {
                        // Posta adresi geçerlilik kontrolü
                        sonucMessage = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtEPostaAdresi));
                        focusView = edtPostaAdres;
                        dialogHelper.showAlert(getString(R.string.uyrUyari), sonucMessage, "uyari");
                        focusView.requestFocus();
                    } else {
                        // Kaydetme işlemi
                        Dialog loading = dialogHelper.showLoading("");
                        loading.show();
                        // Like the delete, the update opens its own helper on the repository's
                        // context and runs synchronously on the UI thread.
                        SQLiteOpenHelper helper = new EvvanorDbHelper(postaRepository.context);
                        int cevap = 0;
                        // The name and address tests repeat the validation above; the id tests
                        // mean that with capId 0 no update runs and cevap stays 0, which shows the
                        // failure alert.
                        if (cariId > 0 && capId > 0 && !TextUtils.isEmpty(postaAdi) && !TextUtils.isEmpty(postaAdres)) {
                            SQLiteDatabase database = null;
                            try {
                                database = helper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("capAdi", postaAdi);
                                values.put("capAdres", postaAdres);
                                values.put("capAciklama", postaAcik);
                                // Updates only the name, address and memo columns of the row
                                // matching both ids; cevap is the number of rows changed.
                                cevap = database.update("cariPosta", values, "crid = ? AND capid = ?",
                                        new String[]{"" + cariId, "" + capId});
                                values.clear();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                helper.close();
                                // Same order as in delete: a null database after a failed open
                                // is not closed.
                                if (database != null) database.close();
                            }
                        }
                        // Kapatma işlemi
                        dialogHelper.dismiss();
                        // Tebrikler mesajı
                        if (cevap > 0) {
                            // On success the page is reopened in detail mode for the same record,
                            // which reads the saved values back from the database.
                            dialogHelper.showAlert("", getString(R.string.uyrIslemBasarili), "onay");
                            // Bilgiyi gönder
                            HashMap<String, String> argumanlar = new HashMap<>();
                            // CRID
                            StringBuilder builderValue = UiHelper.newBuilderWith("");
                            UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(builderValue, cariId, argumanlar, "crid", ""), capId, argumanlar, "capid");
                            argumanlar.put("islem", "bilgi");
                            callback.onResult("gitSayfaHspDtyPosta", argumanlar);
                        } else {
                            // A zero row count, whether from an exception, a missing row or a
                            // non-positive id, ends here and the edit panel stays open for another
                            // try.
                            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                        }
                    }
                }
            });
        }
    }


    /**
     * Forwards an action name and its argument map (null for "kapat") to the host activity; any
     * exception, including one from a null callback, is caught and printed, so a failed navigation
     * leaves the page as it is.
     */
    public static void navigateTo(PostaDetailFragment fragment, String str, HashMap<String, String> values) {
        try {
            fragment.callback.onResult(str, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parametrenin geldiğinden emin olmak için
     * Daha sonra başlatmanın gerçekleştirilmesi
     */
    public final void initView(final View view) {
        // delay
        if (!initialized) {
            // Handler() binds to the looper of the calling thread, which is the main thread when
            // initView is reached from onCreateView.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    // Stops checking once the fragment's view has been replaced or destroyed, so a
                    // stale runnable does not initialize an old view; otherwise initView runs
                    // again and re-posts until initialized is true.
                    if (getView() != view) return;
                    refreshView(PostaDetailFragment.this, view);
                }
            }, 200);
        } else {
            // classes
            accountStore = new LicenseQuotaDao(context);
            // The DAOs and dialog helper are built from the context field, which must already be
            // set when initialized becomes true.
            postaRepository = new CustomerContactDao(context);
            dialogHelper = new AlertHelper(context);
            // Values
            cariId = 0;
            // Ids are reset so values kept in the fragment's fields from an earlier view do not
            // carry over before handleArguments parses the arguments again.
            capId = 0;
            setup();
            // Swipe refresh
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                // Pulling to refresh stops the spinner right away and re-runs handleArguments,
                // which re-reads the record and attaches fresh button listeners.
                @Override
                public void onRefresh() {
                    // Normal yükleme işlemi
                    if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
                    // Argüman yükleme
                    handleArguments(view);
                }
            });
            // Argüman yükleme
            handleArguments(view);
        }
    }

    /**
     * Static entry point used by the delayed runnable to call initView on the fragment.
     */
    public static void refreshView(PostaDetailFragment frag, View view) {
        frag.initView(view);
    }
}
