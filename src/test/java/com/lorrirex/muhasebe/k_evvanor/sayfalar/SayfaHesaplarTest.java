package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;

/** Jobs A1-A7: current accounts from the accounts page, on a database the setup has filled. */
@RunWith(RobolectricTestRunner.class)
public class SayfaHesaplarTest {

    public static Context context;
    SayfaHesaplar page;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Screen.startToHome(null);
    }

    /** Sets the record rights (total, none used). */
    public static void grantTokens(int total) {
        new AyarDao(context).updateSettingValue(new AyarDao(context).getSettingId("kayit_hakki_toplam"), "" + total);
        new AyarDao(context).updateSettingValue(new AyarDao(context).getSettingId("kayit_hakki_kullanilan"), "0");
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiToplam), total);
        new PreferenceStore().writeInt(context, context.getString(R.string.shKayitSayisiKullanilan), 0);
    }

    public static int tokens() {
        return new TokenManager(context).getRemainingRecords();
    }

    public static String value(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery(sql, a);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    public static void ok() {
        if (Screen.dialog() != null) Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
    }

    void open() {
        page = Robolectric.buildActivity(SayfaHesaplar.class, new Intent(context, SayfaHesaplar.class)).setup().get();
        Screen.wait(1000);
    }

    /** Fills the add form from the overview and saves; returns the page the save opens, if any. */
    Intent add(String name) {
        page.findViewById(R.id.btnFrgHesaplarEkle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgHesaplarHspEkleUnvan)).setText(name + " Ltd");
        ((EditText) page.findViewById(R.id.etFrgHesaplarHspEkleKisaAdi)).setText(name);
        ((EditText) page.findViewById(R.id.etFrgHesaplarHspEkleVD)).setText("Kadıköy");
        ((EditText) page.findViewById(R.id.etFrgHesaplarHspEkleVN)).setText("123");
        page.findViewById(R.id.btnFrgHesaplarHspEkleKaydet).performClick();
        Screen.wait(1000);
        ok();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void firstVisitMakesTheDefaultGroupAndAnAddedAccountOpensOnItsDetailPage() {
        int before = tokens();
        open();
        assertEquals("1", value("SELECT COUNT(*) FROM cariGrup"));
        assertEquals(before - 1, tokens());

        Intent next = add("Ali");
        assertEquals("1", value("SELECT COUNT(*) FROM cari WHERE crKisaAdi = 'Ali' AND crUnvan = 'Ali Ltd'"));
        assertEquals(SayfaHesaplarDetay.class.getName(), next.getComponent().getClassName());
        Activity detail = Screen.open(next);
        Screen.wait(1000);
        assertTrue(Screen.texts(detail).contains("text: Ali Ltd"));

        page.onBackPressed();
        Screen.wait(1000);
        assertTrue(Screen.texts(page).toString(), Screen.texts(page).contains("text: Hesap Sayısı"));
    }

    @Test
    public void theListShowsEachAccountOnceAndFiltersByBalance() {
        open();
        add("Ali");
        page.onBackPressed();
        add("Veli");
        page.onBackPressed();
        Screen.wait(1000);
        page.findViewById(R.id.btnFrgHesaplarDetay).performClick();
        Screen.wait(3000);
        RecyclerView list = page.findViewById(R.id.rvFrgHspHesapDetayList);
        assertEquals(2, list.getAdapter().getItemCount());

        page.findViewById(R.id.rbFrgHspHesapDetayFiltreBorclu).performClick();
        Screen.wait(3000);
        assertEquals(android.view.View.GONE, list.getVisibility());

        page.findViewById(R.id.rbFrgHspHesapDetayFiltreHepsi).performClick();
        Screen.wait(3000);
        assertTrue(Screen.clickRow(list, "Veli"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(value("SELECT crid FROM cari WHERE crKisaAdi = 'Veli'"), "" + next.getIntExtra("crid", 0));
    }

    @Test
    public void anEmptyNameOrNoTokensLeftIsRefused() {
        open();
        assertNull(add(""));
        assertEquals("0", value("SELECT COUNT(*) FROM cari"));

        page.onBackPressed();
        Screen.wait(1000);
        grantTokens(0);
        assertNull(add("Ali"));
        assertEquals("0", value("SELECT COUNT(*) FROM cari"));
    }

    @Test
    public void anAccountIsEditedAndDeletedButNotWhileItHasTransactions() {
        open();
        Activity detail = Screen.open(add("Ali"));
        String crid = value("SELECT crid FROM cari");
        detail.findViewById(R.id.btnFrgHspDtyDuzenle).performClick();
        Screen.wait(1000);
        ((EditText) detail.findViewById(R.id.etFrgHspDtyDuzenleKisaAdi)).setText("Ali Can");
        detail.findViewById(R.id.btnFrgHspDtyDuzenleGuncelle).performClick();
        Screen.wait(1000);
        ok();
        assertEquals("Ali Can", value("SELECT crKisaAdi FROM cari WHERE crid = ?", crid));

        new EvvanorDbHelper(context).getWritableDatabase().execSQL("INSERT INTO islemler (crid, isBaglantiKodu, isMakbuzKodu, isAciklama, isVadeTarihi, isZaman) VALUES (?, '', '', '', '', '')", new Object[]{crid});
        detail.findViewById(R.id.btnFrgHspDtySil).performClick();
        Screen.wait(500);
        ok();
        ok();
        assertEquals("1", value("SELECT COUNT(*) FROM cari"));

        new EvvanorDbHelper(context).getWritableDatabase().execSQL("DELETE FROM islemler");
        detail.findViewById(R.id.btnFrgHspDtySil).performClick();
        Screen.wait(500);
        ok();
        assertEquals("0", value("SELECT COUNT(*) FROM cari"));
    }
}
