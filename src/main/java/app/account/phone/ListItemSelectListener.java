/*
 * Keeps the owner's targetId in step with a selection widget: the selected position indexes the
 * items list, and clearing the selection sets targetId back to 0.
 */
package app.account.phone;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ListItemSelectListener implements AdapterView.OnItemSelectedListener {
    final private ArrayList<Integer> items;
    final private EftFragment owner;

    ListItemSelectListener(EftFragment owner, ArrayList<Integer> items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // items must follow the adapter's order; a position past its end throws
        // IndexOutOfBoundsException.
        owner.targetId = items.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        owner.targetId = 0;
    }
}
