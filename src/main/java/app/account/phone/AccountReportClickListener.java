/*
 * Handles a tap on the report button of the account detail screen by building an HTML summary of
 * one account and handing it to ReportGenerator. Without storage permission it only shows an info
 * alert whose confirm button requests that permission, so no report is made on that tap. With
 * permission it loads the account through AccountDao. It then loads addresses, phones, e-mails and
 * bank accounts through CustomerContactDao and appends a table for each non-empty list to one
 * StringBuilder. An invalid id or a missing account ends with the generator's listener getting a
 * message instead of a report.
 */
package app.account.phone;

import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

import app.account.dao.AccountDao;
import app.currency.CommonUtils;
import app.currency.ReportGenerator;
import app.data.bill.Account;
import app.data.bill.BankEntry;
import app.data.bill.BillDetail;
import app.data.bill.BillNote;
import app.data.bill.BillRecord;
import app.db.contact.CustomerContactDao;
import app.net.UiHelper;

/**
 * Keeps the fragment for its context, helpers, account id and report listener, and the button that
 * is held off on each tap.
 */
public class AccountReportClickListener implements View.OnClickListener {
    public final ImageButton imageButton;
    public final AccountDetailFragment fragment;

    public AccountReportClickListener(AccountDetailFragment fragment, ImageButton imageButton) {
        this.fragment = fragment;
        this.imageButton = imageButton;
    }

