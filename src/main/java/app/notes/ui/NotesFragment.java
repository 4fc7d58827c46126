/*
 * Lists stored notes filtered by a status tab and a date-range tab, loading them from the local
 * database and paging them into a RecyclerView. onCreateView builds the tabs and their listeners,
 * then initViews polls until created is true, counts the rows in the notes table, and either shows
 * the empty layout or calls fetchNotes. fetchNotes turns timeIndex into a date range, reloads
 * notes through the NoteDao, resets the paging fields and posts a NextPageLoader; ScrollListener
 * posts further loaders as the user nears the bottom. The paging fields, the notes list and the
 * adapter are public state shared with those helper classes. Item and button actions reach the
 * host activity through sendRequest.
 */
package app.notes.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.NoteAdapter;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.data.reminder.ReminderDetail;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.NoteDao;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NotesFragment extends Fragment {
	public ProgressBar progressBar;
	public LinearLayoutManager layoutManager;
	public CommonUtils dateHelper = new CommonUtils();
	public SwipeRefreshLayout swipeRefresh;
	public TabLayout timeTabs, statusTabs;
	public RecyclerView recyclerView;
	public boolean created = false, resumed = false;
	/**
	 * pageSize is the number of items per page, and pageNumber is the next page to show.
	 * loadedCount counts the notes already handed to the adapter, totalCount is the size of notes
	 * after a fetch, and fromIndex and toIndex hold the last page's range.
	 */
	public int pageSize = 10, pageNumber = 1, loadedCount = 0, totalCount = 0, fromIndex = 0, toIndex = 0, statusIndex, timeIndex;
	public boolean hasMore = false;
	public ArrayList<ReminderDetail> notes;
	public NoteAdapter adapter;
	public NestedScrollView scrollView;
	public AlertHelper dialogHelper;
	public ResultListener host;
	public ConstraintLayout contentLayout;
	public LinearLayout emptyLayout;
	public NoteDao repository;
	public Context context;
	/**
	 * Sends the host "gitNotlarDetay" with the clicked note's detailNo as the text parameter
	 * "notid"; ids of zero or below are ignored.
	 */
	public ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			int notId = notes.get(position).detailNo;
			if (notId <= 0) return;
			HashMap<String, String> params=new HashMap<>();
			params.put("notid",""+notId);
			sendRequest(NotesFragment.this, "gitNotlarDetay",params);
		}
	};

	/**
	 * Any exception from onResult, including one caused by a null host, is printed and not
	 * rethrown.
	 */
	public static void sendRequest(NotesFragment fragment, String action, HashMap params) {
		try {
			fragment.host.onResult(action, params);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notlar, container, false);
		// The hosting activity must implement ResultListener; otherwise this cast throws.
		host = (ResultListener) getActivity();
		swipeRefresh = view.findViewById(R.id.swpFrgNotlar);
		statusTabs = view.findViewById(R.id.tabFrgNotlarDurum);
		timeTabs = view.findViewById(R.id.tabFrgNotlarZaman);
		recyclerView = view.findViewById(R.id.rvFrgNotlar);
		contentLayout = view.findViewById(R.id.lytFrgNotlarKayitVar);
		emptyLayout = view.findViewById(R.id.lytFrgNotlarKayitYok);
		// Both layouts stay hidden until initViews chooses one from the stored row count.
		contentLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		
		// the first tab added to each row becomes the selected one
		TabLayout.Tab tab = statusTabs.newTab();
		tab.setText(getString(R.string.txtAktif));
		statusTabs.addTab(tab, statusTabs.getTabCount() == 0);
		tab = statusTabs.newTab();
		tab.setText(getString(R.string.txtPasif));
		statusTabs.addTab(tab, statusTabs.getTabCount() == 0);
		// Time tab positions 0 to 4 match the cases of the switch in fetchNotes, so reordering
		// these tabs changes which date range each one loads.
		tab = timeTabs.newTab();
		tab.setText(getString(R.string.txtGunuGecen));
		timeTabs.addTab(tab, timeTabs.getTabCount() == 0);
		tab = timeTabs.newTab();
		tab.setText(getString(R.string.txtBugun));
		timeTabs.addTab(tab, timeTabs.getTabCount() == 0);
		tab = timeTabs.newTab();
		tab.setText(getString(R.string.txt7GunIcinde));
		timeTabs.addTab(tab, timeTabs.getTabCount() == 0);
		tab = timeTabs.newTab();
		tab.setText(getString(R.string.txt30GunIcinde));
		timeTabs.addTab(tab, timeTabs.getTabCount() == 0);
		tab = timeTabs.newTab();
		tab.setText(getString(R.string.txtDahaFazla));
		timeTabs.addTab(tab, timeTabs.getTabCount() == 0);
		// The listeners are registered after the tabs are added, so the initial selection made by
		// addTab does not trigger a fetch.
		StatusTabListener statusListener = new StatusTabListener(this);
		statusTabs.addOnTabSelectedListener(statusListener);
		TimeTabListener timeListener = new TimeTabListener(this);
		timeTabs.addOnTabSelectedListener(timeListener);
		swipeRefresh.setOnRefreshListener(new RefreshListener(this));
		scrollView = view.findViewById(R.id.nsvFrgNotlar);
		progressBar = view.findViewById(R.id.pbRecylerViewList);
		// ScrollListener shows the bar near the bottom of the list and NextPageLoader hides it
		// again.
		progressBar.setVisibility(View.GONE);
		initViews(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first resume only sets the flag, since the first load comes from initViews; later
		// resumes reload the list once created is true.
		if(created && resumed) fetchNotes();
		resumed = true;
	}
	
	/**
	 * While created is false, this method reposts itself every 200 ms for as long as the view is
	 * still the fragment's current view, so polling stops once the view is replaced.
	 */
	public final void initViews(View view) {
		if(!created) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getView() != view) return;
					initViews(view);
				}
			}, 200);
			return;
		}
		repository = new NoteDao(context);
		dialogHelper = new AlertHelper(context);
		notes = new ArrayList<>();
		// These values match the default selection, the first status tab and the first time tab,
		// and StatusTabListener maps status position 0 to 1.
		statusIndex = 1;
		timeIndex = 0;
		Button button = view.findViewById(R.id.btnFrgNotlarKytEkle);
		button.setOnClickListener(new AddClickListener(this));
		button = view.findViewById(R.id.btnFrgNotlarKaydet);
		button.setOnClickListener(new SaveClickListener(this));
		// count the stored notes to choose between the list and the empty view
		SQLiteOpenHelper helper = new EvvanorDbHelper(repository.context);
		// The count stays -1 if the query throws, which leads to the empty layout.
		int recordCount = -1;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			Cursor cursor = database.rawQuery("SELECT notid FROM notlar", null);
			recordCount = cursor.getCount();
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			helper.close();
			if (database != null) database.close();
		}
		// The count covers every row, whatever its status or date; zero or a failed query shows
		// the empty layout and skips the fetch.
		if(recordCount > 0) {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			fetchNotes();
		} else {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public final void fetchNotes() {
		// The dialog appears at once, and the actual load runs 500 ms later on the same thread;
		// both outcomes cancel it.
		final SweetAlertDialog dialog = dialogHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
		dialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String startDate="", endDate="";
				// The offsets passed to getDateByOffset are -7300 to -1 for tab 0, 0 to 0 for tab
				// 1, 1 to 7 for tab 2, 1 to 30 for tab 3, and 30 to 100000 for tab 4; any other
				// index leaves both dates empty.
				switch(timeIndex) {
					case 0: startDate = dateHelper.getDateByOffset(-7300, "en"); endDate = dateHelper.getDateByOffset(-1, "en");break;
					case 1: startDate = dateHelper.getDateByOffset(0, "en"); endDate = dateHelper.getDateByOffset(0, "en");break;
					case 2: startDate = dateHelper.getDateByOffset(1, "en"); endDate = dateHelper.getDateByOffset(7, "en");break;
					case 3: startDate = dateHelper.getDateByOffset(1, "en"); endDate = dateHelper.getDateByOffset(30, "en");break;
					case 4: startDate = dateHelper.getDateByOffset(30, "en"); endDate = dateHelper.getDateByOffset(100000, "en");break;
				}
				if(notes.size() > 0) notes.clear();
				notes = repository.loadNotes(0, startDate, endDate, statusIndex);
				if(notes!=null && notes.size()>0) {
					// The paging fields are reset and a new empty adapter is attached, so each
					// fetch starts again from page 1 at index 0.
					pageNumber=1;
					loadedCount=0;
					totalCount=0;
					fromIndex=0;
					toIndex=0;
					hasMore=false;
					layoutManager = new LinearLayoutManager(context);
					recyclerView.setLayoutManager(layoutManager);
					adapter = new NoteAdapter(context, new ArrayList<ReminderDetail>(), itemClickListener);
					recyclerView.setAdapter(adapter);
					scrollView.setOnScrollChangeListener(new ScrollListener(NotesFragment.this));
					// totalCount is set after the reset and before the loader is posted; with 25
					// notes and pageSize 10, the first page shows indices 0 to 9 and hasMore
					// becomes true.
					totalCount = notes.size();
					new Handler().postDelayed(new NextPageLoader(NotesFragment.this), 500);
					recyclerView.setVisibility(View.VISIBLE);
					// The dialog closes 500 ms later, around when the first page appears.
					if(dialog.isShowing())
						new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.cancel();
						}
					}, 500);
				}else{
					// An empty or null result hides the list and the progress bar, while
					// contentLayout and emptyLayout keep their current visibility.
					recyclerView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					dialog.cancel();
					return;
				}
			}
		}, 500);
		
	}

	/**
	 * The tab listeners call this when the current tab is tapped again, reloading with unchanged
	 * filters.
	 */
	public static void refreshNotes(NotesFragment fragment) {
		fragment.fetchNotes();
	}
	
}
