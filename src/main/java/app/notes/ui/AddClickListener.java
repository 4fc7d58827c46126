/*
 * Forwards a click on the add button to the host activity as the "gitNotlarEkle" action, with a
 * single "islem" parameter set to "ekle".
 */
package app.notes.ui;

import android.view.View;

import java.util.HashMap;

import app.net.UiHelper;

public class AddClickListener implements View.OnClickListener {
    public final NotesFragment fragment;

    public AddClickListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = UiHelper.createSingletonMap("islem", "ekle");
        NotesFragment.sendRequest(fragment, "gitNotlarEkle", params);
    }
}
