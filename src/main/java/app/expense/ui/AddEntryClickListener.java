/*
 * Click handler for an alert dialog: it closes the dialog, then asks the entry form to navigate to
 * adding a new entry for the form's current group.
 */
package app.expense.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.net.UiHelper;

import java.util.HashMap;

public class AddEntryClickListener implements SweetAlertDialog.OnSweetClickListener {

    public final ExpenseEntryFragment form;

    public AddEntryClickListener(ExpenseEntryFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(SweetAlertDialog m) {
        m.dismissWithAnimation();
        HashMap<String, String> p = new HashMap<>();
        p.put("islem", "ekle");
        p.put("tur", "al");
        // The form's groupId is passed with the key "gidid" so that the map carries which group
        // the new entry belongs to.
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), form.groupId, p, "gidid");
        ExpenseEntryFragment.navigate(form, "islemEkle", p);
    }
}
