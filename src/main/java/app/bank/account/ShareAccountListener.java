/*
 * Shares the bank details of the account shown in a BankAccountDetailFragment as plain text
 * through the Android share chooser. It reads the first entry of the fragment's transactions list
 * and adds a "label  :  value" line for each non-empty field, in a fixed order. The result is sent
 * with a fixed subject in an ACTION_SEND intent.
 */
package app.bank.account;

import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.data.note.BankAccount;

public class ShareAccountListener implements View.OnClickListener {

    public final BankAccountDetailFragment screen;
    public final ImageButton button;

    public ShareAccountListener(BankAccountDetailFragment screen, ImageButton button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        this.screen.formatter.disableViewTemporarily(button, 200);
        // The list must hold at least one account; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        BankAccount item = this.screen.transactions.get(0);
        // Get content
        String subject = this.screen.context.getResources().getString(R.string.txtBankaHesapBilgileri);
        // The message grows one block at a time: each block copies the text so far and adds its
        // own line. A field that is empty or null is skipped through TextUtils.isEmpty.
        String message = "";
        if (!TextUtils.isEmpty(item.owner)) {
            StringBuilder sb = new StringBuilder();
            // The owner line is preceded by one newline and every later line by two, so the text
            // always starts with a line break. For example, with no owner and bank name B, it
            // starts with "\n\n", then the txtBankaAdi label, "  :  " and B.
            sb.append(message).append("\n");
            sb.append(this.screen.context.getResources().getString(R.string.txtHesapSahibi)).append("  :  ");
            sb.append(item.owner);
            message = sb.toString();
        }
        if (!TextUtils.isEmpty(item.bankName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(message).append("\n\n");
            sb.append(this.screen.context.getResources().getString(R.string.txtBankaAdi)).append("  :  ");
            sb.append(item.bankName);
            message = sb.toString();
        }
        if (!TextUtils.isEmpty(item.currencyName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(message).append("\n\n");
            sb.append(this.screen.context.getResources().getString(R.string.txtParaBirimi)).append("  :  ");
            // Only currencyName is checked for emptiness; currencySymbol is appended as it is, and
            // StringBuilder writes a null symbol as "null".
            sb.append(item.currencyName).append( " ( ");
            sb.append(item.currencySymbol).append( " )");
            message = sb.toString();
        }
        if (!TextUtils.isEmpty(item.branch)) {
            StringBuilder sb = new StringBuilder();
            sb.append(message).append("\n\n");
            sb.append(this.screen.context.getResources().getString(R.string.txtSubeAdi)).append("  :  ");
            sb.append(item.branch);
            message = sb.toString();
        }
        if (!TextUtils.isEmpty(item.branchCode)) {
            StringBuilder sb = new StringBuilder();
            sb.append(message).append("\n\n");
            sb.append(this.screen.context.getResources().getString(R.string.txtSubeKodu)).append("  :  ");
            sb.append(item.branchCode);
            message = sb.toString();
        }
        if (!TextUtils.isEmpty(item.number)) {
            StringBuilder sb = new StringBuilder();
            sb.append(message).append("\n\n");
            sb.append(this.screen.context.getResources().getString(R.string.txtHesapNumarasi)).append("  :  ");
            sb.append(item.number);
            message = sb.toString();
        }
        if (!TextUtils.isEmpty(item.iban)) {
            StringBuilder sb = new StringBuilder();
            sb.append(message).append("\n\n");
            sb.append(this.screen.context.getResources().getString(R.string.txtibanNumarasi)).append("  :  ");
            sb.append(item.iban);
            message = sb.toString();
        }
        if (!TextUtils.isEmpty(item.swift)) {
            StringBuilder sb = new StringBuilder();
            sb.append(message).append("\n\n");
            sb.append(this.screen.context.getResources().getString(R.string.txtSwiftKodu)).append("  :  ");
            sb.append(item.swift);
            message = sb.toString();
        }
        Context context = this.screen.context;
        // Prepare sharing
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The builder has no detections set, so the VM policy installed here has none enabled and
        // replaces whatever policy was active before.
        StrictMode.setVmPolicy(builder.build());
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // Extras are added only when their text is not empty. If every account field was
            // empty, the intent carries just the subject.
            if (!TextUtils.isEmpty(subject)) {
                share.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (!TextUtils.isEmpty(message)) {
                share.putExtra(Intent.EXTRA_TEXT, message);
            }
            context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.txtPaylas)));
        } catch (Exception e) {
            // Any failure to start the chooser, such as no activity matching the intent, is
            // printed and otherwise ignored, so the tap has no visible effect.
            e.printStackTrace();
        }
    }

}
