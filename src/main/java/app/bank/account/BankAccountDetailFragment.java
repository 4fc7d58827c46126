/*
 * Shows one bank account's details and routes its button actions to the hosting activity.
 * onCreateView inflates the layout, sets up swipe-to-refresh and calls loadAccountDetails. That
 * method waits, by re-posting itself, until dataLoaded is true, then builds its helpers from
 * context, reads the bank and account ids from arguments, queries matching rows and fills the
 * views from the first row. The button listeners get this fragment and read its public fields
 * (ids, formatter) before calling logEvent, which hands events to the activity through the
 * ResultListener cast in onCreateView. reportListener turns sync callbacks into SweetAlert
 * dialogs, closing any showing dialog before opening the next.
 */
package app.bank.account;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import analysis.widget.PlaceholderCard;
import app.bank.query.BankAccountDao;
import app.currency.CommonUtils;
import app.data.note.BankAccount;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;

public class BankAccountDetailFragment extends Fragment {

    /**
     * Read only after dataLoaded is true, for the DAO, AlertHelper, PlaceholderCard and every
     * colour and string lookup, so it must hold a value by then.
     */
    public Context context;
    /**
     * Rows from listAccountsFiltered; only index 0 is displayed.
     */
    public ArrayList<BankAccount> transactions;
    public BankAccountDao bankRepository;
    public CommonUtils formatter = new CommonUtils();
    public AlertHelper alertHelper;
    /**
     * Holds the ids under the keys "banid" and "bahid" as decimal strings.
     */
    public HashMap<String, String> arguments;
    /**
     * Listeners such as EditClickListener read these, so until a load gets past the id checks they
     * send 0.
     */
    public int bankId, accountId, currencyId;
    public PlaceholderCard summaryWidget;
    public boolean dataLoaded = false;
    /**
     * The hosting activity; the cast in onCreateView throws ClassCastException if it does not
     * implement ResultListener.
     */
    public ResultListener analytics;
    public LinearLayout contentLayout;

