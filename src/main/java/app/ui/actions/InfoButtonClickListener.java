/*
 * Opens the information view of the current transaction: after locking the button for 300 ms, it
 * sends the host, through notifyHost with the genel code, a packet whose islem entry is bilgi.
 */
package app.ui.actions;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import app.net.UiHelper;

public class InfoButtonClickListener implements View.OnClickListener {
    public final TransactionDetailFragment fragment;
    public final Button button;

    public InfoButtonClickListener(TransactionDetailFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Butonu kısa süreli deaktif et
        fragment.oUtils.disableViewTemporarily(button, 300);

        // Bilgi ekranı için parametreleri hazırla...
        HashMap<String, String> packet = new HashMap<>();
        packet.put("islem", "bilgi");

        // İşlem kimliğini ekle...
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), fragment.isID, packet, "isid");

        // Parametreleri sahip ekrana gönder.
        TransactionDetailFragment.notifyHost(fragment, "genel", packet);
    }
}
