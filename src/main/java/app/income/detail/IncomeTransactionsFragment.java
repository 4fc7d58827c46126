/*
 * Shows the transactions of one income record as a searchable, filterable, sortable and paged
 * list. setupViews reads the income id from arguments, wires the sort spinner, search box, filter
 * toggle and radio buttons, then calls loadWhenReady, which starts loadIncomes. loadIncomes reads
 * rows from the islemler table into Transaction objects, then applies the search text, the account
 * filter and a comparator chosen by sortMode, stores the result in items and resets the paging
 * fields. LoadPageTask and ScrollLoadListener then feed items to the adapter page by page, using
 * this fragment's public fields as their shared state.
 */
package app.income.detail;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.TransactionAdapter;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.IncomeDao;
import app.data.reminder.Transaction;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import app.net.UiHelper;

public class IncomeTransactionsFragment extends Fragment {
    // Genel Değişkenler
    public Context context;

    /**
     * Key/value input read by setupViews; the "gelid" entry must hold the income id as a decimal
     * string.
     */
    public HashMap<String, String> arguments;

    public IncomeDao repository;
    public AlertHelper dialogHelper;

    /**
     * Stays 0 when the argument is missing or cannot be parsed, and loadIncomes then runs no
     * query.
     */
    public int incomeId; // Gelir İd

    /**
     * After loadIncomes this holds the full searched, filtered and sorted result; LoadPageTask
     * slices pages from it and item clicks index into it.
     */
    public ArrayList<Transaction> items; // İşlemler Listesi

    public RecyclerView recyclerView; // Gelen/Giden İşlemler Listesini Gösterir
    public LinearLayoutManager layoutManager; // İşlemler Listesinin Düzen Yöneticisi
    public TransactionAdapter adapter; // Gelen/Giden İşlemler Listesinin Bağdaştırıcısı
    public ProgressBar progressBar; // İşlem/Yükleme Göstergesi

    public NestedScrollView scrollView;

    public int sortMode; // 0: Tarih, 1: Tutar, 2: Adı
    /**
     * The comparators treat any value above 0 as descending.
     */
    public int sortDirection; // 0 : Artan, 1: Azalan

    public ArrayList<String> sortLabels; // İşlemleri İstenilen Kritere Göre Sıralamak İçin Kullanılan Spinner İçin Diziler
    public LinearLayout filterLayout; // İşlemleri Filtrelemek İçin Kullanıcıların Etkileşime Gireceği Alanlar Grubunun Düzeni
    public Spinner sortSpinner; // İşlemleri İsteğe Bağlı Kritere Göre Sıralamak İçin Kullanılan Spinner
    public ImageView filterButton; // Filtreleme Düzeni Açıldığında/Kapatıldığında, Bulunulan Seçeneği Gösteren Simge

    public int filterType; // İşlemleri Hangi Hesaba/Göre Filtreleme Yapılacağı
    public String searchText; // Eğer Kullanıcı İşlemler Listesi İçinde Anahtar Kelime Arıyor İse o Kelimenin Tutulduğu Değişken
    public SearchView searchView; // İşlemler Listesi İçinde Anahtar/Şema Bazlı Arama Yapmak İçin Kullanılan Arama Arayüzü
    public CountDownTimer searchTimer; // SearchView Nesnesinde Bir İşlemnen Sonra Bekleme Süresi vb... Gibi Olaylar İçin Kullanılan Zamanlayıcı
    /**
     * Milliseconds; setupViews sets it to 500.
     */
    public int searchDelay; // SearchView Nesnesinde Bir İşlemden Sonra Beklenip Sonrasında Filtreleme İşleminin Gerçekleştiri Bekleme Süresi

    /**
     * Shared with NameComparator, which calls it to get the label of each transaction.
     */
    public CommonUtils transactionUtils = new CommonUtils();
    /**
     * setupViews and loadWhenReady keep re-posting themselves every 200 ms while this is false.
     */
    public boolean viewReady = false;

