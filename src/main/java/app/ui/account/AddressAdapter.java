/*
 * Lists BillRecord entries as address rows. Each row shows issuer as the name, dueDate as the
 * address line, and a place line built from status and payee. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder. A tap reports the row's position to the
 * listener with the "adres" tag and an empty final argument.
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
import app.ui.callbacks.OptionMarker;
import app.data.bill.BillRecord;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<BillRecord> addresses;
    public OptionMarker listener;

    public AddressAdapter(Context context, ArrayList<BillRecord> addressList, OptionMarker listener) {
        this.context = context;
        this.addresses = addressList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_cari_adres, parent, false);
        AddressViewHolder holder = new AddressViewHolder(view, listener);
        return holder;
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, addressText, districtText;

        public AddressViewHolder(View itemView, final OptionMarker listener) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tvFrgHspDtyAdrAdi);
            addressText = itemView.findViewById(R.id.tvFrgHspDtyAdrAdres);
            districtText = itemView.findViewById(R.id.tvFrgHspDtyAdrilce);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OptionMarker given to the adapter must also implement
                    // DetailClickListener, or this cast throws ClassCastException on the first
                    // tap. The position may be RecyclerView.NO_POSITION while the row is leaving
                    // the list.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        ((DetailClickListener) listener).onDetailClick(v, position, "adres", "");
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        BillRecord address = addresses.get(position);

        viewHolder.nameText.setText(address.issuer);
        viewHolder.addressText.setText(address.dueDate);

        String ilce = address.payee;
        String il = address.status;
        String adresIlIlce = ilce;

        // Payee is always shown. Status is placed in front only when it is neither null nor empty,
        // so status "S" with payee "P" gives "S / P", while a null or "" status gives just "P".
        if (!TextUtils.isEmpty(il)) {
            adresIlIlce = il + " / " + ilce;
        }

        viewHolder.districtText.setText(adresIlIlce);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return addresses != null ? addresses.size() : 0;
    }


}
