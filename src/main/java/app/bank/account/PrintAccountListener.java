/*
 * Produces an HTML report of the account shown in a BankAccountDetailFragment and hands it to a
 * ReportGenerator set up for the "yazdir" operation. Without storage permission it only shows an
 * info alert whose confirm requests the permissions; no report is built on that tap, so the user
 * has to tap again. With permission, it names the output file and loads the account through
 * BankAccountDao and its cards through BankCardDao. It then builds a summary table, a detail table
 * and, when cards exist, a card table, and calls generateReport. A bad id or a missing record is
 * reported to the generator's listener through onSyncEnd instead.
 */
package app.bank.account;

import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

import app.bank.dao.BankAccountDao;
import app.bank.dao.BankCardDao;
import app.currency.ReportGenerator;
import app.data.note.BankAccount;
import app.data.note.BankCard;

public class PrintAccountListener implements View.OnClickListener {

    public final BankAccountDetailFragment screen;
    public final ImageButton button;

    public PrintAccountListener(BankAccountDetailFragment screen, ImageButton button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        this.screen.formatter.disableViewTemporarily(button, 200);
        // The permission check runs on every tap; the report path in the else branch is entered
        // only when it passes.
        if (!this.screen.formatter.hasStoragePermissions(this.screen.context)) {
            // The info alert shows the msjizinlerAck text. Its confirm button first dismisses the
            // alert, then calls requestStoragePermissions with the fragment's context.
            this.screen.alertHelper.createAlert(this.screen.getString(R.string.uyrBilgiMesaji),
                    this.screen.getString(R.string.msjizinlerAck),
                    "bilgi").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    screen.formatter.requestStoragePermissions(screen.context);
                }
            }).show();
        } else {
            // The generator is given the fragment's reportListener. The failure paths below notify
            // report.listener only when it is not null.
            ReportGenerator report = new ReportGenerator(this.screen.context, this.screen.reportListener, "yazdir");
            report.format = "html";
            // The id is read once into a local, so the file name, the id check and both DAO calls
            // all use the same value.
            int accId = this.screen.accountId;
            // The txtRaporBankaHesapDetay string becomes report.title and the file name prefix.
            // The Konu string held in title and the message are passed to generateReport at the
            // end.
            String subject = this.screen.getString(R.string.txtRaporBankaHesapDetay);
            String title = this.screen.getString(R.string.txtRaporBankaHesapDetayKonu);
            String message = this.screen.getString(R.string.txtRaporBankaHesapDetayMesaj);
            report.title = subject;
            StringBuilder nameBuilder = new StringBuilder();
            // The name is built from report.title, "-", the account id, "-" and the value of
            // getDateTimeOffset(0, 0, ""), then passed through toSlug. For account 12, the text
            // before slugging is the title, then "-12-", then that value.
            nameBuilder.append(report.title).append("-")
                    .append(accId).append("-");
            report.fileName = report.formatter.toSlug(
                    nameBuilder.append(report.formatter.getDateTimeOffset(0, 0, "")).toString()); // File name of content
            // An id of 0 or below skips all database reads and only reports msjBilgiAlinamadi to
            // the listener.
            if (accId <= 0) {
                if (report.listener != null) { report.listener.onSyncEnd(report.context.getResources().getString(R.string.msjBilgiAlinamadi)); }
            } else {
                report.reportType = 0;
                report.reportOperation = 7;
                report.operationId = accId; // Account id
                // getAccounts is called with 0 and the account id, and only the first account
                // returned is used. An empty list ends in the msjKayitBulunamadi message below.
                ArrayList<BankAccount> bankAccounts = new BankAccountDao(report.context).getAccounts(
                        0, accId
                );
                if (bankAccounts.size() > 0) {
                    BankAccount bankAccount = bankAccounts.get(0);
                    // The account name is passed as the last argument of generateReport.
                    String accTitle = bankAccount.name;
                    StringBuilder fileContent = new StringBuilder();
                    // First table: one row of three grey cells for payment, collection and
                    // balance. Each cell shows the amount, formatted with formatCurrency(amount,
                    // true, currencySymbol), above its label. The widths 35%, 35% and 30% add up
                    // to 100%.
                    fileContent.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                    fileContent.append("<tr>\n");
                    fileContent.append("<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n");
                    fileContent.append("<p>").append(report.formatter.formatCurrency(
                            bankAccount.payment, true, bankAccount.currencySymbol)).append("</p>\n")
                            .append("<p style=\"color: #0a788b;font-size: 20px;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtToplamOdenen))
                            .append("</strong></p>\n").append("</td>\n");
                    fileContent.append("<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n");
                    // The collection and balance cells use the same account currencySymbol as the
                    // payment cell, so all three totals carry one currency sign.
                    fileContent.append("<p>").append(report.formatter.formatCurrency(
                            bankAccount.collection, true, bankAccount.currencySymbol)).append("</p>\n")
                            .append("<p style=\"color: #0a788b;font-size: 20px;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtToplamAlinan))
                            .append("</strong></p>\n").append("</td>\n");
                    fileContent.append("<td style=\"height: 60px;width:30%;background-color: #eeeeee;text-align: center;\">\n");
                    fileContent.append("<p>").append(report.formatter.formatCurrency(
                            bankAccount.balance, true, bankAccount.currencySymbol)).append("</p>\n")
                            .append("<p style=\"color: #0a788b;font-size: 20px;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtBakiye))
                            .append("</strong></p>\n").append("</td>\n");
                    fileContent.append("</tr>\n");
                    // A white spacer row 30px high follows. Its cells cover three columns (1 plus
                    // colspan 2), matching the three cells above.
                    fileContent.append("<tr style=\"background-color: #ffffff;height:30px;\">\n");
                    fileContent.append("<td>&nbsp;</td>\n");
                    fileContent.append("<td colspan=\"2\">&nbsp;</td>\n");
                    fileContent.append(" </tr>\n");
                    fileContent.append("</table>");
                    // Second table: one label and value row each for currency, name, owner, bank,
                    // branch, branch code, number, IBAN and SWIFT. Labels use the accent colour
                    // and values are aligned to the end.
                    fileContent.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                    fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtParaBirimi))
                            .append("</strong></td>\n");
                    // The currency appears as the name followed by the symbol in spaced
                    // parentheses, as in "name ( symbol )".
                    fileContent.append("<td style=\"text-align: end;\">")
                            .append(bankAccount.currencyName).append(" ( ")
                            .append(bankAccount.currencySymbol).append(" )")
                            .append("</td></tr>\n");
                    fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtHesapAdi))
                            .append("</strong></td>\n");
                    fileContent.append("<td style=\"text-align: end;\">").append(bankAccount.name)
                            .append("</td></tr>\n");
                    fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtHesapSahibi))
                            .append("</strong></td>\n");
                    fileContent.append("<td style=\"text-align: end;\">").append(bankAccount.owner)
                            .append("</td></tr>\n");
                    fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtBankaAdi))
                            .append("</strong></td>\n");
                    fileContent.append("<td style=\"text-align: end;\">").append(bankAccount.bankName)
                            .append("</td></tr>\n");
                    fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtSubeAdi))
                            .append("</strong></td>\n");
                    fileContent.append("<td style=\"text-align: end;\">").append(bankAccount.branch)
                            .append("</td></tr>\n");
                    fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtSubeKodu))
                            .append("</strong></td>\n");
                    fileContent.append("<td style=\"text-align: end;\">").append(bankAccount.branchCode)
                            .append("</td></tr>\n");
                    fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtHesapNumarasi))
                            .append("</strong></td>\n");
                    fileContent.append("<td style=\"text-align: end;\">").append(bankAccount.number)
                            .append("</td></tr>\n");
                    fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtibanNumarasi))
                            .append("</strong></td>\n");
                    fileContent.append("<td style=\"text-align: end;\">").append(bankAccount.iban)
                            .append("</td></tr>\n");
                    fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>")
                            .append(report.context.getResources().getString(R.string.txtSwiftKodu))
                            .append("</strong></td>\n");
                    fileContent.append("<td style=\"text-align: end;\">").append(bankAccount.swift)
                            .append("</td></tr>\n");
                    // The detail table is closed here, before the card section opens a table of
                    // its own.
                    fileContent.append("</table>\n");

                    // Second table; cards
                    ArrayList<BankCard> cards = new BankCardDao(report.context).getCardsByAccount(accId);
                    // With no cards the whole section, heading included, is left out, and the
                    // report ends after the detail table.
                    if (cards.size() > 0) {
                        fileContent.append("<p><strong>").append(report.context.getResources().getString(R.string.txtBankaKarti))
                                .append("</strong></p>").append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                        // There are seven header cells. The first one, carrying the txtBos label,
                        // heads the row-number column.
                        fileContent.append("<thead style=\"background-color: #4DD0E1; color: #ffffff;\">\n");
                        fileContent.append("<tr>\n");
                        fileContent.append("<th style=\"text-align: center; padding: 16px;\">").append(report.context.getResources().getString(R.string.txtBos)).append("</th>");
                        fileContent.append("<th style=\"text-align: center; padding: 16px;\">").append(report.context.getResources().getString(R.string.txtKartAdi)).append("</th>");
                        fileContent.append("<th style=\"text-align: center; padding: 16px;\">").append(report.context.getResources().getString(R.string.txtHesapKesimGunu)).append("</th>");
                        fileContent.append("<th style=\"text-align: center; padding: 16px;\">").append(report.context.getResources().getString(R.string.txtOdemeGunu)).append("</th>");
                        fileContent.append("<th style=\"text-align: center; padding: 16px;\">").append(report.context.getResources().getString(R.string.txtSonKullanimTarihi)).append("</th>");
                        fileContent.append("<th style=\"text-align: center; padding: 16px;\">").append(report.context.getResources().getString(R.string.txtKartLimiti)).append("</th>");
                        fileContent.append("<th style=\"text-align: center; padding: 16px;\">").append(report.context.getResources().getString(R.string.txtKartLimitiKalan)).append("</th>");
                        fileContent.append("</tr>\n");
                        fileContent.append("</thead>\n");
                        fileContent.append("<tbody>\n");
                        // Rows follow the order of the DAO's list, and the first cell is index +
                        // 1, so numbering starts at 1. The dates are appended as stored, while
                        // both limits go through formatCurrency with the card's own symbol.
                        for (int index = 0; index < cards.size(); index++) {
                            BankCard card = cards.get(index);
                            fileContent.append("<tr>");
                            fileContent.append("<td style=\"text-align: center;\">").append((index + 1)).append("</td>");
                            fileContent.append("<td>").append(card.name).append("</td>");
                            fileContent.append("<td style=\"text-align: center;\">").append(card.statementDate).append("</td>");
                            fileContent.append("<td style=\"text-align: center;\">").append(card.paymentDate).append("</td>");
                            fileContent.append("<td style=\"text-align: center;\">").append(card.expiryDate).append("</td>");
                            fileContent.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(card.totalLimit, true, card.currencySymbol)).append("</td>");
                            fileContent.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(card.remainingLimit, true, card.currencySymbol)).append("</td>");
                            fileContent.append("</tr>\n");
                        }
                        // tbody and the table are closed only inside this cards branch, matching
                        // the opening tags written in the same branch.
                        fileContent.append("</tbody>\n");
                        fileContent.append("</table>\n");
                    }

                    // The finished HTML fragment is passed on with the Konu title, the message,
                    // the subject and the account name. What happens to it next is up to
                    // ReportGenerator.
                    report.generateReport(title, message, fileContent.toString(), subject, accTitle);
                } else {
                    // This branch is reached when the id is valid but getAccounts returns no
                    // account.
                    if (report.listener != null) { report.listener.onSyncEnd(report.context.getResources().getString(R.string.msjKayitBulunamadi)); }
                }
            }
        }
    }

}
