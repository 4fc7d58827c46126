/*
 * Drives the account detail page through the add, view, share, outside-app, edit and delete cycle
 * of each contact kind. It checks the stored rows with Screen.query and the record rights with
 * LicenseQuotaDao. setUp uses SayfaHesaplarTest to make one account, then keeps the detail
 * activity that the save opened and that account's crid, and every helper acts on that one
 * activity. Each cycle runs in the same order: add from the overview, confirm, check the row and
 * that exactly one right was used, reopen the row, then clear a required field so the refusal
 * shows before a valid save. The expected strings show query results as columns joined by "|",
 * each row ending in ";", and "" for no rows.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.dao.LicenseQuotaDao;

/** An account's phones, e-mails, addresses, bank accounts and notes, from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class SayfaHesaplarDetayContactsTest {

    Context context;
    Activity detail;
    /**
     * The only account's id as text with the trailing ";" removed; the recreation test parses it
     * back to an int for the intent extra.
     */
    String crid;

    /** A new user adds an account on the accounts page; its save opens the account's detail page. */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The accounts test is built by hand, and its setUp fills the static context that its
        // helpers use, so it must run before open or add.
        SayfaHesaplarTest accounts = new SayfaHesaplarTest();
        accounts.setUp();
        // Twenty rights are enough for the first visit's default group, the account and one
        // contact; each contact test expects one more right to be used.
        Screen.grantTokens(20);
        accounts.open();
        // add returns the intent its save started, and Screen.open starts that detail page; with a
        // refused save this would be null.
        detail = Screen.open(accounts.add("Ali"));
        Screen.wait(1000);
        // Only one account exists here, so the result is a single value plus ";".
        crid = Screen.query("SELECT crid FROM cari").replace(";", "");
    }

    /**
     * Every click in these tests waits afterwards, so the next read sees the page after it
     * reacted.
     */
    void click(int id) {
        detail.findViewById(id).performClick();
        Screen.wait(1000);
    }

    /**
     * Sets the text without waiting; an empty string is how the tests leave a required field
     * blank.
     */
    void type(int id, String text) {
        ((EditText) detail.findViewById(id)).setText(text);
    }

    String shown(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Read before and after an add; a difference of exactly one shows the save used one record
     * right, and no difference shows a refused save used none.
     */
    int tokens() {
        return new LicenseQuotaDao(context).getRemainingRecords();
    }

    /** Back to the account's overview, then a click on the list row that shows the text. */
    void openRow(int list, String text) {
        // The back press leaves the add or edit form for the overview, where the contact lists
        // live; the assertion fails the test when no row shows the text.
        detail.onBackPressed();
        Screen.wait(1000);
        assertTrue(Screen.clickRow(detail.findViewById(list), text));
        Screen.wait(1000);
    }

    /** The text the page handed to the share chooser it started last. */
    String shared() {
        // This takes the next started activity, so it must follow the share click directly; an
        // earlier read of started activities would consume the chooser. The real send intent sits
        // inside the chooser under EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    String dialogText() {
        // The texts of the open dialog's whole window, as one string for contains checks.
        return Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
    }

    /** A rotation recreates the detail page: it shows the account once, without a crash. */
    @Test
    public void afterARecreationTheDetailPageShowsTheAccountOnce() {
        Intent intent = new Intent(context, SayfaHesaplarDetay.class).putExtra("crid", Integer.parseInt(crid));
        // setup() and then recreate() stand in for a rotation; exactly one fragment afterwards
        // shows the restored page did not stack a second fragment on top.
        SayfaHesaplarDetay page = Robolectric.buildActivity(SayfaHesaplarDetay.class, intent).setup().recreate().get();
        Screen.wait(1000);
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        assertTrue(Screen.texts(page).contains("text: Ali Ltd"));
    }

    /** A save with a required field empty shows the form's warning naming that field. */
    void refused(int save, int field) {
        // The expected warning is the uyrAlaniBosHatali format filled with the field's label, and
        // the dialog text is the failure message so a mismatch shows what was shown instead.
        click(save);
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.uyrAlaniBosHatali, context.getString(field))));
        // Closing the warning leaves the edit form open for the valid save that follows.
        Screen.confirm();
    }

    @Test
    public void aPhoneIsAddedViewedSharedCalledOnWhatsappEditedAndDeleted() {
        int before = tokens();
        click(R.id.btnFrgHspDtyEkleTelefon);
        ((Spinner) detail.findViewById(R.id.spnFrgHspDtyTelefonEkleTuru)).setSelection(2);
        // Position 2 of the type spinner is stored as the txtTelefonMobil text, as the query below
        // expects; the wait lets the selection take effect.
        Screen.wait(500);
        type(R.id.etFrgHspDtyTelefonEkleAdi, "Ayşe");
        type(R.id.etFrgHspDtyTelefonEkleNo, "905321234567");
        click(R.id.btnFrgHspDtyTelefonEkleKaydet);
        // Closes the dialog the successful save shows.
        Screen.confirm();
        assertEquals(crid + "|" + context.getString(R.string.txtTelefonMobil) + "|Ayşe|905321234567;", Screen.query("SELECT crid, catTur, catAdi, catNo FROM cariTelefon"));
        assertEquals(before - 1, tokens());

        openRow(R.id.rvFrgHspDtyTelefon, "Ayşe");
        assertEquals("905321234567", shown(R.id.tvFrgHspDtyTelefonNo));
        click(R.id.btnFrgHspDtyTelefonPaylas);
        assertTrue(shared().contains("905321234567"));
        // The messaging intent is ACTION_VIEW aimed at one package and carries the stored number
        // unchanged as its phone query parameter.
        click(R.id.btnFrgHspDtyTelefonWhatsapp);
        Intent whatsapp = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("905321234567", whatsapp.getData().getQueryParameter("phone"));

        click(R.id.btnFrgHspDtyTelefonDuzenle);
        type(R.id.etFrgHspDtyTelefonDznAdi, "");
        // The row must keep its old name after the refusal, which the next assertion checks before
        // the valid save.
        refused(R.id.btnFrgHspDtyTelefonDznKaydet, R.string.txtAdiSoyadi);
        assertEquals("Ayşe;", Screen.query("SELECT catAdi FROM cariTelefon"));
        type(R.id.etFrgHspDtyTelefonDznAdi, "Ayşe Can");
        // Unlike the bank form, this edit save needs no confirm before the table and the view show
        // the new name.
        click(R.id.btnFrgHspDtyTelefonDznKaydet);
        assertEquals("Ayşe Can", Screen.query("SELECT catAdi FROM cariTelefon").replace(";", ""));
        assertEquals("Ayşe Can", shown(R.id.tvFrgHspDtyTelefonAdi));

        // Delete asks first, and the table is empty only after the confirm.
        click(R.id.btnFrgHspDtyTelefonSil);
        Screen.confirm();
        assertEquals("", Screen.query("SELECT * FROM cariTelefon"));
    }

    @Test
    public void anEmailIsAddedViewedMailedSharedEditedAndDeleted() {
        int before = tokens();
        // The add helper takes field id and text pairs after the two button ids.
        add(R.id.btnFrgHspDtyEklePosta, R.id.btnFrgHspDtyPostaEkleKaydet, R.id.etFrgHspDtyPostaEkleAdi, "Muhasebe",
                R.id.etFrgHspDtyPostaEkleAdres, "muhasebe@ali.com.tr", R.id.etFrgHspDtyPostaEkleAck, "Faturalar");
        Screen.confirm();
        assertEquals(crid + "|Muhasebe|muhasebe@ali.com.tr|Faturalar;", Screen.query("SELECT crid, capAdi, capAdres, capAciklama FROM cariPosta"));
        assertEquals(before - 1, tokens());

        openRow(R.id.rvFrgHspDtyPosta, "muhasebe@ali.com.tr");
        assertEquals("Faturalar", shown(R.id.tvFrgHspDtyPostaAciklama));
        click(R.id.btnFrgHspDtyPostaMesaj);
        // The mail intent comes wrapped in a chooser and is read from EXTRA_INTENT; message/rfc822
        // is the mail type and EXTRA_EMAIL holds the address as the first array item.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("muhasebe@ali.com.tr", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(R.id.btnFrgHspDtyPostaPaylas);
        // The share text is the name, a newline, then the address.
        assertEquals("Muhasebe\nmuhasebe@ali.com.tr", shared());

        click(R.id.btnFrgHspDtyPostaDuzenle);
        // A value with no "@" is refused like an empty one, naming the address field, so the form
        // checks the format as well as presence.
        type(R.id.etFrgHspDtyPostaDznAdres, "muhasebe");
        refused(R.id.btnFrgHspDtyPostaDznKaydet, R.string.txtEPostaAdresi);
        assertEquals("muhasebe@ali.com.tr;", Screen.query("SELECT capAdres FROM cariPosta"));
        type(R.id.etFrgHspDtyPostaDznAdres, "fatura@ali.com.tr");
        click(R.id.btnFrgHspDtyPostaDznKaydet);
        assertEquals("fatura@ali.com.tr", Screen.query("SELECT capAdres FROM cariPosta").replace(";", ""));
        assertEquals("fatura@ali.com.tr", shown(R.id.tvFrgHspDtyPostaAdres));

        click(R.id.btnFrgHspDtyPostaSil);
        Screen.confirm();
        assertEquals("", Screen.query("SELECT * FROM cariPosta"));
    }

    @Test
    public void anAddressIsAddedViewedSharedOpenedInMapsEditedAndDeleted() {
        int before = tokens();
        add(R.id.btnFrgHspDtyEkleAdres, R.id.btnFrgHspDtyAdresEkleKaydet, R.id.etFrgHspDtyAdresEkleAdi, "Merkez", R.id.etFrgHspDtyAdresEkleAdres, "Bahariye Cad. 5",
                R.id.etFrgHspDtyAdresEkleilce, "Kadıköy", R.id.etFrgHspDtyAdresEkleil, "İstanbul");
        Screen.confirm();
        assertEquals(crid + "|Merkez|Bahariye Cad. 5|Kadıköy|İstanbul;", Screen.query("SELECT crid, cadAdi, cadAdres, cadilce, cadil FROM cariAdres"));
        assertEquals(before - 1, tokens());

        openRow(R.id.rvFrgHspDtyAdres, "Merkez");
        // District and province show joined with " / ".
        assertEquals("Kadıköy / İstanbul", shown(R.id.tvFrgHspDtyAdresilce));
        click(R.id.btnFrgHspDtyAdresPaylas);
        assertTrue(shared().contains("Bahariye Cad. 5"));
        click(R.id.btnFrgHspDtyAdresGoogle);
        Intent maps = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The maps query is address, ", ", district, "/", province, without spaces around the
        // slash.
        assertEquals("Bahariye Cad. 5, Kadıköy/İstanbul", maps.getData().getQueryParameter("q"));

        click(R.id.btnFrgHspDtyAdresDuzenle);
        type(R.id.etFrgHspDtyAdresDznil, "");
        refused(R.id.btnFrgHspDtyAdresDznKaydet, R.string.txtil);
        assertEquals("İstanbul;", Screen.query("SELECT cadil FROM cariAdres"));
        type(R.id.etFrgHspDtyAdresDznil, "Ankara");
        click(R.id.btnFrgHspDtyAdresDznKaydet);
        assertEquals("Ankara", Screen.query("SELECT cadil FROM cariAdres").replace(";", ""));
        assertEquals("Kadıköy / Ankara", shown(R.id.tvFrgHspDtyAdresilce));

        click(R.id.btnFrgHspDtyAdresSil);
        Screen.confirm();
        assertEquals("", Screen.query("SELECT * FROM cariAdres"));
    }

    @Test
    public void aBankAccountIsAddedViewedSharedEditedAndDeleted() {
        int before = tokens();
        add(R.id.btnFrgHspDtyEkleBanka, R.id.btnFrgHspDtyBankaEkleKaydet, R.id.etFrgHspDtyBankaEkleHspShp, "Ali Ltd", R.id.etFrgHspDtyBankaEkleBnkAdi, "Ziraat",
                R.id.etFrgHspDtyBankaEkleSubeAdi, "Moda", R.id.etFrgHspDtyBankaEkleSubeKodu, "0123", R.id.etFrgHspDtyBankaEkleHspNo, "4455",
                R.id.etFrgHspDtyBankaEkleIban, "tr330006100519786457841326");
        Screen.confirm();
        // The IBAN typed in lower case is stored upper-cased.
        assertEquals(crid + "|Ali Ltd|Ziraat|Moda|0123|4455|TR330006100519786457841326;",
                Screen.query("SELECT crid, cabHesapSahip, cabBankaAdi, cabSubeAdi, cabSubeKodu, cabHesapNo, cabibanNo FROM cariBanka"));
        assertEquals(before - 1, tokens());

        openRow(R.id.rvFrgHspDtyBanka, "Ziraat");
        assertEquals("TR330006100519786457841326", shown(R.id.tvFrgHspDtyBankaIban));
        // The branch shows as its code in "[ ]" followed by its name.
        assertEquals("[ 0123 ] Moda", shown(R.id.tvFrgHspDtyBankaSube));
        click(R.id.btnFrgHspDtyBankaPaylas);
        assertTrue(shared().contains("TR330006100519786457841326"));

        click(R.id.btnFrgHspDtyBankaDuzenle);
        type(R.id.etFrgHspDtyBankaDznBnkAdi, "");
        refused(R.id.btnFrgHspDtyBankaDznKaydet, R.string.txtBankaAdi);
        assertEquals("Ziraat;", Screen.query("SELECT cabBankaAdi FROM cariBanka"));
        type(R.id.etFrgHspDtyBankaDznBnkAdi, "Vakıf");
        click(R.id.btnFrgHspDtyBankaDznKaydet);
        // The bank edit save opens a dialog that must be confirmed before the new name is read.
        Screen.confirm();
        assertEquals("Vakıf", Screen.query("SELECT cabBankaAdi FROM cariBanka").replace(";", ""));
        assertEquals("Vakıf", shown(R.id.tvFrgHspDtyBankaAdi));

        click(R.id.btnFrgHspDtyBankaSil);
        Screen.confirm();
        assertEquals("", Screen.query("SELECT * FROM cariBanka"));
    }

    @Test
    public void aNoteIsAddedViewedSharedEditedAndDeleted() {
        int before = tokens();
        add(R.id.btnFrgHspDtyEkleNot, R.id.btnFrgHspDtyNotEkleKaydet, R.id.etFrgHspDtyNotEkleAciklama, "Ayın 5'inde ara");
        Screen.confirm();
        assertEquals(crid + "|Ayın 5'inde ara;", Screen.query("SELECT crid, canAciklama FROM cariNot"));
        assertEquals(before - 1, tokens());

        openRow(R.id.rvFrgHspDtyNot, "Ayın 5'inde ara");
        assertEquals("Ayın 5'inde ara", shown(R.id.tvFrgHspDtyNotAciklama));
        click(R.id.btnFrgHspDtyNotPaylas);
        // The note's share text starts with the note and a newline, and more text follows it.
        assertTrue(shared().startsWith("Ayın 5'inde ara\n"));

        click(R.id.btnFrgHspDtyNotDuzenle);
        type(R.id.etFrgHspDtyNotDznAciklama, "");
        refused(R.id.btnFrgHspDtyNotDznKaydet, R.string.txtAciklama);
        assertEquals("Ayın 5'inde ara;", Screen.query("SELECT canAciklama FROM cariNot"));
        type(R.id.etFrgHspDtyNotDznAciklama, "Ayın 6'sında ara");
        click(R.id.btnFrgHspDtyNotDznKaydet);
        assertEquals("Ayın 6'sında ara", Screen.query("SELECT canAciklama FROM cariNot").replace(";", ""));
        assertEquals("Ayın 6'sında ara", shown(R.id.tvFrgHspDtyNotAciklama));

        click(R.id.btnFrgHspDtyNotSil);
        Screen.confirm();
        assertEquals("", Screen.query("SELECT * FROM cariNot"));
    }

    /** Opens an add form from the overview, fills it with the given field values and saves. */
    void add(int addButton, int save, Object... fieldsAndTexts) {
        click(addButton);
        // Ids sit at even and texts at odd positions; an odd count throws, and no pairs just
        // clicks add and save.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) type((Integer) fieldsAndTexts[i], (String) fieldsAndTexts[i + 1]);
        click(save);
    }

    void back() {
        // Closes any open dialog first so the back press reaches the form, leaving the overview
        // ready for the next add.
        if (Screen.dialog() != null) Screen.confirm();
        detail.onBackPressed();
        Screen.wait(1000);
    }

    String contactRows() {
        // One row holding the contact count over all five tables, so "0;" means nothing was stored
        // anywhere.
        return Screen.query("SELECT (SELECT COUNT(*) FROM cariTelefon) + (SELECT COUNT(*) FROM cariPosta) + (SELECT COUNT(*) FROM cariAdres)"
                + " + (SELECT COUNT(*) FROM cariBanka) + (SELECT COUNT(*) FROM cariNot)");
    }

    @Test
    public void eachAddFormRefusesAnEmptyRequiredField() {
        int before = tokens();
        // No type is chosen on the spinner here, so the type field is the one named even though
        // name and number are filled.
        add(R.id.btnFrgHspDtyEkleTelefon, R.id.btnFrgHspDtyTelefonEkleKaydet, R.id.etFrgHspDtyTelefonEkleAdi, "Ayşe", R.id.etFrgHspDtyTelefonEkleNo, "905321234567");
        assertTrue(dialogText().contains(context.getString(R.string.uyrAlaniBosHatali, context.getString(R.string.txtTuru))));
        back();
        add(R.id.btnFrgHspDtyEklePosta, R.id.btnFrgHspDtyPostaEkleKaydet, R.id.etFrgHspDtyPostaEkleAdres, "muhasebe@ali.com.tr");
        assertTrue(dialogText().contains(context.getString(R.string.uyrAlaniBosHatali, context.getString(R.string.txtAdiSoyadi))));
        back();
        add(R.id.btnFrgHspDtyEkleAdres, R.id.btnFrgHspDtyAdresEkleKaydet, R.id.etFrgHspDtyAdresEkleAdi, "Merkez", R.id.etFrgHspDtyAdresEkleAdres, "Bahariye Cad. 5");
        assertTrue(dialogText().contains(context.getString(R.string.uyrAlaniBosHatali, context.getString(R.string.txtil))));
        back();
        add(R.id.btnFrgHspDtyEkleBanka, R.id.btnFrgHspDtyBankaEkleKaydet, R.id.etFrgHspDtyBankaEkleHspShp, "Ali Ltd", R.id.etFrgHspDtyBankaEkleBnkAdi, "Ziraat");
        assertTrue(dialogText().contains(context.getString(R.string.uyrAlaniBosHatali, context.getString(R.string.txtSubeAdi))));
        back();
        // With no pairs the note form is saved empty and names its description field.
        add(R.id.btnFrgHspDtyEkleNot, R.id.btnFrgHspDtyNotEkleKaydet);
        assertTrue(dialogText().contains(context.getString(R.string.uyrAlaniBosHatali, context.getString(R.string.txtAciklama))));
        back();
        assertEquals("0;", contactRows());
        // Refused saves leave the record rights as they were.
        assertEquals(before, tokens());
    }

    @Test
    public void withNoTokensLeftNoContactIsAdded() {
        // With a zero total every save below must be refused with the no-rights message and store
        // nothing; each form is otherwise filled enough to pass its field checks.
        Screen.grantTokens(0);
        String noTokens = context.getString(R.string.msjJetonKalmadi);
        click(R.id.btnFrgHspDtyEkleTelefon);
        ((Spinner) detail.findViewById(R.id.spnFrgHspDtyTelefonEkleTuru)).setSelection(2);
        Screen.wait(500);
        type(R.id.etFrgHspDtyTelefonEkleAdi, "Ayşe");
        type(R.id.etFrgHspDtyTelefonEkleNo, "905321234567");
        click(R.id.btnFrgHspDtyTelefonEkleKaydet);
        assertTrue(dialogText().contains(noTokens));
        back();
        add(R.id.btnFrgHspDtyEklePosta, R.id.btnFrgHspDtyPostaEkleKaydet, R.id.etFrgHspDtyPostaEkleAdi, "Muhasebe", R.id.etFrgHspDtyPostaEkleAdres, "muhasebe@ali.com.tr");
        assertTrue(dialogText().contains(noTokens));
        back();
        add(R.id.btnFrgHspDtyEkleAdres, R.id.btnFrgHspDtyAdresEkleKaydet, R.id.etFrgHspDtyAdresEkleAdi, "Merkez", R.id.etFrgHspDtyAdresEkleAdres, "Bahariye Cad. 5",
                R.id.etFrgHspDtyAdresEkleil, "İstanbul");
        assertTrue(dialogText().contains(noTokens));
        back();
        add(R.id.btnFrgHspDtyEkleBanka, R.id.btnFrgHspDtyBankaEkleKaydet, R.id.etFrgHspDtyBankaEkleHspShp, "Ali Ltd", R.id.etFrgHspDtyBankaEkleBnkAdi, "Ziraat",
                R.id.etFrgHspDtyBankaEkleSubeAdi, "Moda", R.id.etFrgHspDtyBankaEkleHspNo, "4455");
        assertTrue(dialogText().contains(noTokens));
        back();
        add(R.id.btnFrgHspDtyEkleNot, R.id.btnFrgHspDtyNotEkleKaydet, R.id.etFrgHspDtyNotEkleAciklama, "Ayın 5'inde ara");
        assertTrue(dialogText().contains(noTokens));
        back();
        assertEquals("0;", contactRows());
    }
}
