/*
 * Keeps two record-quota counters, total and used, in step between the ayarlar table (settings
 * kayit_hakki_toplam and kayit_hakki_kullanilan) and the MTSKANALIZOR SharedPreferences file. It
 * also issues numbered receipt codes from the makbuzKodu table. The settings helpers open and
 * close the database on each call. nextReceiptCode works on a handle passed in, so
 * getNextReceiptNo can run it inside one transaction. useRecord advances the used counter, and
 * getRemainingRecords reconciles both stores before computing what is left.
 */
package app.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.evvanor.db.EvvanorDbHelper;

/**
 * Kayıt hakkı sayaçlarını ayarlar tablosu ile SharedPreferences arasında eşitler
 * ve makbuz numaraları üretir.
 */
public class LicenseQuotaDao {

    public Context context;
    public EvvanorDbHelper dbHelper;
    public SQLiteDatabase db;

    public LicenseQuotaDao(Context context) {
        this.context = context;
        this.dbHelper = new EvvanorDbHelper(context);
    }

    public final void open() {
        db = dbHelper.getWritableDatabase();
    }

    public final void close() {
        dbHelper.close();
        db.close();
    }

    /**
     * Returns the count of rows changed. The 0 that getSettingId gives for an unknown name makes
     * this a no-op that returns 0.
     */
    public int updateSetting(int ayId, String ayAciklama) {
        if (ayId <= 0 || TextUtils.isEmpty(ayAciklama)) return 0;

        int affectedRows = 0;
        try {
            open();

            ContentValues contentValues = new ContentValues();
            contentValues.put("ayAciklama", ayAciklama);
            affectedRows = db.update("ayarlar", contentValues, "ayid = ?", new String[]{ayId + ""});

            contentValues.clear();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return affectedRows;
    }

    /**
     * Returns an empty string when the setting is absent. getRemainingRecords parses the result as
     * an int, so an absent setting throws there.
     */
    public String getSettingValue(String ayAdi) {
        if (TextUtils.isEmpty(ayAdi)) return "";
        String ayAciklama = "";
        Cursor cursor;
        String query = "SELECT ayAciklama FROM ayarlar WHERE ayAdi = ? LIMIT 1";
        try {
            open();
            cursor = db.rawQuery(query, new String[]{ayAdi});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    ayAciklama = cursor.getString(cursor.getColumnIndex("ayAciklama"));
                }
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return ayAciklama;
    }

    public int getSettingId(String ayAdi) {
        if (TextUtils.isEmpty(ayAdi)) return 0;
        int ayId = 0;
        Cursor cursor;
        String query = "SELECT ayid FROM ayarlar WHERE ayAdi = ? LIMIT 1";
        try {
            open();
            cursor = db.rawQuery(query, new String[]{ayAdi});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    ayId = cursor.getInt(cursor.getColumnIndex("ayid"));
                }
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return ayId;
    }

    public String getNextReceiptNo(String receiptCode) {
        if (TextUtils.isEmpty(receiptCode)) return "";
        String yeniMakbuzNo = "";
        try {
            open();

            db.beginTransaction();

            /**
             * Veritabanýndaki makbuz kodunu ve kayýt no bilgilerini bul.
             * Yeni deðeri olu?tur (artýr).
             * Tabloyu güncelle.
             * Makbuz kodunu ve yeni kayýt no deðerini veren bir makbuz no olu?tur.
             */
            yeniMakbuzNo = nextReceiptCode(db, receiptCode);

            // Returning here skips setTransactionSuccessful, so endTransaction in finally rolls
            // back any insert or update that nextReceiptCode made before it gave up.
            if (TextUtils.isEmpty(yeniMakbuzNo)) return yeniMakbuzNo;

            db.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            close();
        }

        return yeniMakbuzNo;
    }

    /**
     * Raises the used counter by one, reading the current value from preferences. A missing key
     * reads as -1 and becomes 0; otherwise, for example, 4 becomes 5. The new value is written to
     * the table first and copied into preferences only when the table update changed a row. A
     * missing kayit_hakki_kullanilan setting (id 0) therefore leaves both stores untouched and
     * returns false.
     */
    public boolean useRecord() {
        boolean isUsed = false;
        try {
            open();

            String kullanilanDegeri = "" + (Integer.valueOf(context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).getInt(context.getResources().getString(R.string.shKayitSayisiKullanilan), -1)) + 1);

            if (updateSetting(
                    getSettingId("kayit_hakki_kullanilan"),
                    kullanilanDegeri) > 0) {

                // dahili deðerlede güncellenir.
                context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).edit()
                        .putInt(
                                context.getResources().getString(R.string.shKayitSayisiKullanilan),
                                Integer.valueOf(kullanilanDegeri)).apply();

                isUsed = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return isUsed;
    }

    public int getRemainingRecords() {
        int toplam = 0, kullanilan = 0;
        try {
            open();

            toplam = Integer.valueOf(context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).getInt(context.getResources().getString(R.string.shKayitSayisiToplam), -1));
            kullanilan = Integer.valueOf(context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).getInt(context.getResources().getString(R.string.shKayitSayisiKullanilan), -1));

            int kriterToplam = 0, kriterKullanilan = 0;
            // If either setting is missing, getSettingValue returns an empty string, parseInt
            // throws, and the catch block makes the method return 0.
            kriterToplam = Integer.parseInt(getSettingValue("kayit_hakki_toplam"));
            kriterKullanilan = Integer.parseInt(getSettingValue("kayit_hakki_kullanilan"));

            kriterToplam = kriterToplam > 0 ? kriterToplam : 0;
            kriterKullanilan = kriterKullanilan > 0 ? kriterKullanilan : 0;
            toplam = toplam > 0 ? toplam : 0;
            kullanilan = kullanilan > 0 ? kullanilan : 0;

            // When the two stores disagree, the larger value is lowered to the smaller:
            // preferences are overwritten if they hold more, otherwise the table is. Example: a
            // total of 100 in preferences and 80 in the table sets preferences to 80. Used 10 in
            // preferences and 12 in the table writes 10 to the table. The result is 80 - 10 = 70.
            if (toplam != kriterToplam) {
                if (toplam > kriterToplam) {
                    context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).edit()
                            .putInt(
                                    context.getResources().getString(R.string.shKayitSayisiToplam),
                                    kriterToplam).apply();
                } else {
                    updateSetting(
                            getSettingId("kayit_hakki_toplam"),
                            toplam + "");
                }
            }
            if (kullanilan != kriterKullanilan) {
                if (kullanilan > kriterKullanilan) {
                    context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).edit()
                            .putInt(
                                    context.getResources().getString(R.string.shKayitSayisiKullanilan),
                                    kriterKullanilan).apply();
                } else {
                    updateSetting(
                            getSettingId("kayit_hakki_kullanilan"),
                            kullanilan + "");
                }
            }
            // Taking the minimum gives the reconciled values even if a table write above changed
            // no row.
            toplam = Math.min(toplam, kriterToplam);
            kullanilan = Math.min(kullanilan, kriterKullanilan);

        } catch (Exception ex) {
            ex.printStackTrace();
            toplam = 0;
            kullanilan = 0;
        } finally {
            close();
        }

        return toplam - kullanilan;
    }

    /**
     * Works on the caller's open database and neither opens nor closes it. getNextReceiptNo calls
     * it inside a transaction, so the read and the increment commit together.
     */
    public String nextReceiptCode(SQLiteDatabase db, String makbuzKodu) {
        if (TextUtils.isEmpty(makbuzKodu)) return "";
        Cursor cursor;
        int makid = 0;
        int makNumarasi = 0;
        int updatedRowId = 0;
        String makbuzNo = "";
        String query = "SELECT *  FROM makbuzKodu WHERE makKodu = ? LIMIT 1";
        try {
            cursor = db.rawQuery(query, new String[]{makbuzKodu});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    makid = cursor.getInt(cursor.getColumnIndex("makid"));
                    makNumarasi = cursor.getInt(cursor.getColumnIndex("makNumarasi"));
                }
            }
            cursor.close();

            // A code with no row starts at 0 here, so its first number is 1 and a new row is
            // inserted. An existing row is updated to the incremented value.
            makNumarasi += 1;
            ContentValues contentValues = new ContentValues();
            if (makid > 0) {
                contentValues.put("makNumarasi", makNumarasi);
                updatedRowId = db.update("makbuzKodu", contentValues, "makid = ?", new String[]{"" + makid});
            } else {
                contentValues.put("makKodu", makbuzKodu);
                contentValues.put("makNumarasi", makNumarasi);
                updatedRowId = (int) db.insert("makbuzKodu", null, contentValues);
            }

            contentValues.clear();

            // Pads to at least five digits, so code MK with number 7 gives MK00007. Numbers above
            // 99999 keep all their digits.
            NumberFormat formatter = new DecimalFormat("00000");
            makbuzNo = makbuzKodu + formatter.format(makNumarasi);

            // updatedRowId is a row count after update and a row ID after insert (-1 on failure).
            // Any non-positive value means nothing was stored, so no number is returned.
            if (updatedRowId <= 0) makbuzNo = "";

        } catch (Exception ex) {
            ex.printStackTrace();
            makbuzNo = "";
        }

        return makbuzNo;
    }
}
