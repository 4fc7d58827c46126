/*
 * Loads the policies for the selected status tab and resets the list for paging. It replaces
 * fragment.policies and rebuilds the layout manager, an empty adapter and the scroll listener. It
 * then posts PolicyPageLoader to fill the first page and closes the loading dialog opened by
 * loadPolicies.
 */
package app.police.detail;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.police.PoliceAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

public class PolicyListLoader implements Runnable {
    public final PolicyListFragment fragment;
    public final SweetAlertDialog dialog;

    public PolicyListLoader(PolicyListFragment fragment, SweetAlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The first tab loads status 1, the other tab status 0.
        int status_key = this.fragment.loadOffset > 0 ? 0 : 1;
        // Empties the previous list before it is replaced by the repository result.
        if (fragment.policies.size() > 0) {
            this.fragment.policies.clear();
        }

        // The first argument is always 0 here; a null or empty result takes the else branch.
        fragment.policies = this.fragment.repository.loadPolices(0, status_key);
        if (fragment.policies != null && fragment.policies.size() > 0) {
            // Paging state is reset so PolicyPageLoader starts again at page 1 and index 0 for the
            // new list.
            fragment.pageNumber = 1;
            fragment.loadedCount = 0;
            fragment.totalCount = 0;
            fragment.fromIndex = 0;
            fragment.toIndex = 0;
            fragment.hasMore = false;
            fragment.layoutManager = new LinearLayoutManager(this.fragment.context);
            fragment.recyclerView.setLayoutManager(fragment.layoutManager);
            // The adapter starts empty; PolicyPageLoader supplies the rows 500 ms later.
            fragment.adapter = new PoliceAdapter(this.fragment.context, new ArrayList(), fragment.itemClickListener);
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.scrollView.setOnScrollChangeListener(new PolicyScrollListener(this.fragment));
            fragment.totalCount = fragment.policies.size();
            (new Handler()).postDelayed(new PolicyPageLoader(fragment), 500L);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            // With rows present, the dialog closes after a further 500 ms, about when the first
            // page is posted; on the empty path it closes at once.
            if (dialog.isShowing()) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PolicyListLoader.this.dialog.cancel();
                    }
                }, 500L);
            }
        } else {
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.GONE);
            dialog.cancel();
        }
    }
}
