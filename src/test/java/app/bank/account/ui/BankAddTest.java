/*
 * Drives the bank page under Robolectric to check three things. Adding a bank writes one banka row
 * and uses exactly one token, and the new bank shows in the list. Nothing is added when the token
 * total is zero. Renaming an existing bank costs no token and refuses a blank name. grantTokens
 * seeds the counts before any page is built, addBank walks the add form, and banksNamed reads the
 * result straight from the database. Each click is followed by idling the main looper so posted
 * work finishes before the next step or assertion.
 */
package app.bank.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBanka;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.bank.account.BankData;
import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;

/** Add a bank from the bank page; it spends a token and shows in the bank list. */
@RunWith(RobolectricTestRunner.class)
public class BankAddTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the total and used counts to both the settings table through AyarDao and the
     * preferences through PreferenceStore, keeping the two in step so total minus used starts at
     * the granted figure; with 200 and 0, one successful add is expected to leave 199.
     */
    private void grantTokens(int total) {
        new AyarDao(context).insertSetting("kayit_hakki_toplam", "" + total);
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiToplam), total);
        new AyarDao(context).insertSetting("kayit_hakki_kullanilan", "0");
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiKullanilan), 0);
    }

    private SayfaBanka addBank(String name) {
        SayfaBanka page = Robolectric.buildActivity(SayfaBanka.class).setup().get();
        // Idling after setup lets the page's posted loading run before the add button is looked up
        // and clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.btnFrgBankaEkle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) page.findViewById(R.id.etFrgBankaEkleAdi)).setText(name);
        // The outcome of save is not checked here; callers assert on the database, so the same
        // helper serves both the accepted and the refused case.
        page.findViewById(R.id.btnFrgBankaEkleKaydet).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    private int banksNamed(String name) {
        // Counts rows by exact name with a bound parameter, so a duplicate insert shows as 2 and a
        // refused one as 0.
        Cursor c = new EvvanorDbHelper(context).getReadableDatabase()
                .rawQuery("SELECT banid FROM banka WHERE banAdi = ?", new String[]{name});
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void addedBankSpendsATokenAndIsListed() {
        grantTokens(200);
        SayfaBanka page = addBank("Ziraat");

        assertEquals(1, banksNamed("Ziraat"));
        // 200 granted minus the one add gives 199.
        assertEquals(199, new TokenManager(context).getRemainingRecords());

        // Back is expected to leave the add form for the list, which after idling must hold
        // exactly the one new bank.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = page.findViewById(R.id.rvFrgBankaList);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void noBankIsAddedWithoutTokens() {
        // With a total of zero the save must write nothing, so the count stays 0.
        grantTokens(0);
        addBank("Ziraat");
        assertEquals(0, banksNamed("Ziraat"));
    }

    @Test
    public void bankIsRenamedFromItsPageWithoutATokenButNotToAnEmptyName() {
        // The row click below relies on a bank named Ziraat being present, and the last assertion
        // expects the same 50 tokens afterwards, showing a rename is not charged.
        BankData data = new BankData(50);
        SayfaBanka page = Robolectric.buildActivity(SayfaBanka.class).setup().get();
        Screen.wait(1000);
        Screen.clickRow(page.getWindow().getDecorView(), "Ziraat");
        Screen.wait(1000);
        page.findViewById(R.id.btnFrgBankaHspDuzenle).performClick();
        Screen.wait(1000);
        // The edit form reuses the add form's name field, which must arrive filled with the
        // current name.
        EditText name = page.findViewById(R.id.etFrgBankaEkleAdi);
        assertEquals("Ziraat", name.getText().toString());

        // A single space counts as empty: after save the stored name must still be Ziraat.
        name.setText(" ");
        page.findViewById(R.id.btnFrgBankaEkleKaydet).performClick();
        Screen.wait(1000);
        assertEquals("Ziraat", BankData.value("SELECT banAdi FROM banka WHERE banid = ?", data.bank));

        name.setText("Ziraat Bankası");
        page.findViewById(R.id.btnFrgBankaEkleKaydet).performClick();
        Screen.wait(1000);
        assertEquals("Ziraat Bankası", BankData.value("SELECT banAdi FROM banka WHERE banid = ?", data.bank));
        // Exactly one bank row shows the rename updated the bank in place rather than inserting a
        // second one.
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM banka"));
        assertEquals(50, new TokenManager(context).getRemainingRecords());
    }
}
