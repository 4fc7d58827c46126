/*
 * Maps the selected status tab to the filter used by fetchNotes: position 0 sets statusIndex to 1
 * and any later position sets it to 0, then the list reloads. Reselecting a tab reloads without
 * changing the filter.
 */
package app.notes.ui;

import com.google.android.material.tabs.TabLayout;

public class StatusTabListener implements TabLayout.OnTabSelectedListener {
    public final NotesFragment fragment;

    public StatusTabListener(NotesFragment fragment) { this.fragment = fragment; }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if(tab.getPosition() > 0) {
            fragment.statusIndex = 0;
        } else {
            fragment.statusIndex = 1;
        }
        fragment.fetchNotes();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Required override
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        NotesFragment.refreshNotes(fragment);
    }
}
