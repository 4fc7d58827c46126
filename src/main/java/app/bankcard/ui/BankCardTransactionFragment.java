/*
 * Shows the transaction menu for one bank card account: after initialization it reads the account
 * id from params under "bakid", offers cash and bank-card options in a horizontal strip, and sends
 * the chosen action to the host activity. onCreateView binds the views and calls
 * checkAccountAndLoad, which retries every 200 ms until initialized is true. loadOptions
 * preselects the first option, optionClickListener changes selectedType, and showSelectedSection
 * shows the matching layouts and attaches the click that sends an add request through sendRequest.
 */
package app.bankcard.ui;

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

import app.ui.callbacks.ResultListener;
import app.ui.callbacks.ItemClickListener;
import app.currency.CommonUtils;
import app.ui.adapter.MenuAdapter;
import app.ui.drawer.MenuItemState;

import androidx.fragment.app.Fragment;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BankCardTransactionFragment extends Fragment // Fragment
{
    /**
     * Arguments read in checkAccountAndLoad; they must hold a positive integer under "bakid" for
     * the menu to load.
     */
    public HashMap<String, String> params;

    public ResultListener navigationHost;
    public Context context;

    public TextView titleView;
    public TextView descriptionView;
    public LinearLayout cashLayout;
    public LinearLayout cashReceiveLayout;
    public LinearLayout cardLayout;
    public LinearLayout cardGiveLayout;
    public RecyclerView optionList;
    public LinearLayout transactionLayout;
    public ArrayList<MenuItemState> options;

    /**
     * itemId of the chosen option, 1 for cash or 2 for bank card; showSelectedSection switches on
     * it.
     */
    public int selectedType;
    /**
     * Parsed account id, copied as a string into every request sent from the menu.
     */
    public int bankAccountId;

    public MenuAdapter optionAdapter;
    public final CommonUtils uiHelper = new CommonUtils();
    public app.ui.dialogs.AlertHelper alertHelper;
    public boolean initialized = false;

    public BankCardTransactionFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_banka_kart_detay_islem_menu, container, false);

        // Casts the object returned by getActivity() to ResultListener. An object that does not implement it
        // fails here with ClassCastException.
        navigationHost = (ResultListener) getActivity();

        transactionLayout = view.findViewById(R.id.lytFrgBnkKartDtyIslem);
        cashLayout = view.findViewById(R.id.lytFrgBnkKartDtyIslemOdeme);
        cashReceiveLayout = view.findViewById(R.id.lytFrgHspIslemOdemeAl);
        cardLayout = view.findViewById(R.id.lytFrgBnkKartDtyIslemKart);
        cardGiveLayout = view.findViewById(R.id.lytFrgHspIslemKartOdemeVer);
        optionList = view.findViewById(R.id.rvFrgBnkKartDtyIslemSec);
        titleView = view.findViewById(R.id.tvFrgBnkKartDtyIslemBaslik);
        descriptionView = view.findViewById(R.id.tvFrgBnkKartDtyIslemAciklama);
        // Hidden until loadOptions runs, so a missing or invalid account id leaves the menu
        // invisible.
        transactionLayout.setVisibility(View.GONE);
       checkAccountAndLoad(view);

        return view;
    }

    public final void loadOptions()
    {
        // Two options are built with item ids 1 and 2, which match the cases in
        // showSelectedSection.
        options = new ArrayList<>();
        options.add(new MenuItemState(1, context.getResources().getString(R.string.txtNakit), context.getResources().getString(R.string.txtNakitAck), context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_cuzdan, null)));
        options.add(new MenuItemState(2, context.getResources().getString(R.string.txtBankaKarti), context.getResources().getString(R.string.txtBankaKartlarimAck3), context.getResources().getDrawable(R.mipmap.icon_128px_beyaz_kart, null)));

        // The first option is preselected so a section is visible before any tap.
        options.get(0).selected = true;
        titleView.setText(options.get(0).title);
        descriptionView.setText(options.get(0).subtitle);
        selectedType = options.get(0).itemId;

        // options
        optionAdapter = new MenuAdapter(context, options, optionClickListener);
        transactionLayout.setVisibility(View.VISIBLE);
        // One-row horizontal grid, so options scroll sideways as a strip.
        optionList.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
        optionList.setHasFixedSize(true);
        optionList.setAdapter(optionAdapter);
        showSelectedSection();
    }

    public ItemClickListener optionClickListener = new ItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            // This local selectedType shadows the int field; the field is set through the
            // qualified this below.
            final MenuItemState selectedType = options.get(position);
            selectedType.selected = true;
            optionAdapter.notifyDataSetChanged();
            BankCardTransactionFragment.this.selectedType = selectedType.itemId;
            uiHelper.showSnackbar(context, selectedType.title, 0);
            titleView.setText(selectedType.title);
            descriptionView.setText(selectedType.subtitle);
            // Rebuilds the visible section for the new type.
            showSelectedSection();
        }
    };

    public final void showSelectedSection()
    {
        // Hides all four layouts first so switching types never leaves the other type's section
        // showing.
        cashLayout.setVisibility(View.GONE);//tüm işlemler gizleniyor
        cashReceiveLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        cardGiveLayout.setVisibility(View.GONE);
        // Zero or negative means nothing chosen, so everything stays hidden.
        if (selectedType <= 0) return;
        switch (selectedType)
        {
            case 1: // Nakit
            {
                cashLayout.setVisibility(View.VISIBLE);//işlem menülerini gösteriyor
                cashReceiveLayout.setVisibility(View.VISIBLE);
                // The listener is replaced on each call; it disables the view for 200 ms against
                // repeated taps and sends islemNakit with islem ekle, tur al and the account id,
                // e.g. bakid "5" for account 5.
                cashReceiveLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        uiHelper.disableViewTemporarily(cashReceiveLayout, 200);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("islem", "ekle");
                        params.put("tur", "al" + "");
                        params.put("bakid", bankAccountId + "");

                        sendRequest(BankCardTransactionFragment.this, "islemNakit", params);
                    }
                });
                break;
            }
            case 2: // Banka Kartı
            {
                cardLayout.setVisibility(View.VISIBLE);//işlem menülerini gösteriyor
                cardGiveLayout.setVisibility(View.VISIBLE);
                // Same pattern for the bank card, sending islemKart with tur ver.
                cardGiveLayout.setOnClickListener(new View.OnClickListener()// kart çıkış işlemi
                {
                    @Override
                    public void onClick(View view)
                    {
                        uiHelper.disableViewTemporarily(cardGiveLayout, 200);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("islem", "ekle");
                        params.put("tur", "ver" + "");
                        params.put("bakid", bankAccountId + "");

                        sendRequest(BankCardTransactionFragment.this, "islemKart", params);
                    }
                });
                break;
            }
        }
    }

    public final void checkAccountAndLoad(final View view)
    {
        // Until `initialized` is true this re-posts itself every 200 ms with no limit. It keeps
        // polling while the flag stays false and this view is still the fragment's view.
        if (!initialized) new Handler().postDelayed(() -> { if (getView() != view) return; retryInit(this, view); }, 200);
        else
        {
            alertHelper = new app.ui.dialogs.AlertHelper(context);
            // Reset before parsing so a failed parse leaves 0.
            bankAccountId = 0;//paramsten alınan bankaId ye göre eğer bu paramsde bankaId yok ise yükleme yapmayacak break yapacak.
            try
            {
                // A missing key makes requireNonNull throw and a non-numeric value makes parseInt
                // throw; both land in the catch, so nothing loads. Example: "5" loads the options,
                // "0" shows the alert, "abc" is only logged.
                bankAccountId = Integer.parseInt(Objects.requireNonNull(params.get("bakid")));
                if (bankAccountId <= 0)
                {
                    // For a zero or negative id a warning dialog is shown whose confirm button
                    // dismisses it and sends kapat with null params to the host.
                    cn.pedant.SweetAlert.SweetAlertDialog sAlert = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    sAlert.show();
                    sAlert.setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sAlert)
                        {
                            sAlert.dismissWithAnimation();
                            sendRequest(BankCardTransactionFragment.this, "kapat", null);
                        }
                    });
                    // Returns before loadOptions so no option can be chosen for an invalid id.
                    return;
                }
                loadOptions();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public static void sendRequest(final BankCardTransactionFragment parent, String action, HashMap<String, String> params)
    {
        // Forwards the action and params to the host activity; any exception is printed and
        // swallowed.
        try { parent.navigationHost.onResult(action, params); }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Performs no check of its own; the view check is done in the posted lambda before this is
     * called.
     */
    public static void retryInit(BankCardTransactionFragment fragment, View view)
    {
        fragment.checkAccountAndLoad(view);
    }

}
