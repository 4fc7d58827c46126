package app.bank.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.data.note.BankCard;
import app.data.note.NoteRecord;
import app.finance.core.module.storage.dao.bank.BankAccountRepository;
import app.finance.core.module.storage.dao.bank.BankCardRepository;
import app.evvanor.db.EvvanorDbHelper;

import java.util.ArrayList;

/**
 * Bank card persistence; each method opens and closes its own helper and database.
 */
public class BankCardDao {

    public Context context;

    public BankCardDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the new row id cast to int, or 0 when validation fails or an exception occurs. An
     * insert failure gives -1 from insert, which is returned as -1.
     */
    public int insertCardTransaction(int cardId, int transactionTypeId, String connectionCode, String transactionCode,
                                     int accountTypeId, int accountId, String date, String time, double amount, String transactionName) {
        Context context = this.context;
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);
        // Transaction type, codes and amount are not validated; only card, account ids and date
        // and time are.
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

                // The finally block still closes the database before this value reaches the
                // caller.
                return (int) insertedRowId;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.close();
                sqLiteDatabase.close();
            }
        }

        return 0;

    }

    /**
     * Returns -1 for a non-positive cardId, otherwise the count of rows with isid above 0, or 0 on
     * error.
     */
    public int countCardTransactions(int cardId) {
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);
        int number = -1;
        if (cardId > 0) {
            number = 0;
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
                sqLiteDatabase.close();
            }
        }
        return number;
    }

    public ArrayList<BankCard> listCards(int bankId) {
        Context context = this.context;
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(context);
        ArrayList<BankCard> cards = new ArrayList<>();
        if (bankId > 0) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                // Currency comes from the card's linked account, so a card with no account gets
                // null currency fields.
                String queryTemplate = "SELECT bk.*,b.banAdi,bh.kurid,bh.bahAdi,pb.kurAdi,pb.kurSimge" + " FROM bankaKart" + " AS bk" + " LEFT JOIN banka" + " AS b" + " ON " + "b" + ".banid=bk."
                        + "banid" + " LEFT JOIN bankaHesap" + " AS bh" + " ON " + "bh" + ".bahid=bk."
                        + "bahid" + " LEFT JOIN kur" + " AS pb" + " ON pb.kurid=bh."
                        + "kurid" + " WHERE bk.banid" + " = " + bankId + " ORDER BY bk." + "bakAdi";
                sqLiteDatabase = dbHelper.getWritableDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery(queryTemplate, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                    do {
                        BankCard bankCard = new BankCard();
                        bankCard.cardId = cursor.getInt(cursor.getColumnIndex("bakid"));
                        bankCard.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                        bankCard.accountId = cursor.getInt(cursor.getColumnIndex("bahid"));
                        bankCard.imageId = cursor.getInt(cursor.getColumnIndex("rsmid"));
                        bankCard.name = cursor.getString(cursor.getColumnIndex("bakAdi"));
                        bankCard.expiryDate = cursor.getString(cursor.getColumnIndex("bakSKTarihi"));
                        bankCard.statementDate = cursor.getString(cursor.getColumnIndex("bakHKTarihi"));
                        bankCard.paymentDate = cursor.getString(cursor.getColumnIndex("bakOdemeTarihi"));
                        bankCard.totalLimit = cursor.getDouble(cursor.getColumnIndex("bakToplamLimit"));
                        bankCard.remainingLimit = cursor.getDouble(cursor.getColumnIndex("bakKalanLimit"));
                        bankCard.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        bankCard.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        bankCard.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                        bankCard.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                        bankCard.accountName = cursor.getString(cursor.getColumnIndex("bahAdi"));

                        cards.add(bankCard);

                    } while (cursor.moveToNext());

                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.close();
                sqLiteDatabase.close();
            }
        }
        return cards;
    }

    /**
     * Delegates to BankCardRepository.getCards with both arguments unchanged.
     */
    public ArrayList<BankCard> findCards(int id, int filterId) {
        return new BankCardRepository(context).getCards(id, filterId);
    }

    /**
     * Delegates to the account repository's getBanks, not the card repository.
     */
    public ArrayList<NoteRecord> listBanks(int id) {
        return new BankAccountRepository(context).getBanks(id);
    }

}
