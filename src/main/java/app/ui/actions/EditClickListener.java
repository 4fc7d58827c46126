/*
 * Handles the edit button. It blocks the button for 300 ms so a double tap cannot fire twice, then
 * builds a map with islem set to duzenle, passes the fragment's isID to UiHelper.appendAndPutValue
 * with key isid, and sends that map to the host activity as islemDuzenle.
 */
package app.ui.actions;

import android.view.View;
import android.widget.ImageButton;

import java.util.HashMap;

import app.net.UiHelper;

public class EditClickListener implements View.OnClickListener {

    public final TransactionDetailFragment fragment;
    public final ImageButton button;

    public EditClickListener(TransactionDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        fragment.oUtils.disableViewTemporarily(this.button, 300);

        HashMap<String, String> retVal = new HashMap<>();
        retVal.put("islem", "duzenle");

        StringBuilder sBuilder = UiHelper.newBuilderWith("");
        UiHelper.appendAndPutValue(sBuilder, fragment.isID, retVal, "isid");

        TransactionDetailFragment.notifyHost(fragment, "islemDuzenle", retVal);
    }
}
