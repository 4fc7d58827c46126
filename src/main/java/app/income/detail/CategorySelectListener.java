/*
 * Links two spinners. Picking a category stores that account's noteId in owner.secondaryId. It
 * then refills the second spinner with the names of every bank record whose id equals that value
 * and gives it an ItemSelectListener built over the same name list.
 */
package app.income.detail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

class CategorySelectListener implements AdapterView.OnItemSelectedListener
{

    private final Spinner spnrMain;
    private final IncomeEntryFragment owner;

    CategorySelectListener(IncomeEntryFragment owner, Spinner spnrMain)
    {
        this.owner = owner;
        this.spnrMain = spnrMain;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Position i indexes accountList directly, so the spinner's adapter must list accounts in
        // the same order as accountList.
        owner.secondaryId = owner.accountList.get(i).noteId;

        int paymentId = owner.secondaryId;
        ArrayList<String> keys = new ArrayList<>();
        for (int index = 0; index < owner.bankRecords.size(); index++)
        {
            if (owner.bankRecords.get(index).id == paymentId)
            {
                keys.add(owner.bankRecords.get(index).name);
            }
        }
        // A new adapter replaces the old list on each category change; if no bank record matches,
        // the second spinner is left empty.
        spnrMain.setAdapter(new ArrayAdapter<String>(owner.context, android.R.layout.simple_spinner_dropdown_item, keys));
        spnrMain.setSelection(0);
        // The listener receives the same keys list as the adapter, so a selected position maps
        // straight back to its name.
        spnrMain.setOnItemSelectedListener(new ItemSelectListener(owner, keys));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
        owner.secondaryId = 0;
    }
}
