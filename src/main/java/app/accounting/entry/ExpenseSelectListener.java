package app.accounting.entry;

import android.view.View;
import android.widget.AdapterView;

/**
 * Despite the class name, this sets the bank account id, which the save path checks for incoming
 * income/expense entries.
 */
public class ExpenseSelectListener implements AdapterView.OnItemSelectedListener {

    public final OtherPaymentDetailFragment form;

    public ExpenseSelectListener(OtherPaymentDetailFragment form) {
        this.form = form;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        form.selectedBankAccountId = form.bankAccountIds.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
