/*
 * Maps the name picked in the second spinner back to a bank record and stores that record's id in
 * owner.tertiaryId; clearing the selection sets it to 0.
 */
package app.income.detail;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ItemSelectListener implements AdapterView.OnItemSelectedListener
{
    private final IncomeEntryFragment owner;
    private final ArrayList<?> items;

    ItemSelectListener(IncomeEntryFragment owner, ArrayList<?> keys)
    {
        this.owner = owner;
        this.items = keys;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The list must hold strings, since the item is cast to String.
        String selectedText = (String)items.get(i);
        // The loop does not stop at the first match, so with duplicate names the last matching
        // record's id wins. If no name matches, tertiaryId keeps its earlier value.
        for (int index = 0; index < owner.bankRecords.size(); index++)
        {
            if (owner.bankRecords.get(index).name.equals(selectedText))
            {
                owner.tertiaryId = owner.bankRecords.get(index).id;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
        owner.tertiaryId = 0;
    }

}
