/*
 * Returns a customer's account summaries via AccountDao.getAccountsByCurrency, whereas the
 * getSummaries methods of the other two classes call getAccounts.
 */
package app.db.contact;

import android.content.Context;

import app.account.dao.AccountDao;
import app.data.bill.Account;

import java.util.ArrayList;

public class SummaryLoader {
    public Context context;

    public SummaryLoader(Context context) {
        this.context = context;
    }

    public ArrayList<Account> getSummaries(int customerId) {
        AccountDao accountDao = new AccountDao(context);
        return accountDao.getAccountsByCurrency(customerId);
    }
}
