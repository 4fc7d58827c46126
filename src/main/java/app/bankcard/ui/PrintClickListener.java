package app.bankcard.ui;

import android.view.View;
import android.widget.ImageButton;

/**
 * Only debounces the button; no print action is sent.
 */
public class PrintClickListener implements View.OnClickListener {
    private final BankCardDetailFragment fragment;
    private final ImageButton button;

    public PrintClickListener(BankCardDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        fragment.uiHelper.disableViewTemporarily(button, 300);
    }
}
