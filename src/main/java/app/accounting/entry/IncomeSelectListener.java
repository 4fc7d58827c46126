package app.accounting.entry;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the picked income id, which the save path checks for incoming income/expense entries.
 */
public class IncomeSelectListener implements AdapterView.OnItemSelectedListener {

    public final OtherPaymentDetailFragment form;

    public IncomeSelectListener(OtherPaymentDetailFragment form) {
        this.form = form;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        form.selectedIncomeId = form.incomeIds.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
