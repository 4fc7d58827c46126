package app.accounting.entry;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the picked expense id, which the save path checks for outgoing income/expense entries.
 */
public class ExpenseSelectListener implements AdapterView.OnItemSelectedListener {

    public final OtherPaymentDetailFragment form;

    public ExpenseSelectListener(OtherPaymentDetailFragment form) {
        this.form = form;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        form.selectedExpenseId = form.expenseIds.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
