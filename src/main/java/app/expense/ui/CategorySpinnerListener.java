/*
 * Fills a second spinner from the first spinner's choice, using lists held on the shared
 * ExpenseEntryFragment. Selecting position i takes the noteId of form.accounts[i] as the form's
 * bankId and keeps the names of those form.banks entries whose bankId matches. Those names become
 * the second spinner's items, and a SubcategorySelectedListener holding the same list is installed
 * on it, so the form's accountId is set in turn.
 */
package app.expense.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

// Kategori spinner secimi -> alt kategoriyi yukler.
public class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ExpenseEntryFragment form;
    public final Spinner spinner;

    public CategorySpinnerListener(ExpenseEntryFragment form, Spinner spinner) {
        this.form = form;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
        // Position i indexes form.accounts directly, so the first spinner must list the accounts
        // in the same order as that list.
        form.bankId = form.accounts.get(i).noteId;
        int bankId = form.bankId;
        ArrayList<String> sra = new ArrayList<>();
        // For example, if bankId is 3 and banks at indexes 0 and 2 have bankId 3, sra becomes
        // their two names in list order.
        for (int j = 0; j < form.banks.size(); j++) {
            if (form.banks.get(j).bankId == bankId) {
                sra.add(form.banks.get(j).name);
            }
        }
        ArrayAdapter<String> sra_adp = new ArrayAdapter<>(
                form.context, android.R.layout.simple_spinner_dropdown_item, sra);
        spinner.setAdapter(sra_adp);
        spinner.setSelection(0);
        // The new listener gets the same sra list the adapter shows, so a position in the second
        // spinner maps straight to a name in sra.
        spinner.setOnItemSelectedListener(new SubcategorySelectedListener(form, sra));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the selection resets bankId to 0. The second spinner keeps whatever items it
        // last loaded.
        form.bankId = 0;
    }
}
