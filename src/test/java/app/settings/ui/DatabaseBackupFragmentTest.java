/*
 * Tests the database section of SayfaAyarlar. It covers backing up now, restoring from a picked
 * file or from a backup's detail page, and refusing a file that is not a backup or has no document
 * id. It also covers saving the automatic backup mode and time, and deleting a backup. Every test
 * reaches the section through databasePage, which grants storage permissions, opens settings
 * through SayfaAyarlarTest and picks menu row 3. A marker setting, yedek_deneme, is written as var
 * before a backup and changed to yok afterwards, so reading var back shows a restore replaced the
 * data.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.data.dao.AyarDao;
import app.evvanor.db.TokenManager;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTimePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class DatabaseBackupFragmentTest {

    /** The database page of the settings, with storage permission given as the user would. */
    private static SayfaAyarlar databasePage() {
        // Permissions are granted before the settings page is created, so the section opens with
        // storage access already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SayfaAyarlar page = SayfaAyarlarTest.settings();
        // Row 3 of the settings menu is the veritabani section, as SayfaAyarlarTest's menu test
        // asserts.
        SayfaAyarlarTest.pick(page, 3);
        return page;
    }

    private static String dialogText() {
        // Collects every text in the current dialog's window into one string that assertions can
        // search.
        return Screen.texts(Screen.dialog().getWindow().getDecorView()).toString();
    }

    private static void confirm() {
        // Presses the dialog's confirm_button and waits so whatever it starts can run.
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
    }

    /** Backs up now and returns the backup file the list's first row names. */
    private static File backUp(SayfaAyarlar page) {
        page.findViewById(R.id.btnFrgAyarVeritabaniYedekle).performClick();
        Screen.wait(1000);
        // confirm() answers the backup dialog; the list must then hold exactly one row, so this
        // helper expects no earlier backup.
        confirm();
        RecyclerView list = page.findViewById(R.id.rvFrgAyarVeritabaniList);
        assertEquals(1, list.getAdapter().getItemCount());
        // The first row returned by getBackups is taken as the backup just made, and its quantity
        // field is used as the file path.
        return new File(new TokenManager(page).getBackups(0, 20).get(0).quantity);
    }

    @Test
    public void backupNowWritesFileAndRowAndListsIt() {
        SayfaAyarlar page = databasePage();
        File file = backUp(page);
        assertTrue(file.exists());
        assertTrue(file.getName().endsWith(".db"));
    }

    @Test
    public void pickedBackupFileRestoresDataAndOtherFilesAreRefused() throws Exception {
        SayfaAyarlar page = databasePage();
        AyarDao ayarlar = new AyarDao(page);
        ayarlar.insertSetting("yedek_deneme", "var");
        File file = backUp(page);
        // The marker is changed after the backup, so only a real restore can bring var back.
        ayarlar.updateSettingValue(ayarlar.getSettingId("yedek_deneme"), "yok");

        ShadowActivity shadow = shadowOf(page);
        page.findViewById(R.id.btnFrgAyarVeritabaniYukle).performClick();
        // The confirm follows the load button, and the chooser request is read only after it.
        confirm();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker's answer is fed back by hand with RESULT_OK and a file URI pointing at the
        // backup.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Screen.wait(1000);
        // var is back right after the pick, before the dialogs that follow are confirmed.
        assertEquals("var", new AyarDao(page).getSettingValue("yedek_deneme"));
        // These confirms, with a longer wait between them, leave no dialog open when the second
        // load begins.
        confirm();
        Screen.wait(3000);
        confirm();

        // A plain text file placed beside the backup, to be offered instead of a database.
        File text = new File(file.getParentFile(), "not.txt");
        try (FileWriter w = new FileWriter(text)) { w.write("metin"); }
        // The marker is set to yok again, so any restore would show up as var.
        new AyarDao(page).updateSettingValue(ayarlar.getSettingId("yedek_deneme"), "yok");
        page.findViewById(R.id.btnFrgAyarVeritabaniYukle).performClick();
        confirm();
        pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        Screen.wait(1000);
        // The text file is refused with msjDosyaOlusturmaBasarisiz and the marker keeps yok, so
        // nothing was restored.
        assertTrue(dialogText(), dialogText().contains(page.getString(R.string.msjDosyaOlusturmaBasarisiz)));
        assertEquals("yok", new AyarDao(page).getSettingValue("yedek_deneme"));
    }

    @Test
    public void aPickedFileWithoutADocumentIdIsRefused() {
        SayfaAyarlar page = databasePage();
        ShadowActivity shadow = shadowOf(page);
        page.findViewById(R.id.btnFrgAyarVeritabaniYukle).performClick();
        confirm();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // A content URI of this form carries no document id and must be refused with the same
        // failure message as the text file.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.files/yedek.db")));
        Screen.wait(1000);
        assertTrue(dialogText(), dialogText().contains(page.getString(R.string.msjDosyaOlusturmaBasarisiz)));
    }

    @Test
    public void automaticBackupModeAndTimeAreSaved() {
        SayfaAyarlar page = databasePage();
        ((Spinner) page.findViewById(R.id.spnFrgAyarVeritabaniYedekDrm)).setSelection(1);
        // Waits after selecting mode 1 so the spinner's selection listener, which Android posts
        // rather than calls at once, has run.
        Screen.wait(500);
        page.findViewById(R.id.etFrgAyarVeritabaniYedekSaat).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        // Hour 21 and minute 30 are saved as a value beginning 21:30; startsWith accepts anything
        // stored after it.
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The update button is pressed after both choices, and the settings are read only once it
        // has run.
        page.findViewById(R.id.btnFrgAyarVeritabaniYedekGnc).performClick();
        Screen.wait(1000);
        AyarDao ayarlar = new AyarDao(page);
        assertEquals("1", ayarlar.getSettingValue("veritabani_yedek_durum_otomatik"));
        assertTrue(ayarlar.getSettingValue("veritabani_yedek_saati").startsWith("21:30"));
    }

    /** Opens the detail page of the list's first backup. */
    private static void openFirstBackup(SayfaAyarlar page) {
        RecyclerView list = page.findViewById(R.id.rvFrgAyarVeritabaniList);
        list.measure(0, 0);
        // Laid out with room for the rows so a view holder exists for position 0.
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screen.wait(1000);
        // Opening a backup row switches currentPage to veritabaniDetay.
        assertEquals("veritabaniDetay", page.currentPage);
    }

    @Test
    public void backupDetailSharesOpensFolderRestoresAndDeletes() {
        Screen.forgetFileProviderRoots();
        SayfaAyarlar page = databasePage();
        AyarDao ayarlar = new AyarDao(page);
        ayarlar.insertSetting("yedek_deneme", "var");
        backUp(page);
        ayarlar.updateSettingValue(ayarlar.getSettingId("yedek_deneme"), "yok");
        openFirstBackup(page);

        ShadowActivity shadow = shadowOf(page);
        page.findViewById(R.id.btnFrgAyarVeritabaniDetayPaylas).performClick();
        // Sharing must start some activity; only that one was started is checked.
        assertNotNull(shadow.getNextStartedActivity());
        page.findViewById(R.id.btnFrgAyarVeritabaniDetayGoster).performClick();
        Intent folder = shadow.getNextStartedActivity();
        // The folder button starts a wrapping intent whose EXTRA_INTENT is an ACTION_VIEW, the way
        // a chooser carries its target.
        assertEquals(Intent.ACTION_VIEW, folder.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        page.findViewById(R.id.btnFrgAyarVeritabaniDetayYukle).performClick();
        // Restoring from the detail page needs one confirm, after which the marker already reads
        // var again.
        confirm();
        assertEquals("var", new AyarDao(page).getSettingValue("yedek_deneme"));
        confirm();
        Screen.wait(3000);
        confirm();

        // the restored database predates its own backup row: back up again and delete that one
        page.onBackPressed();
        // Back leaves the detail view, so row 3 is picked again to reach the section.
        Screen.wait(500);
        SayfaAyarlarTest.pick(page, 3);
        // backUp's one-row check holds here because the list now starts with no rows.
        File file = backUp(page);
        openFirstBackup(page);
        page.findViewById(R.id.btnFrgAyarVeritabaniDetaySil).performClick();
        confirm();
        // Delete removes both the file on disk and its row.
        assertFalse(file.exists());
        assertEquals(0, new TokenManager(page).getBackups(0, 20).size());
        // After the delete the page returns to the veritabani section rather than staying on the
        // detail.
        assertEquals("veritabani", page.currentPage);
    }
}
