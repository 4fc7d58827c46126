/*
 * On a delete tap, shows a warning dialog whose cancel button runs DismissDialogListener and whose
 * confirm button runs DeleteTransactionClickListener.
 */
package app.ui.actions;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DeleteClickListener implements View.OnClickListener {
    public final TransactionDetailFragment owner;
    public final ImageButton button;

    public DeleteClickListener(TransactionDetailFragment owner, ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled briefly with the value 300 so that repeated taps don't open
        // several dialogs.
        owner.oUtils.disableViewTemporarily(button, 300);
        SweetAlertDialog deleteDialog = UiHelper.createResourceDialog(owner.baseContext, R.string.uyrIslemSilinecek, owner.oDialogs, owner.baseContext.getResources().getString(R.string.uyrUyari), "uyari");
        deleteDialog.setCancelButton(owner.baseContext.getResources().getString(R.string.btnVazgec), new DismissDialogListener(owner));
        // The dialog is passed to the confirm listener, and the delete runs only from that button.
        deleteDialog.setConfirmButton(owner.baseContext.getResources().getString(R.string.btnEvet),new DeleteTransactionClickListener(owner, deleteDialog));
        deleteDialog.show();
    }
}
