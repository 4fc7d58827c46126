/*
 * Shows a list of PaymentRecord rows: the payer's name, three currency amounts (tax, discount and
 * net) and a status label, with the image and net amount tinted according to the sign of net. The
 * adapter keeps the caller's list by reference, not a copy. addAccumulations appends to that same
 * list, then runs DiffUtil over a snapshot taken before the append and the grown list, and sends
 * the resulting updates to the RecyclerView. Each row holder passes taps to the shared
 * ItemClickListener with the row's current adapter position. DiffCallback treats rows with equal
 * paymentNo as the same row and uses equals to decide whether a row's content changed.
 */
package app.accumulation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.data.payment.PaymentRecord;
import app.net.UiHelper;
import app.ui.callbacks.ItemClickListener;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class AccumulationAdapter extends RecyclerView.Adapter<AccumulationAdapter.AccumulationViewHolder> {

    public ItemClickListener listener;
    public Context context;
    /**
     * Shared with the caller, so items appended here also appear in the caller's list.
     * getItemCount tolerates null, but onBindViewHolder and addAccumulations dereference it, so it
     * must be non-null once rows exist or items are added.
     */
    public ArrayList<PaymentRecord> accumulations;
    /**
     * One formatter per adapter, reused for every bound row.
     */
    public CommonUtils formatter = new CommonUtils();

    public AccumulationAdapter(Context inContext, ArrayList<PaymentRecord> accumulations, ItemClickListener listener) {
        context = inContext;
        this.accumulations = accumulations;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so the RecyclerView draws nothing and never calls
        // onBindViewHolder.
        return accumulations != null ? accumulations.size() : 0;
    }

    @Override
    public AccumulationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so the row's layout params are resolved against it. attachToRoot is
        // false because RecyclerView attaches the view itself.
        View listItem = LayoutInflater.from(context).inflate(R.layout.list_bradevio, viewGroup, false);
        return new AccumulationViewHolder(listItem, listener);
    }

    @Override
    public void onBindViewHolder(AccumulationViewHolder holder, int position) {
        PaymentRecord accumulation = accumulations.get(position);

        holder.nameText.setText(accumulation.payer);
        // All three amounts use the app-wide AppConstants.currencySymbol rather than a per-record
        // symbol.
        holder.buyText.setText(formatter.formatCurrency(accumulation.tax, true, AppConstants.currencySymbol));
        holder.sellText.setText(formatter.formatCurrency(accumulation.discount, true, AppConstants.currencySymbol));
        holder.balanceText.setText(formatter.formatCurrency(accumulation.net, true, AppConstants.currencySymbol));

        // Exactly one of three branches runs, chosen by the sign of net, and each sets the tint,
        // the balance colour and the status text. A recycled holder therefore never keeps the look
        // of its previous row. For example, net = -12.5 gets colorParaBakiyeEksi and txtZarar,
        // while net = 0 falls to the last branch.
        if (accumulation.net > 0) {
            // MULTIPLY blends the colour with the image's own pixels instead of painting over
            // them.
            holder.profileImage.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeArti),
                    android.graphics.PorterDuff.Mode.MULTIPLY);

            UiHelper.setTextColorFromResource(context,
                    R.color.colorParaBakiyeArti,
                    holder.balanceText);

            holder.balanceStatusText.setText(context.getResources().getString(R.string.txtKar));
        } else if (accumulation.net < 0) {
            holder.profileImage.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeEksi),
                    android.graphics.PorterDuff.Mode.MULTIPLY);

            UiHelper.setTextColorFromResource(context,
                    R.color.colorParaBakiyeEksi,
                    holder.balanceText);

            holder.balanceStatusText.setText(context.getResources().getString(R.string.txtZarar));
        } else {
            holder.profileImage.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeNormal),
                    android.graphics.PorterDuff.Mode.MULTIPLY);

            UiHelper.setTextColorFromResource(context,
                    R.color.colorParaBakiyeNormal,
                    holder.balanceText);

            holder.balanceStatusText.setText(context.getResources().getString(R.string.txtSifirYaziyla));
        }
    }

    public static class AccumulationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView buyText;
        public TextView sellText;
        public TextView balanceText;
        public TextView balanceStatusText;
        public ImageView profileImage;

        public AccumulationViewHolder(View view, ItemClickListener listener) {
            super(view);
            nameText = view.findViewById(R.id.tvFrgBradevioListAdi);
            buyText = view.findViewById(R.id.tvFrgBradevioListAlis);
            sellText = view.findViewById(R.id.tvFrgBradevioListSatis);
            balanceText = view.findViewById(R.id.tvFrgBradevioListBakiye);
            balanceStatusText = view.findViewById(R.id.tvFrgBradevioListBakiyeDurum);
            profileImage = view.findViewById(R.id.ivFrgBradevioListProfil);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at tap time, so rows shifted by later inserts
                        // report their current index. It can be RecyclerView.NO_POSITION while
                        // updates are pending.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The snapshot copy is needed because accumulations is changed in place. Without it, both
     * sides of the diff would be the same list and nothing would be dispatched. With 3 rows and 2
     * new records that have unseen paymentNo values, the old size is 3, the new size is 5, and the
     * update is an insert at positions 3 and 4.
     */
    public void addAccumulations(ArrayList<PaymentRecord> newAccumulations) {
        ArrayList<PaymentRecord> oldAccumulations = new ArrayList<>(accumulations);
        accumulations.addAll(newAccumulations);

        DiffCallback diffCallback = new DiffCallback(oldAccumulations, accumulations);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
    }

    public static class DiffCallback extends DiffUtil.Callback {

        public ArrayList<PaymentRecord> oldItems;
        public ArrayList<PaymentRecord> newItems;

        public DiffCallback(ArrayList<PaymentRecord> oldItems, ArrayList<PaymentRecord> newItems) {
            this.newItems = newItems;
            this.oldItems = oldItems;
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
            // Row identity: a matching paymentNo lets DiffUtil keep the row and its view holder
            // rather than treating it as a removal and an insert.
            return oldItems.get(oldItemPosition).paymentNo == newItems.get(newItemPosition).paymentNo;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Only checked for rows already matched by paymentNo. A false result makes the row
            // rebind.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // No payload, so any changed row is rebound in full through onBindViewHolder.
            return null;
        }
    }
}
