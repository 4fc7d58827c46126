/*
 * Reloads the fragment's records for the current statusFilter. It resets the paging state and
 * installs a new adapter and scroll listener, then starts the first PageLoader and closes the
 * loading dialog.
 */
package app.melvomex.ui;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.task.TaskAdapter;
import app.data.debt.DebtRecord;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

public class ResultLoader implements Runnable {
    public final JobTrackingFragment owner;
    public final SweetAlertDialog dialog;

    public ResultLoader(JobTrackingFragment owner, SweetAlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Clears the previous list before its reference is replaced by the fresh query result.
        if (owner.items.size() > 0) {
            owner.items.clear();
        }
        // Asks the dao for records with 0 as the first argument and the filter of the selected tab
        // as the second.
        owner.items = owner.workOrderDao.findWorkOrders(0, owner.statusFilter);
        // With no records, the list and the progress bar are hidden and the dialog closes at once;
        // the paging state keeps its old values.
        if( owner.items == null || owner.items.size() <= 0 ) {
            owner.recyclerView.setVisibility(View.GONE);
            owner.progressBar.setVisibility(View.GONE);
            dialog.cancel();
            return;
        }
        owner.pageNumber = 1;
        owner.pagesLoaded = 0;
        owner.totalCount = 0;
        owner.startIndex = 0;
        owner.endIndex = 0;
        owner.hasMore = false;
        owner.layoutManager = new LinearLayoutManager(owner.context);
        owner.recyclerView.setLayoutManager(owner.layoutManager);
        // The adapter starts empty, and PageLoader supplies the items page by page.
        owner.adapter = new TaskAdapter(owner.context, new ArrayList<DebtRecord>(), owner.itemClickListener);
        owner.recyclerView.setAdapter(owner.adapter);
        // The scroll listener is replaced on every reload, so it always reads this load's
        // layoutManager.
        owner.scrollView.setOnScrollChangeListener(new ScrollListener(owner));
        owner.totalCount = owner.items.size();
        // The first page appears 500 ms later, after totalCount has been set just above.
        new Handler().postDelayed(new PageLoader(owner), 500);
        owner.recyclerView.setVisibility(View.VISIBLE);
        // Closing the dialog waits the same 500 ms as the first page load.
        if (dialog.isShowing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.cancel();
                }
            }, 500);
        }
    }
}
