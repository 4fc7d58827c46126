/*
 * Robolectric tests of the transaction detail activity against the real SQLite database from
 * EvvanorDbHelper. Before each test, seed inserts one cash box and two receipts into it under link
 * code "A1", then recalculates so the box holds 500 + 300 = 800. Each test opens the page with an
 * isid, clicks views, waits on Screen.wait for the page's background work, then reads the database
 * directly to check amounts, rows and the box balance. The static helpers seed, open, dialogText
 * and confirmDialog are shared with SayfaRaporYazHtmlTest, so changing their behaviour affects
 * both classes.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.balance.TransactionProcessor;
import app.data.dao.CashDao;
import app.data.dao.TransactionDao;
import app.evvanor.db.EvvanorDbHelper;

/**
 * Detail of one ledger transaction (SayfaIslemlerDetay), opened from a transaction list with the
 * row's isid: show it with its linked rows, edit it, delete it with its links; balances follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SayfaIslemlerDetayTest {

    private Context context;
    /**
     * Id of the seeded cash box, whose ksBakiye is the balance every test checks.
     */
    private int ksid;
    /**
     * isid of the 500 receipt; most tests open this one.
     */
    private int first;
    /**
     * isid of the 300 receipt, reached as the linked row of the first.
     */
    private int second;

    @Before
    public void seedTwoLinkedCashReceipts() {
        context = RuntimeEnvironment.getApplication();
        int[] ids = seed(context);
        ksid = ids[0];
        first = ids[1];
        second = ids[2];
    }

    /** A currency, a cash box and two receipts into it under one link code: {ksid, isid, isid}. */
    static int[] seed(Context context) {
        // The box name "Kasa" is what the detail page is expected to show as the account.
        int ksid = new CashDao(context).insertCash(1, "Kasa");
        SQLiteDatabase db = new EvvanorDbHelper(context).getWritableDatabase();
        // A TRY currency row carrying the "₺" symbol the page's amounts are expected to end with,
        // as in "500,00 ₺".
        ContentValues kur = new ContentValues();
        kur.put("kurKod", "TRY");
        kur.put("kurAdi", "Türk Lirası");
        kur.put("kurUlke", "Türkiye");
        kur.put("kurSimge", "₺");
        db.insert("kur", null, kur);
        TransactionDao dao = new TransactionDao(context);
        // 102 is a cash receipt (an inflow code).
        int a = dao.insertTransaction(db, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, ksid, 0, 0, 0, 0,
                "A1", "KSM00001", 100, 102, 500, 0, "kira tahsilatı", "2030-01-01", "2030-01-01 10:00:00");
        // Same link code "A1" as the first receipt, which is what makes the two rows linked to
        // each other.
        int b = dao.insertTransaction(db, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, ksid, 0, 0, 0, 0,
                "A1", "KSM00002", 100, 102, 300, 0, "depozito", "2030-01-01", "2030-01-01 11:00:00");
        // Recalculating from the first row alone already leaves the box at 800 (500 + 300), the
        // value the edit test checks before changing anything.
        new TransactionProcessor(db).recalculateById(a);
        db.close();
        return new int[]{ksid, a, b};
    }

    /** Opens the page as the transaction lists do. */
    static Activity open(Context context, int isid) {
        Intent intent = new Intent(context, SayfaIslemlerDetay.class);
        // Pages read the transaction id from the "isid" extra; without it they warn and close, as
        // the last test shows.
        intent.putExtra("isid", isid);
        Activity page = Robolectric.buildActivity(SayfaIslemlerDetay.class, intent).setup().get();
        // Gives the page time to load the transaction and its linked rows before callers read its
        // views.
        Screen.wait(1000);
        return page;
    }

    static String dialogText() {
        // Returns "" when no dialog is showing, so a failed contains() reports an empty text
        // instead of throwing on a null dialog.
        return Screen.dialog() == null ? "" : Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
    }

    static void confirmDialog() {
        // Presses the SweetAlert dialog's confirm button, then waits for whatever that action
        // starts.
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
    }

    private double balance() {
        // Reads the stored balance of the seeded box, bound as a string argument.
        try (Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery("SELECT ksBakiye FROM kasa WHERE ksid = ?", new String[]{"" + ksid})) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }

    private int rows() {
        // Counts every transaction row, not only the seeded ones; after a delete it must reach 0.
        try (Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM islemler", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void showsTheTransactionWithItsLinkedRowWhichOpensItsOwnDetail() {
        Activity page = open(context, first);
        String shown = Screen.texts(page).toString();
        // Amounts are shown with a decimal comma, two decimals and the currency symbol.
        assertTrue(shown, shown.contains("500,00 ₺"));
        assertTrue(shown, shown.contains("kira tahsilatı"));
        assertTrue(shown, shown.contains("KSM00001"));
        assertTrue(shown, shown.contains("Kasa"));
        // "depozito" belongs to the second receipt, so its presence proves the linked row is
        // listed.
        assertTrue(shown, shown.contains("depozito"));

        // Clicking the linked row reloads the same page with that transaction: islemId switches to
        // second and the first receipt's number disappears.
        assertTrue(Screen.clickRow(page.findViewById(R.id.rvFrgIslemlerDetayBagliIslem), "depozito"));
        Screen.wait(1000);
        shown = Screen.texts(page).toString();
        assertEquals(second, ((SayfaIslemlerDetay) page).islemId);
        assertTrue(shown, shown.contains("KSM00002"));
        assertFalse(shown, shown.contains("KSM00001"));
    }

    @Test
    public void editingDateTimeAmountAndDescriptionUpdatesTheRowAndTheBalance() {
        Activity page = open(context, first);
        // Baseline 800 from seed, so the later 950.5 shows only the edited amount changed.
        assertEquals(800, balance(), 0.001);
        page.findViewById(R.id.btnFrgIslemlerDetayDuzenle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgIslemlerDetayDuzenleTutar)).setText("650");
        ((EditText) page.findViewById(R.id.etFrgIslemlerDetayDuzenleTutarHane)).setText("50");
        ((EditText) page.findViewById(R.id.etFrgIslemlerDetayDuzenleAciklama)).setText("kira tahsilatı (düzeltildi)");
        page.findViewById(R.id.etFrgIslemlerDetayDuzenleBaslaTarih).performClick();
        DatePickerDialog date = (DatePickerDialog) Screen.dialog();
        // DatePicker months are zero-based, so month 1 is February and the stored date becomes
        // 2030-02-15.
        date.updateDate(2030, 1, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page.findViewById(R.id.etFrgIslemlerDetayDuzenleBaslaSaat).performClick();
        TimePickerDialog time = (TimePickerDialog) Screen.dialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.wait(500);
        page.findViewById(R.id.btnFrgIslemlerDetayDuzenleKaydet).performClick();
        Screen.wait(1000);

        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.uyrGuncellemeBasarili)));
        try (Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery(
                "SELECT isTutar, isAciklama, isZaman, isVadeTarihi FROM islemler WHERE isid = ?", new String[]{"" + first})) {
            c.moveToFirst();
            assertEquals(650.5, c.getDouble(0), 0.001);
            assertEquals("kira tahsilatı (düzeltildi)", c.getString(1));
            // Only "yyyy-MM-dd HH:mm" is compared, ignoring any seconds the page appends.
            assertEquals("2030-02-15 14:30", c.getString(2).substring(0, 16));
            // The due date keeps its seeded value; editing the start date and time changes only
            // isZaman.
            assertEquals("2030-01-01", c.getString(3));
        }
        // 650.5 from the edited receipt plus 300 from the untouched linked one.
        assertEquals(950.5, balance(), 0.001);

        // Dismissing the success dialog returns to the detail view, which now shows the new
        // amount.
        confirmDialog();
        assertTrue(Screen.texts(page).toString().contains("650,50 ₺"));
    }

    @Test
    public void theEditFormShowsAnAmountOfTenMillionsInFull() {
        // Java prints doubles of 10^7 and above in E-notation, so this value checks that the form
        // splits it into plain digits "12345678" and hundredths "50".
        new EvvanorDbHelper(context).getWritableDatabase().execSQL("UPDATE islemler SET isTutar = 12345678.5 WHERE isid = " + first);
        Activity page = open(context, first);
        page.findViewById(R.id.btnFrgIslemlerDetayDuzenle).performClick();
        Screen.wait(1000);
        assertEquals("12345678", ((EditText) page.findViewById(R.id.etFrgIslemlerDetayDuzenleTutar)).getText().toString());
        assertEquals("50", ((EditText) page.findViewById(R.id.etFrgIslemlerDetayDuzenleTutarHane)).getText().toString());
    }

    @Test
    public void anEmptyAmountIsRefusedAndNothingChanges() {
        Activity page = open(context, first);
        page.findViewById(R.id.btnFrgIslemlerDetayDuzenle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgIslemlerDetayDuzenleTutar)).setText("");
        page.findViewById(R.id.btnFrgIslemlerDetayDuzenleKaydet).performClick();
        Screen.wait(1000);

        // The warning names the amount field, and the balance still reads 800, so nothing was
        // written.
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.uyrAlaniBosHatali, context.getString(R.string.txtTutar))));
        assertEquals(800, balance(), 0.001);
    }

    @Test
    public void deletingRemovesItWithItsLinkedRowsAndClearsTheBalance() {
        Activity page = open(context, first);
        // Delete first asks for confirmation; nothing is removed until confirmDialog presses
        // confirm.
        page.findViewById(R.id.btnFrgIslemlerDetaySil).performClick();
        Screen.wait(500);
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.uyrIslemSilinecek)));
        confirmDialog();

        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.uyrSilmeBasarili)));
        // Both rows are gone, the linked receipt included, and the box balance drops to 0.
        assertEquals(0, rows());
        assertEquals(0, balance(), 0.001);
        // Confirming the success dialog closes the page.
        confirmDialog();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAnIsidThePageWarnsAndCloses() {
        // An intent with no "isid" extra at all.
        Activity page = Robolectric.buildActivity(SayfaIslemlerDetay.class, new Intent(context, SayfaIslemlerDetay.class)).setup().get();
        Screen.wait(500);
        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.msjBilgiAlinamadi)));
        confirmDialog();
        assertTrue(page.isFinishing());
    }
}
