/*
 * Loads ledger entries from islemler into Transaction objects, together with the names of their
 * currency, customer, bank, bank account, card, cash box, income and expense from joined tables.
 * findTransactions fetches one entry by id or a group sharing a link code. listTransactions
 * fetches every entry tied to one record through a chosen id column and joins only the currency
 * and cash-box names. Both methods get the two code lists from CommonUtils once per call and pass
 * them, with each row's isHesapKoduDetay, to getInOutStatus to fill direction. Both also build the
 * same lower-cased searchText.
 */
package app.evvanor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.currency.CommonUtils;
import app.data.reminder.Transaction;

import java.util.ArrayList;

/**
 * Holds only the context; each query builds a new EvvanorDbHelper from it and closes it in
 * finally.
 */
public class TransactionDao {

    public Context context;

    public TransactionDao (Context context) {
        this.context = context;
    }

    /**
     * Exactly one of id and code must be given. A positive id with an empty code loads that single
     * entry. A non-positive id with a non-empty code loads every entry with that isBaglantiKodu in
     * ascending isZaman order. Any other pairing returns an empty list; for example, id 5 with
     * code "A1" passes the outer test but lands in the else branch.
     */
    public ArrayList<Transaction> findTransactions (int id, String code) {
        String sql = "";
        String[] args = null;

        SQLiteOpenHelper helper = new EvvanorDbHelper(context);
        ArrayList<Transaction> transactions = new ArrayList<>();

        if (id > 0 || !TextUtils.isEmpty(code)) {
            CommonUtils commons = new CommonUtils();

            // The code lists are fetched once, before the query, and reused for every row.
            ArrayList<Integer> debtCodes = commons.getPrimaryCodes(0);
            ArrayList<Integer> creditCodes = commons.getSecondaryCodes(0);

            // Either a single transaction by id or all transactions sharing a link code, never both
            if (id > 0 && TextUtils.isEmpty(code)) {
                sql =
                        "SELECT i.*,pb.kurAdi,pb.kurSimge,cr.crKisaAdi,bn.banAdi,bh.bahAdi,bk.bakAdi,ks.ksAdi,ge.gelAdi,gi.gidAdi FROM islemler AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid LEFT JOIN cari AS cr ON cr.crid=i.crid LEFT JOIN banka AS bn ON bn.banid=i.banid LEFT JOIN bankaHesap AS bh ON bh.bahid=i.bahid LEFT JOIN bankaKart AS bk ON bk.bakid=i.bakid LEFT JOIN kasa AS ks ON ks.ksid=i.ksid LEFT JOIN gelir AS ge ON ge.gelid=i.gelid LEFT JOIN gider AS gi ON gi.gidid=i.gidid WHERE i.isid = "
                                + id + " LIMIT 1";
            } else if (id <= 0 && !TextUtils.isEmpty(code)) {
                sql =
                        "SELECT i.*,pb.kurAdi,pb.kurSimge,cr.crKisaAdi,bn.banAdi,bh.bahAdi,bk.bakAdi,ks.ksAdi,ge.gelAdi,gi.gidAdi FROM islemler AS i LEFT JOIN kur AS pb ON pb.kurid=i.kurid LEFT JOIN cari AS cr ON cr.crid=i.crid LEFT JOIN banka AS bn ON bn.banid=i.banid LEFT JOIN bankaHesap AS bh ON bh.bahid=i.bahid LEFT JOIN bankaKart AS bk ON bk.bakid=i.bakid LEFT JOIN kasa AS ks ON ks.ksid=i.ksid LEFT JOIN gelir AS ge ON ge.gelid=i.gelid LEFT JOIN gider AS gi ON gi.gidid=i.gidid WHERE i.isBaglantiKodu = ?"
                                + " ORDER BY i.isZaman";
                // The link code is bound as a query argument, while the id in the other branch is
                // appended to the SQL text.
                args = new String[]{code};
            } else {
                return transactions;
            }

            SQLiteDatabase db = null;

            try {
                db = helper.getWritableDatabase();
                Cursor cursor = db.rawQuery(sql, args);

                // An unmatched LEFT JOIN leaves its name column null, so an entry with no bank row
                // gets a null bankName while bankId keeps whatever the islemler row stores.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Transaction item = new Transaction();

                        item.id = cursor.getInt(cursor.getColumnIndex("isid"));

                        cursor.getInt(cursor.getColumnIndex("kurid"));

                        item.customerId = cursor.getInt(cursor.getColumnIndex("crid"));
                        item.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                        item.bankAccountId = cursor.getInt(cursor.getColumnIndex("bahid"));
                        item.bankCardId = cursor.getInt(cursor.getColumnIndex("bakid"));

                        cursor.getInt(cursor.getColumnIndex("bapid"));
                        cursor.getInt(cursor.getColumnIndex("bacid"));
                        cursor.getInt(cursor.getColumnIndex("stid"));
                        cursor.getInt(cursor.getColumnIndex("evid"));
                        cursor.getInt(cursor.getColumnIndex("fatid"));

                        item.otherPaymentId = cursor.getInt(cursor.getColumnIndex("dotid"));

                        cursor.getInt(cursor.getColumnIndex("dozid"));
                        cursor.getInt(cursor.getColumnIndex("polid"));

                        item.cashId = cursor.getInt(cursor.getColumnIndex("ksid"));

                        item.incomeId = cursor.getInt(cursor.getColumnIndex("gelid"));
                        item.expenseId = cursor.getInt(cursor.getColumnIndex("gidid"));

                        cursor.getInt(cursor.getColumnIndex("birid"));
                        cursor.getInt(cursor.getColumnIndex("bisid"));

                        item.linkCode = cursor.getString(cursor.getColumnIndex("isBaglantiKodu"));
                        item.receiptCode = cursor.getString(cursor.getColumnIndex("isMakbuzKodu"));

                        cursor.getInt(cursor.getColumnIndex("isHesapKodu"));
                        // direction comes from getInOutStatus, which receives this detailed
                        // account code and the two code lists built above. The raw code is kept in
                        // accountCodeDetail as well.
                        int accountCode = cursor.getInt(cursor.getColumnIndex("isHesapKoduDetay"));
                        String info = commons.getInOutStatus(accountCode, debtCodes, creditCodes);
                        item.accountCodeDetail = accountCode;
                        item.direction = info;

                        item.amount = cursor.getDouble(cursor.getColumnIndex("isTutar"));
                        item.warning = cursor.getInt(cursor.getColumnIndex("isUyari"));
                        item.description = cursor.getString(cursor.getColumnIndex("isAciklama"));
                        item.dueDate = cursor.getString(cursor.getColumnIndex("isVadeTarihi"));
                        item.time = cursor.getString(cursor.getColumnIndex("isZaman"));

                        item.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        item.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        item.customerName = cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                        item.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                        item.bankAccountName = cursor.getString(cursor.getColumnIndex("bahAdi"));
                        item.bankCardName = cursor.getString(cursor.getColumnIndex("bakAdi"));
                        item.cashName = cursor.getString(cursor.getColumnIndex("ksAdi"));
                        item.incomeName = cursor.getString(cursor.getColumnIndex("gelAdi"));
                        item.expenseName = cursor.getString(cursor.getColumnIndex("gidAdi"));

                        // Lower-cased text used for searching
                        item.searchText = item.description.toLowerCase() + " " + item.receiptCode.toLowerCase() + " " + item.amount;

                        // The row is added only after searchText is built from the lower-cased
                        // description, the lower-cased receipt code and the amount, joined by
                        // spaces. For example, "Rent", "AB12" and 150 give "rent ab12 150.0". A
                        // null description or receipt code throws there, and the catch ends the
                        // scan with the rows already added.
                        transactions.add(item);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            } catch (Exception e) {
                // The failure is printed and the method returns the rows collected so far.
                e.printStackTrace();
            } finally {
                helper.close();
                if (db != null) db.close();
            }
        }

        return transactions;
    }

