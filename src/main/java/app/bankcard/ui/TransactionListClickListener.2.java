/*
 * Click handler bound to the transaction-list button. Its click passes the button and 300 to
 * disableViewTemporarily and sends no action to the host.
 */
package app.bankcard.ui;

import android.view.View;
import android.widget.Button;

public class TransactionListClickListener implements View.OnClickListener {
    private final BankCardDetailFragment fragment;
    private final Button button;

    public TransactionListClickListener(BankCardDetailFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        fragment.uiHelper.disableViewTemporarily(button, 300);
    }
}
