/*
 * Picks the money source for an income/expense entry. Any position above zero shows the bank
 * account section and fills its spinner, while position zero hides it and loads the cash card
 * instead.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.payment.PaymentItem;

/**
 * Switches the income/expense entry between cash and bank account.
 */
public class CategorySelectListener implements AdapterView.OnItemSelectedListener {
    public final RecurringDetailFragment owner;
    public final ConstraintLayout layout;
    public final PaymentItem form;
    public final Spinner spinner;

    public CategorySelectListener(RecurringDetailFragment owner, ConstraintLayout layout, PaymentItem form, Spinner spinner) {
        this.owner = owner;
        this.layout = layout;
        this.form = form;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
        // Earlier source ids are cleared first, so values picked for the previous source are not
        // carried into the next save.
        owner.cardId = 0;
        owner.categoryIndex = 0;
        owner.typeIndex = 0;
        owner.subCategoryIndex = 0;
        owner.incomeTypeIndex = 0;
        // SaveTransactionListener reads incomeTypeIndex above zero as the bank path, which needs
        // categoryIndex and typeIndex, and zero as the cash path, which needs cardId.
        owner.incomeTypeIndex = position;
        if (position > 0) {
            this.layout.setVisibility(View.VISIBLE);
            int accountId = this.form.currencyId;
            owner.setupCategorySpinner(accountId, this.spinner);
            return;
        }
        this.layout.setVisibility(View.GONE);
        int accountId = this.form.currencyId;
        owner.loadCard(accountId);
    }

    @Override
    public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
        owner.incomeTypeIndex = 0;
    }
}
