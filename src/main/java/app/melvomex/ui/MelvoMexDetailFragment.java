/*
 * Shows one record's header and its detail rows, and connects the screen's add, edit, delete,
 * print and status buttons to separate listener classes. onCreateView inflates the layout, takes
 * the host activity as the navigation target and calls loadDetails. loadDetails waits until the
 * host marks the arguments ready, then builds the helpers, reads the id and fills the header and
 * list. The listeners reach back into this fragment's public fields, so context, dialogHelper,
 * melvoMexDao and melvoMexId are usable only after that waiting step. All navigation goes through
 * navigate with a route name and optional string arguments.
 */
package app.melvomex.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.task.TaskDetailAdapter;
import app.evvanor.db.TokenManager;
import app.evvanor.db.WorkOrderDao;
import app.currency.CommonUtils;
import app.data.debt.DebtDetail;
import app.data.debt.DebtRecord;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class MelvoMexDetailFragment extends Fragment  {

    public CommonUtils utils=new CommonUtils();

    public AlertHelper dialogHelper;
    public WorkOrderDao melvoMexDao;
    /**
     * Never assigned in this class; the host must set it, along with arguments, before setting
     * argsReady.
     */
    public Context context;
    public RecyclerView recyclerView;

    public ArrayList<DebtRecord> melvoMexList;
    public ArrayList<DebtDetail> detailList;

    public TokenManager dbHelper;
    /**
     * Must hold istid as a decimal string; loadDetails reads it each time it gets past the ready
     * check.
     */
    public HashMap<String, String> arguments;
    /**
     * Gate that loadDetails polls every 200 ms; it is never set in this class, so the host has to
     * turn it true.
     */
    public boolean argsReady=false;
    /**
     * Falls back to 0 when istid is missing or not a number; the listeners treat a non-positive id
     * as no record.
     */
    public int melvoMexId;

    public ResultListener navigator;

    public MelvoMexDetailFragment() {
        // Required empty public constructor
    }

    // Report events: progress, error and success dialogs
    public SyncCallbacks eventListener = new SyncCallbacks() {
        // Holds whichever dialog is currently up, so each callback can cancel it before showing
        // the next one and only one stays on screen.
        public SweetAlertDialog progressDialog;

        @Override
        public void onSyncStart(String message) {
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventStart -> mesaj : " + message);
            dismissDialog();
            progressDialog = dialogHelper.showLoading(message);
            progressDialog.show();
        }

        @Override
        public void onSyncEnd(String error) {
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventError -> error : " + error);
            dismissDialog();
            // The error text becomes the body of a warning dialog whose confirm button only closes
            // it.
            progressDialog = dialogHelper.createAlert(getString(R.string.uyrUyari), error, "uyari");
            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }

        @Override
        public void onSyncRecord(String message, String title, String subject, String content, String path) {
            dismissDialog();
            progressDialog = dialogHelper.createAlert(getString(R.string.uyrTebrikler),
                    getString(R.string.msjRaporBasariylaOlusturuldu), "onay");
            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }

        @Override
        public void onSyncError(String message) {
            // Only logs, so the dialog already on screen stays open.
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventLog -> " + message);
        }

        // Returns true in every case, whether or not a dialog was showing.
        public boolean dismissDialog() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_is_takip_detay, container, false);

        // The host activity must implement ResultListener, or this cast throws ClassCastException.
        navigator = (ResultListener) getActivity();

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swpFrgMelvoMexDty);
        recyclerView = view.findViewById(R.id.rvFrgMelvoMexDty);

        // refresh items data
        swipeRefreshLayout.setOnRefreshListener(new DetailRefreshListener(this,
                                                                swipeRefreshLayout, view));

        // Called once here; when the arguments are not ready yet, loadDetails reschedules itself.
        loadDetails(view);
        return  view;
    }

    /**
     * Passes the route and arguments to the host. Any exception is printed and dropped, so a
     * failed navigation leaves the screen where it is; this includes a null navigator before
     * onCreateView has run.
     */
    public void navigate(String route, HashMap<String, String> args){
        try {
            navigator.onResult(route, args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the header and the detail list for melvoMexId. Polls every 200 ms until argsReady is
     * true, so the host can fill arguments and context after the view exists. It never gives up
     * while argsReady stays false.
     */
    public final void loadDetails(final View view){
        if (!argsReady){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops polling once the fragment's view has been replaced or torn down, so a
                    // stale view is never filled.
                    if (getView() != view) return;
                    // Do something after 200 ms
                    loadDetails( view);
                }
            }, 200);
            return;
        }
        // The helpers are built only after the wait, because they need the context the host
        // supplies.
        dbHelper= new TokenManager(context);
        melvoMexDao=new WorkOrderDao(context);
        dialogHelper = new AlertHelper(context);
        melvoMexId=0;
        try {
            // A missing istid makes requireNonNull throw, and a non-numeric one makes parseInt
            // throw. Both are caught below and leave the id at 0, so loading goes on and the
            // buttons are still set up.
            melvoMexId= Integer.parseInt(Objects.requireNonNull(arguments.get("istid")));
            // A zero or negative id stops loading here; confirming the dialog returns to the list
            // route.
            if (melvoMexId < 1){
                SweetAlertDialog alertDialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),  context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin),  "uyari");
                alertDialog.show();// Alert Dialog
                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigate("gitMelvoMex",null);
                    }
                });
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each listener keeps this fragment and reads its fields only when clicked, so it sees the
        // id and helpers set above.
        Button   btnAdd = view.findViewById(R.id.btnFrgMelvoMexDtyEkle);
        btnAdd.setOnClickListener(new AddStepClickListener(this));
        ImageButton btnEdit = view.findViewById(R.id.btnFrgMelvoMexDtyDuzenle);
        btnEdit.setOnClickListener(new EditClickListener(this));
        // delete
        ImageButton btnDelete = view.findViewById(R.id.btnFrgMelvoMexDtySil);
        btnDelete.setOnClickListener(new DeleteClickListener(this, btnDelete));
        // print
        final ImageButton btnPrint = view.findViewById(R.id.btnMelvoMexDtyYazdir);
        btnPrint.setOnClickListener(new PrintClickListener(this, btnPrint));

        // update status
        ImageButton btnSave = view.findViewById(R.id.btnFrgMelvoMexDtyDrmGuncelle);
        btnSave.setOnClickListener(new SaveStepClickListener(this, btnSave));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        // The list stays hidden unless the detail lookup below returns rows.
        recyclerView.setVisibility(View.GONE);

        // Header
        melvoMexList=new ArrayList<>();
        // This result replaces the empty list created just above, and only its first entry is
        // shown.
        melvoMexList=melvoMexDao.findWorkOrders(melvoMexId,0);
        if (melvoMexList!=null && melvoMexList.size() > 0){
            String[] durumlar=context.getResources().getStringArray(R.array.array_is_takip_durumlari);
            TextView tvAdi = view.findViewById(R.id.tvFrgMelvoMexDtyAdi);
            TextView tvZaman = view.findViewById(R.id.tvFrgMelvoMexDtyZaman);
            TextView tvDurumu = view.findViewById(R.id.tvFrgMelvoMexDtyDurum);
            TextView tvAciklama = view.findViewById(R.id.tvFrgMelvoMexDtyAciklama);
            ImageView ivMelvoMexProfil= view.findViewById(R.id.ivFrgMelvoMexDtyProfil);
            tvAdi.setText(melvoMexList.get(0).debtor);
            tvAciklama.setText(melvoMexList.get(0).creditor);
            // termMonths indexes the status string array, so it must lie within that array's
            // bounds; for example, 0 picks the first entry.
            tvDurumu.setText(durumlar[melvoMexList.get(0).termMonths]);
            tvZaman.setText(utils.convertDateTimeFormatFull(melvoMexList.get(0).reference, "en", AppConstants.dateFormat));
            // A positive value tints the image with the dark primary color; 0 or less tints it
            // grey.
            if (melvoMexList.get(0).termMonths > 0){
                ivMelvoMexProfil.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);
            }else{
                ivMelvoMexProfil.setColorFilter(context.getResources().getColor(R.color.colorGrey400), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            //Details
            detailList=new ArrayList<>();
            detailList=melvoMexDao.findWorkDetails(melvoMexId,0);
            // With no details, no adapter is set and the list stays hidden.
            if (detailList!=null && detailList.size() > 0){
                TaskDetailAdapter adapter = new TaskDetailAdapter(context, detailList, itemClickListener);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
            }

        }else{
            // Reached when the lookup returns null or an empty list, including when the id fell
            // back to 0.
            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi)+"\n"+getString(R.string.uyrTekrarDeneyin), "uyari");
        }

    }

    // Opens the selected detail item
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int pos){
            // pos comes from the adapter built over detailList, so it indexes that same list.
            int isDetayId=detailList.get(pos).detailNo;
            if (isDetayId <= 0){
                return ;
            }
            // The "bilgi" flag plus both ids let the detail-show route open this single item.
            HashMap<String, String> args = new HashMap<>();
            args.put("islem", "bilgi");
            args.put("istid", melvoMexId+"");
            args.put("isdid", isDetayId+"");
            navigate("gitMelvoMexDetayGoster",args);
        }
    };

}
