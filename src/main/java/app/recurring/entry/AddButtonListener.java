/*
 * Add button handler. It builds a parameter map from the "islem" and "ekle" strings while
 * restyling the button, adds the fragment's current selectedId under "kurid", and forwards the map
 * to the host activity as the "islemEkle" event.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

/** Kayıt ekleme butonunun tıklamasını işler; seçili kurla "islemEkle" olayını gönderir. */
public class AddButtonListener implements View.OnClickListener {
    public final RecurringPaymentFragment fragment;
    public final Button button;

    public AddButtonListener(final RecurringPaymentFragment fragment,
                             final Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(final View v) {
        final HashMap<String, String> params = UiHelper.setButtonStyleAndCreateMap(this.fragment.viewUtils, button, 200,
                "islem","ekle");

        // selectedId is 0 until bindViews has run and onStart or a currency tap sets a real id.
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), this.fragment.selectedId, params, "kurid");
        RecurringPaymentFragment.sendEvent(this.fragment,"islemEkle", params);
    }
}
