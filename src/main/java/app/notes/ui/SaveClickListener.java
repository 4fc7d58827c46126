/*
 * Handles a click on the save button by sending the host the same "gitNotlarEkle" action, with
 * "islem" set to "ekle", that the add button sends.
 */
package app.notes.ui;

import android.view.View;

import java.util.HashMap;

import app.net.UiHelper;

public class SaveClickListener implements View.OnClickListener {
    public final NotesFragment fragment;

    public SaveClickListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = UiHelper.createSingletonMap("islem", "ekle");
        NotesFragment.sendRequest(fragment, "gitNotlarEkle", params);
    }
}
