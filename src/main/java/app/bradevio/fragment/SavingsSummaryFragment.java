/*
 * Builds the savings summary screen. populate waits for isReady, wires three buttons to navigation
 * listeners, then loads all records and shows either the content panel or the empty panel. When
 * records exist, it sums the balance, purchase and sales columns of the bradevio table with one
 * SQL query, labels and colors the total by its sign, and loads the summary card into
 * listContainer. Navigation goes through the static navigate, which hands a target name and an
 * argument map to the hosting activity.
 */
package app.bradevio.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.BradevioRepository;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import analysis.widget.BalanceSummaryCard;
import app.data.payment.PaymentRecord;
import app.data.payment.PaymentTotals;
import app.util.codes.AppConstants;
import androidx.fragment.app.Fragment;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SavingsSummaryFragment extends Fragment {

    public Context context;
    public BradevioRepository database;

    public BalanceSummaryCard summaryHelper;
    /**
     * contentLayout holds the totals panel and emptyLayout the no-records panel; populate shows
     * exactly one of them.
     */
    public ConstraintLayout contentLayout;
    public LinearLayout emptyLayout;

    /**
     * Filled by getRecords(0) in populate. Only its size is used, to choose between the two
     * panels.
     */
    public ArrayList<PaymentRecord> savingsList;
    public LinearLayout listContainer;

    public ResultListener navigator;

    public CommonUtils moneyFormatter = new CommonUtils();
    public boolean isReady = false;

    /**
     * Any exception from the navigator (including a null navigator before onCreateView runs) is caught and
     * only printed, so a failed navigation is silent.
     */
    public static void navigate(SavingsSummaryFragment fragment, String target, HashMap<String, String> args)
    {
        try {
            fragment.navigator.onResult(target, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_bradevio, container, false);

        // The host returned by getActivity() must implement ResultListener, or this cast throws and
        // the view is never built.
        navigator = (ResultListener) getActivity();

        // üst panel
        contentLayout = view.findViewById(R.id.lytFrgBradevioKayitVar);
        emptyLayout = view.findViewById(R.id.lytFrgBradevioKayitYok);
        // Both panels start hidden, so neither shows before populate has read the data and picked
        // one.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        listContainer = view.findViewById(R.id.lytAnalizContent);

        populate(view);

        return view;
    }

    public final void populate(final View view)
    {
        // Polls every 200 ms until isReady is true and stops once the fragment's view is no longer
        // this one. context must be set by then, because the else branch builds the repository and
        // the card from it.
        if (!isReady)
        {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getView() != view) return;
                    populate(view);
                }
            }, 200);
        }
        else
        {
            // A new repository and summary card are built on each pass through this branch, bound
            // to the current context and listContainer.
            database = new BradevioRepository(context);
            summaryHelper = new BalanceSummaryCard(context, listContainer);

            // ======================================================================
            // LISTENER START

            // form buttons
            final Button bntAddEntryForm = view.findViewById(R.id.btnFrgBradevioKytEkle);
            // This button and the next both lead to gitBradevioEkle with islem ekle, while the
            // list button passes no arguments.
            bntAddEntryForm.setOnClickListener(new SavingsRecordAddListener(this, bntAddEntryForm));

            final Button btnNewAccumulation = view.findViewById(R.id.btnFrgBradevioEkle);
            btnNewAccumulation.setOnClickListener(new SavingsAddListener(this, btnNewAccumulation));

            final Button btnListAccumulation = view.findViewById(R.id.btnFrgBradevioListe);
            btnListAccumulation.setOnClickListener(new SavingsListClickListener(this, btnListAccumulation));

            // LISTENER END
            // ======================================================================

            // şimdiye kadar giriş varsa listeleyelim
            savingsList = database.getRecords(0);

            // If rows are found, the content panel shows with totals. If none are found, the empty
            // panel shows and both the totals query and the summary card are skipped.
            if (savingsList.size() > 0)
            {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // üst panel
                TextView lblSavingsTotal = view.findViewById(R.id.tvFrgBrkmToplamTutar);
                TextView lblSavingsBalance = view.findViewById(R.id.tvFrgBrkmBakiyeDurum);
                TextView lblSavingsPurchaseCurrent = view.findViewById(R.id.tvFrgBrkmToplamAlis);
                TextView lblSavingsSalesCurrent = view.findViewById(R.id.tvFrgBrkmToplamSatis);

                // toplam tutar hesaplama
                SQLiteOpenHelper helper = new EvvanorDbHelper(database.context);
                // An aggregate query with no GROUP BY returns one row, so totals normally gets
                // exactly one entry. It stays empty only if the query throws, since the catch just
                // prints.
                ArrayList<PaymentTotals> totals = new ArrayList<>();
                SQLiteDatabase db = null;
                try
                {
                    db = helper.getWritableDatabase();
                    Cursor cursor = db.rawQuery("SELECT SUM(birBakiye) AS bakiye, SUM(birTutarAlis) AS alis, SUM(birTutarSatis) AS satis FROM bradevio", null);
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        do
                        {
                            PaymentTotals row = new PaymentTotals();
                            // bakiye is read into overdue, alis into paid and satis into unpaid,
                            // and those fields feed the total, purchase and sales labels.
                            row.overdue = cursor.getDouble(cursor.getColumnIndex("bakiye"));
                            row.paid = cursor.getDouble(cursor.getColumnIndex("alis"));
                            row.unpaid = cursor.getDouble(cursor.getColumnIndex("satis"));
                            totals.add(row);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // The helper is closed whether the query succeeded or threw.
                    helper.close();
                    // If getWritableDatabase threw, db is still null here, so it is closed only
                    // when it was opened.
                    if (db != null) db.close();
                }

                // The sign of the summed balance picks the color and label. A sum of 150.0 shows
                // the profit text in the plus color, -20.0 shows the loss text in the minus color,
                // and 0.0 shows the zero text in the normal color.
                if (totals.size() > 0)
                {
                    // toplam başarı
                    if (totals.get(0).overdue > 0)
                    {
                        lblSavingsTotal.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
                        lblSavingsBalance.setText(getString(R.string.txtKar));
                    }
                    else if (totals.get(0).overdue < 0)
                    {
                        lblSavingsTotal.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
                        lblSavingsBalance.setText(getString(R.string.txtZarar));
                    }
                    else
                    {
                        lblSavingsTotal.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
                        lblSavingsBalance.setText(getString(R.string.txtSifirYaziyla));
                    }

                    lblSavingsTotal.setText(moneyFormatter.formatCurrency(totals.get(0).overdue, true, AppConstants.currencySymbol));
                    lblSavingsPurchaseCurrent.setText(moneyFormatter.formatCurrency(totals.get(0).paid, true, AppConstants.currencySymbol));
                    lblSavingsSalesCurrent.setText(moneyFormatter.formatCurrency(totals.get(0).unpaid, true, AppConstants.currencySymbol));
                }
                else
                {
                    // When the query failed, all three labels show zero, with the normal color and
                    // the zero text.
                    lblSavingsTotal.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
                    lblSavingsBalance.setText(getString(R.string.txtSifirYaziyla));

                    lblSavingsTotal.setText(moneyFormatter.formatCurrency(0.0, true, AppConstants.currencySymbol));
                    lblSavingsPurchaseCurrent.setText(moneyFormatter.formatCurrency(0.0, true, AppConstants.currencySymbol));
                    lblSavingsSalesCurrent.setText(moneyFormatter.formatCurrency(0.0, true, AppConstants.currencySymbol));
                }

                // The summary card is loaded with both arguments 0, and only when records exist.
                summaryHelper.load(0, 0);
            }
            else
            {
                // yoksa gelin kaydı yapalım
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
