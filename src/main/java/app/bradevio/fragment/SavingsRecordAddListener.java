/*
 * Click handler on the savings summary screen, wired to the entry form button. It calls
 * disableButtonTemporarily with its button and 300, then navigates to gitBradevioEkle with islem
 * set to ekle.
 */
package app.bradevio.fragment;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

public class SavingsRecordAddListener implements View.OnClickListener {
    public final SavingsSummaryFragment fragment;
    public final Button button;
    public SavingsRecordAddListener(SavingsSummaryFragment fragment, Button button) { this.fragment = fragment; this.button = button; }

    @Override
    public void onClick(View v) {
        fragment.moneyFormatter.disableButtonTemporarily(button, 300);
        HashMap<String, String> args = new HashMap<>();
        args.put("islem", "ekle"); // islem ekle olduğu belirtilir
        SavingsSummaryFragment.navigate(fragment, "gitBradevioEkle", args);
    }
}
