/*
 * Sets the entry form's accountId from a name chosen in the second spinner. It looks the name up
 * among form.banks and takes that bank's id, with the name list shared by position with the
 * spinner's adapter.
 */
package app.expense.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

// Alt kategori secimi -> hesap (accountId) set edilir.
public class SubcategorySelectedListener implements AdapterView.OnItemSelectedListener {

    public final ExpenseEntryFragment form;
    public final ArrayList sra;

    public SubcategorySelectedListener(ExpenseEntryFragment form, ArrayList sra) {
        this.form = form;
        this.sra = sra;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
        // Position i indexes the same list the adapter displays, so the two must stay in the same
        // order.
        String secilenBanka = (String) sra.get(i);
        // The loop does not stop at the first match, so when two banks share a name the id of the
        // later one is kept.
        for (int j = 0; j < form.banks.size(); j++) {
            if (form.banks.get(j).name.equals(secilenBanka)) {
                form.accountId = form.banks.get(j).id;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the selection resets accountId to 0.
        form.accountId = 0;
    }
}
