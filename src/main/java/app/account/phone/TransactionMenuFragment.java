/*
 * Shows an account's transaction menu: a horizontal strip of four items, each revealing its own
 * group of layouts whose taps ask the host activity, through ResultListener, to open another page
 * with the account id under "crid". Setup is gated: onCreateView binds the views and keeps the
 * root hidden, and initialize polls every 200 ms until ready is true. It then reads "crid" from
 * requestParams, builds the helpers and calls setupMenuItems, which shows the root and calls
 * updateVisibility. The selected item id lives in transactionType and is changed by
 * itemClickListener. The reset item instead asks for confirmation, reads the account's balance and
 * records one entry for its absolute amount through processTransaction, which validates its inputs
 * and the remaining record quota before inserting.
 */
package app.account.phone;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.ui.adapter.MenuAdapter;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.data.dao.CashDao;
import app.data.dao.LicenseQuotaDao;
import app.account.dao.AccountDao;
import app.evvanor.db.TokenManager;
import app.db.contact.RecordInserter;
import app.db.contact.SummaryLoader;
import app.ui.drawer.MenuItemState;
import app.data.bill.Account;
import app.net.UiHelper;

public class TransactionMenuFragment extends Fragment {
    /**
     * accountId holds the parsed "crid" value and is zero until initialize parses it;
     * transactionType holds the selected menu item id, 1 to 4 after setup, and decides which
     * layout group updateVisibility shows.
     */
    public int accountId, transactionType;
    public Context context;
    /**
     * Set from the host activity in onCreateView; navigate sends every page change and close
     * request through it.
     */
    public ResultListener pageNavigator;
    public LinearLayout paymentLayout, receiveBankLayout, receiveCashLayout, eftLayout, eftGiveLayout, eftReceiveLayout;
    public LinearLayout otherLayout, openingLayout, resetLayout, transferLayout, rootLayout;
    public CommonUtils helper = new CommonUtils();
    public RecyclerView menuRecyclerView;
    public TextView titleText, descriptionText;
    /**
     * Gate checked by initialize; while false, initialization is retried on a 200 ms delay and
     * none of the helpers below exist yet.
     */
    public boolean ready = false;
    /**
     * Both this and tokenStore are created by initialize and must exist before processTransaction
     * runs, since it builds its DAOs from their context fields.
     */
    public SummaryLoader dbSession;
    public TokenManager tokenStore;
    /**
     * Must hold a numeric "crid" entry before initialization proceeds; a missing key or a
     * non-numeric value throws inside initialize's try block and leaves the menu hidden.
     */
    public HashMap<String, String> requestParams;
    public ArrayList<MenuItemState> menuItems;
    public MenuAdapter menuAdapter;
    public AlertHelper dialogHelper;

