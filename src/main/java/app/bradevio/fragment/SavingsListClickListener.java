/*
 * Click handler on the savings summary screen. It calls the formatter's disableButtonTemporarily
 * with its button and 300, then navigates to gitBradevioList with no arguments.
 */
package app.bradevio.fragment;

import android.view.View;
import android.widget.Button;

public class SavingsListClickListener implements View.OnClickListener {
    public final SavingsSummaryFragment fragment;
    public final Button button;
    public SavingsListClickListener(SavingsSummaryFragment fragment, Button button) { this.fragment = fragment; this.button = button; }

    @Override
    public void onClick(View v) {
        fragment.moneyFormatter.disableButtonTemporarily(button, 300);
        // listeye gidildiğinde alınacak argüman yok!
        SavingsSummaryFragment.navigate(fragment, "gitBradevioList", null);
    }
}
