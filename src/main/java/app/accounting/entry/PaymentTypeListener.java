/*
 * Drives the payment-method spinner on the other-payment form. Each pick zeroes the stored
 * selections, copies the chosen label into the form's noneLabel, and hides every method section.
 * It then shows and loads only what that method needs. Cash loads cash records and credit
 * accounts; EFT adds the bank-account spinner; bank card adds the card spinner. Income/expense
 * loads cash records, categories, and either an income or an expense spinner depending on
 * direction. SaveClickListener branches on the same noneLabel.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.entry.EntryRecord;

import com.google.android.material.textfield.TextInputLayout;
import com.lorrirex.muhasebe.k_evvanor.R;

public class PaymentTypeListener implements AdapterView.OnItemSelectedListener {

    /**
     * Indexed by spinner position and compared with localized resource strings, so an item is
     * recognized only if it equals one of those strings.
     */
    public final String[] paymentTypes;
    public final ConstraintLayout bankLayout;
    public final ConstraintLayout cardLayout;
    public final ConstraintLayout incomeExpenseLayout;
    public final ConstraintLayout incomeLayout;
    public final ConstraintLayout expenseLayout;
    public final TextInputLayout amountLayout;
    public final TextInputLayout descriptionLayout;
    public final EntryRecord entry;
    public final AppCompatAutoCompleteTextView accountInput;
    public final Spinner bankSpinner;
    public final Spinner cardSpinner;
    /**
     * Compared only with "cikis" here: that value shows the expense spinner, and any other value
     * shows the income spinner.
     */
    public final String direction;
    public final Spinner categorySpinner;
    public final Spinner expenseSpinner;
    public final Spinner incomeSpinner;
    public final OtherPaymentDetailFragment entryForm;

    public PaymentTypeListener(OtherPaymentDetailFragment owner, String[] types, ConstraintLayout bank, ConstraintLayout card, ConstraintLayout incomeExpenseLayout, ConstraintLayout incomeLayout, ConstraintLayout expenseLayout, TextInputLayout amountLayout, TextInputLayout descriptionLayout, EntryRecord entry, AppCompatAutoCompleteTextView accountInput, Spinner bankSpinner, Spinner cardSpinner, String direction, Spinner categorySpinner, Spinner expenseSpinner, Spinner incomeSpinner) {
        entryForm = owner;
        paymentTypes = types;
        bankLayout = bank;
        cardLayout = card;
        this.incomeExpenseLayout = incomeExpenseLayout;
        this.incomeLayout = incomeLayout;
        this.expenseLayout = expenseLayout;
        this.amountLayout = amountLayout;
        this.descriptionLayout = descriptionLayout;
        this.entry = entry;
        this.accountInput = accountInput;
        this.bankSpinner = bankSpinner;
        this.cardSpinner = cardSpinner;
        this.direction = direction;
        this.categorySpinner = categorySpinner;
        this.expenseSpinner = expenseSpinner;
        this.incomeSpinner = incomeSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every id is zeroed first so values loaded for a previous method cannot reach the save of
        // a new one.
        entryForm.selectedIndex = 0;
        entryForm.selectedCreditAccountId = 0;
        entryForm.selectedKasaId = 0;
        entryForm.selectedBankId = 0;
        entryForm.selectedBankAccountId = 0;
        entryForm.selectedBankCardId = 0;
        entryForm.selectedTypeIndex = 0;
        entryForm.selectedBankAccountId = 0;
        entryForm.selectedBankCardId = 0;
        // position indexes paymentTypes directly, so the array must have at least as many items as
        // the spinner.
        entryForm.noneLabel = paymentTypes[position];

        // All sections start hidden, so only the branch below decides what becomes visible again.
        bankLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        incomeExpenseLayout.setVisibility(View.GONE);
        incomeLayout.setVisibility(View.GONE);
        expenseLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);

        descriptionLayout.setVisibility(View.GONE);
        // Position 0 keeps even the description hidden; every later position shows it whatever the
        // method.
        if (position > 0) {
            descriptionLayout.setVisibility(View.VISIBLE);
        }

        // Matching is by text, not position. A label matching none of the four strings leaves at
        // most the description visible, and the save path then only updates the entry's status.
        if (entryForm.noneLabel.equals(entryForm.getString(R.string.txtNakit))) {

            amountLayout.setVisibility(View.VISIBLE);

            // Cash needs a cash record and, optionally, a credit account; nothing bank-related is
            // loaded.
            entryForm.loadKasaRecords(entry.currencyId);
            entryForm.loadCreditAccounts(entry.currencyId, accountInput);
        } else if (entryForm.noneLabel.equals(entryForm.getString(R.string.txtEft))) {

            amountLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.VISIBLE);

            entryForm.loadCreditAccounts(entry.currencyId, accountInput);
            entryForm.loadBankAccounts(entry.currencyId, bankSpinner);
        } else if (entryForm.noneLabel.equals(entryForm.getString(R.string.txtBankaKarti))) {

            amountLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.VISIBLE);

            entryForm.loadCreditAccounts(entry.currencyId, accountInput);
            entryForm.loadBankCards(entry.currencyId, cardSpinner);
        } else if (entryForm.noneLabel.equals(entryForm.getString(R.string.txtGelirGider))) {

            // Income/expense shows no amount field and loads cash records as the default source;
            // AccountSelectListener can switch the source to bank accounts.
            incomeExpenseLayout.setVisibility(View.VISIBLE);

            entryForm.loadKasaRecords(entry.currencyId);

            if (direction.equals("cikis")) {
                //Kasa/banka hesabından gider işlemi

                entryForm.loadTransactionTypes(categorySpinner, direction);

                expenseLayout.setVisibility(View.VISIBLE);

                entryForm.loadExpenses(entry.currencyId, expenseSpinner);
            } else {
                //Kasa/banka hesabına gelir işlemi

                entryForm.loadTransactionTypes(categorySpinner, direction);

                incomeLayout.setVisibility(View.VISIBLE);

                entryForm.loadIncomes(entry.currencyId, incomeSpinner);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Only selectedIndex is reset when nothing is selected; the other ids keep their values.
        entryForm.selectedIndex = 0;
    }
}
