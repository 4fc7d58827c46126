/*
 * Asks for confirmation before the shown entry is deleted. A click disables the delete button for
 * a moment and opens a warning dialog. Its cancel button goes to DismissListener, and its confirm
 * button goes to DeleteConfirmListener, which is handed the dialog itself.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DeleteClickListener implements View.OnClickListener {

    public final ImageButton deleteButton;
    public final OtherPaymentDetailFragment form;

    public DeleteClickListener(OtherPaymentDetailFragment form, ImageButton deleteButton) {
        this.form = form;
        this.deleteButton = deleteButton;
    }

    @Override
    public void onClick(View v) {
        form.reportFormatter.disableViewTemporarily(deleteButton, 300);

        SweetAlertDialog dialog = UiHelper.createResourceDialog(form.context,
                R.string.uyrIslemSilinecek,
                form.dialogFactory, form.context.getResources().getString(R.string.uyrUyari),"uyari");

        dialog.setCancelButton(form.context.getResources().getString(R.string.btnVazgec),
                new DismissListener(form));

        // Nothing is removed in this class; any deletion is left to the confirm listener.
        SweetAlertDialog.OnSweetClickListener buttonListener = new DeleteConfirmListener(form, dialog);
        dialog.setConfirmButton(form.context.getResources().getString(R.string.btnEvet), buttonListener);
        dialog.show();
    }
}
