/*
 * Contract between the detail-list adapters and the screen that reacts to a tapped row; it also
 * extends OptionMarker.
 */
package app.account.phone;

import android.view.View;

import app.ui.callbacks.OptionMarker;

/**
 * Row click of the account detail lists: the adapters pass the row position and a tag naming the
 * list ("telefon", "posta", "adres", "banka", "not").
 */
public interface DetailClickListener extends OptionMarker {
    void onDetailClick(View view, int position, String action, String extra);
}
