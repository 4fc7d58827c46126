/*
 * Handles the print button of the general status screen by assembling an HTML report body and
 * passing it to ReportGenerator. Without storage permissions it only shows an alert whose confirm
 * action requests them. With permissions it reads the selected currency's entries through
 * EntryRepository for a summary header and breakdown table. It then queries the genelDurum table
 * directly for each distinct kurid and appends a history table for every currency with more than
 * one entry. An invalid currency id or an empty entry list ends the flow with a message to the
 * report listener instead of a report.
 */
package app.home.dashboard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.EntryRepository;
import app.currency.ReportGenerator;
import app.data.dao.CurrencyDao;
import app.model.ledger.LedgerEntry;
import app.data.reminder.ReminderEntry;
import app.util.codes.AppConstants;

import java.util.ArrayList;

/**
 * Holds the fragment and button it was built with; the fragment supplies the context, formatter,
 * dialog factory, currency id, strings and report listener read on each click.
 */
public class PrintClickListener implements View.OnClickListener {

    public final GeneralStatusFragment fragment;
    public final Button button;

    public PrintClickListener(GeneralStatusFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Disabling comes before the permission check, so the button is blocked in both branches.
        fragment.formatter.disableButtonTemporarily(button, 200);
        // When permissions are missing no report is built, and granting them does not resume this
        // handler, so the user has to press print again.
        if (!fragment.formatter.hasStoragePermissions(fragment.context)) {
            fragment.dialogFactory.createAlert(
                    fragment.getString(R.string.uyrBilgiMesaji),
                    fragment.getString(R.string.msjizinlerAck),
                    "bilgi")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The alert is dismissed before the permission request is made from
                            // its confirm action.
                            sDialog.dismissWithAnimation();
                            fragment.formatter.requestStoragePermissions(fragment.context);
                        }
                    })
                    .show();
        } else {
            // The id is read once and then used for the file name, the validity check, operationId
            // and the first query.
            int currencyId = fragment.currencyId;
            // The generator receives the fragment's report listener, which is the only channel for
            // the messages sent when no report is built.
            ReportGenerator report = new ReportGenerator(fragment.context, fragment.reportListener, "yazdir");
            report.format = "html";
            String reportTitle = fragment.getString(R.string.txtRaporGenelDurum);
            String emailSubject = fragment.getString(R.string.txtRaporGenelDurumKonu);
            String emailMessage = fragment.getString(R.string.txtRaporGenelDurumMesaj);
            report.title = reportTitle;
            // The file name is the slug of title, currency id and the formatter's date-time text
            // joined by hyphens; for currency 7 the input to toSlug is the title, then "-7-", then
            // that text.
            String fileName = report.formatter.toSlug(reportTitle + "-" + currencyId + "-" + report.formatter.getDateTimeOffset(0, 0, ""));
            report.fileName = fileName;
            // The check comes after title and file name are set; a zero or negative id ends here
            // with msjBilgiAlinamadi, and without a listener the click ends with no feedback.
            if (currencyId <= 0) {
                if (report.listener != null) {
                    report.listener.onSyncEnd(report.context.getResources().getString(R.string.msjBilgiAlinamadi));
                }
                return;
            }
            // These fields describe the report to the generator, with operationId carrying the
            // chosen currency.
            report.reportType = 0;
            report.reportOperation = 12;
            report.operationId = currencyId;
            // Görsel değişkenlerin tanımlanması
            StringBuilder body = new StringBuilder();
            // date stays empty unless an entry exists, and the report is only generated in that
            // case, so it always receives the first entry's formatted time.
            String date = "";
            EntryRepository entryRepository = new EntryRepository(report.context);
            // Only the first element of this list is read; it feeds both the header and the
            // breakdown table.
            ArrayList<LedgerEntry> summaryList = entryRepository.listEntries(currencyId, 0, 0);
            if (summaryList.size() > 0) {
                LedgerEntry entry = summaryList.get(0);
                date = report.formatter.convertDateTimeFormatFull(entry.time, "en", AppConstants.dateFormat);
                // Üst bilgi alanı için detay yaz
                body.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                body.append("<tr>\n");
                // First of three header cells with widths 35%, 35% and 30%, showing inflow,
                // outflow and balance above their labels; every amount in the report is formatted
                // with true and the entry's currency code.
                body.append("<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n");
                body.append("<p>").append(report.formatter.formatCurrency(entry.inflow, true, entry.currencyCode)).append("</p>\n");
                body.append("<p style=\"color: #0a788b;font-size: 20px;\"><strong>")
                        .append(report.context.getResources().getString(R.string.txtToplamAlacak)).append("</strong></p>\n");
                body.append("</td>\n");
                body.append("<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n");
                // Math.abs drops the sign of outflow, so the debt figure is shown without a sign
                // whatever sign it is stored with.
                body.append("<p>").append(report.formatter.formatCurrency(Math.abs(entry.outflow), true, entry.currencyCode)).append("</p>\n");
                body.append("<p style=\"color: #0a788b;font-size: 20px;\"><strong>")
                        .append(report.context.getResources().getString(R.string.txtToplamBorc)).append("</strong></p>\n");
                body.append("</td>\n");
                body.append("<td style=\"height: 60px;width:30%;background-color: #eeeeee;text-align: center;\">\n");
                body.append("<p>").append(report.formatter.formatCurrency(entry.balance, true, entry.currencyCode)).append("</p>\n");
                body.append("<p style=\"color: #0a788b;font-size: 20px;\"><strong>")
                        .append(report.context.getResources().getString(R.string.txtBakiye)).append("</strong></p>\n");
                body.append("</td>\n");
                body.append("</tr>\n");
                // An empty white row 30px high follows the figures as spacing; its second cell
                // spans two columns so the row covers the three columns above.
                body.append("<tr style=\"background-color: #ffffff;height:30px;\">\n");
                body.append("<td>&nbsp;</td>\n");
                body.append("<td colspan=\"2\">&nbsp;</td>\n");
                body.append(" </tr>\n");
                body.append("</table>");
                // Mevcut durum tablosu genişlik ve kolon sıralaması belirleme
                body.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                // Para birimi
                body.append("<tr><td style=\"color: #0a788b;\"><strong>");
                // Breakdown table of label and value rows from the same first entry: currency
                // name, then currentAccount, bankAccount, cash, other, accumulation and
                // accumulationProfit.
                body.append(report.context.getResources().getString(R.string.txtParaBirimi));
                body.append("</strong></td>\n");
                body.append("<td style=\"text-align: end;\">").append(entry.currencyName).append("</td></tr>\n");
                // Hesaplarım
                body.append("<tr><td style=\"color: #0a788b;\"><strong>");
                body.append(report.context.getResources().getString(R.string.txtHesaplarim));
                body.append("</strong></td>\n");
                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(entry.currentAccount, true, entry.currencyCode)).append("</td></tr>\n");
                // Banka hesapları
                body.append("<tr><td style=\"color: #0a788b;\"><strong>");
                body.append(report.context.getResources().getString(R.string.txtBankaHesaplarim));
                body.append("</strong></td>\n");
                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(entry.bankAccount, true, entry.currencyCode)).append("</td></tr>\n");
                // Kasalar
                body.append("<tr><td style=\"color: #0a788b;\"><strong>");
                body.append(report.context.getResources().getString(R.string.txtKasalarim));
                body.append("</strong></td>\n");
                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(entry.cash, true, entry.currencyCode)).append("</td></tr>\n");
                // Diğer
                body.append("<tr><td style=\"color: #0a788b;\"><strong>");
                body.append(report.context.getResources().getString(R.string.txtDigerOdemeTahsilat));
                body.append("</strong></td>\n");
                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(entry.other, true, entry.currencyCode)).append("</td></tr>\n");
                // Birikimler
                body.append("<tr><td style=\"color: #0a788b;\"><strong>");
                body.append(report.context.getResources().getString(R.string.txtBirikimlerim));
                body.append("</strong></td>\n");
                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(entry.accumulation, true, entry.currencyCode)).append("</td></tr>\n");
                // Kazançlar
                body.append("<tr><td style=\"color: #0a788b;\"><strong>");
                body.append(report.context.getResources().getString(R.string.txtKazanc));
                body.append("</strong></td>\n");
                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(entry.accumulationProfit, true, entry.currencyCode)).append("</td></tr>\n");
                body.append("</table>\n");
                // Genel durum kayıtlarındaki farklı kur kimliklerini getir
                Context repositoryContext = entryRepository.context;
                // The distinct ids are read with a separate helper on the repository's context,
                // outside EntryRepository; the query has no filter, so the selected currency is
                // among them whenever it has rows.
                SQLiteOpenHelper helper = new EvvanorDbHelper(repositoryContext);
                ArrayList<Integer> currencyIds = new ArrayList<>();
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    // DISTINCT yields each kurid once; with no ORDER BY the order of the history
                    // tables follows whatever order SQLite returns.
                    Cursor cursor = database.rawQuery("SELECT DISTINCT kurid FROM genelDurum", null);
                    // An empty result skips the loop and leaves currencyIds empty, so no history
                    // tables are added.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            currencyIds.add(cursor.getInt(cursor.getColumnIndex("kurid")));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception ex) {
                    // A failed query is only logged; ids read before the failure are kept and the
                    // report is still produced with the tables that can be built.
                    ex.printStackTrace();
                } finally {
                    // Helper and database are closed in finally, so both are released whether or
                    // not the query failed; database is still null when getWritableDatabase itself
                    // threw.
                    helper.close();
                    if (database != null) {
                        database.close();
                    }
                }
                if (currencyIds.size() > 0) {
                    Context reportContext = report.context;
                    for (int i = 0; i < currencyIds.size(); i++) {
                        // The cast unboxes the stored Integer; each currency is listed with the
                        // arguments 0 and 5, unlike the 0 and 0 used for the header query.
                        ArrayList<LedgerEntry> entries = entryRepository.listEntries((int) currencyIds.get(i), 0, 5);
                        // A currency with one entry or none gets no table, so every history table
                        // has at least two rows.
                        if (entries.size() > 1) {
                            int currencyId2 = (int) currencyIds.get(i);
                            CurrencyDao currencyRepository = new CurrencyDao(reportContext);
                            // The heading is the subject followed by the recipient in parentheses,
                            // so subject A and recipient B give "A ( B )"; with no match the table
                            // is written without a heading.
                            ArrayList<ReminderEntry> currencies = currencyRepository.listCurrencies(currencyId2);
                            if (currencies.size() > 0) {
                                String currencyName = currencies.get(0).subject + " ( " + currencies.get(0).recipient + " )";
                                body.append("<p><strong>").append(currencyName).append("</strong></p>");
                            }
                            body.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                            body.append("<thead style=\"background-color: #4DD0E1; color: #ffffff;\">\n");
                            body.append("<tr>\n");
                            // Det kolonları
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            // The first column header holds txtBos and sits above the running row
                            // number.
                            body.append(report.context.getResources().getString(R.string.txtBos)).append("</th>");
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtZaman)).append("</th>");
                            // Mevcut durum kolonları
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtHesaplarim)).append("</th>");
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtBankaHesaplarim)).append("</th>");
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtKasalarim)).append("</th>");
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtDigerOdemeTahsilat)).append("</th>");
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtBirikimlerim)).append("</th>");
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtKazanc)).append("</th>");
                            // Detay kolon toplamları
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtToplamAlacak)).append("</th>");
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtToplamBorc)).append("</th>");
                            body.append("<th style=\"text-align: center; padding: 16px;\">");
                            body.append(report.context.getResources().getString(R.string.txtBakiye)).append("</th>");
                            body.append("</tr>\n");
                            body.append("</thead>\n");
                            body.append("<tbody>\n");
                            for (int e = 0; e < entries.size(); e++) {
                                LedgerEntry data = entries.get(e);
                                body.append("<tr>");
                                // Rows are numbered from 1: the entry at index 0 shows 1, the
                                // entry at index 4 shows 5.
                                body.append("<td style=\"text-align: center;\">").append(e + 1).append("</td>");
                                // Tarih bilgisi
                                String rowDate = report.formatter.convertDateTimeFormatFull(data.time, "en", AppConstants.dateFormat);
                                // Tablo içerik bağlama
                                body.append("<td style=\"text-align: center;\">").append(rowDate).append("</td>");
                                // Mevcut durum
                                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(data.currentAccount, true, data.currencyCode)).append("</td>");
                                // Value columns follow the header order: the currentAccount cell
                                // just above, then bankAccount, cash, other, accumulation and
                                // profit, then inflow, unsigned outflow and balance, each in the
                                // row's own currency code.
                                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(data.bankAccount, true, data.currencyCode)).append("</td>");
                                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(data.cash, true, data.currencyCode)).append("</td>");
                                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(data.other, true, data.currencyCode)).append("</td>");
                                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(data.accumulation, true, data.currencyCode)).append("</td>");
                                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(data.accumulationProfit, true, data.currencyCode)).append("</td>");
                                // Toplamlar
                                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(data.inflow, true, data.currencyCode)).append("</td>");
                                // As in the header, outflow is shown without its sign.
                                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(Math.abs(data.outflow), true, data.currencyCode)).append("</td>");
                                body.append("<td style=\"text-align: end;\">").append(report.formatter.formatCurrency(data.balance, true, data.currencyCode)).append("</td>");
                                body.append("</tr>\n");
                            }
                            body.append("</tbody>\n");
                            body.append("</table>\n");
                        }
                    }
                }
                // Bilgilendirme ekleme işlemi
                body.append("<div><small>");
                body.append(report.context.getResources().getString(R.string.txtGenelDurumAck));
                body.append("</small></div>\n");
                body.append("<div><small>");
                body.append(report.context.getResources().getString(R.string.txtGenelDurumAck2));
                body.append("</small></div>\n");
                // İçeriği raporla
                report.generateReport(emailSubject, emailMessage, body.toString(), reportTitle, date);
            } else {
                // An empty entry list for the selected currency sends msjKayitBulunamadi to the
                // listener, or ends with no feedback when there is none.
                if (report.listener != null) {
                    report.listener.onSyncEnd(report.context.getResources().getString(R.string.msjKayitBulunamadi));
                }
            }
        }
    }
}
