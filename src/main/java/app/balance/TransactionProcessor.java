/*
 * Finds islemler rows, either by isid or by a shared isBaglantiKodu, and reruns the balance
 * updaters for every cari, kasa and bank account those rows reference. getTransactions loads the
 * rows into Transaction models. Each recalculate method stores that result in the transactions
 * field, calls the matching updater for each positive link id, and counts attempts against
 * successes. recalculateItems works from models passed in rather than read, and also updates each
 * linked digerOdemeTahsilat row through OtherPaymentUpdater. Every updater is built on the same
 * database handle, so all writes share the caller's connection and any transaction open on it.
 */
package app.balance;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.data.reminder.Transaction;

import java.util.ArrayList;

public class TransactionProcessor {

    public SQLiteDatabase sqLiteDatabase;
    /**
     * This list is filled by recalculateItems and never cleared, so a later call on the same
     * instance recomputes the earlier items again.
     */
    public ArrayList<Transaction> changedItemsList;
    /**
     * Holds the models read by the latest recalculateById, reCalculateByIDChecked or
     * recalculateByConnectionCode call; each call replaces it.
     */
    public ArrayList<Transaction> transactions;

    public TransactionProcessor( SQLiteDatabase sqLiteDatabase ) {

        this.sqLiteDatabase = sqLiteDatabase;
        this.changedItemsList = new ArrayList<>();
        this.transactions = new ArrayList<>();
    }

