/*
 * Stores work orders in melvoMex and their detail lines in melvoMexDetay, which point back to
 * their order through istid. Details are added with insertWorkDetail, read with findWorkDetails,
 * and removed one at a time or all together with deleteWorkDetails. Orders are read with
 * findWorkOrders and change status through updateWorkOrderStatus. The detail and order objects
 * reuse debt field names, so each column travels through a field with an unrelated name, assigned
 * the same way on insert and on read.
 */
package app.evvanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.data.debt.DebtDetail;
import app.data.debt.DebtRecord;

import java.util.ArrayList;

/**
 * Reads and writes work orders (melvoMex) and their detail rows (melvoMexDetay), opening and closing
 * a helper on every call.
 */
public class WorkOrderDao {

    public Context context;

    public WorkOrderDao (Context context) {
        this.context = context;
    }

    /**
     * Returns the number of deleted rows, or 0 when id is not positive or the delete fails. When
     * item is positive, only that isdid is removed, and id merely has to be positive. With id 7
     * and item 0, every detail with istid 7 is removed.
     */
    public int deleteWorkDetails (int id, int item) {
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        int success = 0;

        if (id > 0) {
            SQLiteDatabase db = null;

            try {
                db = helper.getWritableDatabase();

                // A single detail when given, otherwise all details of the work order
                success = (item > 0) ?
                        db.delete("melvoMexDetay", "isdid = ?", new String[]{"" + item}) :
                        db.delete("melvoMexDetay", "istid = ?", new String[]{"" + id});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.close();
                if (db != null) db.close();
            }
        }

        return success;
    }

    public ArrayList<DebtDetail> findWorkDetails (int id, int item) {
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        ArrayList<DebtDetail> workOrderDetail = new ArrayList<>();

        // There is no guard on id here. With item 0 the query runs for istid equal to id even when
        // id is 0, listing details with the newest isdZaman first.
        String query = (item > 0) ?
                "SELECT * FROM melvoMexDetay WHERE isdid=" + item + " LIMIT 1" :
                "SELECT * FROM melvoMexDetay WHERE istid=" + id
                        + " ORDER BY " + "isdZaman" + " DESC";

        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    DebtDetail item1 = new DebtDetail();

                    // The mapping mirrors insertWorkDetail: isdAciklama comes back as debtor,
                    // isdTarih as creditor, isdSaat as reference, isdZaman as note and isdDurum as
                    // termMonths. A detail that is written and read back therefore keeps each
                    // value in the same field.
                    item1.detailNo = cursor.getInt(cursor.getColumnIndex("isdid"));

                    cursor.getInt(cursor.getColumnIndex("istid"));

                    item1.debtor = cursor.getString(cursor.getColumnIndex("isdAciklama"));
                    item1.creditor = cursor.getString(cursor.getColumnIndex("isdTarih"));
                    item1.reference = cursor.getString(cursor.getColumnIndex("isdSaat"));
                    item1.note = cursor.getString(cursor.getColumnIndex("isdZaman"));
                    item1.termMonths = cursor.getInt(cursor.getColumnIndex("isdDurum"));

                    workOrderDetail.add(item1);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
            if (db != null) db.close();
        }

        return workOrderDetail;
    }

    public ArrayList<DebtRecord> findWorkOrders (int id, int item) {
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        ArrayList<DebtRecord> workOrders = new ArrayList<>();

        // A single work order by id, otherwise all work orders with the given status
        String query = (id > 0) ?
                "SELECT * FROM melvoMex WHERE istid=" + id + " LIMIT 1" :
                "SELECT * FROM melvoMex WHERE istDurum = " + item
                        + " ORDER BY " + "istZaman" + " DESC";

        // A positive id fetches that order and ignores item. Otherwise item is matched against
        // istDurum, so findWorkOrders(0, 2) lists every order set to status 2 through
        // updateWorkOrderStatus, newest istZaman first.
        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    DebtRecord item1 = new DebtRecord();

                    // The status column istDurum is carried in termMonths, and istZaman in
                    // reference.
                    item1.debtNo = cursor.getInt(cursor.getColumnIndex("istid"));

                    item1.debtor = cursor.getString(cursor.getColumnIndex("istAdi"));
                    item1.creditor = cursor.getString(cursor.getColumnIndex("istAciklama"));

                    item1.termMonths = cursor.getInt(cursor.getColumnIndex("istDurum"));

                    item1.reference = cursor.getString(cursor.getColumnIndex("istZaman"));

                    workOrders.add(item1);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
            if (db != null) db.close();
        }

        return workOrders;
    }

    public int insertWorkDetail (int debtNo, String debtor, int termMonths, String creditor, String reference, String note) {
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        int id = 0;

        // Nothing is written unless debtNo is positive and all four strings are non-empty.
        // termMonths is stored as given, including zero or negative values.
        if (debtNo > 0 && !TextUtils.isEmpty(debtor) && !TextUtils.isEmpty(note) && !TextUtils.isEmpty(creditor) && !TextUtils.isEmpty(reference)) {
            SQLiteDatabase db = null;

            try {
                db = helper.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put("istid", debtNo);
                values.put("isdAciklama", debtor);
                values.put("isdDurum", termMonths);
                values.put("isdTarih", creditor);
                values.put("isdSaat", reference);
                values.put("isdZaman", note);

                // insert returns the new row id, or -1 when SQLite rejects the row. The result is
                // therefore 0 when validation fails or an exception is thrown, -1 on a rejected
                // insert, and the row id otherwise.
                id = (int) db.insert("melvoMexDetay", null, values);
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.close();
                if (db != null) db.close();
            }
        }

        return id;
    }

    public int updateWorkOrderStatus (int id, int status) {
        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        int success = 0;

        if (id > 0) {
            SQLiteDatabase db = null;

            try {
                db = helper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("istDurum", status);

                // Returns the number of rows updated: 0 for a non-positive id, for an id with no
                // melvoMex row, or for a failure.
                success = db.update("melvoMex",
                        values,
                        "istid = ?",
                        new String[]{"" + id});

                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.close();
                if (db != null) db.close();
            }
        }

        return success;
    }
}
