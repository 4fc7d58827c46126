/*
 * Computes money totals and expense listings from the app's SQLite database, opening a fresh
 * EvvanorDbHelper on every call. Most sum methods select an account code and an amount from one
 * table, filtered by a time window and id columns. They add an amount only when
 * CommonUtils.getInOutStatus, given that code and the lists from
 * getPrimaryCodes/getSecondaryCodes, returns a string equal to the requested kind. The list
 * argument is 0, 500 or 900 depending on the table. Each sum method returns 0 without querying
 * when one of its string arguments is empty, and some also do so for a non-positive id. The
 * expense methods share readExpenses, which turns joined gider/kur rows into AccountEntry objects.
 */
package app.evvanor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.currency.CommonUtils;
import app.data.account.AccountEntry;
import app.data.dao.CurrencyDao;
import app.data.reminder.ReminderEntry;

import java.util.ArrayList;

/**
 * Holds only the Context, so each method can be called in any order and keeps no results between
 * calls.
 */
public class LedgerTotals {
    /**
     * Every EvvanorDbHelper and CurrencyDao in this class is built from this Context, which the
     * constructor sets.
     */
    public Context context;

    public LedgerTotals(Context ctx) {
        this.context = ctx;
    }

    /**
     * Sums isTutar from islemler over the window from the start of day bas to the start of day
     * bit, narrowed by kurid when type > 0 and by crid. Each row is kept only when its
     * isHesapKoduDetay classifies as toplamTuru.
     */
    public double sumTransactionsByCrid(int type, int crid, String bas, String bit, String toplamTuru) {
        double tutar = 0.0;
        String sorgu;
        // The helper is created before the argument check, so the finally block below is the only
        // place it is closed.
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        // With an empty bas, bit or toplamTuru no query runs and the method returns 0.0.
        if(!TextUtils.isEmpty(bas) && !TextUtils.isEmpty(bit) && !TextUtils.isEmpty(toplamTuru)) {
            SQLiteDatabase tdb = null;
            String detayTuru = "islemler";
            String hesapKodu = "isHesapKoduDetay";
            String islemTutar = "isTutar";
            String islemZaman = "isZaman";

            CommonUtils cu = new CommonUtils();
            // The two code lists are fetched once per call and reused for every row's
            // getInOutStatus lookup.
            ArrayList<Integer> dkod = cu.getPrimaryCodes(0);
            ArrayList<Integer> ckod = cu.getSecondaryCodes(0);
            // The window is half-open: rows at exactly bit 00:00:00 or later are left out, so the
            // day bit itself is not counted.
            sorgu = "SELECT " + hesapKodu + "," + islemTutar + " FROM " + detayTuru + " WHERE "+ islemZaman + ">=? AND "+ islemZaman + "<?";

            // A type of 0 or less adds no kurid condition, so rows of every kurid are summed.
            if(type>0) sorgu = sorgu + " AND kurid=" + type;
            // A positive crid picks that one crid; otherwise any row with a positive crid
            // qualifies, which leaves out rows whose crid is 0 or negative.
            if(crid>0) sorgu = sorgu + " AND crid=" + crid;
            else sorgu = sorgu + " AND crid>0";

            try {
                tdb = db.getWritableDatabase();
                // The two placeholders get bas and bit with a midnight time appended, in the same
                // order as the >= and < conditions.
                Cursor tc = tdb.rawQuery(sorgu, new String[]{bas + " 00:00:00", bit + " 00:00:00"});

                if (tc.getCount() > 0) {
                    if (tc.moveToFirst()) {
                        do {
                            double tut = tc.getDouble(tc.getColumnIndex(islemTutar));

                            // only rows whose account code falls into the requested total type are summed
                            String hr = cu.getInOutStatus(tc.getInt(tc.getColumnIndex(hesapKodu)), dkod, ckod);
                            // For example, rows (code A, 10.0) and (code B, 5.5), where only A's
                            // status equals toplamTuru, give a result of 10.0.
                            if (hr.equals(toplamTuru)) tutar = tutar + tut;
                        } while (tc.moveToNext());
                    }
                }
                tc.close();

            } catch (Exception e) {
                // Any failure is only printed, so the caller receives whatever was summed before
                // the failure, possibly 0.0.
                e.printStackTrace();
            } finally {
                // Both the helper and the database handle are closed on every path once the
                // argument check has passed.
                db.close();
                if (tdb != null) tdb.close();
            }
        }

        return tutar;
    }