    /**
     * Returns true when every balance update attempted for the row succeeded. A row with no cari,
     * kasa or bank link attempts nothing and returns true. An unknown isid or a failed read gives
     * an empty list and so returns false.
     */
    public boolean recalculateById( int isID ) {

        boolean flag = false;

        if ( isID <= 0 ) return flag;

        try {

            // An empty connection code selects the isid branch of getTransactions, which returns
            // at most one row.
            transactions = getTransactions( isID, "" );

            if ( transactions.size() <= 0 ) return flag;

            int mainProcessCount = 0, mainProcessCompletedCount = 0;

            // Each positive link counts as one process. Example: a row with crid 5 and ksid 2
            // counts 2. If the kasa update matches no row, completed stays 1 and the method
            // returns false, although the cari totals are already written.
            for ( int i = 0; i < transactions.size(); i++ ) {

                Transaction model = transactions.get( i );

                if ( model.getCurrentAccountID() > 0 ) {

                    mainProcessCount++;

                    CurrentAccountBalanceUpdater obj = new CurrentAccountBalanceUpdater( sqLiteDatabase );
                    boolean crRetVal = obj.reCalculateCurrentAccountBalance( model.getCurrentAccountID() );
                    if ( crRetVal ) {

                        mainProcessCompletedCount++;
                    }
                }

                if ( model.getCashID() > 0 ) {

                    mainProcessCount++;

                    CashBalanceUpdater obj = new CashBalanceUpdater( sqLiteDatabase );
                    boolean flagKasa = obj.reCalculateCashBalance( model.getCashID() );
                    if ( flagKasa ) {

                        mainProcessCompletedCount++;
                    }
                }

                if ( model.getBankAccountID() > 0 ) {

                    mainProcessCount++;

                    BankBalanceUpdater obj = new BankBalanceUpdater( sqLiteDatabase );
                    boolean flagBanka = obj.reCalculateBankBalance( model.getBankAccountID() );
                    if ( flagBanka ) {

                        mainProcessCompletedCount++;
                    }
                }
            }

            if ( mainProcessCount == mainProcessCompletedCount ) {

                flag = true;
            }
        } catch ( Exception e ) {

            // Each updater catches its own exceptions and reports false, so this catch only covers
            // failures outside them. It returns false and keeps any updates already made.
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * The body is the same as recalculateById.
     */
    public boolean reCalculateByIDChecked( int isID ) {

        boolean flag = false;

        if ( isID <= 0 ) return flag;

        try {

            transactions = getTransactions( isID, "" );

            if ( transactions.size() <= 0 ) return flag;

            int mainProcessCount = 0, mainProcessCompletedCount = 0;

            for ( int i = 0; i < transactions.size(); i++ ) {

                Transaction model = transactions.get( i );

                if ( model.getCurrentAccountID() > 0 ) {

                    mainProcessCount++;

                    CurrentAccountBalanceUpdater obj = new CurrentAccountBalanceUpdater( sqLiteDatabase );
                    boolean crRetVal = obj.reCalculateCurrentAccountBalance( model.getCurrentAccountID() );
                    if ( crRetVal ) {

                        mainProcessCompletedCount++;
                    }
                }

                if ( model.getCashID() > 0 ) {

                    mainProcessCount++;

                    CashBalanceUpdater obj = new CashBalanceUpdater( sqLiteDatabase );
                    boolean flagKasa = obj.reCalculateCashBalance( model.getCashID() );
                    if ( flagKasa ) {

                        mainProcessCompletedCount++;
                    }
                }

                if ( model.getBankAccountID() > 0 ) {

                    mainProcessCount++;

                    BankBalanceUpdater obj = new BankBalanceUpdater( sqLiteDatabase );
                    boolean flagBanka = obj.reCalculateBankBalance( model.getBankAccountID() );
                    if ( flagBanka ) {

                        mainProcessCompletedCount++;
                    }
                }
            }

            if ( mainProcessCount == mainProcessCompletedCount ) {

                flag = true;
            }
        } catch ( Exception e ) {

            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Recalculates every account linked to any islemler row that shares the code. An account
     * referenced by several of those rows is recomputed once per row, and each pass rewrites the
     * same totals. A null or empty code returns false without reading.
     */
    public boolean recalculateByConnectionCode( String connectionCode ) {

        boolean flag = false;

        if ( TextUtils.isEmpty( connectionCode ) ) return flag;

        try {

            // Passing 0 as the id selects the bound isBaglantiKodu query in getTransactions.
            transactions = getTransactions( 0, connectionCode );

            if ( transactions.size() <= 0 ) return flag;

            int mainProcessCount = 0, mainProcessCompletedCount = 0;

            // Example: two rows with the code, one linked to bahid 3 and the other to ksid 4 and
            // bahid 3, count three processes and need three successful updates to return true.
            for ( int i = 0; i < transactions.size(); i++ ) {

                Transaction model = transactions.get( i );

                if ( model.getCurrentAccountID() > 0 ) {

                    mainProcessCount++;

                    CurrentAccountBalanceUpdater obj = new CurrentAccountBalanceUpdater( sqLiteDatabase );
                    boolean crRetVal = obj.reCalculateCurrentAccountBalance( model.getCurrentAccountID() );
                    if ( crRetVal ) {

                        mainProcessCompletedCount++;
                    }
                }

                if ( model.getCashID() > 0 ) {

                    mainProcessCount++;

                    CashBalanceUpdater obj = new CashBalanceUpdater( sqLiteDatabase );
                    boolean flagKasa = obj.reCalculateCashBalance( model.getCashID() );
                    if ( flagKasa ) {

                        mainProcessCompletedCount++;
                    }
                }

                if ( model.getBankAccountID() > 0 ) {

                    mainProcessCount++;

                    BankBalanceUpdater obj = new BankBalanceUpdater( sqLiteDatabase );
                    boolean flagBanka = obj.reCalculateBankBalance( model.getBankAccountID() );
                    if ( flagBanka ) {

                        mainProcessCompletedCount++;
                    }
                }
            }

            if ( mainProcessCount == mainProcessCompletedCount ) {

                flag = true;
            }
        } catch ( Exception e ) {

            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Recalculates the accounts referenced by the given models, and additionally unlinks each linked
     * other payment and sets it active again (dotDurum 1). An empty list returns false; a null
     * list throws before the try.
     */
    public boolean recalculateItems( ArrayList<Transaction> list ) {

        boolean flag = false;
        if ( list.size() <= 0 ) return flag;

        try {

            // The incoming models are appended to the shared list and the loop walks the whole
            // list. Balances are therefore taken from the models' own ids rather than from a fresh
            // read of islemler.
            changedItemsList.addAll( list );

            int mainProcessCount = 0, mainProcessCompletedCount = 0;
            for ( int i = 0; i < changedItemsList.size(); i++ ) {

                Transaction model = changedItemsList.get( i );

                if ( model.getCurrentAccountID() > 0 ) {

                    mainProcessCount++;

                    CurrentAccountBalanceUpdater obj = new CurrentAccountBalanceUpdater( sqLiteDatabase );
                    boolean crRetVal = obj.reCalculateCurrentAccountBalance( model.getCurrentAccountID() );
                    if ( crRetVal ) {

                        mainProcessCompletedCount++;
                    }
                }

                if ( model.getCashID() > 0 ) {

                    mainProcessCount++;

                    CashBalanceUpdater obj = new CashBalanceUpdater( sqLiteDatabase );
                    boolean flagKasa = obj.reCalculateCashBalance( model.getCashID() );
                    if ( flagKasa ) {

                        mainProcessCompletedCount++;
                    }
                }

                if ( model.getBankAccountID() > 0 ) {

                    mainProcessCount++;

                    BankBalanceUpdater obj = new BankBalanceUpdater( sqLiteDatabase );
                    boolean flagBanka = obj.reCalculateBankBalance( model.getBankAccountID() );
                    if ( flagBanka ) {

                        mainProcessCompletedCount++;
                    }
                }

                // An other-payment link counts as one more process, attempted after that model's
                // balance updates.
                if ( model.getOtherPaymentID() > 0 ) {

                    mainProcessCount++;

                    OtherPaymentUpdater obj = new OtherPaymentUpdater( sqLiteDatabase );
                    int otherPaymentID = model.getOtherPaymentID();
                    boolean flagDigerOdeme = false;
                    if ( otherPaymentID > 0 ) {

                        // The && means setAsPaid runs only after deleteProcess has matched the
                        // row. If deleteProcess returns false, dotDurum is left unchanged and the
                        // process counts as failed.
                        try {

                            // unlink the record from its transaction, then update its status
                            flagDigerOdeme = obj.deleteProcess( otherPaymentID ) && obj.setAsPaid( otherPaymentID );
                        } catch ( Exception e ) {

                            e.printStackTrace();
                            flagDigerOdeme = false;
                        }
                    }
                    if ( flagDigerOdeme ) {

                        mainProcessCompletedCount++;
                    }
                }
            }

            // Example: one model with crid 7 and dotid 9 needs two successes. A matched cari
            // update plus a dotid that matches no row gives 2 against 1, and so false.
            if ( mainProcessCount == mainProcessCompletedCount ) {

                flag = true;
            }
        } catch ( Exception e ) {

            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Chooses the query from which argument is set. A positive id with an empty name reads that
     * one row. A non-positive id with a name reads every row with that connection code. Any other
     * mix, both set or neither, returns an empty list without touching the database. A read
     * failure is printed and swallowed, so the caller gets the rows collected before it, possibly
     * none.
     */
    public final ArrayList<Transaction> getTransactions( int isID, String conName ) {

        ArrayList<Transaction> list = new ArrayList<>();
        String query = "";
        String[] queryArgs = null;
        if ( isID > 0 && TextUtils.isEmpty( conName ) ) {

            query = "SELECT * "
                    + " FROM islemler WHERE isid = " + isID + " LIMIT 1";
        } else if ( isID <= 0 && !TextUtils.isEmpty( conName ) ) {

            query = "SELECT * "
                    + " FROM islemler WHERE isBaglantiKodu = ?";
            // The code is bound as an argument rather than spliced into the SQL, so quotes in it
            // do not change the statement.
            queryArgs = new String[]{ conName };
        } else {

            return list;
        }

        try {

            Cursor cursor = sqLiteDatabase.rawQuery( query, queryArgs );

            if ( cursor.getCount() > 0 ) {

                if ( cursor.moveToFirst() ) {

                    do {

                        Transaction model = new Transaction();

                        // Column indexes are looked up by name on every row, so SELECT * must
                        // expose each column named here for the read to complete.
                        int transactionID = cursor.getInt( cursor.getColumnIndex( "isid" ) );
                        int type = cursor.getInt( cursor.getColumnIndex( "kurid" ) );
                        int currentAccountID = cursor.getInt( cursor.getColumnIndex( "crid" ) );
                        int bankID = cursor.getInt( cursor.getColumnIndex( "banid" ) );
                        int bankAccountID = cursor.getInt( cursor.getColumnIndex( "bahid" ) );
                        int bakID = cursor.getInt( cursor.getColumnIndex( "bakid" ) );
                        int bapID = cursor.getInt( cursor.getColumnIndex( "bapid" ) );
                        int bacID = cursor.getInt( cursor.getColumnIndex( "bacid" ) );
                        int stID = cursor.getInt( cursor.getColumnIndex( "stid" ) );
                        int evID = cursor.getInt( cursor.getColumnIndex( "evid" ) );
                        int fatID = cursor.getInt( cursor.getColumnIndex( "fatid" ) );
                        int otherPaymentID = cursor.getInt( cursor.getColumnIndex( "dotid" ) );
                        int diZID = cursor.getInt( cursor.getColumnIndex( "dozid" ) );
                        int polID = cursor.getInt( cursor.getColumnIndex( "polid" ) );
                        int cashID = cursor.getInt( cursor.getColumnIndex( "ksid" ) );
                        int incomeID = cursor.getInt( cursor.getColumnIndex( "gelid" ) );
                        int expenseID = cursor.getInt( cursor.getColumnIndex( "gidid" ) );
                        int birID = cursor.getInt( cursor.getColumnIndex( "birid" ) );
                        int bisID = cursor.getInt( cursor.getColumnIndex( "bisid" ) );
                        String conCode = cursor.getString( cursor.getColumnIndex( "isBaglantiKodu" ) );
                        String receiptCode = cursor.getString( cursor.getColumnIndex( "isMakbuzKodu" ) );
                        int hesapKodu = cursor.getInt( cursor.getColumnIndex( "isHesapKodu" ) );
                        double tutar = cursor.getDouble( cursor.getColumnIndex( "isTutar" ) );
                        int uyari = cursor.getInt( cursor.getColumnIndex( "isUyari" ) );
                        String aciklama = cursor.getString( cursor.getColumnIndex( "isAciklama" ) );
                        String vadeTarihi = cursor.getString( cursor.getColumnIndex( "isVadeTarihi" ) );
                        String zaman = cursor.getString( cursor.getColumnIndex( "isZaman" ) );

                        // The recalculate methods use currentAccountID, cashID and bankAccountID
                        // from these models, and recalculateItems also uses otherPaymentID. A
                        // value of zero or below means no link, and that step is skipped.
                        model.setTransactionID( transactionID );
                        model.setCurrentAccountID( currentAccountID );
                        model.setBankID( bankID );
                        model.setBankAccountID( bankAccountID );
                        model.setBakID( bakID );
                        model.setOtherPaymentID( otherPaymentID );
                        model.setCashID( cashID );
                        model.setIncomeID( incomeID );
                        model.setExpenseID( expenseID );
                        model.setConnCode( conCode );
                        model.setReceiptCode( receiptCode );
                        model.setTutar( tutar );
                        model.setUyari( uyari );
                        model.setAciklama( aciklama );
                        model.setVadeTarihi( vadeTarihi );
                        model.setZaman( zaman );

                        list.add( model );
                    } while ( cursor.moveToNext() );
                }
            }
            cursor.close();
        } catch ( Exception e ) {

            e.printStackTrace();
        }

        return list;
    }
}
