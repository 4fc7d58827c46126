/*
 * Click handler for the periodical-transactions button. It sends the host the "islemDonem" action
 * with a map holding "islem"="bilgi", which UiHelper.appendAndPutValue also fills from the card id
 * and the key "bakid".
 */
package app.bankcard.ui;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

public class PeriodReportClickListener implements View.OnClickListener {
    private final BankCardDetailFragment fragment;
    private final Button button;
    public PeriodReportClickListener(BankCardDetailFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        fragment.uiHelper.disableViewTemporarily(button, 300);
        HashMap<String, String> postData = new HashMap<>();
        postData.put("islem", "bilgi");
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), fragment.bankCardId, postData, "bakid");
        BankCardDetailFragment.sendAction(fragment, "islemDonem", postData);
    }
}
