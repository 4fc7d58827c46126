/*
 * Builds one combined reminder list. Five ReminderRepository queries, each called with zero or
 * empty filter arguments, are appended into a single list in a fixed order. sortByDate then runs
 * once over the merged list, so entries from different sources are ordered together rather than
 * per source.
 */
package app.evvanor.db;

import android.content.Context;

import app.data.dao.ReminderRepository;
import app.data.warning.SystemWarning;

import java.util.ArrayList;

public class LedgerLoader {
    public Context context;

    public LedgerLoader(Context val){
        context = val;
    }

    public ArrayList<SystemWarning> loadLedger(){

        ReminderRepository dao = new ReminderRepository(context);

        ArrayList<SystemWarning> result = new ArrayList<>();

        ArrayList<SystemWarning> borc = dao.getTransactionReminders(0, 0,"");
        ArrayList<SystemWarning> diger = dao.getOtherPaymentReminders(0, 0, "");
        ArrayList<SystemWarning> odemeler = dao.getRecurringPaymentReminders(0, 0);
        ArrayList<SystemWarning> alacak = dao.getRecurringAlerts(0);
        ArrayList<SystemWarning> islem = dao.getCardReminders(0, 0);

        dao.appendItems(result, borc);
        dao.appendItems(result, diger);
        dao.appendItems(result, odemeler);
        dao.appendItems(result, alacak);
        dao.appendItems(result, islem);

        dao.sortByDate(result);

        return result;
    }
}
