/*
 * Updates single digerOdemeTahsilat rows by dotid: setAsPaid writes dotDurum 1 and deleteProcess
 * writes isid 0. Each method returns false for an id of zero or below without touching the
 * database. Each prints and swallows any exception and returns false, and returns true only when
 * the update matched a row.
 */
package app.balance;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class OtherPaymentUpdater {

    public SQLiteDatabase sqLiteDatabase;

    public OtherPaymentUpdater( SQLiteDatabase sqLiteDatabase ) {

        this.sqLiteDatabase = sqLiteDatabase;
    }

    public final boolean setAsPaid( int dotID ) {

        boolean flag = false;

        if ( dotID <= 0 ) return flag;

        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put( "dotDurum", 1 );
            int update = sqLiteDatabase.update( "digerOdemeTahsilat", contentValues, "dotid = ?", new String[]{String.valueOf( dotID )} );
            contentValues.clear();
            if ( update > 0 ) {

                flag = true;
            }
        } catch ( Exception e ) {

            e.printStackTrace();
        }

        return flag;
    }

    public final boolean deleteProcess( int dotID ) {

        boolean flag = false;

        if ( dotID <= 0 ) return flag;

        try {

            ContentValues contentValues = new ContentValues();
            // Setting isid to 0 detaches the row from its islemler row while keeping the
            // digerOdemeTahsilat row itself.
            contentValues.put( "isid", 0 );
            int update = sqLiteDatabase.update( "digerOdemeTahsilat", contentValues, "dotid = ?", new String[]{String.valueOf( dotID )} );
            contentValues.clear();
            if ( update > 0 ) {

                flag = true;
            }
        } catch ( Exception e ) {

            e.printStackTrace();
        }

        return flag;
    }
}
