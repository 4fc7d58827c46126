/*
 * Shows recurring reminders from the duzenliUyarilar table as a paged list, with a summary of
 * system warnings grouped by type. onCreateView binds the views and calls initialize, which
 * retries every 200 ms until attached is true and then creates the repositories, the empty items
 * list and the two add-button listeners. Each onStart counts the rows, reloads items, resets
 * paging and posts LoadNextPageTask for page one, and ScrollPagingListener posts the later pages.
 * Item clicks and the add buttons all reach the host activity through sendRequest.
 */
package app.recurring.warnings.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.ui.adapter.SystemWarningAdapter;
import app.ui.adapter.WarningAdapter;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.LedgerLoader;
import app.evvanor.db.RecurringReminderDao;
import app.data.dao.ReminderRepository;
import app.ledger.mobile.client.model.recurring.RecurringAlert;
import app.data.warning.SystemWarning;
import app.net.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RecurringWarningsFragment extends Fragment {
	/**
	 * Created empty in onStart and fed one page at a time by LoadNextPageTask.
	 */
	public WarningAdapter listAdapter;
	public RecyclerView itemsRecyclerView;
	public LinearLayoutManager layoutManager;
	/**
	 * The full reminder list from getReminders(0). Pages are copied out of it, and item clicks
	 * index into it by position.
	 */
	public ArrayList<RecurringAlert> items;
	public LinearLayout recordsPresentLayout, noRecordsLayout;
	public RecurringReminderDao warningRepository;
	public ProgressBar progressBar;
	/**
	 * Shared with the add-button listeners and DetailToggleListener.
	 */
	public CommonUtils clickAnimator = new CommonUtils();
	public Context context;
	public NestedScrollView scrollView;
	/**
	 * Gates both initialize and onStart. While it is false, onStart does nothing and initialize
	 * keeps rescheduling itself.
	 */
	public boolean attached = false;
	/**
	 * Paging state: pageIndex is the next page to copy, loadedCount how many items are already
	 * handed to the adapter, totalCount the size of items. onStart resets all of these each time the page starts.
	 */
	public int pageSize = 10, pageIndex = 1, loadedCount = 0, totalCount = 0, loadOffset = 0, loadEnd = 0;
	/**
	 * True only while loadedCount is below totalCount after a paged load. ScrollPagingListener
	 * checks it before showing the progress bar or posting another page.
	 */
	public boolean hasMore = false;
	public RecyclerView systemWarningsRecyclerView;
	public ConstraintLayout systemWarningsPresentLayout, systemWarningsEmptyLayout;
	public LedgerLoader settingsStore;
	public ArrayList<SystemWarning> systemWarnings;
	public LinearLayoutCompat warningLayout, attentionLayout, reminderLayout, infoLayout;
	public TextView warningCountView, attentionCountView, reminderCountView, infoCountView;
	public Button detailsButton;
	/**
	 * Ana aktiviteye istekte bulunmak için arayüz
	 */
	public ResultListener host;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_duzenli_uyarilar_genel, container, false);
		// The hosting activity must implement ResultListener, or this cast throws
		// ClassCastException.
		host = (ResultListener) getActivity();
		itemsRecyclerView = view.findViewById(R.id.rvFrgDuzenliUyrIslemList);
		recordsPresentLayout = view.findViewById(R.id.lytFrgDuzenliUyrKayitVar);
		noRecordsLayout = view.findViewById(R.id.lytFrgDuzenliUyrKayitYok);
		// Both record layouts and the progress bar start hidden, and onStart decides which layout
		// to show.
		recordsPresentLayout.setVisibility(View.GONE);
		noRecordsLayout.setVisibility(View.GONE);
		scrollView = view.findViewById(R.id.nsvFrgDuzenliUyr);
		progressBar = view.findViewById(R.id.pbRecylerViewList);
		progressBar.setVisibility(View.GONE);
		systemWarningsRecyclerView = view.findViewById(R.id.rvSistemUyr);
		systemWarningsPresentLayout = view.findViewById(R.id.lytSistemUyrVar);
		systemWarningsEmptyLayout = view.findViewById(R.id.lytSistemUyrYok);
		warningLayout = view.findViewById(R.id.lytSistemUyrUyari);
		warningLayout = view.findViewById(R.id.lytSistemUyrUyari);
		attentionLayout = view.findViewById(R.id.lytSistemUyrDikkat);
		reminderLayout = view.findViewById(R.id.lytSistemUyrHatirlatma);
		infoLayout = view.findViewById(R.id.lytSistemUyrBilgi);
		warningCountView = view.findViewById(R.id.tvSistemUyrUyariSayisi);
		attentionCountView = view.findViewById(R.id.tvSistemUyrDikkatSayisi);
		reminderCountView = view.findViewById(R.id.tvSistemUyrHatirlatmaSayisi);
		infoCountView = view.findViewById(R.id.tvSistemUyrBilgiSayisi);
		detailsButton = view.findViewById(R.id.btnSistemUyrDetayGoster);
		// initialize may defer its work, so the repositories and the items list can still be null
		// when this method returns.
		initialize(view);
		return view;
	}

	public final void initialize(View view) {
		if (!attached) {
			// Retries on a Handler bound to the current thread's looper until attached turns true.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Stops retrying once the fragment's view has been recreated or destroyed, so
					// listeners are never attached to a stale view.
					if (getView() != view) return;
					initialize(view);
				}
			}, 200);
		} else {
			// onStart later reads warningRepository.context and settingsStore.context, so both
			// must exist before onStart runs with attached true.
			warningRepository = new RecurringReminderDao(context);
			settingsStore = new LedgerLoader(context);
			items = new ArrayList<RecurringAlert>();
			Button addRecordButton = view.findViewById(R.id.btnFrgDuzenliUyrKytEkle);
			addRecordButton.setOnClickListener(new AddRecordClickListener(this, addRecordButton));
			Button addWarningButton = view.findViewById(R.id.btnFrgDuzenliUyrIslemEkle);
			addWarningButton.setOnClickListener(new AddTransactionClickListener(this, addWarningButton));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (attached) {
			// Only the row count of duzenliUyarilar is read here. Any exception leaves recordCount
			// at 0, which shows the no-records layout.
			EvvanorDbHelper helper = new EvvanorDbHelper(warningRepository.context);
			SQLiteDatabase db = null;
			int recordCount = 0;
			try {
				db = helper.getWritableDatabase();
				Cursor cursor = db.rawQuery("SELECT duzid FROM duzenliUyarilar", null);
				if (cursor.getCount() > 0) {
					recordCount = cursor.getCount();
				}
				cursor.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// The helper and the database are closed whether or not the query failed.
				helper.close();
				if (db != null) {
					db.close();
				}
			}
			if (recordCount <= 0) {
				noRecordsLayout.setVisibility(View.VISIBLE);
				recordsPresentLayout.setVisibility(View.GONE);
			} else {
				noRecordsLayout.setVisibility(View.GONE);
				recordsPresentLayout.setVisibility(View.VISIBLE);
				if (items.size() > 0) {
					items.clear();
				}
				// Düzenli işlemleri listele
				items = warningRepository.getReminders(0);
				// Paging state is reset on every start. totalCount stays 0 when getReminders
				// returns nothing, so no page task is posted.
				pageIndex = 1;
				loadedCount = 0;
				totalCount = 0;
				loadOffset = 0;
				loadEnd = 0;
				hasMore = false;
				layoutManager = new LinearLayoutManager(context);
				itemsRecyclerView.setLayoutManager(layoutManager);
				// The adapter begins empty, and rows arrive only from LoadNextPageTask after the
				// 500 ms delay below.
				listAdapter = new WarningAdapter(context, new ArrayList<RecurringAlert>(), itemClickListener);
				itemsRecyclerView.setAdapter(listAdapter);
				// The scroll listener reads layoutManager, which is set just above, to decide when
				// to load more.
				scrollView.setOnScrollChangeListener(new ScrollPagingListener(this));
				// Eğer listede öğe varsa listele
				if (items.size() > 0) {
					// Kaç kayıt bulunuyor
					totalCount = items.size();
					// Sayfa 1 yüklene
					new Handler().postDelayed(new LoadNextPageTask(this), 500);
					itemsRecyclerView.setVisibility(View.VISIBLE);
				} else {
					itemsRecyclerView.setVisibility(View.GONE);
				}
				// Every system-warning view starts hidden and is shown below only if its group has
				// entries.
				systemWarningsRecyclerView.setVisibility(View.GONE);
				systemWarningsPresentLayout.setVisibility(View.GONE);
				systemWarningsEmptyLayout.setVisibility(View.GONE);
				warningLayout.setVisibility(View.GONE);
				warningLayout.setVisibility(View.GONE);
				attentionLayout.setVisibility(View.GONE);
				reminderLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(View.GONE);
				detailsButton.setVisibility(View.GONE);
				// Sistem uyarılarını listele
				ReminderRepository repository = new ReminderRepository(settingsStore.context);
				systemWarnings = repository.getRecurringAlerts(0);
				if (systemWarnings.size() > 0) {
					int warning = 0, attention = 0, reminder = 0, info = 0;
					for (SystemWarning sw : systemWarnings) {
						// Type 0 counts as info, 1 as reminder, 2 as attention and 3 as warning.
						// Any other type is still in the adapter's list but in no count.
						switch (sw.type) {
							case 0:
								info++;
								break;
							case 1:
								reminder++;
								break;
							case 2:
								attention++;
								break;
							case 3:
								warning++;
								break;
						}
					}
					systemWarningsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
					systemWarningsRecyclerView.setHasFixedSize(true);
					SystemWarningAdapter adapter = new SystemWarningAdapter(context, systemWarnings);
					systemWarningsRecyclerView.setAdapter(adapter);
					// Each group layout appears only with a nonzero count. For example, types [0,
					// 0, 3] show info 2 and warning 1 and leave the other two groups hidden.
					if (info > 0) {
						infoLayout.setVisibility(View.VISIBLE);
						UiHelper.setTextConcatenated("", info, infoCountView);
					}
					if (reminder > 0) {
						reminderLayout.setVisibility(View.VISIBLE);
						UiHelper.setTextConcatenated("", reminder, reminderCountView);
					}
					if (attention > 0) {
						attentionLayout.setVisibility(View.VISIBLE);
						UiHelper.setTextConcatenated("", attention, attentionCountView);
					}
					if (warning > 0) {
						warningLayout.setVisibility(View.VISIBLE);
						UiHelper.setTextConcatenated("", warning, warningCountView);
					}
					systemWarningsPresentLayout.setVisibility(View.VISIBLE);
					// The list stays hidden until detailsButton is pressed, so its label starts as
					// the show text to match.
					detailsButton.setVisibility(View.VISIBLE);
					detailsButton.setText(R.string.txtDetaylariGoster);
				} else {
					// With no system warnings the details button stays hidden, though it still
					// gets its listener below.
					systemWarningsEmptyLayout.setVisibility(View.VISIBLE);
				}
				detailsButton.setOnClickListener(new DetailToggleListener(this));
			}
		}
	}

	/**
	 * Bir öğeye tıklayınca
	 */
	public ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			// The position indexes the full items list. Ids of 0 or below are ignored, so no edit
			// request is sent for them.
			int id = items.get(position).id;
			if (id <= 0) return;
			// Builds an edit request with islem=duzenle and the reminder id as duzid, sent under
			// the islemDuzenle target.
			HashMap<String, String> map = UiHelper.createSingletonMap("islem", "duzenle");
			map.put("duzid", id + "");
			sendRequest("islemDuzenle", map);
		}
	};

	/**
	 * Ana aktiviteye istekte bulunur
	 */
	public void sendRequest(String target, HashMap<String, String> data) {
		// host comes from getActivity in onCreateView. Any exception here, including one from a
		// null host, is printed instead of propagating to the caller.
		try {
			host.onResult(target, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
