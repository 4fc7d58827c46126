/*
 * Asks the user to confirm deleting the record whose id the detail fragment holds, then deletes
 * it. After the user confirms, it counts the record's rows in melvoMexDetay, then deletes the
 * melvoMex row in one transaction, along with the detail rows when any were counted. On success a
 * dialog leads back to the list route. Any failure shows a warning message and leaves the screen
 * in place.
 */
package app.melvomex.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.WorkOrderDao;
import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DeleteClickListener implements View.OnClickListener {
    private final MelvoMexDetailFragment fragment;
    private final ImageButton button;

    public DeleteClickListener(MelvoMexDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Disables the button for a moment so a quick double tap does not stack two confirmation
        // dialogs.
        fragment.utils.disableViewTemporarily(button, 200);
        SweetAlertDialog alertDialog = UiHelper.createResourceDialog(fragment.context, R.string.uyrIslemSilinecek,
                fragment.dialogHelper, fragment.context.getResources().getString(R.string.uyrUyari), "uyari");
        alertDialog.setCancelButton(fragment.context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
            }
        });
        alertDialog.setConfirmButton(fragment.context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Closes the confirmation first so the result dialog shown below does not sit on
                // top of it.
                alertDialog.dismissWithAnimation();
                WorkOrderDao melvoMexDao = fragment.melvoMexDao;
                int melvoMexId = fragment.melvoMexId;
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(melvoMexDao.context);
                // Stays -1 when the id is not positive or the count query throws; the delete
                // condition below treats -1 the same as having no details.
                int detailCount = -1;
                SQLiteDatabase database = null;
                // count the detail rows that belong to this record
                if (melvoMexId > 0) {
                    try {
                        database = dbHelper.getWritableDatabase();
                        // Only the number of matching rows is used; the selected column is never
                        // read.
                        Cursor cursor = database.rawQuery("SELECT isdid FROM melvoMexDetay WHERE istid = " + melvoMexId, null);
                        detailCount = cursor.getCount();
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Both handles are closed here, and the delete step below opens a new
                        // writable database from the same helper.
                        dbHelper.close();
                        if (database != null) database.close();
                    }
                }
                // delete the record and its details in one transaction
                int deleted = 0;
                if (melvoMexId > 0) {
                    try {
                        database = dbHelper.getWritableDatabase();
                        database.beginTransaction();
                        int count = database.delete("melvoMex", "istid = ?", new String[]{"" + melvoMexId});
                        // The header delete must remove at least one row. The detail delete runs
                        // only when details were counted, and then it must also remove at least
                        // one row. For example, with one header and three details, count is 1, the
                        // detail delete returns 3, and deleted becomes 1. If the header row is
                        // missing, count is 0 and nothing is committed.
                        if (count > 0 && (detailCount <= 0
                                || database.delete("melvoMexDetay", "istid = ?", new String[]{"" + melvoMexId}) > 0)) {
                            deleted = count;
                            // Without this mark, ending the transaction rolls it back, so a header
                            // delete whose detail delete removed nothing is not kept.
                            database.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        UiHelper.endTransactionAndClose(database, dbHelper);
                    }
                }
                // Every outcome other than a committed delete ends in the failure branch,
                // including a non-positive id that skipped both blocks.
                if(deleted > 0){
                    UiHelper.createResourceDialog(fragment.context, R.string.uyrSilmeBasarili,
                            fragment.dialogHelper, fragment.context.getResources().getString(R.string.uyrTebrikler), "onay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    fragment.navigate("gitMelvoMex",null);
                                }
                            }).show();
                }else{
                    UiHelper.postResourceMessage(fragment.context, R.string.uyrSilmeBasarisiz,
                            fragment.dialogHelper, fragment.context.getResources().getString(R.string.uyrUyari), "uyari");
                }
            }
        });
        alertDialog.show();
    }
}
