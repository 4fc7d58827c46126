/*
 * Click handler that calls the fragment formatter's disableButtonTemporarily on its own button,
 * then has the fragment recalculate its summary; both references are fixed at construction.
 */
package app.home.dashboard;

import android.view.View;
import android.widget.Button;

public class ActionClickListener implements View.OnClickListener {

    public final GeneralStatusFragment fragment;
    public final Button button;

    public ActionClickListener(GeneralStatusFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        fragment.formatter.disableButtonTemporarily(button, 200);
        fragment.recalculateSummary();
    }
}
