/*
 * Keeps cash rows of the kasa table. insertCash and findCashId open and close their own
 * connection, while getCashBalance and adjustCashBalance use an open SQLiteDatabase from the
 * caller and leave it open. adjustCashBalance builds on two getCashBalance reads.
 */
package app.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.evvanor.db.EvvanorDbHelper;

public class CashDao {

	/**
	 * Only openDatabase sets this field, and closeDatabase dereferences it, so closeDatabase must
	 * follow an openDatabase call.
	 */
	public SQLiteDatabase db;
	public Context context;
	public EvvanorDbHelper dbHelper;
	
	public CashDao(Context context) {
		this.context = context;
		dbHelper = new EvvanorDbHelper(context);
	}
	
	public final void openDatabase() {
		db = dbHelper.getWritableDatabase();
	}

	public final void closeDatabase() {
		dbHelper.close();
		db.close();
	}
	
	/**
	 * Returns the new ksid, or 0 for a non-positive kurid, an empty name or a thrown exception. A
	 * failed insert that does not throw passes SQLite's -1 through.
	 */
	public int insertCash(int kurid, String ksAdi) {
		if (!(kurid > 0) || TextUtils.isEmpty(ksAdi))
			return 0;
		
		Long ksid = 0L;
		try {
			openDatabase();
			ContentValues cv = new ContentValues();
			cv.put("kurid", kurid);
			cv.put("ksAdi", ksAdi);
			ksid = db.insert("kasa", null, cv);
			cv.clear();	
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally{
			closeDatabase();
		}
		return ksid.intValue();
	}
	
	/**
	 * Returns the ksid of one matching row, or 0 when kurid is not positive, no row matches or the
	 * query fails.
	 */
	public int findCashId(int kurid) {
		if (!(kurid > 0)) {
			return 0;
		}
		int ksid = 0;
		String queryString = "SELECT ksid FROM kasa WHERE kurid = " + kurid + " LIMIT 1";
		try {
			openDatabase();
			Cursor cursor = db.rawQuery(queryString, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					ksid = cursor.getInt(cursor.getColumnIndex("ksid"));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return ksid;
	}
	
	/**
	 * status must be non-null because it is compared before the try. A result of -1 means an
	 * unknown status, no row or a failed read.
	 */
	public final double getCashBalance(SQLiteDatabase db, int ksid, String status) {
		double value = -1;
		String queryString = "";
		if (status.equals("giris")) {
			queryString = "SELECT ksToplamTahsilat AS bky FROM kasa WHERE ksid=" + ksid + " LIMIT 1";
		} else if (status.equals("cikis")) {
			queryString = "SELECT ksToplamOdeme AS bky FROM kasa WHERE ksid=" + ksid + " LIMIT 1";
		} else {
			// unknown status
			return value;
		}
		try {
			Cursor cursor =  db.rawQuery(queryString, null);
			if (cursor.getCount() > 0 ) {
				if (cursor.moveToFirst()) {
					value = cursor.getDouble(cursor.getColumnIndex("bky"));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * With totals of 500 collected and 200 paid, status "al" and amount 50 give 550 and 200, so
	 * ksBakiye becomes 350; "ver" would give 500 and 250, so ksBakiye becomes 250. Returns the
	 * number of rows updated, or 0 on any failure.
	 */
	public int adjustCashBalance(SQLiteDatabase db, int ksid, double updateAmount, String status) {
		int updatedRowCount = 0;
		try {
			double ksToplamTahsilat = getCashBalance(db, ksid, "giris");
			double ksToplamOdeme = getCashBalance(db, ksid, "cikis");
			if (ksToplamTahsilat < 0 || ksToplamOdeme < 0) {
				// don't update when no current totals could be read
				return 0;
			}
			if (status.equals("al")) {
				ksToplamTahsilat += updateAmount;
			} else if (status.equals("ver")) {
				ksToplamOdeme += updateAmount;
			} else {
				// unknown status
				return 0;				
			}
			double ksBakiye = ksToplamTahsilat - ksToplamOdeme;
			ContentValues cv = new ContentValues();
			cv.put("ksToplamOdeme", ksToplamOdeme);
			cv.put("ksToplamTahsilat", ksToplamTahsilat);
			cv.put("ksBakiye", ksBakiye);
			int result = db.update("kasa", cv, "ksid = ?", new String[] {"" + ksid});
			cv.clear();
			updatedRowCount += result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updatedRowCount;
	}
}