    /**
     * Same sum as sumTransactionsByCrid over islemler, but the crid parameter filters the bahid
     * column instead.
     */
    public double sumTransactionsByBahid(int type, int crid, String bas, String bit, String toplamTuru) {
        double tutar = 0.0;
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        if(!TextUtils.isEmpty(bas) && !TextUtils.isEmpty(bit) && !TextUtils.isEmpty(toplamTuru)) {
            SQLiteDatabase tdb = null;
            String detayTuru = "islemler";
            String hesapKodu = "isHesapKoduDetay";
            String islemTutar = "isTutar";
            String islemZaman = "isZaman";

            CommonUtils cu = new CommonUtils();
            ArrayList<Integer> dkod = cu.getPrimaryCodes(0);
            ArrayList<Integer> ckod = cu.getSecondaryCodes(0);
            String sorgu = "SELECT " + hesapKodu + "," + islemTutar + " FROM " + detayTuru + " WHERE "+ islemZaman + ">=? AND "+ islemZaman + "<?";

            if(type>0) sorgu = sorgu + " AND kurid=" + type;
            // A positive crid matches bahid exactly; otherwise only rows with a positive bahid are
            // summed.
            if(crid>0) sorgu = sorgu + " AND bahid=" + crid;
            else sorgu = sorgu + " AND bahid>0";

            try {
                tdb = db.getWritableDatabase();
                Cursor tc = tdb.rawQuery(sorgu, new String[]{bas + " 00:00:00", bit + " 00:00:00"});
                if (tc.getCount() > 0) {
                    if (tc.moveToFirst()) {
                        do {
                            double tut = tc.getDouble(tc.getColumnIndex(islemTutar));

                            String hr = cu.getInOutStatus(tc.getInt(tc.getColumnIndex(hesapKodu)), dkod, ckod);

                            if (hr.equals(toplamTuru)) tutar = tutar + tut;
                        } while (tc.moveToNext());
                    }
                }
                tc.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (tdb != null) tdb.close();
            }
        }

        return tutar;
    }

    /**
     * Same sum again, with the crid parameter applied to the ksid column.
     */
    public double sumTransactionsByKsid(int type, int crid, String bas, String bit, String toplamTuru) {
        double tutar = 0.0;
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        if(!TextUtils.isEmpty(bas) && !TextUtils.isEmpty(bit) && !TextUtils.isEmpty(toplamTuru)) {
            SQLiteDatabase tdb = null;
            String detayTuru = "islemler";
            String hesapKodu = "isHesapKoduDetay";
            String islemTutar = "isTutar";
            String islemZaman = "isZaman";

            CommonUtils cu = new CommonUtils();
            ArrayList<Integer> dkod = cu.getPrimaryCodes(0);
            ArrayList<Integer> ckod = cu.getSecondaryCodes(0);
            String sorgu = "SELECT " + hesapKodu + "," + islemTutar + " FROM " + detayTuru + " WHERE "+ islemZaman + ">=? AND "+ islemZaman + "<?";

            if(type>0) sorgu = sorgu + " AND kurid=" + type;
            // A positive crid matches ksid exactly; otherwise only rows with a positive ksid are
            // summed.
            if(crid>0) sorgu = sorgu + " AND ksid=" + crid;
            else sorgu = sorgu + " AND ksid>0";

            try {
                tdb = db.getWritableDatabase();
                Cursor tc = tdb.rawQuery(sorgu, new String[]{bas + " 00:00:00", bit + " 00:00:00"});
                if (tc.getCount() > 0) {
                    if (tc.moveToFirst()) {
                        do {
                            double tut = tc.getDouble(tc.getColumnIndex(islemTutar));

                            String hr = cu.getInOutStatus(tc.getInt(tc.getColumnIndex(hesapKodu)), dkod, ckod);

                            if (hr.equals(toplamTuru)) tutar = tutar + tut;
                        } while (tc.moveToNext());
                    }
                }
                tc.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (tdb != null) tdb.close();
            }
        }

        return tutar;
    }

