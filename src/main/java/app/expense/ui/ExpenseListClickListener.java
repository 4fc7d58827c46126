/*
 * Click handler for the expense list button. It gets a parameter map from UiHelper with
 * "islem"/"bilgi", adds the fragment's current id under "kurid" through
 * UiHelper.appendAndPutValue, and navigates to "gitGiderlerList".
 */
package app.expense.ui;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import app.net.UiHelper;

public class ExpenseListClickListener implements View.OnClickListener {

    private final ExpenseFragment fragment;
    private final Button button;

    public ExpenseListClickListener(ExpenseFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> params = UiHelper.setButtonStyleAndCreateMap(fragment.utils, button, 200, "islem", "bilgi");
        StringBuilder builder = UiHelper.newBuilderWith("");
        // id is read at click time, so the list opens for whichever currency was last picked in
        // the fragment.
        UiHelper.appendAndPutValue(builder, fragment.id, params, "kurid");
        fragment.navigate("gitGiderlerList", params);
    }
}