    /**
     * Runs when a menu item is tapped: it marks that item selected, redraws the list, copies the
     * item's id into transactionType and its texts into the header, then rebuilds the visible
     * layouts for that id.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            MenuItemState state = menuItems.get(position);
            state.selected = true;
            // notifyDataSetChanged redraws every item so the adapter can show the new selection.
            menuAdapter.notifyDataSetChanged();
            transactionType = state.itemId;
            helper.showSnackbar(context, state.title, 0);
            titleText.setText(state.title);
            descriptionText.setText(state.subtitle);
            updateVisibility();
        }
    };

    /**
     * Hands the action and params to the host; any exception, such as the NullPointerException
     * from a call made before onCreateView assigned pageNavigator, is printed and swallowed, so a
     * failed navigation leaves the page in place.
     */
    public static void navigate(TransactionMenuFragment fragment, String action, HashMap<String, String> params) {
        try {
            fragment.pageNavigator.onResult(action, params);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Records one entry for the given currency id, amount and direction. Checks run in order
     * (direction, currency id, amount, cash id, record quota), and each failure shows an alert and
     * returns before anything is inserted. The accountId parameter is the currency id from the
     * reset flow, while fragment.accountId is the page's account.
     */
    public static void processTransaction(TransactionMenuFragment fragment, int accountId, double amount, String direction) {
        String time = fragment.helper.getDateTimeOffset(0, 0, "en");
        String date = fragment.helper.getDateByOffset(0, "en");
        String notes = fragment.getResources().getString(R.string.txtBakiyeSifirlandi);
        // The receipt number and cash id are looked up before any validation, so they are
        // requested even when a check below rejects the call.
        LicenseQuotaDao licenseQuotaDao = new LicenseQuotaDao(fragment.tokenStore.context);
        String receiptNumber = licenseQuotaDao.getNextReceiptNo("KSM");
        CashDao cashDao = new CashDao(fragment.dbSession.context);
        int cashId = cashDao.findCashId(accountId);
        int transactionType = 0;
        // Only "al" and "ver" are accepted: "al" maps to 102 and "ver" to 101, and any other
        // string, including one that differs only in case, takes the alert branch.
        if (direction.equals("al")) transactionType = 102;
        else if (direction.equals("ver")) transactionType = 101;
        else {
            String title = fragment.context.getResources().getString(R.string.uyrUyari);
            StringBuilder builder = new StringBuilder();
            UiHelper.appendResourceAndString(fragment.context, R.string.msjBilgiAlinamadi, builder, "\n");
            SweetAlertDialog alertDialog = fragment.dialogHelper.createAlert(
                    title,
                    UiHelper.appendResourceAndGet(fragment.context, R.string.uyrTekrarDeneyin, builder),
                    "uyari");
            alertDialog.show();
            alertDialog.setConfirmClickListener(new CloseDialogListener(fragment));
            return;
        }

        if (accountId <= 0) {
            fragment.dialogHelper.showAlert(
                    fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrBulunamadiTekrarDene, fragment.getString(R.string.txtParaBirimi)),
                    "uyari");
            return;
        }
        // Written as a negated comparison so that zero, negatives and NaN are all rejected; the
        // reset flow passes Math.abs of a nonzero, non-NaN balance, so its values pass.
        if (!(amount > 0)) {
            fragment.dialogHelper.showAlert(
                    fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrBulunamadiTekrarDene, fragment.getString(R.string.txtBakiye)),
                    "uyari");
            return;
        }
        if (cashId <= 0) {
            fragment.dialogHelper.showAlert(
                    fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrBulunamadiTekrarDene, fragment.getString(R.string.txtKasaAdi)),
                    "uyari");
            return;
        }
        // The loading dialog is shown before the quota check; the out-of-quota branch cancels it
        // itself, while the insert path closes dialogs through dialogHelper.dismiss().
        SweetAlertDialog progressDialog = fragment.dialogHelper.showLoading("");
        progressDialog.show();
        if (fragment.tokenStore.getRemainingRecords() <= 0) {
            progressDialog.cancel();
            fragment.dialogHelper.showAlert(
                    fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.msjJetonKalmadi),
                    "jeton");
            return;
        }
        // The local transactionType is reused to hold insertRecord's result; a value above zero
        // counts as success, and anything else falls through to the failure alert below.
        transactionType = new RecordInserter(fragment.context).insertRecord(
                accountId,
                fragment.accountId,
                cashId,
                100,
                transactionType,
                amount,
                receiptNumber,
                0,
                notes,
                date,
                time,
                direction);
        fragment.dialogHelper.dismiss();
        if (transactionType > 0) {
            // A record is charged against the quota only after a successful insert.
            fragment.tokenStore.useRecord();
            SweetAlertDialog successDialog = fragment.dialogHelper.createAlert(
                    fragment.getString(R.string.uyrTebrikler),
                    fragment.getString(R.string.uyrKayitBasarili),
                    "onay");
            successDialog.setConfirmClickListener(new DismissClickListener(fragment));
            successDialog.show();
            return;
        }
        fragment.dialogHelper.showAlert(
                fragment.getString(R.string.uyrUyari),
                fragment.getString(R.string.uyrIslemBasarisizTekrar),
                "uyari");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle state) {
        // Views are bound here, and the root stays hidden until setupMenuItems runs, so a failed
        // initialization shows an empty page rather than a half-built menu.
        View view = inflater.inflate(R.layout.fragment_hesap_islem_menu, root, false);
        rootLayout = view.findViewById(R.id.lytFrgHesapIslem);
        paymentLayout = view.findViewById(R.id.lytFrgHesapIslemOdeme);
        receiveCashLayout = view.findViewById(R.id.lytFrgHspIslemOdemeVer);
        receiveBankLayout = view.findViewById(R.id.lytFrgHspIslemOdemeAl);
        eftLayout = view.findViewById(R.id.lytFrgHesapIslemEft);
        eftGiveLayout = view.findViewById(R.id.lytFrgHspIslemEftVer);
        eftReceiveLayout = view.findViewById(R.id.lytFrgHspIslemEftAl);
        otherLayout = view.findViewById(R.id.lytFrgHesapIslemDiger);
        openingLayout = view.findViewById(R.id.lytFrgHesapIslemDigerAcilis);
        resetLayout = view.findViewById(R.id.lytFrgHesapIslemDigerSifirla);
        transferLayout = view.findViewById(R.id.lytFrgHesapIslemDigerVirman);
        menuRecyclerView = view.findViewById(R.id.rvFrgHesapIslemSec);
        titleText = view.findViewById(R.id.tvFrgHesapIslemBaslik);
        descriptionText = view.findViewById(R.id.tvFrgHesapIslemAciklama);
        // The host returned by getActivity() must implement ResultListener or this cast throws.
        pageNavigator = (ResultListener) getActivity();
        rootLayout.setVisibility(View.GONE);
        // initialize runs before this view is returned; while ready is still false, the real work
        // is deferred to the posted retry, by which time getView() returns this view.
        initialize(view);
        return view;
    }

    // Item ids: 1 cash, 2 EFT, 3 bank card, 4 other
    public final void setupMenuItems() {
        // List order fixes the positions itemClickListener receives: position 0 holds id 1 and
        // position 3 holds id 4.
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItemState(1,
                context.getResources().getString(R.string.txtNakit),
                context.getResources().getString(R.string.txtNakitAck),
                context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_cuzdan, null)));
        menuItems.add(new MenuItemState(2,
                context.getResources().getString(R.string.txtEft),
                context.getResources().getString(R.string.txtEftAck),
                context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_banka, null)));
        menuItems.add(new MenuItemState(3,
                context.getResources().getString(R.string.txtBankaKarti),
                context.getResources().getString(R.string.txtBankaKartlarimAck3),
                context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_kart, null)));
        // Item 4 has an empty subtitle, so selecting it clears the description text.
        menuItems.add(new MenuItemState(4,
                context.getResources().getString(R.string.txtDiger), "",
                context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_menu, null)));
        // The first item starts selected, so transactionType becomes 1 and updateVisibility opens
        // with the group for id 1.
        menuItems.get(0).selected = true;
        titleText.setText(menuItems.get(0).title);
        descriptionText.setText(menuItems.get(0).subtitle);
        transactionType = menuItems.get(0).itemId;
        menuAdapter = new MenuAdapter(context, menuItems, itemClickListener);
        rootLayout.setVisibility(View.VISIBLE);
        // A one-span grid laid out horizontally gives a single scrolling row of the four items.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        menuRecyclerView.setLayoutManager(layoutManager);
        menuRecyclerView.setHasFixedSize(true);
        menuRecyclerView.setAdapter(menuAdapter);
        updateVisibility();
    }

    // Entry point used by the delayed retry in initialize
    public static void retryInitialize(TransactionMenuFragment fragment, View view) {
        fragment.initialize(view);
    }

    /**
     * Two-phase setup: while ready is false it only schedules another attempt. Once ready, it
     * creates the helpers and parses "crid", then either warns and closes the page for a
     * non-positive id or builds the menu.
     */
    public final void initialize(View view) {
        if (!ready) {
            // Not ready yet: try again shortly
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the retry chain once the fragment's view is no longer this view, for
                    // example after it was destroyed or recreated. Otherwise each retry re-enters
                    // initialize, which posts again while ready stays false, giving a 200 ms poll.
                    if (getView() != view) return;
                    retryInitialize(TransactionMenuFragment.this, view);
                }
            }, 200L);
            return;
        }
        tokenStore = new TokenManager(context);
        dbSession = new SummaryLoader(context);
        dialogHelper = new AlertHelper(context);
        // Reset to zero so that a parse failure leaves no id from an earlier run.
        accountId = 0;
        try {
            // requireNonNull turns a missing key into a NullPointerException, and a non-numeric
            // string throws NumberFormatException; both land in the catch below, which prints them
            // and leaves the root hidden.
            accountId = Integer.parseInt(Objects.requireNonNull(requestParams.get("crid")));
            if (accountId <= 0) {
                SweetAlertDialog alertDialog = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                alertDialog.show();
                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Asks the host to close this page through the "kapat" action with no
                        // params.
                        navigate(TransactionMenuFragment.this, "kapat", null);
                    }
                });
                return;
            }
            setupMenuItems();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Hides all ten action layouts first, then shows only the group for the current
     * transactionType; ids outside 1 to 4 leave everything hidden. Click listeners are reattached
     * on every call, replacing the ones set before.
     */
    public final void updateVisibility() {
        paymentLayout.setVisibility(View.GONE);
        receiveBankLayout.setVisibility(View.GONE);
        receiveCashLayout.setVisibility(View.GONE);
        eftLayout.setVisibility(View.GONE);
        eftReceiveLayout.setVisibility(View.GONE);
        eftGiveLayout.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
        openingLayout.setVisibility(View.GONE);
        resetLayout.setVisibility(View.GONE);
        transferLayout.setVisibility(View.GONE);

        if (transactionType <= 0) return;

        // Ids 1 and 3 share the payment group and one route chosen below: 1 uses
        // "gitSayfaHspIslemNakit" and also shows receiveBankLayout, while 3 uses
        // "gitSayfaHspIslemKart". For id 3, receiveBankLayout stays hidden even though its
        // listener is still set.
        if (transactionType == 1 || transactionType == 3) {
            paymentLayout.setVisibility(View.VISIBLE);
            receiveCashLayout.setVisibility(View.VISIBLE);

            String route = "";
            if (transactionType == 3)
                route = "gitSayfaHspIslemKart";
            else if (transactionType == 1) {
                route = "gitSayfaHspIslemNakit";
                receiveBankLayout.setVisibility(View.VISIBLE);
            }

            // A final copy is needed because the anonymous listeners below capture it.
            final String targetRoute = route;

            // This layout is bound to lytFrgHspIslemOdemeAl and sends "tur" as "al";
            // receiveCashLayout is bound to lytFrgHspIslemOdemeVer and sends "ver".
            receiveBankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.disableViewTemporarily(receiveBankLayout, 200);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("islem", "ekle");
                    // Each tap builds a fresh map with "islem" set to "ekle" and passes "tur" and
                    // the account id, under "crid", through the UiHelper calls before navigating.
                    UiHelper.appendAndPutValue(UiHelper.putAndCreateBuilder(params, "tur", "al", ""), accountId, params, "crid");
                    navigate(TransactionMenuFragment.this, targetRoute, params);
                }
            });

            receiveCashLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.disableViewTemporarily(receiveCashLayout, 200);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("islem", "ekle");
                    UiHelper.appendAndPutValue(UiHelper.putAndCreateBuilder(params, "tur", "ver", ""), accountId, params, "crid");
                    navigate(TransactionMenuFragment.this, targetRoute, params);
                }
            });
        } else if (transactionType == 2) {
            // Id 2 shows the EFT group; both taps go to "gitSayfaHspIslemEft" and differ only in
            // the "tur" value, "al" or "ver".
            eftLayout.setVisibility(View.VISIBLE);
            eftReceiveLayout.setVisibility(View.VISIBLE);
            eftGiveLayout.setVisibility(View.VISIBLE);

            eftReceiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.disableViewTemporarily(eftReceiveLayout, 200);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("islem", "ekle");
                    UiHelper.appendAndPutValue(UiHelper.putAndCreateBuilder(params, "tur", "al", ""), accountId, params, "crid");
                    navigate(TransactionMenuFragment.this, "gitSayfaHspIslemEft", params);
                }
            });

            eftGiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.disableViewTemporarily(eftGiveLayout, 200);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("islem", "ekle");
                    UiHelper.appendAndPutValue(UiHelper.putAndCreateBuilder(params, "tur", "ver", ""), accountId, params, "crid");
                    navigate(TransactionMenuFragment.this, "gitSayfaHspIslemEft", params);
                }
            });
        } else if (transactionType == 4) {
            // Id 4 shows three actions: opening and transfer navigate with "tur" set to "" and
            // "ver" respectively, while reset stays on this page and records an entry itself.
            otherLayout.setVisibility(View.VISIBLE);
            openingLayout.setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.VISIBLE);
            transferLayout.setVisibility(View.VISIBLE);

            openingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.disableViewTemporarily(openingLayout, 200);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("islem", "ekle");
                    UiHelper.appendAndPutValue(UiHelper.putAndCreateBuilder(params, "tur", "", ""), accountId, params, "crid");
                    navigate(TransactionMenuFragment.this, "gitSayfaHspIslemAcilis", params);
                }
            });

            resetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.disableViewTemporarily(resetLayout, 200);
                    // Reset asks for confirmation first; cancel only closes the dialog, and
                    // nothing is read or written until the confirm button is pressed.
                    final SweetAlertDialog alertDialog = UiHelper.createResourceDialog(TransactionMenuFragment.this.context, R.string.uyrBakiyeSifirlanacak, dialogHelper,
                            TransactionMenuFragment.this.context.getResources().getString(R.string.uyrUyari), "uyari");
                    alertDialog.setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    });
                    alertDialog.setConfirmButton(context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            double balanceAmount;
                            // These locals shadow the field accountId and, below, the outer
                            // alertDialog, which is why the page's id is read as
                            // TransactionMenuFragment.this.accountId.
                            int accountId;
                            alertDialog.dismissWithAnimation();
                            ArrayList<Account> accounts = new ArrayList<>();
                            AccountDao accountDao = new AccountDao(dbSession.context);
                            // Only the first account returned is used; its currency id is passed on
                            // to processTransaction, which finds that currency's cash by it.
                            accounts = accountDao.getAccounts(TransactionMenuFragment.this.accountId);
                            // With no account rows, the user is warned and the page is closed
                            // through "kapat".
                            if (accounts.size() <= 0) {
                                String title = context.getResources().getString(R.string.uyrUyari);
                                StringBuilder builder = new StringBuilder();
                                UiHelper.appendResourceAndString(context, R.string.msjBilgiAlinamadi, builder, "\n");
                                SweetAlertDialog alertDialog = dialogHelper.createAlert(
                                        title,
                                        UiHelper.appendResourceAndGet(context, R.string.uyrTekrarDeneyin, builder),
                                        "uyari");
                                alertDialog.show();
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        navigate(TransactionMenuFragment.this, "kapat", null);
                                    }
                                });
                                return;
                            }
                            balanceAmount = accounts.get(0).balance;
                            accountId = accounts.get(0).currencyId;
                            // The sign of the balance picks the direction: for 80.0,
                            // processTransaction gets "ver" and 80.0, recorded as type 101; for
                            // -250.5 it gets "al" and 250.5, recorded as type 102. A zero balance
                            // only shows a message.
                            if (balanceAmount == 0) {
                                UiHelper.postResourceMessage(context, R.string.uyrBakiyeZatenSifir, dialogHelper,
                                        context.getResources().getString(R.string.uyrUyari), "uyari");
                            } else if (balanceAmount > 0) {
                                processTransaction(TransactionMenuFragment.this, accountId, balanceAmount, "ver");
                            } else if (balanceAmount < 0) {
                                processTransaction(TransactionMenuFragment.this, accountId, Math.abs(balanceAmount), "al");
                            } else {
                                String title = context.getResources().getString(R.string.uyrUyari);
                                StringBuilder builder = new StringBuilder();
                                UiHelper.appendResourceAndString(context, R.string.msjBilgiAlinamadi, builder, "\n");
                                SweetAlertDialog alertDialog = dialogHelper.createAlert(
                                        title,
                                        UiHelper.appendResourceAndGet(context, R.string.uyrTekrarDeneyin, builder),
                                        "uyari");
                                alertDialog.show();
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        navigate(TransactionMenuFragment.this, "kapat", null);
                                    }
                                });
                            }
                        }
                    });
                    // Shown after both buttons are attached, so the dialog opens fully configured.
                    alertDialog.show();
                }
            });

            transferLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Transfer always sends "tur" as "ver" and routes to "gitSayfaHspIslemVirman".
                    helper.disableViewTemporarily(transferLayout, 200);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("islem", "ekle");
                    UiHelper.appendAndPutValue(UiHelper.putAndCreateBuilder(params, "tur", "ver", ""), accountId, params, "crid");
                    navigate(TransactionMenuFragment.this, "gitSayfaHspIslemVirman", params);
                }
            });
        }
    }
}
