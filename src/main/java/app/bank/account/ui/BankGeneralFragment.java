/*
 * Lists every bank from BankAccountDao in a RecyclerView, showing a count and switching to an
 * empty-state layout when there are none. setupViews polls until the host sets context and ready,
 * then builds the DAO and layout manager and makes the first load. After that, onResume reloads on
 * each return, and pull-to-refresh reloads whenever ready is set. Row taps and the add button
 * leave through the static navigate helper to the host's ResultListener.
 */
package app.bank.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.bank.BankAdapter;
import app.bank.dao.BankAccountDao;
import app.data.note.NoteRecord;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * First page of the bank screen: every bank with its account and card counts. A row opens the
 * bank's page ("gitBankaHesap" with its "banid"); the add button opens the bank form
 * ("gitBankaEkle" with "islem" = "ekle"). Nothing loads until the host sets ready.
 */
public class BankGeneralFragment extends Fragment {

    public Context context;
    public boolean ready = false;
    /**
     * Stays false until setupViews has built repository, so onResume never calls loadBanks before
     * the DAO exists.
     */
    public boolean loadedOnce = false;

    public ResultListener navigator;
    public BankAccountDao repository;
    /**
     * Replaced on every load; the click listener reads the current list, so positions line up with
     * the adapter built from that same list.
     */
    public ArrayList<NoteRecord> banks = new ArrayList<>();

    public RecyclerView recyclerView;
    public TextView countView;
    public LinearLayout emptyLayout;

    /**
     * Turns a row position back into the bank's noteId, which is sent as the "banid" argument.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            HashMap<String, String> args = new HashMap<>();
            args.put("banid", "" + banks.get(position).noteId);
            navigate(BankGeneralFragment.this, "gitBankaHesap", args);
        }
    };

    public BankGeneralFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banka, container, false);
        // The host must implement ResultListener, or this cast throws.
        navigator = (ResultListener) getActivity();

        recyclerView = view.findViewById(R.id.rvFrgBankaList);
        countView = view.findViewById(R.id.tvFrgBankaSayi);
        emptyLayout = view.findViewById(R.id.lytFrgBankaKayitYok);

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swpFrgBanka);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, and the reload runs only after the host has set
                // ready.
                refreshLayout.setRefreshing(false);
                if (ready) {
                    loadBanks();
                }
            }
        });

        Button addButton = view.findViewById(R.id.btnFrgBankaEkle);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> args = new HashMap<>();
                args.put("islem", "ekle");
                navigate(BankGeneralFragment.this, "gitBankaEkle", args);
            }
        });

        setupViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // setupViews makes the first load; later resumes (back from another page) reload.
        if (loadedOnce) {
            loadBanks();
        }
    }

    public final void setupViews() {
        // Retried every 200 ms until the host has set context and ready.
        if (!ready) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Polling ends once the fragment no longer has a view.
                    if (getView() == null) return;
                    setupViews();
                }
            }, 200);
            return;
        }

        repository = new BankAccountDao(context);
        // Set once here; later loads only swap the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        loadBanks();
        loadedOnce = true;
    }

    public final void loadBanks() {
        // An id of 0 lists every bank, ordered by name.
        banks = repository.getBanks(0);

        // Shown even when zero, so an empty result displays a count of 0 next to the empty-state
        // layout.
        countView.setText(getString(R.string.txtKayitBulundu, "" + banks.size()));

        if (banks.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        emptyLayout.setVisibility(View.GONE);
        // A new adapter is created on each load, holding the list just fetched and the shared
        // click listener.
        recyclerView.setAdapter(new BankAdapter(context, banks, itemClickListener));
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Exceptions from the host listener are printed and swallowed.
     */
    public static void navigate(BankGeneralFragment fragment, String action, HashMap<String, String> data) {
        try {
            // navigator comes from onCreateView; any exception from the host, including a missing
            // navigator, is printed and ignored.
            fragment.navigator.onResult(action, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
