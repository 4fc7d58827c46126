/*
 * Click handler that builds an HTML detail report for the fragment's current bank and hands it to
 * ReportGenerator. It first throttles the button and requires storage permissions, then checks
 * bankId and loads the bank, its accounts and its cards through the DAOs. Each section is appended
 * to one StringBuilder: a summary table, then an accounts table and a cards table that appear only
 * when their lists are non-empty. Errors such as a bad id or a missing bank reach the fragment's
 * report listener as onSyncError messages, and nothing happens when that listener is null.
 */
package app.bank.account.ui;

import android.view.View;
import android.widget.ImageButton;

import app.bank.dao.BankAccountDao;
import app.bank.query.BankCardDao;
import app.currency.ReportGenerator;
import app.data.note.BankAccount;
import app.data.note.BankCard;
import app.data.note.NoteRecord;
import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class BankReportClickListener implements View.OnClickListener {
    public final BankAccountFragment fragment;
    public final ImageButton button;
    @Override
    public void onClick(View v){
        // Disabling the button for 200 ms keeps a double tap from starting two reports.
        fragment.logger.disableViewTemporarily(button,200);
        // Without storage permission the click only shows an info alert whose confirm requests the
        // permissions; the user must tap again afterwards to get a report.
        if(!fragment.logger.hasStoragePermissions(fragment.context)){
            fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrBilgiMesaji),fragment.getString(R.string.msjizinlerAck),"bilgi")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            fragment.logger.requestStoragePermissions(fragment.context);
                        }
                    }).show();
            return;
        }
        ReportGenerator report=new ReportGenerator(
                fragment.context,fragment.reportListener,
                "yazdir"
        );
        report.format="html";
        StringBuilder html;
        int bankId=fragment.bankId;
        String title=fragment.getString(R.string.txtRaporBankaDetay);
        String subject=fragment.getString(R.string.txtRaporBankaDetayKonu);
        String body=fragment.getString(R.string.txtRaporBankaDetayMesaj);
        report.title=title;
        // file name is built from "<title>-<bankId>-" and turned into a slug
        StringBuilder fileNameBuilder=new StringBuilder();
        UiHelper.appendTwoStringsInt(fileNameBuilder,report.title,"-",
                bankId,"-"
        );
        // fileName is set even when bankId is invalid, because the id check comes after this step.
        report.fileName=report.formatter.toSlug(
                UiHelper.appendFormattedToString(report.formatter,0,0,"",
                        fileNameBuilder
                )
        );
        // An id of 0 or below reports msjBilgiAlinamadi through onSyncError, or returns silently
        // when no listener is set.
        if(bankId<=0){
            if(report.listener==null)
                return;
            report.listener.onSyncError(report.context.getResources().getString(R.string.msjBilgiAlinamadi));
            return;
        }
        report.reportType=0;
        report.reportOperation=6;
        report.operationId=bankId;
        // Only the first record from getBanks is used; an empty list skips every section and falls
        // through to the not-found message at the end.
        ArrayList<NoteRecord> reportData =new BankAccountDao(report.context).getBanks(bankId);
        BankAccount account;
        if(reportData.size()>0) {
            NoteRecord bank = reportData.get(0);
            String docTitle=bank.title;
            html=UiHelper.newBuilderWithTwo("<table style=\"width: 100%; margin: 20px auto;\">\n",
                    "<tr><td style=\"color: #0a788b;\"><strong>");
            UiHelper.appendStringResource(report.context,R.string.txtBankaAdi,html,"</strong></td>\n",
                    "<td style=\"text-align: end;\">");
            // In the summary table the bank title fills the name row, bank.body fills the row
            // labelled with the account-count string, and bank.date fills the card-count row.
            UiHelper.appendThreeStrings(html,bank.title,"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
            UiHelper.appendStringResource(report.context,R.string.txtHesapSayisi,html,"</strong></td>\n",
                    "<td style=\"text-align: end;\">");
            UiHelper.appendThreeStrings(html,bank.body,"</td></tr>\n","<tr><td style=\"color: #0a788b;\"><strong>");
            UiHelper.appendStringResource(report.context,R.string.txtKartSayisi,html,"</strong></td>\n",
                    "<td style=\"text-align: end;\">");
            html.append(bank.date);
            html.append("</td></tr>\n");
            html.append("</table>\n");
            ArrayList<BankAccount> reportData2 =new BankAccountDao(report.context).getAccounts(bankId,0);
            /* HESAP */
            if(reportData2.size()>0) {
                html.append("<p><strong>");
                UiHelper.appendStringResource(report.context,R.string.txtBankaHesabi,html,"</strong></p>",
                        "<table style=\"width: 100%; margin: 20px auto;\">\n");
                UiHelper.appendThreeStrings(html,"<thead style=\"background-color: #4DD0E1; color: #ffffff;\">\n","<tr>\n",
                        "<th style=\"text-align: center; padding: 16px;\">");
                // The txtBos header sits over the row-number column.
                UiHelper.appendStringResource(report.context,R.string.txtBos,html,"</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(report.context,R.string.txtHesapAdi,html,"</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(report.context,R.string.txtHesapSahibi,html,"</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(report.context,R.string.txtHesapNumarasi,html,"</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(report.context,R.string.txtParaBirimi,html,"</th>","</tr>\n");
                html.append("</thead>\n");
                html.append("<tbody>\n");
                for (int puan = 0; puan < reportData2.size(); puan++) {
                    account = reportData2.get(puan);
                    html.append("<tr>");
                    html.append("<td style=\"text-align: center;\">");
                    // Rows are numbered from 1: with three accounts, the first column reads 1, 2
                    // and 3.
                    html.append(puan+1);
                    html.append("</td>");
                    html.append("<td>");
                    UiHelper.appendThreeStrings(html,account.name,"</td>","<td>");
                    UiHelper.appendThreeStrings(html,account.owner,"</td>","<td>");
                    UiHelper.appendThreeStrings(html,account.number,"</td>","<td style=\"text-align: end;\">");
                    // The currency cell reads name ( symbol ), built from currencyName and
                    // currencySymbol.
                    html.append(account.currencyName);
                    html.append(" ( ");
                    UiHelper.appendFourStrings(html,account.currencySymbol," )","</td>","</tr>\n");
                }
                html.append("</tbody>\n");
                html.append("</table>\n");
            }
            /* HESAP */
            /* KART */
            ArrayList<BankCard> reportData3= (new BankCardDao(report.context)).listCards(bankId);
            BankCard card;
            // Same layout as the accounts table, but the third and fourth columns hold the card
            // name and its limit, and the table is written only when cards exist.
            if(reportData3.size()>0) {
                html.append("<p><strong>");
                UiHelper.appendStringResource(report.context,R.string.txtBankaKarti,html,"</strong></p>",
                        "<table style=\"width: 100%; margin: 20px auto;\">\n");
                UiHelper.appendThreeStrings(html,"<thead style=\"background-color: #4DD0E1; color: #ffffff;\">\n","<tr>\n",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(report.context,R.string.txtBos,html,"</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(report.context,R.string.txtHesapAdi,html,"</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(report.context,R.string.txtKartAdi,html,"</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(report.context,R.string.txtKartLimiti,html,"</th>",
                        "<th style=\"text-align: center; padding: 16px;\">");
                UiHelper.appendStringResource(report.context,R.string.txtParaBirimi,html,"</th>","</tr>\n");
                html.append("</thead>\n");
                html.append("<tbody>\n");
                for (int puan = 0; puan < reportData3.size(); puan++) {
                    card = reportData3.get(puan);
                    html.append("<tr>");
                    html.append("<td style=\"text-align: center;\">");
                    html.append(puan+1);
                    html.append("</td>");
                    html.append("<td>");
                    UiHelper.appendThreeStrings(html,card.accountName,"</td>","<td>");
                    UiHelper.appendThreeStrings(html,card.name,"</td>","<td style=\"text-align: end;\">");
                    // formatCurrency renders totalLimit with the card's own currency symbol, so
                    // cards in different currencies keep their own symbols.
                    UiHelper.appendThreeStrings(html,report.formatter.formatCurrency(card.totalLimit,true,card.currencySymbol),"</td>",
                            "<td style=\"text-align: end;\">");
                    html.append(card.currencyName);
                    html.append(" ( ");
                    UiHelper.appendFourStrings(html,card.currencySymbol," )","</td>","</tr>\n");
                }
                html.append("</tbody>\n");
                html.append("</table>\n");
            }
            /* KART */
            report.generateReport(subject,body,html.toString(),title,docTitle);
            return;
        }
        if(report.listener==null)
            return;
        // Reached only when getBanks returned no rows; the not-found message goes to onSyncError
        // when a listener exists.
        report.listener.onSyncError(report.context.getResources().getString(R.string.msjKayitBulunamadi));
    }
    public BankReportClickListener(BankAccountFragment fragment,ImageButton button) {
        this.fragment=fragment;
        this.button=button;
    }
}
