/*
 * Stores, loads and deletes rows of the islemler table, grouping related rows under a shared link
 * code in isBaglantiKodu. insertTransaction, loadTransactions and deleteTransactions run on a
 * SQLiteDatabase from the caller and do not close it themselves; queryTransactions opens and
 * closes its own connection through openDatabase and closeDatabase. deleteTransactions first loads
 * the rows to remove with loadTransactions, deletes them one by one and then passes them to
 * TransactionProcessor.recalculateItems. A static counter shared by all instances keeps time-based
 * link codes from repeating.
 */
package app.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.evvanor.db.EvvanorDbHelper;
import app.balance.TransactionProcessor;
import app.currency.CommonUtils;
import app.data.reminder.Transaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class TransactionDao {
	
	/**
	 * Only openDatabase sets this field. The methods that take a db parameter shadow it and never
	 * touch it.
	 */
	public SQLiteDatabase db;
	public EvvanorDbHelper dbHelper;
	
	/**
	 * The last time-based link code handed out, shared by every instance and read and written only
	 * under the TransactionDao class lock.
	 */
	private static long lastLinkCode = 0;
	
	public TransactionDao(Context context) {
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
	 * Exactly one key is used: a non-empty link code wins and isid is ignored. For a group of
	 * three rows, deleting all three with recalculation returning true gives 3. If recalculation
	 * returns false the result is 0, even though the rows are already gone.
	 */
	public int deleteTransactions(SQLiteDatabase db, int isid, String isBaglantiKodu) {
		if (isid <= 0 && TextUtils.isEmpty(isBaglantiKodu)) {
			return 0;
		}
		
		ArrayList<Transaction> deleteItems;
		
		if (!TextUtils.isEmpty(isBaglantiKodu)) {
			// loadTransactions accepts only one key at a time and returns an empty list when both
			// are set, so isid is passed as 0 and the link code as an empty string.
			deleteItems = loadTransactions(db, 0, isBaglantiKodu);
		} else {
			deleteItems = loadTransactions(db, isid, "");
		}
		
		if (deleteItems.size() <= 0) {
			return 0;
		}

		int deletedCount = 0;
		int deletedRowCount = 0;
		try {
			for (int i = 0; i < deleteItems.size(); i++) {
				
				// Deleting by each row's own id lets every delete be counted against the loaded
				// list.
				int result = db.delete("islemler", "isid = ?", new String[] {"" + deleteItems.get(i).id});
				if (result > 0) {
					deletedRowCount++;
				}
			}
			
			// Only report success when every row was deleted and the balances were recalculated
			if (deletedRowCount == deleteItems.size()) {
				// The loaded copies stay in memory after their rows are deleted, and those copies
				// are what the recalculation receives.
				TransactionProcessor transactionProcessor = new TransactionProcessor(db);
				if (transactionProcessor.recalculateItems(deleteItems)) {
					deletedCount = deletedRowCount;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deletedCount;
	}
	
	/**
	 * Uses the caller's open db and leaves it open. Returns the new isid cast to int, 0 when an
	 * exception is thrown, or SQLite's -1 when the insert fails without one.
	 */
	public int insertTransaction(SQLiteDatabase db, int kurid, int crid, int banid, int bahid, int bakid, int bapid, int bacid,
			int stid, int evid, int fatid, int dotid, int dozid, int polid, int ksid,
			int gelid, int gidid, int birid, int bisid, String isBaglantiKodu,
			String isMakbuzKodu, int isHesapKodu, int isHesapKoduDetay, double isTutar, int isUyari,
			String isAciklama, String isVadeTarihi, String isZaman) {
		long isid = 0;
		
		// An empty link code is replaced so every row carries one, e.g. a time of 1700000000000 ms
		// stores "1700000000000". An insert in the same millisecond as an earlier one takes the next
		// unused value, so unrelated rows are not loaded and deleted as one group.
		if (TextUtils.isEmpty(isBaglantiKodu)) {
			// Without a link code, use the current time (or a random number) as one
			Random randomGenerator = new Random();
			long random = 0;
			try {
				long curr = Calendar.getInstance().getTimeInMillis();
				// The check and the store happen under one lock, so two threads reading the same
				// millisecond still get different codes; for example, two reads at 1000 yield 1000
				// and 1001.
				synchronized (TransactionDao.class) {
					if (curr > 0 && curr <= lastLinkCode) {
						curr = lastLinkCode + 1;
					}
					if (curr > 0) {
						lastLinkCode = curr;
					}
				}
				// The random fallback, between 0 and 10000, is used only when the clock value is
				// not positive. If reading the clock throws, random stays 0 and the link code
				// becomes "0".
				random = curr > 0 ? curr : randomGenerator.nextInt(10001);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isBaglantiKodu = "" + random;
		}
		
		try {
			// Each of the 27 arguments other than db goes into the column of the same name, with
			// the link code possibly replaced above.
			ContentValues values = new ContentValues();
			values.put("kurid", kurid);
			values.put("crid", crid);
			values.put("banid", banid);
			values.put("bahid", bahid);
			values.put("bakid", bakid);
			values.put("bapid", bapid);
			values.put("bacid", bacid);
			values.put("stid", stid);
			values.put("evid", evid);
			values.put("fatid", fatid);
			values.put("dotid", dotid);
			values.put("dozid", dozid);
			values.put("polid", polid);
			values.put("ksid", ksid);
			values.put("gelid", gelid);
			values.put("gidid", gidid);
			values.put("birid", birid);
			values.put("bisid", bisid);
			
			values.put("isBaglantiKodu", isBaglantiKodu);
			values.put("isMakbuzKodu", isMakbuzKodu);
			values.put("isHesapKodu", isHesapKodu);
			values.put("isHesapKoduDetay", isHesapKoduDetay);
			values.put("isTutar", isTutar);
			values.put("isUyari", isUyari);
			values.put("isAciklama", isAciklama);
			values.put("isVadeTarihi", isVadeTarihi);
			values.put("isZaman", isZaman);
			
			isid =  db.insert("islemler", null, values);
			values.clear();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return (int) isid;
	}
	
	/**
	 * Takes exactly one key. A positive isid with an empty link code yields at most that row, and
	 * a link code with isid 0 or less yields the whole group sorted by isZaman; both keys or
	 * neither give an empty list. The LEFT JOIN keeps rows whose kurid has no kur entry, with a
	 * null currency name and symbol.
	 */
	public ArrayList<Transaction> loadTransactions(SQLiteDatabase db, int isid, String isBaglantiKodu) {
		ArrayList<Transaction> transactions = new ArrayList<>();
		if (isid <= 0 && TextUtils.isEmpty(isBaglantiKodu)) {
			return transactions;
		}
		String queryString = "";
		String[] queryArgs = null;
		CommonUtils commonUtils = new CommonUtils();
		ArrayList<Integer> primaryCodes = commonUtils.getPrimaryCodes(0);
		ArrayList<Integer> secondaryCodes = commonUtils.getSecondaryCodes(0);
		if (isid > 0 && TextUtils.isEmpty(isBaglantiKodu)) {
			queryString = "SELECT i.*,pb.kurAdi,pb.kurSimge FROM islemler AS i "
		    	+ "LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.isid = " + isid + " LIMIT 1";
		} else if (isid <= 0 && !TextUtils.isEmpty(isBaglantiKodu)) {
			queryString = "SELECT i.*,pb.kurAdi,pb.kurSimge FROM islemler AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.isBaglantiKodu = ? ORDER BY i.isZaman";
			// The link code is bound as an argument, whereas isid, an int, is concatenated into
			// the SQL.
			queryArgs = new String[] {isBaglantiKodu};
		} else {
			return transactions;
		}
		try {
			Cursor cursor = db.rawQuery(queryString, queryArgs);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						Transaction mTransaction = new Transaction(); 
						mTransaction.id = cursor.getInt(cursor.getColumnIndex("isid"));
						mTransaction.accountCodeDetail = cursor.getInt(cursor.getColumnIndex("isHesapKoduDetay"));
						cursor.getInt(cursor.getColumnIndex("kurid"));
						mTransaction.customerId = cursor.getInt(cursor.getColumnIndex("crid"));
						mTransaction.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
						mTransaction.bankAccountId = cursor.getInt(cursor.getColumnIndex("bahid"));
						mTransaction.bankCardId = cursor.getInt(cursor.getColumnIndex("bakid"));
						cursor.getInt(cursor.getColumnIndex("bapid"));
						cursor.getInt(cursor.getColumnIndex("bacid"));
						cursor.getInt(cursor.getColumnIndex("stid"));
						cursor.getInt(cursor.getColumnIndex("evid"));
						cursor.getInt(cursor.getColumnIndex("fatid"));
						mTransaction.otherPaymentId = cursor.getInt(cursor.getColumnIndex("dotid"));
						cursor.getInt(cursor.getColumnIndex("dozid"));
						cursor.getInt(cursor.getColumnIndex("polid"));
						mTransaction.cashId = cursor.getInt(cursor.getColumnIndex("ksid"));
						mTransaction.incomeId = cursor.getInt(cursor.getColumnIndex("gelid"));
						mTransaction.expenseId = cursor.getInt(cursor.getColumnIndex("gidid"));
						cursor.getInt(cursor.getColumnIndex("birid"));
						cursor.getInt(cursor.getColumnIndex("bisid"));
						mTransaction.linkCode = cursor.getString(cursor.getColumnIndex("isBaglantiKodu"));
						mTransaction.receiptCode = cursor.getString(cursor.getColumnIndex("isMakbuzKodu"));
						cursor.getInt(cursor.getColumnIndex("isHesapKodu"));
						// direction comes from isHesapKoduDetay alone, matched against the code
						// lists fetched once before the loop.
						mTransaction.direction = commonUtils.getInOutStatus(mTransaction.accountCodeDetail, primaryCodes, secondaryCodes);
						mTransaction.amount = cursor.getDouble(cursor.getColumnIndex("isTutar"));
						mTransaction.warning = cursor.getInt(cursor.getColumnIndex("isUyari"));
						mTransaction.description = cursor.getString(cursor.getColumnIndex("isAciklama"));
						mTransaction.dueDate = cursor.getString(cursor.getColumnIndex("isVadeTarihi"));
						mTransaction.time = cursor.getString(cursor.getColumnIndex("isZaman"));
						mTransaction.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
						mTransaction.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
						
						// searchText joins the lowercased description, the lowercased receipt code
						// and the amount; for example, "Rent", "R-7" and 250.0 give "rent r-7
						// 250.0". A null description or receipt code throws here, and the catch
						// then returns only the rows built before it.
						String itemInfo = mTransaction.description.toLowerCase() + " ";
						itemInfo += mTransaction.receiptCode.toLowerCase() + " ";
						itemInfo += mTransaction.amount;
						
						mTransaction.searchText = itemInfo;
						
						transactions.add(mTransaction);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transactions;
	}
	
	/**
	 * Does the same selection and row mapping as loadTransactions, line for line, but on its own
	 * connection, opened here and closed in the finally block, so it needs no database from the
	 * caller.
	 */
	public ArrayList<Transaction> queryTransactions(int isid, String isBaglantiKodu) {
		ArrayList<Transaction> transactions = new ArrayList<>();
		if (isid <= 0 && TextUtils.isEmpty(isBaglantiKodu)) {
			return transactions;
		}
		String queryString = "";
		String[] queryArgs = null;
		CommonUtils commonUtils = new CommonUtils();
		ArrayList<Integer> primaryCodes = commonUtils.getPrimaryCodes(0);
		ArrayList<Integer> secondaryCodes = commonUtils.getSecondaryCodes(0);
		if (isid > 0 && TextUtils.isEmpty(isBaglantiKodu)) {
			queryString = "SELECT i.*,pb.kurAdi,pb.kurSimge FROM islemler AS i "
		    	+ "LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.isid = " + isid + " LIMIT 1";
		} else if (isid <= 0 && !TextUtils.isEmpty(isBaglantiKodu)) {
			queryString = "SELECT i.*,pb.kurAdi,pb.kurSimge FROM islemler AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.isBaglantiKodu = ? ORDER BY i.isZaman";
			queryArgs = new String[] {isBaglantiKodu};
		} else {
			return transactions;
		}
		try {
			openDatabase();
			Cursor cursor = db.rawQuery(queryString, queryArgs);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						Transaction mTransaction = new Transaction(); 
						mTransaction.id = cursor.getInt(cursor.getColumnIndex("isid"));
						mTransaction.accountCodeDetail = cursor.getInt(cursor.getColumnIndex("isHesapKoduDetay"));
						cursor.getInt(cursor.getColumnIndex("kurid"));
						mTransaction.customerId = cursor.getInt(cursor.getColumnIndex("crid"));
						mTransaction.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
						mTransaction.bankAccountId = cursor.getInt(cursor.getColumnIndex("bahid"));
						mTransaction.bankCardId = cursor.getInt(cursor.getColumnIndex("bakid"));
						cursor.getInt(cursor.getColumnIndex("bapid"));
						cursor.getInt(cursor.getColumnIndex("bacid"));
						cursor.getInt(cursor.getColumnIndex("stid"));
						cursor.getInt(cursor.getColumnIndex("evid"));
						cursor.getInt(cursor.getColumnIndex("fatid"));
						mTransaction.otherPaymentId = cursor.getInt(cursor.getColumnIndex("dotid"));
						cursor.getInt(cursor.getColumnIndex("dozid"));
						cursor.getInt(cursor.getColumnIndex("polid"));
						mTransaction.cashId = cursor.getInt(cursor.getColumnIndex("ksid"));
						mTransaction.incomeId = cursor.getInt(cursor.getColumnIndex("gelid"));
						mTransaction.expenseId = cursor.getInt(cursor.getColumnIndex("gidid"));
						cursor.getInt(cursor.getColumnIndex("birid"));
						cursor.getInt(cursor.getColumnIndex("bisid"));
						mTransaction.linkCode = cursor.getString(cursor.getColumnIndex("isBaglantiKodu"));
						mTransaction.receiptCode = cursor.getString(cursor.getColumnIndex("isMakbuzKodu"));
						cursor.getInt(cursor.getColumnIndex("isHesapKodu"));
						mTransaction.direction = commonUtils.getInOutStatus(mTransaction.accountCodeDetail, primaryCodes, secondaryCodes);
						mTransaction.amount = cursor.getDouble(cursor.getColumnIndex("isTutar"));
						mTransaction.warning = cursor.getInt(cursor.getColumnIndex("isUyari"));
						mTransaction.description = cursor.getString(cursor.getColumnIndex("isAciklama"));
						mTransaction.dueDate = cursor.getString(cursor.getColumnIndex("isVadeTarihi"));
						mTransaction.time = cursor.getString(cursor.getColumnIndex("isZaman"));
						mTransaction.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
						mTransaction.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
						
						String itemInfo = mTransaction.description.toLowerCase() + " ";
						itemInfo += mTransaction.receiptCode.toLowerCase() + " ";
						itemInfo += mTransaction.amount;
						
						mTransaction.searchText = itemInfo;
						
						transactions.add(mTransaction);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDatabase();
		}
		return transactions;
	}

}
