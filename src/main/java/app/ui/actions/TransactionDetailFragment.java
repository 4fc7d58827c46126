/*
 * Shows one stored transaction in one of three panels: details by default, an edit form for the
 * mode duzenle, or print controls for yazdir. The host first calls initialize with a context and
 * args, which sets bilgi. Until that happens, setupActions polls every 200 ms. Once bilgi is set,
 * setupActions opens TransactionDao, reads isid and islem, loads the transaction into liste, shows
 * one panel and wires the action buttons. The listener classes reach the fragment's state through
 * its public fields and static helpers, and they report back to the activity through notifyHost.
 */
package app.ui.actions;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.TransactionDao;
import app.currency.CommonUtils;
import app.data.reminder.Transaction;
import app.net.UiHelper;
import app.ui.adapter.TransactionAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

/**
 * A simple {@link Fragment} subclass.
 */
public class TransactionDetailFragment extends Fragment {

    /**
     * Shared with the listener classes, such as EditClickListener, which uses it to disable
     * buttons for a moment.
     */
    public CommonUtils oUtils = new CommonUtils();
    /**
     * Stays null until setupActions gets past its bilgi check, so loadDetails and reportListener
     * must not run before that.
     */
    public AlertHelper oDialogs;
    /**
     * Set only by initialize, not taken from the fragment's own context; resources, the DAO and
     * the adapters all use it.
     */
    public Context baseContext;

    /**
     * Starting in onCreateView, all three panels are hidden; later, loadDetails or setupActions
     * makes at most one of them visible.
     */
    public LinearLayoutCompat lytFrgIslemDetay, lytFrgIslemDetayDuzenle, lytFrgIslemDetayYazdir;

    /**
     * isID comes from args key isid. iSelectedID holds the due-warning index chosen in the edit
     * spinner and starts from the stored value.
     */
    public int isID, iSelectedID = 0;
    /**
     * Mode read from args key islem: duzenle opens the edit panel, yazdir opens print, and any
     * other value shows details.
     */
    public String sIslemAdi;

    /**
     * Holds the result of findTransactions(isID, ""). setupActions returns early when it is empty,
     * so the code that follows always reads element 0.
     */
    public ArrayList<Transaction> liste;

    public TransactionDao database;

    /**
     * resumed turns true after the first onResume. bilgi is set by initialize and gates all of
     * setupActions.
     */
    public boolean resumed = false, bilgi = false;

    /**
     * Taken from the activity in onCreateView. notifyHost catches any failure when calling it.
     */
    public ResultListener host;

    /**
     * Reset to the current time on each setupActions run.
     */
    public Calendar calendar;

    /**
     * Keys used here are isid (a numeric string) and islem (the mode).
     */
    public HashMap<String, String> args;

    /* Bağlantı işlemleri */
    public ArrayList<Transaction> relatedList;
    /**
     * Created again on each loadDetails run that finds other linked transactions.
     */
    public TransactionAdapter relatedAdapter;

