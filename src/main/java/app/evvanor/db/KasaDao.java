/*
 * Reads and writes the kasa table and its kur join, opening a fresh EvvanorDbHelper inside each
 * method and closing it in finally, so no database handle outlives a call. Cash totals and
 * transaction listings are handed to other DAOs. insertKasa records a movement through
 * TransactionDao and has TransactionProcessor recalculate it, committing both in one SQLite
 * transaction. The read methods map joined rows into BudgetRecord objects and return an empty list
 * when nothing matches or an exception is caught.
 */
package app.evvanor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.balance.TransactionProcessor;
import app.data.reminder.Transaction;
import app.data.budget.BudgetRecord;
import app.data.dao.CashDao;
import app.data.dao.TransactionDao;
import app.net.UiHelper;

import java.util.ArrayList;

public class KasaDao {
    public Context context;

    public KasaDao(Context val){
        context = val;
    }

    public int getKasaTotal (int val){
        return new CashDao(context).findCashId(val);
    }

    public int getKasaTotalFor(int _ksId, String _kurAdi){
        return new CashDao(context).insertCash(_ksId, _kurAdi);
    }

    public int insertKasa(int _kurId, int _ksId, int _ikId, int _noId, double _tutar,
                          String _not, String _kesen, int _secim, String _tarih, String _zaman, String _kurAdi){
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        int result = 0;

        // Every id and _tutar must be positive, and _not, _tarih, _zaman and _kurAdi must be
        // non-empty; otherwise no database is opened and 0 is returned. _kesen is not checked, so
        // it may be null or empty.
        if (_kurId > 0 && _ksId > 0 && _ikId > 0 && _noId > 0 &&
                _tutar > 0 && !TextUtils.isEmpty(_not) &&
                !TextUtils.isEmpty(_tarih) && !TextUtils.isEmpty(_zaman) &&
                !TextUtils.isEmpty(_kurAdi)) {
            try {

                TransactionDao obj = new TransactionDao(context);

                db = instance.getWritableDatabase();
                // The transaction is opened before the insert so that a failed recalculation or an
                // exception rolls back the inserted row. setTransactionSuccessful is reached only
                // when both steps succeed.
                db.beginTransaction();

                // Only a few arguments carry values: _kurId fills the first slot and _ksId the
                // fourteenth. Every other slot is passed as 0 or an empty string. The returned id
                // becomes the key for recalculation.
                int inserted = obj.insertTransaction(db, _kurId, 0, 0,
                        0,0,0, 0, 0,0,
                        0, 0, 0, 0, _ksId, 0, 0,
                        0, 0, "", _not,
                        _ikId, _noId, _tutar, _secim, _kesen,
                        _tarih, _zaman);

                if (inserted > 0){
                    TransactionProcessor obj2 = new TransactionProcessor(db);
                    // Recalculation runs on the same db handle, so it sees the uncommitted row. If
                    // it returns false, result stays 0 and endTransaction discards the insert.
                    boolean _status = obj2.recalculateById(inserted);

                    if (_status){
                        result = inserted;
                        db.setTransactionSuccessful();
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            } finally {
                // endTransaction has to run before the handle is closed. db stays null if
                // getWritableDatabase threw, and the null checks skip both calls in that case.
                if (db != null) {
                    db.endTransaction();
                }
                instance.close();
                if (db != null) {
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * Returns each distinct kurid present in kasa, in the order SQLite yields them. The list is
     * empty when the table has no rows or the query throws.
     */
    public ArrayList<Integer> getKurIds(){
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        ArrayList<Integer> result = new ArrayList<>();

        try {

            db = instance.getWritableDatabase();

            String query = "SELECT DISTINCT kurid FROM kasa";

            Cursor cur = db.rawQuery(query,null);

            if (cur.getCount() > 0) {
                if (cur.moveToFirst()){
                    do {
                        result.add(cur.getInt(cur.getColumnIndex("kurid")));
                    } while (cur.moveToNext());
                }
            }
            cur.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            instance.close();
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * With val > 0 the query filters on ks.kurid and stops at one row, so at most one record comes
     * back even if several kasa rows share that kurid. With val of 0 or less every row is
     * returned, ordered by ksAdi. The LEFT JOIN keeps kasa rows that have no matching kur row;
     * their kur columns are then null in the cursor.
     */
    public ArrayList<BudgetRecord> loadKasasByKurId(int val){
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        ArrayList<BudgetRecord> result = new ArrayList<>();

        try {

            db = instance.getWritableDatabase();

            String query = ((val > 0) ? UiHelper.concatStringIntString("SELECT ks.*,ku.* FROM kasa AS ks" +
                    " LEFT JOIN kur AS ku ON ku.kurid=ks.kurid" +
                    " WHERE ks.kurid = ", val, " LIMIT 1") :
                    "SELECT ks.*,ku.* FROM kasa AS ks" +
                            " LEFT JOIN kur AS ku ON ku.kurid=ks.kurid ORDER BY ks.ksAdi");

            Cursor cur = db.rawQuery(query,null);

            if (cur.getCount() > 0) {
                if (cur.moveToFirst()){
                    do {
                        BudgetRecord obj = new BudgetRecord();
                        // Columns go into differently named fields: ksid to budgetNo, kurid to
                        // periodNo, ksAdi to category, kurAdi to label, kurSimge to note,
                        // ksToplamOdeme to limit, ksToplamTahsilat to spent and ksBakiye to
                        // remaining.
                        obj.budgetNo = cur.getInt(cur.getColumnIndex("ksid"));
                        obj.periodNo = cur.getInt(cur.getColumnIndex("kurid"));
                        obj.category = cur.getString(cur.getColumnIndex("ksAdi"));
                        obj.label = cur.getString(cur.getColumnIndex("kurAdi"));
                        obj.note = cur.getString(cur.getColumnIndex("kurSimge"));
                        obj.limit = cur.getDouble(cur.getColumnIndex("ksToplamOdeme"));
                        obj.spent = cur.getDouble(cur.getColumnIndex("ksToplamTahsilat"));
                        obj.remaining = cur.getDouble(cur.getColumnIndex("ksBakiye"));

                        result.add(obj);
                    } while (cur.moveToNext());
                }
            }
            cur.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            instance.close();
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Same as loadKasasByKurId, except that a positive val filters on ks.ksid, so at most one
     * record is returned.
     */
    public ArrayList<BudgetRecord> loadKasasByKasaId(int val){
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        ArrayList<BudgetRecord> result = new ArrayList<>();

        try {

            db = instance.getWritableDatabase();

            String query = ((val > 0) ? UiHelper.concatStringIntString("SELECT ks.*,ku.* FROM kasa AS ks" +
                    " LEFT JOIN kur AS ku ON ku.kurid=ks.kurid" +
                    " WHERE ks.ksid = ", val, " LIMIT 1") :
                    "SELECT ks.*,ku.* FROM kasa AS ks" +
                            " LEFT JOIN kur AS ku ON ku.kurid=ks.kurid ORDER BY ks.ksAdi");

            Cursor cur = db.rawQuery(query,null);

            if (cur.getCount() > 0) {
                if (cur.moveToFirst()){
                    do {
                        BudgetRecord obj = new BudgetRecord();
                        obj.budgetNo = cur.getInt(cur.getColumnIndex("ksid"));
                        obj.periodNo = cur.getInt(cur.getColumnIndex("kurid"));
                        obj.category = cur.getString(cur.getColumnIndex("ksAdi"));
                        obj.label = cur.getString(cur.getColumnIndex("kurAdi"));
                        obj.note = cur.getString(cur.getColumnIndex("kurSimge"));
                        obj.limit = cur.getDouble(cur.getColumnIndex("ksToplamOdeme"));
                        obj.spent = cur.getDouble(cur.getColumnIndex("ksToplamTahsilat"));
                        obj.remaining = cur.getDouble(cur.getColumnIndex("ksBakiye"));

                        result.add(obj);
                    } while (cur.moveToNext());
                }
            }
            cur.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            instance.close();
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * The cash box's islemler rows, newest first.
     */
    public ArrayList<Transaction> getTransactionsByCash(int ksid){
        // Uses app.evvanor.db.TransactionDao, a different class from the imported
        // app.data.dao.TransactionDao that insertKasa writes through. The qualified name keeps the
        // two apart.
        return new app.evvanor.db.TransactionDao(context).listTransactions("ksid", ksid);
    }

}
