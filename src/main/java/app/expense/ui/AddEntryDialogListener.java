/*
 * Alert-dialog confirm handler that dismisses the dialog and sends the entry form to the
 * "islemEkle" screen with a parameter map marking an add operation.
 */
package app.expense.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.net.UiHelper;

import java.util.HashMap;

public class AddEntryDialogListener implements SweetAlertDialog.OnSweetClickListener {

    public final ExpenseEntryFragment form;

    public AddEntryDialogListener(ExpenseEntryFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(SweetAlertDialog m) {
        m.dismissWithAnimation();
        HashMap<String, String> p = new HashMap<>();
        p.put("islem", "ekle");
        p.put("tur", "al");
        // UiHelper.appendAndPutValue receives form.groupId and the key "gidid" together with the
        // map, which navigate then receives.
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), form.groupId, p, "gidid");
        ExpenseEntryFragment.navigate(form, "islemEkle", p);
    }
}
