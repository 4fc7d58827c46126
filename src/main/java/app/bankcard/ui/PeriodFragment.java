/*
 * After the host marks it initialized, setupViews loads the card named by "bakid" and builds
 * twelve contiguous statement periods back from the next cut-off date. It fills the spinner with
 * each period's end date. Choosing a period runs loadPeriod, which queries that window, sums the
 * outgoing and incoming amounts and swaps in a new adapter. transactions always holds the list
 * behind the current adapter, so row positions map to the right record.
 */
package app.bankcard.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.bank.BankCardTransactionAdapter;
import app.bank.dao.BankCardDao;
import app.currency.CommonUtils;
import app.data.note.BankCard;
import app.data.note.BankCardTransaction;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Periodic list of one card's transactions ("bakid"): each period ends on the card's statement
 * (cut-off) day, the newest being the open one that ends on the next cut-off date. The spinner picks
 * one of the last 12 periods; the list shows the transactions dated in it (baksTarih after the
 * previous cut-off, up to and including this one) with the period's payment and collection totals.
 */
public class PeriodFragment extends Fragment {

    /**
     * Read but not assigned in this class; the DAO, dialogs and adapters all use it.
     */
    public Context context;
    public HashMap<String, String> params;
    public boolean initialized = false;

    /**
     * Used for date parsing and labels, currency text and working out each row's direction.
     */
    public CommonUtils formatter = new CommonUtils();
    public AlertHelper dialogHelper;
    public ResultListener callback;

    public Spinner periodSpinner;
    public TextView rangeView, paymentView, collectionView;
    public RecyclerView recyclerView;

