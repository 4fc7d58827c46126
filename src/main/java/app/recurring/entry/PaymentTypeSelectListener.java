/*
 * Reconfigures the detail form whenever the payment type spinner changes. Each pick zeroes every
 * selection id on the fragment, records the chosen label in noneLabel and hides all sections. The
 * label is then compared with txtNakit, txtEft, txtBankaKarti and txtGelirGider to reveal that
 * type's sections and load their data. SaveTransactionListener later compares noneLabel against
 * the same four strings, so the label chosen here decides which insert runs.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.data.payment.PaymentItem;

/**
 * Resets the selections and shows the fields that belong to the chosen payment type.
 */
public class PaymentTypeSelectListener implements AdapterView.OnItemSelectedListener {
    public final RecurringDetailFragment owner;
    /**
     * labels must hold one entry per spinner position, since onItemSelected indexes it with
     * position.
     */
    public final String[] labels;
    public final ConstraintLayout cashLayout;
    public final ConstraintLayout cardLayout;
    public final ConstraintLayout incomeLayout;
    public final ConstraintLayout expenseLayout;
    public final ConstraintLayout extraLayout;
    public final TextInputLayout amountLayout;
    public final TextInputLayout bankLayout;
    public final PaymentItem form;
    public final AppCompatAutoCompleteTextView accountInput;
    public final Spinner bankSpinner;
    public final Spinner cardSpinner;
    public final Spinner categorySpinner;
    public final Spinner incomeSpinner;
    public final Spinner expenseSpinner;

    public PaymentTypeSelectListener(RecurringDetailFragment owner, String[] labels, ConstraintLayout cashLayout, ConstraintLayout cardLayout, ConstraintLayout incomeLayout, ConstraintLayout expenseLayout, ConstraintLayout extraLayout, TextInputLayout amountLayout, TextInputLayout bankLayout, PaymentItem form, AppCompatAutoCompleteTextView accountInput, Spinner bankSpinner, Spinner cardSpinner, Spinner categorySpinner, Spinner incomeSpinner, Spinner expenseSpinner) {
        this.owner = owner;
        this.labels = labels;
        this.cashLayout = cashLayout;
        this.cardLayout = cardLayout;
        this.incomeLayout = incomeLayout;
        this.expenseLayout = expenseLayout;
        this.extraLayout = extraLayout;
        this.amountLayout = amountLayout;
        this.bankLayout = bankLayout;
        this.form = form;
        this.accountInput = accountInput;
        this.bankSpinner = bankSpinner;
        this.cardSpinner = cardSpinner;
        this.categorySpinner = categorySpinner;
        this.incomeSpinner = incomeSpinner;
        this.expenseSpinner = expenseSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Every id is zeroed so a value picked under the previous type cannot reach
        // SaveTransactionListener, whose checks treat zero or below as not chosen.
        owner.refreshCount = 0;
        owner.accountSpinnerPos = 0;
        owner.cardId = 0;
        owner.categoryIndex = 0;
        owner.typeIndex = 0;
        owner.subCategoryIndex = 0;
        owner.incomeTypeIndex = 0;
        owner.bankCardIndex = 0;
        owner.expenseTypeIndex = 0;
        // The label text, not the position, drives both this method and the save, so labels must
        // match the resource strings compared below.
        owner.noneLabel = this.labels[position];
        // All sections start hidden, so each branch only has to show the ones it needs.
        this.cashLayout.setVisibility(View.GONE);
        this.cardLayout.setVisibility(View.GONE);
        this.incomeLayout.setVisibility(View.GONE);
        this.expenseLayout.setVisibility(View.GONE);
        this.extraLayout.setVisibility(View.GONE);
        this.amountLayout.setVisibility(View.GONE);
        this.bankLayout.setVisibility(View.GONE);
        // Any position above zero shows bankLayout, even when the label matches none of the four
        // types below.
        if (position > 0) {
            this.bankLayout.setVisibility(View.VISIBLE);
        }
        // txtNakit shows the amount field, loads the card and sets up account suggestions for the
        // form's currencyId.
        if (owner.noneLabel.equals(owner.getString(R.string.txtNakit))) {
            this.amountLayout.setVisibility(View.VISIBLE);
            owner.loadCard(this.form.currencyId);
            owner.setupAccountAutoComplete(this.form.currencyId, this.accountInput);
        } else if (owner.noneLabel.equals(owner.getString(R.string.txtEft))) {
            this.amountLayout.setVisibility(View.VISIBLE);
            this.cashLayout.setVisibility(View.VISIBLE);
            int accountId = this.form.currencyId;
            owner.setupAccountAutoComplete(accountId, accountInput);
            owner.setupCategorySpinner(accountId, bankSpinner);
        } else if (owner.noneLabel.equals(owner.getString(R.string.txtBankaKarti))) {
            this.amountLayout.setVisibility(View.VISIBLE);
            this.cardLayout.setVisibility(View.VISIBLE);
            int accountId = this.form.currencyId;
            owner.setupAccountAutoComplete(accountId, accountInput);
            owner.setupSubCategorySpinner(accountId, this.cardSpinner);
        } else if (owner.noneLabel.equals(owner.getString(R.string.txtGelirGider))) {
            this.incomeLayout.setVisibility(View.VISIBLE);
            int accountId = this.form.currencyId;
            owner.loadCard(accountId);
            // When form.type is 0, extraLayout is shown and incomeSpinner is filled via
            // setupExpenseSpinner. Any other type shows expenseLayout and fills expenseSpinner via
            // setupIncomeSpinner.
            if (this.form.type == 0) {
                owner.setupTypeSpinner(this.categorySpinner, this.form.typeLabel);
                this.extraLayout.setVisibility(View.VISIBLE);
                owner.setupExpenseSpinner(accountId, this.incomeSpinner);
                return;
            }
            owner.setupTypeSpinner(this.categorySpinner, this.form.typeLabel);
            this.expenseLayout.setVisibility(View.VISIBLE);
            owner.setupIncomeSpinner(accountId, this.expenseSpinner);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Only refreshCount is reset here; the selection ids and visible sections stay as they
        // were.
        owner.refreshCount = 0;
    }
}
