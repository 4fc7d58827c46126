/*
 * Lists recurring alerts with a name, an optional description and a type label, and passes row
 * taps to an ItemClickListener. Each holder looks up its views once, and each bind refills the
 * title, description and label. updateItems appends alerts to the held list. WarningDiffCallback
 * matches them by id and compares them with equals, so only the new rows are inserted.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.ItemClickListener;
import app.ledger.mobile.client.model.recurring.RecurringAlert;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class WarningAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<RecurringAlert> items;
    public ItemClickListener listener;

    public WarningAdapter(Context ctx, ArrayList<RecurringAlert> listItems, ItemClickListener itemClickListener) {

        context = ctx;
        items = listItems;
        listener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_duzenli_uyarilar_islem, parent, false);
        return new WarningViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WarningViewHolder viewHolder = (WarningViewHolder) holder;
        RecurringAlert recurringAlert = items.get(position);
        viewHolder.title.setText(recurringAlert.name);

        // An empty or null description hides the view with GONE. The VISIBLE branch is needed
        // because a recycled holder may arrive with the view hidden.
        if (!TextUtils.isEmpty(recurringAlert.description)) {
            viewHolder.description.setText(recurringAlert.description);
            viewHolder.description.setVisibility(View.VISIBLE);
        } else viewHolder.description.setVisibility(View.GONE);

        // The typeLabel text is placed in the duration view.
        viewHolder.duration.setText(recurringAlert.typeLabel);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    public static class WarningViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView description;
        public TextView duration;
        public ImageView statusIcon;

        public WarningViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.tvFrgDuzenliUyrIslemAdi);
            description = itemView.findViewById(R.id.tvFrgDuzenliUyrIslemAciklama);
            duration = itemView.findViewById(R.id.tvFrgDuzenliUyrIslemSure);
            statusIcon = itemView.findViewById(R.id.ivFrgDuzenliUyrIslemDurum);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes taps do nothing. The position is read at click time
                    // and can be -1 when the holder has no current item.
                    if (listener != null)
                        listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Copies the current list before appending listItems, so the diff sees the old size. For
     * example, 3 old alerts plus 2 new ones give inserts at positions 3 and 4.
     */
    public void updateItems(ArrayList<RecurringAlert> listItems) {

        ArrayList<RecurringAlert> arrayOld = new ArrayList<>(this.items);
        items.addAll(listItems);

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new WarningDiffCallback(arrayOld, items));
        result.dispatchUpdatesTo(WarningAdapter.this);

    }

    /**
     * Two alerts with the same id are the same row, and equals decides whether that row's content
     * changed. The null payload causes a full rebind.
     */
    public static class WarningDiffCallback extends DiffUtil.Callback {


        public ArrayList<RecurringAlert> oldItems;
        public ArrayList<RecurringAlert> newItems;

        public WarningDiffCallback(ArrayList<RecurringAlert> oldLocations, ArrayList<RecurringAlert> newLocations) {
            this.oldItems = oldLocations;
            this.newItems = newLocations;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).id == newItems.get(newItemPosition).id;
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }
}