    public int cardId;
    public BankCard card;
    /** Period bounds as yyyy-MM-dd: {start (exclusive), end (inclusive)}, newest first. */
    public ArrayList<String[]> periods = new ArrayList<>();
    /**
     * Replaced on each loadPeriod, never changed in place.
     */
    public ArrayList<BankCardTransaction> transactions = new ArrayList<>();

    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes transactions, which was set just before its adapter was attached.
            int recordId = transactions.get(position).id;
            if (recordId <= 0)
                return;
            Intent intent = new Intent(context, SayfaBankaKartIslemleriDetay.class);
            intent.putExtra("baksid", recordId);
            startActivity(intent);
        }
    };

    public PeriodFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_banka_kart_detay_donemsel, container, false);
        // The host must implement ResultListener, or this cast throws.
        callback = (ResultListener) getActivity();

        periodSpinner = v.findViewById(R.id.spnFrgBnkKartDtyDonemselDonem);
        rangeView = v.findViewById(R.id.tvFrgBnkKartDtyDonemselAralik);
        paymentView = v.findViewById(R.id.tvFrgBnkKartDtyDonemselOdeme);
        collectionView = v.findViewById(R.id.tvFrgBnkKartDtyDonemselTahsilat);
        recyclerView = v.findViewById(R.id.rvFrgBnkKartDtyDonemselList);

        setupViews();

        return v;
    }

    public final void setupViews() {
        // Retried every 200 ms until the host has set context, params and initialized.
        if (!initialized) {
            // The getView check ends the polling once the view is destroyed.
            new Handler().postDelayed(() -> { if (getView() == null) return; setupViews(); }, 200);
            return;
        }

        dialogHelper = new AlertHelper(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A missing or non-numeric "bakid" leaves 0, which skips the database and leads to the
        // alert below.
        cardId = 0;
        try {
            cardId = Integer.parseInt(Objects.requireNonNull(params.get("bakid")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<BankCard> cards = cardId > 0 ? new BankCardDao(context).getCards(0, cardId) : new ArrayList<>();
        if (cards.size() <= 0) {
            dialogHelper.showAlert(getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            return;
        }
        // Only the first returned card is used.
        card = cards.get(0);

        // The open period ends on the next cut-off date; each earlier one ends on the cut-off day a
        // month before, or on that month's last day when the month is shorter.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        ArrayList<String> labels = new ArrayList<>();
        periods.clear();
        try {
            Calendar end = Calendar.getInstance();
            end.setTime(Objects.requireNonNull(format.parse(formatter.nextDateOfMonth(card.statementDate))));
            // A non-numeric statementDate throws here, before any period is added, so periods
            // stays empty and the alert below shows.
            int cutOffDay = Integer.parseInt(card.statementDate);
            for (int i = 0; i < 12; i++) {
                // Cloned so that moving start back does not also move end.
                Calendar start = (Calendar) end.clone();
                start.add(Calendar.MONTH, -1);
                // Going back a month clamps the day, so set restores the cut-off day. With cut-off
                // 31, a period ending on the 28th of February starts on the 31st of January. The
                // one before it runs back to the 31st of December, not the 28th.
                start.set(Calendar.DAY_OF_MONTH, Math.min(cutOffDay, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
                String[] period = {format.format(start.getTime()), format.format(end.getTime())};
                periods.add(period);
                labels.add(formatter.convertDateFormat(period[1], "en", AppConstants.dateFormat));
                // This period's start becomes the end of the next older one, so the periods leave
                // no gaps, and the exclusive start keeps a day from being counted twice.
                end = start;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (periods.size() <= 0) {
            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjHesapKesimGununeGore), "uyari");
            return;
        }

        // Spinner positions match periods indexes, since both were filled in the same loop.
        periodSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, labels));
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadPeriod(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows the newest, open period straight away.
        loadPeriod(0);
    }

    /**
     * Reads the card's transactions of one period and shows them with the period's totals.
     */
    public final void loadPeriod(int index) {
        // index must lie within 0 to periods.size() - 1, as spinner positions do.
        String[] period = periods.get(index);
        rangeView.setText(formatter.convertDateFormat(period[0], "en", AppConstants.dateFormat) + " - "
                + formatter.convertDateFormat(period[1], "en", AppConstants.dateFormat));

        ArrayList<Integer> primaryCodes = formatter.getPrimaryCodes(500);
        ArrayList<Integer> secondaryCodes = formatter.getSecondaryCodes(500);
        ArrayList<BankCardTransaction> items = new ArrayList<>();
        double payments = 0.0, collections = 0.0;

        // A new DAO each call; finally closes it even when the query throws.
        BankCardDao cardDatabase = new BankCardDao(context);
        try {
            cardDatabase.openDatabase();
            // Bounds compare as text, which orders correctly only because both sides are
            // zero-padded yyyy-MM-dd.
            Cursor cursor = cardDatabase.database.rawQuery(
                    "SELECT * FROM bankaKartIslem WHERE bakid = ? AND baksTarih > ? AND baksTarih <= ? ORDER BY baksZaman DESC",
                    new String[]{"" + cardId, period[0], period[1]});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    BankCardTransaction item = new BankCardTransaction();
                    item.id = cursor.getInt(cursor.getColumnIndex("baksid"));
                    item.cardId = cursor.getInt(cursor.getColumnIndex("bakid"));
                    item.transactionId = cursor.getInt(cursor.getColumnIndex("isid"));
                    item.receiptCode = cursor.getString(cursor.getColumnIndex("baksMakbuzKodu"));
                    item.subAccountCode = cursor.getInt(cursor.getColumnIndex("baksAltHesapKodu"));
                    // direction comes from the sub account code checked against both code lists.
                    item.direction = formatter.getInOutStatus(item.subAccountCode, primaryCodes, secondaryCodes);
                    item.amount = cursor.getDouble(cursor.getColumnIndex("baksTutar"));
                    item.description = cursor.getString(cursor.getColumnIndex("baksAciklama"));
                    item.date = cursor.getString(cursor.getColumnIndex("baksTarih"));
                    item.time = cursor.getString(cursor.getColumnIndex("baksZaman"));
                    // Display names are copied from the card, not read from the query.
                    item.accountName = card.accountName;
                    item.currencySymbol = card.currencySymbol;
                    item.currencyName = card.currencyName;
                    item.cardName = card.name;
                    item.bankName = card.bankName;
                    // Rows with any other direction are still listed but add to neither total.
                    if ("cikis".equals(item.direction)) {
                        payments += item.amount;
                    } else if ("giris".equals(item.direction)) {
                        collections += item.amount;
                    }
                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cardDatabase.closeDatabase();
        }

        // transactions is assigned before the adapter is attached, so clicks index the new list.
        transactions = items;
        paymentView.setText(getString(R.string.txtOdeme) + ": " + formatter.formatCurrency(payments, true, card.currencySymbol));
        collectionView.setText(getString(R.string.txtTahsilat) + ": " + formatter.formatCurrency(collections, true, card.currencySymbol));
        recyclerView.setAdapter(new BankCardTransactionAdapter(context, transactions, itemClickListener));
        // An empty period hides the list, and both totals then show zero.
        recyclerView.setVisibility(transactions.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
