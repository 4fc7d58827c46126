/*
 * Copies the chosen account's id and currency id into the owning form fragment when a spinner item
 * is selected, and shows a label of the bank name in parentheses followed by the account name. The
 * spinner position indexes owner.accountList directly, so both must keep items in the same order.
 */
package app.bankcard.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.net.UiHelper;

public class BankSelectionListener implements AdapterView.OnItemSelectedListener {
    public final BankCardFormFragment owner;
    public final TextView label;

    public BankSelectionListener(BankCardFormFragment owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        owner.accountId = owner.accountList.get(position).id;
        owner.currencyId = owner.accountList.get(position).currencyId;
        // For bank "X" and account "Y" the text is "( X ) Y", which the owner's helper then
        // shortens to 30 characters.
        String formattedItem = UiHelper.newBuilderWith("( ").append(owner.accountList.get(position).bankName).append(" ) ").append(owner.accountList.get(position).name).toString();

        label.setText(owner.uiHelper.truncateText(formattedItem, 30));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
