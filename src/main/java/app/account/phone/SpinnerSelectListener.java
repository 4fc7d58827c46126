package app.account.phone;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private final BankCardTransactionFragment owner;

    SpinnerSelectListener(BankCardTransactionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // cardAccountList must follow the card spinner's order, because pos indexes it directly.
        // All three selections come from the same entry.
        owner.selectedBankPosition = owner.cardAccountList.get(pos).bankId;
        owner.selectedAccountPosition = owner.cardAccountList.get(pos).accountId;
        owner.selectedCardId = owner.cardAccountList.get(pos).id;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With no selection, all three values are reset to 0 together.
        owner.selectedBankPosition = 0;
        owner.selectedAccountPosition = 0;
        owner.selectedCardId = 0;
    }
}
