/*
 * Reads rows from the notlar table into ReminderDetail objects, using a helper opened and closed
 * within the call. It fetches either one note by id or every note in a date range that has a given
 * status. Exceptions are printed and leave the list empty.
 */
package app.evvanor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.reminder.ReminderDetail;
import app.net.UiHelper;

import java.util.ArrayList;

public class NoteDao {
    public Context context;

    public NoteDao(Context val){
        context = val;
    }

    public ArrayList<ReminderDetail> loadNotes(int _noId, String _basla, String _bekle, int _secim){
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        SQLiteDatabase db = null;
        ArrayList<ReminderDetail> result = new ArrayList<>();

        String query = "";
        String[] args = null;

        // A positive _noId ignores the other three arguments and returns at most one note.
        if (_noId > 0){
            query = UiHelper.concatStringIntString("SELECT * FROM notlar WHERE notid=", _noId," LIMIT 1");
        } else {
            // The range bounds go in as two ? placeholders bound from args, while _secim is
            // appended directly as an integer. For _secim = 1 the query ends with "notDurum = 1
            // ORDER BY notTarih".
            StringBuilder builder = UiHelper.builderOfFive("SELECT * FROM notlar WHERE notTarih >= ", "?",
                    " AND ", "notTarih", " <= ");
            UiHelper.appendFourStrings(builder, "?", " AND ", "notDurum", " = ");
            query = builder.append(_secim).append(" ORDER BY ").append("notTarih").toString();
            // String.valueOf on a null String yields the text "null". A missing bound is therefore
            // compared as that four-letter text rather than as SQL NULL.
            args = new String[]{String.valueOf(_basla), String.valueOf(_bekle)};
        }
        try{

            db = instance.getWritableDatabase();
            Cursor cur = db.rawQuery(query,args);

            if (cur.getCount() > 0) {
                if (cur.moveToFirst()){
                    do{
                        ReminderDetail obj = new ReminderDetail();

                        // notDurum lands in interval, notTarih in message and notZaman in target.
                        obj.detailNo = cur.getInt(cur.getColumnIndex("notid"));
                        obj.title = cur.getString(cur.getColumnIndex("notAciklama"));
                        obj.interval = cur.getInt(cur.getColumnIndex("notDurum"));
                        obj.message = cur.getString(cur.getColumnIndex("notTarih"));
                        obj.target = cur.getString(cur.getColumnIndex("notZaman"));

                        result.add(obj);
                    }while(cur.moveToNext());
                }
            }
            cur.close();

        }catch (Exception ex){
            ex.printStackTrace();
        } finally {
            instance.close();
            if (db != null) db.close();
        }
        return result;
    }

}