    @Override
    public void onClick(View v)
    {
        // Runs first on every tap, in the permission branch too, so the button is held off for the
        // 200 passed here whatever follows.
        fragment.utils.disableViewTemporarily(imageButton, 200);
        boolean hasStoragePermissions = fragment.utils.hasStoragePermissions(fragment.context);
        // Missing permission ends the click here, and the user must tap again once permission is
        // granted.
        if (!hasStoragePermissions) {
            fragment.dialogFactory.createAlert(
                    fragment.getString(R.string.uyrBilgiMesaji),
                    fragment.getString(R.string.msjizinlerAck), "bilgi").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    // The permission request is made only after the user confirms the alert, never
                    // on the tap itself.
                    fragment.utils.requestStoragePermissions(fragment.context);
                }
            }).show();
        } else {
            // A new generator is made on each tap. Its listener is the fragment's reportListener,
            // which is also the only channel for the failure messages below.
            ReportGenerator reportGenerator = new ReportGenerator(fragment.context, fragment.reportListener, "yazdir");
            reportGenerator.format = "html";
            int accountId = fragment.accountId;
            String title = fragment.getString(R.string.txtRaporCariHesapDetay);
            String mailTitle = fragment.getString(R.string.txtRaporCariHesapDetayKonu);
            String mailMessage = fragment.getString(R.string.txtRaporCariHesapDetayMesaj);
            reportGenerator.title = title;
            CommonUtils formatter = reportGenerator.formatter;
            StringBuilder nameBuilder = new StringBuilder();
            // The arguments put the title, "-", the account id and "-" into the builder in that
            // order. For account 42 the builder holds the title followed by -42- before the result
            // is passed to toSlug.
            UiHelper.appendTwoStringsInt(nameBuilder, reportGenerator.title, "-", accountId, "-");
            reportGenerator.fileName = formatter.toSlug(UiHelper.appendFormattedToString(reportGenerator.formatter, 0, 0, "", nameBuilder));

            // Ids of zero or below skip all database work and report msjBilgiAlinamadi through the
            // listener.
            if (accountId > 0) {
                // Type 0 and operation 2 with operationId tell the generator which record this report
                // belongs to.
                reportGenerator.reportType = 0;
                reportGenerator.reportOperation = 2;
                reportGenerator.operationId = accountId;
                CustomerContactDao dao = new CustomerContactDao(reportGenerator.context);
                // AccountDao is built on the contact DAO's context, so both DAOs read through the
                // same Context.
                AccountDao accountDao = new AccountDao((dao.context));
                ArrayList<Account> owners = accountDao.getAccounts(accountId);
                // Only the first account in the list is used. An empty list takes the
                // msjKayitBulunamadi branch.
                if (owners.size() > 0) {
                    Account owner = owners.get(0);
                    // shortName is printed in the detail table and is also passed as the last
                    // argument to generateReport.
                    String ownerName = owner.shortName;

                    /* create html codes for report */
                    StringBuilder reportTextBuilder = new StringBuilder();
                    // The first table holds three grey 60px cells at widths of 35%, 35% and 30%.
                    // Each cell shows an amount on top and a bold teal label below, for total
                    // debit, total credit and balance.
                    reportTextBuilder.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                    reportTextBuilder.append("<tr>\n");
                    reportTextBuilder.append("<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n");
                    reportTextBuilder.append("<p>");
                    // Each amount is formatted with the account's own currency symbol. The last
                    // argument opens the label paragraph, which the next resource call fills and
                    // closes together with the cell.
                    UiHelper.appendThreeStrings(reportTextBuilder, reportGenerator.formatter.formatCurrency(owner.totalDebit, true, owner.currencySymbol), "</p>\n", "<p style=\"color: #0a788b;font-size: 20px;\"><strong>");
                    UiHelper.appendStringResource(reportGenerator.context, R.string.txtToplamOdenen, reportTextBuilder, "</strong></p>\n", "</td>\n");
                    reportTextBuilder.append("<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n");
                    reportTextBuilder.append("<p>");
                    UiHelper.appendThreeStrings(reportTextBuilder, reportGenerator.formatter.formatCurrency(owner.totalCredit, true, owner.currencySymbol), "</p>\n", "<p style=\"color: #0a788b;font-size: 20px;\"><strong>");
                    UiHelper.appendStringResource(reportGenerator.context, R.string.txtToplamAlinan, reportTextBuilder, "</strong></p>\n", "</td>\n");
                    reportTextBuilder.append("<td style=\"height: 60px;width:30%;background-color: #eeeeee;text-align: center;\">\n");
                    reportTextBuilder.append("<p>");
                    UiHelper.appendThreeStrings(reportTextBuilder, reportGenerator.formatter.formatCurrency(owner.balance, true, owner.currencySymbol), "</p>\n", "<p style=\"color: #0a788b;font-size: 20px;\"><strong>");
                    UiHelper.appendStringResource(reportGenerator.context, R.string.txtBakiye, reportTextBuilder, "</strong></p>\n", "</td>\n");
                    // Closes the totals row and adds a white 30px spacer row with two blank cells.
                    // The next call closes that row and the table, opens the identity table and
                    // starts its first label cell.
                    UiHelper.appendFourStrings(reportTextBuilder, "</tr>\n", "<tr style=\"background-color: #ffffff;height:30px;\">\n", "<td>&nbsp;</td>\n", "<td colspan=\"2\">&nbsp;</td>\n");
                    UiHelper.appendFourStrings(reportTextBuilder, " </tr>\n", "</table>", "<table style=\"width: 100%; margin: 20px auto;\">\n", "<tr><td style=\"color: #0a788b;\"><strong>");
                    // From here each label and value pair is one row: the resource label goes in a
                    // bold teal cell and the field in an end-aligned cell. Each value call also
                    // opens the next row's label cell, so these calls must stay in pairs and in
                    // this order.
                    UiHelper.appendStringResource(reportGenerator.context, R.string.txtHesapAdi, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                    UiHelper.appendThreeStrings(reportTextBuilder, owner.shortName, "</td></tr>\n", "<tr><td style=\"color: #0a788b;\"><strong>");
                    UiHelper.appendStringResource(reportGenerator.context, R.string.txtAdiUnvani, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                    UiHelper.appendThreeStrings(reportTextBuilder, owner.title, "</td></tr>\n", "<tr><td style=\"color: #0a788b;\"><strong>");
                    UiHelper.appendStringResource(reportGenerator.context, R.string.txtVergiDairesi, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                    UiHelper.appendThreeStrings(reportTextBuilder, owner.taxOffice, "</td></tr>\n", "<tr><td style=\"color: #0a788b;\"><strong>");
                    UiHelper.appendStringResource(reportGenerator.context, R.string.txtVergiNo, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                    UiHelper.appendThreeStrings(reportTextBuilder, owner.taxNumber, "</td></tr>\n", "<tr><td style=\"color: #0a788b;\"><strong>");
                    UiHelper.appendStringResource(reportGenerator.context, R.string.txtParaBirimi, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                    // The currency row closes the table instead of opening another label cell.
                    UiHelper.appendThreeStrings(reportTextBuilder, owner.currencyName, "</td></tr>\n", "</table>\n");

                    // One counter is shared by the four section loops below, and each for
                    // statement resets it to 0.
                    int index = 0;

                    /* get addresses and add them to report */
                    ArrayList<BillRecord> addresses = dao.getAddresses(accountId, 0);
                    if (addresses.size() > 0) {
                        reportTextBuilder.append("<p><strong>");
                        UiHelper.appendStringResource(reportGenerator.context, R.string.txtAdresBilgileri, reportTextBuilder, "</strong></p>", "<table style=\"width: 100%; margin: 20px auto;\">\n");
                        BillRecord item = null;
                        // Each address row has four cells: issuer as the bold label, then status,
                        // payee and dueDate.
                        for (index = 0; index < addresses.size(); index++) {
                            item = addresses.get(index);
                            reportTextBuilder.append("<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendThreeStrings(reportTextBuilder, item.issuer, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            UiHelper.appendThreeStrings(reportTextBuilder, item.status, "</td>", "<td style=\"text-align: end;\">");
                            UiHelper.appendThreeStrings(reportTextBuilder, item.payee, "</td>", "<td style=\"text-align: end;\">");
                            reportTextBuilder.append(item.dueDate);
                            reportTextBuilder.append("</td>");
                            reportTextBuilder.append("</tr>\n");
                        }
                        reportTextBuilder.append("</table>\n");
                    }

                    /* get phones and add them to report */
                    ArrayList<BillNote> phones = dao.getPhones(accountId, 0);
                    if (phones.size() > 0) {
                        reportTextBuilder.append("<p><strong>");
                        UiHelper.appendStringResource(reportGenerator.context, R.string.txtTelefonBilgileri, reportTextBuilder, "</strong></p>", "<table style=\"width: 100%; margin: 20px auto;\">\n");
                        BillNote item = null;
                        // Each phone row has three cells: author as the bold label, then text and
                        // date.
                        for (index = 0; index < phones.size(); index++) {
                            item = phones.get(index);
                            reportTextBuilder.append("<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendThreeStrings(reportTextBuilder, item.author, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            UiHelper.appendThreeStrings(reportTextBuilder, item.text, "</td>", "<td style=\"text-align: end;\">");
                            reportTextBuilder.append(item.date);
                            reportTextBuilder.append("</td>");
                            reportTextBuilder.append("</tr>\n");
                        }
                        reportTextBuilder.append("</table>\n");
                    }

                    /* get emails and add them to report */
                    ArrayList<BillDetail> emails = dao.getPosts(accountId, 0);
                    if (emails.size() > 0) {
                        reportTextBuilder.append("<p><strong>");
                        UiHelper.appendStringResource(reportGenerator.context, R.string.txtEPostaBilgileri, reportTextBuilder, "</strong></p>", "<table style=\"width: 100%; margin: 20px auto;\">\n");
                        BillDetail item = null;
                        // Each e-mail row has three cells: name as the bold label, then code and
                        // memo.
                        for (index = 0; index < emails.size(); index++) {
                            item = emails.get(index);
                            reportTextBuilder.append("<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendThreeStrings(reportTextBuilder, item.name, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            UiHelper.appendThreeStrings(reportTextBuilder, item.code, "</td>", "<td style=\"text-align: end;\">");
                            reportTextBuilder.append(item.memo);
                            reportTextBuilder.append("</td>");
                            reportTextBuilder.append("</tr>\n");
                        }
                        reportTextBuilder.append("</table>\n");
                    }

                    /* get bank accounts and add them to report */
                    ArrayList<BankEntry> banks = dao.getBankAccounts(accountId, 0);
                    if (banks.size() > 0) {
                        reportTextBuilder.append("<p><strong>");
                        UiHelper.appendStringResource(reportGenerator.context, R.string.txtBankaHesapBilgileri, reportTextBuilder, "</strong></p>", "<table style=\"width: 100%; margin: 20px auto;\">\n");
                        BankEntry bank = null;
                        // A bank account is not one row. Each entry gives seven label and value
                        // rows (holder, bank, branch, branch code, account number, IBAN, SWIFT)
                        // plus a white spacer row, so two accounts give sixteen rows.
                        for (index = 0; index < banks.size(); index++) {
                            bank = banks.get(index);
                            reportTextBuilder.append("<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(reportGenerator.context, R.string.txtHesapSahibi, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            // The arguments after the value close the cell and the row and open
                            // the next row, which the following append fills with the next label
                            // cell.
                            UiHelper.appendFourStrings(reportTextBuilder, bank.accountHolder, "</td>", "</tr>\n", "<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(reportGenerator.context, R.string.txtBankaAdi, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            UiHelper.appendFourStrings(reportTextBuilder, bank.bankName, "</td>", "</tr>\n", "<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(reportGenerator.context, R.string.txtSubeAdi, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            UiHelper.appendFourStrings(reportTextBuilder, bank.branchName, "</td>", "</tr>\n", "<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(reportGenerator.context, R.string.txtSubeKodu, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            UiHelper.appendFourStrings(reportTextBuilder, bank.branchCode, "</td>", "</tr>\n", "<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(reportGenerator.context, R.string.txtHesapNumarasi, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            UiHelper.appendFourStrings(reportTextBuilder, bank.accountNo, "</td>", "</tr>\n", "<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(reportGenerator.context, R.string.txtibanNumarasi, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            UiHelper.appendFourStrings(reportTextBuilder, bank.iban, "</td>", "</tr>\n", "<tr>");
                            reportTextBuilder.append("<td style=\"color: #0a788b;\"><strong>");
                            UiHelper.appendStringResource(reportGenerator.context, R.string.txtSwiftKodu, reportTextBuilder, "</strong></td>\n", "<td style=\"text-align: end;\">");
                            // After SWIFT the newly opened row is the white spacer, which is
                            // filled with two empty cells and closed below.
                            UiHelper.appendFourStrings(reportTextBuilder, bank.swift, "</td>", "</tr>\n", "<tr style=\"background-color: #ffffff;height:30px;\">\n");
                            reportTextBuilder.append("<td>&nbsp;</td>\n");
                            reportTextBuilder.append("<td>&nbsp;</td>\n");
                            reportTextBuilder.append("</tr>\n");
                        }
                        reportTextBuilder.append("</table>\n");
                    }

                    /* generate report */
                    reportGenerator.generateReport(mailTitle, mailMessage, reportTextBuilder.toString(), title, ownerName);
                } else {
                    // If the listener is null, the missing account goes unreported.
                    if (reportGenerator.listener != null) {
                        reportGenerator.listener.onSyncEnd(reportGenerator.context.getResources().getString(R.string.msjKayitBulunamadi));
                    }
                }
            } else {
                if (reportGenerator.listener != null) {
                    reportGenerator.listener.onSyncEnd(reportGenerator.context.getResources().getString(R.string.msjBilgiAlinamadi));
                }
            }
        }
    }

}
