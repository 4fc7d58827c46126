/*
 * Shows one income record and the actions that can be taken on it. The record is chosen by the
 * "gelid" entry of the bundle the host supplies. Setup waits until isContentLoaded is true,
 * retrying every 200 ms. It then reads the record through IncomeDao, fills the header texts and
 * the analysis widget, and wires the buttons. Most actions are sent to the hosting activity
 * through sendAction and the ResultListener callback, as a message key plus a string map. Deleting
 * and report printing are handled here, and reportListener turns report progress into dialogs.
 */
package app.income.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.IncomeDao;
import app.currency.CommonUtils;
import app.currency.ReportGenerator;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;
import analysis.widget.IncomeAnalysisWidget;
import app.data.transfer.TransferRecord;

public class IncomeDetailFragment extends Fragment
{
    /**
     * Container the IncomeAnalysisWidget draws into; it is looked up before setupContent so the
     * widget can be built there.
     */
    public LinearLayout lytAnalizContent;
    /**
     * Taken from the activity in onCreateView; the activity must implement ResultListener, or the
     * cast throws.
     */
    public ResultListener actionHost;

    /**
     * Context and bundle are not filled by this class; setupContent reads both once
     * isContentLoaded is true.
     */
    public Context context;
    public IncomeDao incomeRepo;
    public AlertHelper alertHelper;
    public CommonUtils utility;

    /**
     * Id of the income shown; 0 means no valid id was parsed, and data is bound only when it is
     * above 0.
     */
    public int gelid;
    /**
     * Rows from findIncomes; only the first row is displayed.
     */
    public ArrayList<TransferRecord> arrGelirDetay;
    /**
     * Must contain a "gelid" entry holding an integer string, such as "12".
     */
    public HashMap<String, String> bundle;

    public IncomeAnalysisWidget analysisView;
    // Set by the host once the context and bundle are available
    public boolean isContentLoaded = false;

