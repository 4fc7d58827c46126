/*
 * Reads currency rows from the kur table into ReminderEntry objects. Each call opens a writable
 * connection and closes it afterward.
 */
package app.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.evvanor.db.EvvanorDbHelper;
import app.data.reminder.ReminderEntry;

import java.util.ArrayList;

public class CurrencyDao {

	public SQLiteDatabase db;
	public EvvanorDbHelper dbHelper;

	public CurrencyDao(Context context) {
		dbHelper = new EvvanorDbHelper(context);
	}

	/**
	 * db is set only inside listCurrencies, so this works only after that method has opened it.
	 */
	public final void closeDatabase() {
		dbHelper.close();
		db.close();
	}
	
	/**
	 * A positive kurid returns at most that one currency, and zero or less returns every row
	 * ordered by kurid. kurAdi, kurKod, kurSimge and kurUlke go into subject, title, recipient and
	 * body. On an error, the rows read so far are returned.
	 */
	public ArrayList<ReminderEntry> listCurrencies(int kurid) {
		ArrayList<ReminderEntry> currencyEntries = new ArrayList<>();
		String queryString;
		if (kurid > 0) {
			queryString = "SELECT * FROM kur WHERE kurid = " + kurid + " LIMIT 1";
		} else {
			queryString = "SELECT * FROM kur ORDER BY kurid";
		}
		
		try {
			db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(queryString, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						ReminderEntry entry = new ReminderEntry();
						entry.entryNo = cursor.getInt(cursor.getColumnIndex("kurid"));
						entry.subject = cursor.getString(cursor.getColumnIndex("kurAdi"));
						entry.title = cursor.getString(cursor.getColumnIndex("kurKod"));
						entry.recipient = cursor.getString(cursor.getColumnIndex("kurSimge"));
						entry.body = cursor.getString(cursor.getColumnIndex("kurUlke"));
						
						currencyEntries.add(entry);
						
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			closeDatabase();
		}
		return currencyEntries;
	}
}
