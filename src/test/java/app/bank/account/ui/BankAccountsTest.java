package app.bank.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBanka;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaHesap;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bank.account.BankData;

/** Jobs B3-B11: a bank's accounts from the bank page, and one account's page. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountsTest {

    private final BankData data = new BankData(50);

    private static View row(Activity page, int listId, int position) {
        RecyclerView list = page.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        Screen.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screen.wait(1000);
    }

    /** The bank list, then the bank's accounts page. */
    private SayfaBanka bankAccounts() {
        SayfaBanka page = Robolectric.buildActivity(SayfaBanka.class).setup().get();
        Screen.wait(1000);
        row(page, R.id.rvFrgBankaList, 0).performClick();
        Screen.wait(1000);
        return page;
    }

    @Test
    public void accountAddedFromTheBanksPageIsListedAndOpensItsPage() {
        SayfaBanka page = bankAccounts();
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rvFrgBankaHspList)).getAdapter().getItemCount());
        page.findViewById(R.id.btnFrgBankaHspHesapEkle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleUnvan)).setText("Ayşe");
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleHesapAdi)).setText("Maaş");
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleHesapNo)).setText("77");
        page.findViewById(R.id.btnFrgBankaHspEkleKaydet).performClick();
        Screen.wait(1000);
        assertEquals("Ayşe", BankData.value("SELECT bahSahip FROM bankaHesap WHERE bahAdi = 'Maaş'"));
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM kasa"));

        page.onBackPressed();
        Screen.wait(1000);
        row(page, R.id.rvFrgBankaList, 0).performClick();
        Screen.wait(1000);
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rvFrgBankaHspList)).getAdapter().getItemCount());
        row(page, R.id.rvFrgBankaHspList, 0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayfaBankaHesap.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void accountWithAnEmptyNameOrNoTokensIsNotAdded() {
        SayfaBanka page = bankAccounts();
        page.findViewById(R.id.btnFrgBankaHspHesapEkle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleUnvan)).setText("Ayşe");
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleHesapNo)).setText("77");
        page.findViewById(R.id.btnFrgBankaHspEkleKaydet).performClick();
        Screen.wait(1000);
        assertEquals("2", BankData.value("SELECT COUNT(*) FROM bankaHesap"));

        BankData.noTokensLeft();
        ((EditText) page.findViewById(R.id.etFrgBankaHspEkleHesapAdi)).setText("Maaş");
        page.findViewById(R.id.btnFrgBankaHspEkleKaydet).performClick();
        Screen.wait(1000);
        assertEquals("2", BankData.value("SELECT COUNT(*) FROM bankaHesap"));
    }

    @Test
    public void deletingTheBankRemovesItsAccountsAndCards() {
        data.card();
        SayfaBanka page = bankAccounts();
        page.findViewById(R.id.btnFrgBankaHspSil).performClick();
        confirm();
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM banka"));
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaHesap"));
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaKart"));
    }

    @Test
    public void accountPageShowsTheBalanceAndEditsTheAccount() {
        BankData.db().execSQL("UPDATE bankaHesap SET bahBakiye = 125.5, bahTahsilat = 125.5 WHERE bahid = " + data.account);
        SayfaBankaHesap page = data.openAccount(data.account);
        String balance = ((TextView) page.findViewById(R.id.tvFrgBankaHspDtyBakiye)).getText().toString();
        assertTrue(balance, balance.contains("125,5"));

        page.findViewById(R.id.btnFrgBankaHspDtyDuzenle).performClick();
        Screen.wait(1000);
        ((EditText) page.findViewById(R.id.etFrgBankaHspDtyDznHesapAdi)).setText("Ticari");
        page.findViewById(R.id.btnFrgBankaHspDtyDznKaydet).performClick();
        Screen.wait(1000);
        assertEquals("Ticari", BankData.value("SELECT bahAdi FROM bankaHesap WHERE bahid = ?", data.account));
    }

    @Test
    public void accountIsDeletedOnlyWhileItHasNoTransactionsAndNoCards() {
        BankData.row(BankData.db(), "islemler", "bahid", data.account2, "banid", data.bank, "kurid", data.kur, "isTutar", 5,
                "isBaglantiKodu", "1", "isMakbuzKodu", "BNK1", "isAciklama", "", "isVadeTarihi", "2026-01-01", "isZaman", "2026-01-01 10:00:00");
        SayfaBankaHesap page = data.openAccount(data.account2);
        page.findViewById(R.id.btnFrgBankaHspDtySil).performClick();
        confirm();
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM bankaHesap WHERE bahid = ?", data.account2));

        long card = data.card();
        page = data.openAccount(data.account);
        page.findViewById(R.id.btnFrgBankaHspDtySil).performClick();
        confirm();
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM bankaHesap WHERE bahid = ?", data.account));

        BankData.db().delete("bankaKart", "bakid = ?", new String[]{"" + card});
        page.findViewById(R.id.btnFrgBankaHspDtySil).performClick();
        confirm();
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM bankaHesap WHERE bahid = ?", data.account));
    }
}
