/*
 * Shows a list of TransferRecord entries in a RecyclerView, naming each row by the record's
 * fromAccount and adding a monthly-limit line built from its amount. The constructor keeps the
 * context, list and click listener by reference. IncomeViewHolder looks up the row views once and
 * forwards clicks with the row position. updateItems appends to the shared list and lets
 * IncomeDiffCallback compare a snapshot taken before the append with the grown list, so only the
 * new rows are inserted.
 */
package app.adapter.income;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.data.transfer.TransferRecord;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class IncomeAdapter extends RecyclerView.Adapter<IncomeAdapter.IncomeViewHolder> {

    /**
     * The formatter is created once and used by every bind.
     */
    public CommonUtils utils = new CommonUtils();

    public Context context;
    /**
     * The caller's own list, not a copy: appends made in updateItems are visible to the caller. A
     * null value yields an empty list through getItemCount.
     */
    public ArrayList<TransferRecord> items;
    public ItemClickListener listener;

    @Override
    public void onBindViewHolder(IncomeViewHolder holder, int i) {
        TransferRecord item = items.get(i);

        holder.nameText.setText(item.fromAccount);
        // A positive amount shows the limit label, " : " and the formatted amount, with the
        // record's description as the third formatter argument. Zero or a negative amount shows
        // the no-limit string instead, e.g. amount 0 gives only that string.
        if (item.amount > 0) {
            holder.limitText.setText(
                    new StringBuilder()
                    .append(context.getResources().getString(R.string.txtAylikLimit))
                    .append(" : ")
                    .append(utils.formatCurrency(item.amount, true, item.description))
                    .toString()
            );
        } else {
            holder.limitText.setText(
                    context.getResources().getString(R.string.txtAylikLimitYok)
            );
        }
    }

    @Override
    public IncomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; the parent is still
        // passed so the layout params resolve.
        final View view = LayoutInflater.from(context).inflate(R.layout.list_gelirler, parent, false);

        return new IncomeViewHolder(view, listener);
    }

    public static class IncomeViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public TextView nameText;
        public TextView limitText;

        public IncomeViewHolder(View view, final ItemClickListener listener) {
            super(view);

            nameText = view.findViewById(R.id.tvFrgGelirlerAdi);
            limitText = view.findViewById(R.id.tvFrgGelirlerLimit);
            profileImage = view.findViewById(R.id.ivFrgGelirlerProfil);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position may be NO_POSITION (-1) during a removal or a pending
                        // layout, and the listener receives it as is.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    public IncomeAdapter(Context context, ArrayList<TransferRecord> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    public void updateItems(ArrayList<TransferRecord> data) {
        // Copy first, then append: the copy keeps the old contents and size, while items, which is
        // also the new list, gets the appended records. Throws if items is null.
        final ArrayList<TransferRecord> oldItems = new ArrayList<>(items);
        final ArrayList<TransferRecord> newItems = items;
        newItems.addAll(data);
        final IncomeDiffCallback diffCallback = new IncomeDiffCallback(oldItems, newItems);
        // Since only appends happen, the result is a single insertion at the end, e.g. 4 old
        // records plus 1 new one give one inserted row at position 4.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
    }

    public static class IncomeDiffCallback extends DiffUtil.Callback {
        public ArrayList<TransferRecord> newItems;
        public ArrayList<TransferRecord> oldItems;

        public IncomeDiffCallback(ArrayList<TransferRecord> oldList, ArrayList<TransferRecord> newList) {
            this.newItems = newList;
            this.oldItems = oldList;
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
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

            // Item identity is the fromId field, compared with ==.
            return oldItems.get(oldItemPosition).fromId == newItems.get(newItemPosition).fromId;

        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            final TransferRecord oldItem = oldItems.get(oldItemPosition);
            final TransferRecord newItem = newItems.get(newItemPosition);
            // Prefix positions hold the same objects in both lists, so equals is true for them and
            // they are not redrawn.
            return oldItem.equals(newItem);
        }

        /**
         * With no payload, a changed row is rebound in full.
         */
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Implement method if you're going to use ItemAnimator
            return null;
        }
    }
}
