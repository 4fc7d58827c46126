/*
 * Reads a customer's rows from cariAdres, cariNot, cariTelefon, cariPosta and cariBanka, each
 * joined to cari, and copies each row into a data holder. Every read method builds its own
 * EvvanorDbHelper, runs one query, walks the cursor and closes the helper and database in finally,
 * so no connection is kept between calls and the methods can be called in any order. A positive id
 * selects a single row with LIMIT 1, while zero or a negative id returns all of the customer's
 * rows. Any exception is printed and swallowed, so callers get an empty or partly filled list,
 * never an exception or null.
 */
package app.db.contact;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.account.dao.AccountDao;
import app.evvanor.db.EvvanorDbHelper;
import app.data.bill.BillDetail;
import app.data.bill.BillItem;
import app.data.bill.BillNote;
import app.data.bill.BillRecord;
import app.data.bill.Account;
import app.data.bill.BankEntry;

import java.util.ArrayList;

public class CustomerContactDao {
    /**
     * Kept so each call can build a fresh EvvanorDbHelper; nothing else is held between calls.
     */
    public Context context;

    public CustomerContactDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the customer's cariAdres rows, or only the row whose cadid equals addressId when
     * addressId is positive.
     */
    public ArrayList<BillRecord> getAddresses(int customerId, int addressId) {
        EvvanorDbHelper db = new EvvanorDbHelper(context);
        ArrayList<BillRecord> addresses = new ArrayList<>();
        // Both ids are ints, so they appear in the SQL as plain numbers. For example, customerId
        // 12 and addressId 5 give WHERE cr.crid = 12 AND ct.cadid = 5 LIMIT 1, while addressId 0
        // drops the cadid test and lists every address. Filtering on cr.crid also drops address
        // rows whose crid has no cari row, despite the LEFT JOIN.
        String sql = addressId > 0
                ? "SELECT ct.*,cr.crKisaAdi FROM cariAdres AS ct LEFT JOIN cari AS cr ON cr.crid=ct.crid WHERE cr.crid = " + customerId + " AND ct." + "cadid" + " = " + addressId + " LIMIT 1"
                : "SELECT ct.*,cr.crKisaAdi FROM cariAdres AS ct LEFT JOIN cari AS cr ON cr.crid=ct.crid WHERE cr.crid = " + customerId + " ORDER BY " + "crKisaAdi";

        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            Cursor cursor = database.rawQuery(sql, null);

            // An empty result skips the loop and leaves the list empty; moveToFirst positions on
            // the first row so the do-while reads it before advancing.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Address columns go into BillRecord fields whose names differ from the
                    // columns: cadid to billNo, crKisaAdi to title, cadAdi to issuer, cadAdres to
                    // dueDate, cadil to payee and cadilce to status. Code reading these lists
                    // relies on this mapping.
                    BillRecord addressRecord = new BillRecord();
                    cursor.getInt(cursor.getColumnIndex("crid"));
                    addressRecord.billNo = cursor.getInt(cursor.getColumnIndex("cadid"));
                    addressRecord.title = cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                    addressRecord.issuer = cursor.getString(cursor.getColumnIndex("cadAdi"));
                    addressRecord.dueDate = cursor.getString(cursor.getColumnIndex("cadAdres"));
                    addressRecord.payee = cursor.getString(cursor.getColumnIndex("cadil"));
                    addressRecord.status = cursor.getString(cursor.getColumnIndex("cadilce"));
                    addresses.add(addressRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure in opening, querying or reading ends up here, and rows added before the
            // failure stay in the returned list.
            e.printStackTrace();
        } finally {
            db.close();
            // If getWritableDatabase threw, database is still null here, so it is closed only when
            // it was opened.
            if (database != null) database.close();
        }
        // The list is never null, so callers test isEmpty to detect either no rows or a failed
        // read.
        return addresses;
    }

    /**
     * Same pattern as getAddresses for cariNot: a positive noteId matches canid and limits the
     * result to one row.
     */
    public ArrayList<BillItem> getNotes(int customerId, int noteId) {
        EvvanorDbHelper db = new EvvanorDbHelper(context);
        ArrayList<BillItem> notes = new ArrayList<>();
        String sql = noteId > 0
                ? "SELECT cp.*,cr.crKisaAdi FROM cariNot AS cp LEFT JOIN cari AS cr ON cr.crid=cp.crid WHERE cr.crid = " + customerId + " AND cp." + "canid" + " = " + noteId + " LIMIT 1"
                : "SELECT cp.*,cr.crKisaAdi FROM cariNot AS cp LEFT JOIN cari AS cr ON cr.crid=cp.crid WHERE cr.crid = " + customerId + " ORDER BY " + "crKisaAdi";

        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            Cursor cursor = database.rawQuery(sql, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    BillItem note = new BillItem();
                    cursor.getInt(cursor.getColumnIndex("crid"));
                    // canid goes to itemNo, canAciklama to name and canZaman to code.
                    note.itemNo = cursor.getInt(cursor.getColumnIndex("canid"));
                    cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                    note.name = cursor.getString(cursor.getColumnIndex("canAciklama"));
                    note.code = cursor.getString(cursor.getColumnIndex("canZaman"));
                    notes.add(note);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (database != null) database.close();
        }
        return notes;
    }

