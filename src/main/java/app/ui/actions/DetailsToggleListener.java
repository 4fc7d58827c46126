/*
 * Toggles the details panel of the transaction screen: each click flips the panel's visibility,
 * swaps which of the two icons is shown and sets the label text from the fragment's resources.
 */
package app.ui.actions;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DetailsToggleListener implements View.OnClickListener {
    public final TransactionDetailFragment fragment;

    public final LinearLayout detailsPanel;
    public final ImageView expandIcon;
    public final ImageView collapseIcon;
    public final TextView toggleLabel;

    public DetailsToggleListener(TransactionDetailFragment fragment,
                          LinearLayout detailsPanel,
                          ImageView expandIcon,
                          ImageView collapseIcon,
                          TextView toggleLabel) {
        this.fragment = fragment;
        this.detailsPanel = detailsPanel;
        this.expandIcon = expandIcon;
        this.collapseIcon = collapseIcon;
        this.toggleLabel = toggleLabel;
    }

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as open; a panel that is INVISIBLE or GONE is treated as closed and
        // will be shown.
        boolean detailsVisible = detailsPanel.getVisibility() == LinearLayout.VISIBLE;

        TextView label;
        Resources resources;
        int textId;
        // Closing hides the panel and the expand icon, shows the collapse icon and sets the
        // show-details text; opening does the reverse with the hide-details text, so label and
        // icons always match the new state.
        if (detailsVisible) {
            detailsPanel.setVisibility(LinearLayout.GONE);
            expandIcon.setVisibility(ImageView.GONE);
            collapseIcon.setVisibility(ImageView.VISIBLE);
            label = toggleLabel;
            resources = fragment.baseContext.getResources();
            textId = R.string.txtDetaylariGoster;
        } else {
            detailsPanel.setVisibility(LinearLayout.VISIBLE);
            expandIcon.setVisibility(ImageView.VISIBLE);
            collapseIcon.setVisibility(ImageView.GONE);
            label = toggleLabel;
            resources = fragment.baseContext.getResources();
            textId = R.string.txtDetaylariGizle;
        }
        label.setText(resources.getString(textId));
    }
}
