/*
 * Reads and updates the cari table of current accounts through a SQLite database obtained from
 * EvvanorDbHelper. getAccounts and getAccountsByCurrency open the shared database field
 * themselves, join each account row with its currency and group names, map it into Account objects
 * and close the helper in a finally block. getBalance and updateBalance instead work on a database
 * handed in by the caller, so the caller must open it before and close it after. updateBalance
 * reads both running totals through getBalance, adds the amount to one side and writes both totals
 * and the balance back in one update.
 */
package app.account.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.evvanor.db.EvvanorDbHelper;
import app.data.bill.Account;

import java.util.ArrayList;

/**
 * Cari Hesaplar tablosu işlemlerine ilişkin işlevleri icra eden sınıftır.
 */

public class AccountDao {

    /**
     * Created once per instance; the database field is null until the first openDatabase call and
     * is reassigned by each later one.
     */
    public EvvanorDbHelper dbHelper;
    public SQLiteDatabase database;

    public AccountDao(Context context) {
        dbHelper = new EvvanorDbHelper(context);
    }

    public final void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * "giris" için toplam alacağı, "cikis" için toplam borcu döndürür;
     * bulunamazsa ya da tür tanınmazsa -1 döner.
     */
    public final double getBalance(SQLiteDatabase database, int accountId, String type) {
        // -1 means failure: it is returned for an unknown type, an empty result or a query error,
        // so callers treat any negative value as "not found".
        double result = -1;
        String sql = "";
        // type picks the column: "giris" reads the credit total crToplamAlacak and "cikis" reads
        // the debit total crToplamBorc; both are aliased to bky so one read path serves either.
        if (type.equals("giris")) {
            sql = "SELECT crToplamAlacak AS bky FROM cari WHERE crid=" + accountId + " LIMIT 1";
        } else if (type.equals("cikis")) {
            sql = "SELECT crToplamBorc AS bky FROM cari WHERE crid=" + accountId + " LIMIT 1";
        } else {
            return result;
        }

        try {
            // Uses the database parameter rather than the field, so this method neither opens nor
            // closes anything.
            Cursor cs = database.rawQuery(sql, null);
            if (cs.getCount() > 0) {
                if (cs.moveToFirst()) {
                    result = cs.getDouble(cs.getColumnIndex("bky"));
                }
            }
            cs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Adds tutar to the credit total when op is "al" or to the debit total when op is "ver",
     * recomputes crBakiye as credit minus debit and writes all three columns in one update;
     * returns the number of rows changed, which is 0 for an unknown op, a failed total read or an
     * exception.
     */
    public int updateBalance(SQLiteDatabase database, int crid, double tutar, String op) {

        int fb = 0;

        try {

            ContentValues cv;

            double toplamAlacak = getBalance(database, crid, "giris");
            double toplamBorc = getBalance(database, crid, "cikis");

            // Both totals must be read before anything is written; because -1 marks failure, a
            // stored total below zero also ends the method here with 0.
            if (toplamAlacak < 0) return 0;
            if (toplamBorc < 0) return 0;

            double bakiye = 0;

            if (op.equals("al")) {
                toplamAlacak += tutar;
            } else if (op.equals("ver")) {
                toplamBorc += tutar;
            } else {
                return 0;
            }
            // Example: credit 500 and debit 200 with op "al" and tutar 100 give credit 600 and
            // balance 400; with op "ver" they give debit 300 and balance 200.
            bakiye = toplamAlacak - toplamBorc;

            cv = new ContentValues();
            cv.put("crToplamBorc", toplamBorc);
            cv.put("crToplamAlacak", toplamAlacak);
            cv.put("crBakiye", bakiye);

            fb = database.update("cari", cv, "crid = ?", new String[]{"" + crid});
            cv.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fb;
    }

    /**
     * Closes the helper and then the handle from the last openDatabase; the list readers call this
     * from finally so the database is released even after a query error.
     */
    public final void closeDatabase() {
        dbHelper.close();
        database.close();
    }

    /**
     * Kayıtlı Cari Hesapları ArrayList<Account> olarak geri döndürür.
     * crid sıfırdan büyükse yalnızca o hesap döndürülür.
     *
     * @param crid cari hesap numarası
     * @return ArrayList<Account>
     */
    public ArrayList<Account> getAccounts(int crid) {

        ArrayList<Account> accounts = new ArrayList<Account>();
        Account account;
        String sql;
        String shortName = "crKisaAdi";

        // A crid above zero returns at most that one account; zero or below returns every account
        // ordered by short name. The LEFT JOINs keep accounts with no matching currency or group,
        // leaving kurAdi, kurSimge and cagAdi null for them.
        if (crid > 0) {
            sql = "SELECT cr.*, k.kurAdi, k.kurSimge, g.cagAdi FROM " +
                    "cari" + " AS cr " +
                    "LEFT JOIN " + "kur" + " AS k ON cr.kurid=k.kurid " +
                    "LEFT JOIN " + "cariGrup" + " AS g ON cr.cagid=g.cagid " +
                    "WHERE cr.crid=" + crid + " " +
                    "ORDER BY " + shortName + " LIMIT 1";
        } else {
            sql = "SELECT cr.*, k.kurAdi, k.kurSimge, g.cagAdi FROM " +
                    "cari" + " AS cr " +
                    "LEFT JOIN " + "kur" + " AS k ON cr.kurid=k.kurid " +
                    "LEFT JOIN " + "cariGrup" + " AS g ON cr.cagid=g.cagid " +
                    "ORDER BY " + shortName;
        }

        try {
            openDatabase();
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        account = new Account();
                        // kurid and cagid come from cr.*, since only names and the symbol are
                        // selected from the joined tables, so each column name occurs once for
                        // getColumnIndex.
                        account.id = cursor.getInt(cursor.getColumnIndex("crid"));
                        account.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                        account.groupId = cursor.getInt(cursor.getColumnIndex("cagid"));
                        account.shortName = cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                        account.title = cursor.getString(cursor.getColumnIndex("crUnvan"));
                        account.taxOffice = cursor.getString(cursor.getColumnIndex("crVergiDairesi"));
                        account.taxNumber = cursor.getString(cursor.getColumnIndex("crVergiNo"));
                        account.totalDebit = cursor.getDouble(cursor.getColumnIndex("crToplamBorc"));
                        account.totalCredit = cursor.getDouble(cursor.getColumnIndex("crToplamAlacak"));
                        account.balance = cursor.getDouble(cursor.getColumnIndex("crBakiye"));
                        account.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        account.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        account.groupName = cursor.getString(cursor.getColumnIndex("cagAdi"));
                        accounts.add(account);
                    } while (cursor.moveToNext());
                }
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
     * Tüm cari hesapları kullanıcının seçtiği para birimine göre filtreleyerek
     * geri döndürür.
     *
     * @param kurid para birimi numarası
     * @return ArrayList<Account>
     */
    public ArrayList<Account> getAccountsByCurrency(int kurid) {

        ArrayList<Account> accounts = new ArrayList<Account>();
        Account account;
        String sql;
        String shortName = "crKisaAdi";

        // A kurid above zero keeps only accounts in that currency, with no LIMIT because many
        // accounts can share one; zero or below lists every account, the same rows as
        // getAccounts(0).
        if (kurid > 0) {
            sql = "SELECT cr.*, k.kurAdi, k.kurSimge, g.cagAdi FROM " +
                    "cari" + " AS cr " +
                    "LEFT JOIN " + "kur" + " AS k ON cr.kurid=k.kurid " +
                    "LEFT JOIN " + "cariGrup" + " AS g ON cr.cagid=g.cagid " +
                    "WHERE cr.kurid=" + kurid + " " +
                    "ORDER BY " + shortName;
        } else {
            sql = "SELECT cr.*, k.kurAdi, k.kurSimge, g.cagAdi FROM " +
                    "cari" + " AS cr " +
                    "LEFT JOIN " + "kur" + " AS k ON cr.kurid=k.kurid " +
                    "LEFT JOIN " + "cariGrup" + " AS g ON cr.cagid=g.cagid " +
                    "ORDER BY " + shortName;
        }

        try {
            openDatabase();
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Same column-to-field mapping as in getAccounts; a change to one loop
                        // must be repeated in the other.
                        account = new Account();
                        account.id = cursor.getInt(cursor.getColumnIndex("crid"));
                        account.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                        account.groupId = cursor.getInt(cursor.getColumnIndex("cagid"));
                        account.shortName = cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                        account.title = cursor.getString(cursor.getColumnIndex("crUnvan"));
                        account.taxOffice = cursor.getString(cursor.getColumnIndex("crVergiDairesi"));
                        account.taxNumber = cursor.getString(cursor.getColumnIndex("crVergiNo"));
                        account.totalDebit = cursor.getDouble(cursor.getColumnIndex("crToplamBorc"));
                        account.totalCredit = cursor.getDouble(cursor.getColumnIndex("crToplamAlacak"));
                        account.balance = cursor.getDouble(cursor.getColumnIndex("crBakiye"));
                        account.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        account.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        account.groupName = cursor.getString(cursor.getColumnIndex("cagAdi"));
                        accounts.add(account);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return accounts;
    }

}