    /**
     * Click on a row in the linked-transactions list. Rows with id <= 0 are ignored; otherwise the
     * host receives islemYeni with islem bilgi and the row's id, so that transaction opens in
     * detail mode.
     */
    public ItemClickListener oBagListClick = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int idx) {
            final Transaction islModel = relatedList.get(idx);
            if (islModel.id <= 0)
                return;

            final HashMap<String, String> retVal = UiHelper.createSingletonMap("islem", "bilgi");

            StringBuilder builder = UiHelper.newBuilderWith("");
            UiHelper.appendAndPutValue(builder, islModel.id, retVal, "isid");

            notifyHost(TransactionDetailFragment.this, "islemYeni", retVal);
        }
    };

    /**
     * Drives one SweetAlertDialog through report generation: a loading dialog on start, a success
     * alert on onSyncRecord, a warning showing the message on onSyncEnd, and only a log line on
     * onSyncError.
     */
    public SyncCallbacks reportListener = new SyncCallbacks() {
        // The dialog currently on screen. Each callback cancels it before assigning a new one, so
        // alerts do not stack.
        public SweetAlertDialog loadMsg;

        @Override
        public void onSyncStart(String event) {

            oUtils.log(UiHelper.concat("RaporEventListener: onEventStart -> mesaj : ", event));

            dismissAlert();

            loadMsg = oDialogs.showLoading(event);
            loadMsg.show();
        }

        @Override
        public void onSyncRecord(String recId, String idProperty, String recDescription, String recUpdated, String extra) {

            dismissAlert();

            loadMsg = oDialogs.createAlert(
                    getString(R.string.uyrTebrikler),
                    getString(R.string.msjRaporBasariylaOlusturuldu),
                    "onay");
            loadMsg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }

        @Override
        public void onSyncEnd(String error) {

            oUtils.log(UiHelper.concat("RaporEventListener: onEventError -> error : ", error));

            dismissAlert();

            loadMsg = oDialogs.createAlert(getString(R.string.uyrUyari), error, "uyari");
            loadMsg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            })
                    .show();
        }

        @Override
        public void onSyncError(String error) {

            oUtils.log(UiHelper.concat("RaporEventListener: onEventLog -> ", error));
        }

        // Cancels only a dialog that is showing and always returns true.
        public boolean dismissAlert() {
            if (loadMsg != null && loadMsg.isShowing())
                loadMsg.cancel();

            return true;
        }
    };

    public TransactionDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, hides every panel so nothing shows before a mode is chosen, hooks up
     * pull-to-refresh, then calls setupActions, which waits if initialize has not run yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_islemler_detay, container, false);

        // Throws ClassCastException if the activity does not implement ResultListener.
        host = (ResultListener) getActivity();

        lytFrgIslemDetay = view.findViewById(R.id.lytFrgIslemlerDetay);
        lytFrgIslemDetayDuzenle = view.findViewById(R.id.lytFrgIslemlerDetayDuzenle);
        lytFrgIslemDetayYazdir = view.findViewById(R.id.lytFrgIslemlerDetayYazdir);

        lytFrgIslemDetay.setVisibility(View.GONE);
        lytFrgIslemDetayDuzenle.setVisibility(View.GONE);
        lytFrgIslemDetayYazdir.setVisibility(View.GONE);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swpFrgIslemlerDetay);
        // A refresh always redraws the detail panel, even when the fragment opened in edit or
        // print mode.
        swipeRefreshLayout.setOnRefreshListener(new DetailRefreshListener(this, swipeRefreshLayout, view));

        setupActions(view);

        return view;
    }

    /**
     * The first resume only sets the flag, because onCreateView has already started setupActions.
     * Later resumes with bilgi set run setupActions again, which reloads the transaction from the
     * database and rebuilds the chosen panel.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (bilgi && resumed)
            setupActions(getView());

        resumed = true;
    }

    /**
     * Fills the detail panel from liste.get(0). It shows a loading dialog, hides every optional
     * row, sets the fixed fields, lists linked transactions and then reveals each optional row
     * whose id is positive. It needs oDialogs, database and a non-empty liste from setupActions.
     */
    public final void loadDetails(final View v) {

        final Dialog loadMsg = oDialogs.showLoading(getString(R.string.msjBilgiGetiriliyor));
        loadMsg.show();

        // The detail panel becomes the only visible one, even if the fragment was in edit or print
        // mode.
        lytFrgIslemDetay.setVisibility(View.VISIBLE);
        lytFrgIslemDetayDuzenle.setVisibility(View.GONE);
        lytFrgIslemDetayYazdir.setVisibility(View.GONE);

        ConstraintLayout lytFrgIslemlerDetayKasaAdi = v.findViewById(R.id.lytFrgIslemlerDetayKasaAdi);
        TextView tvFrgIslemlerDetayKasaAdi = v.findViewById(R.id.tvFrgIslemlerDetayKasaAdi);

        ConstraintLayout lytFrgIslemlerDetayBnkAdi = v.findViewById(R.id.lytFrgIslemlerDetayBnkAdi);
        TextView tvFrgIslemlerDetayBnkAdi = v.findViewById(R.id.tvFrgIslemlerDetayBnkAdi);

        ConstraintLayout lytFrgIslemlerDetayBnkHspAdi = v.findViewById(R.id.lytFrgIslemlerDetayBnkHspAdi);
        TextView tvFrgIslemlerDetayBnkHspAdi = v.findViewById(R.id.tvFrgIslemlerDetayBnkHspAdi);

        ConstraintLayout lytFrgIslemlerDetayBnkKrtAdi = v.findViewById(R.id.lytFrgIslemlerDetayBnkKrtAdi);
        TextView tvFrgIslemlerDetayBnkKrtAdi = v.findViewById(R.id.tvFrgIslemlerDetayBnkKrtAdi);

        ConstraintLayout lytFrgIslemlerDetayCariAdi = v.findViewById(R.id.lytFrgIslemlerDetayCariAdi);
        TextView tvFrgIslemlerDetayCariAdi = v.findViewById(R.id.tvFrgIslemlerDetayCariAdi);

        ConstraintLayout lytFrgIslemlerDetayGelirAdi = v.findViewById(R.id.lytFrgIslemlerDetayGelirAdi);
        TextView tvFrgIslemlerDetayGelirAdi = v.findViewById(R.id.tvFrgIslemlerDetayGelirAdi);

        ConstraintLayout lytFrgIslemlerDetayGiderAdi = v.findViewById(R.id.lytFrgIslemlerDetayGiderAdi);
        TextView tvFrgIslemlerDetayGiderAdi = v.findViewById(R.id.tvFrgIslemlerDetayGiderAdi);

        RecyclerView oRecyclerView = v.findViewById(R.id.rvFrgIslemlerDetayBagliIslem);

        // Every optional row is reset to hidden first, so rows shown on an earlier run do not stay
        // when the data no longer has that field.
        lytFrgIslemlerDetayKasaAdi.setVisibility(View.GONE);
        lytFrgIslemlerDetayBnkAdi.setVisibility(View.GONE);
        lytFrgIslemlerDetayBnkHspAdi.setVisibility(View.GONE);
        lytFrgIslemlerDetayBnkKrtAdi.setVisibility(View.GONE);
        lytFrgIslemlerDetayCariAdi.setVisibility(View.GONE);
        lytFrgIslemlerDetayGelirAdi.setVisibility(View.GONE);
        lytFrgIslemlerDetayGiderAdi.setVisibility(View.GONE);
        oRecyclerView.setVisibility(View.GONE);

        ImageView imgView = v.findViewById(R.id.ivFrgIslemlerDetayProfil);

        TextView tvIslemAdi = v.findViewById(R.id.tvFrgIslemlerDetayIslemAdi);
        TextView tvZaman = v.findViewById(R.id.tvFrgIslemlerDetayZaman);
        TextView tvTutar = v.findViewById(R.id.tvFrgIslemlerDetayTutar);
        TextView tvAciklama = v.findViewById(R.id.tvFrgIslemlerDetayAciklama);
        TextView tvBaglantiDrm = v.findViewById(R.id.tvFrgIslemlerDetayBaglantiDrm);
        TextView tvBaglantiUyr = v.findViewById(R.id.tvFrgIslemlerDetayBaglantiUyr);
        TextView tvDovizAdi = v.findViewById(R.id.tvFrgIslemlerDetayKurAdi);
        TextView tvDovizTarihi = v.findViewById(R.id.tvFrgIslemlerDetayVadeTarihi);
        TextView tvUyariTuru = v.findViewById(R.id.tvFrgIslemlerDetayVadeUyari);
        TextView tvMakbuzNo = v.findViewById(R.id.tvFrgIslemlerDetayMakbuzNo);

        // sVadeUyariTurleri is indexed by model.warning. sDurumlari uses index 1 when linked
        // transactions exist and index 0 when none do.
        String[] sVadeUyariTurleri = baseContext.getResources().getStringArray(R.array.array_vade_uyari_turleri);
        String[] sDurumlari = baseContext.getResources().getStringArray(R.array.array_yok_var);

        Transaction model = liste.get(0);
        String sTitle, sZaman, sTutar, sAciklama, sDoviz, sTarih, sMakbuz, sTurImg;

        sTitle = oUtils.getResourceString(baseContext, model.accountCodeDetail);
        sZaman = oUtils.convertDateTimeFormatFull(model.time, "en", AppConstants.dateFormat);
        sTutar = oUtils.formatCurrency(model.amount, true, model.currencySymbol);
        sAciklama = model.description;
        sDoviz = model.currencyName;
        sTarih = oUtils.convertDateFormat(model.dueDate, "en", AppConstants.dateFormat);
        sMakbuz = model.receiptCode;

        sTurImg = model.direction;

        tvIslemAdi.setText(sTitle);
        tvZaman.setText(sZaman);
        tvTutar.setText(sTutar);

        // An empty or null description hides its row instead of showing a blank line.
        if (!TextUtils.isEmpty(sAciklama))
            tvAciklama.setText(sAciklama);
        else tvAciklama.setVisibility(View.GONE);

        tvDovizAdi.setText(sDoviz);

        tvDovizTarihi.setText(sTarih);
        tvMakbuzNo.setText(sMakbuz);
        // model.warning must be a valid index into the warning-type array, or this throws
        // ArrayIndexOutOfBoundsException.
        tvUyariTuru.setText(sVadeUyariTurleri[model.warning]);

        // A direction of giris gets the giris icon, cikis gets the cikis icon, and anything else
        // gets the info icon; a null direction throws here.
        imgView.setImageResource(
                (sTurImg.equals("giris")) ? R.mipmap.icon_128px_renkli_giris :
                        (sTurImg.equals("cikis")) ? R.mipmap.icon_128px_renkli_cikis : R.mipmap.icon_128px_renkli_round_bilgi
        );

        // Id 0 and the link code fetch every transaction that shares the link code, including the
        // one on screen, so a size above 1 means at least one other linked transaction.
        this.relatedList = database.findTransactions(0, model.linkCode);

        // For example, if ids 7 and 9 share a link code and 7 is on screen, the list has size 2;
        // id 7 is removed and only 9 is listed.
        if (this.relatedList.size() > 1) {

            // Ana işlemi listeden çıkartmalıyız.
            for (int i = 0; i < this.relatedList.size(); i++) {
                if (this.relatedList.get(i).id == isID)
                    this.relatedList.remove(i);
            }

            tvBaglantiDrm.setText(sDurumlari[1]);
            tvBaglantiUyr.setVisibility(View.GONE);

            oRecyclerView.setLayoutManager(new LinearLayoutManager(baseContext));
            oRecyclerView.setHasFixedSize(true);

            relatedAdapter = new TransactionAdapter(baseContext, this.relatedList, oBagListClick);
            oRecyclerView.setAdapter(relatedAdapter);

            oRecyclerView.setVisibility(View.VISIBLE);

        } else {
            tvBaglantiDrm.setText(sDurumlari[0]);
            tvBaglantiUyr.setVisibility(View.VISIBLE);
        }

        // Each of the following rows appears only when its id field is positive; a zero or
        // negative id leaves it hidden.
        if (model.cashId > 0) {
            lytFrgIslemlerDetayKasaAdi.setVisibility(View.VISIBLE);
            tvFrgIslemlerDetayKasaAdi.setText(model.cashName);
        }

        if (model.bankId > 0) {
            lytFrgIslemlerDetayBnkAdi.setVisibility(View.VISIBLE);
            tvFrgIslemlerDetayBnkAdi.setText(model.bankName);
        }

        if (model.bankAccountId > 0) {
            lytFrgIslemlerDetayBnkHspAdi.setVisibility(View.VISIBLE);
            tvFrgIslemlerDetayBnkHspAdi.setText(model.bankAccountName);
        }

        if (model.bankCardId > 0) {
            lytFrgIslemlerDetayBnkKrtAdi.setVisibility(View.VISIBLE);
            tvFrgIslemlerDetayBnkKrtAdi.setText(model.bankCardName);
        }

        if (model.customerId > 0) {
            lytFrgIslemlerDetayCariAdi.setVisibility(View.VISIBLE);
            tvFrgIslemlerDetayCariAdi.setText(model.customerName);
        }

        if (model.incomeId > 0) {
            lytFrgIslemlerDetayGelirAdi.setVisibility(View.VISIBLE);
            tvFrgIslemlerDetayGelirAdi.setText(model.incomeName);
        }

        if (model.expenseId > 0) {
            lytFrgIslemlerDetayGiderAdi.setVisibility(View.VISIBLE);
            tvFrgIslemlerDetayGiderAdi.setText(model.expenseName);
        }

        // Closes the loading dialog opened at the start, once all fields are filled.
        if (loadMsg.isShowing())
            loadMsg.dismiss();
    }

    /**
     * Runs in two phases. While bilgi is false, it re-posts itself every 200 ms on the calling
     * thread's looper. Once bilgi is true, it builds the DAO and dialogs, resets the fields,
     * checks args, loads the transaction, shows the panel for the mode and wires the shared action
     * buttons.
     */
    public final void setupActions(final View v) {

        if (!bilgi) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops polling once this fragment's view is no longer the one passed in, so a
                    // destroyed or recreated view is not wired up.
                    if (getView() != v) return;
                    setupActions(v);
                }
            }, 200);

            return;
        }

        this.database = new TransactionDao(baseContext);

        this.oDialogs = new AlertHelper(baseContext);

        // Clears the results of earlier runs, because onResume calls this method again.
        this.isID = 0;
        this.sIslemAdi = "";
        this.iSelectedID = 0;
        this.calendar = Calendar.getInstance();
        DecimalFormat df = new DecimalFormat("00");

        try {

            // A missing isid makes requireNonNull throw, and a non-numeric value makes parseInt
            // throw. The catch below only prints the error, and control then continues to the mode
            // switch.
            this.isID = Integer.parseInt(Objects.requireNonNull(args.get("isid")));
            this.sIslemAdi = args.get("islem");

            // A non-positive id or an empty or missing mode shows a warning. Confirming it sends
            // kapat with a null map so the host can close this screen; all panels stay hidden.
            if (this.isID <= 0 || TextUtils.isEmpty(this.sIslemAdi)) {
                oDialogs.createAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                        "uyari")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                notifyHost(TransactionDetailFragment.this, "kapat", null);
                            }
                        })
                        .show();

                return;
            }

            // An id with no stored transaction gets the same warning and close path as bad
            // arguments.
            this.liste = database.findTransactions(isID, "");
            if (this.liste.size() <= 0) {

                oDialogs.createAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                        "uyari")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                notifyHost(TransactionDetailFragment.this, "kapat", null);
                            }
                        })
                        .show();

                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Chooses the panel from the mode.
        switch (this.sIslemAdi) {
            case "duzenle":
                lytFrgIslemDetay.setVisibility(View.GONE);
                lytFrgIslemDetayDuzenle.setVisibility(View.VISIBLE);
                lytFrgIslemDetayYazdir.setVisibility(View.GONE);

                // Edit mode copies the stored values into the form fields; the save listener reads
                // them back when it is clicked.
                LinearLayout lytFrgIslemDetayDuzenleDetaylar = v.findViewById(R.id.lytFrgIslemlerDetayDuzenleDetaylar);
                LinearLayout lytFrgIslemDetayDuzenleDetayGG = v.findViewById(R.id.lytFrgIslemlerDetayDuzenleDetayGG);
                ImageView ivFrgIslemlerDetayDuzenleDetayGoster = v.findViewById(R.id.ivFrgIslemlerDetayDuzenleDetayGoster);
                ImageView ivFrgIslemlerDetayDuzenleDetayGizle = v.findViewById(R.id.ivFrgIslemlerDetayDuzenleDetayGizle);

                final EditText etFrgIslemlerDetayDuzenleTutar = (EditText) v.findViewById(R.id.etFrgIslemlerDetayDuzenleTutar);
                final EditText etFrgIslemlerDetayDuzenleTutarHane = (EditText) v.findViewById(R.id.etFrgIslemlerDetayDuzenleTutarHane);
                final EditText etFrgIslemlerDetayDuzenleBaslaTarih = (EditText) v.findViewById(R.id.etFrgIslemlerDetayDuzenleBaslaTarih);
                final EditText etFrgIslemlerDetayDuzenleBaslaSaat = (EditText) v.findViewById(R.id.etFrgIslemlerDetayDuzenleBaslaSaat);
                final EditText etFrgIslemlerDetayDuzenleVadeTarih = (EditText) v.findViewById(R.id.etFrgIslemlerDetayDuzenleVadeTarih);
                final TextInputEditText etFrgIslemlerDetayDuzenleAciklama = (TextInputEditText) v.findViewById(R.id.etFrgIslemlerDetayDuzenleAciklama);

                TextView tvFrgIslemlerDetayDuzenleHaneAyrac = (TextView) v.findViewById(R.id.tvFrgIslemlerDetayDuzenleHaneAyrac);
                TextView tvFrgIslemlerDetayDuzenleDetayGG = (TextView) v.findViewById(R.id.tvFrgIslemlerDetayDuzenleDetayGG);

                Spinner spnFrgIslemlerDetayDuzenleUyari = (Spinner) v.findViewById(R.id.spnFrgIslemlerDetayDuzenleUyari);

                Button btnFrgIslemlerDetayDuzenleKapat = (Button) v.findViewById(R.id.btnFrgIslemlerDetayDuzenleKapat);
                Button btnFrgIslemlerDetayDuzenleKaydet = (Button) v.findViewById(R.id.btnFrgIslemlerDetayDuzenleKaydet);

                Transaction model = liste.get(0);
                String sTutar, sAciklama, sBaslaTarih;

                // Starts from the stored warning, so saving without touching the spinner keeps it.
                // The spinner listener below replaces it with the position the user picks.
                iSelectedID = model.warning;

                // The amount is split into an integer field and a decimal field, shown with the
                // app's decimal separator between them.
                sTutar = oUtils.getIntegerPart(model.amount);
                etFrgIslemlerDetayDuzenleTutar.setText(sTutar);

                String sKurus = oUtils.getDecimalPart(model.amount);
                etFrgIslemlerDetayDuzenleTutarHane.setText(sKurus);

                sAciklama = model.description;
                etFrgIslemlerDetayDuzenleAciklama.setText(sAciklama);

                int sYear = calendar.get(Calendar.YEAR);
                int sMonth = calendar.get(Calendar.MONTH);
                int sDay = calendar.get(Calendar.DAY_OF_MONTH);
                int sHour = calendar.get(Calendar.HOUR_OF_DAY);
                int sMinute = calendar.get(Calendar.MINUTE);

                tvFrgIslemlerDetayDuzenleHaneAyrac.setText(AppConstants.decimalSeparator);

                final String[] sUyariTurleri = baseContext.getResources().getStringArray(R.array.array_vade_uyari_turleri);

                ArrayAdapter<String> uyariTuruSpn = new ArrayAdapter<String>
                        (baseContext, android.R.layout.simple_spinner_dropdown_item, sUyariTurleri);

                spnFrgIslemlerDetayDuzenleUyari.setAdapter(uyariTuruSpn);
                // Pre-selects the stored warning; model.warning must be a valid position in
                // sUyariTurleri.
                spnFrgIslemlerDetayDuzenleUyari.setSelection(model.warning);
                spnFrgIslemlerDetayDuzenleUyari.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                               long id) {
                        iSelectedID = pos;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

                sBaslaTarih = oUtils.convertDateTimeFormat(model.time, "en", AppConstants.dateFormat);

                etFrgIslemlerDetayDuzenleBaslaTarih.setText(sBaslaTarih);
                // Date and time fields take no typed input (no focus, no cursor, no key listener),
                // so values change only through the picker opened by the click listener.
                etFrgIslemlerDetayDuzenleBaslaTarih.setFocusable(false);
                etFrgIslemlerDetayDuzenleBaslaTarih.setCursorVisible(false);
                etFrgIslemlerDetayDuzenleBaslaTarih.setKeyListener(null);
                etFrgIslemlerDetayDuzenleBaslaTarih.setOnClickListener(new DatePickerClickListener(this, etFrgIslemlerDetayDuzenleBaslaTarih));

                etFrgIslemlerDetayDuzenleVadeTarih.setText(oUtils.convertDateFormat(model.dueDate, "en", AppConstants.dateFormat));
                etFrgIslemlerDetayDuzenleVadeTarih.setFocusable(false);
                etFrgIslemlerDetayDuzenleVadeTarih.setCursorVisible(false);
                etFrgIslemlerDetayDuzenleVadeTarih.setKeyListener(null);
                etFrgIslemlerDetayDuzenleVadeTarih.setOnClickListener(new AltDatePickerClickListener(this, etFrgIslemlerDetayDuzenleVadeTarih));

                etFrgIslemlerDetayDuzenleBaslaSaat.setText(oUtils.getTimePart(model.time));
                etFrgIslemlerDetayDuzenleBaslaSaat.setFocusable(false);
                etFrgIslemlerDetayDuzenleBaslaSaat.setCursorVisible(false);
                etFrgIslemlerDetayDuzenleBaslaSaat.setKeyListener(null);
                etFrgIslemlerDetayDuzenleBaslaSaat.setOnClickListener(new MonthYearClickListener(this, etFrgIslemlerDetayDuzenleBaslaSaat));

                // Clicking the header row shows or hides the extra-details block, and its arrows
                // and label change with it.
                lytFrgIslemDetayDuzenleDetayGG.setOnClickListener(new DetailsToggleListener(this, lytFrgIslemDetayDuzenleDetaylar, ivFrgIslemlerDetayDuzenleDetayGizle, ivFrgIslemlerDetayDuzenleDetayGoster, tvFrgIslemlerDetayDuzenleDetayGG));
                btnFrgIslemlerDetayDuzenleKapat.setOnClickListener(new InfoButtonClickListener(this, btnFrgIslemlerDetayDuzenleKapat));
                // Receives the amount, description, date, time and due-date fields so it can read
                // their values at save time.
                btnFrgIslemlerDetayDuzenleKaydet.setOnClickListener(new SaveTransactionClickListener(this, btnFrgIslemlerDetayDuzenleKaydet, etFrgIslemlerDetayDuzenleTutar, etFrgIslemlerDetayDuzenleTutarHane, etFrgIslemlerDetayDuzenleAciklama, etFrgIslemlerDetayDuzenleBaslaTarih, etFrgIslemlerDetayDuzenleBaslaSaat, etFrgIslemlerDetayDuzenleVadeTarih));
                break;
            // Print mode shows only the print panel with its HTML print button.
            case "yazdir":

                lytFrgIslemDetay.setVisibility(View.GONE);
                lytFrgIslemDetayDuzenle.setVisibility(View.GONE);
                lytFrgIslemDetayYazdir.setVisibility(View.VISIBLE);

                ImageButton btnFrgIslemlerDetayYazdirHtml = (ImageButton) v.findViewById(R.id.btnFrgIslemlerDetayYazdirHtml);
                btnFrgIslemlerDetayYazdirHtml.setOnClickListener(new PrintReceiptClickListener(this, btnFrgIslemlerDetayYazdirHtml));

                break;
            // Any other mode, including bilgi sent by oBagListClick, shows the read-only details.
            default:
                showDetailsFor(this, v);
                break;
        }

        // İşlemleri alanı...
        ImageButton btnFrgIslemlerDetayDuzenle = (ImageButton) v.findViewById(R.id.btnFrgIslemlerDetayDuzenle);
        btnFrgIslemlerDetayDuzenle.setOnClickListener(new EditClickListener(this, btnFrgIslemlerDetayDuzenle));

        ImageButton btnFrgIslemlerDetaySil = (ImageButton) v.findViewById(R.id.btnFrgIslemlerDetaySil);
        btnFrgIslemlerDetaySil.setOnClickListener(new DeleteClickListener(this, btnFrgIslemlerDetaySil));

        ImageButton btnFrgIslemlerDetayYazdir = (ImageButton) v.findViewById(R.id.btnFrgIslemlerDetayYazdir);
        btnFrgIslemlerDetayYazdir.setOnClickListener(new PrintClickListener(this, btnFrgIslemlerDetayYazdir));

        ImageButton btnFrgIslemlerDetayPaylas = (ImageButton) v.findViewById(R.id.btnFrgIslemlerDetayPaylas);
        btnFrgIslemlerDetayPaylas.setOnClickListener(new ShareClickListener(this, btnFrgIslemlerDetayPaylas));

    }

    /**
     * These static entry points let the separate listener classes call the fragment's methods
     * without holding internal references.
     */
    public static void showDetailsFor(TransactionDetailFragment lFragment, View v) {
        lFragment.loadDetails(v);
    }

    public static void setupActionsFor(TransactionDetailFragment lFragment, View v) {
        lFragment.setupActions(v);
    }

    /**
     * Any exception from the host is caught and printed, including a NullPointerException when
     * host is still null before onCreateView, so a failed notification does not crash the screen.
     */
    public static void notifyHost(TransactionDetailFragment lFragment, String key, HashMap<String, String> map) {
        try {
            lFragment.host.onResult(key, map);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must be called by the host with the context and args that hold isid and islem. Setting bilgi
     * lets a waiting setupActions proceed on its next 200 ms check, or right away if this runs
     * before onCreateView.
     */
    public void initialize(Context baseContext, HashMap<String, String> args) {

        this.baseContext = baseContext;

        this.args = args;

        this.bilgi = true;
    }
}
