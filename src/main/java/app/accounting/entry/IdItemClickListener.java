/*
 * Maps a tapped suggestion in the credit-account field back to its id by matching its text against
 * the form's label list.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.AdapterView;

import app.net.UiHelper;

public class IdItemClickListener implements AdapterView.OnItemClickListener {

    public final OtherPaymentDetailFragment form;

    public IdItemClickListener(OtherPaymentDetailFragment form) {
        this.form = form;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Yazılan değere karşılık gelen id bulunuyor

        String item = UiHelper.newBuilderWith("").append(parent.getItemAtPosition(position)).toString();
        // Linear scan over parallel lists. With duplicate labels the last match wins, and with no
        // match selectedCreditAccountId keeps its previous value.
        for (int i = 0; i < form.creditAccountLabels.size(); i++) {
            if (form.creditAccountLabels.get(i).equals(item)) {
                form.selectedCreditAccountId = form.creditAccountIds.get(i);
            }
        }
    }
}
