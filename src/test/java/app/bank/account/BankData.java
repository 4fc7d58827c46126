/*
 * Seeds the rows and preferences the bank pages expect before any page opens. It writes the token
 * settings to both the settings table and the shared preferences, adds one kur row set as the
 * default currency, one banka row and two bankaHesap rows. The row ids are kept in final fields so
 * tests can address rows directly. Further accounts and cards are added on demand through the same
 * row helper. The static helpers open a new writable database on every call.
 */
package app.bank.account;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaHesap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.evvanor.db.EvvanorDbHelper;

/** Test support: the rows the setup and the user would have entered before the bank pages are used. */
public final class BankData {

    /**
     * Row ids returned by SQLite insert; -1 would mean that insert failed.
     */
    public final long kur, bank, account, account2;

    /** Settings with the given tokens, one currency (TRY), a bank with two accounts in it. */
    public BankData(int tokens) {
        Context context = RuntimeEnvironment.getApplication();
        AyarDao settings = new AyarDao(context);
        // Tokens go both into the settings table and into the shared preferences, with used set to
        // 0 in each.
        settings.insertSetting("kayit_hakki_toplam", "" + tokens);
        settings.insertSetting("kayit_hakki_kullanilan", "0");
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiToplam), tokens);
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiKullanilan), 0);
        SQLiteDatabase db = new EvvanorDbHelper(context).getWritableDatabase();
        // The kur row must come first, because its id is stored as varsayilan_kur_id and as kurid
        // on each account.
        kur = row(db, "kur", "kurKod", "TRY", "kurAdi", "Türk Lirası", "kurUlke", "TR", "kurSimge", "₺");
        settings.insertSetting("varsayilan_kur_id", "" + kur);
        bank = row(db, "banka", "banAdi", "Ziraat");
        account = row(db, "bankaHesap", "banid", bank, "kurid", kur, "bahAdi", "Vadesiz", "bahSahip", "Ali",
                "bahSube", "-", "bahSubeKodu", "-", "bahNo", "1", "bahIban", "-", "bahSwift", "-");
        account2 = row(db, "bankaHesap", "banid", bank, "kurid", kur, "bahAdi", "Ikinci", "bahSahip", "Ali",
                "bahSube", "-", "bahSubeKodu", "-", "bahNo", "2", "bahIban", "-", "bahSwift", "-");
    }

    /** One more account in the bank, with the given name. */
    public long account(String name) {
        // Every extra account gets bahNo 3, so bahNo does not tell these accounts apart.
        return row(db(), "bankaHesap", "banid", bank, "kurid", kur, "bahAdi", name, "bahSahip", "Ali",
                "bahSube", "-", "bahSubeKodu", "-", "bahNo", "3", "bahIban", "-", "bahSwift", "-");
    }

    /** A credit card on the first account, limit 1000. */
    public long card() {
        return card(account);
    }

    /** A credit card on the given account, limit 1000. */
    public long card(long account) {
        // The limits are passed as doubles but reach the row as the text 1000.0 through
        // String.valueOf.
        return row(db(), "bankaKart", "banid", bank, "bahid", account, "bakAdi", "Kart", "bakSKTarihi", "12/30",
                "bakHKTarihi", "15", "bakOdemeTarihi", "25", "bakToplamLimit", 1000.0, "bakKalanLimit", 1000.0);
    }

    public static long row(SQLiteDatabase db, String table, Object... kv) {
        ContentValues v = new ContentValues();
        // Keys and values alternate. Every value is turned into text, so a null becomes the text
        // "null", and SQLite's column affinity decides how the value is stored.
        for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], String.valueOf(kv[i + 1]));
        return db.insert(table, null, v);
    }

    public static SQLiteDatabase db() {
        return new EvvanorDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The first column of the first row of a query, or null. */
    public static String value(String sql, Object... args) {
        String[] a = new String[args.length];
        // Arguments are converted to strings because rawQuery binds only String values.
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        Cursor c = db().rawQuery(sql, a);
        // Null when no row matches.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** Spends every token left. */
    public static void noTokensLeft() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the preference total is set to 0. The settings table keeps its tokens, so the two
        // stores disagree afterwards.
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiToplam), 0);
    }

    /** The bank account's page, opened as the bank page opens it. */
    public SayfaBankaHesap openAccount(long accountId) {
        // The long ids are narrowed to int extras named banid and bahid. setup() takes the
        // activity through create, start and resume before the page is returned.
        SayfaBankaHesap page = Robolectric.buildActivity(SayfaBankaHesap.class,
                new Intent().putExtra("banid", (int) bank).putExtra("bahid", (int) accountId)).setup().get();
        Screen.wait(1000);
        return page;
    }
}
