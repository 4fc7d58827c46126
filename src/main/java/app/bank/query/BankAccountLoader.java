package app.bank.query;

import android.content.Context;

import app.data.note.BankAccount;
import app.data.note.NoteRecord;
import app.bank.dao.BankAccountDao;

import java.util.ArrayList;

/**
 * Thin facade over app.bank.dao.BankAccountDao; each call builds a new repository from the stored
 * context.
 */
public class BankAccountLoader {

    public Context context;

    public BankAccountLoader(Context context) {
        this.context = context;
    }

    public ArrayList<BankAccount> listAccounts(int bankId, int accountId) {

        return new BankAccountDao(context).getAccounts(bankId, accountId);

    }

    /**
     * Delegates to the repository's getBanks with the account id, returning note records rather
     * than accounts.
     */
    public ArrayList<NoteRecord> listTransactions(int accountId) {

        return new BankAccountDao(context).getBanks(accountId);

    }
}
