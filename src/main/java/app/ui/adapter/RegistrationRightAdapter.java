/*
 * Lists purchase options for record rights and reports taps to an ItemClickListener. Each row
 * shows a count and an amount. The adapter has no update method, so callers change the shared list
 * and notify the adapter themselves.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.ItemClickListener;
import app.data.reminder.ReminderRecord;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class RegistrationRightAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ReminderRecord> items;
    public ItemClickListener listener;

    public RegistrationRightAdapter(Context ctx, ArrayList<ReminderRecord> listItems, ItemClickListener itemClickListener) {

        context = ctx;
        items = listItems;
        listener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_kayit_hakki, parent, false);
        return new RegistrationRightViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RegistrationRightViewHolder viewHolder = (RegistrationRightViewHolder) holder;
        ReminderRecord item = items.get(position);

        // reminderNo is turned into a string and passed as the format argument of the
        // txtKayitHakkiAdet resource. For example, 10 becomes "10" inside that text.
        String count = context.getResources().getString(R.string.txtKayitHakkiAdet, "" + item.reminderNo);

        viewHolder.count.setText(count);
        // The message field is shown unchanged as the amount text.
        viewHolder.amount.setText(item.message);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class RegistrationRightViewHolder extends RecyclerView.ViewHolder {

        public TextView count;
        public TextView amount;

        public RegistrationRightViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            count = itemView.findViewById(R.id.tvSyfSatinAlJetonSayi);
            amount = itemView.findViewById(R.id.tvSyfSatinAlJetonTutar);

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
}
