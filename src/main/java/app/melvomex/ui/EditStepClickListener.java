/*
 * Opens the edit screen for the shown step by sending gitMelvoMexDetayEkle with islem=duzenle, the
 * task id under istid and the step id under isdid. Steps with termMonths 2 or 0 are refused with
 * an information alert.
 */
package app.melvomex.ui;

import android.view.View;

import app.net.UiHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class EditStepClickListener implements View.OnClickListener {
  public final DetailFragment fragment;

  public EditStepClickListener(DetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (fragment.steps.get(0).termMonths == 2 || fragment.steps.get(0).termMonths == 0) {
      fragment.dialogs.showAlert(
          fragment.getString(R.string.uyrBilgiMesaji),
          fragment.getString(R.string.uyrIslemSistem),
          "bilgi");
    } else {
      HashMap<String, String> data = new HashMap<>();
      data.put("islem", "duzenle");
      String selection = "";
      // The builder returned by the inner call, which handles the task id and istid, is passed to
      // the outer call, which handles the step id and isdid.
      UiHelper.appendAndPutValue(
          UiHelper.appendAndPutInt(UiHelper.newBuilderWith(selection), fragment.taskId, data, "istid", selection),
          fragment.detailId,
          data,
          "isdid");
      DetailFragment.navigate(fragment, "gitMelvoMexDetayEkle", data);
    }
  }
}
