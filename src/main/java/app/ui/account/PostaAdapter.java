/*
 * Lists BillDetail records as postal rows with a name, an address line and a description line.
 * onBindViewHolder shows the memo as the description and falls back to a formatted date from
 * status when the memo is blank. A tap sends the row position to the listener with the "posta"
 * tag.
 */
package app.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.phone.DetailClickListener;
import app.currency.CommonUtils;
import app.ui.callbacks.OptionMarker;
import app.data.bill.BillDetail;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class PostaAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<BillDetail> postas;
    public OptionMarker listener;
    public CommonUtils formatter = new CommonUtils();

    public PostaAdapter(Context context, ArrayList<BillDetail> postas, OptionMarker listener) {
        this.context = context;
        this.postas = postas;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_cari_posta, parent, false);
        PostaViewHolder holder = new PostaViewHolder(view, listener);
        return holder;
    }

    public class PostaViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, addressText, descriptionText;

        public PostaViewHolder(View itemView, final OptionMarker listener) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tvFrgHspDtyPostaAdi);
            addressText = itemView.findViewById(R.id.tvFrgHspDtyPostaAdres);
            descriptionText = itemView.findViewById(R.id.tvFrgHspDtyPostaAck);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must also implement DetailClickListener, or this cast fails
                    // with ClassCastException on tap.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        ((DetailClickListener) listener).onDetailClick(v, position, "posta", "");
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PostaViewHolder viewHolder = (PostaViewHolder) holder;
        BillDetail posta = postas.get(position);

        viewHolder.nameText.setText(posta.name);
        // The code field is displayed as the address line.
        viewHolder.addressText.setText(posta.code);

        String description = posta.memo;
        // Memo is used when it has text. Only a null or empty memo falls back to status, formatted
        // as a date with the same fixed arguments the note rows use, so the line always shows one
        // of the two.
        if (TextUtils.isEmpty(description)) {
            String date = posta.status;
            description = formatter.convertDateTimeFormatFull(date, "en", "varsayilan_tarih_formati");
        }

        viewHolder.descriptionText.setText(description);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return postas != null ? postas.size() : 0;
    }


}
