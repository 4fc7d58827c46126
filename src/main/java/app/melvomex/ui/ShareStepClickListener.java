/*
 * Shares the shown step as plain text through the system share chooser. The subject is the debtor
 * of the first work order found for the task. The body is the step's formatted date, a newline,
 * then the step's debtor text. findWorkOrders must return at least one record, and the fragment's
 * steps must be loaded, because the first element of each list is read before the try block.
 */
package app.melvomex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;

import app.data.debt.DebtRecord;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

public class ShareStepClickListener implements View.OnClickListener {
  public final DetailFragment fragment;

  public ShareStepClickListener(DetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    DebtRecord debtRecord =
        fragment.database.findWorkOrders(fragment.taskId, 0).get(0);
    String subject = debtRecord.debtor;
    String body =
        fragment.utils.convertDateTimeFormatFull(
                fragment.steps.get(0).note, "en", AppConstants.dateFormat)
            + "\n"
            + fragment.steps.get(0).debtor;
    Context ctx = fragment.context;
    // A policy built with no options replaces the process-wide VM policy before the chooser
    // starts, and stays in force afterwards.
    StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
    StrictMode.setVmPolicy(vmPolicy);
    try {
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      // An empty or null subject or body is left out of the intent instead of being sent as an
      // empty extra.
      if (!TextUtils.isEmpty(subject)) {
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
      }
      if (!TextUtils.isEmpty(body)) {
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
      }
      ctx.startActivity(
          Intent.createChooser(
              sendIntent, ctx.getResources().getString(R.string.txtPaylas)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
