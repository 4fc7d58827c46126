/*
 * Shows a warning dialog before a delete. Cancelling only dismisses it through
 * CancelDialogListener, while confirming hands the same dialog instance to
 * DeleteConfirmClickListener.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.net.UiHelper;
import app.ui.dialogs.AlertHelper;

/**
 * Asks for confirmation before deleting the record.
 */
public class DeleteClickListener implements View.OnClickListener {
    public final RecurringDetailFragment host;
    public final ImageButton button;

    public DeleteClickListener(RecurringDetailFragment host, ImageButton button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // The button is briefly disabled, for the 300 passed here, before the dialog is built.
        this.host.formatter.disableViewTemporarily(this.button, 300);
        AlertHelper alertHelper = this.host.dialogHelper;
        String string = this.host.context.getResources().getString(R.string.uyrUyari);
        // Title and message both come from string resources; "uyari" is passed as the last
        // argument.
        SweetAlertDialog createResourceDialog = UiHelper.createResourceDialog(this.host.context, R.string.uyrIslemSilinecek, alertHelper, string, "uyari");
        // Both buttons are attached before show(), so the dialog is never displayed without them.
        createResourceDialog.setCancelButton(this.host.context.getResources().getString(R.string.btnVazgec), new CancelDialogListener(host));
        createResourceDialog.setConfirmButton(this.host.context.getResources().getString(R.string.btnEvet), new DeleteConfirmClickListener(host, createResourceDialog));
        createResourceDialog.show();
    }
}
