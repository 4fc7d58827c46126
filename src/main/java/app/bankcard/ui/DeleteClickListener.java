package app.bankcard.ui;

import android.view.View;
import android.widget.ImageButton;

/**
 * Only debounces the button; no delete action is sent.
 */
public class DeleteClickListener implements View.OnClickListener {
    private final BankCardDetailFragment fragment;
    private final ImageButton button;

    public DeleteClickListener(BankCardDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        fragment.uiHelper.disableViewTemporarily(button, 300);
    }
}
