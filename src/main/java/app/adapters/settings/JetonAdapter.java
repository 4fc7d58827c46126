/*
 * Renders InvoiceHeader records as RecyclerView rows. address becomes a formatted time, day the
 * amount and customer the description. invoiceNo picks one of three icons, and month both indexes
 * a string-array resource for the status text and decides the status colour. The list is read as
 * given, with no update method, and row clicks go to the ItemClickListener with the view and
 * adapter position.
 */
package app.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.codes.AppConstants;
import app.data.invoice.InvoiceHeader;
import app.net.UiHelper;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class JetonAdapter extends RecyclerView.Adapter {

    public ArrayList<InvoiceHeader> tokens;
    public Context context;
    public ItemClickListener listener;

    public CommonUtils formatter;

    public JetonAdapter(Context context, ArrayList<InvoiceHeader> tokens, ItemClickListener listener) {
        this.formatter = new CommonUtils();
        this.context = context;
        this.tokens = tokens;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_ayar_jeton, parent, false);
        return new JetonViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        JetonViewHolder jetonViewHolder = (JetonViewHolder) holder;

        InvoiceHeader token = tokens.get(position);

        // address is reformatted with AppConstants.dateFormat, the same call BackupAdapter uses
        // for its time text.
        jetonViewHolder.time.setText(formatter.convertDateTimeFormatFull(token.address, "en", AppConstants.dateFormat));
        // The day value is appended after an empty start and turned into text, so a day of 50 is
        // shown as 50.
        jetonViewHolder.amount.setText(UiHelper.newBuilderWith("").append(token.day).toString());
        jetonViewHolder.description.setText(token.customer);

        // invoiceNo 1 and 2 each have their own icon; any other value, including 0 or a negative
        // one, falls back to the default icon.
        switch (token.invoiceNo) {
            case 1:
                jetonViewHolder.icon.setImageResource(R.mipmap.icon_128px_renkli_reklam_ads);
                break;

            case 2:
                jetonViewHolder.icon.setImageResource(R.mipmap.icon_128px_renkli_odeme_mobil);
                break;

            default:
                jetonViewHolder.icon.setImageResource(R.mipmap.icon_128px_renkli_hediye_kutusu);
                break;
        }

        // The array is loaded on every bind. token.month must lie between 0 and the array length
        // minus one, or the lookup throws ArrayIndexOutOfBoundsException.
        String[] hesapIsleme = this.context.getResources().getStringArray(R.array.array_hesap_isleme_turleri);
        jetonViewHolder.status.setText(hesapIsleme[token.month]);
        // Index 0 uses colorDurumEksi and every higher index colorDurumArti. Example: month 0
        // shows the first entry in the Eksi colour, and month 2 the third entry in the Arti
        // colour.
        if (token.month > 0) {
            jetonViewHolder.status.setTextColor(context.getResources().getColor(R.color.colorDurumArti));
        } else {
            jetonViewHolder.status.setTextColor(context.getResources().getColor(R.color.colorDurumEksi));
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return tokens != null ? tokens.size() : 0;
    }

    public class JetonViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView amount;
        public TextView time;
        public TextView description;
        public TextView status;

        public JetonViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            icon = itemView.findViewById(R.id.ivAyarJetonIcon);
            amount = itemView.findViewById(R.id.tvFrgAyarJetonMiktar);
            time = itemView.findViewById(R.id.tvFrgAyarJetonZaman);
            description = itemView.findViewById(R.id.tvFrgAyarJetonAciklama);
            status = itemView.findViewById(R.id.tvFrgAyarJetonDurum);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition() is handed to the listener together with the clicked row view.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
