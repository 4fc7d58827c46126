/*
 * Shows a one-row horizontal menu of operation groups for a single cash account and, for the
 * chosen group, the action rows that belong to it. onCreateView binds the views and calls init.
 * init re-posts itself every 200 ms until initialized is true, then creates the data helpers,
 * reads the account id from arguments["ksid"] and builds the menu. selectedType is shared by
 * setupMenu, the item click listener and updateVisibility, and it decides which rows are shown.
 * Most actions pass an argument map to the host activity through navigate. The balance reset
 * instead writes one offsetting transaction through saveTransaction.
 */
package app.cash.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MenuAdapter;
import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.KasaDao;
import app.evvanor.db.TokenManager;
import app.data.budget.BudgetRecord;
import app.ui.drawer.MenuItemState;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class CashDetailMenuFragment extends Fragment {

    //Arka Plan Öğeleri
    public Context context;
    public CommonUtils uiHelper;
    /**
     * Must hold "ksid" as a decimal string by the time init gets past its initialized check; it is
     * read only there.
     */
    public HashMap<String, String> arguments;
    /**
     * selectedType is the itemId of the chosen menu item, 1 or 2 from setupMenu; zero or less
     * hides every action row. cashId is parsed from "ksid" and stays 0 if parsing fails.
     */
    public int selectedType, cashId;
    /**
     * The constructor sets this to false, and init keeps deferring itself until it becomes true.
     */
    public boolean initialized;
    /**
     * These three helpers are created in init only after initialization, so they are null until
     * then, and the reset flow depends on them.
     */
    public TokenManager tokenStore;
    public KasaDao transactionRepository;
    public AlertHelper dialogHelper;

    //ViewLer
    public LinearLayout layoutBase, layoutPayment, layoutPaymentGC, layoutPaymentGCAl, layoutOther, layoutOtherBD, layoutOtherSZ;
    public RecyclerView rvMenu;
    public MenuAdapter menuAdapter;
    public ArrayList<MenuItemState> menuItems;
    public TextView tvTitle, tvInfo;
    public ItemClickListener clickListener;
    /**
     * Comes from casting the host activity, so any host of this fragment must implement
     * ResultListener.
     */
    public ResultListener evvanorResultListener;

    public CashDetailMenuFragment() {
        uiHelper = new CommonUtils();
        // Marks the tapped item selected, refreshes the adapter, stores its itemId and copies its
        // title and subtitle into the header. It then reruns updateVisibility so the rows match
        // the new group.
        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes menuItems, so setupMenu must have built the list before any tap
                // reaches here.
                MenuItemState item = menuItems.get(position);
                item.selected = true;
                menuAdapter.notifyDataSetChanged();
                selectedType = item.itemId;
                uiHelper.showSnackbar(context, item.title, 0);
                tvTitle.setText(item.title);
                tvInfo.setText(item.subtitle);
                updateVisibility();
            }
        };
        initialized = false;
    }

    /**
     * Hands the destination and arguments to the host activity. Any exception is printed and
     * swallowed, including a null listener, so a failed navigation does not crash the click that
     * triggered it.
     */
    public void navigate(String destination, HashMap<String, String> arguments) {
        try {
            evvanorResultListener.onResult(destination, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kasa_detay_islem_menu, container, false);
        // This throws ClassCastException if the host activity does not implement ResultListener.
        evvanorResultListener = (ResultListener) getActivity();
        layoutBase = (LinearLayout) rootView.findViewById(R.id.lytFrgKasaDtyHesapIslem);
        layoutPayment = (LinearLayout) rootView.findViewById(R.id.lytFrgKasaDtyHesapIslemOdeme);
        layoutPaymentGC = (LinearLayout) rootView.findViewById(R.id.lytFrgKasaDtyHesapIslemOdemeVer);
        layoutPaymentGCAl = (LinearLayout) rootView.findViewById(R.id.lytFrgKasaDtyHesapIslemOdemeAl);
        layoutOther = (LinearLayout) rootView.findViewById(R.id.lytFrgKasaDtyHesapIslemDiger);
        layoutOtherBD = (LinearLayout) rootView.findViewById(R.id.lytFrgKasaDtyHesapIslemDigerAcilis);
        layoutOtherSZ = (LinearLayout) rootView.findViewById(R.id.lytFrgKasaDtyHesapIslemDigerSifirla);

        rvMenu = (RecyclerView) rootView.findViewById(R.id.rvFrgKasaDtyHesapIslemSec);
        tvTitle = (TextView) rootView.findViewById(R.id.tvFrgKasaDtyHesapIslemBaslik);
        tvInfo = (TextView) rootView.findViewById(R.id.tvFrgKasaDtyHesapIslemAciklama);

        // The base layout stays hidden until setupMenu makes it visible, so an empty menu is never
        // shown while init is still waiting.
        layoutBase.setVisibility(View.GONE);
        // init may return at once and retry later, so the view is returned either way.
        init(rootView);
        return rootView;
    }

    /**
     * Builds two items, id 1 from txtNakitGC with its description and id 2 from txtDiger with an
     * empty subtitle. The adapter and the header take their text from these items.
     */
    public final void setupMenu() {
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItemState(1, context.getResources().getString(R.string.txtNakitGC), context.getResources().getString(R.string.txtNakitGCAck), context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_cuzdan)));
        menuItems.add(new MenuItemState(2, context.getResources().getString(R.string.txtDiger), "", context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_menu)));

        // The first item is preselected, so selectedType starts at 1 and the closing
        // updateVisibility shows the payment rows.
        menuItems.get(0).selected = true;
        tvTitle.setText(menuItems.get(0).title);
        tvInfo.setText(menuItems.get(0).subtitle);
        selectedType = menuItems.get(0).itemId;
        menuAdapter = new MenuAdapter(context, menuItems, clickListener);
        layoutBase.setVisibility(View.VISIBLE);
        // A span count of 1 with HORIZONTAL orientation lays the items out in a single row that
        // scrolls sideways.
        rvMenu.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        rvMenu.setHasFixedSize(true);
        rvMenu.setAdapter(menuAdapter);
        updateVisibility();
    }

    /**
     * Every row is hidden first, then only the group for selectedType is shown, so switching
     * groups never leaves stale rows visible. Listeners are set again on each call and replace the
     * earlier ones.
     */
    public final void updateVisibility() {
        layoutPayment.setVisibility(View.GONE);
        layoutPaymentGCAl.setVisibility(View.GONE);
        layoutPaymentGC.setVisibility(View.GONE);
        layoutOther.setVisibility(View.GONE);
        layoutOtherBD.setVisibility(View.GONE);
        layoutOtherSZ.setVisibility(View.GONE);

        if (selectedType <= 0) return;
        if (selectedType == 1) {
            layoutPayment.setVisibility(View.VISIBLE);
            layoutPaymentGC.setVisibility(View.VISIBLE);
            layoutPaymentGCAl.setVisibility(View.VISIBLE);
            // Both payment rows open "gitKasaDetayIslemNakitGC" with "islem"="ekle" and the
            // account id; they differ only in "tur", which is "al" here and "ver" for the other
            // row.
            layoutPaymentGCAl.setOnClickListener((View v) -> {
                uiHelper.disableViewTemporarily(layoutPaymentGCAl, 200);
                HashMap<String, String> args = new HashMap<>();
                args.put("islem", "ekle");
                args.put("tur", "al");
                args.put("ksid", "" + cashId);
                navigate("gitKasaDetayIslemNakitGC", args);
            });
            layoutPaymentGC.setOnClickListener((View v) -> {
                uiHelper.disableViewTemporarily(layoutPaymentGC, 200);
                HashMap<String, String> args = new HashMap<>();
                args.put("islem", "ekle");
                args.put("tur", "ver");
                args.put("ksid", "" + cashId);
                navigate("gitKasaDetayIslemNakitGC", args);
            });
        } else if (selectedType == 2) {
            layoutOther.setVisibility(View.VISIBLE);
            layoutOtherBD.setVisibility(View.VISIBLE);
            layoutOtherSZ.setVisibility(View.VISIBLE);
            // The opening row sends an empty "tur" to a different destination,
            // "gitKasaDetayIslemAcilis".
            layoutOtherBD.setOnClickListener((View v) -> {
                uiHelper.disableViewTemporarily(layoutOtherBD, 200);
                HashMap<String, String> args = new HashMap<>();
                args.put("islem", "ekle");
                args.put("tur", "");
                args.put("ksid", "" + cashId);
                navigate("gitKasaDetayIslemAcilis", args);
            });
            layoutOtherSZ.setOnClickListener((View v) -> {
                uiHelper.disableViewTemporarily(layoutOtherSZ, 200);
                // The balance is reset only after the user confirms this warning; cancelling just
                // closes it.
                SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrBakiyeSifirlanacak), "uyari");
                alertDialog.setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                });
                alertDialog.setConfirmButton(context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        alertDialog.dismissWithAnimation();
                        // The balance for cashId is loaded only at confirm time, so it reflects
                        // the current stored value.
                        ArrayList<BudgetRecord> kasaBakiye = transactionRepository.loadKasasByKasaId(cashId);
                        // With no record there is no balance to offset, so an error is shown and
                        // confirming it closes the screen through "kapat".
                        if (kasaBakiye.size() <= 0) {
                            SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                            alertDialog.show();
                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    navigate("kapat", null);
                                }
                            });
                            return;
                        }

                        // Only the first record is used, and its periodNo becomes the pbId passed
                        // to saveTransaction.
                        double bakiye = kasaBakiye.get(0).remaining;
                        int pbId = kasaBakiye.get(0).periodNo;
                        if (bakiye == 0) {
                            dialogHelper.showAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrBakiyeZatenSifir), "uyari");
                        } else if (bakiye > 0) {
                            saveTransaction(pbId, bakiye, "ver");
                        } else if (bakiye < 0) {
                            saveTransaction(pbId, Math.abs(bakiye), "al");
                        } else {
                            SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                            alertDialog.show();
                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    navigate("kapat", null);
                                }
                            });
                        }
                    }
                });
                alertDialog.show();
            });
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Kayıt Yapma">
    private void saveTransaction(int pbId, double amount, String tip) {
        // Both dates and the receipt number are fetched before any of the checks below, so they
        // are obtained even when the save is then refused.
        String vadeTarih = uiHelper.getDateTimeOffset(0, 0, "en");
        String islemTarih = uiHelper.getDateByOffset(0, "en");
        String aciklama1 = getResources().getString(R.string.txtBakiyeSifirlandi);
        String belgeNo = new LicenseQuotaDao(tokenStore.context).getNextReceiptNo("KSM");

        // "al" maps to type 110 and "ver" to 111. Any other tip shows an error whose confirm
        // closes the screen.
        int islemTuru = 110;
        switch (tip) {
            case "al":
                islemTuru = 110;
                break;
            case "ver":
                islemTuru = 111;
                break;
            default:
                SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                alertDialog.show();
                alertDialog.setConfirmClickListener(new CloseClickListener(this));
                return;
        }

        // The checks run in order: pbId, then amount, then cashId. The amount test is written as a
        // negation so that zero, negatives and NaN are all rejected.
        if (pbId <= 0) {
            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrBulunamadiTekrarDene, getString(R.string.txtParaBirimi)), "uyari");
            return;
        }
        if (!(amount > 0.0)) {
            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrBulunamadiTekrarDene, getString(R.string.txtBakiye)), "uyari");
            return;
        }
        if (cashId > 0) {
            SweetAlertDialog pgd = dialogHelper.showLoading("");
            pgd.show();
            // The record quota is checked after the loading dialog appears, so the zero-quota path
            // cancels that dialog before showing its own alert.
            int jetonSayisi = tokenStore.getRemainingRecords();
            if (jetonSayisi <= 0) {
                pgd.cancel();
                dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                return;
            }

            int maxCepId = 100;
            int insertID = transactionRepository.insertKasa(pbId, cashId, maxCepId, islemTuru, amount, belgeNo, aciklama1,
                    0, islemTarih, vadeTarih, tip);
            dialogHelper.dismiss();
            // A token is consumed only when the insert returns a positive id, so a failed insert
            // leaves the quota unchanged.
            if (insertID > 0) {
                tokenStore.useRecord();
                SweetAlertDialog alertDialog = dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay");
                // The success dialog only closes itself, so the fragment stays open after a reset.
                alertDialog.setConfirmClickListener(new DismissClickListener(CashDetailMenuFragment.this));
                alertDialog.show();
            } else {
                dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
            }
        } else {
            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrBulunamadiTekrarDene, getString(R.string.txtKasaAdi)), "uyari");
        }
    }
    //</editor-fold>

    public final void init(View rootView) {
        //Başlatılana kadar 200 ms sonra tekrar dene
        if (!initialized) {
            // While not initialized, init posts a retry 200 ms later and returns without touching
            // the views.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry chain stops once the fragment's view is gone or has been
                    // recreated, so it never runs against an old root view.
                    if (getView() != rootView) return;
                    init(rootView);
                }
            }, 200);
            return;
        }

        tokenStore = new TokenManager(context);
        transactionRepository = new KasaDao(context);
        dialogHelper = new AlertHelper(context);

        cashId = 0;
        try {
            // A missing key makes requireNonNull throw and a non-numeric value makes parseInt
            // throw. Either way the catch below only prints the error, so the menu is never built
            // and cashId stays 0.
            cashId = Integer.parseInt(Objects.requireNonNull(arguments.get("ksid")));
            // A parsed id of zero or less shows an error, and confirming it closes the screen.
            if (cashId <= 0) {
                SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                alertDialog.show();
                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate("kapat", null);
                    }
                });
                return;
            }
            setupMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
