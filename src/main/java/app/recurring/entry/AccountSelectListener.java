/*
 * Maps an auto-complete choice back to an account id on the detail fragment.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.AdapterView;

import app.net.UiHelper;

/**
 * Stores the id of the account picked from the auto-complete list.
 */
public class AccountSelectListener implements AdapterView.OnItemClickListener {
    public final RecurringDetailFragment owner;

    public AccountSelectListener(RecurringDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked item is turned into text so it can be compared with the display names in
        // owner.accountNames.
        String value = UiHelper.newBuilderWith("").append(adapterView.getItemAtPosition(position)).toString();
        // accountNames and accountIds are parallel lists. A duplicate name leaves the id of the
        // last match, and no match keeps the earlier accountSpinnerPos.
        for (int index = 0; index < owner.accountNames.size(); index++) {
            if (owner.accountNames.get(index).equals(value)) {
                owner.accountSpinnerPos = owner.accountIds.get(index).intValue();
            }
        }
    }
}