    /**
     * Delegates to CurrencyDao.listCurrencies with the same type and returns its list unchanged.
     */
    public ArrayList<ReminderEntry> loadAccountItems(int type) {
        CurrencyDao dao = new CurrencyDao(context);
        return dao.listCurrencies(type);
    }

    /**
     * Totals bisTutar from bradevioIslem in the half-open window with the SQL SUM aggregate. The
     * kind is matched by the bisTur column rather than by getInOutStatus.
     */
    public double sumSavingsByBirid(int type, String bas, String bit, String toplamTuru) {
        double tutar = 0.0;
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        if(!TextUtils.isEmpty(bas) && !TextUtils.isEmpty(bit) && !TextUtils.isEmpty(toplamTuru)) {
            SQLiteDatabase tdb = null;
            // toplamTuru is bound to bisTur here, and birid is restricted only when type > 0.
            String sorgu = "SELECT SUM(bisTutar) as toplam FROM bradevioIslem WHERE bisZaman>=? AND bisZaman<? AND bisTur=?";
            if (type > 0) sorgu = sorgu + " AND birid=" + type;

            try {
                tdb = db.getWritableDatabase();
                // The argument order follows the placeholders: lower bound, upper bound, then the
                // bisTur value.
                Cursor tc = tdb.rawQuery(sorgu, new String[]{bas + " 00:00:00", bit + " 00:00:00", toplamTuru});
                if (tc.getCount() > 0) {
                    if (tc.moveToFirst()) {
                        // An aggregate query returns a single row, read through the toplam alias.
                        tutar = tc.getDouble(tc.getColumnIndex("toplam"));
                    }
                }
                tc.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (tdb != null) tdb.close();
            }
        }

        return tutar;
    }

    /**
     * Sums dotTutar of digerOdemeTahsilat rows of currency type whose dotDurum is positive,
     * keeping rows whose code classifies as clas. No time window is applied.
     */
    public double sumPendingOtherPayments(int type, String clas) {
        double tutar = 0;
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        // type must be positive because it is always appended as kurid; a non-positive type or an
        // empty clas returns 0.
        if(type>0 && !TextUtils.isEmpty(clas)) {
            SQLiteDatabase tdb = null;
            String detayTuru = "digerOdemeTahsilat";
            String hesapKodu = "dotHesapKodDetay";
            String islemTutar = "dotTutar";
            String islemZaman = "dotDurum";

            CommonUtils cu = new CommonUtils();
            // These rows are classified against the lists for 900, not the 0 lists used for
            // islemler.
            ArrayList<Integer> dkod = cu.getPrimaryCodes(900);
            ArrayList<Integer> ckod = cu.getSecondaryCodes(900);
            // islemZaman names dotDurum here, so the condition is a status test rather than a date
            // test.
            String sorgu = "SELECT " + hesapKodu + "," + islemTutar + " FROM " + detayTuru + " WHERE "+ islemZaman + ">0 AND kurid=" + type;

            try {
                tdb = db.getWritableDatabase();
                // The query has no placeholders, so no selection arguments are passed.
                Cursor tc = tdb.rawQuery(sorgu, null);
                if (tc.getCount() > 0) {
                    if (tc.moveToFirst()) {
                        do {
                            double tut = tc.getDouble(tc.getColumnIndex(islemTutar));

                            String hr = cu.getInOutStatus(tc.getInt(tc.getColumnIndex(hesapKodu)), dkod, ckod);

                            if (hr.equals(clas)) tutar = tutar + tut;
                        } while (tc.moveToNext());
                    }
                }
                tc.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (tdb != null) tdb.close();
            }
        }

        return tutar;
    }

