/*
 * Click handler that builds an HTML detail report for the fragment's bradevio record. It first
 * checks storage permissions; if they are missing, it shows an info dialog that requests them and
 * ends the click. With permission it configures a ReportGenerator and reads the record and its
 * schedules through BradevioRepository. It then assembles the summary, info, detail and optional
 * schedule tables into one HTML string and passes that string to generateReport. A non-positive id
 * or an empty record list is instead reported through the generator listener's onSyncEnd.
 */
package app.bradevio.fragment;

import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.evvanor.db.BradevioRepository;
import app.currency.ReportGenerator;
import app.data.payment.PaymentRecord;
import app.data.payment.PaymentSchedule;
import app.net.UiHelper;
import app.util.codes.AppConstants;

import java.util.ArrayList;

/**
 * Storage izni kontrolu yapar, rapor uretimini baslatir ve HTML raporu hazirlar.
 */
public class ReportClickListener implements View.OnClickListener {
    public final SavingsDetailFragment fragment;
    public final ImageButton button;

    public ReportClickListener(SavingsDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // The report button goes through the same disableViewTemporarily call with 200 as the
        // delete button, before any permission check.
        this.fragment.moneyFormatter.disableViewTemporarily(this.button, 200);
        // Without storage permission, the confirm button only triggers requestStoragePermissions
        // and the method returns, so the user must tap again after granting permission to get a
        // report.
        if (!this.fragment.moneyFormatter.hasStoragePermissions(this.fragment.context)) {
            this.fragment.dialogHelper.createAlert(this.fragment.getString(R.string.uyrBilgiMesaji), this.fragment.getString(R.string.msjizinlerAck), "bilgi").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismissWithAnimation();
                    fragment.moneyFormatter.requestStoragePermissions(fragment.context);
                }
            }).show();
            return;
        }
        
        // operationId and totalSchedules start at 0 and paymentSchedules at null; they hold real
        // values only after the id is checked and the schedules are read.
        int operationId = 0, totalSchedules = 0;
        ArrayList<PaymentSchedule> paymentSchedules = null;
        // The fragment's eventListener is passed in; the error messages below go to
        // generator.listener and are skipped when it is null. The format is fixed to html to match
        // the markup built here.
        ReportGenerator generator = new ReportGenerator(this.fragment.context, this.fragment.eventListener, "yazdir");
        generator.format = "html";
        BradevioRepository bradevioDb = null;
        operationId = this.fragment.savingsId;
        /*Rapor basligi ve konusu*/
        String reportTitle = this.fragment.getString(R.string.txtRaporBradevioDetay);
        String emailSubject = this.fragment.getString(R.string.txtRaporBradevioDetayKonu);
        String emailMessage = this.fragment.getString(R.string.txtRaporBradevioDetayMesaj);
        // generator.title is reused just below as the start of the file name, and the same title
        // string is passed to generateReport at the end.
        generator.title = reportTitle;
        /*Varsayilan dosya adi: baslik ve kayit numarasi*/
        StringBuilder fileNameBuilder = new StringBuilder();
        // The default file name is built from the title, the record id and dash separators, then
        // passed through appendFormattedToString and toSlug before it is stored as fileName.
        UiHelper.appendTwoStringsInt(fileNameBuilder, generator.title, "-", operationId, "-");
        generator.fileName = generator.formatter.toSlug(UiHelper.appendFormattedToString(generator.formatter, 0, 0, "", fileNameBuilder));
        // A missing id produces no report; the msjBilgiAlinamadi text goes to the listener's
        // onSyncEnd instead.
        if (operationId <= 0) {
            if (generator.listener != null) {
                generator.listener.onSyncEnd(generator.context.getResources().getString(R.string.msjBilgiAlinamadi));
            }
        } else {
            // reportType, reportOperation and operationId are set on the generator before any data
            // is read, so they are in place when generateReport runs.
            generator.reportType = 0;
            generator.reportOperation = 5;
            generator.operationId = operationId;
            /*Rapora deger olacak bradevio alınır*/
            bradevioDb = new BradevioRepository(generator.context);
            // Only the first returned record is used; an empty list leads to the
            // msjKayitBulunamadi message at the end.
            ArrayList<PaymentRecord> paymentRecords = bradevioDb.getRecords(operationId);
            if (paymentRecords.size() > 0) {
                PaymentRecord paymentRecord = paymentRecords.get(0);
                StringBuilder reportContent = new StringBuilder();
                // The first table is one row of three grey cells (35%, 35% and 30% wide), each
                // holding a formatted amount above its label: tax under txtToplamAlinan, discount
                // under txtToplamSatilan and net under txtKazanc.
                reportContent.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                reportContent.append("<tr>\n");
                /*Bunlar 1. kisim, alan*/
                reportContent.append("<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n");
                reportContent.append("<p>");
                reportContent.append(generator.formatter.formatCurrency(paymentRecord.tax, true, AppConstants.currencySymbol) + "</p>\n");
                reportContent.append("<p style=\"color: #0a788b;font-size: 20px;\"><strong>");
                reportContent.append(generator.context.getResources().getString(R.string.txtToplamAlinan) + "</strong></p>\n");
                reportContent.append("</td>\n");
                /*Bunlar 2. kisim, satan*/
                reportContent.append("<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n");
                reportContent.append("<p>");
                reportContent.append(generator.formatter.formatCurrency(paymentRecord.discount, true, AppConstants.currencySymbol) + "</p>\n");
                reportContent.append("<p style=\"color: #0a788b;font-size: 20px;\"><strong>");
                reportContent.append(generator.context.getResources().getString(R.string.txtToplamSatilan) + "</strong></p>\n");
                reportContent.append("</td>\n");
                reportContent.append("<td style=\"height: 60px;width:30%;background-color: #eeeeee;text-align: center;\">\n");
                reportContent.append("<p>");
                reportContent.append(generator.formatter.formatCurrency(paymentRecord.net, true, AppConstants.currencySymbol) + "</p>\n");
                reportContent.append("<p style=\"color: #0a788b;font-size: 20px;\"><strong>");
                reportContent.append(generator.context.getResources().getString(R.string.txtKazanc) + "</strong></p>\n");
                reportContent.append("</td>\n");

                reportContent.append("</tr>\n");
                // A white spacer row follows; its two cells, one spanning two columns, only add
                // vertical space before the table closes.
                reportContent.append("<tr style=\"background-color: #ffffff;height:30px;\">\n");
                reportContent.append("<td>&nbsp;</td>\n");
                reportContent.append("<td colspan=\"2\">&nbsp;</td>\n");
                reportContent.append(" </tr>\n");
                reportContent.append("</table>");

                // The second table lists label and value pairs: payer under txtBradevioAdi, payee
                // under txtBirimAdi, and the app-wide currency symbol under txtParaBirimi.
                reportContent.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                reportContent.append("<tr><td style=\"color: #0a788b;\"><strong>");
                reportContent.append(generator.context.getResources().getString(R.string.txtBradevioAdi) + "</strong></td>\n");
                reportContent.append("<td style=\"text-align: end;\">");
                reportContent.append(paymentRecord.payer + "</td></tr>\n");
                reportContent.append("<tr><td style=\"color: #0a788b;\"><strong>");
                reportContent.append(generator.context.getResources().getString(R.string.txtBirimAdi) + "</strong></td>\n");
                reportContent.append("<td style=\"text-align: end;\">");
                reportContent.append(paymentRecord.payee + "</td></tr>\n");
                reportContent.append("<tr><td style=\"color: #0a788b;\"><strong>");
                reportContent.append(generator.context.getResources().getString(R.string.txtParaBirimi) + "</strong></td>\n");
                reportContent.append("<td style=\"text-align: end;\">");
                reportContent.append(AppConstants.currencySymbol + "</td></tr>\n");
                reportContent.append("</table>\n");
/*Burasi Detay baslıgı altinda detay listesi.
--------------------------------------------------*/
                reportContent.append("<p>");
                // The details section is a bold txtDetaylar heading over a table with a colored
                // header row.
                reportContent.append("<strong>" + generator.context.getResources().getString(R.string.txtDetaylar) + "</strong></p>");
                reportContent.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                // Each of the three header cells spans two columns, so the single body row below
                // supplies six cells: a quantity and a money value under each heading.
                reportContent.append("<thead style=\"background-color: #4DD0E1; color: #ffffff;\">\n");
                reportContent.append("<tr>\n");
                reportContent.append("<th colspan=\"2\" style=\"text-align: center; padding: 16px;\">");
                reportContent.append(generator.context.getResources().getString(R.string.txtToplamAlinan) + "</th>");
                reportContent.append("<th colspan=\"2\" style=\"text-align: center; padding: 16px;\">");
                reportContent.append(generator.context.getResources().getString(R.string.txtToplamSatilan) + "</th>");
                reportContent.append("<th colspan=\"2\" style=\"text-align: center; padding: 16px;\">");
                reportContent.append(generator.context.getResources().getString(R.string.txtKazanc) + "</th>");
                reportContent.append("</tr>\n");
                reportContent.append("</thead>\n");
                reportContent.append("<tbody>\n");
                /*Listeye bas*/
                String comment = generator.context.getResources().getString(R.string.txtSifirYaziyla);
                if (paymentRecord.net > 0) {
                    comment = generator.context.getResources().getString(R.string.txtKar);
                }
                if (paymentRecord.net < 0) {
                    comment = generator.context.getResources().getString(R.string.txtZarar);
                }
                reportContent.append("<tr>");
                reportContent.append("<td style=\"text-align: end;\">");
                // Quantities use formatNumber followed by the payee text, while money values use
                // formatCurrency with the currency symbol; amount pairs with tax, total pairs with
                // discount, and net pairs with the comment.
                reportContent.append(generator.formatter.formatNumber(paymentRecord.amount, true) + " " + paymentRecord.payee + "</td>\n");
                reportContent.append("<td style=\"text-align: end;\">");
                reportContent.append(generator.formatter.formatCurrency(paymentRecord.tax, true, AppConstants.currencySymbol) + "</td>");
                reportContent.append("<td style=\"text-align: end;\">");
                reportContent.append(generator.formatter.formatNumber(paymentRecord.total, true) + " " + paymentRecord.payee + "</td>");
                reportContent.append("<td style=\"text-align: end;\">");
                reportContent.append(generator.formatter.formatCurrency(paymentRecord.discount, true, AppConstants.currencySymbol) + "</td>");
                reportContent.append("<td style=\"text-align: end;\">");
                reportContent.append(generator.formatter.formatCurrency(paymentRecord.net, true, AppConstants.currencySymbol) + "</td>");
                reportContent.append("<td style=\"text-align: end;\">");
                reportContent.append(comment + "</td>");
                reportContent.append("</tr>\n");
                reportContent.append("</tbody>\n");
                reportContent.append("</table>\n");
                /*Listeye basma bitir*/
                paymentSchedules = bradevioDb.getSchedules(operationId, 0);
                totalSchedules = paymentSchedules.size();
                if (totalSchedules > 0) {
                    /*Islemler listesine bas basliyor*/
                    reportContent.append("<p>");
                    // The txtislemlerListesi heading comes before the schedule table, so it is
                    // also left out when there are no schedules.
                    reportContent.append("<strong>" + generator.context.getResources().getString(R.string.txtislemlerListesi) + "</strong></p>");
                    reportContent.append("<table style=\"width: 100%; margin: 20px auto;\">\n");
                    reportContent.append("<thead style=\"background-color: #4DD0E1; color: #ffffff;\">\n");
                    reportContent.append("<tr>\n");
                    // There are six columns: a running number under the txtBos header, then time,
                    // type, quantity with note, price and amount.
                    reportContent.append("<th style=\"text-align: center; padding: 16px;\">");
                    reportContent.append(generator.context.getResources().getString(R.string.txtBos) + "</th>");
                    reportContent.append("<th style=\"text-align: center; padding: 16px;\">");
                    reportContent.append(generator.context.getResources().getString(R.string.txtZaman) + "</th>");
                    reportContent.append("<th style=\"text-align: center; padding: 16px;\">");
                    reportContent.append(generator.context.getResources().getString(R.string.txtTuru) + "</th>");
                    reportContent.append("<th style=\"text-align: center; padding: 16px;\">");
                    reportContent.append(generator.context.getResources().getString(R.string.txtMiktar) + "</th>");
                    reportContent.append("<th style=\"text-align: center; padding: 16px;\">");
                    reportContent.append(generator.context.getResources().getString(R.string.txtFiyat) + "</th>");
                    reportContent.append("<th style=\"text-align: center; padding: 16px;\">");
                    reportContent.append(generator.context.getResources().getString(R.string.txtTutar) + "</th>");
                    reportContent.append("</tr>\n");
                    reportContent.append("</thead>\n");
                    reportContent.append("<tbody>\n");
                    /*Islemler listesine sona kadar dondur basliyor*/
                    for (int i = 0, show = 0; i < totalSchedules; i++) {
                        PaymentSchedule paymentSchedule = paymentSchedules.get(i);
                        /*Rapor satir kalemleri*/
                        reportContent.append("<tr>");
                        reportContent.append("<td style=\"text-align: center;\">");
                        reportContent.append((++show) + "</td>");
                        reportContent.append("<td style=\"text-align: center;\">");
                        // status is converted with locale en and AppConstants.dateFormat to fill
                        // the time column.
                        reportContent.append(generator.formatter.convertDateTimeFormatFull(paymentSchedule.status, "en", AppConstants.dateFormat) + "</td>");
                        reportContent.append("<td style=\"text-align: center;\">");
                        reportContent.append(paymentSchedule.label + "</td>");
                        reportContent.append("<td style=\"text-align: end;\">");
                        // firstAmount is printed as a plain number with note appended, while
                        // lastAmount and totalAmount are printed as currency.
                        reportContent.append(generator.formatter.formatNumber(paymentSchedule.firstAmount, true) + " " + paymentSchedule.note + "</td>");
                        reportContent.append("<td style=\"text-align: end;\">");
                        reportContent.append(generator.formatter.formatCurrency(paymentSchedule.lastAmount, true, AppConstants.currencySymbol) + "</td>");
                        reportContent.append("<td style=\"text-align: end;\">");
                        reportContent.append(generator.formatter.formatCurrency(paymentSchedule.totalAmount, true, AppConstants.currencySymbol) + "</td>");
                        reportContent.append("</tr>\n");
                    }
                    /*Islemler listesine sona kadar dondur bitir*/
                    reportContent.append("</tbody>\n");
                    reportContent.append("</table>\n");
                }
                // The finished HTML goes to generateReport together with the email subject and
                // message, the title and the record's payer; the fields set on the generator above
                // are already in place.
                generator.generateReport(emailSubject, emailMessage, reportContent.toString(), reportTitle, paymentRecord.payer);
            } else {
                // When no record exists for the id, no report is made; msjKayitBulunamadi reaches
                // onSyncEnd only if a listener is set.
                if (generator.listener != null) {
                    generator.listener.onSyncEnd(generator.context.getResources().getString(R.string.msjKayitBulunamadi));
                }
            }
        }
    }
}
