/*
 * Click listener for the currency setup page's continue button; each click passes "gitSayfaDiger"
 * to the fragment's host through CurrencySetupFragment.dispatchAction.
 */
package app.setup.wizard;

import android.view.View;

public class CurrencyNextClickListener implements View.OnClickListener {

    public final CurrencySetupFragment fragment;

    public CurrencyNextClickListener(CurrencySetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CurrencySetupFragment.dispatchAction(fragment, "gitSayfaDiger", null);
    }

}
