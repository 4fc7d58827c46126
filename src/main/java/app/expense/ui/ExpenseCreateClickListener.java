/*
 * Click handler that does the same as ExpenseAddClickListener: the same UiHelper call with 200 and
 * "islem"/"ekle", then navigation through the owning ExpenseFragment to "gitGiderlerEkle" with the
 * returned map.
 */
package app.expense.ui;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import app.net.UiHelper;

public class ExpenseCreateClickListener implements View.OnClickListener {

    private final ExpenseFragment fragment;
    private final Button button;

    public ExpenseCreateClickListener(ExpenseFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> params = UiHelper.setButtonStyleAndCreateMap(fragment.utils, button, 200, "islem", "ekle");
        fragment.navigate("gitGiderlerEkle", params);
    }
}
