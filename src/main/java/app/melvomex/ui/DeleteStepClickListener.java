/*
 * Deletes the shown step of a task after the user confirms it, then leads back to the task's
 * detail screen. Steps whose first record has termMonths 2 or 0 are refused with an information
 * alert. Otherwise a warning dialog offers cancel and yes buttons. Yes removes the step through
 * the fragment's WorkOrderDao, then shows either a success dialog that navigates away or a failure
 * message. The fragment's steps, taskId, detailId, dialogs and database must already be filled by
 * DetailFragment.bindView, which attaches this listener only after it has loaded at least one
 * step.
 */
package app.melvomex.ui;

import android.view.View;

import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class DeleteStepClickListener implements View.OnClickListener {
  public final DetailFragment fragment;

  public DeleteStepClickListener(DetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Only the first loaded step decides the case. For example, termMonths 1 reaches the
    // confirmation dialog, while 0 or 2 only shows the uyrIslemSistem notice and deletes nothing.
    if (fragment.steps.get(0).termMonths == 2 || fragment.steps.get(0).termMonths == 0) {
      fragment.dialogs.showAlert(
          fragment.getString(R.string.uyrBilgiMesaji),
          fragment.getString(R.string.uyrIslemSistem),
          "bilgi");
    } else {
      final SweetAlertDialog mAlertDialog1 =
          UiHelper.createResourceDialog(
              fragment.context,
              R.string.uyrIslemSilinecek,
              fragment.dialogs,
              fragment.context.getResources().getString(R.string.uyrUyari),
              "uyari");
      mAlertDialog1.setCancelButton(
          fragment.context.getResources().getString(R.string.btnVazgec),
          new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              sweetAlertDialog.cancel();
            }
          });
      mAlertDialog1.setConfirmButton(
          fragment.context.getResources().getString(R.string.btnEvet),
          new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
              // The confirmation dialog is closed before the delete runs, so the success or
              // failure dialog that follows is not stacked on top of it.
              mAlertDialog1.dismissWithAnimation();
              // The delete counts as done only when deleteWorkDetails returns a positive count for
              // this task id and step id; zero or a negative value shows the uyrSilmeBasarisiz
              // message instead.
              if (fragment.database.deleteWorkDetails(fragment.taskId, fragment.detailId) > 0) {
                SweetAlertDialog alertDialog =
                    UiHelper.createResourceDialog(
                        fragment.context,
                        R.string.uyrSilmeBasarili,
                        fragment.dialogs,
                        fragment.context.getResources().getString(R.string.uyrTebrikler),
                        "onay");
                alertDialog
                    .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                          @Override
                          public void onClick(SweetAlertDialog sDialog) {
                            String selection = "";
                            HashMap<String, String> data =
                                UiHelper.dismissAndCreateMap(sDialog, "islem", "bilgi");
                            UiHelper.appendAndPutValue(
                                UiHelper.newBuilderWith(selection),
                                fragment.taskId,
                                data,
                                "istid");
                            // Navigation waits for the success dialog's confirm button, so the
                            // user sees the result before the screen changes.
                            DetailFragment.navigate(fragment, "gitMelvoMexDetay", data);
                          }
                        })
                    .show();
              } else {
                UiHelper.postResourceMessage(
                    fragment.context,
                    R.string.uyrSilmeBasarisiz,
                    fragment.dialogs,
                    fragment.context.getResources().getString(R.string.uyrUyari),
                    "uyari");
              }
            }
          });
      mAlertDialog1.show();
    }
  }
}
