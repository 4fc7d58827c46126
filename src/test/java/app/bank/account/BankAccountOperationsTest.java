/*
 * Robolectric tests that drive the bank account page through its operation menu and check the
 * effects in the database. Each test gets a fresh BankData with 50 tokens and two accounts. menu
 * opens the page, presses the add-operation button and clicks one group row; form then clicks an
 * entry; save types an amount and presses save. Balances are read back as text from bankaHesap and
 * kasa and parsed to doubles. Most tests deposit 100 first, so the later operation has money to
 * move.
 */
package app.bank.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.Screen;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaHesap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.evvanor.db.TokenManager;

/** The bank account's operations, each from the account page's operation menu. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountOperationsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own rows and 50 tokens.
     */
    private final BankData data = new BankData(50);

    /** Opens the operation menu of the account page and picks group (0 cash, 1 EFT, 2 card, 3 other). */
    private SayfaBankaHesap menu(long account, int group) {
        SayfaBankaHesap page = data.openAccount(account);
        page.findViewById(R.id.btnFrgBankaHspDtyIslemEkle).performClick();
        Screen.wait(1000);
        RecyclerView menu = page.findViewById(R.id.rvFrgBankaHesapIslemSec);
        // The menu is measured and laid out by hand so RecyclerView creates view holders for its
        // rows. Without this, findViewHolderForAdapterPosition returns null.
        menu.measure(0, 0);
        menu.layout(0, 0, 2000, 400);
        // The group is an adapter position, so reordering the menu rows would change which form
        // each index opens.
        menu.findViewHolderForAdapterPosition(group).itemView.performClick();
        return page;
    }

    /** Opens the operation menu of the account page, picks group and the entry. */
    private SayfaBankaHesap form(long account, int group, int entry) {
        SayfaBankaHesap page = menu(account, group);
        page.findViewById(entry).performClick();
        Screen.wait(1000);
        return page;
    }

    private static void save(SayfaBankaHesap page, int amountId, String amount, int saveId) {
        ((EditText) page.findViewById(amountId)).setText(amount);
        page.findViewById(saveId).performClick();
        Screen.wait(1000);
    }

    private String balance(long account) {
        // Null if the account row is missing, which makes Double.parseDouble throw in the callers.
        return BankData.value("SELECT bahBakiye FROM bankaHesap WHERE bahid = ?", account);
    }

    private void deposit(String amount) {
        // Group 0's NakitVer entry moves cash from kasa into the account: the bank rises and kasa
        // falls by the amount.
        SayfaBankaHesap page = form(data.account, 0, R.id.lytFrgBankaHspIslemNakitVer);
        save(page, R.id.etFrgBnkHspDtyIslemNakitEkleTutar, amount, R.id.btnFrgBnkHspDtyIslemNakitEkleKaydet);
    }

    @Test
    public void everyMenuEntryIsOnScreenWithItsLabel() {
        // Each row lists a view id and then its label string id, read two at a time below; the
        // card group has only one pair.
        int[][] groups = {
                {R.id.lytFrgBankaHspIslemNakitVer, R.string.txtNakitYatir, R.id.lytFrgBankaHspIslemNakitAl, R.string.txtNakitCek},
                {R.id.lytFrgBankaHspIslemEftVer, R.string.txtEftVer, R.id.lytFrgBankaHspIslemEftAl, R.string.txtEftAl},
                {R.id.lytFrgBankaHspIslemKartVer, R.string.txtBankaKartiIleOdemeYap},
                {R.id.lytFrgBankaHesapIslemDigerAcilis, R.string.txtAcilis, R.id.lytFrgBankaHesapIslemDigerSifirla,
                        R.string.txtBakiyeyiSifirla, R.id.lytFrgBankaHesapIslemDigerVirman, R.string.txtVirman}};
        for (int group = 0; group < groups.length; group++) {
            SayfaBankaHesap page = menu(data.account, group);
            for (int i = 0; i < groups[group].length; i += 2) {
                String shown = Screen.onScreen(page, groups[group][i]);
                // The shown text is the failure message; null means the view was not on screen.
                assertTrue(shown, shown != null && shown.contains(page.getString(groups[group][i + 1])));
            }
        }
    }

    @Test
    public void cashDepositAndWithdrawalMoveTheBalances() {
        deposit("100");
        assertEquals(100.0, Double.parseDouble(balance(data.account)), 0.001);
        // The kasa query has no WHERE and takes the first row, so it relies on there being a
        // single cash box. That box had no balance, so the deposit leaves it at -100.
        assertEquals(-100.0, Double.parseDouble(BankData.value("SELECT ksBakiye FROM kasa")), 0.001);

        SayfaBankaHesap page = form(data.account, 0, R.id.lytFrgBankaHspIslemNakitAl);
        save(page, R.id.etFrgBnkHspDtyIslemNakitEkleTutar, "30", R.id.btnFrgBnkHspDtyIslemNakitEkleKaydet);
        // Withdrawing 30 moves money back: 100 - 30 = 70 in the bank and -100 + 30 = -70 in kasa.
        assertEquals(70.0, Double.parseDouble(balance(data.account)), 0.001);
        assertEquals(-70.0, Double.parseDouble(BankData.value("SELECT ksBakiye FROM kasa")), 0.001);
    }

    @Test
    public void savedTransactionIsInTheAccountsList() {
        deposit("100");
        SayfaBankaHesap page = data.openAccount(data.account);
        page.findViewById(R.id.btnFrgBankaHspDtyIslemListesi).performClick();
        Screen.wait(1000);
        RecyclerView list = page.findViewById(R.id.rvFrgBankaHspDtyIslemlerListesiList);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void eftToAnotherAccountMovesBothBalances() {
        deposit("100");
        SayfaBankaHesap page = form(data.account, 1, R.id.lytFrgBankaHspIslemEftVer);
        ((Spinner) page.findViewById(R.id.spnFrgBnkHspDtyIslemEftEkleHspAdi)).setSelection(1);
        save(page, R.id.etFrgBnkHspDtyIslemEftEkleTutar, "40", R.id.btnFrgBnkHspDtyIslemEftEkleKaydet);
        assertEquals(60.0, Double.parseDouble(balance(data.account)), 0.001);
        assertEquals(40.0, Double.parseDouble(balance(data.account2)), 0.001);
    }

    @Test
    public void cardChargeIsPaidFromTheAccount() {
        long card = data.card();
        deposit("100");
        SayfaBankaHesap page = form(data.account, 2, R.id.lytFrgBankaHspIslemKartVer);
        save(page, R.id.etFrgBnkHspDtyIslemKartEkleTutar, "30", R.id.btnFrgBnkHspDtyIslemKartEkleKaydet);
        assertEquals(70.0, Double.parseDouble(balance(data.account)), 0.001);
        // The charge must also add exactly one bankaKartIslem row for the card, besides bringing
        // the balance to 100 - 30 = 70.
        assertEquals("1", BankData.value("SELECT COUNT(*) FROM bankaKartIslem WHERE bakid = ?", card));
    }

    @Test
    public void openingBalanceIsTheAccountsBalance() {
        SayfaBankaHesap page = form(data.account, 3, R.id.lytFrgBankaHesapIslemDigerAcilis);
        save(page, R.id.etFrgBnkHspDtyIslemAcilisEkleTutar, "250", R.id.btnFrgBnkHspDtyIslemAcilisEkleKaydet);
        assertEquals(250.0, Double.parseDouble(balance(data.account)), 0.001);
    }

    @Test
    public void transferBetweenAccountsSpendsAToken() {
        deposit("100");
        // Remaining records are read before the transfer, so the check below can demand exactly
        // one fewer.
        int tokens = new TokenManager(RuntimeEnvironment.getApplication()).getRemainingRecords();
        SayfaBankaHesap page = form(data.account, 3, R.id.lytFrgBankaHesapIslemDigerVirman);
        ((Spinner) page.findViewById(R.id.spnFrgBnkHspDtyIslemVirmanEkleHspAdi)).setSelection(1);
        save(page, R.id.etFrgBnkHspDtyIslemVirmanEkleTutar, "60", R.id.btnFrgBnkHspDtyIslemVirmanEkleKaydet);
        // 60 of the 100 moves over, leaving 40 here and 60 in account2.
        assertEquals(40.0, Double.parseDouble(balance(data.account)), 0.001);
        assertEquals(60.0, Double.parseDouble(balance(data.account2)), 0.001);
        assertEquals(tokens - 1, new TokenManager(RuntimeEnvironment.getApplication()).getRemainingRecords());
    }

    @Test
    public void resetBringsTheBalanceToZeroAndTheCashBackAfterConfirmation() {
        deposit("100");
        // The reset is only expected to take effect once Screen.confirm presses the dialog's
        // confirm button.
        form(data.account, 3, R.id.lytFrgBankaHesapIslemDigerSifirla);
        Screen.confirm();
        assertEquals(0.0, Double.parseDouble(balance(data.account)), 0.001);
        assertEquals(0.0, Double.parseDouble(BankData.value("SELECT ksBakiye FROM kasa")), 0.001);

        // Second round from the other side: withdrawing 40 leaves the bank at -40 and kasa at 40,
        // and the reset must still bring both to 0.
        SayfaBankaHesap page = form(data.account, 0, R.id.lytFrgBankaHspIslemNakitAl);
        save(page, R.id.etFrgBnkHspDtyIslemNakitEkleTutar, "40", R.id.btnFrgBnkHspDtyIslemNakitEkleKaydet);
        form(data.account, 3, R.id.lytFrgBankaHesapIslemDigerSifirla);
        Screen.confirm();
        assertEquals(0.0, Double.parseDouble(balance(data.account)), 0.001);
        assertEquals(0.0, Double.parseDouble(BankData.value("SELECT ksBakiye FROM kasa")), 0.001);
    }

    @Test
    public void incomingEftNeedsNoBalance() {
        // No deposit comes first: an incoming EFT of 60 must be accepted on an empty account.
        SayfaBankaHesap page = form(data.account, 1, R.id.lytFrgBankaHspIslemEftAl);
        save(page, R.id.etFrgBnkHspDtyIslemEftEkleTutar, "60", R.id.btnFrgBnkHspDtyIslemEftEkleKaydet);
        assertEquals(60.0, Double.parseDouble(balance(data.account)), 0.001);
    }

    @Test
    public void zeroAmountAndNoTokensAreRefused() {
        SayfaBankaHesap page = form(data.account, 0, R.id.lytFrgBankaHspIslemNakitVer);
        // An amount of 0 must be refused, so islemler stays empty.
        save(page, R.id.etFrgBnkHspDtyIslemNakitEkleTutar, "0", R.id.btnFrgBnkHspDtyIslemNakitEkleKaydet);
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM islemler"));

        // The same open form is reused; only the token total changes between the two saves.
        BankData.noTokensLeft();
        save(page, R.id.etFrgBnkHspDtyIslemNakitEkleTutar, "10", R.id.btnFrgBnkHspDtyIslemNakitEkleKaydet);
        assertEquals("0", BankData.value("SELECT COUNT(*) FROM islemler"));
        // Screen.dialog() must return a dialog here, or the line throws instead of failing the
        // assertion.
        assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).toString(),
                Screen.texts(Screen.dialog().getWindow().getDecorView()).toString().contains(
                        RuntimeEnvironment.getApplication().getString(R.string.msjJetonKalmadi).trim()));
    }
}
