/*
 * Shows DebtDetail entries in a RecyclerView as timeline rows with a date-time, a weekday name, a
 * description taken from the debtor field and an icon chosen by termMonths. The constructor keeps
 * the context, list and listener by reference, and TaskDetailViewHolder forwards row clicks with
 * their position. This adapter has no updateItems or diff callback, so whoever changes the list
 * must notify the adapter.
 */
package app.adapter.task;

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
import app.data.debt.DebtDetail;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class TaskDetailAdapter extends RecyclerView.Adapter<TaskDetailAdapter.TaskDetailViewHolder> {

    public CommonUtils utils = new CommonUtils();

    public Context context;
    /**
     * The caller's list, used directly. Null gives zero rows through getItemCount.
     */
    public ArrayList<DebtDetail> items;
    public ItemClickListener listener;

    @Override
    public void onBindViewHolder(TaskDetailViewHolder holder, int i) {
        DebtDetail item = items.get(i);

        // The note field is read as the date source for both the date-time text and the weekday
        // below.
        holder.timeText.setText(utils.convertDateTimeFormatFull(item.note, "en", AppConstants.dateFormat));
        // Localized weekday name of the entry date
        holder.dayText.setText(utils.getWeekDayName(item.note, "en", 0));
        holder.descriptionText.setText(item.debtor);

        // Type Icon Picker
        if (item.termMonths == 2) {
            holder.iconView.setImageResource(R.mipmap.icon_128px_beyaz_saat);
            holder.iconView.setColorFilter(
                    context.getResources().getColor(R.color.colorPrimaryDark),
                    PorterDuff.Mode.MULTIPLY
            );
        } else if (item.termMonths == 1) {
            holder.iconView.setImageResource(R.mipmap.icon_128px_beyaz_is_akisi);
            holder.iconView.setColorFilter(
                    context.getResources().getColor(R.color.colorGrey400),
                    PorterDuff.Mode.MULTIPLY
            );
        } else {
            holder.iconView.setImageResource(R.mipmap.icon_128px_beyaz_saat);
            holder.iconView.setColorFilter(
                    context.getResources().getColor(R.color.colorAccent),
                    PorterDuff.Mode.MULTIPLY
            );
        }
    }

    @Override
    public TaskDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout params and left for the RecyclerView
        // to attach.
        final View view = LayoutInflater.from(context).inflate(R.layout.list_is_takip_detay, parent, false);

        return new TaskDetailViewHolder(view, listener);
    }

    /**
     * This holder is a non-static inner class, so each holder keeps a reference to its adapter,
     * unlike the static holders in the other adapters.
     */
    public class TaskDetailViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView dayText;
        public TextView timeText;
        public TextView descriptionText;

        public TaskDetailViewHolder(View view, final ItemClickListener listener) {
            super(view);

            dayText = view.findViewById(R.id.tvFrgMelvoMexAkisGun);
            timeText = view.findViewById(R.id.tvFrgMelvoMexAkisZaman);
            descriptionText = view.findViewById(R.id.tvFrgMelvoMexAkisAciklama);
            iconView = view.findViewById(R.id.ivFrgMelvoMexAkis);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position can be NO_POSITION (-1) during a pending layout, and the
                        // listener gets it as is.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    public TaskDetailAdapter(Context context, ArrayList<DebtDetail> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }


}
