/*
 * Lists BankEntry records as bank rows, showing the account holder, the bank name, the currency
 * symbol in parentheses and a branch line. onCreateViewHolder inflates each row and attaches a
 * click handler. onBindViewHolder formats and fills the row, using the shared CommonUtils instance
 * to shorten long holder names. A tap sends the row position to the listener with the "banka" tag.
 */
package app.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.phone.DetailClickListener;
import app.currency.CommonUtils;
import app.ui.callbacks.OptionMarker;
import app.data.bill.BankEntry;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class BankAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<BankEntry> banks;
    public OptionMarker listener;
    public CommonUtils formatter = new CommonUtils();

    public BankAdapter(Context context, ArrayList<BankEntry> banks, OptionMarker listener) {
        this.context = context;
        this.banks = banks;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_cari_banka, parent, false);
        BankViewHolder holder = new BankViewHolder(view, listener);
        return holder;
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {

        public TextView holderNameText, bankNameText;
        public TextView currencyText;
        public TextView branchText;

        public BankViewHolder(View itemView, final OptionMarker listener) {
            super(itemView);

            holderNameText = itemView.findViewById(R.id.tvFrgHspDtyBnkHspAdi);
            bankNameText = itemView.findViewById(R.id.tvFrgHspDtyBnkAdi);
            currencyText = itemView.findViewById(R.id.tvFrgHspDtyBnkKur);
            branchText = itemView.findViewById(R.id.tvFrgHspDtyBnkSube);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This cast requires the listener to also be a DetailClickListener, otherwise
                    // it throws ClassCastException when a row is tapped.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        ((DetailClickListener) listener).onDetailClick(v, position, "banka", "");
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BankViewHolder viewHolder = (BankViewHolder) holder;
        BankEntry bank = banks.get(position);

        // The holder name passes through truncateText with a limit of 30 before it is displayed.
        // The other fields are shown as stored.
        viewHolder.holderNameText.setText(formatter.truncateText(bank.accountHolder, 30));
        viewHolder.bankNameText.setText(bank.bankName);

        // The symbol is wrapped in spaced parentheses, so "$" displays as "( $ )".
        String currency = "( " + bank.currencySymbol + " )";
        viewHolder.currencyText.setText(currency);

        // branchName comes first and branchCode second, joined by " - ": name "Central" with code
        // "12" gives "Central - 12". No empty check is made here, so a blank part still leaves the
        // separator.
        String city = bank.branchCode;
        String branch = bank.branchName;
        String subeIlIlce = branch + " - " + city;
        viewHolder.branchText.setText(subeIlIlce);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return banks != null ? banks.size() : 0;
    }


}
