/*
 * Renders a row of menu icons from MenuItemState entries and passes taps to an ItemClickListener.
 * onCreateViewHolder inflates a row and attaches the click handler once per holder.
 * onBindViewHolder then styles that row as selected or unselected from the item's flag. The
 * adapter holds the caller's list by reference, so the caller's changes appear only after it
 * notifies the adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.ItemClickListener;
import app.ui.drawer.MenuItemState;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<MenuItemState> items;
    public ItemClickListener listener;

    public MenuAdapter(Context ctx, ArrayList<MenuItemState> listItems, ItemClickListener itemClickListener) {

        context = ctx;
        items = listItems;
        listener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_hesap_islem_menu, parent, false);
        return new MenuViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MenuViewHolder viewHolder = (MenuViewHolder) holder;
        // Items are read by adapter position, so the list must not shrink between the notification
        // and the bind.
        MenuItemState item = items.get(position);

        viewHolder.icon.setImageDrawable(item.icon);

        // A selected item gets a white tint, the selected background and the larger _sec
        // dimensions; any other item gets a grey tint, the normal background and the normal size.
        // Both branches set every styled property because a recycled holder keeps whatever the
        // previous item left.
        if (item.selected) {
            // secilmis menu
            viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
            // The flag is cleared as soon as it is drawn. A later rebind of this position
            // therefore draws it unselected unless the caller sets selected again first.
            item.selected = false;
            viewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.tasarim_islem_menu_secili));

            // The existing layout params are edited in place and set back so the container is laid
            // out again at the new size. getDimension returns pixels as a float, and the int cast
            // truncates them.
            ViewGroup.LayoutParams params = viewHolder.container.getLayoutParams();
            params.height = (int) context.getResources().getDimension(R.dimen.islem_menu_height_sec);
            params.width = (int) context.getResources().getDimension(R.dimen.islem_menu_width_sec);
            viewHolder.container.setLayoutParams(params);

        } else {
            // secilmemis menu
            viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.colorGrey500), PorterDuff.Mode.MULTIPLY);
            viewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.tasarim_islem_menu));

            ViewGroup.LayoutParams params = viewHolder.container.getLayoutParams();
            params.height = (int) context.getResources().getDimension(R.dimen.islem_menu_height);
            params.width = (int) context.getResources().getDimension(R.dimen.islem_menu_width);
            viewHolder.container.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public LinearLayout container;

        public MenuViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            container = itemView.findViewById(R.id.lytHesapIslemMenu);
            icon = itemView.findViewById(R.id.ivHesapIslemMenuIcon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows any moves since binding.
                    // RecyclerView returns NO_POSITION (-1) when the holder is not currently tied
                    // to an item.
                    if (listener != null)
                        listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
