/*
 * Shows a list of CashflowRecord entries in a RecyclerView, one row per record, with the record's
 * source as the name and a monthly-limit line built from its amount. The constructor stores the
 * context, the list and the click listener by reference. onCreateViewHolder inflates a row and
 * hands the listener to ExpenseViewHolder, which wires row clicks, and onBindViewHolder fills the
 * row for a list position. updateItems appends records to that same list and uses
 * ExpenseDiffCallback to tell the RecyclerView which rows were inserted.
 */
package app.adapter.expense;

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
import app.data.cashflow.CashflowRecord;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseViewHolder> {

    /**
     * A single formatter per adapter, reused on every bind to format the amount.
     */
    public CommonUtils utils = new CommonUtils();

    public Context context;
    /**
     * Held by reference, not copied: updateItems grows this list in place, so the caller's list
     * grows with it. It may be null, and getItemCount then reports zero.
     */
    public ArrayList<CashflowRecord> items;
    public ItemClickListener listener;

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, int i) {
        CashflowRecord item = items.get(i);

        holder.nameText.setText(item.source);
        // Only a strictly positive amount counts as a limit; zero or a negative amount falls to
        // the no-limit text. For example, amount 1500 gives the limit label, " : ", then the
        // formatted amount, with the record's memo passed as the third argument.
        if (item.amount > 0) {
            holder.limitText.setText(
                    new StringBuilder()
                    .append(context.getResources().getString(R.string.txtAylikLimit))
                    .append(" : ")
                    .append(utils.formatCurrency(item.amount, true, item.memo))
                    .toString()
            );
        } else {
            holder.limitText.setText(
                    context.getResources().getString(R.string.txtAylikLimitYok)
            );
        }
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false lets the row take the parent's
        // layout params while leaving attachment to the RecyclerView.
        final View view = LayoutInflater.from(context).inflate(R.layout.list_giderler, parent, false);

        return new ExpenseViewHolder(view, listener);
    }

    public static class ExpenseViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public TextView nameText;
        public TextView limitText;

        public ExpenseViewHolder(View view, final ItemClickListener listener) {
            super(view);

            nameText = view.findViewById(R.id.tvFrgGiderlerAdi);
            limitText = view.findViewById(R.id.tvFrgGiderlerLimit);
            profileImage = view.findViewById(R.id.ivFrgGiderlerProfil);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                        // being removed or before a pending update is laid out; the value is
                        // passed on unchanged, so the listener has to check it.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    public ExpenseAdapter(Context context, ArrayList<CashflowRecord> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    public void updateItems(ArrayList<CashflowRecord> data) {
        // The snapshot has to be taken before addAll. It is a shallow copy holding the same record
        // objects, so it keeps the old size while items grows. items must be non-null here, since
        // copying a null list throws.
        final ArrayList<CashflowRecord> oldItems = new ArrayList<>(items);
        final ArrayList<CashflowRecord> newItems = items;
        newItems.addAll(data);
        final ExpenseDiffCallback diffCallback = new ExpenseDiffCallback(oldItems, newItems);
        // Records are only appended, so the old list is a prefix of the new one. With 3 old
        // records and 2 new ones, DiffUtil sees sizes 3 and 5 and dispatches one insertion of 2
        // rows at position 3.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
    }

    public static class ExpenseDiffCallback extends DiffUtil.Callback {
        public ArrayList<CashflowRecord> newItems;
        public ArrayList<CashflowRecord> oldItems;

        public ExpenseDiffCallback(ArrayList<CashflowRecord> oldList, ArrayList<CashflowRecord> newList) {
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

            // Two rows are the same item when their flowId fields compare equal with ==.
            return oldItems.get(oldItemPosition).flowId == newItems.get(newItemPosition).flowId;

        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            final CashflowRecord oldItem = oldItems.get(oldItemPosition);
            final CashflowRecord newItem = newItems.get(newItemPosition);
            // In the shared prefix both lists hold the same objects, so equals returns true there
            // by reflexivity and those rows are not rebound.
            return oldItem.equals(newItem);
        }

        /**
         * A null payload means a changed row gets a full rebind through onBindViewHolder.
         */
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Implement method if you're going to use ItemAnimator
            return null;
        }
    }
}
