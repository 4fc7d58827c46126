/*
 * Deletes a recurring payment record when the user confirms, then reports the outcome. On click,
 * the code reads the record id, DAO context, dialog helper and context from the fragment, and
 * removes the matching row from the duzenliOdemeTahsilat table. It then dismisses the confirmation
 * dialog. A success dialog, whose OK button closes the fragment, follows a successful delete;
 * otherwise a warning message is posted.
 */
package app.recurring.entry;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.RecurringPaymentDao;
import app.net.UiHelper;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DeleteConfirmClickListener implements SweetAlertDialog.OnSweetClickListener
{
    public final RecurringDetailFragment fragment;
    public final SweetAlertDialog dialog;

    public DeleteConfirmClickListener(RecurringDetailFragment fragment, SweetAlertDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog)
    {
        RecurringPaymentDao dao = fragment.transactionDao;
        int recordId = fragment.recordId;
        Context context = dao.context;
        // A new helper is created on every click and closed in the finally block.
        SQLiteOpenHelper helper = new EvvanorDbHelper( context );

        // Stays 0 when the id is not positive or the delete throws, and 0 sends control to the
        // failure message.
        int affectedRowCount = 0;
        if (recordId > 0)
        {
            SQLiteDatabase database = null;
            try
            {
                database = helper.getWritableDatabase();
                // The id is bound as a string argument, and delete returns the number of rows
                // removed.
                affectedRowCount = database.delete("duzenliOdemeTahsilat", "dozid = ?", new String[]{"" + recordId});
            }
            catch (Exception err)
            {
                err.printStackTrace();
            }
            finally
            {
                helper.close();
                if (database != null) database.close();
            }
        }

        // The confirmation dialog is dismissed whatever the delete's result.
        dialog.dismissWithAnimation();

        if (affectedRowCount > 0)
        {
            AlertHelper dialogHelper = fragment.dialogHelper;
            SweetAlertDialog completeDialog = UiHelper.createResourceDialog(fragment.context, R.string.uyrSilmeBasarili, dialogHelper,
                fragment.context.getResources().getString(R.string.uyrTebrikler), "onay");

            completeDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog okDialog)
                {
                    okDialog.dismissWithAnimation();
                    RecurringDetailFragment.navigateTo( fragment, "kapat", null );
                }
            });

            completeDialog.show();

            // Returning here keeps the failure message from also appearing after a success.
            return;
        }

        AlertHelper dialogHelper = fragment.dialogHelper;
        UiHelper.postResourceMessage( fragment.context, R.string.uyrSilmeBasarisiz, dialogHelper,
            fragment.context.getResources().getString(R.string.uyrUyari), "uyari" );
    }
}
