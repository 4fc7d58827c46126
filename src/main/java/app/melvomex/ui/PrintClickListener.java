/*
 * Builds an HTML report for the current record and hands it to a ReportGenerator. The generator's
 * events go to the fragment's eventListener, which shows progress, error and success dialogs.
 * Without storage permission it only offers to request it, and the user must tap print again
 * afterwards. Otherwise it sets the format, title and file name, then reloads the header and
 * details through a new WorkOrderDao. It writes a label/value table and a numbered detail table,
 * then calls generateReport. A missing id or record ends early with a warning sent through
 * onSyncEnd.
 */
package app.melvomex.ui;

import android.view.View;
import android.widget.ImageButton;

import app.currency.CommonUtils;
import app.currency.ReportGenerator;
import app.data.debt.DebtDetail;
import app.data.debt.DebtRecord;
import app.evvanor.db.WorkOrderDao;
import app.net.UiHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class PrintClickListener implements View.OnClickListener {
    private final MelvoMexDetailFragment fragment;
    private final ImageButton button;

    public PrintClickListener(MelvoMexDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Disables the button for a moment so a double tap does not start two reports.
        fragment.utils.disableViewTemporarily(button, 200);
        if(!fragment.utils.hasStoragePermissions(fragment.context)){
            fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrBilgiMesaji), fragment.getString(R.string.msjizinlerAck), "bilgi").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    // Permission is only requested here; no report is produced after it is
                    // granted.
                    fragment.utils.requestStoragePermissions(fragment.context);
                }
            }).show();
        }
        else {
            ReportGenerator rprtGnrtr=new ReportGenerator(fragment.context, fragment.eventListener, "yazdir");
            rprtGnrtr.format="html";
            int melvoMexId=fragment.melvoMexId;
            String   rprtTitle=fragment.getString(R.string.txtRaporMelvoMex);
            String   rprtSubject=fragment.getString(R.string.txtRaporMelvoMexKonu);
            String  rprtMessage=fragment.getString(R.string.txtRaporMelvoMexMesaj);
            rprtGnrtr.title = rprtTitle;
            CommonUtils formatter = rprtGnrtr.formatter;
            StringBuilder fileNameBuilder = new StringBuilder();
            // The name starts as the title, "-", the id and "-". appendFormattedToString adds to
            // it before toSlug turns the result into the file name.
            UiHelper.appendTwoStringsInt(fileNameBuilder, rprtGnrtr.title, "-", melvoMexId, "-");
            rprtGnrtr.fileName = formatter.toSlug(UiHelper.appendFormattedToString(rprtGnrtr.formatter, 0,0,"",
                    fileNameBuilder));
            // The file name is set even for an invalid id. Only after that is the id checked, and
            // a non-positive one reports msjBilgiAlinamadi through onSyncEnd, which the fragment
            // shows as a warning dialog.
            if (melvoMexId <= 0){
                if (rprtGnrtr.listener != null) {
                    rprtGnrtr.listener.onSyncEnd(rprtGnrtr.context.getResources().getString(R.string.msjBilgiAlinamadi));
                }
                return;
            }

            rprtGnrtr.reportType=0;
            rprtGnrtr.reportOperation=10;
            // The id is stored on the generator and also drives the header lookup just below.
            rprtGnrtr.operationId = melvoMexId;
            WorkOrderDao melvoMexDao =new WorkOrderDao(rprtGnrtr.context);
            ArrayList<DebtRecord> melvoMexList = melvoMexDao.findWorkOrders(rprtGnrtr.operationId, 0);
            // No header row for the id ends the report with the msjKayitBulunamadi warning.
            if (melvoMexList.size() <= 0){
                if (rprtGnrtr.listener != null) {
                    rprtGnrtr.listener.onSyncEnd(rprtGnrtr.context.getResources().getString(R.string.msjKayitBulunamadi));
                }
                return;
            }
            DebtRecord rprtRecordItem = melvoMexList.get(0);
            // The debtor field is also passed as the last argument to generateReport.
            String rprtContent=rprtRecordItem.debtor;// title
            String[] durumlar=rprtGnrtr.context.getResources().getStringArray(R.array.array_is_takip_durumlari);

            // Each helper call appends a value, closes its cell and opens the next one, so the
            // calls must stay in this order for the markup to nest. The header table gets four
            // label/value rows filled from debtor, reference, the status entry and creditor.
            StringBuilder rprtHtml = UiHelper.newBuilderWithTwo("<table style=\"width: 100%; margin: 20px auto;\">\n",
                    "<tr><td style=\"color: #0a788b;\"><strong>");
            UiHelper.appendStringResource(rprtGnrtr.context, R.string.txtislemAdi, rprtHtml, "</strong></td>\n",
                    "<td style=\"text-align: end;\">");
            UiHelper.appendThreeStrings(rprtHtml, rprtRecordItem.debtor, "</td></tr>\n",
                    "<tr><td style=\"color: #0a788b;\"><strong>");
            UiHelper.appendStringResource(rprtGnrtr.context, R.string.txtBaslamaZamani, rprtHtml, "</strong></td>\n",
                    "<td style=\"text-align: end;\">");
            UiHelper.appendThreeStrings(rprtHtml,
                    formatter.convertDateTimeFormatFull(rprtRecordItem.reference, "en",
                    AppConstants.dateFormat), "</td></tr>\n",
                    "<tr><td style=\"color: #0a788b;\"><strong>");
            UiHelper.appendStringResource(rprtGnrtr.context, R.string.txtDurum, rprtHtml, "</strong></td>\n","<td style=\"text-align: end;\">");
            // termMonths indexes the same status array the detail screen uses, so it must be
            // within that array's bounds.
            UiHelper.appendThreeStrings(rprtHtml, durumlar[rprtRecordItem.termMonths], "</td></tr>\n",
                    "<tr><td style=\"color: #0a788b;min-width:150px;\"><strong>");
            UiHelper.appendStringResource(rprtGnrtr.context, R.string.txtAciklama, rprtHtml, "</strong></td>\n",
                    "<td style=\"text-align: end;\">");
            UiHelper.appendThreeStrings(rprtHtml, rprtRecordItem.creditor, "</td></tr>\n", "</table>\n");
            // Items
            ArrayList<DebtDetail> melvoMexDetaylar = melvoMexDao.findWorkDetails(melvoMexId, 0);
            // With no details, the report contains only the header table.
            if (melvoMexDetaylar.size() > 0){
                rprtHtml.append("<p><strong>");
                UiHelper.appendStringResource(rprtGnrtr.context, R.string.txtDetaylar, rprtHtml, "</strong></p>","<table style=\"width: 100%; margin: 20px auto;\">\n");
                // Header
                UiHelper.appendThreeStrings(rprtHtml, "<thead style=\"background-color: #4DD0E1; color: #ffffff;\">\n", "<tr>\n",
                        "<th style=\"text-align: center; padding: 16px;\">");
                // Four header cells, matching the four cells written for each row below.
                UiHelper.appendStringResource(rprtGnrtr.context, R.string.txtBos, rprtHtml, "</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(rprtGnrtr.context, R.string.txtTarih, rprtHtml, "</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(rprtGnrtr.context, R.string.txtSaat, rprtHtml, "</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(rprtGnrtr.context, R.string.txtAciklama, rprtHtml, "</th>", "</tr>\n");
                rprtHtml.append("</thead>\n");
                rprtHtml.append("<tbody>\n");
                for (int i = 0; i < melvoMexDetaylar.size(); i++) {
                    DebtDetail item = melvoMexDetaylar.get(i);
                    rprtHtml.append("<tr>");
                    rprtHtml.append("<td style=\"text-align: center;\">");
                    // Rows are numbered from 1, so the third detail shows 3.
                    rprtHtml.append(i+1);
                    rprtHtml.append("</td>");
                    rprtHtml.append("<td style=\"text-align: center;\">");
                    // The detail's creditor is formatted as a date and its reference is written as
                    // is; its debtor goes in the last, end-aligned cell.
                    UiHelper.appendThreeStrings(rprtHtml,
                            formatter.convertDateFormat(item.creditor, "en", AppConstants.dateFormat), "</td>",
                            "<td style=\"text-align: center;\">");
                    UiHelper.appendThreeStrings(rprtHtml, item.reference, "</td>",
                            "<td style=\"text-align: end;\">");
                    UiHelper.appendThreeStrings(rprtHtml, item.debtor, "</td>", "</tr>\n");
                }
                rprtHtml.append("</tbody>\n");
                rprtHtml.append("</table>\n");
            }

            // The title, subject and message strings, the built HTML and the debtor are passed on;
            // the outcome reaches the fragment through the generator's listener.
            rprtGnrtr.generateReport(rprtSubject, rprtMessage, rprtHtml.toString(), rprtTitle, rprtContent);
        }
    }
}
