/*
 * Recomputes a bank account's stored totals from its rows in islemler.
 * reCalculateBalanceController reads every islemler row whose bahid matches and tags each one with
 * an in/out status from CommonUtils. reCalculateBankBalance sums the amounts tagged giris and
 * cikis and writes both sums and their difference to the matching bankaHesap row. Both methods run
 * on the database handle given to the constructor.
 */
package app.balance;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.currency.CommonUtils;
import app.data.reminder.Transaction;

import java.util.ArrayList;

public class BankBalanceUpdater {

    public SQLiteDatabase sqLiteDatabase;

    public BankBalanceUpdater( SQLiteDatabase sqLiteDatabase ) {

        this.sqLiteDatabase = sqLiteDatabase;
    }

    /**
     * Returns true only when the bankaHesap update matched at least one row. A failed read reaches
     * this method as a RuntimeException; the catch here returns false with nothing written. A read
     * that finds no rows writes zeros to all three columns.
     */
    public boolean reCalculateBankBalance( int bahID ) {

        boolean flag = false;
        try {

            ArrayList<Transaction> list = reCalculateBalanceController( bahID );

            double cashIn = 0, cashOut = 0;
            double totalBahTahsilat = 0, totalBahOdeme = 0, totalBakiye = 0;

            int resultSize = list.size();
            if ( resultSize > 0 ) {

                for ( int i = 0; i < list.size(); i++ ) {

                    Transaction model = list.get( i );

                    // Example: amounts 100 and 50 tagged giris and 30 tagged cikis give
                    // bahTahsilat 150, bahOdeme 30 and bahBakiye 120. A status matching neither
                    // string adds to neither total.
                    if ( model.getInOutStatus().equals( "giris" ) ) {

                        cashIn += model.getTutar();
                        totalBahTahsilat = cashIn;
                    } else if ( model.getInOutStatus().equals( "cikis" ) ) {

                        cashOut += model.getTutar();
                        totalBahOdeme = cashOut;
                    }
                }
            }

            totalBakiye = totalBahTahsilat - totalBahOdeme;
            ContentValues contentValues = new ContentValues();
            contentValues.put( "bahTahsilat", totalBahTahsilat );
            contentValues.put( "bahOdeme", totalBahOdeme );
            contentValues.put( "bahBakiye", totalBakiye );

            // The id is bound as a selection argument. An id with no bankaHesap row returns 0 here
            // and so gives false. An id of zero or below still reaches this update, with zero
            // totals.
            int update = sqLiteDatabase.update( "bankaHesap", contentValues, "bahid = ?", new String[]{String.valueOf( bahID )} );
            contentValues.clear();
            if ( update > 0 ) {

                flag = true;
            }
        } catch ( Exception e ) {

            e.printStackTrace();
        }

        return flag;
    }

    public final ArrayList<Transaction> reCalculateBalanceController( int bahID ) {

        ArrayList<Transaction> list = new ArrayList<>();
        // An id of zero or below skips the query and returns an empty list.
        if ( bahID <= 0 ) return list;

        CommonUtils commonUtils = new CommonUtils();
        ArrayList<Integer> primaryCodes = commonUtils.getPrimaryCodes( 0 );
        ArrayList<Integer> secondaryCodes = commonUtils.getSecondaryCodes( 0 );

        String query = "SELECT isHesapKodu, isHesapKoduDetay, isTutar " +
                "FROM islemler " +
                "WHERE bahid=" + bahID;

        try {

            Cursor cursor = sqLiteDatabase.rawQuery( query, null );

            if ( cursor.getCount() > 0 ) {

                if ( cursor.moveToFirst() ) {

                    do {

                        Transaction model = new Transaction();

                        int hesapKodu = cursor.getInt( cursor.getColumnIndex( "isHesapKodu" ) );
                        int hesapKoduDetay = cursor.getInt( cursor.getColumnIndex( "isHesapKoduDetay" ) );

                        // The direction comes from the detail code, checked against the two code
                        // lists fetched once before the query.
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
            // Rethrowing keeps a failed read from looking like an account with no rows, which the
            // caller would store as zero totals.
            throw new RuntimeException( e );
        }

        return list;
    }
}
