/*
 * Inserts one customer transaction and recalculates it inside a single SQLite transaction. The
 * work is committed only when the insert yields an id and TransactionProcessor.recalculateById
 * accepts it. The other two methods hand off to AccountDao and app.evvanor.db.TransactionDao.
 */
package app.db.contact;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.evvanor.db.EvvanorDbHelper;
import app.balance.TransactionProcessor;
import app.data.dao.TransactionDao;
import app.account.dao.AccountDao;
import app.data.bill.Account;

import app.data.reminder.Transaction;

import java.util.ArrayList;

public class RecordInserter {
    public Context context;

    public RecordInserter(Context context) {
        this.context = context;
    }

    public int insertRecord(int customerId, int branchId, int productId, int quantity,
                            int unitId, double price, String dateText, int currencyId,
                            String currencyName, String customerName, String invoiceNo, String invoiceDate) {
        EvvanorDbHelper db = new EvvanorDbHelper(context);
        int id = 0;
        // Every listed value must be positive or non-empty before the database is opened, but
        // currencyId and currencyName are not checked. For example, quantity 0 returns 0 with
        // nothing written.
        if (customerId > 0 && branchId > 0 && productId > 0 && quantity > 0
                && unitId > 0 && price > 0 && !TextUtils.isEmpty(dateText)
                && !TextUtils.isEmpty(customerName) && !TextUtils.isEmpty(invoiceNo)
                && !TextUtils.isEmpty(invoiceDate)) {

            TransactionDao transactionDao = new TransactionDao(context);
            SQLiteDatabase database = null;
            try {
                database = db.getWritableDatabase();
                database.beginTransaction();
                // The open database is passed in so the insert joins this transaction; the fixed
                // zeros and the empty string fill parameters this method does not set.
                int recordId = transactionDao.insertTransaction(database, customerId, branchId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, productId, 0, 0, 0, 0, "", dateText, quantity, unitId, price, currencyId, currencyName, customerName, invoiceNo);
                if (recordId > 0) {
                    // The insert is committed only when the recalculation succeeds
                    TransactionProcessor processor = new TransactionProcessor(database);
                    if (processor.recalculateById(recordId)) {
                        // id changes from 0 only here, so 0 is returned for rejected input, a
                        // failed insert, a false recalculation or an exception.
                        id = recordId;
                        database.setTransactionSuccessful();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // If getWritableDatabase threw, database is null and there is no transaction to
                // end.
                if (database != null) {
                    // Without setTransactionSuccessful, endTransaction rolls the insert back, and
                    // it must run before the database is closed.
                    database.endTransaction();
                }
                db.close();
                if (database != null) {
                    database.close();
                }
            }
        }
        return id;
    }

    public ArrayList<Account> getSummaries(int customerId) {
        AccountDao accountDao = new AccountDao(context);
        return accountDao.getAccounts(customerId);
    }

    /**
     * The customer's islemler rows, newest first.
     */
    public ArrayList<Transaction> listTransaction(int customerId) {
        // The name is fully qualified because the imported TransactionDao is
        // app.data.dao.TransactionDao; rows are selected by the crid column.
        return new app.evvanor.db.TransactionDao(context).listTransactions("crid", customerId);
    }
}
