/*
 * Stores and reads records in the police table and their companion rows in policeDetay, keyed by
 * polid. Each method opens its own EvvanorDbHelper and closes it and the database in finally.
 * Exceptions are printed, and the method then returns an empty list for loads or 0 for writes.
 * Inserts return the new row id and the status update returns the count of changed rows, so
 * callers can test results against 0.
 */
package app.evvanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.data.recurring.RecurringDetail;
import app.data.recurring.RecurringRecord;
import app.net.UiHelper;

import java.util.ArrayList;

public class PoliceDao {
    public Context context;

    public PoliceDao(Context val){
        context = val;
    }

    /**
     * A positive _poId returns at most that one row, whatever _secim is. Otherwise every row whose
     * polDurum equals _secim is returned, ordered by polZamanBitis.
     */
    public ArrayList<RecurringRecord> loadPolices(int _poId, int _secim){
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        ArrayList<RecurringRecord> result = new ArrayList<>();

        String query = "";

        if (_poId > 0) {
            query = UiHelper.concatStringIntString("SELECT * FROM police WHERE polid=", _poId, " LIMIT 1");
        } else {
            query = UiHelper.concatIntTwoStrings("SELECT * FROM police WHERE polDurum = ", _secim, " ORDER BY ",
                    "polZamanBitis");
        }
        try{

            db = instance.getWritableDatabase();
            Cursor cur = db.rawQuery(query,null);

            if (cur.getCount() > 0) {
                if (cur.moveToFirst()){
                    do {
                        RecurringRecord obj = new RecurringRecord();

                        // Columns cross names: polKodu fills title, polAdi fills repeat,
                        // polZamanBitis fills start, polZamanBasla fills note and polDurum fills
                        // periodNo.
                        obj.recurringNo =cur.getInt(cur.getColumnIndex("polid"));
                        cur.getInt(cur.getColumnIndex("isid"));
                        obj.title = cur.getString(cur.getColumnIndex("polKodu"));
                        obj.repeat = cur.getString(cur.getColumnIndex("polAdi"));
                        obj.amount = cur.getDouble(cur.getColumnIndex("polTutar"));
                        obj.start = cur.getString(cur.getColumnIndex("polZamanBitis"));
                        obj.note = cur.getString(cur.getColumnIndex("polZamanBasla"));
                        obj.periodNo = cur.getInt(cur.getColumnIndex("polDurum"));

                        result.add(obj);
                    } while (cur.moveToNext());
                }
            }
            cur.close();

        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            instance.close();
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * With _poId of 0 or less no database is opened and an empty list is returned. Otherwise the
     * query stops at one row, so the list holds at most one detail for that polid.
     */
    public ArrayList<RecurringDetail> loadPoliceDetails(int _poId){
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        ArrayList<RecurringDetail> result = new ArrayList<>();

        if (_poId > 0){

            String query = UiHelper.concatStringIntString("SELECT * FROM policeDetay WHERE polid=", _poId, " LIMIT 1");

            try{

                db = instance.getWritableDatabase();
                Cursor cur = db.rawQuery(query,null);
                if (cur.getCount() > 0) {
                    if (cur.moveToFirst()){
                        do {
                            RecurringDetail obj = new RecurringDetail();

                            // podAcenteSirket goes to status, podAcenteYetkili to category,
                            // podAcenteTelefon to note and podNot to date.
                            obj.detailNo = cur.getInt(cur.getColumnIndex("podid"));
                            cur.getInt(cur.getColumnIndex("polid"));
                            obj.title = cur.getString(cur.getColumnIndex("podAcenteAdi"));
                            obj.status = cur.getString(cur.getColumnIndex("podAcenteSirket"));
                            obj.category = cur.getString(cur.getColumnIndex("podAcenteYetkili"));
                            obj.note = cur.getString(cur.getColumnIndex("podAcenteTelefon"));
                            obj.date = cur.getString(cur.getColumnIndex("podNot"));

                            result.add(obj);
                        }while(cur.moveToNext());
                    }
                }
                cur.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                instance.close();
                if (db != null) db.close();
            }
        }
        return result;
    }

    /**
     * Requires a positive _tutar and non-empty _kisa, _bas and _bit; _uzun is not checked. _kisa
     * is written to polAdi and _uzun to polKodu, so loadPolices returns _kisa in repeat and _uzun
     * in title.
     */
    public int insertPolice(String _kisa, String _uzun, String _bas, String _bit, double _tutar, int _secimId){
        int result = 0;
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        if (_tutar > 0 && !TextUtils.isEmpty(_kisa) && !TextUtils.isEmpty(_bas) && !TextUtils.isEmpty(_bit)){
            try{

                db = instance.getWritableDatabase();

                ContentValues cv = new ContentValues();

                cv.put("polAdi", _kisa);
                cv.put("polKodu", _uzun);
                cv.put("polZamanBasla", _bas);
                cv.put("polZamanBitis", _bit);
                cv.put("polTutar", _tutar);
                cv.put("polDurum", _secimId);

                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
                // without throwing. Callers can therefore see 0 for rejected input or an exception
                // and -1 for a failed insert. The long is narrowed to int.
                long num = db.insert("police", null, cv);
                cv.clear();

                result = (int)num;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally{
                instance.close();
                if (db != null) db.close();
            }
        }
        return result;
    }

    public int insertPoliceDetail(int _poId, String _acente, String _sirket, String _yetkili, String _telefon, String _not){
        int result = 0;
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;

        // Only _poId is validated. The text fields are stored as given, and a null value is stored
        // as NULL.
        if (_poId > 0){
            try {

                db = instance.getWritableDatabase();

                ContentValues cv = new ContentValues();

                cv.put("polid", _poId);
                cv.put("podAcenteAdi", _acente);
                cv.put("podAcenteSirket", _sirket);
                cv.put("podAcenteYetkili", _yetkili);
                cv.put("podAcenteTelefon", _telefon);
                cv.put("podNot", _not);

                // The result follows insertPolice's convention: the row id, -1 on a failed insert,
                // or 0 on an exception or a non-positive _poId.
                long num = db.insert("policeDetay", null, cv);
                cv.clear();

                result = (int)num;
            } catch (Exception ex){
                ex.printStackTrace();
            } finally {
                instance.close();
                if (db != null) db.close();
            }
        }
        return result;
    }

    public int updatePoliceStatus(int _poId, int _secimId){
        int result = 0;
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        if (_poId > 0) {
            try{
                db = instance.getWritableDatabase();

                ContentValues cv = new ContentValues();
                cv.put("polDurum", _secimId);

                // Returns the count of rows changed, so 0 covers three cases: no police row has
                // that polid, the input was rejected, or an exception was caught. The id is bound
                // as a string argument to the placeholder.
                result = db.update("police", cv, "polid = ?", new String[]{"" + _poId});
                cv.clear();
            }catch (Exception ex){
                ex.printStackTrace();
            }finally{
                instance.close();
                if (db != null) db.close();
            }
        }
        return result;
    }

}
