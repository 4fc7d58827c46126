package app.accounting.entry;

import android.view.View;
import android.widget.AdapterView;

/**
 * Despite the class name, this sets the bank card id, which the save path checks for outgoing
 * income/expense entries.
 */
public class IncomeSelectListener implements AdapterView.OnItemSelectedListener {

    public final OtherPaymentDetailFragment form;

    public IncomeSelectListener(OtherPaymentDetailFragment form) {
        this.form = form;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        form.selectedBankCardId = form.bankCardIds.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
