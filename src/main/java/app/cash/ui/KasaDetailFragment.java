/*
 * Shows the details of one record chosen by the "ksid" param: its name, currency, totals, balance,
 * a six-month in/out bar chart, and buttons that navigate, delete the record or build an HTML
 * report. onCreateView inflates the layout and calls initContent. initContent polls every 200 ms
 * until initialized is true, then builds the DAO, alert helper and ErrorView, parses kasaId and
 * calls loadSummary and then bindButtons. kasaId is shared state that each button handler reads
 * when it is clicked. Navigation and closing go to the host activity through postEvent, and report
 * progress comes back through reportListener.
 */
package app.cash.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.KasaDao;
import app.data.budget.BudgetRecord;
import app.currency.CommonUtils;
import app.currency.ReportGenerator;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;
import analysis.widget.ErrorView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * The fragment has no arguments Bundle; the owner sets the public fields params, context and
 * initialized directly, and initContent only reads them once initialized is true.
 */
public class KasaDetailFragment extends Fragment {

    /**
     * Keys read here are "islem", which must equal "bilgi" to load anything, and "ksid", the
     * numeric id parsed into kasaId.
     */
    public HashMap<String, String> params;
    /**
     * Stays 0 until initContent parses a positive id; loadSummary returns early and the delete and
     * report paths do nothing useful while it is 0 or below.
     */
    public int kasaId;
    /**
     * Used for resources, the DAO and dialogs, so it must be set before initialized becomes true.
     */
    public Context context;
    public CommonUtils viewUtils = new CommonUtils();
    /**
     * Receives every event sent through postEvent; it is reassigned on each onCreateView.
     */
    public ResultListener host;
    public LinearLayout contentLayout;
    /**
     * Gate for initContent; while it is false, setup is retried every 200 ms instead of reading
     * params and context.
     */
    public boolean initialized = false;

    // DB islemleri
    public KasaDao kasaRepository;

    // AlertHelper
    public AlertHelper alertHelper;
    // ErrorView
    public ErrorView summaryWidget;