    /**
     * Keeps a single alertDialog reference that each callback replaces after dismissDialog has
     * closed the previous one.
     */
    public SyncCallbacks reportListener = new SyncCallbacks() {
        public SweetAlertDialog alertDialog;
        // Rapor başladığında
        @Override
        public void onSyncStart(String message) {
            formatter.log("RaporEventListener: onEventStart -> mesaj : " + message);
            dismissDialog();
            alertDialog = alertHelper.showLoading(message);
            alertDialog.show();
        }
        // Rapor olay kaydı geldiğinde
        @Override
        public void onSyncError(String message) { formatter.log("RaporEventListener: onEventLog -> " + message); }
        // Rapor başarı ile oluşturulduğunda
        @Override
        public void onSyncRecord(String syncJson, String raporAd, String ftpSunucu, String ftpKullanici, String ftpSifre) {
            dismissDialog();
            // The confirm button only dismisses the dialog; nothing else follows the success
            // message.
            alertDialog = alertHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.msjRaporBasariylaOlusturuldu), "onay");
            alertDialog.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation()).show();
        }
        // Rapor oluşturulurken hata olduğunda
        @Override
        public void onSyncEnd(String error) {
            formatter.log("RaporEventListener: onEventError -> error : " + error);
            dismissDialog();
            alertDialog = alertHelper.createAlert(getString(R.string.uyrUyari), error, "uyari");
            alertDialog.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation()).show();
        }
        // Cancels only a dialog that is currently showing and always returns true; the reference
        // is not cleared, so the next callback simply overwrites it.
        public boolean dismissDialog() {
            if (alertDialog != null && alertDialog.isShowing()) alertDialog.cancel();
            return true;
        }
    };

    public BankAccountDetailFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_banka_hesap_detay, container, false);
        analytics = (ResultListener) this.getActivity();
        SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swpFrgBankaHspDtyGenel);
        // The refresh listener gets the same root view that loadAccountDetails fills.
        refreshLayout.setOnRefreshListener(new RefreshListener(this, refreshLayout, rootView));
        contentLayout = rootView.findViewById(R.id.lytAnalizContent);
        // Fills the views at once if data is ready, otherwise schedules the retry below.
        loadAccountDetails(rootView);
        return rootView;
    }

    /**
     * Each early return leaves the views unfilled and the buttons without listeners.
     */
    public final void loadAccountDetails(View view) {
        // Veriler hazır değilse 200 ms sonra tekrar dene
        if(!dataLoaded){
            // dataLoaded and context are never set in this class, so this retry keeps re-posting
            // every 200 ms until another component fills them in; a new main-thread Handler is
            // made each round, and the posts stop once this view is no longer the fragment's view.
            new Handler().postDelayed(() -> { if (getView() != view) return; reloadAccountDetails(this, view); }, 200);
            return;
        }

        bankRepository = new BankAccountDao(context);
        alertHelper = new AlertHelper(context);
        // Analitik hesap widgetini başlat
        summaryWidget = new PlaceholderCard(context, contentLayout);

        // Reset on every call so a failed parse leaves 0 rather than the previous account's ids.
        bankId = 0;
        accountId = 0;
        currencyId = 0;

        // A missing key throws from requireNonNull and a non-numeric value throws
        // NumberFormatException; both are printed and swallowed, which also skips the id check, so
        // the query then runs with 0 for the unparsed id.
        try{
            bankId = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
            accountId = Integer.parseInt(Objects.requireNonNull(arguments.get("bahid")));
            // Gerekli bilgiler boşsa return et
            if(bankId <= 0 || accountId <= 0){
                alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                return;
            }
        }catch (Exception e){ e.printStackTrace(); }

        transactions = new ArrayList<>();

        transactions = bankRepository.listAccountsFiltered(bankId, accountId);
        // İşlemler tanımsızsa return et
        if(transactions == null || transactions.size() <= 0){
            alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            return;
        }

        ImageButton changeBtn = view.findViewById(R.id.btnFrgBankaHspDtyDuzenle);
        ImageButton deleteBtn = view.findViewById(R.id.btnFrgBankaHspDtySil);
        ImageButton printBtn = view.findViewById(R.id.btnFrgBankaHspDtyYazdir);
        ImageButton shareBtn = view.findViewById(R.id.btnFrgBankaHspDtyPaylas);
        Button addCashBtn = view.findViewById(R.id.btnFrgBankaHspDtyIslemEkle);
        Button listCashBtn = view.findViewById(R.id.btnFrgBankaHspDtyIslemListesi);
        // Listener tanımlamaları
        changeBtn.setOnClickListener(new EditClickListener(this, changeBtn));
        deleteBtn.setOnClickListener(new DeleteAccountListener(this, deleteBtn));
        printBtn.setOnClickListener(new PrintAccountListener(this, printBtn));
        shareBtn.setOnClickListener(new ShareAccountListener(this, shareBtn));
        addCashBtn.setOnClickListener(new AccountMenuListener(this, addCashBtn));
        listCashBtn.setOnClickListener(new TransactionListOpener(this, listCashBtn));
        // UI tanımlamaları
        currencyId = transactions.get(0).currencyId;
        BankAccount banka = transactions.get(0);
        ImageView accountImage = view.findViewById(R.id.ivFrgBankaHspDtyProfil);
        TextView nameText = view.findViewById(R.id.tvFrgBankaHspDtyHspAdi);
        TextView titleText = view.findViewById(R.id.tvFrgBankaHspDtyHspUnvan);
        TextView balanceText = view.findViewById(R.id.tvFrgBankaHspDtyBakiye);
        TextView balanceStateText = view.findViewById(R.id.tvFrgBankaHspDtyBakiyeDurum);
        TextView incomeText = view.findViewById(R.id.tvFrgBankaHspDtyGelir);
        TextView expenseText = view.findViewById(R.id.tvFrgBankaHspDtyGider);
        TextView currencyText = view.findViewById(R.id.tvFrgBankaHspDtyKurAdi);
        TextView bankText = view.findViewById(R.id.tvFrgBankaHspDtyBankaAdi);
        TextView branchCodeText = view.findViewById(R.id.tvFrgBankaHspDtySubeKodu);
        TextView branchText = view.findViewById(R.id.tvFrgBankaHspDtySubeAdi);
        TextView accountNoText = view.findViewById(R.id.tvFrgBankaHspDtyHesapNo);
        TextView ibanText = view.findViewById(R.id.tvFrgBankaHspDtyIbanNo);
        TextView swiftText = view.findViewById(R.id.tvFrgBankaHspDtySwiftKodu);
        // Değişkenleri hazırla
        String kurTecrübe = banka.currencyName;
        String kurKodu = banka.currencySymbol;
        String hesapAd = banka.name;
        String hesapUnvan = banka.owner;
        String subeAd = banka.branch;
        String subeKodu = banka.branchCode;
        String hesapNo = banka.number;
        String iban = banka.iban;
        String swift = banka.swift;
        String bankaAdi = banka.bankName;
        // These are boxed Doubles; the sign test below unboxes bakiye.
        Double bakiye = banka.balance;
        Double gelirToplam = banka.collection;
        Double giderToplam = banka.payment;
        // Alan değerlerini yazdır
        nameText.setText(hesapAd);
        titleText.setText(hesapUnvan);
        balanceText.setText(formatter.formatCurrency(bakiye, true, kurKodu));
        incomeText.setText(formatter.formatCurrency(gelirToplam, true, kurKodu));
        expenseText.setText(formatter.formatCurrency(giderToplam, true, kurKodu));
        // Bakiyenin durumuna göre ikon rengini ayarla
        if(bakiye > 0.0){
            // MULTIPLY tints the profile image by multiplying its pixels with the colour.
            accountImage.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeArti), PorterDuff.Mode.MULTIPLY);
            balanceStateText.setText(context.getResources().getString(R.string.txtArtiYaziyla));
            balanceText.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
        }
        else if(bakiye < 0.0){
            accountImage.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeEksi), PorterDuff.Mode.MULTIPLY);
            balanceStateText.setText(context.getResources().getString(R.string.txtEksiYaziyla));
            balanceText.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
        }
        else {
            accountImage.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeNormal), PorterDuff.Mode.MULTIPLY);
            balanceStateText.setText(context.getResources().getString(R.string.txtSifirYaziyla));
            balanceText.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
        }
        // Varlık ve alan değerlerini yazdır
        currencyText.setText(formatter.truncateText(kurTecrübe,20) + " ( " + kurKodu + " )");
        bankText.setText(bankaAdi);
        accountNoText.setText(hesapNo);
        // TextUtils.isEmpty is true for null and "", so these optional fields show "-"; bank name
        // and account number are shown as they are.
        branchCodeText.setText(TextUtils.isEmpty(subeKodu) ? "-" : subeKodu);
        branchText.setText(TextUtils.isEmpty(subeAd) ? "-" : subeAd);
        ibanText.setText(TextUtils.isEmpty(iban) ? "-" : iban);
        swiftText.setText(TextUtils.isEmpty(swift) ? "-" : swift);

        /******* Grafik ayarları *******/
        // Özet widgetini ayarla: son 3 ayın nakit giriş/çıkış grafiği
        summaryWidget.showBankAccountAnalysis(accountId);
    }

    /**
     * Target of the delayed retry; it calls loadAccountDetails with the same view, so each retry
     * repeats the dataLoaded check.
     */
    public static void reloadAccountDetails(BankAccountDetailFragment fragment, View view) {
        fragment.loadAccountDetails(view);
    }

    /**
     * Olayı parametreleriyle birlikte aktiviteye iletir
     * */
    public static void logEvent(BankAccountDetailFragment fragment, String event, HashMap<String, String> params){
        // Any exception from onResult, including a null analytics, is printed and swallowed, so
        // the calling click handler carries on.
        try{ fragment.analytics.onResult(event, params); }catch(Exception e){ e.printStackTrace(); }
    }
}
