package app.evvanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.ledger.mobile.client.model.recurring.RecurringAlert;
import app.net.UiHelper;

import java.util.ArrayList;

/**
 * Data access for the duzenliUyarilar table; every method opens and closes its own helper and
 * database.
 */
public class RecurringReminderDao {

    public Context context;

    public RecurringReminderDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the new duzid, or 0 when a name, date or time is missing; no numeric field is
     * validated.
     */
    public int insertReminder(
            int rsmid,
            int duzTur,
            int duzGun,
            int duzHafta,
            int duzAy,
            int duzYil,
            String duzAdi,
            String duzAciklama,
            String duzTarih,
            String duzZaman
    ) {
        int duzid = 0;
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);
        if (!TextUtils.isEmpty(duzAdi) && !TextUtils.isEmpty(duzTarih) && !TextUtils.isEmpty(duzZaman)) {
            SQLiteDatabase db = null;
            try {
                // open database in writable mode
                db = dbHelper.getWritableDatabase();
                // create content values object
                ContentValues values = new ContentValues();
                values.put("rsmid", rsmid);
                values.put("duzTur", duzTur);
                values.put("duzGun", duzGun);
                values.put("duzHafta", duzHafta);
                values.put("duzAy", duzAy);
                values.put("duzYil", duzYil);
                values.put("duzAdi", duzAdi);
                values.put("duzAciklama", duzAciklama);
                values.put("duzTarih", duzTarih);
                values.put("duzZaman", duzZaman);
                // execute insert operation and return the inserted row id
                duzid = (int)db.insert("duzenliUyarilar", null, values);
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // close resources
                dbHelper.close();
                if (db != null) db.close();
            }
        }

        return duzid;
    }

    /**
     * The duzZaman column is not updated; returns the number of changed rows, or 0 when validation
     * fails.
     */
    public int updateReminder(
            int duzId,
            int rsmid,
            int duzTur,
            int duzGun,
            int duzHafta,
            int duzAy,
            int duzYil,
            String duzAdi,
            String duzAciklama,
            String duzTarih
            ) {
        int affectedRowCount = 0;
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);

        if (!TextUtils.isEmpty(duzAdi) && !TextUtils.isEmpty(duzTarih)&& duzId > 0) {
            SQLiteDatabase db = null;
            try {
                // open database in writable mode
                db = dbHelper.getWritableDatabase();
                // create content values object
                ContentValues values = new ContentValues();
                values.put("rsmid", rsmid);
                values.put("duzTur", duzTur);
                values.put("duzGun", duzGun);
                values.put("duzHafta", duzHafta);
                values.put("duzAy", duzAy);
                values.put("duzYil", duzYil);
                values.put("duzAdi", duzAdi);
                values.put("duzAciklama", duzAciklama);
                values.put("duzTarih", duzTarih);
                // execute update operation
                affectedRowCount = db.update("duzenliUyarilar", values, "duzid = ?", new String[]{""+duzId});
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // close resources
                dbHelper.close();
                if (db != null) db.close();
            }
        }

        return affectedRowCount;
    }

    /**
     * A positive recurringId limits the result to that duzid; otherwise every reminder is returned,
     * ordered by duzTur.
     */
    public ArrayList<RecurringAlert> getReminders(int recurringId) {
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);
        ArrayList<RecurringAlert> recurringArrayList = new ArrayList<RecurringAlert>();
        // define array string resource
        String[] timeframes = context.getResources().getStringArray(R.array.array_duzenli_uyari_sureleri);
        String recurReminderSql = "SELECT * FROM duzenliUyarilar";

        if(recurringId > 0)
            recurReminderSql = UiHelper.concatStringsInt(recurReminderSql, " WHERE duzid = ", recurringId);

        recurReminderSql = UiHelper.concat(recurReminderSql, " ORDER BY duzTur");
        SQLiteDatabase db = null;
        try {
            // open database in writable mode
            db = dbHelper.getWritableDatabase();
            // Execute select query
            Cursor cursor = db.rawQuery(recurReminderSql, null);
            // check data exist
            if (cursor.getCount() > 0) {
                // if cursor has some rows, check first exist
                if (cursor.moveToFirst()) {
                    // while the cursor has more items
                    do {
                        // recurring alert object
                        RecurringAlert recurringAlert = new RecurringAlert();
                        int columnIndex = cursor.getColumnIndex("duzid");
                        recurringAlert.id = cursor.getInt(columnIndex);
                        // get column index
                        columnIndex = cursor.getColumnIndex("rsmid");
                        // rsmid is read but not stored on the alert.
                        cursor.getInt(columnIndex);
                        // get column index
                        columnIndex = cursor.getColumnIndex("duzTur");
                        // get int value in the column
                        recurringAlert.type = cursor.getInt(columnIndex);
                        // get column index
                        columnIndex = cursor.getColumnIndex("duzGun");
                        // get int value in the column
                        recurringAlert.day = cursor.getInt(columnIndex);

                        // get column index
                        columnIndex = cursor.getColumnIndex("duzHafta");
                        // get int value in the column
                        recurringAlert.week = cursor.getInt(columnIndex);
                        // get column index
                        columnIndex = cursor.getColumnIndex("duzAy");
                        // get int value in the column
                        recurringAlert.month = cursor.getInt(columnIndex);
                        // get column index
                        columnIndex = cursor.getColumnIndex("duzYil");
                        // get int value in the column
                        recurringAlert.year = cursor.getInt(columnIndex);

                        // get column index
                        columnIndex = cursor.getColumnIndex("duzAdi");
                        // get string value in the column
                        recurringAlert.name = cursor.getString(columnIndex);
                        // get column index
                        columnIndex = cursor.getColumnIndex("duzAciklama");
                        // get string value in the column
                        recurringAlert.description = cursor.getString(columnIndex);
                        // get column index
                        columnIndex = cursor.getColumnIndex("duzTarih");
                        // get string value in the column
                        recurringAlert.date = cursor.getString(columnIndex);
                        // get column index
                        columnIndex = cursor.getColumnIndex("duzZaman");
                        // duzZaman is read but not stored on the alert, so callers never receive
                        // the time.
                        cursor.getString(columnIndex);

                        // Fetch label with type of recurring alert
                        columnIndex = cursor.getColumnIndex("duzTur");
                        // duzTur indexes the frequency label array, so it must lie inside that
                        // array; an out-of-range value throws and the remaining rows are skipped.
                        String recurLabel = "" + timeframes[cursor.getInt(columnIndex)];
                        // Assign label to the row object
                        recurringAlert.typeLabel = recurLabel;

                        // add recurringAlert object to arrayList
                        recurringArrayList.add(recurringAlert);

                    } while (cursor.moveToNext());
                }
            }

            // Closed only when no exception occurs.
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // close resources
            dbHelper.close();
            if (db != null) db.close();
        }

        return recurringArrayList;
    }

}
