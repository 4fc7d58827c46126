/*
 * After the storage permission check, fills a ReportGenerator with format, title, file name and
 * ids. It then reads the card again from the repository and renders its fields as a two-column
 * HTML table before calling generateReport. Progress and outcome dialogs come from the fragment's
 * reportListener, which is also told when the card is missing.
 */
package app.bankcard.ui;

import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

import app.currency.ReportGenerator;
import app.data.note.BankCard;

/**
 * Builds an HTML report of the card, as the bank account's print does, and hands it to
 * ReportGenerator for the "yazdir" action.
 */
public class PrintClickListener implements View.OnClickListener {
    private final BankCardDetailFragment fragment;
    private final ImageButton button;

    public PrintClickListener(BankCardDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        fragment.uiHelper.disableViewTemporarily(button, 300);
        // Without storage permission no report is built; the alert's confirm asks for it.
        if (!fragment.uiHelper.hasStoragePermissions(fragment.context)) {
            fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrBilgiMesaji), fragment.getString(R.string.msjizinlerAck), "bilgi")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            fragment.uiHelper.requestStoragePermissions(fragment.context);
                        }
                    }).show();
            return;
        }
        ReportGenerator report = new ReportGenerator(fragment.context, fragment.reportListener, "yazdir");
        report.format = "html";
        String subject = fragment.getString(R.string.txtRaporBankaKartDetay);
        report.title = subject;
        // The file name joins the title, the card id and getDateTimeOffset(0, 0, ""), for example
        // the title, "-7-" and that value for card 7, then passes the result through toSlug.
        report.fileName = report.formatter.toSlug(subject + "-" + fragment.bankCardId + "-" + report.formatter.getDateTimeOffset(0, 0, ""));
        report.reportType = 0;
        report.reportOperation = 13;
        report.operationId = fragment.bankCardId;
        // The card is queried again instead of read from the views. The report therefore holds the
        // stored values, with statement and payment days not passed through the date conversion
        // the detail page applies.
        ArrayList<BankCard> cards = fragment.repository.getCards(0, fragment.bankCardId);
        if (cards.size() <= 0) {
            // An empty result calls onSyncEnd with msjKayitBulunamadi, which the fragment's
            // listener shows as a warning, and no report is generated.
            if (report.listener != null) report.listener.onSyncEnd(fragment.getString(R.string.msjKayitBulunamadi));
            return;
        }
        BankCard card = cards.get(0);
        // One label and value row per card field, as in the bank account report's card table.
        String[][] rows = {
                {fragment.getString(R.string.txtKartAdi), card.name},
                {fragment.getString(R.string.txtBankaAdi), card.bankName},
                {fragment.getString(R.string.txtBankaHesabi), card.accountName},
                {fragment.getString(R.string.txtParaBirimi), card.currencyName + " ( " + card.currencySymbol + " )"},
                {fragment.getString(R.string.txtKartLimiti), report.formatter.formatCurrency(card.totalLimit, true, card.currencySymbol)},
                {fragment.getString(R.string.txtKartLimitiKalan), report.formatter.formatCurrency(card.remainingLimit, true, card.currencySymbol)},
                {fragment.getString(R.string.txtHesapKesimGunu), card.statementDate},
                {fragment.getString(R.string.txtOdemeGunu), card.paymentDate},
                {fragment.getString(R.string.txtSonKullanimTarihi), card.expiryDate}};
        // Each rows entry becomes one table row, with the label in bold in the first cell and the
        // value end-aligned in the second.
        StringBuilder fileContent = new StringBuilder("<table style=\"width: 100%; margin: 20px auto;\">\n");
        for (String[] row : rows) {
            fileContent.append("<tr><td style=\"color: #0a788b;\"><strong>").append(row[0]).append("</strong></td>\n")
                    .append("<td style=\"text-align: end;\">").append(row[1]).append("</td></tr>\n");
        }
        fileContent.append("</table>\n");
        // Passes the subject and message resources, the table markup, the title and the card name.
        report.generateReport(fragment.getString(R.string.txtRaporBankaKartDetayKonu), fragment.getString(R.string.txtRaporBankaKartDetayMesaj),
                fileContent.toString(), subject, card.name);
    }
}
