/*
 * Shows transactions with a formatted time, a shortened description, a title looked up from a
 * string resource id, a formatted amount and an optional warning icon. It colours the amount by
 * the transaction's direction. Binding reads everything from the Transaction at that position.
 * updateItems appends new transactions, and TransactionDiffCallback, keyed on id, announces the
 * inserted rows.
 */
package app.ui.adapter;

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
import app.data.reminder.Transaction;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Transaction> items;
    public ItemClickListener listener;

    public CommonUtils formatter = new CommonUtils();

    public TransactionAdapter(Context ctx, ArrayList<Transaction> listItems, ItemClickListener itemClickListener) {

        context = ctx;
        items = listItems;
        listener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_islemler, parent, false);
        return new TransactionViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
        Transaction transaction = items.get(position);

        // accountCodeDetail is used as a string resource id for the title, resolved through
        // getResourceString with this context.
        int titleResId = transaction.accountCodeDetail;
        int warningLevel = transaction.warning;

        // The time is read in "en" form and converted through convertDateTimeFormatFull into
        // AppConstants.dateFormat.
        viewHolder.time.setText(formatter.convertDateTimeFormatFull(transaction.time, "en", AppConstants.dateFormat));
        // The description goes through truncateText with 50 as the limit.
        viewHolder.description.setText(formatter.truncateText(transaction.description, 50));
        viewHolder.title.setText(formatter.getResourceString(context, titleResId));
        viewHolder.amount.setText(formatter.formatCurrency(transaction.amount, true, transaction.currencySymbol));

        // Any warning level above zero shows the orange-tinted icon, and zero or a negative value
        // hides it with GONE. Both branches set visibility so a recycled holder does not keep the
        // icon from a previous row.
        if (warningLevel > 0) {

            viewHolder.warningIcon.setVisibility(View.VISIBLE);
            viewHolder.warningIcon.setColorFilter(context.getResources().getColor(R.color.colorOrangeLight), PorterDuff.Mode.MULTIPLY);

        } else viewHolder.warningIcon.setVisibility(View.GONE);

        // islem nominal rengi
        if (transaction.direction.equals("cikis"))
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
        else if (transaction.direction.equals("giris"))
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
        else
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class TransactionViewHolder extends RecyclerView.ViewHolder {

        public ImageView warningIcon;
        public TextView title;
        public TextView time;
        public TextView amount;
        public TextView description;

        public TransactionViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            warningIcon = itemView.findViewById(R.id.ivFrgIslemlerUyari);
            title = itemView.findViewById(R.id.tvFrgIslemlerAdi);
            time = itemView.findViewById(R.id.tvFrgIslemlerZaman);
            amount = itemView.findViewById(R.id.tvFrgIslemlerTutar);
            description = itemView.findViewById(R.id.tvFrgIslemlerAciklama);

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
     * Snapshots the list, appends listItems, diffs the two and dispatches the result. The
     * adapter's own list is the one that grows, so any caller holding the same list reference sees
     * the additions too.
     */
    public void updateItems(ArrayList<Transaction> listItems) {

        ArrayList<Transaction> arrayOld = new ArrayList<>(this.items);
        items.addAll(listItems);

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new TransactionDiffCallback(arrayOld, items));
        result.dispatchUpdatesTo(TransactionAdapter.this);

    }

    /**
     * Matches rows by id for identity and uses equals for contents. Because the payload is null,
     * each changed row is bound again in full.
     */
    public static class TransactionDiffCallback extends DiffUtil.Callback {


        public ArrayList<Transaction> oldItems;
        public ArrayList<Transaction> newItems;

        public TransactionDiffCallback(ArrayList<Transaction> oldLocations, ArrayList<Transaction> newLocations) {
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
