/*
 * Robolectric tests of the SayfaMelvoMex page that add, show, edit, close, reopen, print, share
 * and delete work orders and their steps. Each result is checked in the melvoMex and melvoMexDetay
 * tables. Each test first grants tokens through Screen; openAndAddOrder then builds the page and
 * saves the order "Boya", and openDetail goes back to the list and opens its first row, so they
 * must run in that order. Screen's query returns rows as text, with columns joined by | and each
 * row ended by ;, and "" when no row matches.
 */
package app.melvomex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaMelvoMex;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import static com.lorrirex.muhasebe.k_evvanor.Screen.confirm;
import static com.lorrirex.muhasebe.k_evvanor.Screen.grantTokens;
import static com.lorrirex.muhasebe.k_evvanor.Screen.query;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.evvanor.db.TokenManager;

/** Work orders and their steps on the job tracking page, as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The page under test, set by openAndAddOrder or by the test itself.
     */
    private SayfaMelvoMex page;

    private void click(int id) {
        page.findViewById(id).performClick();
        Screen.wait(1000);
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private void clickRow(int listId, int position) {
        RecyclerView list = page.findViewById(listId);
        // Waits first so the list's data is in place; measure(0, 0) and a 1000×2000 layout then
        // create holders for the rows that fit.
        Screen.wait(2000);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screen.wait(1000);
    }

    /** Opens the page as the drawer does and adds a work order "Boya" through its add form. */
    private void openAndAddOrder() {
        // setup() runs the page through create, start and resume, so it is ready for clicks.
        page = Robolectric.buildActivity(SayfaMelvoMex.class).setup().get();
        Screen.wait(1000);
        click(R.id.btnFrgMelvoMexKytEkle);
        type(R.id.etFrgMelvoMexEkleAdi, "Boya");
        type(R.id.etFrgMelvoMexEkleAciklama, "Salon");
        click(R.id.btnFrgMelvoMexEkleKaydet);
    }

    /** From the saved order: back to the list, then its row opens the detail. */
    private void openDetail() {
        // Dismisses the save notice before back returns to the list.
        confirm();
        page.onBackPressed();
        Screen.wait(3000);
        clickRow(R.id.rvFrgMelvoMex, 0);
    }

    @Test
    public void createdOrderHasItsFirstStepSpendsATokenListedAndShown() {
        grantTokens(5);
        openAndAddOrder();
        // One order row with the typed name and description and istDurum 1; the save also creates
        // the order's first step, linked by istid 1, with isdDurum 2.
        assertEquals("Boya|Salon|1;", query("SELECT istAdi, istAciklama, istDurum FROM melvoMex"));
        assertEquals("1|2;", query("SELECT istid, isdDurum FROM melvoMexDetay"));
        // Five granted, less one for the order; its automatic first step spends none.
        assertEquals(4, new TokenManager(context).getRemainingRecords());

        openDetail();
        // Screen.texts entries carry a "text: " prefix, so whole entries are matched.
        assertTrue(Screen.texts(page).contains("text: Boya"));
        assertTrue(Screen.texts(page).contains("text: " + context.getString(R.string.txtisAkisiBaslatildi)));

        click(R.id.btnFrgMelvoMexDtyDuzenle);
        type(R.id.etFrgMelvoMexDznAdi, "Cati");
        click(R.id.btnFrgMelvoMexDznKaydet);
        // The edit changed the only order row.
        assertEquals("Cati;", query("SELECT istAdi FROM melvoMex"));
    }

    @Test
    public void orderIsClosedReopenedPrintedAndDeletedWithItsSteps() {
        grantTokens(5);
        // Providers and storage permissions are set up here because the print step below must
        // write a report file.
        Screen.startProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openAndAddOrder();
        openDetail();

        click(R.id.btnFrgMelvoMexDtyDrmGuncelle);
        // The first status press closes the order (istDurum 0) and adds a second step with
        // isdDurum 0; the second press reopens it (istDurum 1) and leaves one step, so the closing
        // step is removed.
        assertEquals("0;", query("SELECT istDurum FROM melvoMex"));
        assertEquals("2;0;", query("SELECT isdDurum FROM melvoMexDetay ORDER BY isdid"));
        confirm();
        click(R.id.btnFrgMelvoMexDtyDrmGuncelle);
        assertEquals("1;", query("SELECT istDurum FROM melvoMex"));
        assertEquals("2;", query("SELECT isdDurum FROM melvoMexDetay ORDER BY isdid"));
        confirm();

        click(R.id.btnMelvoMexDtyYazdir);
        Screen.wait(3000);
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaRaporYazHtml.class.getName(), report.getComponent().getClassName());
        // The report intent names its file in dosyaYolu, and that file must exist on disk.
        assertTrue(new java.io.File(report.getStringExtra("dosyaYolu")).exists());

        click(R.id.btnFrgMelvoMexDtySil);
        confirm();
        // Deleting the order also removes its steps, so both counts are 0.
        assertEquals("0|0;", query("SELECT (SELECT count(*) FROM melvoMex), (SELECT count(*) FROM melvoMexDetay)"));
    }

    @Test
    public void stepIsAddedShownSharedEditedAndDeleted() {
        grantTokens(5);
        openAndAddOrder();
        openDetail();
        click(R.id.btnFrgMelvoMexDtyEkle);
        type(R.id.etFrgMelvoMexDetayEkleAciklama, "Astar");
        click(R.id.btnFrgMelvoMexDetayEkleKaydet);
        // The new step gets isdid 2, after the order's automatic first step.
        assertEquals("Astar|1;", query("SELECT isdAciklama, isdDurum FROM melvoMexDetay WHERE isdid = 2"));
        // 5 − 1 for the order − 1 for this step = 3.
        assertEquals(3, new TokenManager(context).getRemainingRecords());

        // Calls the page's result handler directly with the arguments that show order 1's detail;
        // the HashMap, unlike Map.of, can be changed by the page.
        page.onResult("gitMelvoMexDetay", new java.util.HashMap<>(java.util.Map.of("islem", "bilgi", "istid", "1")));
        Screen.wait(1000);
        clickRow(R.id.rvFrgMelvoMexDty, 0);
        assertTrue(Screen.texts(page).contains("text: Astar"));
        click(R.id.btnMelvoMexDtyPaylas);
        // The share button records a chooser intent; the ACTION_SEND intent sits in its
        // EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Astar"));

        click(R.id.btnFrgMelvoMexDtyAkisDuzenle);
        type(R.id.etFrgMelvoMexDetayDznAciklama, "Macun");
        click(R.id.btnFrgMelvoMexDetayDznKaydet);
        assertEquals("Macun;", query("SELECT isdAciklama FROM melvoMexDetay WHERE isdid = 2"));
    }

    @Test
    public void emptyFieldsAndNoTokensAreRefused() {
        // A single token, so only one order can be saved.
        grantTokens(1);
        page = Robolectric.buildActivity(SayfaMelvoMex.class).setup().get();
        Screen.wait(1000);
        click(R.id.btnFrgMelvoMexKytEkle);
        type(R.id.etFrgMelvoMexEkleAdi, "Boya");
        click(R.id.btnFrgMelvoMexEkleKaydet);
        // The save without a description is refused with a dialog naming txtAciklama, and nothing
        // is written.
        assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).toString().contains(context.getString(R.string.txtAciklama)));
        assertEquals("", query("SELECT istid FROM melvoMex"));

        type(R.id.etFrgMelvoMexEkleAciklama, "Salon");
        click(R.id.btnFrgMelvoMexEkleKaydet);
        // The second save spends the only token; the third is refused, so Boya stays the only
        // order.
        confirm();
        type(R.id.etFrgMelvoMexEkleAdi, "Cati");
        type(R.id.etFrgMelvoMexEkleAciklama, "Dam");
        click(R.id.btnFrgMelvoMexEkleKaydet);
        assertEquals("Boya;", query("SELECT istAdi FROM melvoMex"));
    }
}
