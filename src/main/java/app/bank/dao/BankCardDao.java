/*
 * Reads bank cards together with their bank, account and currency details, and keeps each card's
 * stored remaining limit in step with its transactions. The list methods open the shared database
 * field themselves and close it in finally, while getCardAmount, updateCardLimit and
 * insertCardTransaction take a caller's handle and leave it open. That lets a caller insert a
 * transaction and then recompute the limit on the same connection. The remaining limit is the
 * total limit plus the sum of incoming transactions minus the sum of outgoing ones, with incoming
 * and outgoing chosen by sub-account code.
 */
package app.bank.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.evvanor.db.EvvanorDbHelper;
import app.data.note.BankCard;

import java.util.ArrayList;

public class BankCardDao {

    public final Context context;
    public final EvvanorDbHelper dbHelper;
    /**
     * Holds the handle only between openDatabase and closeDatabase; each list method overwrites
     * it.
     */
    public SQLiteDatabase database;

    public BankCardDao(Context context) {
        this.context = context;
        this.dbHelper = new EvvanorDbHelper(context);
    }

    public final void openDatabase() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper, then the handle; database must have been opened first or this throws on
     * the null field.
     */
    public final void closeDatabase() {
        this.dbHelper.close();
        this.database.close();
    }

    /**
     * With cardId > 0 returns at most that card and ignores currencyId; otherwise lists the cards
     * whose linked account uses currencyId, ordered by card name. In the list case the currency
     * comes from the card's account, so a card with no matching account row fails the WHERE on
     * bh.kurid and is left out.
     */
    public ArrayList<BankCard> getCards(int currencyId, int cardId) {
        ArrayList<BankCard> cards = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        if (cardId > 0) {
            sql.append("SELECT bk.*,b.banAdi,bh.kurid,bh.bahAdi,pb.kurAdi,pb.kurSimge FROM bankaKart AS bk ");
            sql.append("LEFT JOIN banka AS b ON b.banid=bk.banid ");
            sql.append("LEFT JOIN bankaHesap AS bh ON bh.bahid=bk.bahid ");
            sql.append("LEFT JOIN kur AS pb ON pb.kurid=bh.kurid ");
            sql.append("WHERE bk.bakid = ").append(cardId);
            sql.append(" LIMIT 1");
        } else {
            sql.append("SELECT bk.*,b.banAdi,bh.kurid,bh.bahAdi,pb.kurAdi,pb.kurSimge FROM bankaKart AS bk ");
            sql.append("LEFT JOIN banka AS b ON b.banid=bk.banid ");
            sql.append("LEFT JOIN bankaHesap AS bh ON bh.bahid=bk.bahid ");
            sql.append("LEFT JOIN kur AS pb ON pb.kurid=bh.kurid ");
            sql.append("WHERE bh.kurid=").append(currencyId);
            sql.append(" ORDER BY bk.").append("bakAdi");
        }
        try {
            this.openDatabase();
            Cursor cursor = this.database.rawQuery(sql.toString(), null);
            int c = cursor.getCount();
            if (c > 0 && cursor.moveToFirst()) {
                do {
                    BankCard card = new BankCard();
                    // The card's own columns give ids, dates and both limits, while kurid, bahAdi
                    // and the currency text come from the joined account and kur rows and read as
                    // null or 0 when those rows are missing.
                    card.id = cursor.getInt(cursor.getColumnIndex("bakid"));
                    card.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                    card.accountId = cursor.getInt(cursor.getColumnIndex("bahid"));
                    card.imageId = cursor.getInt(cursor.getColumnIndex("rsmid"));
                    card.name = cursor.getString(cursor.getColumnIndex("bakAdi"));
                    card.expiryDate = cursor.getString(cursor.getColumnIndex("bakSKTarihi"));
                    card.statementDate = cursor.getString(cursor.getColumnIndex("bakHKTarihi"));
                    card.paymentDate = cursor.getString(cursor.getColumnIndex("bakOdemeTarihi"));
                    card.totalLimit = cursor.getDouble(cursor.getColumnIndex("bakToplamLimit"));
                    card.remainingLimit = cursor.getDouble(cursor.getColumnIndex("bakKalanLimit"));
                    card.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    card.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                    card.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                    card.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                    card.accountName = cursor.getString(cursor.getColumnIndex("bahAdi"));
                    cards.add(card);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return cards;
    }

    // Sums the card transactions of the given kind, or reads the card's total limit
    public final double getCardAmount(SQLiteDatabase database, int cardId, String issueType) {
        // Starting at 0 means no matching transactions, an unknown type or a failed query all add
        // nothing to the limit calculation.
        double amount = 0;
        StringBuilder sql = new StringBuilder();
        if (issueType.equals("giris")) {
            // Incoming total: sums baksTutar over this card's transactions with sub-account code
            // 503, 505 or 506; grouping by bakid and keeping only this card's group in HAVING
            // gives one row, or none if the card has no such transactions.
            sql.append("SELECT SUM(").append("baksTutar")
                    .append(") AS bky FROM ").append("bankaKartIslem")
                    .append(" WHERE ").append("baksAltHesapKodu").append(" IN (")
                    .append("'503','505','506'")
                    .append(") GROUP BY ").append("bakid")
                    .append(" HAVING ").append("bakid").append("=").append(cardId);
        } else if (issueType.equals("cikis")) {
            // The outgoing total uses the same grouped sum over codes 501, 502 and 504.
            sql.append("SELECT SUM(").append("baksTutar")
                    .append(") AS bky FROM ").append("bankaKartIslem")
                    .append(" WHERE ").append("baksAltHesapKodu").append(" IN (")
                    .append("'501','502','504'")
                    .append(") GROUP BY ").append("bakid")
                    .append(" HAVING ").append("bakid").append("=").append(cardId);
        } else if (issueType.equals("limit")) {
            // This case reads the card's stored total limit instead of summing transactions.
            sql.append("SELECT ").append("bakToplamLimit")
                    .append(" AS bky FROM ").append("bankaKart")
                    .append(" WHERE ").append("bakid").append("=").append(cardId)
                    .append(" LIMIT 1");
        } else {
            return amount;
        }
        try {
            Cursor cursor = database.rawQuery(sql.toString(), null);
            int c = cursor.getCount();
            if (c > 0 && cursor.moveToFirst()) {
                do {
                    amount = cursor.getDouble(cursor.getColumnIndex("bky"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * Writes bakKalanLimit from the three amounts and returns the number of rows updated, 0 if the
     * card row does not exist or the update throws. The stored value only changes when this runs,
     * so it has to be called after transactions are inserted.
     */
    public int updateCardLimit(SQLiteDatabase database, int cardId) {
        int affectedRows = 0;
        try {
            double income = getCardAmount(database, cardId, "giris");
            double expense = getCardAmount(database, cardId, "cikis");
            double totalLimit = getCardAmount(database, cardId, "limit");
            // E.g. total limit 1000, outgoing 300 and incoming 100 give 100 - 300 + 1000 = 800.
            double remainingLimit = income - expense + totalLimit;

            ContentValues values = new ContentValues();
            values.put("bakKalanLimit", remainingLimit);
            affectedRows = database.update("bankaKart", values,
                    "bakid = ?", new String[]{"" + cardId});
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectedRows;
    }

    /**
     * Inserts one card transaction row; card id, transaction id, amount and both account codes
     * must be positive and date and time non-empty, otherwise nothing is written and 0 is
     * returned. Connection code, receipt code and description are stored as given.
     */
    public int insertCardTransaction(SQLiteDatabase database, int cardId, int transactionId,
            String connectionCode, String receiptCode, int mainAccountCode, int subAccountCode,
            String date, String time, double amount, String description) {
        int affectedRows = 0;
        // Amount must be strictly positive, because the direction of a transaction is taken from
        // subAccountCode, not from a sign.
        if (cardId > 0 && transactionId > 0 && amount > 0) {
            if (mainAccountCode > 0 && subAccountCode > 0 && !TextUtils.isEmpty(date) &&
                    !TextUtils.isEmpty(time)) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("bakid", cardId);
                    values.put("isid", transactionId);
                    values.put("baksBaglantiKodu", connectionCode);
                    values.put("baksMakbuzKodu", receiptCode);
                    values.put("baksAnaHesapKodu", mainAccountCode);
                    values.put("baksAltHesapKodu", subAccountCode);
                    values.put("baksTarih", date);
                    values.put("baksZaman", time);
                    values.put("baksTutar", amount);
                    values.put("baksAciklama", description);
                    // The result is the row id that insert returns, or -1 if the insert failed,
                    // narrowed to int, so callers should test for a positive value.
                    affectedRows = (int) database
                            .insert("bankaKartIslem", null, values);
                    values.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return affectedRows;
    }

    /**
     * Lists the cards attached to one account, ordered by card name, with the same row mapping as
     * getCards; a non-positive id returns an empty list without opening the database.
     */
    public ArrayList<BankCard> getCardsByAccount(int accountId) {
        ArrayList<BankCard> cards = new ArrayList<>();
        if (accountId <= 0) {
            return cards;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT bk.*,b.banAdi,bh.kurid,bh.bahAdi,pb.kurAdi,pb.kurSimge FROM bankaKart AS bk ");
        sql.append("LEFT JOIN banka AS b ON b.banid=bk.banid ");
        sql.append("LEFT JOIN bankaHesap AS bh ON bh.bahid=bk.bahid ");
        sql.append("LEFT JOIN kur AS pb ON pb.kurid=bh.kurid ");
        sql.append("WHERE bk.bahid = ").append(accountId);
        sql.append(" ORDER BY bk.").append("bakAdi");
        try {
            this.openDatabase();
            Cursor cursor = this.database.rawQuery(sql.toString(), null);
            int c = cursor.getCount();
            if (c > 0 && cursor.moveToFirst()) {
                do {
                    BankCard card = new BankCard();
                    card.id = cursor.getInt(cursor.getColumnIndex("bakid"));
                    card.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                    card.accountId = cursor.getInt(cursor.getColumnIndex("bahid"));
                    card.imageId = cursor.getInt(cursor.getColumnIndex("rsmid"));
                    card.name = cursor.getString(cursor.getColumnIndex("bakAdi"));
                    card.expiryDate = cursor.getString(cursor.getColumnIndex("bakSKTarihi"));
                    card.statementDate = cursor.getString(cursor.getColumnIndex("bakHKTarihi"));
                    card.paymentDate = cursor.getString(cursor.getColumnIndex("bakOdemeTarihi"));
                    card.totalLimit = cursor.getDouble(cursor.getColumnIndex("bakToplamLimit"));
                    card.remainingLimit = cursor.getDouble(cursor.getColumnIndex("bakKalanLimit"));
                    card.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    card.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                    card.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                    card.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                    card.accountName = cursor.getString(cursor.getColumnIndex("bahAdi"));
                    cards.add(card);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the database on every path, so a failed query still returns the list, empty
            // or partly filled.
            closeDatabase();
        }
        return cards;
    }

}
