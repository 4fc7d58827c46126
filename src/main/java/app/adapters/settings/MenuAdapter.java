/*
 * Fills the settings menu list from MenuItemInfo entries, putting each entry's drawable, title and
 * subtitle into the row's icon, title and description views. The list is shown as passed in, with
 * no update method. A tap on a row forwards the view and its adapter position to the
 * ItemClickListener.
 */
package app.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.drawer.MenuItemInfo;
import app.ui.callbacks.ItemClickListener;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter {

    public ArrayList<MenuItemInfo> items;
    public Context context;
    public ItemClickListener listener;

    public MenuAdapter(Context context, ArrayList<MenuItemInfo> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_ayar_menu, parent, false);
        return new MenuViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MenuViewHolder menuViewHolder = (MenuViewHolder) holder;

        MenuItemInfo info = items.get(position);

        // Every field is set on each bind, so a recycled row keeps nothing from the entry it
        // showed before.
        menuViewHolder.icon.setImageDrawable(info.icon);
        menuViewHolder.title.setText(info.title);
        menuViewHolder.description.setText(info.subtitle);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView description;

        /**
         * The three views are found once here and reused on every bind.
         */
        public MenuViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            icon = itemView.findViewById(R.id.ivAyarMenuIcon);
            title = itemView.findViewById(R.id.tvAyarMenuAdi);
            description = itemView.findViewById(R.id.tvAyarMenuAck);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position may be RecyclerView.NO_POSITION while the row is being
                        // removed.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
