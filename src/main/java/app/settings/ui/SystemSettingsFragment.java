/*
 * Builds the system settings screen: currency, money-format, date-format, day-of-month and warning
 * spinners, plus three warning time fields. The fragment also serves as shared state: spinner
 * listeners write the user's choices into its public value fields, and the button listeners read
 * them back to save them. onCreateView binds the views and starts setupViews, which waits for
 * dataLoaded, seeds the value fields from AppConstants and wires the buttons. populateSpinners
 * then fills the spinners from those fields on resume and on swipe refresh.
 */
package app.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.dao.CurrencyDao;
import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.data.reminder.ReminderEntry;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import androidx.fragment.app.Fragment;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class SystemSettingsFragment extends Fragment {

  /**
   * Must be set before setupViews and populateSpinners run, since both use it for helpers,
   * adapters and resources.
   */
  public Context context;
  public TokenManager settings;
  public CommonUtils ui = new CommonUtils();
  /**
   * Gates setupViews and every call to populateSpinners. While it is false no values are seeded,
   * and populating would read null fields such as currencySide.
   */
  public boolean dataLoaded = false;
  public AlertHelper dialogHelper;

  // Views
  public Spinner currencySpinner, formatSpinner, dateFormatSpinner, dayCountSpinner, warningSpinner;
  public EditText warningHour1, warningHour2, warningHour3;

  // Value holders
  public ArrayList<ReminderEntry> currencies;
  /**
   * selectedCurrencyIndex is the spinner position of selectedCurrencyId within currencies.
   * warningStatus is used directly as the warning spinner position.
   */
  public int selectedCurrencyId, selectedCurrencyIndex, warningStatus;
  /**
   * Pending choices: setupViews seeds them from AppConstants, the spinner listeners overwrite
   * them, and only the save listeners copy them back.
   */
  public String currencyName, currencySymbol, decimalSeparator, currencySide, dateFormat, dayOfMonth, warningTime1, warningTime2, warningTime3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ayar_sistem, container, false);

        final ResultListener listener = (ResultListener) getActivity();

        // Views
        currencySpinner = (Spinner) view.findViewById(R.id.spnFrgAyarSistemKurList);
        formatSpinner = (Spinner) view.findViewById(R.id.spnFrgAyarSistemKurSekil);
        dateFormatSpinner = (Spinner) view.findViewById(R.id.spnFrgAyarSistemTrhFormat);
        dayCountSpinner = (Spinner) view.findViewById(R.id.spnFrgAyarSistemTrhDongu);
        warningSpinner = (Spinner) view.findViewById(R.id.spnFrgAyarSistemUyariDrm);
        warningHour1 = (EditText) view.findViewById(R.id.etFrgAyarSistemUyariSaat1);
        warningHour2 = (EditText) view.findViewById(R.id.etFrgAyarSistemUyariSaat2);
        warningHour3 = (EditText) view.findViewById(R.id.etFrgAyarSistemUyariSaat3);

        SwipeRefreshLayout swpFrgAyarSistem = (SwipeRefreshLayout) view.findViewById(R.id.swpFrgAyarSistem);
        // RefreshListener is given the layout itself so it can stop the refresh indicator.
        swpFrgAyarSistem.setOnRefreshListener(new RefreshListener(this, swpFrgAyarSistem));

        // The view is returned at once; setupViews may finish later through a delayed retry.
        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Spinners are filled only here and from RefreshListener, and each call reloads the
        // currency list from the DAO.
        if (dataLoaded) populateSpinners();
    }

    public final void populateSpinners() {
        // Para Birimi Bilgileri
        currencies = new CurrencyDao(settings.context).listCurrencies(0);
        // With no currencies, neither the currency spinner nor the money-format spinner receives
        // an adapter.
        if (currencies.size() > 0) {
            ArrayList<String> items = new ArrayList<>();
            String item;
            for (int i = 0; i < currencies.size(); i++) {
                ReminderEntry current = currencies.get(i);
                // Each label is the body followed by recipient, title and subject in parentheses.
                item = current.body + " ( " + current.recipient + " - " + current.title + " - " + current.subject + " )";
                items.add(item);
                // If no entry matches selectedCurrencyId, the index keeps its earlier value, which
                // setupViews resets to 0.
                if (current.entryNo == selectedCurrencyId) {
                    selectedCurrencyIndex = i;
                }
            }

            ArrayAdapter spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items);
            currencySpinner.setAdapter(spinnerAdapter);
            currencySpinner.setSelection(selectedCurrencyIndex);
            currencySpinner.setOnItemSelectedListener(new CurrencySelectedListener(this));

            ArrayList<String> formats = new ArrayList<>();
            // The order of these four labels is fixed, because NumberFormatSelectedListener
            // decodes positions by it.
            formats.add("9.999,99 ?");
            formats.add("9,999.99 ?");
            formats.add("? 9.999,99");
            formats.add("? 9,999.99");

            int selectionIndex;
            // Reads the fragment's pending fields, so unsaved choices survive a refresh. For
            // example, "sol" with "." gives index 3, the "? 9,999.99" label.
            if (currencySide.equals("sag")) {  // Para sembolü sağda ise
                selectionIndex = decimalSeparator.equals(",") ? 0 : 1;
            } else {  // Para sembolü solda ise
                selectionIndex = decimalSeparator.equals(",") ? 2 : 3;
            }

            spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, formats);
            formatSpinner.setAdapter(spinnerAdapter);
            formatSpinner.setSelection(selectionIndex);
            formatSpinner.setOnItemSelectedListener(new NumberFormatSelectedListener(this, formats));
        }

        // Tarih Formatı
        ArrayList<String> dates = new ArrayList<>();
        int selectedTimeIndex = 0;
        // Each sample renders today's date (offset 0) in one format code, so the user picks by
        // example.
        dates.add(ui.getDateByOffset(0, "tr"));
        dates.add(ui.getDateByOffset(0, "tr2"));
        dates.add(ui.getDateByOffset(0, "en"));
        dates.add(ui.getDateByOffset(0, "en2"));
        // Compares against the saved AppConstants.dateFormat rather than the pending field. If two
        // formats render today the same way, the later index wins.
        for (int i = 0; i < dates.size(); i++) {
            if (ui.getDateByOffset(0, AppConstants.dateFormat).equals(dates.get(i))) {
                selectedTimeIndex = i;
            }
        }
        ArrayAdapter spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, dates);
        dateFormatSpinner.setAdapter(spinnerAdapter);
        dateFormatSpinner.setSelection(selectedTimeIndex);
        dateFormatSpinner.setOnItemSelectedListener(new DateFormatSelectedListener(this, dates));

        // Ayın Günü
        ArrayList<String> dayCounts = new ArrayList<>();
        int selectedDayIndex = 0;
        String current;
        // Lists days 1 to 30 only. The selection comes from AppConstants.defaultMonthlyCycle at
        // index i - 1, so "15" selects position 14.
        for (int i = 1; i < 31; i++) {
            current = UiHelper.concatStringInt("", i);
            dayCounts.add(context.getResources().getString(R.string.txtGunSayisiNoktali, current));
            if (AppConstants.defaultMonthlyCycle.equals("" + i)) selectedDayIndex = i - 1;
        }
        spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, dayCounts);
        dayCountSpinner.setAdapter(spinnerAdapter);
        dayCountSpinner.setSelection(selectedDayIndex);
        dayCountSpinner.setOnItemSelectedListener(new DayOfMonthSelectedListener(this));

        // Uyarı Durumları
        String[] uyariDurumlari = context.getResources().getStringArray(R.array.array_sistem_uyari_durumlari);
        spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, uyariDurumlari);
        warningSpinner.setAdapter(spinnerAdapter);
        // warningStatus must be a valid index into the array_sistem_uyari_durumlari strings.
        warningSpinner.setSelection(warningStatus);
        warningSpinner.setOnItemSelectedListener(new WarningStatusSelectedListener(this));

        // Uyarı saatleri
        warningHour1.setText(warningTime1);
        // Focus, cursor and key listener are all removed so the field cannot be typed into; a tap
        // only reaches the click listener.
        warningHour1.setFocusable(false);
        warningHour1.setCursorVisible(false);
        warningHour1.setKeyListener(null);
        warningHour1.setOnClickListener(new FirstTimeFieldClickListener(this));

        warningHour2.setText(warningTime2);
        warningHour2.setFocusable(false);
        warningHour2.setCursorVisible(false);
        warningHour2.setKeyListener(null);
        warningHour2.setOnClickListener(new SecondTimeFieldClickListener(this));

        warningHour3.setText(warningTime3);
        warningHour3.setFocusable(false);
        warningHour3.setCursorVisible(false);
        warningHour3.setKeyListener(null);
        warningHour3.setOnClickListener(new ThirdTimeFieldClickListener(this));
    }

    // Veriler hazır olana kadar 200 ms aralıklarla yeniden dener
    public final void setupViews(final View view) {
        if (!dataLoaded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops retrying once the fragment's current view is no longer this one, for
                    // example after the view was destroyed or recreated, so a stale view is never
                    // wired.
                    if (getView() != view) return;
                    setupViews(view);
                }
            }, 200);
            return;
        }
        // The helpers are created only after data is ready. The button listeners are attached
        // after this point, so they never see a null settings or dialogHelper.
        settings = new TokenManager(context);
        dialogHelper = new AlertHelper(context);

        // Resets the index to 0 so populateSpinners falls back to the first currency when no id
        // matches.
        selectedCurrencyIndex = 0;
        selectedCurrencyId = AppConstants.BASE_CURRENCY_ID;
        currencyName = AppConstants.currencyName;
        currencySymbol = AppConstants.currencySymbol;
        decimalSeparator = AppConstants.decimalSeparator;
        currencySide = AppConstants.currencySide;
        dateFormat = AppConstants.dateFormat;
        dayOfMonth = AppConstants.defaultMonthlyCycle;
        warningStatus = AppConstants.warningStatus;
        warningTime1 = AppConstants.firstWarningTime;
        warningTime2 = AppConstants.secondWarningTime;
        warningTime3 = AppConstants.lastWarningTime;

        // Buttons get listeners only here, so they do nothing until setup has completed.
        Button kurGuncelle = (Button) view.findViewById(R.id.btnFrgAyarSistemKurGnc);
        kurGuncelle.setOnClickListener(new UpdateRatesClickListener(this, kurGuncelle));

        Button temelAyarlar = (Button) view.findViewById(R.id.btnFrgAyarSistemGncTrh);
        temelAyarlar.setOnClickListener(new SaveDefaultsClickListener(this, temelAyarlar));

        Button uyariGuncelle = (Button) view.findViewById(R.id.btnFrgAyarSistemUyariGnc);
        uyariGuncelle.setOnClickListener(new SaveWarningsClickListener(this, uyariGuncelle));
    }
}
