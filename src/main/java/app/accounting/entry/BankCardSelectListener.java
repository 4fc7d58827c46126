/*
 * Copies the bank id and bank-card id at the picked spinner position into the form, where the
 * bank-card save path reads them.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.AdapterView;

public class BankCardSelectListener implements AdapterView.OnItemSelectedListener {

    public final OtherPaymentDetailFragment form;

    public BankCardSelectListener(OtherPaymentDetailFragment form) {
        this.form = form;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // bankIds and bankCardIds are read at the same index, so both lists must line up item for
        // item with the card spinner.
        form.selectedBankId = form.bankIds.get(position);
        form.selectedBankCardId = form.bankCardIds.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
