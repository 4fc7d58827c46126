/*
 * Reports a click on a list item, passing its view and position.
 */
package app.ui.callbacks;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View itemView, int position);
}
