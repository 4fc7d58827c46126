/*
 * Displays a token summary and the 20 newest kayitHakki rows. onCreateView binds the views and the
 * swipe listener, and initViews waits, retrying every 200, until viewReady is true before it
 * creates the TokenManager, resets the counters and wires the buy and ad buttons. loadTokenData
 * runs from onResume and from TokenRefreshListener, but only once viewReady is true. It reads the
 * remaining count from TokenManager and two totals from PreferenceStore, then queries the table,
 * maps each row into an InvoiceHeader and hands the list to JetonAdapter.
 */
package app.settings.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.adapters.settings.JetonAdapter;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.currency.PreferenceStore;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.data.invoice.InvoiceHeader;

import androidx.fragment.app.Fragment;

import com.lorrirex.muhasebe.k_evvanor.R;

public class TokenFragment extends Fragment {

    public Context context;
    public TextView tokenCountText, totalEarnedText, totalUsedText, listCountText;
    public RecyclerView recyclerView;
    public JetonAdapter recordAdapter;

    /**
     * Created in initViews; loadTokenData also uses its context to open a separate EvvanorDbHelper
     * for the row query.
     */
    public TokenManager dbHelper;
    /**
     * Replaced on each load by the freshly queried list, which the new adapter is built from.
     */
    public ArrayList<InvoiceHeader> records;
    public int tokenCount, totalEarned, totalUsed;
    public CommonUtils uiHelper = new CommonUtils();
    public PreferenceStore tokenRepository = new PreferenceStore();

    public boolean viewReady = false;

    public TokenFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ayar_jeton, container, false);

        ResultListener host = (ResultListener) getActivity();

        tokenCountText = (TextView) rootView.findViewById(R.id.tvFrgAyarJetonJetonSayi);
        totalEarnedText = (TextView) rootView.findViewById(R.id.tvFrgAyarJetonToplamAlinan);
        totalUsedText = (TextView) rootView.findViewById(R.id.tvFrgAyarJetonToplamKullan);
        listCountText = (TextView) rootView.findViewById(R.id.tvFrgAyarJetonListSayi);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvFrgAyarJetonList);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swpFrgAyarJeton);
        // The listener reloads only once viewReady is set, and it stops the spinner after each
        // pull.
        swipeRefreshLayout.setOnRefreshListener(new TokenRefreshListener(this,swipeRefreshLayout));

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up counts that changed while another screen was in front, e.g.
        // after returning from SayfaSatinAl.
        if(viewReady){
            loadTokenData();
        }
    }

    public final void loadTokenData(){

        // The remaining count comes from the database through TokenManager, while the two totals
        // below come from preference keys whose names are string resources.
        tokenCount = dbHelper.getRemainingRecords();

        totalEarned = tokenRepository.readInt(context,getString(R.string.shKayitSayisiToplam));
        totalUsed = tokenRepository.readInt(context,getString(R.string.shKayitSayisiKullanilan));

        tokenCountText.setText("" + tokenCount);
        totalEarnedText.setText("" + totalEarned);
        totalUsedText.setText("" + totalUsed);

        // The list stays hidden unless the query yields at least one row, so an empty or failed
        // query leaves it GONE.
        recyclerView.setVisibility(View.GONE);

        // The old list is emptied before it is replaced; new rows are collected in oTiers, not in
        // records.
        if (records.size() > 0) { records.clear(); }
        EvvanorDbHelper dbHelper2 = new EvvanorDbHelper(dbHelper.context);
        ArrayList<InvoiceHeader> oTiers = new ArrayList<>();
        // Fetches at most 20 rows, ordered by hakZaman descending.
        String sql = "SELECT * FROM kayitHakki" + " ORDER BY hakZaman DESC" + " LIMIT " + 20;
        SQLiteDatabase dbContext2 = null;
        try {
            dbContext2 = dbHelper2.getWritableDatabase();
            // If any step here throws, e.g. on a missing column, the exception is printed, and the
            // rows already added to oTiers are still shown.
            Cursor cr = dbContext2.rawQuery(sql, null);
            if (cr.getCount() > 0) {
                // The result of moveToFirst starts the loop, and moveToNext returns false after
                // the last row, which ends it.
                boolean blnc = cr.moveToFirst();
                while (blnc) {
                    InvoiceHeader oKayit = new InvoiceHeader();
                    // Some columns are read but not kept; only type (invoiceNo), status (month),
                    // amount (day), time (address) and description (customer) go into each InvoiceHeader,
                    // the fields JetonAdapter reads.
                    int hakId = cr.getInt(cr.getColumnIndex("hakid"));
                    oKayit.invoiceNo = cr.getInt(cr.getColumnIndex("hakTur"));
                    oKayit.month = cr.getInt(cr.getColumnIndex("hakDurumKayit"));
                    int hakDurumOdeme = cr.getInt(cr.getColumnIndex("hakDurumOdeme"));
                    oKayit.day = cr.getInt(cr.getColumnIndex("hakMiktar"));
                    oKayit.address = cr.getString(cr.getColumnIndex("hakZaman"));
                    String hakToken = cr.getString(cr.getColumnIndex("hakToken"));
                    String hakSku = cr.getString(cr.getColumnIndex("hakSku"));
                    String hakResponse = cr.getString(cr.getColumnIndex("hakResponseCode"));
                    oKayit.customer = cr.getString(cr.getColumnIndex("hakAciklama"));
                    oTiers.add(oKayit);
                    blnc = cr.moveToNext();
                }
            }
            cr.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbHelper2.close();
            // dbContext2 is still null if getWritableDatabase threw, so it is closed only when set.
            if (dbContext2 != null) {
                dbContext2.close();
            }
        }
        records = oTiers;
        // With zero rows no adapter is set and the list stays hidden, while the count text still
        // reports 0.
        if(records.size() > 0){
            recordAdapter = new JetonAdapter(context, records, recordClickListener);
            recyclerView.setAdapter(recordAdapter);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The row count fills the placeholder in txtSonKayitGosterilmektedir, e.g. 20 once the
        // query limit is reached.
        listCountText.setText(getString(R.string.txtSonKayitGosterilmektedir,"" + records.size()));
    }

    public final void initViews(View rootView){
        if(!viewReady){
            new Handler().postDelayed(() -> { if (getView() != rootView) return; initViews(rootView); }, 200L);
            return;
        }

        // loadTokenData depends on dbHelper and records, and both are set only after this
        // viewReady wait.
        dbHelper = new TokenManager(context);

        //Tokens
        tokenCount = 0;
        // The counters stay at 0 until loadTokenData fills them.
        totalEarned = 0;
        totalUsed = 0;

        records = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        Button btnBuy = (Button) rootView.findViewById(R.id.btnFrgAyarJetonAl);
        // Each button listener receives this fragment and its button; BuyTokensClickListener uses
        // the button to disable it briefly and the fragment to start the purchase activity.
        btnBuy.setOnClickListener(new BuyTokensClickListener(this,btnBuy));

        Button btnAd = (Button) rootView.findViewById(R.id.btnFrgAyarJetonIzle);
        btnAd.setOnClickListener(new OpenAdClickListener(this,btnAd));

    }

    public ItemClickListener recordClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
        }
    };
}
