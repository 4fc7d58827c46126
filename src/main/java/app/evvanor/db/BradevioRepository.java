/*
 * Reads and writes the bradevio and bradevioIslem tables by reusing the PaymentRecord and
 * PaymentSchedule holders. Their field names do not match the columns, so the assignments inside
 * each query loop are the only link between the two. Every public method opens the inherited db
 * connection, runs one query or write, and closes it in finally, so calls never share an open
 * connection. Errors are printed and swallowed: reads return whatever rows were collected so far,
 * and writes return 0 or the insert result.
 */
package app.evvanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import app.data.dao.BradevioDao;
import app.data.payment.PaymentRecord;
import app.data.payment.PaymentSchedule;

/**
 * Birikimler (bradevio) ve işlemleri (bradevioIslem): liste sorguları, ekleme ve güncelleme.
 * Bakiye hesabı BradevioDao'dadır. Her metot kendi bağlantısını açar ve kapatır.
 */
public class BradevioRepository extends BradevioDao {

    public BradevioRepository(Context context) {
        super(context);
    }

    /**
     * birid > 0 ise yalnız o birikim, değilse tümü ada göre. PaymentRecord alanları: paymentNo birid,
     * payer ad, payee birim, amount alış miktarı, tax alış tutarı, total satış miktarı,
     * discount satış tutarı, net bakiye (kâr/zarar).
     */
    public ArrayList<PaymentRecord> getRecords(int birid) {
        // Returned even after a failure, so callers get an empty or partial list rather than an
        // exception.
        ArrayList<PaymentRecord> records = new ArrayList<>();
        String query = birid > 0
                ? "SELECT * FROM bradevio WHERE birid = ? LIMIT 1"
                : "SELECT * FROM bradevio ORDER BY birAdi";
        try {
            open();
            // The argument array must match the placeholder count, so it is null exactly when the
            // query has no ?.
            Cursor cursor = db.rawQuery(query, birid > 0 ? new String[]{"" + birid} : null);
            // moveToFirst is false on an empty result, so no record is added and an empty list is
            // returned.
            if (cursor.moveToFirst()) {
                do {
                    PaymentRecord record = new PaymentRecord();
                    // getColumnIndex gives -1 for a missing column, which makes the getter throw
                    // and ends the read in the catch below.
                    record.paymentNo = cursor.getInt(cursor.getColumnIndex("birid"));
                    record.payer = cursor.getString(cursor.getColumnIndex("birAdi"));
                    record.payee = cursor.getString(cursor.getColumnIndex("birBirim"));
                    record.amount = cursor.getDouble(cursor.getColumnIndex("birMiktarAlis"));
                    record.tax = cursor.getDouble(cursor.getColumnIndex("birTutarAlis"));
                    record.total = cursor.getDouble(cursor.getColumnIndex("birMiktarSatis"));
                    record.discount = cursor.getDouble(cursor.getColumnIndex("birTutarSatis"));
                    record.net = cursor.getDouble(cursor.getColumnIndex("birBakiye"));
                    records.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs after both the normal path and the catch, so the connection is closed even when
            // the query fails.
            close();
        }

        return records;
    }

    /**
     * Bir birikimin işlemleri, en yeni önce; bisid > 0 ise yalnız o işlem. PaymentSchedule alanları:
     * startMonth bisid, endMonth birid, label işlem türü, note birim, status zaman,
     * firstAmount miktar, lastAmount fiyat, totalAmount tutar.
     */
    public ArrayList<PaymentSchedule> getSchedules(int birid, int bisid) {
        ArrayList<PaymentSchedule> schedules = new ArrayList<>();
        // A non-positive birid returns the empty list without opening the database.
        if (birid <= 0) return schedules;
        // The LEFT JOIN pulls birBirim from the parent row so each schedule carries its unit, and
        // a transaction whose parent is missing still appears with a null unit. Example: birid 4
        // and bisid 0 list all of 4's transactions by bisZaman and then bisid, newest first.
        String query = "SELECT bi.*,b.birBirim FROM bradevioIslem AS bi LEFT JOIN bradevio AS b ON b.birid=bi.birid"
                + " WHERE bi.birid = ?" + (bisid > 0 ? " AND bi.bisid = ? LIMIT 1" : " ORDER BY bi.bisZaman DESC, bi.bisid DESC");
        try {
            open();
            // Two arguments are passed for the bisid form and one otherwise, matching the
            // placeholders built above.
            Cursor cursor = db.rawQuery(query, bisid > 0 ? new String[]{"" + birid, "" + bisid} : new String[]{"" + birid});
            if (cursor.moveToFirst()) {
                do {
                    PaymentSchedule schedule = new PaymentSchedule();
                    schedule.startMonth = cursor.getInt(cursor.getColumnIndex("bisid"));
                    schedule.endMonth = cursor.getInt(cursor.getColumnIndex("birid"));
                    schedule.label = cursor.getString(cursor.getColumnIndex("bisTur"));
                    schedule.note = cursor.getString(cursor.getColumnIndex("birBirim"));
                    schedule.status = cursor.getString(cursor.getColumnIndex("bisZaman"));
                    schedule.firstAmount = cursor.getDouble(cursor.getColumnIndex("bisMiktar"));
                    schedule.lastAmount = cursor.getDouble(cursor.getColumnIndex("bisFiyat"));
                    schedule.totalAmount = cursor.getDouble(cursor.getColumnIndex("bisTutar"));
                    schedules.add(schedule);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return schedules;
    }

    /**
     * Yeni birikim ekler; yeni birid değerini döner, boş ad veya birimde 0.
     */
    public int insertBradevio(String birAdi, String birBirim) {
        // A null or empty name or unit is rejected before any connection is opened.
        if (TextUtils.isEmpty(birAdi) || TextUtils.isEmpty(birBirim)) return 0;
        long birId = 0;
        try {
            open();
            ContentValues contentValues = new ContentValues();
            contentValues.put("birAdi", birAdi);
            contentValues.put("birBirim", birBirim);
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is
            // passed through unchanged.
            birId = db.insert("bradevio", null, contentValues);
            contentValues.clear();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        // The long id is narrowed to int; 0 here means open or insert threw before a value came
        // back.
        return (int) birId;
    }

    /**
     * Birikimin adını ve birimini günceller; güncellenen satır sayısını döner.
     */
    public int updateBradevio(String birAdi, String birBirim, int birid) {
        // The same checks as insertBradevio plus a positive id, so invalid input returns 0 rows
        // without running a query.
        if (birid <= 0 || TextUtils.isEmpty(birAdi) || TextUtils.isEmpty(birBirim)) return 0;
        int affectedRows = 0;
        try {
            open();
            ContentValues contentValues = new ContentValues();
            contentValues.put("birAdi", birAdi);
            contentValues.put("birBirim", birBirim);
            // Rows are matched by birid, so the count is 0 when no such row exists.
            affectedRows = db.update("bradevio", contentValues, "birid = ?", new String[]{"" + birid});
            contentValues.clear();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return affectedRows;
    }
}
