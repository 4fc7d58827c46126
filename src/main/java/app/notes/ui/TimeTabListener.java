package app.notes.ui;

import com.google.android.material.tabs.TabLayout;

public class TimeTabListener implements TabLayout.c_2 {
    public final NotesFragment fragment;

    public TimeTabListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void c(TabLayout.f tab) {
        // The tab position is used directly as the date range index in fetchNotes, so the order of
        // the time tabs must match its switch.
        fragment.timeIndex = tab.d;
        fragment.fetchNotes();
    }

    @Override
    public void b(TabLayout.f tab) {
        // Not used
    }

    @Override
    public void a(TabLayout.f tab) {
        // Reselecting the current tab reloads the list with the same filters.
        NotesFragment.refreshNotes(fragment);
    }
}
