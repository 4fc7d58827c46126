/*
 * Shows a list of ReminderEntry items as tiles in a RecyclerView, each tile displaying the entry's
 * recipient text. onCreateViewHolder inflates a row and gives it the shared ItemClickListener.
 * onBindViewHolder then styles the tile from the entry's sent flag, using one color, background
 * and size set for flagged entries and another for the rest. Binding clears the flag, so a flagged
 * entry gets the highlighted style only on its first bind after the flag is set; any later rebind,
 * such as after scrolling, shows the plain style.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.reminder.ReminderEntry;
import app.net.UiHelper;
import app.ui.callbacks.ItemClickListener;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {
    public Context context;
    /**
     * Read by position at bind time. Binding changes the entries in place, and getItemCount treats
     * a null list as empty.
     */
    public ArrayList<ReminderEntry> items;

    /**
     * May be null, in which case row clicks do nothing.
     */
    public ItemClickListener listener;

    public CurrencyAdapter(Context context, ArrayList<ReminderEntry> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CurrencyAdapter.CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_para_birimleri, parent, false);
        CurrencyViewHolder holder = new CurrencyViewHolder(view, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyAdapter.CurrencyViewHolder holder, int position) {
        ReminderEntry item = items.get(position);
        holder.label.setText(item.recipient);
        // Both branches set text color, background, height and width, so a recycled view never
        // keeps styling left from the other branch.
        if(item.sent){
            UiHelper.setTextColorFromResource(context, R.color.colorParaBirimSeciliText, holder.label);
            // The selected highlight is shown once, then the flag is cleared
            item.sent = false;

            holder.layout.setBackground(context.getResources().getDrawable(R.drawable.tasarim_para_simge_secili));
            // The view's existing params are changed and then passed back through setLayoutParams,
            // which makes the new size take effect on the next layout pass.
            ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
            // getDimension returns pixels as a float, and the int cast drops the fraction, so for
            // example 47.6 becomes 47.
            params.height = (int) context.getResources().getDimension(R.dimen.para_birim_height_sec);
            params.width = (int) context.getResources().getDimension(R.dimen.para_birim_width_sec);
            holder.layout.setLayoutParams(params);
        }else{
            UiHelper.setTextColorFromResource(context, R.color.colorParaBirimText, holder.label);

            holder.layout.setBackground(context.getResources().getDrawable(R.drawable.tasarim_para_simge));
            ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
            params.height = (int) context.getResources().getDimension(R.dimen.para_birim_height);
            params.width = (int) context.getResources().getDimension(R.dimen.para_birim_width);
            holder.layout.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        if(items != null)
            return items.size();
        return 0;
    }

    public class CurrencyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView label;

        public CurrencyViewHolder(View view, final ItemClickListener listener) {
            super(view);
            layout = view.findViewById(R.id.lytRecyclerParaBirimi);
            label = view.findViewById(R.id.tvRecyclerParaBirimi);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1), for example
                    // while the item is being removed, and that value is passed to the listener as
                    // is.
                    if(listener != null)
                        listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
