/*
 * Delays searches for IncomeListFragment: each text change stores the trimmed, upper-cased query
 * in owner.filter and restarts a countdown of owner.gecikme milliseconds. When the countdown ends,
 * loadIncomes runs.
 */
package app.income.detail;

import android.os.CountDownTimer;
import android.widget.SearchView;

public class IncomeSearchListener implements SearchView.OnQueryTextListener {
    public final IncomeListFragment owner;

    public IncomeSearchListener(IncomeListFragment owner) {
        this.owner = owner;
    }

    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        // Cancelling the previous timer means only the last change within the delay triggers a
        // reload.
        if (this.owner.countDownTimer != null) {
            this.owner.countDownTimer.cancel();
        }

        this.owner.filter = newText.trim().toUpperCase();
        //Yazma durduktan sonra listeyi yeniden yükler
        this.owner.countDownTimer = new CountDownTimer(this.owner.gecikme, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                owner.loadIncomes();
            }
        }.start();
        return false;
    }
}
