/*
 * Screen for other payments and collections. onCreateView finds the views and calls bindButtons,
 * which retries every 200 ms until viewReady is true, then creates the stores, sets selectedDotId
 * to 0 and attaches the three button listeners. onResume counts rows in digerOdemeTahsilat to pick
 * the empty or populated layout, then turns each distinct kurid into a CurrencyDao entry in a
 * horizontal list, selects the first entry, and runs refreshMessages and refreshSummary; clicking
 * another entry does the same for that entry. selectedDotId is the shared state read by both
 * refreshes and by the button listeners, which forward their maps to the host activity through
 * sendRequest.
 */
package app.accounting.entry;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.LedgerLoader;
import app.evvanor.db.OtherPaymentDao;
import analysis.widget.AnalysisWidgetState;
import analysis.widget.BalanceTask;
import analysis.widget.ChartTask;
import app.currency.CommonUtils;
import app.data.dao.CurrencyDao;
import app.data.reminder.ReminderEntry;
import app.data.warning.SystemWarning;
import app.net.UiHelper;
import app.ui.adapter.CurrencyAdapter;
import app.ui.adapter.SystemWarningAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import androidx.fragment.app.Fragment;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

//Diğer Ödeme ve Tahsilat Genel Fragment
public class OtherPaymentFragment extends Fragment {

    //Genel
    public CommonUtils uiHelper = new CommonUtils();
    /**
     * Used to build the stores, adapters and layout managers, all of which are created after
     * bindButtons passes its viewReady check.
     */
    public Context context;

    //Yuklenme Denetim
    public boolean viewReady = false;

    //Islem Store
    public OtherPaymentDao contextStore;
    /**
     * Only its context is read here, to open the ReminderRepository in refreshMessages.
     */
    public LedgerLoader messageStore;

    //Yardimci
    public AlertHelper alertHelper;

    //Aktivite Etkilesim
    public ResultListener actionHost;

    //Kur Store ve Adaptor
    public ArrayList<ReminderEntry> dotItems;
    /**
     * Rebuilt on each populated onResume; itemClickListener redraws it after a selection.
     */
    public CurrencyAdapter dotAdapter;
    public RecyclerView dotRecycler;
    /**
     * Written by bindButtons (0), onResume (first entry) and itemClickListener; read by
     * refreshMessages, refreshSummary and the three button listeners, so it must be set before
     * those run.
     */
    public int selectedDotId;

    //Sistem Uyarilari Store ve Adaptor
    public ArrayList<SystemWarning> messages;
    /**
     * Hidden on every refresh; only detailsButton shows it.
     */
    public RecyclerView messageRecycler;

    //Arayuz
    public LinearLayout recordsPresent,recordsEmpty;
    public TextView currencyLabel;
    public ConstraintLayout messagesPresent,messagesEmpty;
    public AnalysisWidgetState summaryWidget;
    public LinearLayout analysisContent;
    public LinearLayoutCompat warningPanel,attentionPanel,reminderPanel,infoPanel;
    public TextView warningCount,attentionCount,reminderCount,bilgiCount;
    public Button detailsButton;


    //Diğer Ödeme Tahsilat Kur Secildiginde Olusturulan item callback
    public ItemClickListener itemClickListener = (v, position) -> {

        // Position comes from the adapter click; the list is the one built in onResume(), so a click
        // before onResume() fills it would fail here.
        ReminderEntry rf = dotItems.get(position);

        // Flags the clicked entry, then redraws the whole list so the adapter reflects the flag.
        rf.sent = true;
        dotAdapter.notifyDataSetChanged();
        // The two refreshes below read selectedDotId, so it has to change before they run.
        selectedDotId = rf.entryNo;

        uiHelper.showSnackbar(context,rf.subject, 0);

        // The label is built from subject and " ( ", with body and " )" passed to the helper;
        // onResume builds the same label for the first entry.
        String txt = UiHelper.appendTwoAndToString(new StringBuilder().append(rf.subject).append(" ( "), rf.body, " )");
        currencyLabel.setText(txt);

        refreshMessages();
        refreshSummary();

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diger_odeme_tahsilat_genel, container, false);

        // The host activity must implement ResultListener, or this cast throws ClassCastException;
        // every button action reaches the activity through sendRequest.
        actionHost = (ResultListener) getActivity();

