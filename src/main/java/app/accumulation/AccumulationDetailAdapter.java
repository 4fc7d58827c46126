/*
 * Lists PaymentSchedule entries as rows showing label, formatted time, amount, note, price and
 * total, with an icon chosen by comparing the label against the first string of a resource array.
 * The list given to the constructor is held by reference. addDetails appends to it in place after
 * taking a snapshot, then runs DiffUtil between the snapshot and the grown list to notify the
 * RecyclerView. Row taps go to the shared ItemClickListener with the holder's adapter position.
 * DiffCallback matches rows by startMonth and compares their content with equals.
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
import app.data.payment.PaymentSchedule;
import app.ui.callbacks.ItemClickListener;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class AccumulationDetailAdapter extends RecyclerView.Adapter<AccumulationDetailAdapter.DetailViewHolder> {

    public ItemClickListener listener;
    public Context context;
    /**
     * Same list object the caller passed in; addDetails mutates it, so the caller sees appended
     * entries too.
     */
    public ArrayList<PaymentSchedule> details;
    public CommonUtils formatter = new CommonUtils();

    public AccumulationDetailAdapter(Context inContext, ArrayList<PaymentSchedule> details, ItemClickListener listener) {
        context = inContext;
        this.details = details;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list, so no row is bound.
        return details != null ? details.size() : 0;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View listItem = LayoutInflater.from(context).inflate(R.layout.list_bradevio_detay, viewGroup, false);
        return new DetailViewHolder(listItem, listener);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        PaymentSchedule detail = details.get(position);
        // The array is loaded from resources on every bind, but only its first element is used,
        // for the icon choice.
        String[] detailTypes = context.getResources().getStringArray(R.array.array_bradevio_islem_turleri);

        holder.typeText.setText(detail.label);
        // The status field is the value converted as a date-time, using the "en" language code and
        // AppConstants.dateFormat.
        holder.timeText.setText(formatter.convertDateTimeFormatFull(detail.status, "en", AppConstants.dateFormat));
        // firstAmount is shown as a plain number without a symbol, while the price and total below
        // carry AppConstants.currencySymbol.
        holder.amountText.setText(formatter.formatNumber(detail.firstAmount, true));
        holder.unitText.setText(detail.note);
        holder.priceText.setText(formatter.formatCurrency(detail.lastAmount, true, AppConstants.currencySymbol));
        holder.totalText.setText(formatter.formatCurrency(detail.totalAmount, true, AppConstants.currencySymbol));

        // the first entry of the type array selects the incoming icon
        boolean isBuy = detail.label.equals(detailTypes[0]);
        // equals is an exact, case-sensitive match. Any label other than detailTypes[0], including
        // the array's other entries, gets icon_128px_renkli_cikis. The icon is set on every bind,
        // so recycled holders never keep a stale one.
        int iconRes = isBuy ? R.mipmap.icon_128px_renkli_giris : R.mipmap.icon_128px_renkli_cikis;
        holder.iconImage.setImageResource(iconRes);
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView typeText;
        public TextView timeText;
        public TextView amountText;
        public TextView unitText;
        public TextView priceText;
        public TextView totalText;
        public ImageView iconImage;

        public DetailViewHolder(View view, ItemClickListener listener) {
            super(view);
            typeText = view.findViewById(R.id.tvFrgBradevioDetayTur);
            timeText = view.findViewById(R.id.tvFrgBradevioDetayZaman);
            amountText = view.findViewById(R.id.tvFrgBradevioDetayMiktar);
            unitText = view.findViewById(R.id.tvFrgBradevioDetayBirim);
            priceText = view.findViewById(R.id.tvFrgBradevioDetayFiyat);
            totalText = view.findViewById(R.id.tvFrgBradevioDetayTutar);
            iconImage = view.findViewById(R.id.ivFrgBradevioDetay);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener makes taps do nothing instead of failing.
                    if (listener != null) {
                        // Reads the position at tap time, so it reflects inserts made after
                        // binding.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Copying first is what lets the diff see a difference. Appending 4 entries to 10 gives an old
     * size of 10 and a new size of 14, dispatched as inserts at the end when the new startMonth
     * values are unseen.
     */
    public void addDetails(ArrayList<PaymentSchedule> newDetails) {
        ArrayList<PaymentSchedule> oldDetails = new ArrayList<>(details);
        details.addAll(newDetails);

        DiffCallback diffCallback = new DiffCallback(oldDetails, details);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
    }

    public static class DiffCallback extends DiffUtil.Callback {

        public ArrayList<PaymentSchedule> oldItems;
        public ArrayList<PaymentSchedule> newItems;

        public DiffCallback(ArrayList<PaymentSchedule> oldItems, ArrayList<PaymentSchedule> newItems) {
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
            // startMonth is the identity key. Two entries with the same startMonth count as the
            // same row, and only equals then decides whether it is rebound.
            return oldItems.get(oldItemPosition).startMonth == newItems.get(newItemPosition).startMonth;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Null payload: changed rows get a full rebind rather than a partial update.
            return null;
        }
    }
}
