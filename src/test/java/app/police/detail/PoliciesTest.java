/*
 * Exercises SayfaPoliceler end to end under Robolectric. A policy is added through the add form,
 * found in the list and opened in detail, then given an agency record, toggled, renewed, printed
 * and deleted. After each step the police and policeDetay tables are checked through Screen.query,
 * which joins fields with | and ends rows with ;, so an empty string means no rows. showDetail
 * reaches the detail view by calling the page's onResult with islem and polid keys instead of
 * clicking a row. It is called again after each action so the next button is looked up on a
 * freshly shown detail.
 */
package app.police.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaPoliceler;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

import static com.lorrirex.muhasebe.k_evvanor.Screen.confirm;
import static com.lorrirex.muhasebe.k_evvanor.Screen.grantTokens;
import static com.lorrirex.muhasebe.k_evvanor.Screen.query;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.evvanor.db.TokenManager;

/** Insurance policies listed, added, edited, shown with agency, renewed, toggled, printed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class PoliciesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Typed as SayfaPoliceler rather than Activity because showDetail calls its onResult.
     */
    private SayfaPoliceler page;

    private void click(int id) {
        page.findViewById(id).performClick();
        Screen.wait(1000);
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Opens the page as the drawer does and adds a policy ending today through the add form. */
    private void openAndAdd(String name) {
        page = Robolectric.buildActivity(SayfaPoliceler.class).setup().get();
        Screen.wait(1000);
        click(R.id.btnFrgPolicelerKytEkle);
        type(R.id.etFrgPolicelerEkleAdi, name);
        type(R.id.etFrgPolicelerEkleKodu, "K1");
        type(R.id.etFrgPolicelerEkleTutar, "1500");
        // Amount 1500 and fractional field 50 are stored together as 1500.5 in polTutar.
        type(R.id.etFrgPolicelerEkleTutarHane, "50");
        click(R.id.btnFrgPolicelerEkleKaydet);
    }

    private void showDetail() {
        // polid 1 is the policy added by openAndAdd; the map is a HashMap copy because Map.of
        // returns an immutable map.
        page.onResult("gitPolicelerDetay", new HashMap<>(Map.of("islem", "bilgi", "polid", "1")));
        Screen.wait(2000);
    }

    @Test
    public void addedPolicyIsListedShownAndEdited() {
        grantTokens(5);
        openAndAdd("Kasko");
        // 1500 plus the fractional 50 comes back as 1500.5, and a new policy starts with status 1.
        assertEquals("Kasko|K1|1500.5|1;", query("SELECT polAdi, polKodu, polTutar, polDurum FROM police"));
        assertEquals(4, new TokenManager(context).getRemainingRecords());
        confirm();
        page.onBackPressed();
        Screen.wait(3000);

        RecyclerView list = page.findViewById(R.id.rvFrgPolicelerList);
        // Measured and laid out by hand so the first row has a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The row click changes the view within the same activity, so the detail text is read from
        // page itself.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screen.wait(2000);
        assertTrue(Screen.texts(page).contains("text: Kasko"));

        click(R.id.btnFrgPolicelerDtyDuzenle);
        type(R.id.etFrgPolicelerDuzenleAdi, "Trafik");
        click(R.id.btnFrgPolicelerDuzenleKaydet);
        assertEquals("Trafik;", query("SELECT polAdi FROM police"));
    }

    @Test
    public void detailAddsAgencyTogglesRenewsPrintsAndDeletes() {
        // More tokens than the other tests, as this one writes a second police row when renewing.
        grantTokens(10);
        // Providers are started and storage permissions granted before the page is built, so the
        // page is created with both already in place.
        Screen.startProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openAndAdd("Kasko");
        showDetail();

        click(R.id.btnFrgPolicelerDtyDetayEkle);
        type(R.id.tvFrgPolicelerDtyEkleActAdi, "Acente");
        type(R.id.etFrgPolicelerDtyEkleActSirket, "Sirket");
        type(R.id.etFrgPolicelerDtyEkleActYetkili, "Ali");
        type(R.id.etFrgPolicelerDtyEkleActTelefon, "555");
        type(R.id.etFrgPolicelerDtyEkleDetayNot, "Not");
        click(R.id.btnFrgPolicelerDtyEkleKaydet);
        // The agency row is linked to policy 1; the company value typed above is not among the
        // checked columns.
        assertEquals("1|Acente|Ali;", query("SELECT polid, podAcenteAdi, podAcenteYetkili FROM policeDetay"));
        showDetail();
        click(R.id.btnFrgPolicelerDtyDetayDuzenle);
        type(R.id.etFrgPolicelerDtyDuzenleActTelefon, "556");
        // Only the phone changes to 556; the note entered when the agency row was added is kept.
        click(R.id.btnFrgPolicelerDtyDuzenleKaydet);
        assertEquals("556|Not;", query("SELECT podAcenteTelefon, podNot FROM policeDetay"));
        showDetail();

        // Status is toggled twice to show the button flips 1 to 0 and then back to 1, not one way
        // only.
        click(R.id.btnFrgPolicelerDtyDrmGuncelle);
        assertEquals("0;", query("SELECT polDurum FROM police"));
        showDetail();
        click(R.id.btnFrgPolicelerDtyDrmGuncelle);
        assertEquals("1;", query("SELECT polDurum FROM police"));
        showDetail();

        click(R.id.btnFrgPolicelerDtyYenile);
        confirm();
        // After renewal the original keeps polid 1 with status 0, and a copy with the same name
        // becomes polid 2 with status 1, giving 1|Kasko|0;2|Kasko|1;.
        assertEquals("1|Kasko|0;2|Kasko|1;", query("SELECT polid, polAdi, polDurum FROM police ORDER BY polid"));
        // The agency row is copied as well, so policeDetay holds one row per policy.
        assertEquals("1;2;", query("SELECT polid FROM policeDetay ORDER BY polid"));
        showDetail();

        click(R.id.btnPolicelerDtyYazdir);
        Screen.wait(3000);
        // Printing starts SayfaRaporYazHtml; the intent is only inspected and never launched, so
        // page stays on the detail view for the delete.
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaRaporYazHtml.class.getName(), report.getComponent().getClassName());

        click(R.id.btnFrgPolicelerDtySil);
        confirm();
        // Deleting policy 1 also removes its policeDetay row, leaving only the renewed policy 2 in
        // both tables.
        assertEquals("2;", query("SELECT polid FROM police"));
        assertEquals("2;", query("SELECT polid FROM policeDetay"));
    }

    @Test
    public void emptyNameAndNoTokensAreRefused() {
        // One token: the refused empty name must not consume it.
        grantTokens(1);
        openAndAdd("");
        assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).toString().contains(context.getString(R.string.txtPoliceAdi)));
        assertEquals("", query("SELECT polid FROM police"));

        // Dismissed so the add form can be submitted again, this time with a name.
        Screen.dialog().dismiss();
        type(R.id.etFrgPolicelerEkleAdi, "Kasko");
        click(R.id.btnFrgPolicelerEkleKaydet);
        confirm();
        // With the token spent on Kasko, Dask must be turned away and only one row may remain.
        type(R.id.etFrgPolicelerEkleAdi, "Dask");
        type(R.id.etFrgPolicelerEkleTutar, "100");
        click(R.id.btnFrgPolicelerEkleKaydet);
        assertEquals("Kasko;", query("SELECT polAdi FROM police"));
    }
}
