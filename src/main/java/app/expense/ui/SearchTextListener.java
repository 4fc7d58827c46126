package app.expense.ui;

import android.os.CountDownTimer;
import android.widget.SearchView;

/**
 * Debounces expense search input before reloading the list.
 */
public class SearchTextListener implements SearchView.OnQueryTextListener {
    public final ExpenseListFragment owner;

    public SearchTextListener(ExpenseListFragment owner) {
        this.owner = owner;
    }

    /**
     * Does not handle query submission.
     *
     * @return false so the SearchView handles the submission itself
     */
    @Override
    public boolean onQueryTextSubmit(String q) {
        return false;
    }

    /**
     * Stores the trimmed, upper-cased query and reloads the expenses once the delay passes without further changes.
     *
     * @return false to keep SearchView default behavior
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Cancelling the previous timer means only the last keystroke within the delay triggers a
        // reload.
        if (owner.timer != null){owner.timer.cancel();}
        // Upper-casing here means every stored query is compared in upper case; an all-space query
        // becomes empty.
        owner.searchText = newText.trim().toUpperCase();
        // The tick interval is unused because onTick does nothing; only the total delay matters.
        owner.timer = new CountDownTimer(owner.loadDelayMs, 1000) {
            @Override public void onTick(long millisUntilFinished) { }
            @Override public void onFinish() { ExpenseListFragment.reloadExpenses(owner); }
        };
        owner.timer.start();
        // Returning false leaves suggestion handling to the SearchView.
        return false;
    }
}
