/*
 * Reads and writes rows of the digerOdemeTahsilat table. Each method opens its own EvvanorDbHelper
 * connection and closes it in finally, so no connection is shared between calls. listPayments
 * turns rows joined with the kur table into EntryRecord objects, and insertWithInstallments,
 * updatePayment and updateStatus write rows directly. The insertWith* and insertLinked* methods
 * first create a record through TransactionDao and recalculate it with TransactionProcessor. They
 * then store its id in the row's isid column and reset dotDurum to 0, all in one SQLite
 * transaction, so a failure at any step rolls back every write. Failures come back as 0 or an
 * empty list instead of being thrown.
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
import app.currency.CommonUtils;
import app.data.dao.TransactionDao;
import app.data.entry.EntryRecord;
import app.ui.dialogs.DateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds no state but the context, so one instance can serve any number of calls; each call opens
 * and closes its own database connection.
 */
public class OtherPaymentDao {

    /**
     * Used to read string resources and to build EvvanorDbHelper, TransactionDao and BankCardDao
     * instances.
     */
    public Context context;
    public OtherPaymentDao(Context context) {
        this.context = context;
    }

    /**
     * Returns every row when both arguments are 0 or less; dotid > 0 narrows the result to that
     * row and kurid > 0 to that currency.
     */
    public ArrayList<EntryRecord> listPayments(int dotid, int kurid){
        ArrayList<EntryRecord> list=new ArrayList<>();
        EvvanorDbHelper db=new EvvanorDbHelper(context);
        // Indexed by each row's dotTur value when building searchText, so stored dotTur values
        // must be valid indexes into this array.
        String tipler[] = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_islemler);
        CommonUtils common=new CommonUtils();
        // Primary and secondary codes for group 900 are fetched once and reused for every row's
        // direction label.
        ArrayList<Integer> girisKodlari=common.getPrimaryCodes(900);
        ArrayList<Integer>cikisKodlari=common.getSecondaryCodes(900);
        String sql="SELECT i.*,pb.kurAdi,pb.kurSimge FROM digerOdemeTahsilat AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid";
        if(dotid>0) sql ="SELECT i.*,pb.kurAdi,pb.kurSimge FROM digerOdemeTahsilat AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.dotid = "+dotid;
        // This adds the currency filter, joined with AND when the single-row query already has a
        // WHERE; if the SQL fails, the error is caught and an empty list is returned.
        if(kurid>0) sql+=(dotid>0?" AND":" WHERE")+" i.kurid = "+kurid;
        // Rows with a higher dotDurum come first; within the same status, later dotVade values
        // come first. dotVade is compared as text, which follows date order for the yyyy-MM-dd
        // values the 30-day branch of insertWithInstallments writes.
        sql+=" ORDER BY i.dotDurum DESC,  i.dotVade DESC";
        SQLiteDatabase connect=null;
        try{
            // The query is built from integers only, so the concatenated values cannot change the
            // SQL's shape.
            connect = db.getWritableDatabase();
            Cursor okuyucu=connect.rawQuery(sql,null);
            // An empty result skips the loop and returns the empty list.
            if(okuyucu.getCount()>0 && okuyucu.moveToFirst()){
                do{
                    EntryRecord data=new EntryRecord();
                    data.id = okuyucu.getInt(okuyucu.getColumnIndex("dotid"));
                    data.transactionId = okuyucu.getInt(okuyucu.getColumnIndex("isid"));
                    data.currencyId = okuyucu.getInt(okuyucu.getColumnIndex("kurid"));
                    data.status = okuyucu.getInt(okuyucu.getColumnIndex("dotDurum"));
                    okuyucu.getInt(okuyucu.getColumnIndex("rsmid"));
                    data.type = okuyucu.getInt(okuyucu.getColumnIndex("dotTur"));
                    data.description = okuyucu.getString(okuyucu.getColumnIndex("dotAciklama"));
                    data.dueDate = okuyucu.getString(okuyucu.getColumnIndex("dotVade"));
                    data.time = okuyucu.getString(okuyucu.getColumnIndex("dotZaman"));
                    data.mainCode = okuyucu.getInt(okuyucu.getColumnIndex("dotHesapKodAna"));
                    // The detail code is kept both as stored and as a direction label that
                    // getInOutStatus derives from it.
                    int set_f= okuyucu.getInt(okuyucu.getColumnIndex("dotHesapKodDetay"));
                    String islevAdi=common.getInOutStatus(set_f,girisKodlari,cikisKodlari);
                    data.accountCode = set_f;
                    data.direction = islevAdi;
                    data.amount = okuyucu.getDouble(okuyucu.getColumnIndex("dotTutar"));
                    // Because of the LEFT JOIN, kurAdi and kurSimge are null when no kur row
                    // matches the row's kurid.
                    data.currencyName = okuyucu.getString(okuyucu.getColumnIndex("kurAdi"));
                    data.currencySymbol = okuyucu.getString(okuyucu.getColumnIndex("kurSimge"));
                    // For description "Rent", dotTur 1 and amount 250.0, searchText is "rent ",
                    // then lower-cased tipler[1], then " 250.0". An exception here or above ends
                    // the whole loop, and rows already added stay in the returned list.
                    data.searchText = data.description.toLowerCase()+" "+tipler[data.type].toLowerCase()+" "+data.amount;
                    list.add(data);
                }while (okuyucu.moveToNext());
            }
            okuyucu.close();
        }catch (Exception e){e.printStackTrace();}
        finally {
            // Both the helper and the database handle are closed, so the method leaves no open
            // connection whatever the outcome.
            db.close();
            if (connect != null) connect.close();
        }

