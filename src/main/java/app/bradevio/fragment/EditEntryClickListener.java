/*
 * Click handler that, for a positive savingsId, builds a map with islem set to duzenle and the id
 * under birid, and passes it to SavingsDetailFragment.navigate with the destination
 * gitBradevioEkle.
 */
package app.bradevio.fragment;

import android.view.View;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Secili birikimin duzenleme sayfasina gider.
 */
public class EditEntryClickListener implements View.OnClickListener {
    public final SavingsDetailFragment fragment;

    public EditEntryClickListener(SavingsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Without a loaded record (an id of zero or less), no navigation happens.
        if (this.fragment.savingsId <= 0) {
            return;
        }
        HashMap<String, String> params = UiHelper.createSingletonMap("islem", "duzenle");
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), this.fragment.savingsId, params, "birid");
        SavingsDetailFragment.navigate(this.fragment, "gitBradevioEkle", params);
    }
}
