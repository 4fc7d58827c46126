/*
 * Click handler that calls onBackPressed on the income detail screen it holds, so that screen's
 * normal back handling runs.
 */
package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirlerDetay;

public class IncomeDetailBackListener implements View.OnClickListener {
    public final SayfaGelirlerDetay screen;

    public IncomeDetailBackListener(SayfaGelirlerDetay screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBackPressed();
    }
}
