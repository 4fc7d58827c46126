/*
 * Tests the HTML receipt that the transaction detail page prints and shares. Each test seeds data
 * with SayfaIslemlerDetayTest.seed, opens the detail page, presses print and then HTML, and
 * captures the intent the report generator starts. That intent carries the file path, title,
 * format and name, and the file must already exist with a matching raporlar row. The intent then
 * opens SayfaRaporYazHtml to check the preview, the print button, the folder view, sharing and
 * closing. Storage permission is granted per test; the last test leaves it out and expects no
 * report. FileProvider roots are forgotten before and after each test so folders do not carry
 * over.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.evvanor.db.EvvanorDbHelper;

/**
 * HTML reports (ReportGenerator → SayfaRaporYazHtml), here the receipt a transaction's detail page
 * prints or shares: the file in the report folder with its raporlar row, the preview, printing,
 * the folder, sharing, and the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class SayfaRaporYazHtmlTest {

    private Context context;
    private int isid;

    @Before
    public void seed() {
        context = RuntimeEnvironment.getApplication();
        // Index 1 of seed's result is the first receipt's isid, the one the receipt is printed
        // for.
        isid = SayfaIslemlerDetayTest.seed(context)[1];
        // Cleared before as well as after, so roots left by an earlier test class cannot affect
        // this one.
        Screen.forgetFileProviderRoots();
    }

    /** Leaves no roots of this test's folders behind for the next test (see forgetFileProviderRoots). */
    @After
    public void forgetRoots() {
        Screen.forgetFileProviderRoots();
    }

    private void grantStorage() {
        // Without both grants the generator refuses to write, as
        // withoutStorageAccessNoReportIsWritten shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Detail page → print → HTML: the intent the report generator starts (null if none). */
    private Intent printReceipt(Activity detail) {
        // The print button opens a format panel, and the HTML button there generates the file; the
        // 3000 ms wait covers writing it.
        detail.findViewById(R.id.btnFrgIslemlerDetayYazdir).performClick();
        Screen.wait(1000);
        detail.findViewById(R.id.btnFrgIslemlerDetayYazdirHtml).performClick();
        Screen.wait(3000);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void printingWritesTheFileAndThePreviewShowsIt() {
        grantStorage();
        Activity detail = SayfaIslemlerDetayTest.open(context, isid);
        Intent preview = printReceipt(detail);

        assertNotNull(preview);
        String path = preview.getStringExtra("dosyaYolu");
        assertEquals(context.getString(R.string.txtRaporIslemMakbuzu), preview.getStringExtra("dosyaBaslik"));
        assertEquals("html", preview.getStringExtra("dosyaFormat"));
        // The file on disk is named dosyaAdi plus ".html".
        assertEquals(new File(path).getName(), preview.getStringExtra("dosyaAdi") + ".html");
        assertTrue(new File(path).exists());
        try (Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery(
                "SELECT rapTurIslemID, rapDosyaYolu FROM raporlar", null)) {
            // Exactly one report row exists, tying the transaction id to the written path.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(isid, c.getInt(0));
            assertEquals(path, c.getString(1));
        }

        SayfaRaporYazHtml page = (SayfaRaporYazHtml) Screen.open(preview);
        WebView web = page.reportWebView;
        assertEquals(Uri.fromFile(new File(path)).toString(), shadowOf(web).getLastLoadedUrl());
        View fab = page.findViewById(R.id.fabRaporYazHtml);
        // The print button stays hidden until the page has loaded.
        assertEquals(View.GONE, fab.getVisibility());
        // The shadow WebView only records the URL, so the test fires onPageFinished itself to
        // reveal the button.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick(); // hands the WebView's print adapter to the PrintManager
    }

    @Test
    public void theFolderOpensAndTheReceiptIsSharedThroughTheFileProvider() {
        grantStorage();
        Activity detail = SayfaIslemlerDetayTest.open(context, isid);
        Intent previewIntent = printReceipt(detail);
        SayfaRaporYazHtml page = (SayfaRaporYazHtml) Screen.open(previewIntent);
        // Banner button 4 starts a chooser whose wrapped intent views the report's folder, the
        // parent of page.path.
        page.findViewById(R.id.ivBannerSayfaButon4).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent folder = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, folder.getAction());
        assertEquals(Uri.fromFile(new File(page.path).getParentFile()), folder.getData());

        // Sharing is started from the detail page and regenerates the receipt, hence the same long
        // wait.
        detail.findViewById(R.id.btnFrgIslemlerDetayPaylas).performClick();
        Screen.wait(3000);
        chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.lorrirex.muhasebe.k_evvanor.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith(".html"));
    }

    @Test
    public void closingThePreviewAsksThenReturnsToThePrintingPage() {
        grantStorage();
        Activity detail = SayfaIslemlerDetayTest.open(context, isid);
        SayfaRaporYazHtml page = (SayfaRaporYazHtml) Screen.open(printReceipt(detail));
        // Banner button 1 closes the preview only after the confirmation dialog.
        page.findViewById(R.id.ivBannerSayfaButon1).performClick();
        Screen.wait(500);
        assertTrue(SayfaIslemlerDetayTest.dialogText().contains(context.getString(R.string.msjRaporOnizlemeKapat)));
        SayfaIslemlerDetayTest.confirmDialog();
        assertTrue(page.isFinishing());

        // Back on the detail page, back leaves the print panel for the detail itself.
        detail.onBackPressed();
        Screen.wait(1000);
        assertFalse(detail.isFinishing());
        // The detail page returns to its "genel" view and still shows the receipt's number.
        assertEquals("genel", ((SayfaIslemlerDetay) detail).currentPage);
        assertTrue(Screen.texts(detail).toString().contains("KSM00001"));
    }

    @Test
    public void withoutStorageAccessNoReportIsWritten() {
        // No grantStorage here, so printReceipt gets no preview intent back.
        Activity detail = SayfaIslemlerDetayTest.open(context, isid);
        assertNull(printReceipt(detail));
        // The page asks for the permissions instead, and no raporlar row is written.
        assertTrue(SayfaIslemlerDetayTest.dialogText().contains(context.getString(R.string.msjizinlerAck)));
        try (Cursor c = new EvvanorDbHelper(context).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM raporlar", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
