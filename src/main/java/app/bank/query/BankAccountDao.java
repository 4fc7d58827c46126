/*
 * Writes paired transfer rows in one SQLite transaction and reads bank accounts joined with their
 * bank and currency names. saveTransfer maps the transaction code to a debt type and builds a
 * shared connection code. It then inserts two rows through TransactionDao and lets
 * TransactionProcessor recompute by that code, committing only when all three steps succeed.
 * queryAccounts builds its SQL from whichever id filters are positive and maps each row to a
 * BankAccount. The two list methods forward to app.bank.dao.BankAccountDao.
 */
package app.bank.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.data.note.BankAccount;
import app.balance.TransactionProcessor;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.evvanor.db.EvvanorDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class BankAccountDao {

    /**
     * Context each method uses to build its own database helper and DAOs; nothing else is kept
     * between calls.
     */
    public Context context;

    public BankAccountDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the result of the first insert when both rows are written and the recalculation
     * succeeds, otherwise 0; failures are printed, not thrown.
     */
    public int saveTransfer(int fromAccountId, int fromBankId, int fromCurrencyId, int toAccountId, int toBankId, int toCurrencyId,
                            double amount, String description, int typeId, String date, String time, String timeZone, String transactionCode) {

        int affectedRows = 0;
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);

        // Any id or amount not above zero, or an empty description, time, time zone or transaction
        // code, skips all work and returns 0.
        if (fromAccountId > 0 && fromBankId > 0 && fromCurrencyId > 0 && toAccountId > 0 && toBankId > 0 && toCurrencyId > 0 && amount > 0 &&
                !TextUtils.isEmpty(description) && !TextUtils.isEmpty(time) && !TextUtils.isEmpty(timeZone) && !TextUtils.isEmpty(transactionCode)) {

            boolean success = false;
            int debtTypeId = 0;
            // Only "al" (debt type 112) and "ver" (debt type 113) are accepted; any other code
            // leaves success false, so no database is opened, nothing is written and 0 is
            // returned.
            if (transactionCode.equals("al")) {
                debtTypeId = 112;
                success = true;
            } else if (transactionCode.equals("ver")) {
                debtTypeId = 113;
                success = true;
            }

            TransactionDao transactionDao;
            SQLiteDatabase sqLiteDatabase = null;

            if (success) {
                try {

                    transactionDao = new TransactionDao(context);
                    LicenseQuotaDao licenseQuotaDao = new LicenseQuotaDao(context);
                    // The KSM receipt number is fetched before the transaction begins and is
                    // written only on the second row.
                    String refCode = licenseQuotaDao.getNextReceiptNo("KSM");

                    // Code linking both rows: the current time, or a random number if the time is not positive
                    String connectionCode = "";
                    // If reading the clock throws, time2 stays 0 and the code becomes "0";
                    // otherwise a reading of 123456789 ms gives "123456789".
                    long time2 = 0;
                    Random random = new Random();
                    try {
                        time2 = Calendar.getInstance().getTimeInMillis();
                        if (!(time2 > 0)) {
                            // nextInt(10001) yields a value from 0 to 10000 inclusive.
                            time2 = random.nextInt(10001);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    connectionCode += time2;

                    sqLiteDatabase = dbHelper.getWritableDatabase();

                    if (!TextUtils.isEmpty(connectionCode)) {

                        // Both inserts and the recalculation run inside this transaction, so they
                        // commit or roll back together.
                        sqLiteDatabase.beginTransaction();

                        // The first row carries the source account, bank and currency, the target
                        // bank and currency, the description, the amount and the caller's typeId,
                        // plus date, time and zone.
                        int deposit = transactionDao.insertTransaction(sqLiteDatabase, fromAccountId, 0, fromBankId, fromCurrencyId, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, connectionCode,
                                description, toBankId, toCurrencyId, amount, typeId, date, time, timeZone);
                        if (deposit > 0) {
                            // The second row is inserted only after the first succeeds; it reuses
                            // fromAccountId, puts toAccountId in its own slot, and carries the
                            // receipt number, the constant 100, the debt type and the same amount.
                            int withdrawal = transactionDao.insertTransaction(sqLiteDatabase, fromAccountId, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0, toAccountId, 0, 0,
                                    0, 0, connectionCode, refCode, 100, debtTypeId, amount, 0,
                                    date, time, timeZone);
                            if (withdrawal > 0) {

                                TransactionProcessor transactionProcessor = new TransactionProcessor(sqLiteDatabase);
                                // TransactionProcessor works on this same database handle, so its
                                // updates join the open transaction; a false result leaves the
                                // transaction unmarked and both rows are discarded.
                                if (transactionProcessor.recalculateByConnectionCode(connectionCode)) {
                                    // Only the first row's result is returned; the second's is
                                    // used only as a success check.
                                    affectedRows = deposit;
                                    sqLiteDatabase.setTransactionSuccessful();
                                }
                            }
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // If getWritableDatabase throws, sqLiteDatabase is still null here and these
                    // calls are skipped.
                    if (sqLiteDatabase != null) {
                        // endTransaction without setTransactionSuccessful rolls back, which covers
                        // every failed step and any exception caught above.
                        sqLiteDatabase.endTransaction();
                    }
                    dbHelper.close();
                    if (sqLiteDatabase != null) {
                        sqLiteDatabase.close();
                    }
                }
            }

        }
        return affectedRows;

    }

    /**
     * Returns an empty list unless bankId is positive; accountId and currencyId narrow the result
     * only when positive. For example, (3, 0, 2) ends the SQL with WHERE bh.banid=3 AND bh.kurid=2
     * ORDER BY bh.bahAdi. The ids are ints, so concatenation only adds digits.
     */
    public ArrayList<BankAccount> queryAccounts(int bankId, int accountId, int currencyId) {
        Context context = this.context;
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);
        ArrayList<BankAccount> accounts = new ArrayList<>();
        if (bankId > 0) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                String queryTemplate2 = "SELECT bh.*,ku.*,b.banAdi" + " FROM bankaHesap" + " AS bh" + " LEFT JOIN kur" + " AS " + "ku" + " ON " + "ku" +
                        ".kurid=bh.kurid" + " LEFT JOIN banka" + " AS b" + " ON " + "b" + ".banid" + "=bh." + "banid" + " WHERE bh.banid" + "=" + bankId;
                if (accountId > 0) {
                    queryTemplate2 += " AND bh.bahid" + "=" + accountId;
                }
                if (currencyId > 0) {
                    queryTemplate2 += " AND bh.kurid" + "=" + currencyId;
                }
                queryTemplate2 += " ORDER BY bh.bahAdi";
                sqLiteDatabase = dbHelper.getWritableDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery(queryTemplate2, null);
                // Rows read before an exception stay in the returned list, since the catch does
                // not clear it.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                    do {

                        BankAccount bankAccount = new BankAccount();
                        // Columns are read by name: banAdi comes from the banka join, and kurAdi
                        // and kurSimge from the kur join.
                        bankAccount.id = cursor.getInt(cursor.getColumnIndex("bahid"));
                        bankAccount.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                        bankAccount.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                        bankAccount.name = cursor.getString(cursor.getColumnIndex("bahAdi"));
                        bankAccount.owner = cursor.getString(cursor.getColumnIndex("bahSahip"));
                        bankAccount.number = cursor.getString(cursor.getColumnIndex("bahNo"));
                        bankAccount.iban = cursor.getString(cursor.getColumnIndex("bahIban"));
                        bankAccount.branch = cursor.getString(cursor.getColumnIndex("bahSube"));
                        bankAccount.branchCode = cursor.getString(cursor.getColumnIndex("bahSubeKodu"));
                        bankAccount.swift = cursor.getString(cursor.getColumnIndex("bahSwift"));
                        bankAccount.payment = cursor.getDouble(cursor.getColumnIndex("bahOdeme"));
                        bankAccount.collection = cursor.getDouble(cursor.getColumnIndex("bahTahsilat"));
                        bankAccount.balance = cursor.getDouble(cursor.getColumnIndex("bahBakiye"));
                        bankAccount.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                        bankAccount.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        bankAccount.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));

                        accounts.add(bankAccount);

                    } while (cursor.moveToNext());

                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.close();
                // Skipped if opening the database failed, since it is then still null.
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
        return accounts;
    }

    /**
     * Forwards id unchanged to getAccountsByCurrency on a fresh app.bank.dao account DAO built for
     * each call.
     */
    public ArrayList<BankAccount> listAccountsFor(int id) {
        return new app.bank.dao.BankAccountDao(context).getAccountsByCurrency(id);
    }

    /**
     * Forwards both ids unchanged to app.bank.dao.BankAccountDao.getAccounts, the same call
     * BankAccountLoader.listAccounts makes.
     */
    public ArrayList<BankAccount> listAccountsFiltered(int bankId, int accountId) {
        return new app.bank.dao.BankAccountDao(context).getAccounts(bankId, accountId);
    }

}
