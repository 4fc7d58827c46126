/*
 * Recomputes the buy and sell totals of one bradevio row from its bradevioIslem rows and writes
 * them back with a profit figure. recalculateBalance drives the work: it sums bisTutar per type
 * with getTotalByType, sums bisMiktar per type with getBalance, and then stores the results
 * through updateBalanceValues. None of these methods opens or closes the database. The db field
 * stays null until open() is called, and it must stay open across the whole sequence.
 */
package app.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.evvanor.db.EvvanorDbHelper;
import app.net.UiHelper;

/**
 * Bradevio kaydının alış/satış toplamlarını ve bakiyesini hesaplayıp günceller.
 * Veritabanı bu sınıfın dışında açılmış olmalıdır.
 */
public class BradevioDao {

    public Context context;
    public EvvanorDbHelper dbHelper;
    public SQLiteDatabase db;

    public BradevioDao(Context context) {
        this.context = context;
        this.dbHelper = new EvvanorDbHelper(context);
    }

    public final void open() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Sums bisTutar over the rows of one birid whose bisTur equals the given type. birId is
     * concatenated into the SQL, while the type is bound as an argument. A non-positive id or an
     * empty type returns 0 without querying.
     */
    public double getTotalByType(int birId, String bisTur) {
        if (birId <= 0 || TextUtils.isEmpty(bisTur)) return 0;

        double tutar = 0;
        Cursor cursor;
        String query
                = UiHelper.builderOfIntStrings(
                        "SELECT SUM(bisTutar) AS bakiye FROM bradevioIslem WHERE birid=", birId,
                        " AND ", "bisTur", " = ?").toString();
        try {
            cursor = db.rawQuery(query, new String[]{bisTur});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    tutar = cursor.getDouble(cursor.getColumnIndex("bakiye"));
                }
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tutar;
    }

    /**
     * Follows the same pattern as getTotalByType but sums bisMiktar. An empty bisTur drops the
     * type filter, so every row of the birid is counted.
     */
    public double getBalance(int birId, String bisTur) {
        if (birId <= 0) return 0;

        double tutar = 0;
        Cursor cursor;
        String query;
        String[] queryArgs = null;
        if (TextUtils.isEmpty(bisTur)) {
            // tüm iþlemler
            query
                    = UiHelper.concatStringInt("SELECT SUM(bisMiktar) AS bakiye FROM bradevioIslem WHERE birid = ",  birId);
        } else {
            // sadece istenilenler- alýþ, satýþ iþlemi
            query
                    = UiHelper.builderOfIntStrings(
                            "SELECT SUM(bisMiktar) AS bakiye FROM bradevioIslem WHERE birid = ", birId,
                            " AND ", "bisTur", " = ?").toString();
            queryArgs = new String[]{bisTur};
        }

        try {

            // queryArgs stays null on the unfiltered branch because that query has no placeholder.
            cursor = db.rawQuery(query, queryArgs);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    tutar = cursor.getDouble(cursor.getColumnIndex("bakiye"));
                }
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tutar;
    }

    /**
     * Overwrites the five summary columns of the bradevio row whose birid matches and returns the
     * number of rows changed. If db was never opened, the resulting exception is caught and 0 is
     * returned.
     */
    public int updateBalanceValues(int birId,
                                   Double birMiktarAlis,
                                   Double birTutarAlis,
                                   Double birMiktarSatis,
                                   Double birTutarSatis,
                                   Double birBakiye) {
        if (birId <= 0) return 0;

        int affectedRows = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("birMiktarAlis", birMiktarAlis);
            cv.put("birTutarAlis", birTutarAlis);
            cv.put("birMiktarSatis", birMiktarSatis);
            cv.put("birTutarSatis", birTutarSatis);
            cv.put("birBakiye", birBakiye);

            affectedRows = db.update("bradevio", cv, "birid = ?", new String[]{birId + ""});

            cv.clear();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return affectedRows;
    }

    /**
     * Entries 0 and 1 of array_bradevio_islem_turleri are taken as the buy and sell types. The
     * caller must call open() first and close() afterwards.
     */
    public final boolean recalculateBalance(int bradevioId) {
        if (bradevioId <= 0) return false;

        boolean isUpdated = false;
        try {
            String[] array_bradevio_islem_turleri = context.getResources().getStringArray(R.array.array_bradevio_islem_turleri);
            Double toplamTutar_alis = getTotalByType(bradevioId, array_bradevio_islem_turleri[0]);
            Double toplamMiktar_alis = getBalance(bradevioId, array_bradevio_islem_turleri[0]);
            Double toplamTutar_satis = getTotalByType(bradevioId, array_bradevio_islem_turleri[1]);
            Double toplamMiktar_satis = getBalance(bradevioId, array_bradevio_islem_turleri[1]);

            // Any non-positive sum, including the default 0 left by a failed query, is forced to 0
            // so the ratios below never use negative values.
            toplamTutar_alis = toplamTutar_alis > 0 ? toplamTutar_alis : 0;
            toplamMiktar_alis = toplamMiktar_alis > 0 ? toplamMiktar_alis : 0;
            toplamTutar_satis = toplamTutar_satis > 0 ? toplamTutar_satis : 0;
            toplamMiktar_satis = toplamMiktar_satis > 0 ? toplamMiktar_satis : 0;

            Double bakiye = 0d;
            // Worked example: buys of 1000 for 10 units give an average of 100, and sells of 600
            // for 5 units give a unit price of 120, so bakiye = (120 - 100) * 5 = 100. With no
            // sales bakiye stays 0. With no buys the average is 0, so bakiye equals the sell
            // total.
            if (toplamMiktar_satis > 0) {
                double alisFiyatOrt = 0;
                if (toplamMiktar_alis > 0) {
                    alisFiyatOrt = (toplamTutar_alis / toplamMiktar_alis);
                }
                // birBakiye = (satýþ birim fiyatý - alýþ ortalama fiyatý) * satýþ miktarý
                bakiye = (toplamTutar_satis / toplamMiktar_satis) - alisFiyatOrt;
                bakiye = bakiye * toplamMiktar_satis;
            }
            // isUpdated becomes true only when a bradevio row was changed, so a missing birid
            // reports false even though the sums were computed.
            if (updateBalanceValues(bradevioId,
                    toplamMiktar_alis,
                    toplamTutar_alis,
                    toplamMiktar_satis,
                    toplamTutar_satis,
                    bakiye) > 0) {
                isUpdated = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isUpdated;
    }

    /**
     * Closes the helper and then the db handle obtained from it. Call this only after open(),
     * since db is null before then.
     */
    public final void close() {
        dbHelper.close();
        db.close();
    }
}
