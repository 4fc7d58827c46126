/*
 * Shows DebtRecord entries in a RecyclerView as rows with a date-time, a shortened creditor line,
 * a status label and the debtor as the name. termMonths picks both the status label from a string
 * array and the tint of the profile image. The constructor keeps the context, list and listener by
 * reference, and TaskViewHolder forwards row clicks with their position. updateItems appends
 * records to the shared list and uses TaskDiffCallback to report them as insertions.
 */
package app.adapter.task;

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
import app.data.debt.DebtRecord;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    public CommonUtils utils = new CommonUtils();

    public Context context;
    /**
     * Shared with the caller: updateItems appends to this very list. Null gives zero rows.
     */
    public ArrayList<DebtRecord> items;
    public ItemClickListener listener;

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int i) {
        DebtRecord item = items.get(i);


        // The reference field is formatted as a full date-time with the "en" argument and the app
        // date format.
        holder.timeText.setText(utils.convertDateTimeFormatFull(item.reference, "en", AppConstants.dateFormat));
        // The creditor text is limited by truncateText with a length of 60.
        holder.descriptionText.setText(utils.truncateText(item.creditor,60));
        // The array is fetched on every bind and indexed by termMonths, so termMonths must be a
        // valid index, from 0 to the array length minus one, or the bind throws.
        holder.statusText.setText(
                context.getResources().getStringArray(R.array.array_is_takip_durumlari)[item.termMonths]
        );
        holder.nameText.setText(item.debtor);

        // Status Color Picker

        if(item.termMonths > 0){
            holder.profileImage.setColorFilter(
                    context.getResources().getColor(R.color.colorPrimaryDark),
                    PorterDuff.Mode.MULTIPLY
            );
        } else {
            holder.profileImage.setColorFilter(
                    context.getResources().getColor(R.color.colorGrey400),
                    PorterDuff.Mode.MULTIPLY
            );
        }
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params but not attached, since the RecyclerView attaches
        // rows itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.list_is_takip, parent, false);

        return new TaskViewHolder(view, listener);
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public TextView nameText;
        public TextView timeText;
        public TextView statusText;
        public TextView descriptionText;

        public TaskViewHolder(View view, final ItemClickListener listener) {
            super(view);

            nameText = view.findViewById(R.id.tvFrgMelvoMexAdi);
            timeText = view.findViewById(R.id.tvFrgMelvoMexZaman);
            statusText = view.findViewById(R.id.tvFrgMelvoMexDurum);
            descriptionText = view.findViewById(R.id.tvFrgMelvoMexAciklama);
            profileImage = view.findViewById(R.id.ivFrgMelvoMexProfil);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition may be NO_POSITION (-1) while an update is pending,
                        // and it reaches the listener unchanged.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    public TaskAdapter(Context context, ArrayList<DebtRecord> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    public void updateItems(ArrayList<DebtRecord> data) {
        // Snapshot before appending: it holds the old records and size, while items becomes the
        // new list. items must not be null.
        final ArrayList<DebtRecord> oldItems = new ArrayList<>(items);
        final ArrayList<DebtRecord> newItems = items;
        newItems.addAll(data);
        final TaskDiffCallback diffCallback = new TaskDiffCallback(oldItems, newItems);
        // Only appends happen, so DiffUtil reports an insertion at the end, e.g. 2 old and 2 new
        // records give 2 rows inserted at position 2.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
    }

    public static class TaskDiffCallback extends DiffUtil.Callback {
        public ArrayList<DebtRecord> newItems;
        public ArrayList<DebtRecord> oldItems;

        public TaskDiffCallback(ArrayList<DebtRecord> oldList, ArrayList<DebtRecord> newList) {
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

            // Records are matched by debtNo, compared with ==.
            return oldItems.get(oldItemPosition).debtNo == newItems.get(newItemPosition).debtNo;

        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            final DebtRecord oldItem = oldItems.get(oldItemPosition);
            final DebtRecord newItem = newItems.get(newItemPosition);
            // Prefix positions hold the same objects in both lists, so equals is true and those
            // rows keep their content.
            return oldItem.equals(newItem);
        }

        /**
         * A null payload makes DiffUtil request a full rebind for changed rows.
         */
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Implement method if you're going to use ItemAnimator
            return null;
        }
    }
}
