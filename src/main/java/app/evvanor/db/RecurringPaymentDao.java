/*
 * Stores rows of the duzenliOdemeTahsilat table, reads them back with labels, and records single
 * transactions through TransactionDao inside a SQLite transaction. Each method builds a fresh
 * EvvanorDbHelper from the shared context. When a method's checks pass, it opens a writable
 * database and closes both helper and database in a finally block, so no connection is held
 * between calls. insertPayment and updatePayment write one row directly. The four transaction
 * variants differ in which arguments fill which insertTransaction slots and which arguments must
 * be positive. Each variant commits only after TransactionProcessor.recalculateById succeeds for
 * the new id, and the card variant also needs its card steps to succeed; otherwise endTransaction
 * rolls back and the method returns 0.
 */
package app.evvanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.balance.TransactionProcessor;
import app.bank.dao.BankCardDao;
import app.data.dao.TransactionDao;
import app.data.payment.PaymentItem;
import app.net.UiHelper;
import app.ui.dialogs.DateHelper;

import java.util.ArrayList;

/**
 * Keeps only a Context between calls. Every database handle, DAO and resource array is derived
 * from it inside the method that needs it.
 */
public class RecurringPaymentDao {

    /**
     * Used to build EvvanorDbHelper, TransactionDao and BankCardDao, and to read string-array
     * resources. The field is public and not final, so assigning a new Context changes what later
     * calls use.
     */
    public Context context;

    public RecurringPaymentDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert. It returns -1 if SQLite rejects the row,
     * because insert reports failure that way. It returns 0 if the checks fail or an exception is
     * thrown before insert returns. Callers should therefore test for a value above 0.
     */
    public int insertPayment(
            int kurid,
            int paraBirimiId,
            int dozTur,
            int dozTurSiklik,
            int dozGun,
            int dozHafta,
            int dozAy,
            int dozYil,
            String dozAdi,
            String dozAciklama,
            String dozTarihBasla,
            String dozZaman,
            double dozTutar
    ) {
        int duzid = 0;
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);
        // Checks run before the database is opened. For example, kurid 3, dozTutar 150.0 and
        // non-empty strings pass, while dozTutar 0 returns 0 at once. paraBirimiId and the dozTur,
        // dozGun, dozHafta, dozAy and dozYil values are stored unchecked.
        if (!TextUtils.isEmpty(dozAdi) && !TextUtils.isEmpty(dozTarihBasla) && !TextUtils.isEmpty(dozZaman) && kurid > 0 && dozTutar > 0) {
            SQLiteDatabase db = null;
            try {
                // open database in writable mode
                db = dbHelper.getWritableDatabase();
                // create content values object
                ContentValues values = new ContentValues();
                // Keys must match the column names getPayments reads back. paraBirimiId is stored
                // under rsmid, while kurid takes the separate kurid argument.
                values.put("kurid", kurid);
                values.put("rsmid", paraBirimiId);
                values.put("dozTur", dozTur);
                values.put("dozTurSiklik", dozTurSiklik);
                values.put("dozGun", dozGun);
                values.put("dozHafta", dozHafta);
                values.put("dozAy", dozAy);
                values.put("dozYil", dozYil);
                values.put("dozAdi", dozAdi);
                values.put("dozAciklama", dozAciklama);
                values.put("dozTarihBasla", dozTarihBasla);
                values.put("dozZaman", dozZaman);
                values.put("dozTutar", dozTutar);
                // execute insert operation
                duzid = (int) db.insert("duzenliOdemeTahsilat", null, values);
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // close resources
                dbHelper.close();
                // If getWritableDatabase threw, db is still null here, so it is closed only when it
                // was opened.
                if (db != null) db.close();
            }
        }

