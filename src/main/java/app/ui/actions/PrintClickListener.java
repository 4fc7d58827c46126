/*
 * On a print tap, sends the host the "islemYaz" request with "islem" set to "yazdir" and the
 * record's isID under "isid".
 */
package app.ui.actions;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;

import java.util.HashMap;

public class PrintClickListener implements View.OnClickListener {
    public final TransactionDetailFragment owner;
    public final ImageButton button;

    public PrintClickListener(TransactionDetailFragment owner, ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        owner.oUtils.disableViewTemporarily(button, 300);
        HashMap<String,String> params = new HashMap<>();
        params.put("islem", "yazdir");
        StringBuilder ids = UiHelper.newBuilderWith("");
        // This call receives an empty builder, owner.isID, the parameter map and the key "isid".
        UiHelper.appendAndPutValue(ids, owner.isID, params, "isid");
        TransactionDetailFragment.notifyHost(owner, "islemYaz", params);
    }
}
