/*
 * Lists recurring payment and collection entries, each with a name, frequency label, type label,
 * formatted amount and optional description, and tints a status icon by the entry's type. Each
 * holder is created once with its click handler attached and is refilled on every bind.
 * updateItems appends to the held list. PaymentDiffCallback, which matches entries by id, then
 * announces only the added rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.data.payment.PaymentItem;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<PaymentItem> items;
    public ItemClickListener listener;

    public CommonUtils formatter = new CommonUtils();

    public PaymentAdapter(Context ctx, ArrayList<PaymentItem> listItems, ItemClickListener itemClickListener) {

        context = ctx;
        items = listItems;
        listener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_duzenli_odeme_tahsilat_islem, parent, false);
        return new PaymentViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PaymentViewHolder viewHolder = (PaymentViewHolder) holder;
        PaymentItem paymentItem = items.get(position);
        viewHolder.title.setText(paymentItem.name);
        viewHolder.duration.setText(paymentItem.frequencyLabel);
        viewHolder.type.setText(paymentItem.typeLabel);
        // formatCurrency receives the amount, true and the item's own currency symbol, so each row
        // shows its own currency.
        viewHolder.amount.setText(formatter.formatCurrency(paymentItem.amount, true, paymentItem.currencySymbol));

        // An empty or null description hides the view with GONE so the row closes up. VISIBLE is
        // set explicitly in the other branch because an earlier item may have hidden the view in
        // this recycled holder.
        if (!TextUtils.isEmpty(paymentItem.description)) {
            viewHolder.description.setText(paymentItem.description);
            viewHolder.description.setVisibility(View.VISIBLE);
        } else viewHolder.description.setVisibility(View.GONE);

        // Ödeme - Tahsilat işlem durumu
        int status = paymentItem.type;
        ImageView imageView = viewHolder.statusIcon;
        // A type above zero gets the positive-balance colour, while zero and negatives both get
        // the negative-balance colour. For example, 1 tints with colorParaBakiyeArti, and 0 or -1
        // tint with colorParaBakiyeEksi.
        imageView.setColorFilter(status > 0 ? context.getResources().getColor(R.color.colorParaBakiyeArti) :
                context.getResources().getColor(R.color.colorParaBakiyeEksi), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView description;
        public TextView type;
        public TextView amount;
        public TextView duration;
        public ImageView statusIcon;

        public PaymentViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.tvFrgDuzenliOtIslemAdi);
            description = itemView.findViewById(R.id.tvFrgDuzenliOtIslemAciklama);
            type = itemView.findViewById(R.id.tvFrgDuzenliOtIslemTuru);
            amount = itemView.findViewById(R.id.tvFrgDuzenliOtIslemTutar);
            duration = itemView.findViewById(R.id.tvFrgDuzenliOtIslemSure);
            statusIcon = itemView.findViewById(R.id.ivFrgDuzenliOtIslemDurum);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; when it is null, taps do nothing.
                    if (listener != null)
                        listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Takes a shallow snapshot of the held list, then appends listItems to it. DiffUtil compares
     * the snapshot with the grown list and dispatches insertions for the new tail, so existing
     * rows are not redrawn.
     */
    public void updateItems(ArrayList<PaymentItem> listItems) {

        ArrayList<PaymentItem> arrayOld = new ArrayList<>(this.items);
        items.addAll(listItems);

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new PaymentDiffCallback(arrayOld, items));
        result.dispatchUpdatesTo(PaymentAdapter.this);

    }

    /**
     * Entries with the same id count as the same row, and equals then decides whether that row
     * needs binding again. The null payload causes a full rebind.
     */
    public static class PaymentDiffCallback extends DiffUtil.Callback {


        public ArrayList<PaymentItem> oldItems;
        public ArrayList<PaymentItem> newItems;

        public PaymentDiffCallback(ArrayList<PaymentItem> oldLocations, ArrayList<PaymentItem> newLocations) {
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
