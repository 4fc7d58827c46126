/*
 * Opens a date picker seeded from the search field's text, which is split using
 * AppConstants.dateFormat.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

import app.util.codes.AppConstants;

public class BankTransactionSearchListener implements android.view.View.OnClickListener {
    public final SayfaBankaKartIslemleriDetay activity;
    public final android.widget.EditText searchText;

    public BankTransactionSearchListener(SayfaBankaKartIslemleriDetay activity, android.widget.EditText searchText) {
        this.activity = activity;
        this.searchText = searchText;
    }

    @Override
    public void onClick(android.view.View v) {
        java.util.ArrayList<Integer> dateList = (java.util.ArrayList<Integer>) activity.utils.splitDate(searchText.getText().toString(), AppConstants.dateFormat);
        // An empty split result stops here without showing a picker.
        if (dateList.size() <= 0) return;
        // Elements go in reverse order, with the second lowered by one: a split result of [d, 3,
        // y] passes y, 2, d.
        activity.utils.showDatePicker(activity.context, searchText, dateList.get(2), dateList.get(1) - 1, dateList.get(0));
    }
}