        return duzid;
    }

    /**
     * Rewrites the row whose dozid equals duzId. dozid and dozZaman are not among the values, so
     * both keep their stored contents. Returns the number of rows changed: 0 when no row has that
     * dozid, when the checks fail, or when an exception is caught.
     */
    public int updatePayment(
            int duzId,
            int kursId,
            int paraBirimiId,
            int dozTur,
            int dozTurSiklik,
            int dozGun,
            int dozHafta,
            int dozAy,
            int dozYil,
            String dozAdi,
            String dozAciklama,
            String dozTarihBasla,
            double dozTutar
            ) {
        int affectedRowCount = 0;
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);

        // Unlike insertPayment, no time string is required because dozZaman is not written. duzId
        // must be positive as well as kursId and dozTutar.
        if (!TextUtils.isEmpty(dozAdi) && !TextUtils.isEmpty(dozTarihBasla)&& duzId > 0 && kursId > 0 && dozTutar > 0) {
            SQLiteDatabase db = null;
            try {
                // open database in writable mode
                db = dbHelper.getWritableDatabase();
                // create content values object
                ContentValues values = new ContentValues();
                // The id appears only as the WHERE argument "dozid = ?", so the selected row's key
                // is never rewritten.
                values.put("kurid", kursId);
                values.put("rsmid", paraBirimiId);
                values.put("dozTur", dozTur);
                values.put("dozTurSiklik", dozTurSiklik);
                values.put("dozGun", dozGun);
                values.put("dozHafta", dozHafta);
                values.put("dozAy", dozAy);
                values.put("dozYil", dozYil);
                values.put("dozAdi", dozAdi);
                values.put("dozAciklama", dozAciklama);
                values.put("dozTarihBasla", dozTarihBasla);
                values.put("dozTutar", dozTutar);
                // execute update operation
                affectedRowCount = db.update("duzenliOdemeTahsilat", values, "dozid = ?", new String[]{""+duzId});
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
     * Inserts one transaction and recalculates it in one SQLite transaction, returning the new id
     * or 0. duzenelemeSuresi and duzenelemeGunu fill the two slots right after islemId. Every
     * other numeric slot except paraBirimiId, islemSayisi, tekrar and tutar is 0, and the string
     * slot before tarih is empty.
     */
    public int insertPaymentInTransaction(
            int paraBirimiId,
            int kursId,
            int islemId,
            int duzenelemeSuresi,
            int duzenelemeGunu,
            int islemSayisi,
            int tekrar,
            String aciklama,
            String tarih,
            double tutar,
            String duzTarih,
            String duzAdi
    ) {
        int affectedRowCount = 0;
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);
        // All ten conditions must hold, including duzenelemeSuresi and duzenelemeGunu above 0.
        // islemId and duzTarih are not checked. Failing any condition returns 0 without opening
        // the database.
        if (!TextUtils.isEmpty(duzAdi) && !TextUtils.isEmpty(aciklama) && !TextUtils.isEmpty(tarih) && islemSayisi > 0 && tekrar > 0 && paraBirimiId > 0 && kursId > 0 && duzenelemeSuresi > 0 && duzenelemeGunu > 0 && tutar > 0) {
            TransactionDao transactionDao = new TransactionDao(context);
            SQLiteDatabase db = null;
            try {
                // open database in writable mode
                db = dbHelper.getWritableDatabase();
                // Begun before the insert so that the inserted row and its recalculation are
                // committed together or not at all. insertTransaction and TransactionProcessor
                // both receive this db, the handle on which the transaction is open.
                db.beginTransaction();

                affectedRowCount = transactionDao.insertTransaction(
                        db,
                        kursId,
                        islemId,
                        duzenelemeSuresi,
                        duzenelemeGunu,

                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,

                        paraBirimiId,

                        0,
                        0,
                        0,
                        0,
                        0,
                        0,

                        "",
                        tarih,
                        islemSayisi,
                        tekrar,
                        tutar,
                        0,
                        duzTarih,
                        aciklama,
                        duzAdi
                );

                // A positive result is kept as the new id, and the return value is reset to 0, so
                // success is reported only if recalculation also succeeds. Example:
                // insertTransaction yields 57 and recalculateById(57) returns false; nothing is
                // marked successful and the method returns 0.
                if(affectedRowCount > 0){
                    int insertedId = affectedRowCount;
                    affectedRowCount = 0;
                    TransactionProcessor transactionProcessor = new TransactionProcessor(db);
                    // The commit is marked only when recalculation succeeds; otherwise
                    // endTransaction rolls back the insert and the method returns 0.
                    if(transactionProcessor.recalculateById(insertedId)){
                        db.setTransactionSuccessful();
                        affectedRowCount = insertedId;
                    }
                }
            } catch (Exception e) {
                // An exception after beginTransaction also leaves the transaction unmarked, so the
                // endTransaction call in finally discards anything already written on db.
                e.printStackTrace();
            } finally{
                // end transaction and close resources
                if (db != null) db.endTransaction();
                dbHelper.close();
                if (db != null) db.close();
            }
        }

        return affectedRowCount;
    }

    /**
     * Same flow as insertPaymentInTransaction with a different slot layout. duzenelemeGunu and
     * kranketId follow islemId. duzenelemeSuresi, haftanGunu and aylikGun occupy the second, third
     * and fourth slots after paraBirimiId.
     */
    public int insertPaymentWithPeriod(
            int paraBirimiId,
            int kursId,
            int islemId,
            int duzenelemeSuresi,
            int duzenelemeGunu,
            int kranketId,
            int haftanGunu,
            int aylikGun,
            int islemSayisi,
            int tekrar,
            String aciklama,
            String tarih,
            double tutar,
            String duzTarih,
            String duzAdi
    ) {
        int affectedRowCount = 0;
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);
        // Only eight conditions apply here. duzenelemeSuresi, duzenelemeGunu, kranketId,
        // haftanGunu and aylikGun may be 0 or negative and are passed through as given.
        if (!TextUtils.isEmpty(duzAdi) && !TextUtils.isEmpty(aciklama) && !TextUtils.isEmpty(tarih) && islemSayisi > 0 && tekrar > 0 && paraBirimiId > 0 && kursId > 0 && tutar > 0) {
            TransactionDao transactionDao = new TransactionDao(context);
            SQLiteDatabase db = null;
            try {
                // open database in writable mode
                db = dbHelper.getWritableDatabase();
                // Must follow getWritableDatabase and precede every write, because only writes
                // made after it are rolled back when the success flag is not set.
                db.beginTransaction();

                affectedRowCount = transactionDao.insertTransaction(
                        db,
                        kursId,
                        islemId,
                        duzenelemeGunu,
                        kranketId,

                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,

                        paraBirimiId,

                        0,
                        duzenelemeSuresi,
                        haftanGunu,
                        aylikGun,
                        0,
                        0,

                        "",
                        tarih,
                        islemSayisi,
                        tekrar,
                        tutar,
                        0,
                        duzTarih,
                        aciklama,
                        duzAdi
                );

                if(affectedRowCount > 0){
                    int insertedId = affectedRowCount;
                    affectedRowCount = 0;
                    TransactionProcessor transactionProcessor = new TransactionProcessor(db);
                    if(transactionProcessor.recalculateById(insertedId)){
                        db.setTransactionSuccessful();
                        affectedRowCount = insertedId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // end transaction and close resources
                if (db != null) db.endTransaction();
                // endTransaction has already run by this point. That order matters because closing
                // the helper also closes the database it opened, and the transaction has to be
                // finished on an open connection.
                dbHelper.close();
                if (db != null) db.close();
            }
        }

        return affectedRowCount;
    }

    /**
     * Variant whose only layout value is kranketId, placed in the second slot after paraBirimiId.
     * The nine slots between islemId and paraBirimiId are all 0.
     */
    public int insertPaymentSimple(
            int paraBirimiId,
            int kursId,
            int islemId,
            int kranketId,
            int islemSayisi,
            int tekrar,
            String aciklama,
            String tarih,
            double tutar,
            String duzTarih,
            String duzAdi
    ) {
        int affectedRowCount = 0;
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);
        // kranketId must be positive here, unlike in insertPaymentWithPeriod, which passes it
        // unchecked. Nine conditions in total must hold before the database is opened.
        if (!TextUtils.isEmpty(duzAdi) && !TextUtils.isEmpty(aciklama) && !TextUtils.isEmpty(tarih) && islemSayisi > 0 && tekrar > 0 && paraBirimiId > 0 && kursId > 0 && kranketId > 0 && tutar > 0) {
            TransactionDao transactionDao = new TransactionDao(context);
            SQLiteDatabase db = null;
            try {
                // open database in writable mode
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                affectedRowCount = transactionDao.insertTransaction(
                        db,
                        kursId,
                        islemId,

                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,

                        paraBirimiId,

                        0,
                        kranketId,
                        0,
                        0,
                        0,
                        0,

                        "",
                        tarih,
                        islemSayisi,
                        tekrar,
                        tutar,
                        0,
                        duzTarih,
                        aciklama,
                        duzAdi
                );

                // Example: islemSayisi 1, tekrar 1, tutar 80.0 and kranketId 4 insert a row with
                // id 12. If recalculateById(12) returns true, the method commits and returns 12;
                // otherwise it returns 0 and the row is rolled back.
                if(affectedRowCount > 0){
                    int insertedId = affectedRowCount;
                    affectedRowCount = 0;
                    TransactionProcessor transactionProcessor = new TransactionProcessor(db);
                    if(transactionProcessor.recalculateById(insertedId)){
                        db.setTransactionSuccessful();
                        affectedRowCount = insertedId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // end transaction and close resources
                if (db != null) db.endTransaction();
                dbHelper.close();
                if (db != null) db.close();
            }
        }

        return affectedRowCount;
    }

    /**
     * Inserts a transaction, then a card transaction carrying the new transaction id, then updates
     * the card limit, and finally recalculates the transaction, all inside one SQLite transaction.
     * duzenelemeSuresi fills the first slot after islemId and kartId the third. duzTarihBasla is
     * passed where the other variants pass duzTarih.
     */
    public int insertPaymentWithSchedule(
            int paraBirimiId,
            int kursId,
            int islemId,
            int duzenelemeSuresi,
            int kartId,
            int islemSayisi,
            int tekrar,
            String aciklama,
            String tarih,
            double tutar,
            String duzTarihBasla,
            String duzAdi
    ) {
        int affectRowCount = 0;
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);

        // Ten conditions, including kartId and duzenelemeSuresi above 0. islemId and duzTarihBasla
        // are not checked.
        if (!TextUtils.isEmpty(aciklama) && !TextUtils.isEmpty(duzAdi) && !TextUtils.isEmpty(tarih) && islemSayisi > 0 && tekrar > 0 && kursId > 0 && paraBirimiId > 0 && duzenelemeSuresi > 0 && kartId > 0 && tutar > 0) {

            TransactionDao transactionDao = new TransactionDao(context);
            // Both DAOs are built from context, but each call below hands them the db that holds
            // the open transaction.
            BankCardDao bankCardDao = new BankCardDao(context);
            SQLiteDatabase db = null;

            try {
                // open database in writable mode
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                affectRowCount = transactionDao.insertTransaction(
                        db,
                        kursId,
                        islemId,
                        duzenelemeSuresi,
                        0,
                        kartId,

                        0,
                        0,
                        0,
                        0,
                        0,
                        0,

                        paraBirimiId,

                        0,
                        0,
                        0,
                        0,
                        0,
                        0,

                        "",
                        tarih,
                        islemSayisi,
                        tekrar,
                        tutar,
                        0,
                        duzTarihBasla,
                        aciklama,
                        duzAdi
                );

                // The steps are nested so each runs only after the previous one gave a positive
                // result: a card transaction id above 0, then updateCardLimit above 0, then
                // recalculateById true. Example: transaction 90, card transaction 7,
                // updateCardLimit 4 and recalculation true give a commit and a return of 90. If
                // updateCardLimit returns 0, no success flag is set and endTransaction rolls back
                // what was written on db.
                if(affectRowCount > 0){
                    int insertedId = affectRowCount;
                    affectRowCount = 0;
                    // record the card transaction for the new transaction id
                    long insertedCardTransectionId = bankCardDao.insertCardTransaction(
                            db,
                            kartId,
                            insertedId,
                            "",
                            tarih,
                            islemSayisi,
                            tekrar,
                            new DateHelper().formatToday(0,"en"),
                            duzAdi,
                            tutar,
                            duzTarihBasla
                    );
                    // The card transaction id is only tested for being positive; it is not
                    // returned or passed on, and updateCardLimit works from kartId alone.
                    if(insertedCardTransectionId > 0){
                        int updatedCardId = bankCardDao.updateCardLimit(db, kartId);
                        if(updatedCardId > 0){
                            TransactionProcessor transactionProcessor = new TransactionProcessor(db);
                            if(transactionProcessor.recalculateById(insertedId)){
                                db.setTransactionSuccessful();
                                affectRowCount = insertedId;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // end transaction and close resources
                if (db != null) db.endTransaction();
                dbHelper.close();
                if (db != null) db.close();
            }
        }

        return affectRowCount;
    }

    /**
     * Returns rows as PaymentItem objects ordered by dozTurSiklik. A positive paraBirimiId filters
     * on kurid and takes precedence over dozenel. Only when paraBirimiId is 0 or less does a
     * positive dozenel select the row with that dozid. With neither positive, every row is
     * returned, and an empty table gives an empty list.
     */
    public ArrayList<PaymentItem> getPayments(int paraBirimiId, int dozenel) {
        // create instance of database helper object
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(context);
        ArrayList<PaymentItem> paymentItemArrayList = new ArrayList<>();
        // define array string resource
        String[] operationArray = context.getResources().getStringArray(R.array.array_odeme_tahsilat);
        // define array string resource
        String[] timeframes = context.getResources().getStringArray(R.array.array_duzenli_odeme_tahsilat_sureleri);

        // The LEFT JOIN keeps rows whose kurid has no match in kur. For those rows kurAdi and
        // kurSimge come back as null and are copied into the item as null.
        final String selectSql = "SELECT i.*,pb.kurAdi,pb.kurSimge FROM duzenliOdemeTahsilat AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid";
        String paymentsSql = selectSql;
        if (paraBirimiId > 0) {
            // filter by currency
            paymentsSql = UiHelper.concatStringsInt(selectSql, " WHERE i.kurid = ", paraBirimiId);
        } else if (dozenel > 0) {
            // filter by a single record
            paymentsSql = UiHelper.concatStringsInt(selectSql, " WHERE i.dozid = ", dozenel);
        }
        // ORDER BY is appended after any WHERE clause, so it has to remain the last piece added to
        // the query.
        paymentsSql = UiHelper.concat(paymentsSql, " ORDER BY i.dozTurSiklik");

        SQLiteDatabase db = null;
        try {
            // open database in writable mode
            db = dbHelper.getWritableDatabase();
            // Execute select query
            Cursor cursor = db.rawQuery(paymentsSql, null);
            // check data exist
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Columns are looked up by name, so their order in i.* does not matter. Each pass
                // builds one new PaymentItem from the current row before moveToNext advances.
                do {
                    // create empty PaymentItem object
                    PaymentItem PaymentItem = new PaymentItem();
                    // get column index
                    int columnIndex = cursor.getColumnIndex("dozid");
                    // get int value in the column
                    PaymentItem.id = cursor.getInt(columnIndex);
                    // get column index
                    columnIndex = cursor.getColumnIndex("kurid");
                    // get int value in the column
                    PaymentItem.currencyId = cursor.getInt(columnIndex);

                    columnIndex = cursor.getColumnIndex("rsmid");
                    cursor.getInt(columnIndex);

                    columnIndex = cursor.getColumnIndex("dozTur");
                    PaymentItem.type = cursor.getInt(columnIndex);

                    columnIndex = cursor.getColumnIndex("dozTurSiklik");
                    PaymentItem.frequency = cursor.getInt(columnIndex);

                    columnIndex = cursor.getColumnIndex("dozGun");
                    PaymentItem.day = cursor.getInt(columnIndex);

                    columnIndex = cursor.getColumnIndex("dozHafta");
                    PaymentItem.week = cursor.getInt(columnIndex);

                    columnIndex = cursor.getColumnIndex("dozAy");
                    PaymentItem.month = cursor.getInt(columnIndex);

                    columnIndex = cursor.getColumnIndex("dozYil");
                    PaymentItem.year = cursor.getInt(columnIndex);

                    columnIndex = cursor.getColumnIndex("dozAdi");
                    PaymentItem.name = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex("dozAciklama");
                    PaymentItem.description = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex("dozTarihBasla");
                    PaymentItem.startDate = cursor.getString(columnIndex);

                    columnIndex = cursor.getColumnIndex("dozZaman");
                    PaymentItem.time = cursor.getString(columnIndex);

                    columnIndex = cursor.getColumnIndex("dozTutar");
                    PaymentItem.amount = cursor.getDouble(columnIndex);

                        /*Get currency label and symbol joined from kur table*/
                    columnIndex = cursor.getColumnIndex("kurAdi");
                    String currencyFullName = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex("kurSimge");
                    String currencySymbol = cursor.getString(columnIndex);
                    // frequency label from string resources
                    columnIndex = cursor.getColumnIndex("dozTurSiklik");
                    // The stored dozTurSiklik value is used directly as an index into the
                    // timeframes array; a stored 2 gives timeframes[2]. A value outside the array
                    // throws, the catch ends the loop, and only rows read before it are returned.
                    String timeFrame = timeframes[cursor.getInt(columnIndex)];
                    // operation label from string resources
                    columnIndex = cursor.getColumnIndex("dozTur");
                    // dozTur indexes the array_odeme_tahsilat resource in the same way, so stored
                    // dozTur values have to stay within that array's length.
                    String operation = operationArray[cursor.getInt(columnIndex)];
                    // Assign labels to the row object
                    PaymentItem.currencyName = currencyFullName;
                    PaymentItem.currencySymbol = currencySymbol;
                    PaymentItem.frequencyLabel = timeFrame;
                    PaymentItem.typeLabel = operation;

                    // add PaymentItem object to arrayList
                    paymentItemArrayList.add(PaymentItem);

                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // close resources
            dbHelper.close();
            if (db != null) db.close();
        }

        // Items added before any caught exception stay in the list, which is returned either way.
        return paymentItemArrayList;
    }

}
