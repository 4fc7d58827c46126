/*
 * Lists BillNote records as phone rows with a name, a number, a type label and an icon picked from
 * that type. onCreateViewHolder inflates each row and attaches a click handler. onBindViewHolder
 * fills the text fields and then matches the type label against the array_telefon_turleri resource
 * to choose the icon. A tap sends the row position to the listener with the "telefon" tag.
 */
package app.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.phone.DetailClickListener;
import app.ui.callbacks.OptionMarker;
import app.data.bill.BillNote;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class TelefonAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<BillNote> telephones;
    public OptionMarker listener;

    public TelefonAdapter(Context context, ArrayList<BillNote> telephones, OptionMarker listener) {
        this.context = context;
        this.telephones = telephones;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_cari_telefon, parent, false);
        TelefonViewHolder holder = new TelefonViewHolder(view, listener);
        return holder;
    }

    public class TelefonViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconImage;
        public TextView nameText;
        public TextView typeText;
        public TextView numberText;

        public TelefonViewHolder(View itemView, final OptionMarker listener) {
            super(itemView);

            iconImage = itemView.findViewById(R.id.ivFrgHspDtyTelTuru);
            nameText = itemView.findViewById(R.id.tvFrgHspDtyTelAdi);
            typeText = itemView.findViewById(R.id.tvFrgHspDtyTelTuru);
            numberText = itemView.findViewById(R.id.tvFrgHspDtyTelNo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must also implement DetailClickListener, or this cast fails
                    // with ClassCastException on tap.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        ((DetailClickListener) listener).onDetailClick(v, position, "telefon", "");
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TelefonViewHolder viewHolder = (TelefonViewHolder) holder;
        BillNote telephone = telephones.get(position);

        // author fills the name, date fills the number and text fills the type label.
        viewHolder.nameText.setText(telephone.author);
        viewHolder.numberText.setText(telephone.date);
        viewHolder.typeText.setText(telephone.text);

        // text must be non-null, because equalsIgnoreCase is called on it below.
        String telTuru = telephone.text;
        // The array needs at least five entries, because indices 1 to 4 are read. Entry 0 is never
        // compared.
        String[] telArr = context.getResources().getStringArray(R.array.array_telefon_turleri);

        // Matching ignores case, so a text equal to entry 2 in any letter case picks the mobile
        // icon. Tests run in index order and the first match wins.
        if (telTuru.equalsIgnoreCase(telArr[1])) {//sabit
            viewHolder.iconImage.setImageResource(R.mipmap.icon_128px_beyaz_telefon_sabit);
        } else if (telTuru.equalsIgnoreCase(telArr[2])) {//mobil
            viewHolder.iconImage.setImageResource(R.mipmap.icon_128px_beyaz_telefon_mobil);
        } else if (telTuru.equalsIgnoreCase(telArr[3])) {//faks
            viewHolder.iconImage.setImageResource(R.mipmap.icon_128px_beyaz_telefon_faks);
        } else if (telTuru.equalsIgnoreCase(telArr[4])) {//musteri hizmetleri
            viewHolder.iconImage.setImageResource(R.mipmap.icon_128px_beyaz_telefon_musteri_hizmetleri);
        } else {
            // Any text that matches none of entries 1 to 4, including the text of entry 0, gets
            // the same fixed-line icon as entry 1.
            viewHolder.iconImage.setImageResource(R.mipmap.icon_128px_beyaz_telefon_sabit);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return telephones != null ? telephones.size() : 0;
    }


}
