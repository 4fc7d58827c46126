/*
 * Reloads the notes on a swipe-to-refresh gesture, clearing the swipe spinner at once and then
 * calling fetchNotes, whose loading dialog shows the progress.
 */
package app.notes.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final NotesFragment fragment;

    public RefreshListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        fragment.fetchNotes();
    }
}
