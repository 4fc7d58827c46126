/*
 * Fills the local currency table with one row per currency found through the platform's locales,
 * scanning on an AsyncTask worker while a loading dialog is shown. onPreExecute opens the dialog.
 * doInBackground builds one entry per locale, sorts the entries and inserts those not already
 * stored. onPostExecute swaps the dialog for a success alert and then tells the listener. The
 * listener gets a log call per locale on the worker thread, and success and end calls on the UI
 * thread.
 */
package app.currency;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.ui.callbacks.EventMarker;
import app.ui.dialogs.AlertHelper;
import app.data.reminder.ReminderEntry;
import app.data.dao.AyarDao;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Locale;

public class CurrencyLoadTask extends AsyncTask<Void, Void, Void> {

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public AlertHelper messageDialog;
    public AyarDao database;
    public EventMarker listener;
    /**
     * Set to true at the end of doInBackground whenever at least one entry was gathered, whether
     * or not any row was inserted; onPostExecute passes it to the listener as "1" or "0".
     */
    public boolean hasNewCurrencies = false;

    public CurrencyLoadTask(Context context, EventMarker listener) {
        this.context = context;

        // The DAO is opened and closed around each single query and each insert in doInBackground
        // rather than held open for the whole scan.
        this.database = new AyarDao(context);
        messageDialog = new AlertHelper(context);

        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        messageDialog.showLoading(context.getResources().getString(R.string.msjParaBirimleriYukleniyor)).show();
    }

    @Override
    public Void doInBackground(Void... params) {

        ArrayList<ReminderEntry> curList = new ArrayList<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            // Any exception from the currency lookup, such as for a locale without a usable
            // country, or from building the entry, skips just this locale and the loop goes on.
            try {

                if (TextUtils.isEmpty(Currency.getInstance(locale).getCurrencyCode()) == true) {
                    continue;
                }

                Currency cur = Currency.getInstance(locale);

                String kod = "" + cur.getCurrencyCode();

                String ulke = "";
                if (TextUtils.isEmpty(locale.getDisplayCountry()) == false) {
                    ulke = "" + locale.getDisplayCountry();
                }

                String simge = "";
                if (TextUtils.isEmpty(cur.getSymbol()) == false) {
                    simge = "" + cur.getSymbol();
                }

                String kurAdi = "";
                if (TextUtils.isEmpty(cur.getDisplayName()) == false) {
                    kurAdi = "" + cur.getDisplayName();
                } else {
                    // Falls back to the country name, which may itself be empty; such an entry
                    // later fails the non-empty check and is never stored.
                    kurAdi = "" + locale.getDisplayCountry();
                }

                // ReminderEntry serves as a plain holder: title carries the code, subject the
                // currency name, body the country and recipient the symbol, matching kurKod,
                // kurAdi, kurUlke and kurSimge below.
                ReminderEntry entry = new ReminderEntry();
                entry.entryNo = 0;
                entry.subject = kurAdi;
                entry.body = ulke;
                entry.recipient = simge;
                entry.title = kod;
                curList.add(entry);

                String message = kurAdi + " ( " + ulke + " )";
                if (listener != null) {

                    // A failing listener is caught here so it cannot stop the scan of the
                    // remaining locales.
                    try {
                        listener.onEventLog(message, new String[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (curList.size() > 0) {
            // Sorted by country name through the comparator, so rows are inserted in that order.
            Collections.sort(curList, new CurrencyNameComparator(this));
        }

        if (curList.size() > 0) {
            for (int i = 0; i < curList.size(); i++) {
                ReminderEntry entry = curList.get(i);

                // number of stored rows matching this currency
                int id = 0;
                // Entries with any empty field are neither looked up nor inserted.
                if (!TextUtils.isEmpty(entry.title) && !TextUtils.isEmpty(entry.subject)
                        && !TextUtils.isEmpty(entry.body) && !TextUtils.isEmpty(entry.recipient)) {
                    try {
                        database.open();
                        Cursor cursor = database.db.rawQuery(
                                "SELECT kurid FROM kur WHERE kurKod = ? AND kurAdi = ? AND kurUlke = ? AND kurSimge = ? LIMIT 1",
                                new String[]{entry.title, entry.subject, entry.body, entry.recipient});
                        // With LIMIT 1 the count is 0 or 1. Many locales yield the same four
                        // values, e.g. two locales of one country in different languages both give
                        // that country's code, name and symbol in the default locale, so the
                        // second finds the first row and is skipped.
                        id = cursor.getCount() > 0 ? cursor.getCount() : 0;
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        database.close();
                    }
                }

                // id stays 0 when the query threw, so a failed lookup still leads to an insert
                // attempt.
                if (id <= 0) {
                    if (!TextUtils.isEmpty(entry.title) && !TextUtils.isEmpty(entry.subject)
                            && !TextUtils.isEmpty(entry.body) && !TextUtils.isEmpty(entry.recipient)) {
                        try {
                            database.open();
                            ContentValues values = new ContentValues();
                            values.put("kurKod", entry.title);
                            values.put("kurAdi", entry.subject);
                            values.put("kurUlke", entry.body);
                            values.put("kurSimge", entry.recipient);
                            database.db.insert("kur", null, values);
                            values.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            database.close();
                        }
                    }
                }

            }

            hasNewCurrencies = true;
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        messageDialog.dismiss();

        // The success alert appears even when nothing was gathered or inserted, since
        // doInBackground catches its own errors.
        messageDialog.showAlert(context.getResources().getString(R.string.uyrTebrikler),
                context.getResources().getString(R.string.uyrIslemBasarili),
                context.getResources().getString(R.string.swOnay));

        if (listener != null) {
            listener.onEventSuccess();

            listener.onEventEnd(hasNewCurrencies ? "1" : "0");
        }
    }
}
