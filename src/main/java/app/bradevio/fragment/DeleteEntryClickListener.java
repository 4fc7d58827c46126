/*
 * Click handler that asks for confirmation and then deletes the fragment's bradevio record. On
 * confirm it first counts bradevioIslem rows of the record matched by the isid > 0 query, and any
 * such row blocks the delete with a warning. Otherwise it counts all bradevioIslem rows of the
 * record. In one transaction it then deletes the bradevio row and, when that count is positive,
 * its bradevioIslem rows. A committed delete shows a success dialog that returns to gitBradevio,
 * and every other outcome shows a failure warning.
 */
package app.bradevio.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.BradevioRepository;
import app.net.UiHelper;
import app.ui.dialogs.AlertHelper;

/**
 * Uyari/onay sonrasi secili islemi siler ve listeye geri doner.
 */
public class DeleteEntryClickListener implements View.OnClickListener {
    public final SavingsDetailFragment fragment;
    public final ImageButton button;

    public DeleteEntryClickListener(SavingsDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        this.fragment.moneyFormatter.disableViewTemporarily(this.button, 200);
        AlertHelper dialogHelper = this.fragment.dialogHelper;
        String title = this.fragment.context.getResources().getString(R.string.uyrUyari);
        SweetAlertDialog alert = UiHelper.createResourceDialog(this.fragment.context, R.string.uyrIslemSilinecek, dialogHelper, title, "uyari");
        // Cancel only closes the dialog; nothing is read or written.
        alert.setCancelButton(this.fragment.context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
            }
        });
        /*UYARI altindaki iptal onay*/
        alert.setConfirmButton(this.fragment.context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // child stays -1 when the id is not positive or the count query throws, and -1
                // falls through to the delete branch below just like zero.
                int child = -1;
                alert.dismissWithAnimation();
                BradevioRepository repository = fragment.database;
                int savingsId = fragment.savingsId;
                Context dbContext = repository.context;
                // A separate helper is opened from the repository's context for this single count
                // and is closed in the finally block.
                SQLiteOpenHelper childHelper = new EvvanorDbHelper(dbContext);
                if (savingsId > 0) {
                    String childQuery = UiHelper.concatIntThreeStrings("SELECT bisid FROM bradevioIslem WHERE birid = ", savingsId, " AND ", "isid", " > 0");
                    SQLiteDatabase childDb = null;
                    try {
                        childDb = childHelper.getWritableDatabase();
                        Cursor cursor = childDb.rawQuery(childQuery, null);
                        // Only the number of matching rows matters; the bisid values themselves
                        // are never read.
                        child = cursor.getCount();
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        childHelper.close();
                        // If getWritableDatabase threw, childDb is still null here, so it is closed
                        // only when it was opened.
                        if (childDb != null) childDb.close();
                    }
                }
                /*Toplu kaydin icerigi varsa toplu kaydı silinmeyecek*/
                if (child > 0) {
                    // Rows with isid above zero make the record undeletable, so the user only gets
                    // the uyrIslemSilinemez warning and the flow ends here.
                    AlertHelper dialogHelper = fragment.dialogHelper;
                    String title = fragment.context.getResources().getString(R.string.uyrUyari);
                    UiHelper.postResourceMessage(fragment.context, R.string.uyrIslemSilinemez, dialogHelper, title, "uyari");
                } else {
                    /*Toplu kaydin icerigi yoksa islem silinecek*/
                    BradevioRepository deleteRepository = fragment.database;
                    int deleteId = fragment.savingsId;
                    Context deleteContext = deleteRepository.context;
                    EvvanorDbHelper dbHelper = new EvvanorDbHelper(deleteContext);
                    SQLiteDatabase database = null;
                    // typeChild decides below whether the child table must also be cleared; -1 (id
                    // not positive or the count failed) is treated like zero, so no bradevioIslem
                    // delete is attempted.
                    int typeChild = -1;
                    if (deleteId > 0) {
                        StringBuilder builder;
                        // The literal is empty, so this branch always runs and counts every
                        // bradevioIslem row of the record regardless of bisTur.
                        if (TextUtils.isEmpty("")) {
                            builder = new StringBuilder();
                            builder.append("SELECT bisid FROM bradevioIslem WHERE birid = ");
                            builder.append(deleteId);
                        } else {
                            builder = UiHelper.builderOfIntStrings("SELECT bisid FROM bradevioIslem WHERE birid = ", deleteId, " AND ", "bisTur", " = '");
                            builder.append("");
                            builder.append("'");
                        }
                        String typeQuery = builder.toString();
                        try {
                            // The helper is closed in the finally block and opened again for the
                            // transaction further down.
                            database = dbHelper.getWritableDatabase();
                            Cursor cursor = database.rawQuery(typeQuery, null);
                            typeChild = cursor.getCount();
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dbHelper.close();
                            if (database != null) database.close();
                        }
                    }
                    int delete0 = 0;
                    if (deleteId > 0) {
                        try {
                            // Both deletes run inside one transaction, so the record and its child
                            // rows are meant to go together.
                            database = dbHelper.getWritableDatabase();
                            database.beginTransaction();
                            // The selection argument is the id as a string; delete returns the
                            // number of rows removed, which is 0 when no bradevio row has this
                            // birid.
                            int delete = database.delete("bradevio", "birid = ?", new String[]{"" + deleteId});
                            /*Birikime bagli islemler de silinir; biri basarisizsa islem geri alinir*/
                            if (delete > 0 && (typeChild <= 0 || database.delete("bradevioIslem", "birid = ?", new String[]{"" + deleteId}) > 0)) {
                                // delete0 is set only together with setTransactionSuccessful, so a
                                // positive value means the transaction was marked successful.
                                // Example: one bradevio row and three child rows give delete 1 and
                                // a child delete of 3, so delete0 becomes 1; a child delete of 0
                                // leaves delete0 at 0 and the transaction unmarked.
                                delete0 = delete;
                                database.setTransactionSuccessful();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            UiHelper.endTransactionAndClose(database, dbHelper);
                        }
                    }
                    // The success dialog's confirm button dismisses it and navigates back to
                    // gitBradevio with no parameters.
                    if (delete0 > 0) {
                        AlertHelper dialogHelper = fragment.dialogHelper;
                        String title = fragment.context.getResources().getString(R.string.uyrTebrikler);
                        SweetAlertDialog alertDialog = UiHelper.createResourceDialog(fragment.context, R.string.uyrSilmeBasarili, dialogHelper, title, "onay");
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                SavingsDetailFragment.navigate(fragment, "gitBradevio", null);
                            }
                        }).show();
                    } else {
                        // Reached when the id was not positive, no bradevio row was removed, the
                        // required child delete removed nothing, or an exception was caught.
                        AlertHelper dialogHelper = fragment.dialogHelper;
                        String title = fragment.context.getResources().getString(R.string.uyrUyari);
                        UiHelper.postResourceMessage(fragment.context, R.string.uyrSilmeBasarisiz, dialogHelper, title, "uyari");
                    }
                }
            }
        });
        alert.show();
    }
}
