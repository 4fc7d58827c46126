/*
 * Rebuilds the stored totals of a kasa row from the islemler rows that share its ksid.
 * loadTransactions reads those rows, tags each one in or out through CommonUtils, and keeps its
 * detail code and amount. reCalculateCashBalance sums the amounts by tag and writes the two totals
 * and their difference to the kasa row. Both methods use the one database handle passed to the
 * constructor.
 */
package app.balance;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.currency.CommonUtils;
import app.data.reminder.Transaction;

import java.util.ArrayList;

public class CashBalanceUpdater {

    public SQLiteDatabase sqLiteDatabase;

    public CashBalanceUpdater( SQLiteDatabase sqLiteDatabase ) {

        this.sqLiteDatabase = sqLiteDatabase;
    }

    /**
     * An id of zero or below returns an empty list without querying. A query failure is printed
     * and thrown, so the caller does not take it for having no rows.
     */
    public final ArrayList<Transaction> loadTransactions( int ksID ) {

        ArrayList<Transaction> list = new ArrayList<>();
        if ( ksID <= 0 ) return list;

        CommonUtils commonUtils = new CommonUtils();
        // Both code lists are fetched once per call and reused for every row's status lookup.
        ArrayList<Integer> primaryCodes = commonUtils.getPrimaryCodes( 0 );
        ArrayList<Integer> secondaryCodes = commonUtils.getSecondaryCodes( 0 );

        // ksID is an int checked positive above, so the concatenated WHERE clause holds only
        // digits.
        String query = "SELECT isHesapKodu, isHesapKoduDetay, isTutar FROM islemler WHERE ksid=" + ksID;

        try {

            Cursor cursor = sqLiteDatabase.rawQuery( query, null );

            // The count check and moveToFirst both guard the do-while, which would otherwise read
            // from a cursor with no current row.
            if ( cursor.getCount() > 0 ) {

                if ( cursor.moveToFirst() ) {

                    do {

                        Transaction model = new Transaction();

                        int hesapKodu = cursor.getInt( cursor.getColumnIndex( "isHesapKodu" ) );
                        int hesapKoduDetay = cursor.getInt( cursor.getColumnIndex( "isHesapKoduDetay" ) );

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
            throw new RuntimeException( e );
        }

        return list;
    }

    /**
     * Returns true only when the kasa row was updated. An empty read writes zeros to all three
     * totals; a failed read writes nothing and gives false.
     */
    public boolean reCalculateCashBalance( int ksID ) {

        boolean flag = false;

        try {

            ArrayList<Transaction> loadItems = loadTransactions( ksID );

            double kasaTahsilat = 0, kasaOdeme = 0, kasaBakiye = 0;

            int resultSize = loadItems.size();
            if ( resultSize > 0 ) {

                for ( int i = 0; i < loadItems.size(); i++ ) {

                    Transaction model = loadItems.get( i );

                    // Example: tags giris 200, cikis 80 and cikis 20 give ksToplamTahsilat 200,
                    // ksToplamOdeme 100 and ksBakiye 100. Any other tag is skipped.
                    if ( model.getInOutStatus().equals( "giris" ) ) {

                        kasaTahsilat += model.getTutar();
                    } else if ( model.getInOutStatus().equals( "cikis" ) ) {

                        kasaOdeme += model.getTutar();
                    }
                }
            }

            // The balance is negative whenever payments exceed collections.
            kasaBakiye = kasaTahsilat - kasaOdeme;
            ContentValues contentValues = new ContentValues();
            contentValues.put( "ksToplamTahsilat", kasaTahsilat );
            contentValues.put( "ksToplamOdeme", kasaOdeme );
            contentValues.put( "ksBakiye", kasaBakiye );

            // update returns the number of kasa rows matched. Zero, as for an unknown ksid, leaves
            // flag false.
            int update = sqLiteDatabase.update( "kasa", contentValues, "ksid = ?", new String[]{String.valueOf( ksID )} );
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