    /**
     * Same pattern for cariTelefon, where a positive phoneId matches catid.
     */
    public ArrayList<BillNote> getPhones(int customerId, int phoneId) {
        EvvanorDbHelper db = new EvvanorDbHelper(context);
        ArrayList<BillNote> phones = new ArrayList<>();
        String sql = phoneId > 0
                ? "SELECT ct.*,cr.crKisaAdi FROM cariTelefon AS ct LEFT JOIN cari AS cr ON cr.crid=ct.crid WHERE cr.crid = " + customerId + " AND ct." + "catid" + " = " + phoneId + " LIMIT 1"
                : "SELECT ct.*,cr.crKisaAdi FROM cariTelefon AS ct LEFT JOIN cari AS cr ON cr.crid=ct.crid WHERE cr.crid = " + customerId + " ORDER BY " + "crKisaAdi";

        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            Cursor cursor = database.rawQuery(sql, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    BillNote phone = new BillNote();
                    cursor.getInt(cursor.getColumnIndex("crid"));
                    // catid goes to noteNo, catTur to text, catNo to date and catAdi to author.
                    phone.noteNo = cursor.getInt(cursor.getColumnIndex("catid"));
                    cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                    phone.text = cursor.getString(cursor.getColumnIndex("catTur"));
                    phone.date = cursor.getString(cursor.getColumnIndex("catNo"));
                    phone.author = cursor.getString(cursor.getColumnIndex("catAdi"));
                    phones.add(phone);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (database != null) database.close();
        }
        return phones;
    }

    /**
     * Same pattern for cariPosta, where a positive postId matches capid.
     */
    public ArrayList<BillDetail> getPosts(int customerId, int postId) {
        EvvanorDbHelper db = new EvvanorDbHelper(context);
        ArrayList<BillDetail> posts = new ArrayList<>();
        String sql = postId > 0
                ? "SELECT cp.*,cr.crKisaAdi FROM cariPosta AS cp LEFT JOIN cari AS cr ON cr.crid=cp.crid WHERE cr.crid = " + customerId + " AND cp." + "capid" + " = " + postId + " LIMIT 1"
                : "SELECT cp.*,cr.crKisaAdi FROM cariPosta AS cp LEFT JOIN cari AS cr ON cr.crid=cp.crid WHERE cr.crid = " + customerId + " ORDER BY " + "crKisaAdi";

        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            Cursor cursor = database.rawQuery(sql, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    BillDetail post = new BillDetail();
                    cursor.getInt(cursor.getColumnIndex("crid"));
                    // capid goes to detailNo, capAdi to name, capAdres to code, capAciklama to
                    // memo and capZaman to status.
                    post.detailNo = cursor.getInt(cursor.getColumnIndex("capid"));
                    cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                    post.name = cursor.getString(cursor.getColumnIndex("capAdi"));
                    post.code = cursor.getString(cursor.getColumnIndex("capAdres"));
                    post.memo = cursor.getString(cursor.getColumnIndex("capAciklama"));
                    post.status = cursor.getString(cursor.getColumnIndex("capZaman"));
                    posts.add(post);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (database != null) database.close();
        }
        return posts;
    }

    public ArrayList<BankEntry> getBankAccounts(int customerId, int accountId) {
        EvvanorDbHelper db = new EvvanorDbHelper(context);
        ArrayList<BankEntry> accounts = new ArrayList<>();
        // Unlike the other queries, this one filters on cb.crid, so bank rows stay even without a
        // matching cari row, and crKisaAdi is then null. A cb.kurid with no kur row likewise
        // leaves kurAdi and kurSimge null, while kurid itself comes from cb.*.
        String sql = accountId > 0
                ? "SELECT cb.*,cr.crKisaAdi,k.kurAdi,k.kurSimge FROM cariBanka AS cb LEFT JOIN cari AS cr ON cr.crid=cb.crid LEFT JOIN kur AS k ON k.kurid=cb.kurid WHERE cb.crid = " + customerId + " AND cb." + "cabid" + " = " + accountId + " LIMIT 1"
                : "SELECT cb.*,cr.crKisaAdi,k.kurAdi,k.kurSimge FROM cariBanka AS cb LEFT JOIN cari AS cr ON cr.crid=cb.crid LEFT JOIN kur AS k ON k.kurid=cb.kurid WHERE cb.crid = " + customerId + " ORDER BY " + "crKisaAdi";

        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            Cursor cursor = database.rawQuery(sql, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    BankEntry bank = new BankEntry();
                    cursor.getInt(cursor.getColumnIndex("crid"));
                    bank.bankAccountId = cursor.getInt(cursor.getColumnIndex("cabid"));
                    bank.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                    bank.customerShortName = cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                    bank.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    bank.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                    bank.swift = cursor.getString(cursor.getColumnIndex("cabSwift"));
                    bank.accountHolder = cursor.getString(cursor.getColumnIndex("cabHesapSahip"));
                    bank.bankName = cursor.getString(cursor.getColumnIndex("cabBankaAdi"));
                    bank.branchCode = cursor.getString(cursor.getColumnIndex("cabSubeKodu"));
                    bank.branchName = cursor.getString(cursor.getColumnIndex("cabSubeAdi"));
                    bank.accountNo = cursor.getString(cursor.getColumnIndex("cabHesapNo"));
                    bank.iban = cursor.getString(cursor.getColumnIndex("cabibanNo"));
                    accounts.add(bank);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (database != null) database.close();
        }
        return accounts;
    }

    /**
     * Opens no database here; AccountDao.getAccounts builds the list for the customer.
     */
    public ArrayList<Account> getSummaries(int customerId) {
        AccountDao accountDao = new AccountDao(context);
        return accountDao.getAccounts(customerId);
    }
}
