/*
 * Click handler that opens the add-detail screen for the record currently shown in a
 * MelvoMexDetailFragment.
 */
package app.melvomex.ui;

import android.view.View;

import java.util.HashMap;

public class AddStepClickListener implements View.OnClickListener {
    private final MelvoMexDetailFragment fragment;

    public AddStepClickListener(MelvoMexDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Without a valid record id there is nothing to attach a detail to, so the click is
        // ignored.
        if (fragment.melvoMexId <=0){
            return;
        }
        // The id travels as a string because the navigation arguments are a String-to-String map;
        // e.g. id 12 sends istid "12" with islem "ekle".
        HashMap<String, String> args = new HashMap<>();
        args.put("islem", "ekle");
        args.put("istid", fragment.melvoMexId+"");
        fragment.navigate("gitMelvoMexDetayEkle",args);
    }
}
