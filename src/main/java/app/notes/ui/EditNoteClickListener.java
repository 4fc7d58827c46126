/*
 * Starts editing the note shown by a NoteDetailFragment. A click builds a string map with "islem"
 * set to "duzenle" and passes it, with the fragment's noteId and the key "notid", to
 * UiHelper.appendAndPutValue. It then asks the fragment's navigator for "gitNotlarEkle" with that
 * map.
 */
package app.notes.ui;

import android.view.View;

import app.net.UiHelper;

import java.util.HashMap;

public class EditNoteClickListener implements View.OnClickListener{
    public final NoteDetailFragment fragment;

    public EditNoteClickListener(NoteDetailFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        HashMap<String,String>gelen_veri=
                UiHelper.createSingletonMap(
                        "islem",
                        "duzenle");

        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),
                fragment.noteId,
                gelen_veri,
                "notid");


        NoteDetailFragment.navigateToScreen(fragment,"gitNotlarEkle",gelen_veri);

    }
}
