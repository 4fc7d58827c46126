/*
 * Shows reminder entries as note rows, each with a date, a shortened title and a tinted icon, and
 * appends new entries through DiffUtil. Binding compares each entry's date with today's date
 * through CommonUtils to choose the icon colour. updateItems grows the same list the adapter
 * holds. NoteDiffCallback then works out which rows to announce, matching entries by detailNo and
 * comparing them with equals.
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
import app.data.reminder.ReminderDetail;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ReminderDetail> items;
    public ItemClickListener listener;

    /**
     * One formatter is created per adapter and reused by every bind.
     */
    public CommonUtils formatter = new CommonUtils();

    public NoteAdapter(Context ctx, ArrayList<ReminderDetail> listItems, ItemClickListener itemClickListener) {

        context = ctx;
        items = listItems;
        listener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_notlar, parent, false);
        return new NoteViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NoteViewHolder viewHolder = (NoteViewHolder) holder;
        ReminderDetail reminderDetail = items.get(position);
        // The message field is read as the entry's start date and feeds both the day difference
        // and the displayed date.
        String startDate = reminderDetail.message;
        // Today's date is built with offset 0 and the "en" form, so both dates given to
        // getDayDifference use the same format.
        String currentDate = formatter.getDateByOffset(0, "en");
        int dayDiff = formatter.getDayDifference(startDate, currentDate, "gun");

        viewHolder.time.setText(formatter.convertDateFormat(startDate, "en", AppConstants.dateFormat));
        // The title goes through truncateText with 50 as the limit.
        viewHolder.note.setText(formatter.truncateText(reminderDetail.title, 50));

        int interval = reminderDetail.interval;
        ImageView imageView = viewHolder.profileImage;

        // An interval of 0 always gets the grey tint and ignores dayDiff. Otherwise a negative
        // dayDiff, such as -3, selects the accent colour, and zero or a positive value, such as 0
        // or 5, selects colorPrimaryDark.
        if (interval == 0) {
            imageView.setColorFilter(context.getResources().getColor(R.color.colorGrey400), PorterDuff.Mode.MULTIPLY);
        } else {
            // gerideki gunleri vurgu rengiyle belirt
            int color = dayDiff < 0 ? context.getResources().getColor(R.color.colorAccent) : context.getResources().getColor(R.color.colorPrimaryDark);
            imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class NoteViewHolder extends RecyclerView.ViewHolder {

        public TextView time;
        public TextView note;
        public ImageView profileImage;

        public NoteViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            time = itemView.findViewById(R.id.tvFrgNotlarZaman);
            note = itemView.findViewById(R.id.tvFrgNotlarNot);
            profileImage = itemView.findViewById(R.id.ivFrgNotlarProfil);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Appends listItems to the held list. The snapshot copied first keeps the old contents, so the
     * diff against the grown list reports the added tail as insertions. For example, 4 old and 2
     * new entries give inserts at positions 4 and 5, with no full redraw.
     */
    public void updateItems(ArrayList<ReminderDetail> listItems) {

        ArrayList<ReminderDetail> arrayOld = new ArrayList<>(this.items);
        items.addAll(listItems);

        // calculateDiff runs on the calling thread, and dispatchUpdatesTo then sends the insert
        // and change notifications to this adapter.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new NoteDiffCallback(arrayOld, items));
        result.dispatchUpdatesTo(NoteAdapter.this);

    }

    /**
     * Tells DiffUtil how the snapshot relates to the current list: an equal detailNo means the
     * same entry, and equals decides whether that entry's row must be bound again.
     */
    public static class NoteDiffCallback extends DiffUtil.Callback {


        public ArrayList<ReminderDetail> oldItems;
        public ArrayList<ReminderDetail> newItems;

        public NoteDiffCallback(ArrayList<ReminderDetail> oldLocations, ArrayList<ReminderDetail> newLocations) {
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
            return oldItems.get(oldItemPosition).detailNo == newItems.get(newItemPosition).detailNo;
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // A null payload means a changed row is bound again in full rather than partially.
            return null;
        }
    }
}
