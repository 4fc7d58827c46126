/*
 * Reacts to the account-type spinner on the other-payment form. It clears the form's cash and bank
 * selections and stores the picked position in selectedTypeIndex, which the save path reads to
 * choose a bank-account or cash income/expense entry. Position 0 hides the detail layout and loads
 * cash records; any later position shows it and fills accountSpinner with bank accounts for the
 * entry's currency.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.entry.EntryRecord;

public class AccountSelectListener implements AdapterView.OnItemSelectedListener {

    public final ConstraintLayout detailLayout;
    public final EntryRecord entry;
    public final Spinner accountSpinner;
    public final OtherPaymentDetailFragment form;

    public AccountSelectListener(OtherPaymentDetailFragment owner, ConstraintLayout layout, EntryRecord entry, Spinner spinner) {
        form = owner;
        detailLayout = layout;
        this.entry = entry;
        accountSpinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Earlier picks are zeroed so an id loaded for the other source cannot survive a switch.
        form.selectedKasaId = 0;
        form.selectedBankId = 0;
        form.selectedBankAccountId = 0;
        form.selectedBankCardId = 0;
        form.selectedTypeIndex = 0;
        form.selectedTypeIndex = position;

        if (position > 0) {
            detailLayout.setVisibility(View.VISIBLE);
            //Banka hesapları yükleniyor

            form.loadBankAccounts(entry.currencyId, accountSpinner);

        } else {
            detailLayout.setVisibility(View.GONE);

            form.loadKasaRecords(entry.currencyId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        form.selectedTypeIndex = 0;
    }
}