    /**
     * Inflates the detail layout, links pull-to-refresh to CashRefreshListener and starts setup;
     * the view returned here is the one later passed to loadSummary and bindButtons.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_kasa_detay, container, false);
        // Parent ile iletisim
        host = (ResultListener) getActivity();

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swpFrgKasaDty);
        // The listener gets this fragment and the root view so a refresh can run setup again on
        // the same view.
        refreshLayout.setOnRefreshListener(new app.cash.ui.CashRefreshListener(this, refreshLayout, view));

        // content layout
        contentLayout = view.findViewById(R.id.lytAnalizContent);

        // params kontrol et, islem formunu hazirla
        initContent(view);

        return view;

    }

    /**
     * Fills the header texts from the first record that the DAO returns for kasaId, then fills
     * summaryWidget with a loading icon and message and appends a six-month bar chart to its
     * container. With no records it only shows a warning alert.
     */
    public final void loadSummary(View view) {

        // Kasa secilmis mi?
        if (kasaId <= 0) {
            // kasaId bilgisi gecilmemiş
            return;
        }

        // kasa Bilgisini al
        ArrayList<BudgetRecord> filteredList = kasaRepository.loadKasasByKasaId(
                kasaId
        );

        // Only the first record is used; any further matches for the same id are ignored.
        if (filteredList.size() > 0) {

            TextView tvAdi = view.findViewById(R.id.tvFrgKasaDtyAdi);
            TextView tvParaBirimi = view.findViewById(R.id.tvFrgKasaDtyKurAdi);
            TextView tvBakiye = view.findViewById(R.id.tvFrgKasaDtyBakiye);
            TextView tvToplamAlinan = view.findViewById(R.id.tvFrgKasaDtyGelir);
            TextView tvToplamOdenen = view.findViewById(R.id.tvFrgKasaDtyGider);
            TextView tvBakiyeDurum = view.findViewById(R.id.tvFrgKasaDtyBakiyeDurum);

            // icerik verilerini yükle
            tvAdi.setText(filteredList.get(0).category);
            tvParaBirimi.setText(filteredList.get(0).label);
            tvToplamAlinan.setText(viewUtils.formatCurrency(
                    filteredList.get(0).spent, true, filteredList.get(0).note
            ));
            tvToplamOdenen.setText(viewUtils.formatCurrency(
                    filteredList.get(0).limit, true, filteredList.get(0).note
            ));
            Double bakiye = filteredList.get(0).remaining;
            tvBakiye.setText(viewUtils.formatCurrency(bakiye, true, filteredList.get(0).note));

            // The sign of the balance picks the color and the word: for example 150.0 uses the
            // plus color and text, -20.0 uses the minus ones, and exactly 0 falls to the neutral
            // branch.
            if (bakiye > 0) {
                tvBakiye.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
                tvBakiyeDurum.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
                tvBakiyeDurum.setText(context.getResources().getString(R.string.txtArtiYaziyla));
            }
            else if (bakiye < 0) {
                tvBakiye.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
                tvBakiyeDurum.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
                tvBakiyeDurum.setText(context.getResources().getString(R.string.txtEksiYaziyla));
            }
            else {
                tvBakiye.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
                tvBakiyeDurum.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
                tvBakiyeDurum.setText(context.getResources().getString(R.string.txtSifirYaziyla));
            }

            // ozet gosterge icin bilgi getiriliyor mesaji
            summaryWidget.accountId = 0;
            summaryWidget.kasaId = kasaId;
            summaryWidget.typeId = 0;
            summaryWidget.iconView = new ImageView(summaryWidget.context);
            summaryWidget.iconView.setMinimumHeight(48);
            summaryWidget.iconView.setMaxHeight(64);
            summaryWidget.iconView.setMinimumWidth(48);
            summaryWidget.iconView.setMaxWidth(64);
            summaryWidget.iconView.setPadding(16, 16, 16, 16);
            summaryWidget.iconView.setImageDrawable(
                    ContextCompat.getDrawable(summaryWidget.context, R.mipmap.icon_128px_beyaz_analiz));
            summaryWidget.iconView.setColorFilter(
                    summaryWidget.context.getResources().getColor(R.color.colorGrey300), PorterDuff.Mode.SRC_IN);
            summaryWidget.messageView = new TextView(summaryWidget.context);
            summaryWidget.messageView.setText(
                    summaryWidget.context.getResources().getString(R.string.msjBilgiGetiriliyor));
            summaryWidget.messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            summaryWidget.messageView.setTextColor(
                    ContextCompat.getColor(summaryWidget.context, R.color.colorGrey300));
            summaryWidget.messageView.setPadding(8, 8, 8, 8);
            // The container is cleared first so the icon, message and chart are not stacked again
            // when setup runs a second time.
            summaryWidget.container.removeAllViews();
            summaryWidget.container.addView(summaryWidget.iconView);
            summaryWidget.container.addView(summaryWidget.messageView);
            summaryWidget.showError();
            // showError runs before hidden is set to true, so the loading icon and message are
            // already added when the flag changes.
            summaryWidget.hidden = true;

            // son 6 aylik giris / cikis grafigi
            View chartView = LayoutInflater.from(summaryWidget.context)
                    .inflate(R.layout.widget_analiz_chart_bar, summaryWidget.container, false);
            TextView tvBaslik = chartView.findViewById(R.id.tvWanChartBarBaslik);
            TextView tvAciklama = chartView.findViewById(R.id.tvWanChartBarAciklama);
            BarChart chart = chartView.findViewById(R.id.chWanChartBarChart);
            tvBaslik.setText(summaryWidget.context.getResources().getString(R.string.txtislemGrafigi));
            tvAciklama.setText(summaryWidget.context.getResources().getString(R.string.txtislemOzetSonZaman,
                    "6", summaryWidget.context.getResources().getString(R.string.txtAy)));
            // labels, girisEntries and cikisEntries are filled together in one loop, so index i in
            // each list refers to the same month.
            ArrayList<String> labels = new ArrayList<>();

            ArrayList<BarEntry> girisEntries = new ArrayList<>();
            ArrayList<BarEntry> cikisEntries = new ArrayList<>();
            // The six monthly windows start from startDate, which comes from today moved by -6 in
            // the second argument of getDateRange.
            String today = summaryWidget.formatter.nextDateOfMonth("1");
            String startDate = summaryWidget.formatter.getDateRange(0, -6, 0, today, "en");
            // Each pass covers one month: fromDate is startDate plus i months and toDate is
            // startDate plus i+1 months. For i = 0 that is the first month of the range, and for i
            // = 5 it ends six months after startDate. Each month sums "giris" and "cikis"
            // transactions for this kasaId into two bars at x = i.
            for (int i = 0; i < 6; i++) {
                labels.add(summaryWidget.formatter.getMonthName(i, startDate));
                String fromDate = summaryWidget.formatter.addMonths(startDate, i);
                String toDate = summaryWidget.formatter.addMonths(startDate, i + 1);
                girisEntries.add(new BarEntry(i, (float) summaryWidget.dataSource.sumTransactionsByKsid(
                        summaryWidget.accountId, summaryWidget.kasaId, fromDate, toDate, "giris")));
                cikisEntries.add(new BarEntry(i, (float) summaryWidget.dataSource.sumTransactionsByKsid(
                        summaryWidget.accountId, summaryWidget.kasaId, fromDate, toDate, "cikis")));
            }

            // grafik ayarlari
            chart.setDrawValueAboveBar(true);
            chart.setDrawBarShadow(false);
            chart.setTouchEnabled(true);
            chart.setPinchZoom(false);
            chart.setDescription(null);

            // The outgoing set uses the minus balance color and the incoming set the plus color;
            // the incoming set is added to BarData first, so it is drawn on the left of each
            // group.
            BarDataSet cikisSet = new BarDataSet(cikisEntries,
                    summaryWidget.context.getResources().getString(R.string.txtNakitCikis));
            cikisSet.setColor(summaryWidget.context.getResources().getColor(R.color.colorParaBakiyeEksi));
            BarDataSet girisSet = new BarDataSet(girisEntries,
                    summaryWidget.context.getResources().getString(R.string.txtNakitGiris));
            girisSet.setColor(summaryWidget.context.getResources().getColor(R.color.colorParaBakiyeArti));
            BarData barData = new BarData(girisSet, cikisSet);
            // Bar width and the group spacing below are tuned so each group fills exactly one x
            // unit: 2 × (0.45 + 0.02) + 0.06 = 1.0.
            barData.setBarWidth(0.45F);

            chart.setData(barData);
            // groupBars must run after setData, because it moves the bars that are already in the
            // chart. It starts the groups at x = 0 with a 0.06 gap between groups and 0.02 between
            // bars.
            chart.groupBars(0.0F, 0.06F, 0.02F);
            XAxis xAxis = chart.getXAxis();
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxis.setPosition(XAxis.XAxisPosition.TOP);
            // Centered labels, together with granularity 1, put each month name under the middle
            // of its group and not at the group's left edge.
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-45.0F);
            xAxis.setGranularity(1.0F);
            xAxis.setGranularityEnabled(true);

            xAxis.setAxisMinimum(0.0F);
            xAxis.setLabelCount(labels.size());
            float groupWidth = chart.getBarData().getGroupWidth(0.06F, 0.02F);
            // With a group width of 1.0 and six labels the axis spans 0 to 6, so all six groups
            // show and none are clipped.
            xAxis.setAxisMaximum(0.0F + groupWidth * labels.size());
            chart.animateY(2500);

            summaryWidget.container.addView(chartView);

        }
        else {
            // mesaj ver
            alertHelper.showAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" +
                          getString(R.string.uyrTekrarDeneyin),
                    "uyari");
        }

    }

    /**
     * Sets up the screen in a fixed order: it waits for initialized, creates its helpers, resets
     * kasaId, reads params, then loads the summary and binds the buttons. If "islem" is not
     * "bilgi", nothing is loaded and no button gets a listener.
     */
    public final void initContent(final View view) {

        if (!initialized) {
            // parametreler henüz set edilmemis, biraz bekle
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the retry loop once the fragment's current view is no longer this
                    // view, for example after the view is destroyed or recreated.
                    if (getView() != view) return;
                    initContent(view);
                }
            }, 200L);
            return;
        }
        // classlari yarat
        kasaRepository = new KasaDao(context);
        alertHelper = new AlertHelper(context);

        summaryWidget = new ErrorView(context, contentLayout);

        // Reset before parsing, so a failed parse below leaves 0 and not an id from an earlier
        // pass.
        kasaId = 0;

        // islem tipini kontrol et
        try {

            // islem tipini al
            final String islem = params.get("islem");

            if (Objects.equals(islem, "bilgi")) {

                // bilgi modu, kasa id'sini al
                String sKasaId = params.get("ksid");

                // A missing "ksid" throws NullPointerException and text like "abc" throws
                // NumberFormatException. Both are caught below, which leaves kasaId at 0 and the
                // buttons without listeners.
                kasaId = Integer.parseInt(Objects.requireNonNull(sKasaId));

                // kasaId icerisinde deger var mi?
                if (kasaId <= 0) {

                    // Tekrar deneyin, bilgileri alamadik
                    SweetAlertDialog alertDialog = alertHelper.createAlert(
                            context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                    context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                    alertDialog.show();

                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            postEvent(KasaDetailFragment.this, "kapat", null);
                        }
                    });

                    return;
                }

                // bilgileri yazdirmaya basla
                loadSummary(view);

                // Butonlarin islevlerini yukle
                bindButtons(view);

            }

        }
        catch (Exception e) {
            // Any setup failure is only printed; the screen stays as inflated and no alert is
            // shown.
            e.printStackTrace();
        }

    }

    /**
     * Attaches click handlers to the five action buttons. Each handler first disables its button
     * through viewUtils with 300 as the argument, then reads kasaId when clicked, so it uses the
     * current id and not the one at binding time.
     */
    public final void bindButtons(final View view) {

        // Islem Ekle Butonu
        final Button btnIslemEkle = view.findViewById(R.id.btnFrgKasaDtyIslemEkle);
        btnIslemEkle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                viewUtils.disableViewTemporarily(btnIslemEkle, 300);

                // parametreleri hazirla
                HashMap<String, String> prmsDetay = new HashMap<>();
                // params
                prmsDetay.put("ksid", String.valueOf(kasaId));

                // detay sayfasina yonlendirme yap
                postEvent(KasaDetailFragment.this, "gitKasaDetayMenu", prmsDetay);

            }
        });

        // Islem Listesi Butonu
        final Button btnIslemListesi = view.findViewById(R.id.btnFrgKasaDtyIslemListesi);
        btnIslemListesi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                viewUtils.disableViewTemporarily(btnIslemListesi, 300);

                // parametreleri hazirla
                HashMap<String, String> prmsDetay = new HashMap<>();

                // params
                prmsDetay.put("ksid", String.valueOf(kasaId));

                // detay sayfasina yonlendirme yap
                postEvent(KasaDetailFragment.this, "gitKasaDetayIslem", prmsDetay);

            }
        });

        // Duzenle Butonu
        final ImageButton btnDuzenle = view.findViewById(R.id.btnFrgKasaDtyDuzenle);
        btnDuzenle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                viewUtils.disableViewTemporarily(btnDuzenle, 300);

                // islem tipi belirle
                HashMap<String, String> prmsDetay = new HashMap<>();

                // islem tipi
                prmsDetay.put("islem", "duzenle");
                // params
                prmsDetay.put("ksid",  String.valueOf(kasaId));

                // duzenleme sayfasina yonlendirme yap
                postEvent(KasaDetailFragment.this, "gitKasaEkle", prmsDetay);

            }
        });

        // Sil Butonu
        final ImageButton btnSil = view.findViewById(R.id.btnFrgKasaDtySil);
        // Deletion asks for confirmation first, then refuses if any islemler rows reference this
        // ksid, and otherwise deletes the kasa row.
        btnSil.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                viewUtils.disableViewTemporarily(btnSil, 300);

                // uyarı ver
                // Kayıt silinsin mi ?
                String title = context.getResources().getString(R.string.uyrUyari);
                final SweetAlertDialog alert = alertHelper.createAlert(
                        title,
                        context.getResources().getString(R.string.uyrIslemSilinecek),
                        "uyari"
                );

                alert.setCancelButton(
                        context.getResources().getString(R.string.btnVazgec),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        }
                );
                alert.setConfirmButton(
                        context.getResources().getString(R.string.btnEvet),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                alert.dismissWithAnimation();

                                // kasaya bagli islem sayisini al
                                int recCount = 0;
                                SQLiteOpenHelper helper = new EvvanorDbHelper(kasaRepository.context);
                                if (kasaId > 0) {
                                    // The query selects every islemler row with this ksid; only
                                    // the number of rows in the cursor is used.
                                    String query = "SELECT isid FROM islemler WHERE ksid = " + kasaId;
                                    SQLiteDatabase database = null;
                                    try {
                                        database = helper.getWritableDatabase();
                                        Cursor cursor = database.rawQuery(query, null);
                                        recCount = cursor.getCount() > 0 ? cursor.getCount() : 0;
                                        cursor.close();
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    finally {
                                        // Both the helper and the database are closed in finally,
                                        // so the connection opened for this count does not stay
                                        // open after success or an exception.
                                        helper.close();
                                        if (database != null) database.close();
                                    }
                                }

                                // For example, three linked transactions give recCount = 3, and
                                // the record is kept with an "cannot delete" warning.
                                if (recCount > 0) {
                                    // kasa bagli islemleri var, silme islemi yapılamıyor
                                    alertHelper.showAlert(
                                            context.getResources().getString(R.string.uyrUyari),
                                            context.getResources().getString(R.string.uyrIslemSilinemez),
                                            "uyari");
                                }
                                else {
                                    // silmeyi dene
                                    SQLiteOpenHelper deleteHelper = new EvvanorDbHelper(kasaRepository.context);
                                    if (kasaId > 0) {
                                        SQLiteDatabase database = null;
                                        try {
                                            database = deleteHelper.getWritableDatabase();
                                            // SQLiteDatabase.delete returns the number of rows
                                            // removed; it is 0 when no kasa row has this ksid.
                                            recCount = database.delete("kasa", "ksid = ?", new String[]{"" + kasaId});
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        finally {
                                            deleteHelper.close();
                                            if (database != null) database.close();
                                        }
                                    }
                                    // Success requires at least one deleted row; then a
                                    // confirmation is shown and "kapat" asks the host to close
                                    // this screen.
                                    if (recCount > 0) {

                                        // Silme Basarili
                                        alertHelper.showAlert(
                                                context.getResources().getString(R.string.uyrTebrikler),
                                                context.getResources().getString(R.string.uyrSilmeBasarili),
                                                "onay");

                                        // parent fragmenti kapat
                                        postEvent(KasaDetailFragment.this, "kapat", null);

                                    }
                                    else {

                                        // Silme islemi basarisiz
                                        alertHelper.showAlert(
                                                context.getResources().getString(R.string.uyrUyari),
                                                context.getResources().getString(R.string.uyrSilmeBasarisiz),
                                                "uyari");

                                    }
                                }

                            }
                        }
                );

                alert.show();

            }
        });

        // Yazdir Butonu
        final ImageButton btnYazdir = view.findViewById(R.id.btnFrgKasaDtyYazdir);
        // Builds and prints an HTML report for the current kasa; without storage permission it
        // only shows an info alert and requests the permission, so the user has to tap again after
        // granting it.
        btnYazdir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                viewUtils.disableViewTemporarily(btnYazdir, 300);

                // izinlere bak
                if (!viewUtils.hasStoragePermissions(context)) {

                    // izin uyarisi yap, ardindan islem devam edecek
                    SweetAlertDialog alert = alertHelper.createAlert(
                            getString(R.string.uyrBilgiMesaji),
                            getString(R.string.msjizinlerAck),
                            "bilgi"
                    );

                    alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                            // yazdirma izni
                            viewUtils.requestStoragePermissions(context);

                        }
                    });

                    alert.show();

                }
                else {

                    // rapor yazdirma islemini yap
                    ReportGenerator report = new ReportGenerator(
                            context, reportListener, "yazdir");
                    report.format = "html";

                    // Raporlama Objesi Olustur
                    // ****************************

                    // detaylar
                    String txtRptLabel;
                    String txtEmailTitle;
                    String txtEmailBody;

                    int operationId = kasaId;

                    // etiketler
                    txtRptLabel = getString(R.string.txtRaporKasaDetay);
                    txtEmailTitle = getString(R.string.txtRaporKasaDetayKonu);
                    txtEmailBody = getString(R.string.txtRaporKasaDetayMesaj);

                    report.title = txtRptLabel;
                    // The file name is a slug of the title, the id and a date-time string, so
                    // reports made at different times for the same kasa get different names.
                    report.fileName = report.formatter.toSlug(
                            report.title + "-" + operationId + "-" + report.formatter.getDateTimeOffset(0, 0, ""));

                    // bilgi
                    if (operationId <= 0) {

                        // Tekrar deneyin, bilgileri alamadik
                        if (report.listener == null) {
                            return;
                        }
                        report.listener.onSyncEnd(
                                report.context.getResources().getString(R.string.msjBilgiAlinamadi)
                        );

                    } else {

                        report.reportType = 0;
                        report.reportOperation = 8;
                        report.operationId = operationId;

                        // kasa bilgilerini al
                        ArrayList<BudgetRecord> filteredList = new KasaDao(report.context).loadKasasByKasaId(
                               operationId
                        );

                        if (filteredList.size() > 0) {

                            String category = filteredList.get(0).category;

                            // Baslik, Cebindeki Miktar ve Kasa İstatistiği yaz
                            StringBuilder sb = new StringBuilder();
                            // The first table holds three cells: total paid (limit), total
                            // received (spent) and balance (remaining), each formatted with the
                            // record's note, followed by an empty spacer row.
                            sb.append("<table style=\"width: 100%; margin: 20px auto;\">\n" +
                                    "<tr>\n" +
                                    "<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n" +
                                    "<p>");
                            sb.append(report.formatter.formatCurrency(
                                    filteredList.get(0).limit, true, filteredList.get(0).note
                            ));
                            sb.append("</p>\n" +
                                    "<p style=\"color: #0a788b;font-size: 20px;\"><strong>");
                            sb.append(report.context.getResources().getString(R.string.txtToplamOdenen));
                            sb.append("</strong></p>\n" +
                                    "</td>\n" +
                                    "<td style=\"height: 60px;width:35%;background-color: #eeeeee;text-align: center;\">\n" +
                                    "<p>");
                            sb.append(report.formatter.formatCurrency(
                                    filteredList.get(0).spent, true, filteredList.get(0).note
                            ));
                            sb.append("</p>\n" +
                                    "<p style=\"color: #0a788b;font-size: 20px;\"><strong>");
                            sb.append(report.context.getResources().getString(R.string.txtToplamAlinan));
                            sb.append("</strong></p>\n" +
                                    "</td>\n" +
                                    "<td style=\"height: 60px;width:30%;background-color: #eeeeee;text-align: center;\">\n" +
                                    "<p>");
                            sb.append(report.formatter.formatCurrency(
                                    filteredList.get(0).remaining, true, filteredList.get(0).note
                            ));
                            sb.append("</p>\n" +
                                    "<p style=\"color: #0a788b;font-size: 20px;\"><strong>");
                            sb.append(report.context.getResources().getString(R.string.txtBakiye));
                            sb.append("</strong></p>\n" +
                                    "</td>\n" +
                                    "</tr>\n" +
                                    "<tr style=\"background-color: #ffffff;height:30px;\">\n" +
                                    "<td>&nbsp;</td>\n" +
                                    "<td colspan=\"2\">&nbsp;</td>\n" +
                                    " </tr>\n" +
                                    "</table>");

                            // Detayları Yaz
                            sb.append("<table style=\"width: 100%; margin: 20px auto;\">\n" +
                                    "<tr><td style=\"color: #0a788b;\"><strong>");
                            sb.append(report.context.getResources().getString(R.string.txtKasaAdi));
                            sb.append("</strong></td>\n" +
                                    "<td style=\"text-align: end;\">");
                            sb.append(filteredList.get(0).category);
                            sb.append("</td></tr>\n" +
                                    "<tr><td style=\"color: #0a788b;\"><strong>");
                            sb.append(report.context.getResources().getString(R.string.txtParaBirimi));
                            sb.append("</strong></td>\n" +
                                    "<td style=\"text-align: end;\">");
                            sb.append(filteredList.get(0).label);
                            sb.append(" ( ");
                            sb.append(filteredList.get(0).note);
                            sb.append(" )");
                            sb.append("</td></tr>\n" +
                                    "</table>\n");

                            // Yazdir
                            report.generateReport(txtEmailTitle,
                                    txtEmailBody, sb.toString(),
                                    txtRptLabel, category);

                        } else {
                            // kayit bulunamadi
                            if (report.listener == null) {
                                return;
                            }
                            // No record for a positive id reports "record not found" through the
                            // same onSyncEnd path used for errors.
                            report.listener.onSyncEnd(
                                    report.context.getResources().getString(R.string.msjKayitBulunamadi)
                            );
                        }

                    }

                }

            }
        });

    }

    // listener
    public SyncCallbacks reportListener = new SyncCallbacks() {

        // Holds whichever dialog was shown last: the loading dialog, the error alert or the
        // success alert.
        public SweetAlertDialog mDialog;

        // Islem basladi, dialog ac, surec tamamlanana kadar bloklanacak
        @Override
        public void onSyncStart(String message) {

            // log yaz
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventStart -> mesaj : " + message);
            // onceki dialog varsa kapat
            dismissDialog();
            // yeni dialog olustur
            mDialog = alertHelper.showLoading(message);
            // dialog goster
            mDialog.show();

        }

        // Islem Basarisiz
        @Override
        public void onSyncEnd(String error) {

            // log yaz
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventError -> error : " + error);
            // dialogu kapat
            dismissDialog();
            // uyari gir
            mDialog = alertHelper.createAlert(
                    getString(R.string.uyrUyari),
                    error,
                    "uyari"
            );

            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });

            mDialog.show();

        }

        // operation tamam
        @Override
        public void onSyncRecord(String message, String filename, String documentUri, String operation, String resultText) {

            // dialogu kapat
            dismissDialog();

            // uyari ver
            mDialog = alertHelper.createAlert(
                    getString(R.string.uyrTebrikler),
                    getString(R.string.msjRaporBasariylaOlusturuldu),
                    "onay"
            );

            mDialog.setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    }
            ).show();

        }

        // Bilgi mesajlari
        @Override
        public void onSyncError(String message) {

            // log yaz
            Log.e("K-Analiz\u00f6r", "RaporEventListener: onEventLog -> " + message);

        }

        // Cancels mDialog only if it exists and is showing; it returns true in every case.
        public boolean dismissDialog() {

            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.cancel();
                }
            }

            return true;

        }

    };

    // Pull-to-refresh entry: runs the setup again for the current params.
    public static void retryInit(KasaDetailFragment fragment, View view) {
        // Runs the full setup again, which rebuilds the helpers, parses kasaId again and replaces
        // the button listeners, because setOnClickListener keeps only the newest listener.
        fragment.initContent(view);
    }

    /**
     * Passes the event name and params to the host's onResult. Any exception, including one from a
     * null host, is printed and not rethrown, so a failed event leaves the screen as it is.
     */
    public static void postEvent(KasaDetailFragment fragment, String filter, HashMap params) {
        try {

            fragment.host.onResult(filter, params);

        }
        catch (Exception e) {

            // Hata oluştu
            e.printStackTrace();

        }
    }

}
