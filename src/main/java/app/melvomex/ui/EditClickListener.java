/*
 * Opens the edit screen for the current record by navigating to the add route with the "duzenle"
 * flag and the record id; a non-positive id does nothing.
 */
package app.melvomex.ui;

import android.view.View;

import java.util.HashMap;

public class EditClickListener implements View.OnClickListener {
    private final MelvoMexDetailFragment fragment;

    public EditClickListener(MelvoMexDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.melvoMexId <= 0){
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("islem", "duzenle");
        args.put("istid", fragment.melvoMexId+"");
        fragment.navigate("gitMelvoMexEkle",args);
    }
}
