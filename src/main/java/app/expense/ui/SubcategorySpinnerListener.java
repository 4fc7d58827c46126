/*
 * Fills a dependent spinner with cards for the chosen account. Selecting position i takes the
 * noteId of form.accounts[i] as the form's bankId. The names and ids of those form.cards entries
 * with that bankId are collected into two parallel lists. The names feed the spinner's adapter,
 * and the ids go to a FilterSpinnerListener installed on that spinner.
 */
package app.expense.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

// Spinner secimi -> kartlari yukler.
public class SubcategorySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ExpenseEntryFragment form;
    public final Spinner spinner;

    public SubcategorySpinnerListener(ExpenseEntryFragment form, Spinner spinner) {
        this.form = form;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
        // As with categories, position i must match the order of form.accounts.
        form.bankId = form.accounts.get(i).noteId;
        int bankId = form.bankId;
        ArrayList<String> sra = new ArrayList<>();
        ArrayList<Integer> srb = new ArrayList<>();
        // sra and srb grow together, so index k of the names and index k of the ids describe the
        // same card. For example, cards 5 and 9 with the given bankId give names [a, b] and ids
        // [5, 9].
        for (int j = 0; j < form.cards.size(); j++) {
            if (form.cards.get(j).bankId == bankId) {
                sra.add(form.cards.get(j).name);
                srb.add(form.cards.get(j).id);
            }
        }
        ArrayAdapter<String> sra_adp = new ArrayAdapter<>(
                form.context, android.R.layout.simple_spinner_dropdown_item, sra);
        spinner.setAdapter(sra_adp);
        spinner.setSelection(0);
        // The installed listener receives only the ids. Its positions line up with the names shown
        // because both lists were filled in the same loop.
        spinner.setOnItemSelectedListener(new FilterSpinnerListener(form, srb));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the selection resets bankId to 0. The card spinner keeps its last items.
        form.bankId = 0;
    }
}