        recordsPresent = view.findViewById(R.id.lytFrgDigerOdmTahKayitVar);
        recordsEmpty = view.findViewById(R.id.lytFrgDigerOdmTahKayitYok);
        // Both layouts start hidden; onResume shows one of them according to the row count.
        recordsPresent.setVisibility(View.GONE);
        recordsEmpty.setVisibility(View.GONE);
        currencyLabel = view.findViewById(R.id.tvFrgDigerOdmTahParaBirimi);
        dotRecycler = view.findViewById(R.id.rvFrgDigerOdmTahKurSec);
        messageRecycler = view.findViewById(R.id.rvSistemUyr);
        messagesPresent = view.findViewById(R.id.lytSistemUyrVar);
        messagesEmpty = view.findViewById(R.id.lytSistemUyrYok);
        warningPanel = view.findViewById(R.id.lytSistemUyrUyari);
        warningPanel = view.findViewById(R.id.lytSistemUyrUyari);
        attentionPanel = view.findViewById(R.id.lytSistemUyrDikkat);
        reminderPanel = view.findViewById(R.id.lytSistemUyrHatirlatma);
        infoPanel = view.findViewById(R.id.lytSistemUyrBilgi);
        warningCount = view.findViewById(R.id.tvSistemUyrUyariSayisi);
        attentionCount = view.findViewById(R.id.tvSistemUyrDikkatSayisi);
        reminderCount = view.findViewById(R.id.tvSistemUyrHatirlatmaSayisi);
        bilgiCount = view.findViewById(R.id.tvSistemUyrBilgiSayisi);
        detailsButton = view.findViewById(R.id.btnSistemUyrDetayGoster);
        analysisContent = view.findViewById(R.id.lytAnalizContent);


        // Runs after every view is found, because bindButtons uses dotRecycler and
        // analysisContent.
        bindButtons(view);

