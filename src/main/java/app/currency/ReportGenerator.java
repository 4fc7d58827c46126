/*
 * Builds single-record HTML reports from database rows, then either opens the written file in a
 * print screen or shares it. The constructor starts a folder readiness check that sets dirReady.
 * Each of the three builder methods loads one record, fills the title, fileName and
 * report-identity fields, assembles an HTML table and passes it to generateReport. generateReport
 * waits on dirReady through Handler retries, then after a delay wraps the table in a full page,
 * writes it under storage.reportPath, saves a row in the raporlar table and branches on action.
 * The format field must be set on the instance before that delayed step runs, and only "html"
 * produces a file.
 */
package app.currency;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.IncomeDao;
import app.evvanor.db.OtherPaymentDao;
import app.evvanor.db.TransactionDao;
import app.data.entry.EntryRecord;
import app.data.reminder.Transaction;
import app.data.transfer.TransferRecord;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.ShareHelper;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ReportGenerator {
    /**
     * Supplies every resource string and is passed to each DAO, the database helper, ShareHelper
     * and the print Intent.
     */
    public final Context context;
    /**
     * May be null, since every callback is guarded by a null check. Folder status messages also go
     * through onSyncError, even when the folders are ready.
     */
    public final SyncCallbacks listener;
    /**
     * Created in the constructor. Its foldersReady flag gates dirReady, and its reportPath is both
     * the directory of the written file and the value of the rapDizinYolu column.
     */
    public final StorageFolders storage;
    /**
     * Read when the delayed report task finishes: "yazdir" opens the print screen and any other
     * value shares the file. It must be non-null by then, because it is compared with equals.
     */
    public String action;
    public final CommonUtils formatter = new CommonUtils();
    /**
     * Set to true only after waitForReady saw storage.foldersReady, and each retry run resets it
     * to false first. generateReport never calls waitForReady, so if the constructor's check gave
     * up, report generation uses up its own retries and fails.
     */
    public boolean dirReady = false;
    /**
     * Counts re-checks in waitForReady and goes back to 0 once five retries are used up.
     */
    public int readyRetries = 0;
    /**
     * Counts deferred attempts in generateReport. It is held on the instance and is only ever
     * increased here.
     */
    public int reportRetries = 0;
    /**
     * Set inside the delayed task to the written file's path, or to an empty string when creating,
     * writing or finding the file failed.
     */
    public String filePath;
    /**
     * title and fileName are set at the start of each builder, before any validation, and read
     * again only when the delayed task runs. A second builder call on the same instance within the
     * delay therefore changes the title and file name the first report uses.
     */
    public String title;
    /**
     * Slug of the title, record id and getDateTimeOffset result. It becomes the file name before
     * ".html" and the rapDosyaAdi column.
     */
    public String fileName;
    /**
     * Never assigned in this class, so the caller sets it. It selects the output branch and is
     * stored as rapUzanti.
     */
    public String format;
    /**
     * reportType, reportOperation and operationId identify the source record in the saved report
     * row: (1, 11) for other payments, (1, 1) for transactions and (0, 3) for incomes.
     * reportOperation must stay above 0, or no row is saved.
     */
    public int reportType;
    public int reportOperation;
    public int operationId;

    /**
     * Announces the start through onSyncStart, zeroes the record identifiers and checks the
     * folders at once, so dirReady may already be true when the constructor returns. If the
     * folders are not ready, waitForReady creates new Handler(), which needs a Looper on this
     * thread.
     */
    public ReportGenerator(Context context, SyncCallbacks listener, String action) {
        this.context = context;
        this.listener = listener;
        this.action = action;
        if (listener != null) {
            listener.onSyncStart(context.getResources().getString(R.string.msjRaporHazirlaniyor));
        }
        storage = new StorageFolders(context);
        reportType = 0;
        reportOperation = 0;
        operationId = 0;
        waitForReady();
    }

    /**
     * Checks storage.foldersReady and, when it is false, schedules itself again 200 ms later.
     * Example: the constructor's check plus five retries give six checks over about one second. On
     * the run after the fifth retry, readyRetries is 5, the 5 < 5 test fails, the counter returns
     * to 0 and no further check is posted, leaving dirReady false.
     */
    public final void waitForReady() {
        if (!storage.foldersReady) {
            if (listener != null) {
                listener.onSyncError("dizinDurum -> "+"Hazır Değil");
            }
            // Check the report folders again shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before re-checking so that dirReady reflects only the latest check.
                    dirReady = false;
                    if (readyRetries < 5) {
                        readyRetries += 1;
                        waitForReady();
                    } else {
                        readyRetries = 0;
                    }
                }
            }, 200);
            // Returns so that dirReady is not set while the folders are still pending.
            return;
        }
        dirReady = true;
        if (listener != null) {
            listener.onSyncError("dizinDurum -> "+"Hazır.");
        }
    }

    /**
     * Loads the first other-payment record for operationId and builds a seven-row label/value
     * table: name, type, amount, status, due date, record time and description. The name resolved
     * from the account code also becomes the page's second header line.
     */
    public void buildTransactionReport(int operationId, String reportTitle, String shareSubject, String shareBody) {
        this.title = reportTitle;

        StringBuilder tempItem;
        tempItem = new StringBuilder();
        tempItem.append(reportTitle).append("-");
        tempItem.append(operationId).append("-");
        tempItem.append(this.formatter.getDateTimeOffset(0, 0, ""));
        // fileName is set before the id is checked, so it changes even when the method then
        // returns early.
        this.fileName = this.formatter.toSlug(tempItem.toString());

        // Ids of zero or below stop here with msjBilgiAlinamadi, and nothing is generated.
        if (operationId <= 0) {
            if (listener != null) {
                listener.onSyncError(context.getResources().getString(R.string.msjBilgiAlinamadi));
            }
            return;
        }
        // Type 1 with operation 11 marks the saved report row as coming from this method.
        this.reportType = 1;
        this.reportOperation = 11;
        this.operationId = operationId;

        OtherPaymentDao otherDao = new OtherPaymentDao(context);
        // Only the first record in the list is reported. An empty list stops with
        // msjKayitBulunamadi.
        ArrayList<EntryRecord> otherList = otherDao.listPayments(operationId, 0);
        if (otherList.size() <= 0) {
            if (listener != null) {
                listener.onSyncError(context.getResources().getString(R.string.msjKayitBulunamadi));
            }
            return;
        }

        EntryRecord item = otherList.get(0);
        String itemAdi = formatter.getResourceString(context, item.accountCode);

        StringBuilder body;
        // yesNo is indexed by item.status and operationNames by item.type below.
        String[] yesNo = context.getResources().getStringArray(R.array.array_pasif_aktif);
        String[] operationNames = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_islemler);

        body = new StringBuilder();
        body.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>");
        body.append(context.getResources().getString(R.string.txtislemAdi));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        body.append(itemAdi);
        body.append("</td></tr>\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>");
        body.append(context.getResources().getString(R.string.txtTuru));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        // item.type and item.status index resource arrays directly; a value outside an array's length
        // throws ArrayIndexOutOfBoundsException.
        body.append(operationNames[item.type]);
        body.append("</td></tr>\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>");
        body.append(context.getResources().getString(R.string.txtTutar));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        body.append(formatter.formatCurrency(item.amount, true, item.currencySymbol));
        body.append("</td></tr>\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>");
        body.append(context.getResources().getString(R.string.txtDurum));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        body.append(yesNo[item.status]);
        body.append("</td></tr>\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>");
        body.append(context.getResources().getString(R.string.txtVadeTarihi));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        body.append(formatter.convertDateFormat(item.dueDate, "en", AppConstants.dateFormat));
        body.append("</td></tr>\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>");
        body.append(context.getResources().getString(R.string.txtKayitZamani));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        body.append(formatter.convertDateTimeFormatFull(item.time, "en", AppConstants.dateFormat));
        body.append("</td></tr>\n");

        // Only this label cell has a minimum width. The description value is appended with no
        // emptiness check, while buildPaymentReport checks it.
        body.append("<tr><td style=\"color: #0a788b;min-width:150px;\"><strong>");
        body.append(context.getResources().getString(R.string.txtAciklama));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        body.append(item.description);
        body.append("</td></tr>\n");
        body.append("</table>\n");

        // Arguments follow generateReport's order: share texts, then the table, then reportTitle
        // as the header and itemAdi as the sub-header.
        generateReport(shareSubject, shareBody, body.toString(), reportTitle, itemAdi);
    }

    /**
     * Loads the first transaction matching operationId and builds two tables: a three-cell summary
     * of amount, date and due date, then label/value rows. The receipt code is the page's
     * sub-header and is also repeated as a row.
     */
    public void buildPaymentReport(int operationId, String reportTitle, String shareSubject, String shareBody) {
        this.title = reportTitle;

        StringBuilder tempItem;
        tempItem = new StringBuilder();
        tempItem.append(reportTitle).append("-");
        tempItem.append(operationId).append("-");
        tempItem.append(this.formatter.getDateTimeOffset(0, 0, ""));
        this.fileName = this.formatter.toSlug(tempItem.toString());

        if (operationId <= 0) {
            if (listener != null) {
                listener.onSyncError(context.getResources().getString(R.string.msjBilgiAlinamadi));
            }
            return;
        }
        // (1, 1) marks the saved row as a transaction report.
        this.reportType = 1;
        this.reportOperation = 1;
        this.operationId = operationId;

        TransactionDao transactionDao = new TransactionDao(context);
        // The empty second argument is passed unchanged to findTransactions, and only element 0 of
        // the result is used.
        ArrayList<Transaction> transactionList = transactionDao.findTransactions(operationId, "");
        if (transactionList.size() <= 0) {
            if (listener != null) {
                listener.onSyncError(context.getResources().getString(R.string.msjKayitBulunamadi));
            }
            return;
        }

        Transaction item = transactionList.get(0);
        String itemAdi = item.receiptCode;

        StringBuilder body;

        body = new StringBuilder();
        body.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
        body.append("      <tr>\n");
        // Summary cell widths of 30%, 30% and 40% add up to the full table width.
        body.append("        <td style=\"height: 60px;width:30%;background-color: #eeeeee;text-align: center;\">\n");
        body.append("        <p>");
        body.append(formatter.formatCurrency(item.amount, true, item.currencySymbol));
        body.append("</p>\n");
        body.append("        <p style=\"color: #0a788b;font-size: 20px;\"><strong>");
        body.append(context.getResources().getString(R.string.txtTutar));
        body.append("</strong></p>\n");
        body.append("        </td>\n");
        body.append("        <td style=\"height: 60px;width:30%;background-color: #eeeeee;text-align: center;\">\n");
        body.append("        <p>");
        body.append(formatter.convertDateTimeFormat(item.time, "en", AppConstants.dateFormat));
        body.append("</p>\n");
        body.append("        <p style=\"color: #0a788b;font-size: 20px;\"><strong>");
        body.append(context.getResources().getString(R.string.txtTarih));
        body.append("</strong></p>\n");
        body.append("        </td>\n");
        body.append("        <td style=\"height: 60px;width:40%;background-color: #eeeeee;text-align: center;\">\n");
        body.append("        <p>");
        body.append(formatter.convertDateFormat(item.dueDate, "en", AppConstants.dateFormat));
        body.append("</p>\n");
        body.append("        <p style=\"color: #0a788b;font-size: 20px;\"><strong>");
        body.append(context.getResources().getString(R.string.txtVadeTarihi));
        body.append("</strong></p>\n");
        body.append("        </td>\n      </tr>\n");
        // A blank white row after the summary cells sets a 30px gap before the detail table.
        body.append("      <tr style=\"background-color: #ffffff;height:30px;\">\n        <td>&nbsp;</td>\n        <td colspan=\"2\">&nbsp;</td>\n      </tr>\n");
        body.append("</table>");

        body.append("<table style=\"width: 100%; margin: 20px auto;\">\n");

        body.append("<tr><td style=\"color: #0a788b;\"><strong>");
        body.append(context.getResources().getString(R.string.txtislemAdi));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        // Always present, resolved from accountCodeDetail through getResourceString.
        body.append(formatter.getResourceString(context, item.accountCodeDetail));
        body.append("</td></tr>\n");

        // Each optional row appears only when its field is neither null nor empty, so the table
        // grows only by the fields this record fills.
        if (!TextUtils.isEmpty(item.customerName)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtHesapAdi));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(item.customerName);
            body.append("</td></tr>\n");
        }

        if (!TextUtils.isEmpty(item.bankName)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtBankaAdi));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(item.bankName);
            body.append("</td></tr>\n");
        }

        if (!TextUtils.isEmpty(item.bankAccountName)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtBankaHesabi));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(item.bankAccountName);
            body.append("</td></tr>\n");
        }

        if (!TextUtils.isEmpty(item.bankCardName)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtBankaKarti));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(item.bankCardName);
            body.append("</td></tr>\n");
        }

        if (!TextUtils.isEmpty(item.cashName)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtKasaAdi));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(item.cashName);
            body.append("</td></tr>\n");
        }

        String akkBradevioAdi = null;
        if (!TextUtils.isEmpty(akkBradevioAdi)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtBradevioAdi));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(akkBradevioAdi);
            body.append("</td></tr>\n");
        }

        if (!TextUtils.isEmpty(item.incomeName)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtGelirAdi));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(item.incomeName);
            body.append("</td></tr>\n");
        }

        if (!TextUtils.isEmpty(item.expenseName)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtGiderAdi));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(item.expenseName);
            body.append("</td></tr>\n");
        }

        String bodiPoliceAdi = null;
        if (!TextUtils.isEmpty(bodiPoliceAdi)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtPoliceAdi));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(bodiPoliceAdi);
            body.append("</td></tr>\n");
        }

        if (!TextUtils.isEmpty(item.description)) {
            body.append("<tr><td style=\"color: #0a788b;\"><strong>");
            body.append(context.getResources().getString(R.string.txtAciklama));
            body.append("</strong></td>\n<td style=\"text-align: end;\">");
            body.append(item.description);
            body.append("</td></tr>\n");
        }

        // Receipt number and record time are always printed, and they close the table.
        body.append("<tr><td style=\"color: #0a788b;\"><strong>");
        body.append(context.getResources().getString(R.string.txtMakbuzNumarasi));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        body.append(item.receiptCode);
        body.append("</td></tr>\n");

        body.append("<tr><td style=\"color: #0a788b;\"><strong>");
        body.append(context.getResources().getString(R.string.txtKayitZamani));
        body.append("</strong></td>\n<td style=\"text-align: end;\">");
        body.append(formatter.convertDateTimeFormatFull(item.time, "en", AppConstants.dateFormat));
        body.append("</td></tr>\n");

        body.append("</table>\n");

        // The receipt code serves both as the sub-header and as the row before the record time.
        generateReport(shareSubject, shareBody, body.toString(), reportTitle, itemAdi);

    }

    /**
     * Builds the report for one income (gelir) record, the same rows the expense detail report
     * shows; same naming and id rules as buildTransactionReport, with reportOperation 3.
     */
    public void generateReportFile(int operationId, String shareSubject, String shareBody, String reportTitle) {
        // Same naming rule as the other builders, written as one expression. This method's
        // parameter order puts reportTitle last, after the share texts.
        this.title = reportTitle;
        this.fileName = this.formatter.toSlug(reportTitle + "-" + operationId + "-" + this.formatter.getDateTimeOffset(0, 0, ""));

        if (operationId <= 0) {
            if (listener != null) {
                listener.onSyncError(context.getResources().getString(R.string.msjBilgiAlinamadi));
            }
            return;
        }
        // (0, 3) marks the saved row as an income report. reportType is 0 here, while the other
        // two builders use 1.
        this.reportType = 0;
        this.reportOperation = 3;
        this.operationId = operationId;

        // Only the first income returned by findIncomes is used.
        ArrayList<TransferRecord> incomes = new IncomeDao(context).findIncomes(operationId, 0);
        if (incomes.size() <= 0) {
            if (listener != null) {
                listener.onSyncError(context.getResources().getString(R.string.msjKayitBulunamadi));
            }
            return;
        }
        TransferRecord income = incomes.get(0);

        StringBuilder body = new StringBuilder();
        // Four rows, each pairing a label with one TransferRecord field: fromAccount, toAccount,
        // reference, and amount formatted with description passed as the currency symbol argument.
        body.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>").append(context.getResources().getString(R.string.txtGelirAdi));
        body.append("</strong></td>\n<td style=\"text-align: end;\">").append(income.fromAccount).append("</td></tr>\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>").append(context.getResources().getString(R.string.txtAciklama));
        body.append("</strong></td>\n<td style=\"text-align: end;\">").append(income.toAccount).append("</td></tr>\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>").append(context.getResources().getString(R.string.txtParaBirimi));
        body.append("</strong></td>\n<td style=\"text-align: end;\">").append(income.reference).append("</td></tr>\n");
        body.append("<tr><td style=\"color: #0a788b;\"><strong>").append(context.getResources().getString(R.string.txtAylikLimit));
        body.append("</strong></td>\n<td style=\"text-align: end;\">").append(formatter.formatCurrency(income.amount, true, income.description)).append("</td></tr>\n");
        body.append("</table>\n");

        // fromAccount doubles as the page's sub-header.
        generateReport(shareSubject, shareBody, body.toString(), reportTitle, income.fromAccount);
    }

    /**
     * Runs in two stages through Handler posts on the calling thread's looper. While dirReady is
     * false it re-posts itself every 200 ms. Once dirReady is true it posts the real work 2000 ms
     * later, so the file, the saved row and the print or share step all happen after this method
     * has returned.
     */
    public final void generateReport(final String shareSubject, final String shareBody, final String content, final String subtitle, final String item) {

        // Delay used once the folders are ready. It is overridden to 200 below.
        long reportDelay = 2000;
        if (!dirReady) {
            // Folders not ready yet: retry a limited number of times
            reportDelay = 200;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: starting from reportRetries 0, ten re-entries raise it to 10. The
                    // eleventh check then fails the 10 < 10 test and reports
                    // uyrRaporOlusturulamadi, about 2.2 seconds after the first call. Nothing here
                    // sets dirReady, so success depends on waitForReady having set it.
                    if (reportRetries < 10) {
                        reportRetries += 1;
                        generateReport(shareSubject, shareBody, content, subtitle, item);
                    } else {
                        if (listener != null) {
                            listener.onSyncError(context.getResources().getString(R.string.uyrRaporOlusturulamadi));
                        }
                    }
                }
            }, reportDelay);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Any format other than "html" falls through, and the task ends with no file,
                    // callback or row. A null format throws here.
                    if (format.equals("html")) {

                        final String mShareSubject = shareSubject;
                        final String mShareBody = shareBody;
                        final String mContent = content;
                        final String mSubtitle = subtitle;
                        final String mitem = item;
                        final Context mContext = context;
                        // title and fileName are read now, when the task runs, not when it was
                        // posted.
                        final String mTitle = title;
                        final String mFileName = fileName;

                        // Full path used for the delete, create, write and existence steps, and
                        // finally stored in filePath.
                        String dosyaYol = storage.reportPath + "/" + mFileName + ".html";

                        boolean genDosyaSil = false;
                        try {
                            // An existing file with the same name is removed first, because
                            // createNewFile returns false for a file that already exists. If the
                            // delete fails, creation fails too and the report ends with an error.
                            if (new File(dosyaYol).exists()) {
                                genDosyaSil = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (genDosyaSil) {
                            try {
                                String logSilDurum;
                                boolean silinenDurum = new File(dosyaYol).delete();
                                if (silinenDurum) {
                                    logSilDurum = "htmlDosyaSil: Başarılı !";
                                } else {
                                    logSilDurum = "htmlDosyaSil: Başarısız !";
                                }
                                Log.w("Kanalizör", logSilDurum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Wraps the content in a standalone page: a head with charset, viewport, a
                        // web font and table styles, mTitle as the title, a coloured header with
                        // subtitle and item, then the table, then a footer with the app name and
                        // slogan resources.
                        StringBuilder builder = new StringBuilder();
                        builder.append("<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"utf-8\"><meta name=\"robots\" content=\"all\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=no\"><meta name=\"content-language\" content=\"en\"><link rel=\"preconnect\" href=\"https://fonts.gstatic.com\">\n<link href=\"https://fonts.googleapis.com/css2?family=Source+Sans+Pro:wght@300&display=swap\" rel=\"stylesheet\"><style>\n");
                        builder.append("      body {\n        font-family: 'Source Sans Pro', sans-serif;\n      }");
                        builder.append("      th:first-child,\n      td:first-child {\n        text-align: left;\n      }\n");
                        builder.append("      td{\n        padding: 5px 0 5px 0;\n      }\n      tr:nth-child(even) {\n        background-color: #f2f2f2;\n      }\n</style><title>");
                        builder.append(mTitle).append("</title></head><body>\n");
                        builder.append("<div style=\"background-color:#4DD0E1;height: auto;padding: 10px 0;margin-bottom:20px;\">\n");
                        builder.append("    <h2 style=\"text-align: center; color:#fff;\">").append(mSubtitle).append("</h2>\n");
                        builder.append("    <h4 style=\"text-align: center;color:#eee ;\">").append(mitem).append("</h4>\n");
                        builder.append("    <hr>\n</div>");
                        builder.append(mContent);
                        builder.append("<div style=\"background-color: #4DD0E1;padding-top: 10px;margin-top:30px;\">\n");
                        builder.append("    <hr>\n");
                        builder.append("    <p style=\"color: #fff;padding: 0 10px 10px\">\n");
                        builder.append("        <small>Created By</small> <strong>").append(mContext.getResources().getString(cn.pedant.SweetAlert.R.string.app_name));
                        builder.append("</strong><br/>\n");
                        builder.append("        <small>").append(mContext.getResources().getString(R.string.slogan)).append("</small>\n");
                        builder.append("    </p>\n");
                        builder.append("</div></body></html>");

                        boolean dosyaOlusturuldu = false;
                        try {
                            // createNewFile returns false when the file already exists and throws
                            // when it cannot be created. Either way dosyaYol becomes empty below.
                            dosyaOlusturuldu = new File(dosyaYol).createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        boolean dosyaYazmaDurum = false;
                        if (dosyaOlusturuldu) {
                            try {
                                File file = new File(dosyaYol);
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                // Text is written as UTF-8, matching the meta charset in the page
                                // head.
                                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
                                outputStreamWriter.write(builder.toString());
                                // Closing the writer flushes its buffer. dosyaYazmaDurum is set
                                // only if the write and both closes succeed.
                                outputStreamWriter.close();
                                fileOutputStream.close();
                                dosyaYazmaDurum = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            boolean yazdirmaDurum = false;

                            if (dosyaYazmaDurum) {
                                try {
                                    // A final existence check confirms the file before its path is
                                    // published.
                                    if (new File(dosyaYol).exists()) {
                                        yazdirmaDurum = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!yazdirmaDurum) {
                                    dosyaYol = "";
                                }
                            } else {
                                dosyaYol = "";
                            }

                        } else {
                            dosyaYol = "";
                        }

                        // An empty path is the single failure signal for every step above.
                        filePath = dosyaYol;

                        if (TextUtils.isEmpty(filePath)) {
                            if (listener != null) {
                                listener.onSyncError(context.getResources().getString(R.string.uyrRaporOlusturulamadi));
                            }
                            return;
                        }
                        if (listener != null) {
                            // The listener gets the report details before the database insert and
                            // before printing or sharing.
                            listener.onSyncRecord(format, title, fileName, filePath, storage.reportPath);
                        }

                        // Save a record of the created report
                        String reportTime = formatter.getDateTimeOffset(0, 0, "en");
                        // reportTime is stored as rapZaman, and an empty value skips the insert.
                        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);
                        // The row is inserted only when every stored value is present. All three
                        // builders set reportOperation above 0.
                        if (reportOperation > 0 && !TextUtils.isEmpty(format) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(fileName)
                                && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(storage.reportPath) && !TextUtils.isEmpty(reportTime)) {
                            SQLiteDatabase database = null;
                            try {
                                database = dbHelper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("rapTur", reportType);
                                values.put("rapTurIslem", reportOperation);
                                values.put("rapTurIslemID", operationId);
                                values.put("rapUzanti", format);
                                values.put("rapAdi", title);
                                values.put("rapDosyaAdi", fileName);
                                values.put("rapDosyaYolu", filePath);
                                values.put("rapDizinYolu", storage.reportPath);
                                values.put("rapZaman", reportTime);
                                // The insert result is ignored and exceptions are only printed, so
                                // printing or sharing goes ahead even when the row is not saved.
                                database.insert("raporlar", null, values);
                                values.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Both the helper and the database are closed in finally, whether
                                // or not the insert succeeded.
                                dbHelper.close();
                                if (database != null) {
                                    database.close();
                                }
                            }
                        }

                        // action chooses between print and share. This runs after the row is
                        // saved.
                        if (action.equals("yazdir")) {

                            // Repeats the emptiness checks, because the print screen receives
                            // these values as extras.
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(format) || TextUtils.isEmpty(filePath)) {
                                return;
                            }

                            try {
                                switch (format) {
                                    case "pdf":

                                        break;
                                    case "txt":

                                        break;
                                    case "html":
                                        // The print screen gets title, file name, path and format
                                        // under the dosyaBaslik, dosyaAdi, dosyaYolu and
                                        // dosyaFormat keys. It is started from the constructor's
                                        // Context, and any exception from starting it is printed
                                        // and dropped.
                                        Intent intentHtml = new Intent(mContext, SayfaRaporYazHtml.class);
                                        intentHtml.putExtra("dosyaBaslik", title);
                                        intentHtml.putExtra("dosyaAdi", fileName);
                                        intentHtml.putExtra("dosyaYolu", filePath);
                                        intentHtml.putExtra("dosyaFormat", format);
                                        mContext.startActivity(intentHtml);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(format) || TextUtils.isEmpty(filePath)) {
                                return;
                            }
                            try {
                                // Shares the written file using the share texts captured from the
                                // builder call.
                                ShareHelper shareHelper = new ShareHelper(context);
                                shareHelper.share(title, mShareSubject, mShareBody, filePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } // Format

                }
            }, reportDelay);
        }

    }


}