        return list;
    }

    /**
     * Returns the id of the first inserted row, or 0 if validation fails or any insert fails.
     * Instalment mode needs both a count and an interval above 0; otherwise nothing is written.
     */
    public int insertWithInstallments(int kurid, int mainField, int gruplar, int switchInToOut, String islemTarihi, double tutar, String aciklama, String islemZamani
            , int islemDurumu, boolean isTaksitliOdeme, int taksitliOdemeCesitSayisi, int taksitAraligi) {
        EvvanorDbHelper db=new EvvanorDbHelper(context);
        int rowId=0;
        // Written as !(tutar>0), the check rejects NaN as well as zero and negative amounts.
        if(TextUtils.isEmpty(islemTarihi) || TextUtils.isEmpty(islemZamani) || kurid<=0 || mainField<=0 ||gruplar<=0 ||!(tutar>0) ) return rowId;

        SQLiteDatabase connect=null;
        try{
            connect = db.getWritableDatabase();
            // All instalment rows go in one transaction, so they are stored together or not at
            // all.
            connect.beginTransaction();
            if(isTaksitliOdeme){
                if(taksitliOdemeCesitSayisi>0 && taksitAraligi>0){
                    int succes=0;
                    // The amount is split evenly without rounding. For example, 1000 over 3
                    // instalments stores 333.333... in each row.
                    double averageValue=tutar / taksitliOdemeCesitSayisi;
                    String today=new DateHelper().formatToday(0,"en");
                    // dayDifference comes from DateHelper.daysBetween between the entered date and
                    // today. It is added to each offset so that formatToday, which counts from
                    // today, yields the schedule. With an interval of 15, instalment i uses offset
                    // i*15 + dayDifference.
                    int dayDifference=new DateHelper().daysBetween(islemTarihi,today,"gun");
                    for(int i=0;i<taksitliOdemeCesitSayisi;i++){
                        String dueDate= "";
                        // Any interval other than 30 is counted in days.
                        if(taksitAraligi!=30){
                            dueDate=new DateHelper().formatToday(i*taksitAraligi+dayDifference,"en");
                        }else{
                            // a 30-day interval steps by calendar months from the entered date
                            if(!TextUtils.isEmpty(islemTarihi)) {
                                try {
                                    Calendar cal = Calendar.getInstance();
                                    Locale local = new Locale("en", "en_US");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", local);
                                    cal.setTime(sdf.parse(islemTarihi));
                                    // Instalment i falls i calendar months after the entered date.
                                    // Calendar.add moves to the last day of a shorter month when
                                    // the same day does not exist there.
                                    if (i > 0) cal.add(Calendar.MONTH, i);
                                    dueDate=sdf.format(cal.getTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ContentValues values=new ContentValues();
                        values.put("kurid",kurid);
                        values.put("dotHesapKodAna", mainField);
                        values.put("dotHesapKodDetay", gruplar);
                        values.put("dotTur", switchInToOut);
                        values.put("dotVade", dueDate);
                        values.put("dotTutar", averageValue);
                        values.put("dotZaman", islemZamani);
                        // Each description gets the localized instalment label with its 1-based
                        // number, so rows of the same plan can be told apart.
                        values.put("dotAciklama",aciklama+" ( "+context.getResources().getString(R.string.txtTaksitSecenekAdi,""+(i+1))+" )");
                        values.put("dotDurum", islemDurumu);
                        long tempId=connect.insert("digerOdemeTahsilat",null,values);
                        // Counted so the loop can check afterwards that every instalment row was
                        // inserted.
                        if(tempId>0) succes++;
                        values.clear();
                        // Only the first instalment's id is kept as the return value.
                        if(i<1) rowId= (int)tempId;
                    }
                    // If any insert failed, rowId becomes 0. The commit below is then skipped and
                    // endTransaction rolls back the rows that were written.
                    if(!(succes==taksitliOdemeCesitSayisi && rowId>0)) rowId=0;
                }
            }else{
                ContentValues values=new ContentValues();
                values.put("kurid",kurid);
                values.put("dotHesapKodAna", mainField);
                values.put("dotHesapKodDetay", gruplar);
                values.put("dotTur", switchInToOut);
                values.put("dotVade", islemTarihi);
                values.put("dotTutar", tutar);
                values.put("dotZaman", islemZamani);
                values.put("dotAciklama", aciklama);
                values.put("dotDurum", islemDurumu);
                // In single mode the entered date becomes the due date and the full amount is
                // stored.
                rowId= (int)connect.insert("digerOdemeTahsilat",null,values);
                values.clear();
            }
            // The transaction is committed only when a positive id was obtained; otherwise
            // endTransaction in finally discards it.
            if(rowId>0)connect.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            // On an exception the transaction is never marked successful, so every row written in
            // this call is rolled back.
            rowId=0;}
        finally {
            // endTransaction must run before the connection is closed; it commits or rolls back
            // depending on whether setTransactionSuccessful was reached.
            if (connect != null) connect.endTransaction();
            db.close();
            if (connect != null) connect.close();
        }
        return rowId;
    }

    /**
     * Overwrites every editable column of the row matching dotid but leaves isid untouched.
     * Returns the number of rows updated, or 0 on invalid input or an exception.
     */
    public int updatePayment(int dotid, int kurid, int mainField, int gruplar, int switchInToOut, String islemTarihi, double tutar, String aciklama, String islemZamani, int islemDurumu) {
        EvvanorDbHelper db=new EvvanorDbHelper(context);
        int rowId=0;
        if(TextUtils.isEmpty(islemTarihi) || TextUtils.isEmpty(islemZamani) || dotid<=0 || kurid<=0 ||mainField<=0 ||gruplar<=0 ||!(tutar>0) ) return rowId;
        SQLiteDatabase connect=null;
        try{
            connect = db.getWritableDatabase();
            ContentValues values=new ContentValues();
            values.put("kurid",kurid);
            values.put("dotHesapKodAna", mainField);
            values.put("dotHesapKodDetay", gruplar);
            values.put("dotTur", switchInToOut);
            values.put("dotVade", islemTarihi);
            values.put("dotTutar", tutar);
            values.put("dotZaman", islemZamani);
            values.put("dotAciklama", aciklama);
            values.put("dotDurum", islemDurumu);
            // dotid is passed as a bound argument, not concatenated into the WHERE clause.
            rowId=connect.update("digerOdemeTahsilat", values, "dotid = ?", new String[] {dotid+""});
            values.clear();
        }catch (Exception e){e.printStackTrace();rowId=0;}
        finally {
            db.close();
            if (connect != null) connect.close();
        }
        return rowId;
    }

    /**
     * Changes only dotDurum and accepts any status value. Returns the number of rows updated, or 0
     * when dotid is 0 or less or the update fails.
     */
    public int updateStatus(int dotid, int dotidDurum) {
        EvvanorDbHelper db=new EvvanorDbHelper(context);
        int rowId=0;

        SQLiteDatabase connect=null;
        if(dotid>0){
            try{
                connect = db.getWritableDatabase();
                ContentValues values=new ContentValues();
                values.put("dotDurum", dotidDurum);
                rowId=connect.update("digerOdemeTahsilat", values, "dotid = ?", new String[] {dotid+""});
                values.clear();
            }catch (Exception e){e.printStackTrace();}
            finally {
                db.close();
                if (connect != null) connect.close();
            }
        }
        return rowId;
    }

    /**
     * Returns the number of payment rows linked (not the new record id), or 0 on any failure.
     * Unlike the other insert methods, it also requires switchInToOut and gruplar to be positive.
     */
    public int insertWithAccount(int dotid, int kurid, int mainField, int switchInToOut, int gruplar, int taksitSecenek, int taksitAraligi, String islemTarihi, String aciklama, double tutar, String islemZamani, String odemeTarihi) {
        EvvanorDbHelper db=new EvvanorDbHelper(context);
        int resultId=0;
        if(TextUtils.isEmpty(islemTarihi) || TextUtils.isEmpty(odemeTarihi) ||TextUtils.isEmpty(aciklama) ||taksitSecenek<=0 ||taksitAraligi<=0 || kurid<=0 ||dotid<=0 ||switchInToOut<=0 ||gruplar<=0 ||!(tutar>0) ) return resultId;
        TransactionDao evvanorDB = new TransactionDao(context);
        SQLiteDatabase connect=null;
        try{
            connect = db.getWritableDatabase();
            connect.beginTransaction();
            // Runs on the same connection and transaction as the later steps, so a failure
            // anywhere rolls back this insert too. dotid is passed along with the other values so
            // the new record refers back to the payment row.
            resultId=evvanorDB.insertTransaction(connect, kurid, mainField, switchInToOut, gruplar, 0, 0, 0, 0, 0, 0, dotid, 0, 0, 0, 0, 0,
                    0, 0, "", aciklama, taksitSecenek, taksitAraligi, tutar,
                    0, islemZamani, islemTarihi, odemeTarihi);
            if(resultId>0){
                int rowId=0;
                TransactionProcessor islemler=new TransactionProcessor(connect);
                // The recalculation also runs inside the open transaction; if it returns false,
                // the record is discarded.
                if(islemler.recalculateById(resultId)){
                    ContentValues values=new ContentValues();
                    values.put("isid", resultId);
                    values.put("dotDurum", 0);
                    // Links the payment row to the new record through isid and sets its status to
                    // 0. If no row matches dotid, the result is 0 and everything is rolled back.
                    rowId=connect.update("digerOdemeTahsilat", values, "dotid = ?", new String[] {dotid+""});
                    values.clear();
                    if(rowId>0){
                        // the updated row count is returned on success
                        resultId=rowId;
                        connect.setTransactionSuccessful();
                    }else resultId=0;
                }else resultId=0;
            }else resultId=0;
        }catch (Exception e){e.printStackTrace();resultId=0;}
        finally {
            // Without setTransactionSuccessful having run, this rolls back the new record and any
            // recalculation changes.
            if (connect != null) connect.endTransaction();
            db.close();
            if (connect != null) connect.close();
        }
        return resultId;
    }

    /**
     * Works like insertWithAccount but also passes cardId, termDay and fastPaid to
     * insertTransaction. mainField, switchInToOut and gruplar are not validated here.
     */
    public int insertWithTerm(int dotid,int kurid, int mainField, int cardId, int switchInToOut, int gruplar,int termDay,int fastPaid,int taksitSecenek,int taksitAraligi, String islemTarihi, String aciklama, double tutar, String islemZamani, String odemeTarihi) {
        EvvanorDbHelper db=new EvvanorDbHelper(context);
        int rowId=0;
        if(TextUtils.isEmpty(islemTarihi) || TextUtils.isEmpty(odemeTarihi) ||TextUtils.isEmpty(aciklama) ||taksitSecenek<=0 ||taksitAraligi<=0 || kurid<=0 ||dotid<=0 ||!(tutar>0) ) return rowId;
        TransactionDao evvanorDB = new TransactionDao(context);
        SQLiteDatabase connect=null;
        try{
            connect = db.getWritableDatabase();
            connect.beginTransaction();
            // cardId, termDay and fastPaid take the three positions after the two zeros that
            // follow dotid.
            rowId=evvanorDB.insertTransaction(connect, kurid, mainField, switchInToOut, gruplar, 0,0 ,0 ,0 ,0 ,0, dotid, 0, 0, cardId, termDay, fastPaid,
                     0,0, "", aciklama, taksitSecenek, taksitAraligi, tutar,
                    0, islemZamani, islemTarihi, odemeTarihi);

            if(rowId>0){
                int rowId2=0;
                TransactionProcessor islemler=new TransactionProcessor(connect);
                // A false result from the recalculation leaves rowId at 0, so the commit is
                // skipped.
                if(islemler.recalculateById(rowId)){
                    ContentValues values=new ContentValues();
                    values.put("isid", rowId);
                    values.put("dotDurum", 0);
                    // The link is written only after the recalculation succeeds, so a payment row
                    // never points to a record whose recalculation failed.
                    rowId2=connect.update("digerOdemeTahsilat", values, "dotid = ?", new String[] {dotid+""});
                    values.clear();
                    if(rowId2>0){
                        // the updated row count is returned on success
                        rowId=rowId2;
                        connect.setTransactionSuccessful();
                    }else rowId=0;
                }else rowId=0;
            }else rowId=0;
        }catch (Exception e){e.printStackTrace();rowId=0;}
        finally {
            // Rolls back unless all three steps succeeded.
            if (connect != null) connect.endTransaction();
            db.close();
            if (connect != null) connect.close();
        }
        return rowId;
    }

    /**
     * Records the payment against a card. switchInToOut and gruplar are passed as 0, and a
     * positive cardId is required.
     */
    public int insertLinkedRecord(int dotid,int kurid, int mainField, int cardId,int taksitSecenek,int taksitAraligi, String islemTarihi, String aciklama, double tutar, String islemZamani, String odemeTarihi) {
        EvvanorDbHelper db=new EvvanorDbHelper(context);
        int rowId=0;
        if(TextUtils.isEmpty(islemTarihi) || TextUtils.isEmpty(odemeTarihi) ||TextUtils.isEmpty(aciklama) ||taksitSecenek<=0 ||taksitAraligi<=0 || kurid<=0 ||dotid<=0 ||cardId<=0 ||!(tutar>0) ) return rowId;
        TransactionDao evvanorDB = new TransactionDao(context);
        SQLiteDatabase connect=null;
        try{
            connect = db.getWritableDatabase();
            connect.beginTransaction();
            // cardId takes the same position as in insertWithTerm, while the term and fast-payment
            // values are left at 0.
            rowId=evvanorDB.insertTransaction(connect, kurid, mainField, 0, 0, 0,0 ,0 ,0 ,0 ,0, dotid, 0, 0, cardId, 0, 0,
                    0,0, "", aciklama, taksitSecenek, taksitAraligi, tutar,
                    0, islemZamani, islemTarihi, odemeTarihi);
            if(rowId>0){
                int rowId2=0;
                TransactionProcessor islemler=new TransactionProcessor(connect);
                // Recalculates the record inside the transaction before the payment row is linked.
                if(islemler.recalculateById(rowId)){
                    ContentValues values=new ContentValues();
                    values.put("isid", rowId);
                    values.put("dotDurum", 0);
                    // Returns 0 and rolls back if no payment row matches dotid.
                    rowId2=connect.update("digerOdemeTahsilat", values, "dotid = ?", new String[] {dotid+""});
                    values.clear();
                    if(rowId2>0){
                        // the updated row count is returned on success
                        rowId=rowId2;
                        connect.setTransactionSuccessful();
                    }else rowId=0;
                }else rowId=0;
            }else rowId=0;
        }catch (Exception e){
            e.printStackTrace();
            rowId=0;
        }
        finally {
            // Commits only when the link update touched at least one row.
            if (connect != null) connect.endTransaction();
            db.close();
            if (connect != null) connect.close();
        }
        return rowId;
    }

    /**
     * Adds a card transaction and a card limit update to the steps of the other insert methods.
     * All of them share one transaction, so a failure in any step undoes the others.
     */
    public int insertLinkedWithReceipt(int dotid,int kurid, int mainField, int switchInToOut, int kartid,int taksitSecenek,int taksitAraligi, String islemTarihi, String aciklama, double tutar, String islemZamani, String odemeTarihi) {
        EvvanorDbHelper db=new EvvanorDbHelper(context);
        int rowId=0;
        if(TextUtils.isEmpty(islemTarihi) || TextUtils.isEmpty(odemeTarihi) ||TextUtils.isEmpty(aciklama) ||taksitSecenek<=0 ||taksitAraligi<=0 ||kurid<=0 ||dotid<=0 ||switchInToOut<=0 ||kartid<=0 ||!(tutar>0) ) return rowId;
        TransactionDao evvanorDB = new TransactionDao(context);
        BankCardDao kartDB=new BankCardDao(context);
        SQLiteDatabase connect=null;
        try{
            connect = db.getWritableDatabase();
            connect.beginTransaction();

            // kartid goes in the fifth position here, unlike insertWithTerm and
            // insertLinkedRecord, which pass the card in a later position.
            rowId=evvanorDB.insertTransaction(connect,kurid,mainField,switchInToOut,0,kartid,0,0,0,0,0,dotid,0,0,0,0,0,0,0,"",aciklama,taksitSecenek,taksitAraligi,tutar,0,islemZamani,islemTarihi, odemeTarihi);
            if(rowId>0){
                // The card transaction is dated today, with odemeTarihi as its payment date, and
                // refers to the new record through rowId.
                int rate=kartDB.insertCardTransaction(connect,kartid, rowId, "", aciklama,taksitSecenek,taksitAraligi,new DateHelper().formatToday(0,"en"),odemeTarihi,tutar,islemZamani);
                if(rate>0){
                    // The card limit is updated only after the card transaction exists in the same
                    // transaction, so both are saved or both are discarded.
                    int cardRate=kartDB.updateCardLimit(connect,kartid);
                    if(cardRate>0) {
                        TransactionProcessor islemler=new TransactionProcessor(connect);
                        // The recalculation runs after the card changes, so it sees them.
                        boolean resultRate = islemler.recalculateById(rowId);
                        if(resultRate){
                            ContentValues values=new ContentValues();
                            values.put("isid", rowId);
                            values.put("dotDurum", 0);
                            // rate is reused to hold the number of payment rows updated by the
                            // link.
                            rate=connect.update("digerOdemeTahsilat", values, "dotid = ?", new String[] {dotid+""});
                            values.clear();
                            if(rate>0){
                                // the updated row count is returned on success
                                rowId=rate;
                                connect.setTransactionSuccessful();
                            }
                            else rowId=0;
                        }else rowId=0;
                    }else rowId=0;
                }else rowId=0;

            }else rowId=0;
        }catch (Exception e){
            e.printStackTrace();rowId=0;
        }
        finally {
            // Rolls back the record, the card transaction and the limit change unless every step
            // succeeded.
            if (connect != null) connect.endTransaction();
            db.close();
            if (connect != null) connect.close();
        }
        return rowId;
    }

}
