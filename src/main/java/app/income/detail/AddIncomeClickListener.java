/*
 * Handles a confirm tap on an alert dialog: it closes the dialog with its animation, then asks the
 * owning fragment to open an "islemEkle" action, passing keys islem=ekle, tur=al and gelid set to
 * owner.recordId.
 */
package app.income.detail;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

class AddIncomeClickListener implements SweetAlertDialog.OnSweetClickListener
{
    private final IncomeEntryFragment owner;

    AddIncomeClickListener(IncomeEntryFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog)
    {
        sweetAlertDialog.dismissWithAnimation();
        HashMap<String, String> bundle = new HashMap<>();
        bundle.put("islem", "ekle");
        bundle.put("tur", "al");
        // The append chain turns recordId into its decimal text, so a recordId of 42 is sent as
        // "42".
        bundle.put("gelid", new StringBuilder().append("").append(owner.recordId).toString());
        owner.sendResult(owner, "islemEkle", bundle);
    }
}
