/*
 * Holds the state that BalanceTask and ChartTask read and write, and drives the placeholder and
 * timeout cycle around them. A caller sets accountId, calls refresh to reset hasData and show the
 * loading views, and then runs the tasks. The tasks add cards to container and set hasData.
 * scheduleRetry keeps polling every 250 ms until a task has set hasData or 20 retries have passed.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.evvanor.db.LedgerTotals;
import app.currency.CommonUtils;
import app.net.UiHelper;

/**
 * Shared fields for BalanceTask and ChartTask, plus the loading placeholder (refresh) and the
 * loading-timeout loop.
 */
public class AnalysisWidgetState {
	public Context context;
	public ImageView iconView;
	public TextView messageView;
	public int accountId;
	/**
	 * Cleared by refresh and set by the tasks; scheduleRetry is the only reader here.
	 */
	public boolean hasData;
	public LedgerTotals dataSource;
	public LinearLayout container;
	public CommonUtils formatter;
	public int retryCount;

	public AnalysisWidgetState(Context context, LinearLayout container) {
		this.formatter = new CommonUtils();
		this.context = context;
		this.container = container;
		dataSource = new LedgerTotals(context);
	}

	/**
	 * Must be called before the tasks run, since both read accountId directly; refresh leaves it
	 * unchanged.
	 */
	public final void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	// Shows the loading placeholder and restarts the 20-try loop; BalanceTask and ChartTask add the cards
	public final void refresh() {
		// Resetting both values before the placeholder is built gives each refresh a fresh
		// 20-retry window.
		hasData = false;
		retryCount = 0;

		iconView = new ImageView(context);
		iconView.setMinimumHeight(48);
		iconView.setMaxHeight(64);
		iconView.setMinimumWidth(48);
		iconView.setMaxWidth(64);
		iconView.setPadding(16, 16, 16, 16);
		iconView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_beyaz_analiz));
		iconView.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey300));

		messageView = new TextView(context);
		UiHelper.setTextFromResource(context, R.string.msjBilgiGetiriliyor, messageView);
		messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		messageView.setTextColor(ContextCompat.getColor(context, R.color.colorGrey300));
		messageView.setPadding(8, 8, 8, 8);

		container.removeAllViews();
		container.addView(iconView);
		container.addView(messageView);

		// hasData was just cleared, so the first check here posts a tick; the tasks have until
		// about 5.25 s later to set hasData.
		scheduleRetry();
	}

	// Re-checks every 250 ms; after 20 tries without data an error message is shown
	public final void scheduleRetry() {
		if (!hasData) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (retryCount < 20) {
						retryCount++;
						scheduleRetry();
					} else {
						iconView = new ImageView(context);
						iconView.setMinimumHeight(48);
						iconView.setMaxHeight(64);
						iconView.setMinimumWidth(48);
						iconView.setMaxWidth(64);
						iconView.setPadding(16, 16, 16, 16);
						iconView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_renkli_round_hata));

						messageView = new TextView(context);
						UiHelper.setTextFromResource(context, R.string.msjBilgiAlinamadi, messageView);
						messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						messageView.setTextSize(12);
						messageView.setPadding(8, 8, 8, 8);

						container.removeAllViews();
						container.addView(iconView);
						container.addView(messageView);
					}
				}
			}, 250);
		} else {
			// Reached once a task has set hasData; only the placeholder views are hidden, and any
			// cards the tasks added stay visible.
			messageView.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
		}
	}
}
