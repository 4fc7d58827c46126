/*
 * Stores and reads card transaction rows in bankaKartIslem and lists cards from bankaKart with
 * their bank, account and currency. The single insert and the count each open and close their own
 * EvvanorDbHelper. insertBatchTransactions instead wraps all its installment rows and the limit
 * update in one transaction and drops them all if any piece fails. getCards, listCardTransactions
 * and the limit update come from the app.bank.dao classes. Rows written with isid 0, as the batch
 * method writes them, are left out of countCardTransactions.
 */
package app.bank.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.data.note.BankCard;
import app.data.note.NoteRecord;
import app.bank.dao.BankAccountDao;
import app.data.dao.LicenseQuotaDao;
import app.ui.dialogs.DateHelper;
import app.evvanor.db.EvvanorDbHelper;

import java.util.ArrayList;

public class BankCardDao {

    /**
     * Context used on each call to build helpers, read string resources and create the delegated
     * DAOs.
     */
    public Context context;

    public BankCardDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the new row id as an int, -1 if SQLiteDatabase.insert fails without throwing, or 0
     * when a required value is missing or an exception is caught. Only cardId, accountTypeId,
     * accountId, date and time are checked; the other values are stored as given.
     */
    public int addTransaction(int cardId, int transactionTypeId, String connectionCode, String transactionCode,
                                     int accountTypeId, int accountId, String date, String time, double amount, String transactionName) {
        Context context = this.context;
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);
        if (cardId > 0 && accountTypeId > 0 && accountId > 0 &&
                !TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("bakid", cardId);
                contentValues.put("isid", transactionTypeId);
                contentValues.put("baksBaglantiKodu", connectionCode);
                contentValues.put("baksMakbuzKodu", transactionCode);
                contentValues.put("baksAnaHesapKodu", accountTypeId);
                contentValues.put("baksAltHesapKodu", accountId);
                contentValues.put("baksTarih", date);
                contentValues.put("baksZaman", time);
                contentValues.put("baksTutar", amount);
                contentValues.put("baksAciklama", transactionName);
                long insertedRowId = sqLiteDatabase.insert("bankaKartIslem", null, contentValues);
                contentValues.clear();

                // The finally block closes the helper and database after this value is taken, so
                // the caller still receives the id.
                return (int) insertedRowId;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.close();
                if (sqLiteDatabase != null) sqLiteDatabase.close();
            }
        }

        return 0;

    }

    public int countCardTransactions(int cardId) {
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);
        // There are three outcomes: -1 for a non-positive cardId, 0 when no rows match or the
        // query throws, and otherwise the row count.
        int number = -1;
        if (cardId > 0) {
            number = 0;
            // The isid>0 filter leaves out rows with type 0, such as each installment
            // insertBatchTransactions writes. For example, card 7 with rows of isid 0, 2 and 5
            // counts 2.
            String queryTemplate = "SELECT baksid FROM bankaKartIslem WHERE bakid=" + cardId + " AND isid" + ">0";
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = dbHelper.getWritableDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery(queryTemplate, null);
                if (cursor.getCount() > 0) {
                    number = cursor.getCount();
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.close();
                if (sqLiteDatabase != null) sqLiteDatabase.close();
            }
        }
        return number;
    }

    /**
     * Returns an empty list unless bankId is positive; cards come back sorted by bakAdi.
     */
    public ArrayList<BankCard> listCards(int bankId) {
        Context context = this.context;
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);
        ArrayList<BankCard> cards = new ArrayList<>();
        if (bankId > 0) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                // Currency is reached through the card's linked account (bk.bahid to bh, then
                // bh.kurid to kur), not read from the card row; the LEFT JOINs keep cards whose
                // bank, account or currency row is absent.
                String queryTemplate = "SELECT bk.*,b.banAdi,bh.kurid,bh.bahAdi,pb.kurAdi,pb.kurSimge" + " FROM bankaKart" + " AS bk" + " LEFT JOIN banka" + " AS b" + " ON " + "b" + ".banid=bk."
                        + "banid" + " LEFT JOIN bankaHesap" + " AS bh" + " ON " + "bh" + ".bahid=bk."
                        + "bahid" + " LEFT JOIN kur" + " AS pb" + " ON pb.kurid=bh."
                        + "kurid" + " WHERE bk.banid" + " = " + bankId + " ORDER BY bk." + "bakAdi";
                sqLiteDatabase = dbHelper.getWritableDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery(queryTemplate, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                    do {
                        BankCard bankCard = new BankCard();
                        bankCard.id = cursor.getInt(cursor.getColumnIndex("bakid"));
                        bankCard.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                        bankCard.accountId = cursor.getInt(cursor.getColumnIndex("bahid"));
                        bankCard.imageId = cursor.getInt(cursor.getColumnIndex("rsmid"));
                        bankCard.name = cursor.getString(cursor.getColumnIndex("bakAdi"));
                        bankCard.expiryDate = cursor.getString(cursor.getColumnIndex("bakSKTarihi"));
                        bankCard.statementDate = cursor.getString(cursor.getColumnIndex("bakHKTarihi"));
                        bankCard.paymentDate = cursor.getString(cursor.getColumnIndex("bakOdemeTarihi"));
                        bankCard.totalLimit = cursor.getDouble(cursor.getColumnIndex("bakToplamLimit"));
                        bankCard.remainingLimit = cursor.getDouble(cursor.getColumnIndex("bakKalanLimit"));
                        // kurAdi and kurSimge come from the pb alias, while kurid and bahAdi come
                        // from the account join.
                        bankCard.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        bankCard.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        bankCard.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                        bankCard.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                        bankCard.accountName = cursor.getString(cursor.getColumnIndex("bahAdi"));

                        cards.add(bankCard);

                    } while (cursor.moveToNext());

                }
                // On an exception, the cards read so far are still returned.
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.close();
                if (sqLiteDatabase != null) sqLiteDatabase.close();
            }
        }
        return cards;
    }

    /**
     * Delegates to app.bank.dao.BankCardDao.getCards with both arguments unchanged.
     */
    public ArrayList<BankCard> getCards(int currencyId, int cardId) {
        return new app.bank.dao.BankCardDao(context).getCards(currencyId, cardId);
    }

    /**
     * Delegates to the account DAO's getBanks, not the card DAO.
     */
    public ArrayList<NoteRecord> listCardTransactions(int id) {
        return new BankAccountDao(context).getBanks(id);
    }

    /**
     * Writes a card purchase as one bankaKartIslem row per installment, the amount split evenly,
     * the first due on dueDate and each next one a month later, every row with its own "BKK"
     * receipt number and the shared connection code; then recomputes the card's remaining limit.
     * All of it commits together. Returns the number of rows written, or 0 when a value is missing
     * (the card's currency among them) or any step fails.
     */
    public int insertBatchTransactions(int currencyId, int cardId, int subAccountCode, double amount, int installments,
                                       String description, String connectionCode, String dueDate, String time) {
        int written = 0;
        // !(amount > 0) also rejects NaN, which amount <= 0 would let through.
        if (currencyId <= 0 || cardId <= 0 || subAccountCode <= 0 || !(amount > 0) || installments <= 0
                || TextUtils.isEmpty(dueDate) || TextUtils.isEmpty(time)) {
            return written;
        }
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            LicenseQuotaDao receiptDao = new LicenseQuotaDao(context);
            DateHelper dateHelper = new DateHelper();
            // The split is even with no rounding: 300 over 3 gives 100 each, and 100 over 3 gives
            // 33.333... each.
            double installmentAmount = amount / installments;
            for (int i = 1; i <= installments; i++) {
                // One receipt number is requested per installment, passing the open database
                // handle.
                String receiptNo = receiptDao.nextReceiptCode(sqLiteDatabase, "BKK");
                // An empty receipt number stops the loop; written then falls short of installments
                // and the else branch below zeroes the result.
                if (TextUtils.isEmpty(receiptNo)) break;
                // A single installment keeps the plain description; with more, the description is
                // prefixed by the txtTaksitSecenekAdi string formatted with the 1-based index i.
                String note = installments > 1
                        ? "[ " + context.getResources().getString(R.string.txtTaksitSecenekAdi, "" + i) + " ] " + description
                        : description;
                ContentValues contentValues = new ContentValues();
                contentValues.put("bakid", cardId);
                // isid 0 keeps these rows out of countCardTransactions.
                contentValues.put("isid", 0);
                contentValues.put("baksBaglantiKodu", connectionCode);
                contentValues.put("baksMakbuzKodu", receiptNo);
                // The main account code is fixed at 500 for every installment row, while the sub
                // code comes from the caller.
                contentValues.put("baksAnaHesapKodu", 500);
                contentValues.put("baksAltHesapKodu", subAccountCode);
                // Installment 1 uses dueDate as given; installment i gets dueDate plus i-1 months
                // via DateHelper.addMonths, so the third falls two months later.
                contentValues.put("baksTarih", i == 1 ? dueDate : dateHelper.addMonths(dueDate, i - 1));
                contentValues.put("baksZaman", time);
                contentValues.put("baksTutar", installmentAmount);
                contentValues.put("baksAciklama", note);
                // insert returns -1 on failure, which is not counted.
                if (sqLiteDatabase.insert("bankaKartIslem", null, contentValues) > 0) written++;
                contentValues.clear();
            }
            // updateCardLimit runs only when every row was written, because && short-circuits, and
            // it uses this same handle, so its change joins the transaction.
            if (written == installments
                    && new app.bank.dao.BankCardDao(context).updateCardLimit(sqLiteDatabase, cardId) > 0) {
                sqLiteDatabase.setTransactionSuccessful();
            } else {
                // Reset to 0 so the caller is not told about rows that endTransaction below will
                // roll back.
                written = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            written = 0;
        } finally {
            if (sqLiteDatabase != null) {
                // Without the success flag, this discards every inserted row and the limit change;
                // it must come before close.
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
            dbHelper.close();
        }
        return written;
    }

}
