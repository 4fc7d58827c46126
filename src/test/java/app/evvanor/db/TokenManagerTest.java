/*
 * Seeds the record quota the way setup does, storing the total and the used count both as ayarlar
 * rows and as int preferences, and then tests TokenManager against them. The tests cover three
 * things. Remaining records is the total minus the used count. When the two stores disagree, the
 * smaller total and the smaller used count win and are written back to both. A purchase raises the
 * total only when it is granted.
 */
package app.evvanor.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrirex.muhasebe.k_evvanor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.currency.PreferenceStore;
import app.data.dao.AyarDao;

/** Record quota (kayıt hakkı): preferences and the ayarlar table, as the setup wizard seeds them. */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    private Context context;
    private AyarDao ayarlar;
    private PreferenceStore prefs;
    private TokenManager tokens;

    @Before
    public void seedAsSetupDoes() {
        context = RuntimeEnvironment.getApplication();
        ayarlar = new AyarDao(context);
        prefs = new PreferenceStore();
        ayarlar.insertSetting("kayit_hakki_toplam", "200");
        prefs.writeInt(context, context.getString(R.string.shKayitSayisiToplam), 200);
        ayarlar.insertSetting("kayit_hakki_kullanilan", "0");
        prefs.writeInt(context, context.getString(R.string.shKayitSayisiKullanilan), 0);
        tokens = new TokenManager(context);
    }

    @Test
    public void eachSavedRecordSpendsOneUntilNoneAreLeft() {
        assertEquals(200, tokens.getRemainingRecords());
        tokens.useRecord();
        assertEquals(199, tokens.getRemainingRecords());
        assertEquals("1", ayarlar.getSettingValue("kayit_hakki_kullanilan"));
        // 199 more calls after the first one use up all 200, so the remaining count ends at
        // exactly 0.
        for (int i = 0; i < 199; i++) tokens.useRecord();
        assertEquals(0, tokens.getRemainingRecords());
    }

    @Test
    public void theSmallerOfPreferencesAndTableWins() {
        // Worked case: the totals are 5000 in preferences and 200 in the table, and the used
        // counts are 10 in preferences and 30 in the table. Taking the smaller of each gives 200 -
        // 10 = 190, and both stores are then set to 200 and 10.
        prefs.writeInt(context, context.getString(R.string.shKayitSayisiToplam), 5000);
        ayarlar.updateSettingValue(ayarlar.getSettingId("kayit_hakki_kullanilan"), "30");
        prefs.writeInt(context, context.getString(R.string.shKayitSayisiKullanilan), 10);

        assertEquals(190, tokens.getRemainingRecords());
        assertEquals(200, (int) prefs.readInt(context, context.getString(R.string.shKayitSayisiToplam)));
        assertEquals("10", ayarlar.getSettingValue("kayit_hakki_kullanilan"));
    }

    @Test
    public void aGrantedPurchaseRaisesTheTotalAndARefusedOneDoesNot() {
        // The 1 in seventh position grants this purchase, so its 250 is added: 200 + 250 = 450,
        // which is also written to the ayarlar total.
        tokens.insertRecord(2, 250, "kanalizor_kayit_hakki_1", "0", "token", "Satın al", 1, 1, "2026-01-01 10:00:00");
        assertEquals(450, tokens.getRemainingRecords());
        assertEquals("450", ayarlar.getSettingValue("kayit_hakki_toplam"));

        // The same call with 0 in that position leaves the total at 450.
        tokens.insertRecord(2, 500, "kanalizor_kayit_hakki_2", "0", "token2", "Satın al", 0, 1, "2026-01-01 11:00:00");
        assertEquals(450, tokens.getRemainingRecords());

        SQLiteDatabase db = new EvvanorDbHelper(context).getReadableDatabase();
        // Both purchases are stored as kayitHakki rows, the refused one included.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM kayitHakki", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }
}