    public IncomeDetailFragment()
    {
        super();
        // CommonUtils is built here rather than in setupContent because the click handlers and
        // reportListener use it.
        utility = new CommonUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_gelirler_detay, container, false);
        actionHost = (ResultListener) getActivity();
        SwipeRefreshLayout swpRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swpFrgGelirlerDty);
        // The refresh listener receives this fragment, the swipe layout and the root view.
        swpRefresh.setOnRefreshListener(new RefreshListener(this, swpRefresh, v));
        lytAnalizContent = (LinearLayout) v.findViewById(R.id.lytAnalizContent);
        // Runs after lytAnalizContent is found, because setupContent builds the analysis widget on
        // that layout.
        setupContent(v);
        return v;
    }

    /**
     * Loads the record for gelid and fills the title, description and limit texts, then loads the
     * analysis widget. If nothing comes back, it shows a warning instead.
     */
    private void bindData(View v)
    {
        if (arrGelirDetay.size() > 0)
        {
            arrGelirDetay.clear();
        }

        // A second argument of 0 is passed unchanged; a null or empty result leads to the warning
        // branch below.
        arrGelirDetay = incomeRepo.findIncomes(gelid, 0);

        if (arrGelirDetay != null && arrGelirDetay.size() > 0)
        {
            TextView wgtTitle = (TextView) v.findViewById(R.id.tvFrgGelirlerDtyAdi);
            TextView wgtLimit = (TextView) v.findViewById(R.id.tvFrgGelirlerDtyLimit);
            TextView wgtDesc = (TextView) v.findViewById(R.id.tvFrgGelirlerDtyAck);
            wgtTitle.setText(arrGelirDetay.get(0).fromAccount);
            wgtDesc.setText(arrGelirDetay.get(0).toAccount);
            double limitPrice = arrGelirDetay.get(0).amount;
            String currencyCode = arrGelirDetay.get(0).description;
            // An amount above 0 is shown after the txtAylikLimit label, formatted by
            // formatCurrency with the row's description as the currency code. An amount of 0 or
            // less shows the txtAylikLimitYok text instead.
            String strLimitPrice = (limitPrice > 0) ?
                    new StringBuilder()
                            .append(context.getResources().getString(R.string.txtAylikLimit))
                            .append(" : ")
                            .append(utility.formatCurrency(limitPrice, true, currencyCode)).toString() :
                    context.getResources().getString(R.string.txtAylikLimitYok);
            wgtLimit.setText(strLimitPrice);
            // The analysis widget is loaded only when a record was found.
            analysisView.load(0, gelid);
        }
        else
        {
            alertHelper.showAlert(
                    getString(R.string.uyrUyari),
                    new StringBuilder()
                            .append(getString(R.string.msjBilgiAlinamadi)).append("\n")
                            .append(getString(R.string.uyrTekrarDeneyin)).toString(),
                    "uyari"
            );
        }
    }

    /**
     * Called by the delayed retry in setupContent; it reruns the full setup on the same view.
     */
    void retryInitialize(View v)
    {
        setupContent(v);
    }

    /**
     * Wires the add, list, edit, delete and print buttons. Each action button sends a message key
     * and a map carrying "islem" and "gelid" to the host.
     */
    private void bindButtons(View v)
    {
        //Islem Ekle
        Button islemEkle = (Button) v.findViewById(R.id.btnFrgGelirlerDtyIslemEkle);
        islemEkle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (gelid > 0)
                {
                    // Each button is disabled for a short time (300 ms here, 200 ms for the image
                    // buttons) so a double tap does not send the action twice.
                    utility.disableViewTemporarily(islemEkle, 300);
                    HashMap<String, String> bundle = new HashMap<>();
                    bundle.put("islem", "ekle");
                    bundle.put("gelid", new StringBuilder().append("").append(gelid).toString());
                    // Sends "islemEkle" with islem=ekle; unlike AddIncomeClickListener, no "tur"
                    // key is added.
                    sendAction(IncomeDetailFragment.this, "islemEkle", bundle);
                }
            }
        });
        //Islem Listesi
        Button islemList = (Button) v.findViewById(R.id.btnFrgGelirlerDtyIslemListesi);
        islemList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (gelid > 0)
                {
                    utility.disableViewTemporarily(islemList, 300);
                    HashMap<String, String> bundle = new HashMap<>();
                    bundle.put("islem", "bilgi");
                    bundle.put("gelid", new StringBuilder().append("").append(gelid).toString());
                    // Sends "islemList" with islem=bilgi, so the host shows the transactions of
                    // this income.
                    sendAction(IncomeDetailFragment.this, "islemList", bundle);
                }
            }
        });
        //Duzenle
        ImageButton btnDuzenle = (ImageButton) v.findViewById(R.id.btnFrgGelirlerDtyDuzenle);
        btnDuzenle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (gelid > 0)
                {
                    utility.disableViewTemporarily(btnDuzenle, 200);
                    HashMap<String, String> bundle = new HashMap<>();
                    bundle.put("islem", "duzenle");
                    bundle.put("gelid", new StringBuilder().append("").append(gelid).toString());
                    // Editing reuses the "gelirEkle" message and tells it apart by islem=duzenle.
                    sendAction(IncomeDetailFragment.this, "gelirEkle", bundle);
                }
            }
        });
        //Gelir Sil
        ImageButton btnSil = (ImageButton) v.findViewById(R.id.btnFrgGelirlerDtySil);
        btnSil.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                utility.disableViewTemporarily(btnSil, 200);
                // Delete asks for confirmation first; cancel only closes the dialog.
                final SweetAlertDialog swAlert = alertHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.uyrIslemSilinecek),
                        "uyari");
                swAlert.setCancelButton(
                        context.getResources().getString(R.string.btnVazgec),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                sweetAlertDialog.cancel();
                            }
                        });
                swAlert.setConfirmButton(
                        context.getResources().getString(R.string.btnEvet),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                swAlert.dismissWithAnimation();
                                // Deletion is allowed only when countIncomes returns 0. A count of
                                // 3, for example, goes to the uyrIslemSilinemez warning, and
                                // nothing is deleted.
                                boolean canBeDeleted = (incomeRepo.countIncomes(gelid) > 0) ? false : true;

                                if (canBeDeleted)
                                {
                                    // A false return from deleteIncome leaves the record and shows
                                    // the uyrSilmeBasarisiz warning.
                                    boolean deleted = incomeRepo.deleteIncome(gelid);
                                    if (deleted)
                                    {
                                        alertHelper.createAlert(
                                                context.getResources().getString(R.string.uyrTebrikler),
                                                context.getResources().getString(R.string.uyrSilmeBasarili),
                                                "onay")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                                {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog)
                                                    {
                                                        sDialog.dismissWithAnimation();
                                                        // After a successful delete the host gets "kapat"
                                                        // with a null map, since the shown record no longer
                                                        // exists.
                                                        sendAction(IncomeDetailFragment.this, "kapat", null);
                                                    }
                                                })
                                                .show();
                                    }
                                    else
                                    {
                                        alertHelper.showAlert(
                                                context.getResources().getString(R.string.uyrUyari),
                                                context.getResources().getString(R.string.uyrSilmeBasarisiz),
                                                "uyari"
                                        );
                                    }
                                }
                                else
                                {
                                    alertHelper.showAlert(
                                            context.getResources().getString(R.string.uyrUyari),
                                            context.getResources().getString(R.string.uyrIslemSilinemez),
                                            "uyari"
                                    );
                                }

                            }
                        })
                        .show();
            }
        });
        //Yazdir
        final ImageButton btnYazdir = (ImageButton) v.findViewById(R.id.btnPolicelerDtyYazdir);
        btnYazdir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                utility.disableViewTemporarily(btnYazdir, 200);
                // Without storage permission, an info dialog is shown, and its confirm button
                // requests permission. The report is not made on this tap, so the user must tap
                // again after granting.
                if (!utility.hasStoragePermissions(context))
                {
                    alertHelper.createAlert(
                            getString(R.string.uyrBilgiMesaji),
                            getString(R.string.msjizinlerAck),
                            "bilgi")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                {
                                    sweetAlertDialog.dismissWithAnimation();
                                    utility.requestStoragePermissions(context);
                                }
                            })
                            .show();
                    return;
                }


                String mailSubj = getString(R.string.txtRaporGelirlerimDetayKonu);
                String mailBody = getString(R.string.txtRaporGelirlerimDetayMesaj);
                String fileLabel = getString(R.string.txtRaporGelirlerimDetay);

                // The report is built as HTML for gelid. Its progress and result come back through
                // reportListener.
                ReportGenerator report = new ReportGenerator(context, reportListener, "yazdir");
                report.format = "html";
                report.generateReportFile(gelid, mailSubj, mailBody, fileLabel);
            }
        });


    }

    /**
     * Receives report progress and turns each stage into a dialog. It keeps at most one of its own
     * dialogs open by closing the previous one first.
     */
    public SyncCallbacks reportListener = new SyncCallbacks()
    {
        // The dialog currently shown by this listener; it is replaced at each stage.
        private SweetAlertDialog sDialog;

        // Replaces any earlier dialog with a loading dialog that shows the given message.
        @Override
        public void onSyncStart(String message)
        {
            utility.log("RaporEventListener: onEventStart -> mesaj : " + message);
            dismissDialog();
            sDialog = alertHelper.showLoading(message);
            sDialog.show();
        }

        // Treats the end text as a warning and shows it in a dialog that closes on confirm.
        @Override
        public void onSyncEnd(String results)
        {
            utility.log("RaporEventListener: onEventError -> error : " + results);
            dismissDialog();
            sDialog = alertHelper.createAlert(
                    getString(R.string.uyrUyari),
                    results,
                    "uyari")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            sDialog.show();
        }

        // Shows a success dialog. None of the returned file paths are used here.
        @Override
        public void onSyncRecord(String status, String csvPath, String pdfPath, String htmlPath, String jsonPath)
        {
            dismissDialog();
            sDialog = alertHelper.createAlert(
                    getString(R.string.uyrTebrikler),
                    getString(R.string.msjRaporBasariylaOlusturuldu),
                    "onay")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            sDialog.show();
        }

        // Only logs the message; no dialog is shown or closed.
        @Override
        public void onSyncError(String message)
        {
            utility.log("RaporEventListener: onEventLog -> " + message);
        }

        // Cancels the tracked dialog only if it exists and is still showing. It always returns
        // true.
        public boolean dismissDialog()
        {
            if (sDialog != null)
            {
                if (sDialog.isShowing())
                {
                    sDialog.cancel();
                }
            }
            return true;
        }
    };

    /**
     * Forwards a message key and a map to the host's onResult. Any exception is printed rather
     * than thrown, so a failing host call does not end the click handler.
     */
    static void sendAction(IncomeDetailFragment f, String message, HashMap<String, String> incomeData)
    {
        try
        {
            f.actionHost.onResult(message, incomeData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Waits for isContentLoaded, then builds the helpers, parses gelid and either binds the view
     * or shows a warning.
     */
    private void setupContent(final View v)
    {
        if (!isContentLoaded)
        {
            // Not ready yet: try again shortly
            Handler mHandler = new Handler();
            // Posts a check 200 ms later, which repeats until isContentLoaded becomes true.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the retry chain once this view is no longer the fragment's current
                    // view, for example after the view was destroyed.
                    if (getView() != v) return;
                    retryInitialize(v);
                }
            }, 200);
            return;
        }
        // The helpers are created here, not in the constructor, because they need the context,
        // which is only usable once loaded.
        incomeRepo = new IncomeDao(context);
        alertHelper = new AlertHelper(context);
        analysisView = new IncomeAnalysisWidget(context, lytAnalizContent);
        // Starts as an empty list because bindData calls size on it before replacing it.
        arrGelirDetay = new ArrayList<>();
        gelid = 0;
        try
        {
            // A missing "gelid" throws from requireNonNull, and non-numeric text throws from
            // parseInt. Both are caught below, which leaves gelid at 0 with nothing bound and no
            // dialog.
            gelid = Integer.parseInt(Objects.requireNonNull(bundle.get("gelid")));

            // "12" leads to binding. "0" or a negative value shows the warning, whose confirm
            // sends the host "gitGelirler" with islem=bilgi.
            if (gelid > 0)
            {
                bindData(v);
                bindButtons(v);
            }
            else
            {
                SweetAlertDialog sDialog = alertHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        new StringBuilder()
                                .append(context.getResources().getString(R.string.msjBilgiAlinamadi)).append("\n")
                                .append(context.getResources().getString(R.string.uyrTekrarDeneyin)).toString(),
                        "uyari"
                );
                sDialog.show();
                sDialog.setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                sweetAlertDialog.dismissWithAnimation();
                                HashMap<String, String> bundle = new HashMap<>();
                                bundle.put("islem", "bilgi");
                                sendAction(IncomeDetailFragment.this, "gitGelirler", bundle);
                            }
                        });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
