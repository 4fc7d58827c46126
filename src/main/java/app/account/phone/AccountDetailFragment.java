/*
 * Shows one account's detail screen: a header with name, title, group, tax data and debit, credit
 * and balance, then five record lists, a panel of system warnings counted by type, and an analysis
 * panel. onCreateView binds the views and calls setupViews, which waits on assetsReady, then
 * builds the data helpers, wires the buttons and pull-to-refresh, and calls fillData to read
 * accountId from params "crid". onResume and each refresh reload the lists, warnings and analysis
 * for that accountId, and all of them need setupViews to have finished first. Row taps and buttons
 * leave the screen through navigateTo, which hands a destination name and a parameter map to the
 * hosting activity.
 */
package app.account.phone;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.ui.adapter.SystemWarningAdapter;
import app.ui.account.AddressAdapter;
import app.ui.account.BankAdapter;
import app.ui.account.NoteAdapter;
import app.ui.account.PostaAdapter;
import app.ui.account.TelefonAdapter;
import app.currency.CommonUtils;
import app.ui.callbacks.OptionMarker;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;
import analysis.widget.AnalysisWidget;
import app.data.dao.ReminderRepository;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.LedgerLoader;
import app.db.contact.CustomerContactDao;
import app.data.bill.Account;
import app.data.bill.BankEntry;
import app.data.bill.BillDetail;
import app.data.bill.BillItem;
import app.data.bill.BillNote;
import app.data.bill.BillRecord;
import app.data.warning.SystemWarning;
import app.net.UiHelper;

public class AccountDetailFragment extends Fragment {

    /**
     * Used for resources, adapters, layout managers and every helper built in setupViews, so it
     * must be set before those run.
     */
    public Context context;
    /**
     * Supplies currency formatting for the header, the date limit for warnings and the short
     * button lock in the warnings panel.
     */
    public CommonUtils utils = new CommonUtils();

    /**
     * Container that the AnalysisWidget built in setupViews draws into.
     */
    public LinearLayout icerikYukle;
    /**
     * Pull-to-refresh whose listener, set in setupViews, reloads the header, lists, warnings and
     * analysis.
     */
    public SwipeRefreshLayout yenile;

    public TextView hspAdi;
    public TextView hspUnvan;
    public TextView gider;
    public TextView gelir;
    public TextView bakiye;
    public TextView bakiyeDurumu;
    public TextView grupAdi;

    public TextView vergiDairesi;
    public TextView vergiNumarasi;

    /**
     * After systemWarnings runs, only one of these two is visible: the first when reminders were
     * found, the second when none were.
     */
    public ConstraintLayout alarmlarDolu;
    public ConstraintLayout alarmlarBos;

    /**
     * Stays hidden after each systemWarnings run until the details button toggles it.
     */
    public RecyclerView alarmListe;
    public RecyclerView telefonListe;
    public RecyclerView postaListe;
    public RecyclerView adresListe;
    public RecyclerView bankaListe;
    public RecyclerView notListe;

    /**
     * One badge per warning type, shown only when its count is above zero: type 3 here, then 2, 1
     * and 0 below.
     */
    public LinearLayoutCompat lytUyari;
    public LinearLayoutCompat lytDikkat;
    public LinearLayoutCompat lytHatirlatma;
    public LinearLayoutCompat lytBilgi;

    public Button alarmlariGoster;

    public TextView uyariEtiket;
    public TextView dikkatEtiket;
    public TextView hatirlatmaEtiket;
    public TextView bilgiEtiket;


    public ImageView ppResim;

    /**
     * Only the first row is read, to fill the header.
     */
    public ArrayList<Account> rcordHsp;
    public ArrayList<SystemWarning> rcordSistemUyr;
    /**
     * These lists are the ones last handed to their adapters; itemListener reads them by row
     * position, so each must stay the list its adapter was built with.
     */
    public ArrayList<BillNote> rcordTel;
    public ArrayList<BillDetail> rcordPosta;
    public ArrayList<BillRecord> records;
    public ArrayList<BankEntry> rcordBnk;
    public ArrayList<BillItem> rcordNot;

    /**
     * Reset to 0 in setupViews and set from "crid" in fillData; every query, the warnings lookup
     * and the analysis load use it, and each navigation passes it on.
     */
    public int accountId;

