/*
 * Click listener for the currency setup page's refresh button; each click reruns the fragment's
 * currency loading on the root view captured when the listener was built.
 */
package app.setup.wizard;

import android.view.View;

public class CurrencyRefreshClickListener implements View.OnClickListener {

    public final CurrencySetupFragment fragment;
    public final View view;

    public CurrencyRefreshClickListener(CurrencySetupFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        CurrencySetupFragment.retryLoadCurrencies(this.fragment, this.view);
    }

}
