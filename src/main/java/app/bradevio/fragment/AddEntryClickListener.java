/*
 * Click handler that, for a positive savingsId on the fragment, builds a parameter map with islem
 * set to ekle and the id under the birid key, then passes it to SavingsDetailFragment.navigate
 * with the destination gitBradevioDetayEkle.
 */
package app.bradevio.fragment;

import android.view.View;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Bradevio bilgisiyle detay-ekleme sayfasina gider.
 */
public class AddEntryClickListener implements View.OnClickListener {
    public final SavingsDetailFragment fragment;

    public AddEntryClickListener(SavingsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // An id of zero or below means no record is loaded, so the click does nothing.
        if (this.fragment.savingsId <= 0) {
            return;
        }
        HashMap<String, String> params = UiHelper.createSingletonMap("islem", "ekle");
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), this.fragment.savingsId, params, "birid");
        SavingsDetailFragment.navigate(this.fragment, "gitBradevioDetayEkle", params);
    }
}
