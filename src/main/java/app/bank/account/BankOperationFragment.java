/*
 * Shows a one-row horizontal menu of four operation groups for one bank account, and for the
 * selected group it shows that group's action rows and sets their clicks. onCreateView looks up
 * the views and calls initialize. initialize checks again every 200 ms until isViewReady is true,
 * then reads "banid" and "bahid" from arguments and calls loadOperations. loadOperations builds
 * the menu, preselects item 1 and calls updateOperationVisibility. Most action rows send a map of
 * "islem", "tur", "banid" and "bahid" to the host activity through navigateTo. The reset row reads
 * the account balance and posts an offsetting record through submitTransaction, which checks the
 * remaining record count before saving.
 */
package app.bank.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.ui.adapter.MenuAdapter;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.data.dao.CashDao;
import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.TokenManager;
import app.bank.query.BankAccountDao;
import app.data.note.BankAccount;
import app.ui.drawer.MenuItemState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BankOperationFragment extends Fragment {

    // <editor-fold defaultstate="collapsed" desc="DEKLARASYON">

    public int bankAccountId;
    /**
     * Both ids are reset to 0 in initialize and then parsed from arguments. Any value of 0 or less
     * stops setup with an error dialog, so every click map built later carries ids of 1 or more.
     */
    public int bankId;
    /**
     * Must be set before initialize gets past its isViewReady wait, because the DAOs, AlertHelper,
     * menu items and every resource lookup use it.
     */
    public Context context;
    /**
     * Created in the constructor, so it already exists before any view does. It supplies the
     * snackbar, temporary view disabling and the date and time strings used by submitTransaction.
     */
    public CommonUtils animationHelper;
    /**
     * Cast from the host activity in onCreateView, so a host that does not implement
     * ResultListener throws ClassCastException there.
     */
    public ResultListener navigator;
    public TokenManager tokenManager;
    public BankAccountDao transactionRepository;
    public AlertHelper dialogHelper;
    public MenuAdapter adapter;
    /**
     * Shared with the adapter, and the click handler indexes it by adapter position, so positions
     * 0 to 3 map to item ids 1 to 4.
     */
    public ArrayList<MenuItemState> operations;

    /**
     * Chooses which group updateOperationVisibility shows. 1 is cash, 2 is EFT, 3 is card and 4 is
     * the rest; 0 or below hides every group.
     */
    public int selectedOperation;
    /**
     * Must contain "banid" and "bahid" as decimal strings. A missing key makes requireNonNull
     * throw inside initialize's try, where the exception is only printed and the menu stays
     * hidden.
     */
    public HashMap<String,String> arguments;

    /**
     * The group containers and the action rows inside them. updateOperationVisibility hides all
     * thirteen except menuLayout, then shows only the chosen group and its rows.
     */
    public LinearLayout
            menuLayout, cashGroup, cashReceiveLayout, cashGiveLayout, cardGroup, cardGiveLayout,
            eftGroup, eftReceiveLayout, eftGiveLayout, otherGroup, openingLayout, resetLayout, transferLayout;

    public RecyclerView operationList;
    public TextView titleText, descriptionText;
    /**
     * Starts false. initialize keeps rescheduling itself until this becomes true.
     */
    public boolean isViewReady;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="FRAGMENT SINIFLARI">

    public ItemClickListener operationClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            // Marks the tapped item and redraws the whole adapter. It then stores the item's id so
            // updateOperationVisibility swaps the visible group and rebinds its click handlers.
            MenuItemState operation = operations.get(position);
            operation.selected = true;
            BankOperationFragment.this.adapter.notifyDataSetChanged();

            selectedOperation = operation.itemId;
            animationHelper.showSnackbar(context,operation.title,0);
            titleText.setText(operation.title);
            descriptionText.setText(operation.subtitle);

            updateOperationVisibility();
        }
    };

    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="FRAGMENT YAŞAM DONGUSU">
    public BankOperationFragment() {
        // Only the helper and the ready flag are set here. The views, DAOs and ids come later in
        // onCreateView and initialize.
        animationHelper = new CommonUtils();
        isViewReady = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fragment'ın ekran tasarımı
        View root = inflater.inflate(R.layout.fragment_banka_hesap_detay_islem_menu,
                container, false);

        // üst bileşen erişimi
        navigator = (ResultListener) getActivity();

        // All views are looked up before initialize runs, because loadOperations and
        // updateOperationVisibility use these fields without null checks.
        menuLayout = root.findViewById(R.id.lytFrgBankaHesapIslem);
        cashGroup = root.findViewById(R.id.lytFrgBankaHesapIslemNakit);
        cashGiveLayout = root.findViewById(R.id.lytFrgBankaHspIslemNakitVer);
        cashReceiveLayout = root.findViewById(R.id.lytFrgBankaHspIslemNakitAl);
        cardGroup = root.findViewById(R.id.lytFrgBankaHesapIslemKart);
        cardGiveLayout = root.findViewById(R.id.lytFrgBankaHspIslemKartVer);
        eftGroup = root.findViewById(R.id.lytFrgBankaHesapIslemEft);
        eftGiveLayout = root.findViewById(R.id.lytFrgBankaHspIslemEftVer);
        eftReceiveLayout = root.findViewById(R.id.lytFrgBankaHspIslemEftAl);
        otherGroup = root.findViewById(R.id.lytFrgBankaHesapIslemDiger);
        openingLayout = root.findViewById(R.id.lytFrgBankaHesapIslemDigerAcilis);
        resetLayout = root.findViewById(R.id.lytFrgBankaHesapIslemDigerSifirla);
        transferLayout = root.findViewById(R.id.lytFrgBankaHesapIslemDigerVirman);

        operationList = root.findViewById(R.id.rvFrgBankaHesapIslemSec);
        titleText = root.findViewById(R.id.tvFrgBankaHesapIslemBaslik);
        descriptionText = root.findViewById(R.id.tvFrgBankaHesapIslemAciklama);

        // The menu stays hidden until loadOperations succeeds, so bad arguments or a parse failure
        // leave no menu on screen.
        menuLayout.setVisibility(View.GONE);

        // Returns at once while isViewReady is false; real setup then happens later from a delayed
        // retry.
        initialize(root);

        return root;
    }


    // </editor-fold>

    //<editor-fold defaultstate="collapsed" desc="FRAGMENT METODLARI">

    // Üst bileşene işlem bildir
    public static void navigateTo(BankOperationFragment fragment, String target, HashMap<String, String> data) {
        // Any exception from the host is printed and swallowed, including a null navigator. A
        // failed navigation therefore never crashes a click. The reset and error paths pass null
        // data with "kapat".
        try {
            fragment.navigator.onResult(target, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds four items with ids 1 to 4. Item 4 has an empty subtitle, so choosing it clears
     * descriptionText.
     */
    public final void loadOperations() {
        // Listeyi oluştur ve ekle
        operations = new ArrayList<>();
        operations.add(new MenuItemState(1,  context.getResources().getString(R.string.txtNakit), context.getResources().getString(R.string.txtNakitAck), context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_cuzdan, null)));
        operations.add(new MenuItemState(2, context.getResources().getString(R.string.txtEft), context.getResources().getString(R.string.txtEftAck), context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_banka, null)));
        operations.add(new MenuItemState(3, context.getResources().getString(R.string.txtBankaKarti), context.getResources().getString(R.string.txtBankaKartlarimAck3), context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_kart, null)));
        operations.add(new MenuItemState(4, context.getResources().getString(R.string.txtDiger), "", context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_menu, null)));
        // Item 1 is preselected, so the screen opens with selectedOperation = 1 and the cash rows
        // showing.
        operations.get(0).selected = true;

        // Başlık ve açıklama güncelle
        titleText.setText(operations.get(0).title);
        descriptionText.setText(operations.get(0).subtitle);

        // İlk seçili sıra
        selectedOperation = operations.get(0).itemId;

        // Adaptör oluştur
        adapter = new MenuAdapter(context, operations, operationClickListener);
        // The menu becomes visible only after the adapter exists.
        menuLayout.setVisibility(View.VISIBLE);

        // Menü listesi
        operationList.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        // One span with HORIZONTAL orientation lays the items out in a single row that scrolls
        // sideways.
        operationList.setHasFixedSize(true);
        operationList.setAdapter(adapter);
        // Applies the preselected group, since no click has happened yet.
        updateOperationVisibility();
    }

    // Ekranı tekrar dene
    public static void retryInitialize(BankOperationFragment fragment, View view) {
        // Static entry point used by the delayed runnable in initialize to run setup again on the
        // same root.
        fragment.initialize(view);
    }

    /**
     * Hides every group first so that only one group shows at a time. Any value other than 1 to 4
     * leaves all of them hidden. Each call sets new click listeners on the shown rows, replacing
     * the ones set before.
     */
    public final void updateOperationVisibility()
    {
        cashGroup.setVisibility(View.GONE);
        cashReceiveLayout.setVisibility(View.GONE);
        cashGiveLayout.setVisibility(View.GONE);
        cardGroup.setVisibility(View.GONE);
        cardGiveLayout.setVisibility(View.GONE);
        eftGroup.setVisibility(View.GONE);
        eftReceiveLayout.setVisibility(View.GONE);
        eftGiveLayout.setVisibility(View.GONE);
        otherGroup.setVisibility(View.GONE);
        openingLayout.setVisibility(View.GONE);
        resetLayout.setVisibility(View.GONE);
        transferLayout.setVisibility(View.GONE);

        if (selectedOperation <= 0)
            return;
        else if (selectedOperation == 1)
        {
            cashGroup.setVisibility(View.VISIBLE);
            cashGiveLayout.setVisibility(View.VISIBLE);
            cashReceiveLayout.setVisibility(View.VISIBLE);

            cashReceiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action row first passes itself and 200 to disableViewTemporarily, then
                    // builds a new map, so the map always holds the current bankId and
                    // bankAccountId.
                    animationHelper.disableViewTemporarily(cashReceiveLayout, 200);
                    HashMap<String, String> data = new HashMap<>();
                    // "islem" is "ekle" for every navigation row. "tur" is "al" for the receive
                    // rows, "ver" for the give rows and the transfer row, and empty for the
                    // opening row.
                    data.put("islem", "ekle");
                    data.put("tur", "al");
                    data.put("banid", String.valueOf(bankId));
                    data.put("bahid", String.valueOf(bankAccountId));

                    // The target string alone decides which screen the host opens. Both cash rows
                    // share this target and differ only in "tur".
                    navigateTo(BankOperationFragment.this, "gitBankaHesapDetayIslemNakit", data);
                }
            });

            cashGiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animationHelper.disableViewTemporarily(cashGiveLayout, 200);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("islem", "ekle");
                    data.put("tur", "ver");
                    data.put("banid", String.valueOf(bankId));
                    data.put("bahid", String.valueOf(bankAccountId));

                    navigateTo(BankOperationFragment.this, "gitBankaHesapDetayIslemNakit", data);
                }
            });
        }
        else if (selectedOperation == 2)
        {
            // The EFT group mirrors cash: the same map keys are sent to a different target.
            eftGroup.setVisibility(View.VISIBLE);
            eftReceiveLayout.setVisibility(View.VISIBLE);
            eftGiveLayout.setVisibility(View.VISIBLE);

            eftReceiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animationHelper.disableViewTemporarily(eftReceiveLayout, 200);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("islem", "ekle");
                    data.put("tur", "al");
                    data.put("banid", String.valueOf(bankId));
                    data.put("bahid", String.valueOf(bankAccountId));

                    navigateTo(BankOperationFragment.this, "gitBankaHesapDetayIslemEft", data);
                }
            });

            eftGiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animationHelper.disableViewTemporarily(eftGiveLayout, 200);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("islem", "ekle");
                    data.put("tur", "ver");
                    data.put("banid", String.valueOf(bankId));
                    data.put("bahid", String.valueOf(bankAccountId));

                    navigateTo(BankOperationFragment.this, "gitBankaHesapDetayIslemEft", data);
                }
            });
        }
        else if (selectedOperation == 3)
        {
            // The card group has only a give row, so card actions always send "tur" = "ver".
            cardGroup.setVisibility(View.VISIBLE);
            cardGiveLayout.setVisibility(View.VISIBLE);

            cardGiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animationHelper.disableViewTemporarily(cardGiveLayout, 200);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("islem", "ekle");
                    data.put("tur", "ver");
                    data.put("banid", String.valueOf(bankId));
                    data.put("bahid", String.valueOf(bankAccountId));

                    navigateTo(BankOperationFragment.this, "gitBankaHesapDetayIslemKart", data);
                }
            });
        }
        else if (selectedOperation == 4)
        {
            // Three rows here. Opening and transfer navigate, while reset works in place after a
            // confirmation.
            otherGroup.setVisibility(View.VISIBLE);
            openingLayout.setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.VISIBLE);
            transferLayout.setVisibility(View.VISIBLE);

            openingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animationHelper.disableViewTemporarily(openingLayout, 200);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("islem", "ekle");
                    data.put("tur", "");
                    data.put("banid", String.valueOf(bankId));
                    data.put("bahid", String.valueOf(bankAccountId));

                    navigateTo(BankOperationFragment.this, "gitBankaHesapDetayIslemAcilis", data);
                }
            });

            resetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animationHelper.disableViewTemporarily(resetLayout, 200);

                    // Nothing is read or saved until the user confirms. The cancel button only
                    // closes this dialog.
                    SweetAlertDialog warningDialog = dialogHelper.createAlert(
                            context.getResources().getString(R.string.uyrUyari)
                            , context.getResources().getString(R.string.uyrBakiyeSifirlanacak), "uyari");

                    warningDialog.setCancelButton(context.getResources().getString(R.string.btnVazgec),
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });

                    warningDialog.setConfirmButton(context.getResources().getString(R.string.btnEvet),
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // The dialog is dismissed first, so the follow-up alerts or
                                    // save dialogs are not stacked over it.
                                    warningDialog.dismissWithAnimation();

                                    // Bilgileri çek ve kontrolleri yap
                                    ArrayList<BankAccount> accountList = transactionRepository.listAccountsFiltered(bankId, bankAccountId);
                                    if (accountList.size() <= 0) {
                                        SweetAlertDialog errorDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                                        errorDialog.show();
                                        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                navigateTo(BankOperationFragment.this, "kapat", null);
                                            }
                                        });
                                        return;
                                    }

                                    double balance = accountList.get(0).balance;
                                    int cashId = accountList.get(0).currencyId;

                                    // Chooses the offsetting direction. Balance 1200.0 leads to
                                    // submitTransaction(…, 1200.0, "ver"), and balance -250.5
                                    // leads to submitTransaction(…, 250.5, "al"). A balance of
                                    // exactly 0 only shows an alert.
                                    if (balance == 0) {
                                        dialogHelper.showAlert(
                                                context.getResources().getString(R.string.uyrUyari)
                                                , context.getResources().getString(R.string.uyrBakiyeZatenSifir), "uyari");
                                    } else if (balance > 0) {
                                        submitTransaction(BankOperationFragment.this, cashId, balance,  "ver");
                                    } else if (balance < 0) {
                                        submitTransaction(BankOperationFragment.this, cashId, Math.abs(balance), "al"); // ABS ile pozitife çeviriyoruz
                                    } else {
                                        // Reached only when balance is NaN, because NaN fails all
                                        // three comparisons above.
                                        SweetAlertDialog errorDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                                        errorDialog.show();
                                        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                navigateTo(BankOperationFragment.this, "kapat", null);
                                            }
                                        });
                                    }
                                }
                            });
                    // Shown only after both buttons are set.
                    warningDialog.show();
                }
            });

            transferLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animationHelper.disableViewTemporarily(transferLayout, 200);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("islem", "ekle");
                    data.put("tur", "ver");
                    data.put("banid", String.valueOf(bankId));
                    data.put("bahid", String.valueOf(bankAccountId));

                    navigateTo(BankOperationFragment.this, "gitBankaHesapDetayIslemVirman", data);
                }
            });
        }
    }

    /**
     * Gathers the current date and time, the description text and a receipt number. It then
     * resolves activeCashId, maps operation to ioTyoe and checks the inputs in order. After that
     * it checks the remaining record count, saves, and uses one record only when the save returns
     * a positive id.
     */
    public static void submitTransaction(BankOperationFragment fragment, int cashId, double balance, String operation)
    {
        Context context = fragment.context;
        // Offsets of 0 mean the current date and time, formatted with "en".
        String time = fragment.animationHelper.getDateTimeOffset(0,0,"en");
        String date = fragment.animationHelper.getDateByOffset(0,"en");
        String description = fragment.getResources().getString(R.string.txtBakiyeSifirlandi);
        // Requested with the "BNK" prefix before any check below runs.
        String number = (new LicenseQuotaDao(fragment.tokenManager.context)).getNextReceiptNo("BNK");

        // Resolved from the currency id. A result of 0 or less stops the save at the third check.
        int activeCashId = (new CashDao(context)).findCashId(cashId);

        // Hareket türü kodu: alınan 318, verilen 319
        int ioTyoe;

        // Only "al" and "ver" are accepted. Any other value shows an error whose
        // CloseClickListener sends "kapat" to the host.
        if (operation.equals("al"))
        {
            ioTyoe = 318;
        }
        else if (operation.equals("ver"))
        {
            ioTyoe = 319;
        }
        else
        {
            SweetAlertDialog errorDialog = fragment.dialogHelper.createAlert(fragment.context.getResources().getString(R.string.uyrUyari), fragment.context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
            errorDialog.show();
            errorDialog.setConfirmClickListener(new CloseClickListener(fragment));

            return;
        }

        // The checks run in order: cashId, then balance, then activeCashId. The first failure
        // shows one alert and nothing is saved. !(balance > 0) also rejects 0 and NaN.
        if (cashId <= 0)
        {
            fragment.dialogHelper.showAlert(
                    fragment.getString(R.string.uyrUyari)
                    , fragment.getString(R.string.uyrBulunamadiTekrarDene
                    , fragment.getString(R.string.txtParaBirimi))
                    , "uyari");
        }
        else if (!(balance > 0))
        {
            fragment.dialogHelper.showAlert(
                    fragment.getString(R.string.uyrUyari)
                    , fragment.getString(R.string.uyrBulunamadiTekrarDene
                            , fragment.getString(R.string.txtBakiye))
                    , "uyari");
        }
        else if (activeCashId <= 0)
        {
            fragment.dialogHelper.showAlert(
                    fragment.getString(R.string.uyrUyari)
                    , fragment.getString(R.string.uyrBulunamadiTekrarDene
                            , fragment.getString(R.string.txtKasaAdi))
                    , "uyari");
        }
        else {
            // The loading dialog opens before the record count check and is cancelled right away
            // if no records remain.
            SweetAlertDialog savingDialog = fragment.dialogHelper.showLoading("");
            savingDialog.show();

            // Lisans hakkı kontrolü. Bu işlemin arkasından hakları gerektiği kadar azaltacağız.
            if (fragment.tokenManager.getRemainingRecords() <= 0) {
                savingDialog.cancel();
                fragment.dialogHelper.showAlert(
                        fragment.getString(R.string.uyrUyari)
                        , fragment.getString(R.string.msjJetonKalmadi)
                        , "jeton");
            } else {

                // The last argument is the opposite of operation, and ioTyoe follows operation.
                // With operation "ver" this passes ioTyoe 319 and "al"; with "al" it passes 318
                // and "ver". The balance passed is already positive.
                int insertId = fragment.transactionRepository.saveTransfer(
                        cashId
                        , fragment.bankId
                        , fragment.bankAccountId
                        , activeCashId
                        , 300
                        , ioTyoe
                        , balance
                        , number
                        , 0
                        , description
                        , date
                        , time
                        , operation.equals("al") ? "ver" : "al");

                fragment.dialogHelper.dismiss();

                // A positive id means the row was saved. Only then is a record used, so a failed
                // save does not reduce the count.
                if (insertId > 0) {
                    fragment.tokenManager.useRecord();

                    SweetAlertDialog doneDialog = fragment.dialogHelper.createAlert(
                            fragment.getString(R.string.uyrTebrikler)
                            , fragment.getString(R.string.uyrKayitBasarili)
                            , "onay");

                    // Unlike the error paths, success only closes the dialog and leaves this
                    // screen open.
                    doneDialog.setConfirmClickListener(new DismissClickListener(fragment));

                    doneDialog.show();

                } else {

                    // Reached when saveTransfer returns 0 or less. Nothing is saved, so no record
                    // is used.
                    fragment.dialogHelper.showAlert(
                            fragment.getString(R.string.uyrUyari)
                            , fragment.getString(R.string.uyrIslemBasarisizTekrar)
                            , "uyari");
                }
            }
        }
    }

    /**
     * Must run after the views are found. It keeps rescheduling itself every 200 ms until
     * isViewReady is true, then builds the DAOs and helpers, parses the ids and loads the menu.
     */
    public final void initialize(final View root) {
        // Uygulama henüz başlatılmadıysa bekle
        if (!isViewReady) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the retry chain when the fragment's current view is no longer this
                    // root, for example after the view was destroyed or recreated.
                    if (getView() != root) return;
                    retryInitialize(BankOperationFragment.this, root);
                }
            }, 200);

            return;
        }

        // Erişimi hazırla
        tokenManager = new TokenManager(context);
        transactionRepository = new BankAccountDao(context);
        dialogHelper = new AlertHelper(context);

        // Both ids are reset before parsing, so a parse failure leaves them at 0 rather than at
        // older values.
        bankId = bankAccountId = 0;
        selectedOperation = 0;

        try {
            // Parametleryi al ve değişkenlere aktar
            bankId = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
            bankAccountId =  Integer.parseInt(Objects.requireNonNull(arguments.get("bahid")));

            // Üst sınıftan bir öğe gelmediyse işlemi kesiyoruz
            if (bankId <= 0 || bankAccountId <= 0) {
                // The error dialog's confirm sends "kapat", asking the host to close this screen.
                SweetAlertDialog errorDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                errorDialog.show();
                errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        navigateTo(BankOperationFragment.this, "kapat", null);
                    }
                });

                return;
            }

            // Öğeleri listele
            loadOperations();
        } catch (Exception ex) {
            // Hata sem olusursa terminal ekranına yaz
            ex.printStackTrace();
        }
    }

    //</editor-fold>

}