    /**
     * Sums dotTutar of digerOdemeTahsilat rows of currency type whose dotVade lies in [bas, bit),
     * keeping rows whose code classifies as toplamTuru.
     */
    public double sumOtherPaymentsByDue(int type, String bas, String bit, String toplamTuru) {
        double tutar = 0;
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        if(type>0 && !TextUtils.isEmpty(toplamTuru) && !TextUtils.isEmpty(bas) && !TextUtils.isEmpty(bit)) {
            SQLiteDatabase tdb = null;
            String detayTuru = "digerOdemeTahsilat";
            String hesapKodu = "dotHesapKodDetay";
            String islemTutar = "dotTutar";
            String islemZaman = "dotVade";

            CommonUtils cu = new CommonUtils();
            ArrayList<Integer> dkod = cu.getPrimaryCodes(900);
            ArrayList<Integer> ckod = cu.getSecondaryCodes(900);
            String sorgu = "SELECT " + hesapKodu + "," + islemTutar + " FROM " + detayTuru + " WHERE "+ islemZaman + ">=? AND "+ islemZaman + "<? AND kurid=" + type;

            try {
                tdb = db.getWritableDatabase();
                // bas and bit are bound as given, without a time suffix, so the caller decides the
                // exact bound format.
                Cursor tc = tdb.rawQuery(sorgu, new String[]{bas, bit});
                if (tc.getCount() > 0) {
                    if (tc.moveToFirst()) {
                        do {
                            double tut = tc.getDouble(tc.getColumnIndex(islemTutar));

                            String hr = cu.getInOutStatus(tc.getInt(tc.getColumnIndex(hesapKodu)), dkod, ckod);

                            if (hr.equals(toplamTuru)) tutar = tutar + tut;
                        } while (tc.moveToNext());
                    }
                }
                tc.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (tdb != null) tdb.close();
            }
        }

        return tutar;
    }

    /**
     * Sums baksTutar of bankaKartIslem rows for card bakid = type with baksTarih in [bas, bit),
     * classified with the 500 code lists.
     */
    public double sumBankCardByAccount(int type, String bas, String bit, String toplamTuru) {
        double tutar = 0.0;
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        // type is required here because it is always appended as the bakid condition.
        if(type>0 && !TextUtils.isEmpty(bas) && !TextUtils.isEmpty(bit) && !TextUtils.isEmpty(toplamTuru)) {
            SQLiteDatabase tdb = null;
            String detayTuru = "bankaKartIslem";
            String hesapKodu = "baksAltHesapKodu";
            String islemTutar = "baksTutar";
            String islemZaman = "baksTarih";


            CommonUtils cu = new CommonUtils();
            ArrayList<Integer> dkod = cu.getPrimaryCodes(500);
            ArrayList<Integer> ckod = cu.getSecondaryCodes(500);
            String sorgu = "SELECT " + hesapKodu + "," + islemTutar + " FROM " + detayTuru + " WHERE "+ islemZaman + ">=? AND "+ islemZaman + "<? AND bakid=" + type;

            try {
                tdb = db.getWritableDatabase();
                // As in sumOtherPaymentsByDue, the bounds are bound without a time suffix and are
                // compared against baksTarih.
                Cursor tc = tdb.rawQuery(sorgu, new String[]{bas, bit});
                if (tc.getCount() > 0) {
                    if (tc.moveToFirst()) {
                        do {
                            double tut = tc.getDouble(tc.getColumnIndex(islemTutar));

                            String hr = cu.getInOutStatus(tc.getInt(tc.getColumnIndex(hesapKodu)), dkod, ckod);

                            if (hr.equals(toplamTuru)) tutar = tutar + tut;
                        } while (tc.moveToNext());
                    }
                }
                tc.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (tdb != null) tdb.close();
            }
        }

        return tutar;
    }

