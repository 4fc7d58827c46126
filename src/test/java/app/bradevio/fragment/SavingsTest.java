package app.bradevio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevio;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevioDetay;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;

/** Jobs 33-39: savings holdings with their buy/sell entries, totals, report and delete. */
@RunWith(RobolectricTestRunner.class)
public class SavingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Activity page;

    private void grantTokens(int total) {
        new AyarDao(context).insertSetting("kayit_hakki_toplam", "" + total);
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiToplam), total);
        new AyarDao(context).insertSetting("kayit_hakki_kullanilan", "0");
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiKullanilan), 0);
    }

    private String query(String sql) {
        Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) rows.append(i > 0 ? "|" : "").append(c.getString(i));
            rows.append(";");
        }
        c.close();
        return rows.toString();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        Screen.wait(1000);
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private void confirm() {
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
    }

    private void clickRow(int listId) {
        RecyclerView list = page.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screen.wait(2000);
    }

    /** Opens the savings page as the drawer does and adds a holding through its add form. */
    private void openAndAdd(String name) {
        page = Robolectric.buildActivity(SayfaBradevio.class).setup().get();
        Screen.wait(1000);
        click(R.id.btnFrgBradevioEkle);
        type(R.id.etFrgBradevioEkleAdi, name);
        type(R.id.etFrgBradevioEkleBirimAdi, "gram");
        click(R.id.btnFrgBradevioEkleKaydet);
    }

    /** Opens the holding's page as its list row does, and adds a buy entry of 2 units at 1000. */
    private void openDetailAndBuy() {
        page = Screen.open(new Intent(context, SayfaBradevioDetay.class).putExtra("birid", 1));
        Screen.wait(2000);
        System.out.println("PROBE detail " + Screen.texts(page));
        click(R.id.btnFrgBradevioDetayIslemEkle);
        System.out.println("PROBE add " + Screen.texts(page));
        type(R.id.etFrgBradevioDetayEkleMiktar, "2");
        type(R.id.etFrgBradevioDetayEkleFiyat, "1000");
        click(R.id.btnFrgBradevioDetayEkleKaydet);
        if (Screen.dialog() != null) System.out.println("PROBE dialog " + Screen.texts(Screen.dialog().getWindow().getDecorView()));
    }

    @Test
    public void addedHoldingIsListedAndOpensItsPage() {
        grantTokens(5);
        openAndAdd("Altin");
        assertEquals("Altin|gram;", query("SELECT birAdi, birBirim FROM bradevio"));
        assertEquals(4, new TokenManager(context).getRemainingRecords());
        confirm();
        page.onBackPressed();
        Screen.wait(2000);
        System.out.println("PROBE summary " + Screen.texts(page));
        click(R.id.btnFrgBradevioListe);
        Screen.wait(2000);
        System.out.println("PROBE list " + Screen.texts(page));
        clickRow(R.id.rvFrgBradevioList);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaBradevioDetay.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("birid", 0));
    }

    @Test
    public void buyEntryRecalculatesTheBalance() {
        grantTokens(5);
        openAndAdd("Altin");
        openDetailAndBuy();
        System.out.println("PROBE after " + Screen.texts(page));
        System.out.println("PROBE rows " + query("SELECT * FROM bradevioIslem") + " / " + query("SELECT * FROM bradevio"));
    }
}