    // Sayfalama (Pagination) Genel Değişkenleri
    public int pageSize = 20; // Sayfalandırılarak Gösterilecek Veri Sayısı
    /**
     * Starts at 1 so that pageSize * pageNumber is the end of the first page; LoadPageTask
     * increments it after each page.
     */
    public int pageNumber = 1; // Sayfanın Kaçıncı Numarada Olduğunu Gösterir
    /**
     * Also the start index of the next page, since LoadPageTask copies it into pageStart.
     */
    public int loadedCount = 0; // Listede Şuan Kaç Adet Veri Yüklenmiş
    public int totalCount = 0; // Listede Toplam Kaç Adet Veri Var
    public int pageStart = 0; // Sayfalandırılacak Verinin Başlangıç Numarası
    public int pageEnd = 0; // Sayfalandırılacak Verinin Bitiş Numarası
    /**
     * ScrollLoadListener shows the progress bar and posts another page only while this is true.
     */
    public boolean hasMoreData = false; // Sayfalama İçin Hala Veri Var Mı?

    //region Activity Events
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gelirler_islem_islemler_listesi, container, false);

        ResultListener listener = (ResultListener) getActivity();

        searchView = root.findViewById(R.id.svFrgGelirlerIslemlerListesiAra);

        recyclerView = root.findViewById(R.id.rvFrgGelirlerIslemlerListesiList);

        filterLayout = root.findViewById(R.id.lytFrgGelirlerIslemlerListesiFiltre);
        sortSpinner = root.findViewById(R.id.spnFrgGelirlerIslemlerListesiSiraTur);
        filterButton = root.findViewById(R.id.ivFrgGelirlerIslemlerListesiFiltre);
        // The filter panel starts hidden; the filter button decides whether to open or close it by
        // checking isShown.
        filterLayout.setVisibility(View.GONE);

        SwipeRefreshLayout refreshLayout = root.findViewById(R.id.swpFrgGelirlerIslemlerListesi);
        refreshLayout.setOnRefreshListener(new TransactionsRefreshListener(this, refreshLayout));

        scrollView = root.findViewById(R.id.nsvFrgGelirlerIslemlerListesi);
        progressBar = root.findViewById(R.id.pbRecylerViewList);
        // Hidden until ScrollLoadListener shows it near the bottom; LoadPageTask hides it again
        // after each page.
        progressBar.setVisibility(View.GONE);

        // Temel Değerler ve Yapılands İşlemlerini Başlat
        setupViews(root);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancelling a pending search timer keeps its onFinish from calling loadIncomes after the
        // view is gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroyView();
    }
    //endregion

    public IncomeTransactionsFragment() {

    }

    //region Functions Area
    public final void loadWhenReady() {
        // Polls every 200 ms with no limit, so it waits as long as viewReady stays false and the
        // fragment has a view.
        if (!viewReady) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return;
                    loadWhenReady();
                }
            }, 200);
        } else {
            // Eklenen Gelirler Listesini Çağır ve Listele
            loadIncomes();
        }
    }

    /**
     * Daha Önce Eklenen İşlemleri Veritabanından Veya Diğer İşlemlerden Sonra/Önce Ekrandaki Listeye Eklemek İçin Çağrılır
     */
    public final void loadIncomes() {
        // The loading dialog is cancelled on every path through this method, either at once or,
        // when rows remain, one second later.
        final SweetAlertDialog dialog = dialogHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        dialog.show();

        if (items.size() > 0) {
            items.clear();
        }

        // Gelire Ait İşlemleri Veritabanından Oku
        SQLiteOpenHelper helper = new EvvanorDbHelper(repository.context);
        ArrayList<Transaction> list = new ArrayList<>();

        // Without a positive income id no query runs, list stays empty and the method ends by
        // hiding the list.
        if (incomeId > 0) {
            CommonUtils utils = new CommonUtils();
            ArrayList<Integer> codes = new ArrayList<>();
            ArrayList<Integer> labelIds = new ArrayList<>();
            // codes and labelIds only feed getInOutStatus, which turns each row's detail code into
            // the direction label.
            codes = utils.getPrimaryCodes(900);
            labelIds = utils.getSecondaryCodes(0);

            // The income id is an int joined into the SQL text. Rows come newest first by isZaman,
            // and the comparator sort later replaces that order except among ties, because
            // Collections.sort is stable.
            String query = UiHelper.concatIntThreeStrings("SELECT i.*,pb.kurAdi,pb.kurSimge FROM islemler AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.gelid = ",
                    incomeId, " ORDER BY i.", "isZaman", " DESC");
            SQLiteDatabase database = null;

            try {
                database = helper.getWritableDatabase();
                Cursor cursor = database.rawQuery(query, null);

                // moveToFirst positions the cursor before reading, and the do/while then reads
                // each row once, including the first.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Transaction transaction = new Transaction();
                        transaction.id = cursor.getInt(cursor.getColumnIndex("isid"));
                        cursor.getInt(cursor.getColumnIndex("kurid"));
                        transaction.customerId = cursor.getInt(cursor.getColumnIndex("crid"));
                        transaction.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                        transaction.bankAccountId = cursor.getInt(cursor.getColumnIndex("bahid"));
                        transaction.bankCardId = cursor.getInt(cursor.getColumnIndex("bakid"));
                        cursor.getInt(cursor.getColumnIndex("bapid"));
                        cursor.getInt(cursor.getColumnIndex("bacid"));
                        cursor.getInt(cursor.getColumnIndex("stid"));
                        cursor.getInt(cursor.getColumnIndex("evid"));
                        cursor.getInt(cursor.getColumnIndex("fatid"));
                        transaction.otherPaymentId = cursor.getInt(cursor.getColumnIndex("dotid"));
                        cursor.getInt(cursor.getColumnIndex("dozid"));
                        cursor.getInt(cursor.getColumnIndex("polid"));
                        transaction.cashId = cursor.getInt(cursor.getColumnIndex("ksid"));
                        transaction.incomeId = cursor.getInt(cursor.getColumnIndex("gelid"));
                        transaction.expenseId = cursor.getInt(cursor.getColumnIndex("gidid"));
                        cursor.getInt(cursor.getColumnIndex("birid"));
                        cursor.getInt(cursor.getColumnIndex("bisid"));
                        transaction.linkCode = cursor.getString(cursor.getColumnIndex("isBaglantiKodu"));
                        transaction.receiptCode = cursor.getString(cursor.getColumnIndex("isMakbuzKodu"));
                        cursor.getInt(cursor.getColumnIndex("isHesapKodu"));
                        int codeDetail = cursor.getInt(cursor.getColumnIndex("isHesapKoduDetay"));
                        String codeLabel = utils.getInOutStatus(codeDetail, codes, labelIds);
                        transaction.accountCodeDetail = codeDetail;
                        transaction.direction = codeLabel;
                        transaction.amount = cursor.getDouble(cursor.getColumnIndex("isTutar"));
                        transaction.warning = cursor.getInt(cursor.getColumnIndex("isUyari"));
                        transaction.description = cursor.getString(cursor.getColumnIndex("isAciklama"));
                        transaction.dueDate = cursor.getString(cursor.getColumnIndex("isVadeTarihi"));
                        transaction.time = cursor.getString(cursor.getColumnIndex("isZaman"));
                        transaction.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        transaction.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        // Arama İçin Kullanılan Metin
                        transaction.searchText = transaction.description.toLowerCase() + " " + transaction.receiptCode.toLowerCase() + " " + transaction.amount;
                        list.add(transaction);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                helper.close();
                // If getWritableDatabase threw, database is still null here, so it is closed only
                // when it was opened.
                if (database != null) database.close();
            }
        }

        // The field is rebound to the fresh list; the previous list object was emptied above.
        items = list;

        // An empty result returns before the adapter is replaced, so the list is hidden instead.
        if (items.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            dialog.cancel();
            return;
        }

        // Paging restarts from the first page on every reload, so a new search or filter never
        // continues the old page counters.
        pageNumber = 1;
        loadedCount = 0;
        totalCount = 0;
        pageStart = 0;
        pageEnd = 0;
        hasMoreData = false;

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty; LoadPageTask fills it after the delayed post below.
        adapter = new TransactionAdapter(context, new ArrayList<Transaction>(), itemClickListener);
        recyclerView.setAdapter(adapter);

        // Set on each load, after layoutManager exists, because ScrollLoadListener reads it.
        scrollView.setOnScrollChangeListener(new ScrollLoadListener(this));

        ArrayList<Transaction> tmpList = items;
        ArrayList<Transaction> tmpNewList = new ArrayList<>();

        if (tmpList != null && tmpList.size() > 0) {
            // Search step: searchText is already trimmed and lower-cased, so lowering each row's
            // text makes the match case-insensitive; "150" matches a row whose text ends in
            // "150.0".
            if (!searchText.equals("")) {
                for (int i = 0; i < tmpList.size(); i++) {
                    if (tmpList.get(i).searchText.toLowerCase().contains(searchText)) {
                        tmpNewList.add(tmpList.get(i));
                    }
                }

            } else {
                tmpNewList.addAll(tmpList);
            }
        }

        tmpList = new ArrayList<>();

        if (tmpNewList.size() > 0) {
            // Filter step: 1 keeps rows with a positive cashId, 2 keeps rows with a positive
            // bankId, and any other value keeps all rows.
            if (filterType == 1) { // Kasa
                for (int i = 0; i < tmpNewList.size(); i++) {
                    if (tmpNewList.get(i).cashId > 0) {
                        tmpList.add(tmpNewList.get(i));
                    }
                }

            } else if (filterType == 2) { // Banka
                for (int i = 0; i < tmpNewList.size(); i++) {
                    if (tmpNewList.get(i).bankId > 0) {
                        tmpList.add(tmpNewList.get(i));
                    }
                }

            } else {
                tmpList.addAll(tmpNewList);
            }
        }

        tmpNewList = new ArrayList<>();

        // Sort step: sortMode picks the comparator, and each comparator reads sortDirection from
        // this fragment; any value other than 1 or 2 sorts by date.
        if (tmpList.size() > 0) {
            if (sortMode == 1) { // Tutar
                Collections.sort(tmpList, new AmountComparator(this));

            } else if (sortMode == 2) { // Isim
                Collections.sort(tmpList, new NameComparator(this));

            } else {// Tarih
                Collections.sort(tmpList, new DateComparator(this));
            }
        }

        // Clearing items here leaves the result intact, because tmpList was rebound to a new list
        // and no longer refers to items.
        items.clear();
        items.addAll(tmpList);

        if (items.size() > 0) {
            totalCount = items.size();

            // Listeye Eklemek İçin Görev Oluştur
            Handler handler = new Handler();
            // The first page is added after 500 ms, while the loading dialog stays up until 1000
            // ms, so the dialog covers the first fill.
            handler.postDelayed(new LoadPageTask(this),500);

            recyclerView.setVisibility(View.VISIBLE);

            if (dialog.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 1000);
            }

        } else {
            recyclerView.setVisibility(View.GONE);

            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    /**
     * Fragment Nesnesinin Yapılandılabilmesi İçin Gerekli Temal Değerler vb... Gibi Ayarları Başlatır ve Dinleyicileri Yükler
     */
    public final void setupViews(View root) {
        // Retries every 200 ms until viewReady is true, and stops once the fragment's current view
        // is no longer this root.
        if (!viewReady) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != root) return;
                    setupViews(root);
                }
            }, 200);
        } else {
            // Arraylist Nesnesini Başlat
            items = new ArrayList<>();

            repository = new IncomeDao(context);
            dialogHelper = new AlertHelper(context);

            // Defaults set on each setup: date sort, descending, no account filter, empty search
            // and a 500 ms search delay.
            incomeId = 0;
            sortMode = 0; // Tarih
            sortDirection = 1; // Azalan
            filterType = 0; // Hepsi
            searchDelay = 500;
            searchText = "";

            // The primary dark tint marks the filter panel as closed; the click listener switches
            // to the accent tint while it is open.
            filterButton.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

            try {
                // requireNonNull turns a missing "gelid" into an exception. That case and a
                // non-numeric value are caught below, which leaves incomeId at 0 and lets setup
                // continue.
                incomeId = Integer.parseInt(Objects.requireNonNull(arguments.get("gelid")));

                // Only a parsed value of 0 or less shows the alert and returns, before any
                // listener is attached or any load starts.
                if (incomeId <= 0) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                    return;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // İşlem Listesini Sıralamak İçin Kullanılacak Öğeleri Ekle ve Butonu Etkileşime Geçir
            sortLabels = new ArrayList<>();
            // The label order must match sortMode (0 date, 1 amount, 2 name), because the spinner
            // position is copied into sortMode.
            sortLabels.add(context.getResources().getString(R.string.txtTarih));
            sortLabels.add(context.getResources().getString(R.string.txtTutar));
            sortLabels.add(context.getResources().getString(R.string.txtislemAdi));

            ArrayAdapter<String> sortSpinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, sortLabels);
            sortSpinner.setAdapter(sortSpinnerAdapter);

            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only stores the choice; the list is resorted on the next loadIncomes, such
                    // as when the filter panel is closed.
                    sortMode = position;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    sortMode = 0;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke cancels the previous timer, so loadIncomes runs once,
                    // searchDelay ms after typing stops.
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }

                    // Stored trimmed and lower-cased so that loadIncomes can compare it against
                    // lower-cased row text.
                    searchText = newText.trim().toLowerCase();

                    // The tick interval exceeds the total delay and onTick does nothing, so only
                    // onFinish has an effect.
                    searchTimer = new CountDownTimer(searchDelay, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            loadIncomes();
                        }
                    };

                    searchTimer.start();

                    return false;
                }
            });

            // Filtre Düzeni Göster/Gizle
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the panel reloads the list, which applies the filter and sort
                    // choices; opening it only shows the controls.
                    if (filterLayout.isShown()) {
                        filterLayout.setVisibility(View.GONE);
                        filterButton.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
                        loadIncomes();
                    } else {
                        filterLayout.setVisibility(View.VISIBLE);
                        filterButton.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                    }
                }
            });

            RadioButton rbSearchByCash = root.findViewById(R.id.rbFrgGelirlerIslemlerListesiFiltreKasa);
            rbSearchByCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The radio buttons only set fields; their effect appears on the next load.
                    filterType = 1;
                }
            });

            RadioButton rbSearchByBank = root.findViewById(R.id.rbFrgGelirlerIslemlerListesiFiltreBanka);
            rbSearchByBank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterType = 2;
                }
            });

            RadioButton rbAllFilter = root.findViewById(R.id.rbFrgGelirlerIslemlerListesiFiltreHepsi);
            rbAllFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterType = 0;
                }
            });

            RadioButton rbSortDirAsc = root.findViewById(R.id.rbFrgGelirlerIslemlerListesiSiraArtan);
            rbSortDirAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sortDirection 0 means ascending in every comparator.
                    sortDirection = 0;
                }
            });

            RadioButton rbSortDirDesc = root.findViewById(R.id.rbFrgGelirlerIslemlerListesiSiraAzalan);
            rbSortDirDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortDirection = 1;
                }
            });

            // Loading starts only after every listener is attached.
            loadWhenReady();
        }
    }
    //endregion

    //region Events
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Tıklandılan İşlemi Al
            int pos = items.get(position).id;

            // position indexes items, which matches the adapter order because pages are copied
            // from items starting at index 0. pos holds the transaction id, and an id of 0 or less
            // opens nothing.
            if (pos <= 0) {
                return;
            }

            // İşlemin Detay Ekranını Aç

            Intent intent = new Intent(context, SayfaIslemlerDetay.class);
            // The detail screen receives the transaction id under the "isid" key.
            intent.putExtra("isid", pos);

            startActivity(intent);
        }
    };
    //endregion
}