    /**
     * The islemler rows linked to one record through linkColumn ("ksid", "crid", ...), newest first;
     * an id of 0 or below gives an empty list.
     */
    public ArrayList<Transaction> listTransactions(String linkColumn, int linkId){
        ArrayList<Transaction> result = new ArrayList<>();
        // A non-positive linkId returns an empty list without opening the database.
        if (linkId <= 0) return result;
        EvvanorDbHelper instance = new EvvanorDbHelper(context);
        CommonUtils codes = new CommonUtils();
        ArrayList<Integer> debtCodes = codes.getPrimaryCodes(0);
        ArrayList<Integer> creditCodes = codes.getSecondaryCodes(0);
        SQLiteDatabase db = null;
        try {
            db = instance.getWritableDatabase();
            // linkColumn goes into the SQL text rather than being bound, so it must be an exact
            // islemler column name. linkId is bound as a string argument that SQLite compares
            // against that column.
            Cursor cur = db.rawQuery("SELECT i.*,pb.kurAdi,pb.kurSimge,ks.ksAdi FROM islemler AS i" +
                    " LEFT JOIN kur AS pb ON pb.kurid=i.kurid LEFT JOIN kasa AS ks ON ks.ksid=i.ksid" +
                    " WHERE i." + linkColumn + " = ? ORDER BY i.isZaman DESC", new String[]{"" + linkId});
            // moveToFirst is false on an empty cursor, so no matches give an empty list.
            if (cur.moveToFirst()){
                do {
                    Transaction item = new Transaction();
                    // Only kur and kasa are joined, so customerName, bankName, bankAccountName,
                    // bankCardName, incomeName and expenseName are not set here, unlike in
                    // findTransactions.
                    item.id = cur.getInt(cur.getColumnIndex("isid"));
                    item.customerId = cur.getInt(cur.getColumnIndex("crid"));
                    item.bankId = cur.getInt(cur.getColumnIndex("banid"));
                    item.bankAccountId = cur.getInt(cur.getColumnIndex("bahid"));
                    item.bankCardId = cur.getInt(cur.getColumnIndex("bakid"));
                    item.otherPaymentId = cur.getInt(cur.getColumnIndex("dotid"));
                    item.cashId = cur.getInt(cur.getColumnIndex("ksid"));
                    item.incomeId = cur.getInt(cur.getColumnIndex("gelid"));
                    item.expenseId = cur.getInt(cur.getColumnIndex("gidid"));
                    item.linkCode = cur.getString(cur.getColumnIndex("isBaglantiKodu"));
                    item.receiptCode = cur.getString(cur.getColumnIndex("isMakbuzKodu"));
                    item.accountCodeDetail = cur.getInt(cur.getColumnIndex("isHesapKoduDetay"));
                    item.direction = codes.getInOutStatus(item.accountCodeDetail, debtCodes, creditCodes);
                    item.amount = cur.getDouble(cur.getColumnIndex("isTutar"));
                    item.warning = cur.getInt(cur.getColumnIndex("isUyari"));
                    item.description = cur.getString(cur.getColumnIndex("isAciklama"));
                    item.dueDate = cur.getString(cur.getColumnIndex("isVadeTarihi"));
                    item.time = cur.getString(cur.getColumnIndex("isZaman"));
                    item.currencyName = cur.getString(cur.getColumnIndex("kurAdi"));
                    item.currencySymbol = cur.getString(cur.getColumnIndex("kurSimge"));
                    item.cashName = cur.getString(cur.getColumnIndex("ksAdi"));
                    // Built the same way as in findTransactions; a null description or receipt
                    // code likewise ends the scan through the catch.
                    item.searchText = item.description.toLowerCase() + " " + item.receiptCode.toLowerCase() + " " + item.amount;
                    result.add(item);
                } while (cur.moveToNext());
            }
            cur.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            instance.close();
            if (db != null) db.close();
        }
        return result;
    }
}
