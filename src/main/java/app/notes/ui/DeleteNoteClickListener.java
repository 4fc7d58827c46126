/*
 * Asks for confirmation before deleting the note shown by a NoteDetailFragment, reading everything
 * it needs from that fragment's public fields. A click builds a warning dialog. Its cancel button
 * only closes it, and its confirm button deletes the matching row from the local "notlar" table
 * and then reports success or failure. Confirming the success dialog navigates the fragment to
 * "kapat". The fragment's noteRepository, dialogHelper and context must be set before a click,
 * which holds because the fragment attaches this listener only after creating them.
 */
package app.notes.ui;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ImageButton;

import app.evvanor.db.EvvanorDbHelper;
import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DeleteNoteClickListener implements View.OnClickListener {
    public final NoteDetailFragment fragment;
    public final ImageButton deleteButton;

    public DeleteNoteClickListener(NoteDetailFragment fragment, ImageButton deleteButton){
        this.fragment=fragment;
        this.deleteButton = deleteButton;
    }

    @Override
    public void onClick(View v) {
        fragment.dateUtils.disableViewTemporarily(deleteButton,
                200);
        // swyUyari is final because the confirm listener below dismisses it from inside an
        // anonymous class.
        final SweetAlertDialog swyUyari=UiHelper.createResourceDialog(
                fragment.context,
                R.string.uyrIslemSilinecek,
                fragment.dialogHelper,
                fragment.context.getResources().getString(R.string.uyrUyari),
                "uyari");

        // This path changes nothing in the database; it only closes the warning.
        swyUyari.setCancelButton(
                fragment.context.getResources().getString(R.string.btnVazgec),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                });

        swyUyari.setConfirmButton(
                fragment.context.getResources().getString(R.string.btnEvet),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Stays 0 when noteId is not positive or the delete throws, so both cases
                        // fall through to the failure message below.
                        int silinenSatirlar=0;
                        swyUyari.dismissWithAnimation();
                        // remove the note from the local database
                        SQLiteOpenHelper helper=new EvvanorDbHelper(fragment.noteRepository.context);
                        if(fragment.noteId>0){
                            SQLiteDatabase database=null;
                            try {
                                database=helper.getWritableDatabase();
                                // Binds the id as a string argument, e.g. noteId 42 gives {"42"};
                                // delete returns the number of rows removed, so 0 means no row had
                                // that notid.
                                silinenSatirlar=database.delete("notlar","notid = ?",new String[]{""+fragment.noteId});
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }finally {
                                helper.close();
                                // If getWritableDatabase threw, database is still null here, so it
                                // is closed only when it was opened.
                                if (database != null) database.close();
                            }
                        }
                        // Navigation to "kapat" happens only after the user confirms the success
                        // dialog, not right after the delete.
                        if(silinenSatirlar>0){
                            UiHelper.createResourceDialog(
                                    fragment.context,
                                    R.string.uyrSilmeBasarili,
                                    fragment.dialogHelper,
                                    fragment.context.getResources().getString(R.string.uyrTebrikler),
                                    "onay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            NoteDetailFragment.navigateToScreen(fragment,"kapat",null);
                                        }
                                    }).show();
                        }else{
                            UiHelper.postResourceMessage(
                                    fragment.context,
                                    R.string.uyrSilmeBasarisiz,
                                    fragment.dialogHelper,
                                    fragment.context.getResources().getString(R.string.uyrUyari),
                                    "uyari");
                        }
                    }
                });
        swyUyari.show();
    }
}
