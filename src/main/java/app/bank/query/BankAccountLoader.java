package app.bank.query;

import android.content.Context;

import app.data.note.BankAccount;
import app.data.note.NoteRecord;
import app.finance.core.module.storage.dao.bank.BankAccountRepository;

import java.util.ArrayList;

/**
 * Thin facade over BankAccountRepository; each call builds a new repository from the stored
 * context.
 */
public class BankAccountLoader {

    public Context context;

    public BankAccountLoader(Context context) {
        this.context = context;
    }

    public ArrayList<BankAccount> listAccounts(int currencyId, int bankId) {

        return new BankAccountRepository(context).getAccounts(currencyId, bankId);

    }

    /**
     * Delegates to the repository's getBanks with the account id, returning note records rather
     * than accounts.
     */
    public ArrayList<NoteRecord> listTransactions(int accountId) {

        return new BankAccountRepository(context).getBanks(accountId);

    }
}