    public AlertHelper dialogFactory;
    public LedgerLoader recordUyr;
    public CustomerContactDao accountRepository;

    public AnalysisWidget analysisViewer;

    /**
     * Must hold "crid" before setupViews reaches fillData, or accountId stays 0.
     */
    public HashMap<String, String> params;
    /**
     * The hosting activity, cast in onCreateView; navigateTo sends every destination to it.
     */
    public ResultListener navigationHost;

    /**
     * Gate for setupViews: until it is true the helpers, lists and listeners are not set up.
     */
    public boolean assetsReady = false;

    /**
     * One listener shared by all five adapters: the action string picks the list and the key that
     * carries the tapped record's code. For example, a tap on bank row 2 whose bankAccountId is 9
     * sends crid and cabid to "gitSayfaHspDtyBanka" with islem set to "bilgi", while a row whose
     * code is 0 does nothing.
     */
    public DetailClickListener itemListener = (view, pos, action, extra) -> {
        int kayitKod;
        HashMap<String, String> parametreler = new HashMap<>();

        switch (action) {
            case "telefon":
                kayitKod = rcordTel.get(pos).noteNo;
                // Codes of 0 or below mean no stored record, so the tap is ignored.
                if (kayitKod > 0) {
                    // crid ve kayıt kodunu parametrelere yaz
                    UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), accountId, parametreler, "crid", ""), kayitKod, parametreler, "catid");
                    parametreler.put("islem", "bilgi");
                    navigateTo(this, "gitSayfaHspDtyTelefon", parametreler);
                }
                break;
            case "posta":
                kayitKod = rcordPosta.get(pos).detailNo;
                if (kayitKod > 0) {
                    UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), accountId, parametreler, "crid", ""), kayitKod, parametreler, "capid");
                    parametreler.put("islem", "bilgi");
                    navigateTo(this, "gitSayfaHspDtyPosta", parametreler);
                }
                break;
            case "adres":
                kayitKod = records.get(pos).billNo;
                if (kayitKod > 0) {
                    UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), accountId, parametreler, "crid", ""), kayitKod, parametreler, "cadid");
                    parametreler.put("islem", "bilgi");
                    navigateTo(this, "gitSayfaHspDtyAdres", parametreler);
                }
                break;
            case "banka":
                kayitKod = rcordBnk.get(pos).bankAccountId;
                if (kayitKod > 0) {
                    UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), accountId, parametreler, "crid", ""), kayitKod, parametreler, "cabid");
                    parametreler.put("islem", "bilgi");
                    navigateTo(this, "gitSayfaHspDtyBanka", parametreler);
                }
                break;
            case "not":
                kayitKod = rcordNot.get(pos).itemNo;
                if (kayitKod > 0) {
                    UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), accountId, parametreler, "crid", ""), kayitKod, parametreler, "canid");
                    parametreler.put("islem", "bilgi");
                    navigateTo(this, "gitSayfaHspDtyNot", parametreler);
                }
                break;
            // An unknown action builds no parameters and does not navigate.
            default:
                // bilinmeyen işlem

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment returns the view for the
        // framework to attach.
        View viewHost = inflater.inflate(R.layout.fragment_hesap_detay, container, false);
        // Throws ClassCastException if the activity does not implement ResultListener.
        navigationHost = (ResultListener) getActivity();
        yenile = viewHost.findViewById(R.id.swpFrgHspDtyGenel);
        // metin değişkenleri
        hspAdi = viewHost.findViewById(R.id.tvFrgHspDtyHspAdi);
        hspUnvan = viewHost.findViewById(R.id.tvFrgHspDtyHspUnvan);
        gider = viewHost.findViewById(R.id.tvFrgHspDtyGider);
        gelir = viewHost.findViewById(R.id.tvFrgHspDtyGelir);
        bakiye = viewHost.findViewById(R.id.tvFrgHspDtyBakiye);
        bakiyeDurumu = viewHost.findViewById(R.id.tvFrgHspDtyBakiyeDurum);
        grupAdi = viewHost.findViewById(R.id.tvFrgHspDtyGrupAdi);
        vergiDairesi = viewHost.findViewById(R.id.tvFrgHspDtyVergiD);
        vergiNumarasi = viewHost.findViewById(R.id.tvFrgHspDtyVergiNo);
        ppResim = viewHost.findViewById(R.id.ivFrgHspDtyProfil);
        // liste tanımlamaları
        telefonListe = viewHost.findViewById(R.id.rvFrgHspDtyTelefon);
        postaListe = viewHost.findViewById(R.id.rvFrgHspDtyPosta);
        adresListe = viewHost.findViewById(R.id.rvFrgHspDtyAdres);
        bankaListe = viewHost.findViewById(R.id.rvFrgHspDtyBanka);
        notListe = viewHost.findViewById(R.id.rvFrgHspDtyNot);
        // sistem uyarıları
        alarmListe = viewHost.findViewById(R.id.rvSistemUyr);
        alarmlarDolu = viewHost.findViewById(R.id.lytSistemUyrVar);
        alarmlarBos = viewHost.findViewById(R.id.lytSistemUyrYok);
        lytUyari = viewHost.findViewById(R.id.lytSistemUyrUyari);
        lytUyari = viewHost.findViewById(R.id.lytSistemUyrUyari);
        lytDikkat = viewHost.findViewById(R.id.lytSistemUyrDikkat);
        lytHatirlatma = viewHost.findViewById(R.id.lytSistemUyrHatirlatma);
        lytBilgi = viewHost.findViewById(R.id.lytSistemUyrBilgi);
        uyariEtiket = viewHost.findViewById(R.id.tvSistemUyrUyariSayisi);
        dikkatEtiket = viewHost.findViewById(R.id.tvSistemUyrDikkatSayisi);
        hatirlatmaEtiket = viewHost.findViewById(R.id.tvSistemUyrHatirlatmaSayisi);
        bilgiEtiket = viewHost.findViewById(R.id.tvSistemUyrBilgiSayisi);
        alarmlariGoster = viewHost.findViewById(R.id.btnSistemUyrDetayGoster);
        icerikYukle = viewHost.findViewById(R.id.lytAnalizContent);
        // May return at once and finish later through the polling in setupViews, once assetsReady
        // is true.
        setupViews(viewHost);
        return viewHost;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so records added or changed on the pages reached
        // through navigateTo show up; it uses the accountId from the last fillData.
        lists();
        systemWarnings();
        analysisViewer.load(0, accountId);
    }

    public final void fillData() {
        try {
            // A missing "crid" throws here and a non-numeric one throws in parseInt; both land in
            // the catch below, which only logs, so execution goes on with accountId still 0 and
            // queries an empty account instead of showing the alert.
            String istekparametresi = Objects.requireNonNull(params.get("crid"));
            accountId = Integer.parseInt(istekparametresi);
            // An id of 0 or below shows an alert whose confirm button closes the screen through
            // "kapat", and the early return leaves the header unfilled.
            if (accountId <= 0) {
                SweetAlertDialog hataleri = dialogFactory.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                hataleri.show();
                hataleri.setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    navigateTo(this,"kapat",null);
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty list is at once replaced by the query result, which must not be null for the
        // size check below.
        rcordHsp = new ArrayList<>();
        rcordHsp = accountRepository.getSummaries(accountId);
        if (rcordHsp.size() > 0) {
            hspAdi.setText(rcordHsp.get(0).shortName);
            hspUnvan.setText(rcordHsp.get(0).title);
            grupAdi.setText(rcordHsp.get(0).groupName);
            String vd = rcordHsp.get(0).taxOffice;
            String vn = rcordHsp.get(0).taxNumber;
            // An empty or null tax office or tax number is shown as "-".
            if (TextUtils.isEmpty(vd)) {
                vergiDairesi.setText("-");
            } else {
                vergiDairesi.setText(vd);
            }
            if (TextUtils.isEmpty(vn)) {
                vergiNumarasi.setText("-");
            } else {
                vergiNumarasi.setText(vn);
            }
            // The balance is unboxed in the comparisons below, so the query must return a non-null
            // value.
            Double bky = rcordHsp.get(0).balance;
            gider.setText(utils.formatCurrency(rcordHsp.get(0).totalDebit, true, rcordHsp.get(0).currencySymbol));
            gelir.setText(utils.formatCurrency(rcordHsp.get(0).totalCredit, true, rcordHsp.get(0).currencySymbol));
            bakiye.setText(utils.formatCurrency(bky, true, rcordHsp.get(0).currencySymbol));
            // The sign picks the tint, the text colour and the label: for example 150.0 gives
            // colorParaBakiyeArti on the balance and a MULTIPLY tint on the profile image with
            // txtAlacakli, -20.0 gives the Eksi colour with txtBorclu, and 0 gives the Normal
            // colour with txtSifirYaziyla.
            if (bky > 0) {
                ppResim.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeArti), android.graphics.PorterDuff.Mode.MULTIPLY);
                UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeArti, bakiye);
                bakiyeDurumu.setText(context.getResources().getString(R.string.txtAlacakli));
            } else if (bky < 0) {
                ppResim.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeEksi), android.graphics.PorterDuff.Mode.MULTIPLY);
                UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeEksi, bakiye);
                bakiyeDurumu.setText(context.getResources().getString(R.string.txtBorclu));
            } else {
                ppResim.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeNormal), android.graphics.PorterDuff.Mode.MULTIPLY);
                UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeNormal, bakiye);
                bakiyeDurumu.setText(context.getResources().getString(R.string.txtSifirYaziyla));
            }
        }
    }

    /**
     * Static so that the listener lambdas and the click listener classes can call it with a
     * fragment reference. Any exception thrown while calling the host, including a null host, is
     * caught and only logged, so a failed navigation leaves the screen as it is.
     */
    public static void navigateTo(AccountDetailFragment origin, String destination, HashMap<String, String> params) {
        try {
            origin.navigationHost.onResult(destination, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every part of the panel is hidden first, so a second run from onResume or refresh never
     * keeps badges or layouts from the run before.
     */
    public final void systemWarnings() {
        alarmListe.setVisibility(View.GONE);
        alarmlarDolu.setVisibility(View.GONE);
        alarmlarBos.setVisibility(View.GONE);
        lytUyari.setVisibility(View.GONE);
        lytUyari.setVisibility(View.GONE);
        lytDikkat.setVisibility(View.GONE);
        lytHatirlatma.setVisibility(View.GONE);
        lytBilgi.setVisibility(View.GONE);
        alarmlariGoster.setVisibility(View.GONE);
        int uyr = 0;
        int dkkt = 0;
        int htrlt = 0;
        int blg = 0;
        // Reminders for this account are read through the LedgerLoader's context, using a date
        // that utils derives from the offset 61.
        rcordSistemUyr = new ReminderRepository(recordUyr.context).getTransactionReminders(0, accountId, utils.getDateByOffset(61, "en"));
        if (rcordSistemUyr.size() > 0) {
            for (SystemWarning su : rcordSistemUyr) {
                // Type codes map to counters: 0 info, 1 reminder, 2 caution, 3 warning. For
                // example, types 3, 3, 0 and 7 give uyr 2 and blg 1, and the type 7 entry is
                // counted nowhere but still appears in the list.
                switch (su.type) {
                    case 0:
                        blg++;
                        break;
                    case 1:
                        htrlt++;
                        break;
                    case 2:
                        dkkt++;
                        break;
                    case 3:
                        uyr++;
                        break;
                    default:
                        break;
                }
            }
            // The adapter gets the whole result, so its rows include types that no badge counts.
            alarmListe.setLayoutManager(new LinearLayoutManager(context));
            alarmListe.setHasFixedSize(true);
            SystemWarningAdapter ruAdp = new SystemWarningAdapter(context, rcordSistemUyr);
            alarmListe.setAdapter(ruAdp);
            if (blg > 0) {
                lytBilgi.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", blg, bilgiEtiket);
            }
            if (htrlt > 0) {
                lytHatirlatma.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", htrlt, hatirlatmaEtiket);
            }
            if (dkkt > 0) {
                lytDikkat.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", dkkt, dikkatEtiket);
            }
            if (uyr > 0) {
                lytUyari.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", uyr, uyariEtiket);
            }
            // The detail list stays hidden here, so the button starts with the show-details text.
            alarmlarDolu.setVisibility(View.VISIBLE);
            alarmlariGoster.setVisibility(View.VISIBLE);
            alarmlariGoster.setText(R.string.txtDetaylariGoster);
        } else {
            // With no reminders only the empty layout shows, and the details button stays hidden.
            alarmlarBos.setVisibility(View.VISIBLE);
        }
        // Set on every run and replaces the previous listener, so taps are never handled twice.
        alarmlariGoster.setOnClickListener(view -> {
            // The button is disabled for 300 ms so a double tap cannot toggle the list twice.
            utils.disableButtonTemporarily(alarmlariGoster, 300);
            // isShown is false if the list or any parent is not visible, so a hidden panel always
            // leads to the show branch.
            if (alarmListe.isShown()) {
                alarmListe.setVisibility(View.GONE);
                alarmlariGoster.setText(R.string.txtDetaylariGoster);
            } else {
                alarmListe.setVisibility(View.VISIBLE);
                alarmlariGoster.setText(R.string.txtDetaylariGizle);
            }
        });
    }

    /**
     * Setup waits for assetsReady: while it is false the method re-posts itself every 200 ms on a
     * new Handler and returns, so nothing below runs and the lists, helpers and listeners stay
     * unset until the flag turns true. If the flag never turns true this keeps polling for as long
     * as this view is the fragment's view.
     */
    public final void setupViews(View viewReference) {
        if (!assetsReady) {
            Handler handler = new Handler();
            // Polling stops once the fragment's view is no longer this view, for example after the
            // view is destroyed and getView returns null.
            handler.postDelayed(() -> { if (getView() != viewReference) return; setupViews(viewReference); }, 200);
            return;
        }
        // yalnızca yapıcısı için oluşturulur
        new EvvanorDbHelper(context);
        // Helpers used later by fillData, lists, systemWarnings, onResume and reportListener; none
        // exist until the gate above opens.
        accountRepository = new CustomerContactDao(context);
        recordUyr = new LedgerLoader(context);
        analysisViewer = new AnalysisWidget(context, icerikYukle);
        dialogFactory = new AlertHelper(context);
        // bu noktaya geldiyse, artık liste ayarlayabiliriz...
        telefonListe.setLayoutManager(new LinearLayoutManager(context));
        telefonListe.setHasFixedSize(true);
        postaListe.setLayoutManager(new LinearLayoutManager(context));
        postaListe.setHasFixedSize(true);
        adresListe.setLayoutManager(new LinearLayoutManager(context));
        adresListe.setHasFixedSize(true);
        bankaListe.setLayoutManager(new LinearLayoutManager(context));
        bankaListe.setHasFixedSize(true);
        notListe.setLayoutManager(new LinearLayoutManager(context));
        notListe.setHasFixedSize(true);
        // hesap kodunu sıfırla
        accountId = 0;
        // Every button listener gets this fragment, so it can read accountId and call navigateTo;
        // the delete and report listeners also get their own button.
        Button yeniIslem = viewReference.findViewById(R.id.btnFrgHspDtyIslemEkle);
        yeniIslem.setOnClickListener(new AccountMenuClickListener(this));
        Button islemListesi = viewReference.findViewById(R.id.btnFrgHspDtyIslemListesi);
        islemListesi.setOnClickListener(new AccountTransactionsClickListener(this));
        Button addTel = viewReference.findViewById(R.id.btnFrgHspDtyEkleTelefon);
        addTel.setOnClickListener(new PhoneAddClickListener(this));
        Button addPosta = viewReference.findViewById(R.id.btnFrgHspDtyEklePosta);
        addPosta.setOnClickListener(new AddMailClickListener(this));
        Button addAdres = viewReference.findViewById(R.id.btnFrgHspDtyEkleAdres);
        addAdres.setOnClickListener(new AddAddressClickListener(this));
        Button addBanka = viewReference.findViewById(R.id.btnFrgHspDtyEkleBanka);
        addBanka.setOnClickListener(new AddBankClickListener(this));
        Button addNot = viewReference.findViewById(R.id.btnFrgHspDtyEkleNot);
        addNot.setOnClickListener(new NoteTabClickListener(this));
        ImageButton editAccount = viewReference.findViewById(R.id.btnFrgHspDtyDuzenle);
        editAccount.setOnClickListener(new AccountEditClickListener(this));
        ImageButton deleteAccount = viewReference.findViewById(R.id.btnFrgHspDtySil);
        deleteAccount.setOnClickListener(new AccountDeleteClickListener(this, deleteAccount));
        ImageButton createReport = viewReference.findViewById(R.id.btnFrgHspDtyYazdir);
        createReport.setOnClickListener(new AccountReportClickListener(this, createReport));
        // The spinner is turned off at once and the reload then runs on the main thread. The order
        // matters: fillData must run first so that lists, warnings and the analysis panel use the
        // fresh accountId.
        yenile.setOnRefreshListener(() -> {
            if (yenile.isRefreshing()) {
                yenile.setRefreshing(false);
            }
            fillData();
            lists();
            systemWarnings();
            analysisViewer.load(0, accountId);
        });
        // verileri doldur
        fillData();
    }

    public final void lists() {
        // Each list is fetched for the current accountId; an empty or null result hides its
        // RecyclerView but keeps the old adapter and the old field.
        rcordTel = new ArrayList<>();
        rcordTel = accountRepository.getPhones(accountId, 0);
        if (rcordTel != null && rcordTel.size() > 0) {
            // Each adapter gets itemListener, so row taps come back to the switch above with their
            // action name.
            TelefonAdapter telefonAdp = new TelefonAdapter(context, rcordTel, itemListener);
            telefonListe.setAdapter(telefonAdp);
            telefonListe.setVisibility(View.VISIBLE);
        } else {
            telefonListe.setVisibility(View.GONE);
        }
        rcordPosta = new ArrayList<>();
        rcordPosta = accountRepository.getPosts(accountId, 0);
        if (rcordPosta != null && rcordPosta.size() > 0) {
            PostaAdapter postaAdp = new PostaAdapter(context, rcordPosta, itemListener);
            postaListe.setAdapter(postaAdp);
            postaListe.setVisibility(View.VISIBLE);
        } else {
            postaListe.setVisibility(View.GONE);
        }
        records = new ArrayList<>();
        records = accountRepository.getAddresses(accountId, 0);
        if (records != null && records.size() > 0) {
            AddressAdapter adresAdp = new AddressAdapter(context, records, itemListener);
            adresListe.setAdapter(adresAdp);
            adresListe.setVisibility(View.VISIBLE);
        } else {
            adresListe.setVisibility(View.GONE);
        }
        rcordBnk = new ArrayList<>();
        rcordBnk = accountRepository.getBankAccounts(accountId, 0);
        if (rcordBnk != null && rcordBnk.size() > 0) {
            BankAdapter bankaAdp = new BankAdapter(context, rcordBnk, itemListener);
            bankaListe.setAdapter(bankaAdp);
            bankaListe.setVisibility(View.VISIBLE);
        } else {
            bankaListe.setVisibility(View.GONE);
        }
        rcordNot = new ArrayList<>();
        rcordNot = accountRepository.getNotes(accountId, 0);
        if (rcordNot != null && rcordNot.size() > 0) {
            NoteAdapter notAdp = new NoteAdapter(context, rcordNot, itemListener);
            notListe.setAdapter(notAdp);
            notListe.setVisibility(View.VISIBLE);
        } else {
            notListe.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the dialogs for report creation and keeps at most one at a time in pDialog: start,
     * end and record each close the current one before opening their own.
     */
    public SyncCallbacks reportListener = new SyncCallbacks() {

        public SweetAlertDialog pDialog;

        @Override
        public void onSyncStart(String bilgi) {
            Log.e("K-Analizör", "RaporEventListener: onEventStart -> mesaj : " + bilgi);
            dismissActiveDialog();
            pDialog = dialogFactory.showLoading(bilgi);
            pDialog.show();
        }

        @Override
        public void onSyncEnd(String error) {
            Log.e("K-Analizör", "RaporEventListener: onEventError -> error : " + error);
            dismissActiveDialog();
            pDialog = dialogFactory.createAlert(getString(R.string.uyrUyari), error, "uyari");
            pDialog.setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation()).show();
        }

        @Override
        public void onSyncError(String log) {
            Log.e("K-Analizör", "RaporEventListener: onEventLog -> " + log);
        }

        @Override
        public void onSyncRecord(String ReportType, String FilePath, String InputStream, String EventSource, String FileName) {
            dismissActiveDialog();
            pDialog = dialogFactory.createAlert(getString(R.string.uyrTebrikler), getString(R.string.msjRaporBasariylaOlusturuldu), "onay");
            pDialog.setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation()).show();
        }

        // Cancels the dialog only if it exists and is showing; always returns true.
        public boolean dismissActiveDialog() {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
            return true;
        }
    };
}
