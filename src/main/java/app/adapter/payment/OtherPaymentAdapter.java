/*
 * Shows payment and collection entries (EntryRecord) in a RecyclerView with a due date, a
 * shortened description, a type name, a formatted amount and a colored status icon. The type names
 * are read once from a string array in the constructor and indexed by each record's type during
 * bind. onBindViewHolder sets the status icon color from the record's status and due date, and the
 * amount color from its direction. Every branch sets a value, so recycled rows never keep a
 * previous row's color. updateItems appends to the shared list and dispatches the insertions
 * computed by OtherPaymentDiffCallback.
 */
package app.adapter.payment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.data.entry.EntryRecord;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class OtherPaymentAdapter extends RecyclerView.Adapter<OtherPaymentAdapter.OtherPaymentViewHolder> {
    /**
     * Loaded in the constructor, so it is ready before any bind; indexed by EntryRecord.type.
     */
    public String[] typeNames;
    public CommonUtils utils = new CommonUtils();

    public Context context;
    /**
     * Kept by reference, so updateItems extends the caller's list. Null gives a count of zero.
     */
    public ArrayList<EntryRecord> items;
    public ItemClickListener listener;

    @Override
    public void onBindViewHolder(OtherPaymentViewHolder holder, int i) {
        EntryRecord item = items.get(i);

        // The due date is reformatted with the "en" argument and the app-wide date format
        // constant.
        holder.timeText.setText(utils.convertDateFormat(item.dueDate, "en", AppConstants.dateFormat));
        // The description is cut by truncateText with a limit of 50.
        holder.descriptionText.setText(utils.truncateText(item.description,50));
        // type must lie between 0 and typeNames.length - 1, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        holder.nameText.setText(typeNames[item.type]);
        holder.amountText.setText(utils.formatCurrency(item.amount, true, item.currencySymbol));

        // Status Color Picker
        if(item.status > 0) {
            // With a positive status, the icon is orange when getDayDifference between the due
            // date and today's date (offset 0) is above zero, and red for zero or below. A status
            // of zero or less always gives grey, whatever the date.
            if (utils.getDayDifference(item.dueDate, utils.getDateByOffset(0, "en"), "gun") > 0) {
                holder.statusIcon.setColorFilter(
                        context.getResources().getColor(R.color.colorOrangeLight),
                        PorterDuff.Mode.MULTIPLY
                );
            } else {
                holder.statusIcon.setColorFilter(
                        context.getResources().getColor(R.color.colorRed),
                        PorterDuff.Mode.MULTIPLY
                );
            }
        } else {
            // Each branch replaces the filter, which matters because a recycled holder would
            // otherwise keep the last row's tint.
            holder.statusIcon.setColorFilter(
                    context.getResources().getColor(R.color.colorGrey300),
                    PorterDuff.Mode.MULTIPLY
            );
        }

        // Text Amount Color
        if (item.direction.equals("cikis")) {
            // Only the exact strings "cikis" and "giris" pick the minus and plus colors; any other
            // value gets the normal color. direction must be non-null, because equals is called on
            // it.
            holder.amountText.setTextColor(
                    context.getResources().getColor(R.color.colorParaBakiyeEksi)
            );
        } else if (item.direction.equals("giris")) {
            holder.amountText.setTextColor(
                    context.getResources().getColor(R.color.colorParaBakiyeArti)
            );
        } else {
            holder.amountText.setTextColor(
                    context.getResources().getColor(R.color.colorParaBakiyeNormal)
            );
        }
    }

    @Override
    public OtherPaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false leaves attaching to the RecyclerView, while the parent still supplies
        // layout params.
        final View view = LayoutInflater.from(context).inflate(R.layout.list_diger_odeme_tahsilat_islemler, parent, false);

        return new OtherPaymentViewHolder(view, listener);
    }

    public static class OtherPaymentViewHolder extends RecyclerView.ViewHolder {
        public ImageView statusIcon;
        public TextView nameText;
        public TextView timeText;
        public TextView amountText;
        public TextView descriptionText;

        public OtherPaymentViewHolder(View view, final ItemClickListener listener) {
            super(view);

            statusIcon = view.findViewById(R.id.ivFrgDigerOTIslemlerDurum);
            nameText = view.findViewById(R.id.tvFrgDigerOTIslemlerAdi);
            timeText = view.findViewById(R.id.tvFrgDigerOTIslemlerZaman);
            amountText = view.findViewById(R.id.tvFrgDigerOTIslemlerTutar);
            descriptionText = view.findViewById(R.id.tvFrgDigerOTIslemlerAciklama);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position can be NO_POSITION (-1) during a pending update, and it is
                        // passed on unchecked.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    public OtherPaymentAdapter(Context context, ArrayList<EntryRecord> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Reading the array here means getResources is not called per row; the array order defines
        // what each type number shows.
        typeNames = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_islemler);
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    public void updateItems(ArrayList<EntryRecord> data) {
        // The snapshot taken before addAll keeps the old size and the same record objects; items
        // must be non-null for the copy to succeed.
        final ArrayList<EntryRecord> oldItems = new ArrayList<>(items);
        final ArrayList<EntryRecord> newItems = items;
        newItems.addAll(data);
        final OtherPaymentDiffCallback diffCallback = new OtherPaymentDiffCallback(oldItems, newItems);
        // Appending only gives one insertion at the tail, e.g. 10 old entries and 3 new ones give
        // 3 rows inserted at position 10.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
    }

    public static class OtherPaymentDiffCallback extends DiffUtil.Callback {
        public ArrayList<EntryRecord> newItems;
        public ArrayList<EntryRecord> oldItems;

        public OtherPaymentDiffCallback(ArrayList<EntryRecord> oldList, ArrayList<EntryRecord> newList) {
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

            // Entries are matched by their id field, compared with ==.
            return oldItems.get(oldItemPosition).id == newItems.get(newItemPosition).id;

        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            final EntryRecord oldItem = oldItems.get(oldItemPosition);
            final EntryRecord newItem = newItems.get(newItemPosition);
            // Shared prefix positions hold identical objects, so equals is true for them and they
            // stay as they are.
            return oldItem.equals(newItem);
        }

        /**
         * Null means a changed row is rebound in full instead of being patched.
         */
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Implement method if you're going to use ItemAnimator
            return null;
        }
    }}
