/*
 * Recomputes the three stored totals of a cari row from the islemler rows linked to it by crid.
 * reCalculateBalanceController reads those rows and tags each one through CommonUtils.
 * reCalculateCurrentAccountBalance adds giris amounts to crToplamAlacak and cikis amounts to
 * crToplamBorc, and stores their difference as crBakiye. Both methods share the database handle
 * set in the constructor.
 */
package app.balance;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.currency.CommonUtils;
import app.data.reminder.Transaction;

import java.util.ArrayList;

public class CurrentAccountBalanceUpdater {

    public SQLiteDatabase sqLiteDatabase;

    public CurrentAccountBalanceUpdater( SQLiteDatabase sqLiteDatabase ) {

        this.sqLiteDatabase = sqLiteDatabase;
    }

    /**
     * Returns true only when the cari update matched a row. The controller rethrows read failures,
     * and they are caught here, so a failed read returns false and leaves the stored totals
     * unchanged.
     */
    public boolean reCalculateCurrentAccountBalance( int crID ) {

        boolean flag = false;
        try {

            ArrayList<Transaction> list = reCalculateBalanceController( crID );

            double tahsilat = 0, odeme = 0;
            double toplamAlacak = 0, toplamBorc = 0, toplamBakiye = 0;

            int resultSize = list.size();
            if ( resultSize > 0 ) {

                for ( int i = 0; i < list.size(); i++ ) {

                    Transaction model = list.get( i );

                    // Example: giris 500 and cikis 120 plus 80 give crToplamAlacak 500,
                    // crToplamBorc 200 and crBakiye 300. toplamAlacak and toplamBorc copy the
                    // running sums, so they end equal to tahsilat and odeme, or stay 0 when no row
                    // had that tag.
                    if ( model.getInOutStatus().equals( "giris" ) ) {

                        tahsilat += model.getTutar();
                        toplamAlacak = tahsilat;
                    } else if ( model.getInOutStatus().equals( "cikis" ) ) {

                        odeme += model.getTutar();
                        toplamBorc = odeme;
                    }
                }
            }

            // With no rows both totals are 0, so an account with no remaining transactions is
            // reset to zero.
            toplamBakiye = toplamAlacak - toplamBorc;

            ContentValues contentValues = new ContentValues();
            contentValues.put( "crToplamAlacak", toplamAlacak );
            contentValues.put( "crToplamBorc", toplamBorc );
            contentValues.put( "crBakiye", toplamBakiye );

            // Bound selection argument. An id of zero or below reaches this update with zero
            // totals.
            int update = sqLiteDatabase.update( "cari", contentValues, "crid = ?", new String[]{String.valueOf( crID )} );
            contentValues.clear();
            if ( update > 0 ) {

                flag = true;
            }
        } catch ( Exception e ) {

            e.printStackTrace();
        }

        return flag;
    }

    public final ArrayList<Transaction> reCalculateBalanceController( int crID ) {

        ArrayList<Transaction> list = new ArrayList<>();
        // A non-positive id returns an empty list at once, which the caller then writes as zero
        // totals.
        if(crID<=0) return list;

        CommonUtils commonUtils = new CommonUtils();
        ArrayList<Integer> primaryCodes = commonUtils.getPrimaryCodes( 0 );
        ArrayList<Integer> secondaryCodes = commonUtils.getSecondaryCodes( 0 );

        String query = "SELECT isHesapKodu, isHesapKoduDetay, isTutar " +
                "FROM islemler " +
                "WHERE crid = "+crID;

        try {

            Cursor cursor = sqLiteDatabase.rawQuery( query, null );

            if ( cursor.getCount() > 0 ) {

                if ( cursor.moveToFirst() ) {

                    do {

                        Transaction model = new Transaction();

                        int hesapKodu = cursor.getInt( cursor.getColumnIndex( "isHesapKodu" ) );
                        int hesapKoduDetay = cursor.getInt( cursor.getColumnIndex( "isHesapKoduDetay" ) );

                        // The status is resolved from the detail code against the lists fetched
                        // once above the query.
                        String inOutStatus = commonUtils.getInOutStatus( hesapKoduDetay, primaryCodes, secondaryCodes );

                        model.setDetayKodu( hesapKoduDetay );
                        model.setInOutStatus( inOutStatus );
                        model.setTutar( cursor.getDouble( cursor.getColumnIndex( "isTutar" ) ) );

                        list.add( model );
                    } while ( cursor.moveToNext() );
                }
            }
            cursor.close();
        } catch ( Exception e ) {

            e.printStackTrace();
            // Wrapped and rethrown so the caller's catch sees the failure rather than an empty
            // list.
            throw new RuntimeException( e );
        }

        return list;
    }
}
