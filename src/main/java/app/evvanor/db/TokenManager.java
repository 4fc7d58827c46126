/*
 * Writes grant rows into kayitHakki and backup rows into yedek, and raises the stored total record
 * allowance when a counted grant is inserted. insertRecord stores the row first and only then,
 * after its connection is closed, calls addRecords. addRecords reads the current total, adds the
 * amount, and writes the result both to the settings table and to the app's shared preferences.
 * The backup methods are independent insert, list and delete calls that each open and close their
 * own connection. Failures are printed and turned into 0, -1, false or an empty list.
 */
package app.evvanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

import app.data.dao.LicenseQuotaDao;
import app.data.invoice.InvoiceLine;

/**
 * Kayıt hakkı (jeton) işlemleri: kalan hak ve hak kullanımı LicenseQuotaDao'dan gelir;
 * kayitHakki tablosuna hak kayıtları ve yedek tablosuna yedek kayıtları burada yazılır.
 */
public class TokenManager extends LicenseQuotaDao {

    public TokenManager(Context context) {
        super(context);
    }

    /**
     * kayitHakki tablosuna bir hak kaydı ekler (hakTur 0 hediye, 1 reklam, 2 satın alma).
     * Kaydı yapılan (hakDurumKayit 1) reklam ve satın alma hakları toplam kayıt hakkına eklenir;
     * hediye hakkını kurulum toplam olarak zaten yazar. Yeni satırın id değerini döner, hata olursa
     * 0 veya -1.
     */
    public int insertRecord(int hakTur, int hakMiktar, String hakSku, String hakResponseCode, String hakToken,
                            String hakAciklama, int hakDurumKayit, int hakDurumOdeme, String hakZaman) {
        // Stays 0 if open or insert throws; insert itself returns -1 when it fails.
        long hakId = 0;
        try {
            open();

            ContentValues contentValues = new ContentValues();
            contentValues.put("hakTur", hakTur);
            contentValues.put("hakMiktar", hakMiktar);
            contentValues.put("hakSku", hakSku);
            contentValues.put("hakToken", hakToken);
            contentValues.put("hakResponseCode", hakResponseCode);
            contentValues.put("hakAciklama", hakAciklama);
            contentValues.put("hakDurumOdeme", hakDurumOdeme);
            contentValues.put("hakDurumKayit", hakDurumKayit);
            contentValues.put("hakZaman", hakZaman);
            hakId = db.insert("kayitHakki", null, contentValues);

            contentValues.clear();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        // Only a stored row (id > 0) of a non-gift type, marked as recorded and with a positive
        // amount, raises the total. For example, hakTur 1, hakMiktar 5 and hakDurumKayit 1 add 5,
        // while hakTur 0 adds nothing. The call comes after close(), and its boolean is ignored,
        // so a failed total update still returns the new id.
        if (hakId > 0 && hakTur > 0 && hakDurumKayit == 1 && hakMiktar > 0) addRecords(hakMiktar);

        return (int) hakId;
    }

    /**
     * Bu miktar eklendiğinde kalacak kayıt hakkı: kalan hak artı hakMiktar.
     */
    public int countRecords(int hakMiktar) {
        // A pure sum with no write; e.g. 7 remaining and hakMiktar 3 give 10.
        return getRemainingRecords() + hakMiktar;
    }

    /**
     * Toplam kayıt hakkını miktar kadar artırır. Önce iki kopya eşitlenir (küçük olan kalır),
     * tablo güncellenince tercihler de yazılır.
     */
    private boolean addRecords(int miktar) {
        boolean isAdded = false;
        try {
            // The return value is discarded; the call is made only for its effect before the total
            // is read.
            getRemainingRecords();

            // A missing or non-numeric setting makes parseInt throw, which the catch turns into
            // false with nothing written. Example: a stored 40 with miktar 5 gives 45.
            int toplam = Integer.parseInt(getSettingValue("kayit_hakki_toplam")) + miktar;

            // Preferences are written only when the settings row actually changed, so the two
            // copies move together.
            if (updateSetting(getSettingId("kayit_hakki_toplam"), toplam + "") > 0) {
                context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).edit()
                        .putInt(context.getResources().getString(R.string.shKayitSayisiToplam), toplam).apply();
                isAdded = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isAdded;
    }

    /**
     * yedek tablosuna bir yedek kaydı ekler; yeni satırın id değerini döner.
     */
    public int addBackupRecord(String yedAdi, String yedDosyaAdi, String yedDosyaYolu, String yedDizinYolu, String yedZaman) {
        // A backup row without a file name is refused, and 0 is returned without opening a
        // connection.
        if (TextUtils.isEmpty(yedDosyaAdi)) return 0;
        long yedId = 0;
        try {
            open();

            ContentValues contentValues = new ContentValues();
            contentValues.put("yedAdi", yedAdi);
            contentValues.put("yedDosyaAdi", yedDosyaAdi);
            contentValues.put("yedDosyaYolu", yedDosyaYolu);
            contentValues.put("yedDizinYolu", yedDizinYolu);
            contentValues.put("yedZaman", yedZaman);
            yedId = db.insert("yedek", null, contentValues);

            contentValues.clear();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return (int) yedId;
    }

    /**
     * Yedek kayıtları, en yeni önce. yedid 0 ise tümü, değilse yalnız o kayıt; limit 0 ise sınırsız.
     * InvoiceLine alanları: lineNo id, product ad, unit dosya adı, quantity dosya yolu,
     * price dizin yolu, total zaman.
     */
    public ArrayList<InvoiceLine> getBackups(int yedid, int limit) {
        ArrayList<InvoiceLine> backups = new ArrayList<>();
        Cursor cursor;
        // yedid and limit are both optional; e.g. yedid 0 with limit 3 gives the three most recent
        // backups, with ties on yedZaman broken by the higher yedid.
        String query = "SELECT * FROM yedek" + (yedid > 0 ? " WHERE yedid = ?" : "")
                + " ORDER BY yedZaman DESC, yedid DESC" + (limit > 0 ? " LIMIT " + limit : "");
        try {
            open();
            // The argument array is supplied only when the query has the yedid placeholder.
            cursor = db.rawQuery(query, yedid > 0 ? new String[]{"" + yedid} : null);
            if (cursor.moveToFirst()) {
                do {
                    InvoiceLine backup = new InvoiceLine();
                    backup.lineNo = cursor.getInt(cursor.getColumnIndex("yedid"));
                    backup.product = cursor.getString(cursor.getColumnIndex("yedAdi"));
                    backup.unit = cursor.getString(cursor.getColumnIndex("yedDosyaAdi"));
                    backup.quantity = cursor.getString(cursor.getColumnIndex("yedDosyaYolu"));
                    backup.price = cursor.getString(cursor.getColumnIndex("yedDizinYolu"));
                    backup.total = cursor.getString(cursor.getColumnIndex("yedZaman"));
                    backups.add(backup);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return backups;
    }

    /**
     * yedek tablosundan bir kaydı siler; silinen satır sayısını döner.
     */
    public int deleteBackup(int yedid) {
        // A non-positive id returns 0 without a query.
        if (yedid <= 0) return 0;
        int affectedRows = 0;
        try {
            open();
            affectedRows = db.delete("yedek", "yedid = ?", new String[]{"" + yedid});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return affectedRows;
    }
}
