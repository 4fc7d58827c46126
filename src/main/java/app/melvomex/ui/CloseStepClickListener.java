/*
 * Returns from a step's detail view to its task's detail screen: with a positive task id it sends
 * gitMelvoMexDetay with islem=bilgi and istid; otherwise the click does nothing.
 */
package app.melvomex.ui;

import android.view.View;

import app.net.UiHelper;

import java.util.HashMap;

public class CloseStepClickListener implements View.OnClickListener {
  public final DetailFragment fragment;

  public CloseStepClickListener(DetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (fragment.taskId > 0) {
      String selection = "";
      HashMap<String, String> data = new HashMap<>();
      data.put("islem", "bilgi");
      UiHelper.appendAndPutValue(UiHelper.newBuilderWith(selection), fragment.taskId, data, "istid");
      DetailFragment.navigate(fragment, "gitMelvoMexDetay", data);
    }
  }
}
