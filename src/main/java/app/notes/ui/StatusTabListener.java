package app.notes.ui;

import com.google.android.material.tabs.TabLayout;

public class StatusTabListener implements TabLayout.c_2 {
    public final NotesFragment fragment;

    public StatusTabListener(NotesFragment fragment) { this.fragment = fragment; }

    @Override
    public void c(TabLayout.f tab) {
        // Tab position 0 (active) maps to status 1, and any later tab maps to status 0.
        if(tab.d > 0) {
            fragment.statusIndex = 0;
        } else {
            fragment.statusIndex = 1;
        }
        fragment.fetchNotes();
    }

    @Override
    public void b(TabLayout.f tab) {
        // Required override
    }

    @Override
    public void a(TabLayout.f tab) {
        // Reselecting the current tab reloads the list with the same filters.
        NotesFragment.refreshNotes(fragment);
    }
}
