/*
 * Stores the selected time tab's position as timeIndex, which fetchNotes turns into a date range,
 * and reloads the list. Reselecting the current tab reloads with the same range.
 */
package app.notes.ui;

import com.google.android.material.tabs.TabLayout;

public class TimeTabListener implements TabLayout.OnTabSelectedListener {
    public final NotesFragment fragment;

    public TimeTabListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        fragment.timeIndex = tab.getPosition();
        fragment.fetchNotes();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Not used
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        NotesFragment.refreshNotes(fragment);
    }
}