        return view;
    }

    public final void bindButtons(View view){

        if(!viewReady) { //Yüklenmesi hemen tamamlanmazsa tekrar dene
            // Checks again after 200 ms; once getView() no longer returns this view, because it
            // was replaced or destroyed, the retry chain stops.
            new Handler().postDelayed(() -> { if (getView() != view) return; bindButtons(view);},200);
            return;
        }

        //Store baglantisi
        contextStore = new OtherPaymentDao(context);
        // onResume reads contextStore.context and refreshMessages reads messageStore.context, so
        // both stores must exist before those methods run.
        messageStore = new LedgerLoader(context);
        alertHelper = new AlertHelper(context);
        summaryWidget = new AnalysisWidgetState(context, analysisContent);

        // 0 means no currency chosen yet; onResume() replaces it with the first currency found.
        selectedDotId = 0;

        //Kayit Yoksa
        final Button btnFrgDigerOdmTahKytEkle = view.findViewById(R.id.btnFrgDigerOdmTahKytEkle);
        btnFrgDigerOdmTahKytEkle.setOnClickListener(new KytAddClickListener(this, btnFrgDigerOdmTahKytEkle));

        //Kayit Varsa - ekle
        final Button btnFrgDigerOdmTahEkle = view.findViewById(R.id.btnFrgDigerOdmTahEkle);
        btnFrgDigerOdmTahEkle.setOnClickListener(new AddClickListener(this, btnFrgDigerOdmTahEkle));

        //Kayit Varsa - list
        final Button btnFrgDigerOdmTahList = view.findViewById(R.id.btnFrgDigerOdmTahList);
        btnFrgDigerOdmTahList.setOnClickListener(new ListClickListener(this, btnFrgDigerOdmTahList));

        //Recycler
        dotRecycler.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        dotRecycler.setHasFixedSize(true);

    }


    @Override
    public void onResume() {

        super.onResume();

        // Nothing is queried until viewReady is true; before that, contextStore does not exist.
        if(!viewReady) return;

        //Kayit sayisi sorgulaniyor, 0 ise kayityok layouta, aksi durumda kayit var layouta yonleniyoruz
        int count = 0;

        // Each query opens its own helper and closes both the helper and the database in finally,
        // even when the query throws.
        EvvanorDbHelper dh_1 = new EvvanorDbHelper(contextStore.context);
        SQLiteDatabase db_1 = null;
        Cursor cr_1 = null;

        try{

            db_1 = dh_1.getWritableDatabase();
            String sql_1 = "SELECT dotid FROM digerOdemeTahsilat";
            cr_1 = db_1.rawQuery(sql_1,null);
            // If the query throws, count stays 0 and the empty layout is shown.
            count = cr_1.getCount()>0 ? cr_1.getCount() : 0;
            cr_1.close();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            dh_1.close();
            if (db_1 != null) db_1.close();
        }

        if(count <= 0) {

            recordsEmpty.setVisibility(View.VISIBLE);
            recordsPresent.setVisibility(View.GONE);

        }
        else {

            recordsEmpty.setVisibility(View.GONE);
            recordsPresent.setVisibility(View.VISIBLE);

            dotItems = new ArrayList<ReminderEntry>();

            EvvanorDbHelper dh_2 = new EvvanorDbHelper(contextStore.context);
            SQLiteDatabase db_2 = null;
            Cursor cr_2 = null;
            ArrayList<Integer> ids = new ArrayList<Integer>();

            try {

                db_2 = dh_2.getWritableDatabase();
                // DISTINCT gives one id per value: rows with kurid 1, 1 and 2 give ids [1, 2].
                String sql_2 = "SELECT DISTINCT kurid FROM digerOdemeTahsilat";
                cr_2 = db_2.rawQuery(sql_2, null);
                if (cr_2.getCount() > 0 && cr_2.moveToFirst()) {
                    do{
                        ids.add(cr_2.getInt(cr_2.getColumnIndex("kurid")));
                    }while(cr_2.moveToNext());
                }
                cr_2.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dh_2.close();
                if (db_2 != null) db_2.close();
            }

            // Rows were counted but no ids were read, for example because the second query threw;
            // an alert asks the user to try again.
            if(ids.size() > 0){

                CurrencyDao db = new CurrencyDao(context);
                // Only the first element of each lookup is kept, so dotItems holds one entry per
                // id, in the order of ids.
                for(int i=0; i<ids.size(); i++) dotItems.add(db.listCurrencies(ids.get(i)).get(0)); //kur verileri al

                if(dotItems != null && dotItems.size() > 0) {

                    // Each resume selects the first entry again, replacing any earlier click
                    // selection, before the refreshes below read selectedDotId.
                    dotItems.get(0).sent = true;
                    selectedDotId = dotItems.get(0).entryNo;

                    dotAdapter = new CurrencyAdapter(context, dotItems, itemClickListener);
                    dotRecycler.setAdapter(dotAdapter);

                    //Secili kur goster
                    String txt = UiHelper.appendTwoAndToString(new StringBuilder().append(dotItems.get(0).subject).append(" ( "), dotItems.get(0).body, " )");
                    currencyLabel.setText(txt);

                }

                refreshMessages();
                refreshSummary();

            }
            else alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi)+"\n"+getString(R.string.uyrTekrarDeneyin), "uyari");

        }

    }

    public final void refreshMessages(){

        // Every message view is hidden first, so counts and panels from the previous selection do
        // not linger.
        messageRecycler.setVisibility(View.GONE);
        messagesPresent.setVisibility(View.GONE);
        messagesEmpty.setVisibility(View.GONE);
        warningPanel.setVisibility(View.GONE);
        warningPanel.setVisibility(View.GONE);
        attentionPanel.setVisibility(View.GONE);
        reminderPanel.setVisibility(View.GONE);
        infoPanel.setVisibility(View.GONE);
        detailsButton.setVisibility(View.GONE);

        // Reminders are requested with selectedDotId, 0 and the date string that getDateByOffset
        // gives for 31 and "en".
        messages = new app.data.dao.ReminderRepository(messageStore.context).getOtherPaymentReminders(selectedDotId, 0, uiHelper.getDateByOffset(31, "en"));

        if(messages != null && messages.size() > 0){

            int bilgi = 0, hatirlatma = 0, dikkat = 0, uyari = 0;
            for(SystemWarning msj:messages){

                // Type 0 counts toward the info panel, 1 toward reminder, 2 toward attention and 3
                // toward warning; any other type is listed in the recycler but counted nowhere.
                // Example: types 0, 3, 3 show the info panel with 1 and the warning panel with 2.
                switch (msj.type){

                    case 0:{ bilgi++; break; }
                    case 1:{ hatirlatma++; break; }
                    case 2:{ dikkat++; break; }
                    case 3:{ uyari++; break; }

                }

            }

            messageRecycler.setLayoutManager(new LinearLayoutManager(context));
            messageRecycler.setHasFixedSize(true);
            SystemWarningAdapter adapter = new SystemWarningAdapter(context, messages);
            messageRecycler.setAdapter(adapter);

            // Only panels with a nonzero count are made visible.
            if(bilgi > 0){
                infoPanel.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", bilgi, bilgiCount);
            }

            if(hatirlatma > 0){
                reminderPanel.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", hatirlatma, reminderCount);
            }

            if(dikkat > 0){
                attentionPanel.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", dikkat, attentionCount);
            }

            if(uyari > 0){
                warningPanel.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", uyari, warningCount);
            }

            // The recycler stays hidden; the details button starts in its show state and toggles
            // the recycler.
            messagesPresent.setVisibility(View.VISIBLE);
            detailsButton.setVisibility(View.VISIBLE);
            detailsButton.setText(R.string.txtDetaylariGoster);


        }
        else messagesEmpty.setVisibility(View.VISIBLE);

        // Attached on every refresh, replacing the previous listener; when there are no messages
        // the button stays hidden.
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                uiHelper.disableButtonTemporarily(detailsButton,300);

                // isShown decides the direction, so each press flips both the list and the button
                // text between show and hide.
                if(messageRecycler.isShown()){
                    messageRecycler.setVisibility(View.GONE);
                    detailsButton.setText(R.string.txtDetaylariGoster);
                } else {
                    messageRecycler.setVisibility(View.VISIBLE);
                    detailsButton.setText(R.string.txtDetaylariGizle);
                }

            }
        });

    }

    public final void refreshSummary(){

        // The widget needs the current id before refresh() runs.
        summaryWidget.setAccountId(selectedDotId);
        summaryWidget.refresh();

        // The balance and chart tasks are posted 1 s and 2 s later; each refresh posts a new pair
        // without removing earlier ones.
        new Handler().postDelayed(new BalanceTask(summaryWidget), 1000);
        new Handler().postDelayed(new ChartTask(summaryWidget), 2000);

    }

    public void sendRequest(String action, HashMap<String,String> data){

        // Exceptions from the host are caught and printed, so a failing action does not end the
        // click handler with an exception.
        try {actionHost.onResult(action,data);}
        catch (Exception e) {e.printStackTrace(); }

    }


}
