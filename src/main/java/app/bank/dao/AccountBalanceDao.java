/*
 * Keeps an account's running totals in step: getBalance reads either the collections or the
 * payments column of one account row, and updateBalance reads both, adds an amount to one side and
 * writes both totals back with their difference as the balance. Both methods work on a database
 * handle the caller passes in and neither opens nor closes it, so several calls can share one open
 * connection.
 */
package app.bank.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.evvanor.db.EvvanorDbHelper;

public class AccountBalanceDao {

    public Context context;
    public EvvanorDbHelper dbHelper;

    public AccountBalanceDao(Context context) {
        this.context = context;
        dbHelper = new EvvanorDbHelper(context);
    }

    // Returns -1 for an unknown type or when the account is not found
    public final double getBalance(SQLiteDatabase database, int accountId, String issueType) {
        // Starting at -1 lets callers tell an unknown type or a missing row apart from a real zero
        // total; both queries alias their column as bky so one read serves both types.
        double balance = -1;
        StringBuilder sql = new StringBuilder();
        if (issueType.equals("giris")) {
            sql.append("SELECT bahTahsilat AS bky FROM bankaHesap WHERE bahid=");
            sql.append(accountId);
            sql.append(" LIMIT 1");
        } else if (issueType.equals("cikis")) {
            sql.append("SELECT bahOdeme AS bky FROM bankaHesap WHERE bahid=");
            sql.append(accountId);
            sql.append(" LIMIT 1");
        } else {
            return balance;
        }
        // Query failures are printed and swallowed, leaving -1; with LIMIT 1 the loop runs at most
        // once.
        try {
            Cursor cursor = database.rawQuery(sql.toString(), null);
            int c = cursor.getCount();
            if (c > 0 && cursor.moveToFirst()) {
                do {
                    balance = cursor.getDouble(cursor.getColumnIndex("bky"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return balance;
    }

    public int updateBalance(SQLiteDatabase database, int accountId, double amount, String issueType) {
        int affectedRows = 0;
        try {
            double income = getBalance(database, accountId, "giris");
            double expense = getBalance(database, accountId, "cikis");
            // A -1 from either read means the row is missing or the read failed, so nothing is
            // written and 0 is returned; a stored negative total also stops the update here.
            if (income < 0 || expense < 0) return affectedRows;

            // "al" adds to the collections, "ver" to the payments
            if (issueType.equals("al")) {
                income = income + amount;
            } else if (issueType.equals("ver")) {
                expense = expense + amount;
            } else {
                return affectedRows;
            }
            // The balance is recomputed from both totals, e.g. collections 500 plus an "al" of 200
            // against payments 300 gives 700 - 300 = 400.
            double difference = income - expense;

            ContentValues values = new ContentValues();
            values.put("bahOdeme", expense);
            values.put("bahTahsilat", income);
            values.put("bahBakiye", difference);
            // Returns the number of rows updated: 1 when the account row exists, 0 when it does
            // not or the update throws.
            affectedRows = database.update("bankaHesap", values,
                    "bahid = ?", new String[]{"" + accountId});
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectedRows;
    }

}