    /**
     * Sums bankaKartIslem amounts by baksZaman from the start of day bas to the start of day bit,
     * optionally limited to the ids in tli and to one bakid, classified with the 500 code lists.
     */
    public double sumBankCardByBakid(int type, int crid, String bas, String bit, String toplamTuru, ArrayList<Integer> tli) {
        double tutar = 0.0;
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        if(!TextUtils.isEmpty(bas) && !TextUtils.isEmpty(bit) && !TextUtils.isEmpty(toplamTuru)) {
            SQLiteDatabase tdb = null;
            String detayTuru = "bankaKartIslem";
            String hesapKodu = "baksAltHesapKodu";
            String islemTutar = "baksTutar";
            String islemZaman = "baksZaman";

            CommonUtils cu = new CommonUtils();
            ArrayList<Integer> dkod = cu.getPrimaryCodes(500);
            ArrayList<Integer> ckod = cu.getSecondaryCodes(500);
            String sorgu = "SELECT " + hesapKodu + "," + islemTutar + " FROM " + detayTuru + " WHERE "+ islemZaman + ">=? AND "+ islemZaman + "<?";

            // tli is read only when type > 0; otherwise no id list is applied and tli can be
            // anything.
            if(type>0) {
                // restrict to the given card ids; nothing to sum when none are given
                if (tli.size() > 0) {
                    StringBuilder idList = new StringBuilder();
                    for (int i = 0; i < tli.size(); i++) {
                        // Each id is quoted and comma-joined, so tli = [3, 7] yields bakid IN
                        // ('3','7').
                        idList.append("'" + tli.get(i) + "'");
                        if (i + 1 < tli.size()) idList.append(",");
                    }
                    sorgu = sorgu + " AND " + "bakid" + " IN (" + idList + ")";
                } else return 0.0;
            }

            // When both filters are present, a row must be in the tli list and also equal crid, so
            // a crid outside the list gives 0.0.
            if(crid>0) sorgu = sorgu + " AND bakid=" + crid;

            try {
                tdb = db.getWritableDatabase();
                // The same midnight suffix as the islemler sums makes this window exclude the day
                // bit.
                Cursor tc = tdb.rawQuery(sorgu, new String[]{bas + " 00:00:00", bit + " 00:00:00"});
                if (tc.getCount() > 0) {
                    if (tc.moveToFirst()) {
                        do {
                            double tut = tc.getDouble(tc.getColumnIndex(islemTutar));

                            String hr = cu.getInOutStatus(tc.getInt(tc.getColumnIndex(hesapKodu)), dkod, ckod);

                            if (hr.equals(toplamTuru)) tutar = tutar + tut;
                        } while (tc.moveToNext());
                    }
                }
                tc.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (tdb != null) tdb.close();
            }
        }

        return tutar;
    }

