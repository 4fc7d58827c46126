/*
 * Loads bank accounts and banks from the SQLite tables and maps each joined row into BankAccount
 * or NoteRecord objects. Every query method builds its SQL by appending a numeric id, opens a
 * writable database into the shared database field, walks the cursor, and closes both the helper
 * and the handle in finally. Each call is therefore self-contained and returns an empty list when
 * nothing matches or the query fails. Because every call overwrites and closes that one field,
 * calls on the same instance must not overlap.
 */
package app.bank.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.evvanor.db.EvvanorDbHelper;
import app.data.note.BankAccount;
import app.data.note.NoteRecord;

import java.util.ArrayList;

public class BankAccountDao {

    public EvvanorDbHelper dbHelper;
    /**
     * Set by openDatabase and closed by closeDatabase; it is only usable between those two calls.
     */
    public SQLiteDatabase database;

    public BankAccountDao(Context context) {
        this.dbHelper = new EvvanorDbHelper(context);
    }

    /**
     * Must run before database is used; each query method calls it itself.
     */
    public final void openDatabase() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper first, then the handle; calling this before openDatabase throws because
     * database is still null.
     */
    public final void closeDatabase() {
        this.dbHelper.close();
        this.database.close();
    }

    /**
     * With id > 0 returns at most the one account with that bahid and ignores bankId; otherwise
     * lists every account of bankId ordered by account name. Currency and bank columns come from
     * LEFT JOINs, so an account with no matching kur or banka row is still returned, with those
     * text fields null.
     */
    public ArrayList<BankAccount> getAccounts(int bankId, int id) {
        ArrayList<BankAccount> accounts = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        if (id > 0) {
            sql.append("SELECT bh.*,ku.*,b.banAdi FROM bankaHesap AS bh ");
            sql.append("LEFT JOIN kur AS ku ON ku.kurid=bh.kurid ");
            sql.append("LEFT JOIN banka AS b ON b.banid=bh.banid ");
            sql.append("WHERE bh.bahid = ").append(id);
            sql.append(" LIMIT 1");
        } else {
            sql.append("SELECT bh.*,ku.*,b.banAdi FROM bankaHesap AS bh ");
            sql.append("LEFT JOIN kur AS ku ON ku.kurid=bh.kurid ");
            sql.append("LEFT JOIN banka AS b ON b.banid=bh.banid ");
            sql.append("WHERE bh.banid = ").append(bankId);
            sql.append(" ORDER BY bh.").append("bahAdi");
        }
        try {
            // Opened inside try rather than in the constructor so the finally block can close it
            // on every path, including after an exception.
            this.openDatabase();
            Cursor cursor = this.database.rawQuery(sql.toString(), null);
            int c = cursor.getCount();
            if (c > 0 && cursor.moveToFirst()) {
                do {
                    BankAccount account = new BankAccount();
                    account.id = cursor.getInt(cursor.getColumnIndex("bahid"));
                    account.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                    account.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                    account.name = cursor.getString(cursor.getColumnIndex("bahAdi"));
                    account.owner = cursor.getString(cursor.getColumnIndex("bahSahip"));
                    account.number = cursor.getString(cursor.getColumnIndex("bahNo"));
                    account.iban = cursor.getString(cursor.getColumnIndex("bahIban"));
                    account.branch = cursor.getString(cursor.getColumnIndex("bahSube"));
                    account.branchCode = cursor.getString(cursor.getColumnIndex("bahSubeKodu"));
                    account.swift = cursor.getString(cursor.getColumnIndex("bahSwift"));
                    account.payment = cursor.getDouble(cursor.getColumnIndex("bahOdeme"));
                    account.collection = cursor.getDouble(cursor.getColumnIndex("bahTahsilat"));
                    account.balance = cursor.getDouble(cursor.getColumnIndex("bahBakiye"));
                    account.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                    account.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    account.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                    accounts.add(account);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return accounts;
    }

    /**
     * With id > 0 returns at most that one bank, otherwise every bank ordered by name. Each row
     * also carries how many accounts and cards point at the bank, counted in grouped subqueries
     * and turned into 0 by IFNULL when there are none, e.g. a bank with 2 accounts and no cards
     * yields hspSay 2 and kartSay 0.
     */
    public ArrayList<NoteRecord> getBanks(int id) {
        ArrayList<NoteRecord> banks = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        if (id > 0) {
            sql.append("SELECT b.*,IFNULL(bh.bhsay,0) AS hspSay,IFNULL(bk.bksay,0) AS kartSay ");
            sql.append("FROM banka AS b ");
            sql.append("LEFT JOIN (SELECT banid, COUNT(*) AS bhsay FROM bankaHesap GROUP BY banid) AS bh ON bh.banid=b.banid ");
            sql.append("LEFT JOIN (SELECT banid, COUNT(*) AS bksay FROM bankaKart GROUP BY banid) AS bk ON bk.banid=b.banid ");
            // The id test sits in HAVING after GROUP BY b.banid, so only that bank's group is
            // kept.
            sql.append("GROUP BY b.banid HAVING b.banid = ").append(id);
            sql.append(" LIMIT 1");
        } else {
            sql.append("SELECT b.*,IFNULL(bh.bhsay,0) AS hspSay,IFNULL(bk.bksay,0) AS kartSay ");
            sql.append("FROM banka AS b ");
            sql.append("LEFT JOIN (SELECT banid, COUNT(*) AS bhsay FROM bankaHesap GROUP BY banid) AS bh ON bh.banid=b.banid ");
            sql.append("LEFT JOIN (SELECT banid, COUNT(*) AS bksay FROM bankaKart GROUP BY banid) AS bk ON bk.banid=b.banid ");
            sql.append("GROUP BY b.banid ");
            sql.append("ORDER BY b.").append("banAdi");
        }
        try {
            this.openDatabase();
            Cursor cursor = this.database.rawQuery(sql.toString(), null);
            int c = cursor.getCount();
            if (c > 0 && cursor.moveToFirst()) {
                do {
                    // NoteRecord carries the bank: noteId holds banid and title the bank name.
                    NoteRecord bank = new NoteRecord();
                    bank.noteId = cursor.getInt(cursor.getColumnIndex("banid"));
                    cursor.getInt(cursor.getColumnIndex("rsmid"));
                    bank.title = cursor.getString(cursor.getColumnIndex("banAdi"));
                    // number of accounts and cards of the bank
                    bank.body = cursor.getString(cursor.getColumnIndex("hspSay"));
                    // Both counts are read with getString, so body and date hold text such as "2"
                    // and "0" rather than numbers.
                    bank.date = cursor.getString(cursor.getColumnIndex("kartSay"));
                    banks.add(bank);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return banks;
    }

    /**
     * Returns every account in one currency, ordered by account name; a non-positive id returns an
     * empty list at once without opening the database.
     */
    public ArrayList<BankAccount> getAccountsByCurrency(int currencyId) {
        ArrayList<BankAccount> accounts = new ArrayList<>();
        if (currencyId <= 0) {
            return accounts;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT bh.*,ku.*,b.banAdi FROM bankaHesap AS bh ");
        sql.append("LEFT JOIN kur AS ku ON ku.kurid=bh.kurid ");
        sql.append("LEFT JOIN banka AS b ON b.banid=bh.banid ");
        sql.append("WHERE bh.kurid=").append(currencyId);
        sql.append(" ORDER BY bh.").append("bahAdi");
        try {
            this.openDatabase();
            Cursor cursor = this.database.rawQuery(sql.toString(), null);
            int c = cursor.getCount();
            if (c > 0 && cursor.moveToFirst()) {
                do {
                    BankAccount account = new BankAccount();
                    account.id = cursor.getInt(cursor.getColumnIndex("bahid"));
                    account.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                    account.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                    account.name = cursor.getString(cursor.getColumnIndex("bahAdi"));
                    account.owner = cursor.getString(cursor.getColumnIndex("bahSahip"));
                    account.number = cursor.getString(cursor.getColumnIndex("bahNo"));
                    account.iban = cursor.getString(cursor.getColumnIndex("bahIban"));
                    account.branch = cursor.getString(cursor.getColumnIndex("bahSube"));
                    account.branchCode = cursor.getString(cursor.getColumnIndex("bahSubeKodu"));
                    account.swift = cursor.getString(cursor.getColumnIndex("bahSwift"));
                    account.payment = cursor.getDouble(cursor.getColumnIndex("bahOdeme"));
                    account.collection = cursor.getDouble(cursor.getColumnIndex("bahTahsilat"));
                    account.balance = cursor.getDouble(cursor.getColumnIndex("bahBakiye"));
                    account.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                    account.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    account.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                    accounts.add(account);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failed query, so the database is closed on every path and whatever
            // was collected before the failure is returned.
            closeDatabase();
        }
        return accounts;
    }

}
