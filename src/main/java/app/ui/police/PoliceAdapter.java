/*
 * Shows recurring records in a RecyclerView, one row per record with its start date, a status
 * label, its repeat text and a coloured day count measured from today. onCreateViewHolder inflates
 * the row and wires clicks to the listener with the row position. onBindViewHolder fills the row
 * from the record. updateItems appends new records to the shared list and lets DiffUtil work out
 * the change notifications by record number.
 */
package app.ui.police;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.data.recurring.RecurringRecord;
import app.util.codes.AppConstants;

import androidx.recyclerview.widget.DiffUtil;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class PoliceAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself is kept, not a copy, so changes made through updateItems are
     * visible to the caller and the other way round.
     */
    public ArrayList<RecurringRecord> items;
    public ItemClickListener listener;
    public Context context;
    public CommonUtils dateHelper = new CommonUtils();

    public PoliceAdapter(Context context, ArrayList<RecurringRecord> dataShow, ItemClickListener listener) {
        this.context = context;
        this.items = dataShow;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.list_policeler, parent, false);
        PoliceViewHolder myViewHolder = new PoliceViewHolder(itemView, listener);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PoliceViewHolder mainHolder = (PoliceViewHolder) holder;
        RecurringRecord record = items.get(position);

        String[] aDurum = context.getResources().getStringArray(R.array.array_police_durumlari);
        int durumIndex = 0;

        String zaman = dateHelper.convertDateTimeFormatFull(record.start, "en", AppConstants.dateFormat);
        mainHolder.timeView.setText(zaman);

        // periodNo indexes the status string array directly, so it must lie within that array's
        // bounds; it also picks the icon tint below.
        durumIndex = record.periodNo;
        mainHolder.statusView.setText(aDurum[durumIndex]);

        mainHolder.nameView.setText(record.repeat);

        String bugun = dateHelper.getDateTimeOffset(0, 0, "en");
        // Compares the record's start with today's date from CommonUtils in the "gun" unit; only
        // the sign and size of the result are used here.
        int gunFarki = dateHelper.dateDifference(record.start, bugun, "gun");

        // A positive count, e.g. 3, is shown with txtGunKaldi in the dark primary colour; a
        // negative one, e.g. -2, is shown as 2 with txtGunGecti in orange; 0 uses txtSonGun in the
        // accent colour.
        if (gunFarki > 0) {
            mainHolder.dayView.setText(context.getString(R.string.txtGunKaldi, "" + gunFarki));
            mainHolder.dayView.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else if (gunFarki < 0) {
            mainHolder.dayView.setText(context.getString(R.string.txtGunGecti, new StringBuilder("").append(Math.abs(gunFarki)).toString()));
            mainHolder.dayView.setTextColor(context.getResources().getColor(R.color.colorOrangeLight));
        } else {
            mainHolder.dayView.setText(context.getString(R.string.txtSonGun));
            mainHolder.dayView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

        // periodNo 0 tints the icon grey, and any higher value tints it the dark primary colour.
        int renkKodu = durumIndex > 0 ? R.color.colorPrimaryDark : R.color.colorGrey400;
        mainHolder.profileImage.setColorFilter(context.getResources().getColor(renkKodu), PorterDuff.Mode.MULTIPLY);

    }

    @Override
    public int getItemCount() {
        int tries = 0;
        // A null list gives zero rows instead of failing.
        if (items == null) {
            tries = 0;
        } else {
            tries = items.size();
        }
        return tries;
    }

    public static class PoliceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView timeView;
        public TextView statusView;
        public TextView dayView;
        public ImageView profileImage;

        public PoliceViewHolder(View itemView, final ItemClickListener itemClickListener) {
            super(itemView);

            this.nameView = itemView.findViewById(R.id.tvFrgPolicelerAdi);
            this.timeView = itemView.findViewById(R.id.tvFrgPolicelerZaman);
            this.statusView = itemView.findViewById(R.id.tvFrgPolicelerDurum);
            this.dayView = itemView.findViewById(R.id.tvFrgPolicelerGun);
            this.profileImage = itemView.findViewById(R.id.ivFrgPolicelerProfil);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition can be NO_POSITION (-1) when the row was removed
                        // before layout caught up, so the listener must handle that value.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * Appends updatedItems after the current records rather than replacing them; the copy taken
     * first keeps the old state for the diff. items must be non-null here, unlike in getItemCount.
     */
    public void updateItems(ArrayList<RecurringRecord> updatedItems) {
        ArrayList<RecurringRecord> oldList = new ArrayList<>(items);
        items.addAll(updatedItems);

        // Because the old records stay at their positions, the diff usually reports only
        // insertions at the end, e.g. 4 old records plus 2 new ones give inserts at positions 4
        // and 5.
        DiffUtil.calculateDiff(new PoliceDiffCallback(oldList, items)).dispatchUpdatesTo(this);

    }

    public static class PoliceDiffCallback extends DiffUtil.Callback {

        public ArrayList<RecurringRecord> oldList;
        public ArrayList<RecurringRecord> newList;

        public PoliceDiffCallback(ArrayList<RecurringRecord> oldList, ArrayList<RecurringRecord> newList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is the recurring number, so two records with the same number count as one
            // item whose contents may have changed.
            return oldList.get(oldItemPosition).recurringNo == newList.get(newItemPosition).recurringNo;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // A null payload makes RecyclerView rebind the whole row for any changed item.
            return null;
        }
    }
}