    /**
     * Number of expense (gider) rows in the currency.
     */
    public int getAllExpenseCount(int kurid) {
        int count = 0;
        // A non-positive kurid returns 0 without touching the database.
        if (kurid <= 0) return count;
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        SQLiteDatabase tdb = null;
        try {
            tdb = db.getWritableDatabase();
            Cursor tc = tdb.rawQuery("SELECT gidid FROM gider WHERE kurid = ?", new String[]{"" + kurid});
            // The count comes from the cursor's row count, not from a SQL COUNT.
            count = tc.getCount();
            tc.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return count;
    }

    /**
     * The currency's expenses with the sum of their transactions, largest first.
     */
    public ArrayList<AccountEntry> getExpenseList(int kurid) {
        // The LEFT JOINs keep expenses that have no transactions; their toplam is NULL, which
        // SQLite sorts after all numbers in DESC order. Ties fall back to gidid order.
        return readExpenses("SELECT g.*,pb.kurAdi,pb.kurSimge,SUM(i.isTutar) AS toplam FROM gider AS g"
                + " LEFT JOIN kur AS pb ON pb.kurid=g.kurid LEFT JOIN islemler AS i ON i.gidid=g.gidid"
                + " WHERE g.kurid = ? GROUP BY g.gidid ORDER BY toplam DESC,g.gidid", new String[]{"" + kurid});
    }

    /**
     * One expense with the sum of its transactions.
     */
    public ArrayList<AccountEntry> getExpenseInformation(int gidid) {
        // GROUP BY on a single gidid yields at most one entry, so the list is empty or has one
        // element.
        return readExpenses("SELECT g.*,pb.kurAdi,pb.kurSimge,SUM(i.isTutar) AS toplam FROM gider AS g"
                + " LEFT JOIN kur AS pb ON pb.kurid=g.kurid LEFT JOIN islemler AS i ON i.gidid=g.gidid"
                + " WHERE g.gidid = ? GROUP BY g.gidid", new String[]{"" + gidid});
    }

    /**
     * Expenses of the currency (or the one expense when gidid > 0) with the sum of their
     * transactions from the start of bas to the end of bit, smallest first.
     */
    public ArrayList<AccountEntry> getExpenseList(int kurid, int gidid, String bas, String bit) {
        // Empty bounds give an empty list without a query.
        if (TextUtils.isEmpty(bas) || TextUtils.isEmpty(bit)) return new ArrayList<>();
        // A correlated subquery totals each expense separately, and the window is inclusive of the
        // whole day bit, up to 23:59:59. Expenses with nothing in range have a NULL toplam and
        // come first in ascending order.
        return readExpenses("SELECT g.*,pb.kurAdi,pb.kurSimge,(SELECT SUM(isTutar) FROM islemler WHERE gidid=g.gidid"
                + " AND isZaman >= ? AND isZaman <= ?) AS toplam FROM gider AS g LEFT JOIN kur AS pb ON pb.kurid=g.kurid"
                + (gidid > 0 ? " WHERE g.gidid = ?" : " WHERE g.kurid = ?") + " ORDER BY toplam,g.gidid",
                new String[]{bas + " 00:00:00", bit + " 23:59:59", "" + (gidid > 0 ? gidid : kurid)});
    }

    // AccountEntry: title expense name, amount total, description currency name, category currency symbol.
    private ArrayList<AccountEntry> readExpenses(String sorgu, String[] args) {
        // Always returns a list, never null; it is empty when no rows match or the query fails
        // before the first row.
        ArrayList<AccountEntry> list = new ArrayList<>();
        SQLiteOpenHelper db = new EvvanorDbHelper(context);
        SQLiteDatabase tdb = null;
        try {
            tdb = db.getWritableDatabase();
            Cursor tc = tdb.rawQuery(sorgu, args);
            // moveToFirst returns false on an empty result, so the loop body never runs and the
            // empty list is returned.
            if (tc.moveToFirst()) {
                do {
                    AccountEntry entry = new AccountEntry();
                    entry.title = tc.getString(tc.getColumnIndex("gidAdi"));
                    entry.amount = tc.getDouble(tc.getColumnIndex("toplam"));
                    entry.description = tc.getString(tc.getColumnIndex("kurAdi"));
                    entry.category = tc.getString(tc.getColumnIndex("kurSimge"));
                    list.add(entry);
                } while (tc.moveToNext());
            }
            tc.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the helper is closed here, and the cursor is closed above on the success path.
            db.close();
        }
        return list;
    }
}
