/*
 * Lists banks as RecyclerView rows showing a title and two counts taken from NoteRecord fields.
 * body is shown as the account count and date as the card count, each only when it consists solely
 * of digits, and "0" otherwise. The list passed in is kept by reference. updateBanks appends to it
 * and uses BankDiffCallback, which matches rows by noteId, to dispatch the changes between the
 * pre-append snapshot and the grown list. Clicks are forwarded to the ItemClickListener with the
 * view and adapter position.
 */
package app.adapters.bank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.data.note.NoteRecord;
import app.ui.callbacks.ItemClickListener;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class BankAdapter extends RecyclerView.Adapter {

    public ArrayList<NoteRecord> banks;
    public Context context;
    public ItemClickListener listener;

    public BankAdapter(Context context, ArrayList<NoteRecord> banks, ItemClickListener listener) {
        this.context = context;
        this.banks = banks;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_banka, parent, false);
        return new BankViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BankViewHolder bankViewHolder = (BankViewHolder) holder;

        NoteRecord bank = banks.get(position);

        bankViewHolder.name.setText(bank.title);

        // isEmpty is checked first because it accepts null, while isDigitsOnly would fail on a
        // null string. Example: body "4" shows 4, while "", null or "4a" shows 0.
        if (!TextUtils.isEmpty(bank.body) && TextUtils.isDigitsOnly(bank.body)) {
            bankViewHolder.accountCount.setText(bank.body);
        } else {
            bankViewHolder.accountCount.setText("0");
        }

        // The same rule applies to the card count: date "12" shows 12, while "12.03" contains a
        // dot and shows 0.
        if (!TextUtils.isEmpty(bank.date) && TextUtils.isDigitsOnly(bank.date)) {
            bankViewHolder.cardCount.setText(bank.date);
        } else {
            bankViewHolder.cardCount.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return banks != null ? banks.size() : 0;
    }

    public static class BankViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView accountCount;
        public TextView cardCount;

        public BankViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            name = itemView.findViewById(R.id.tvFrgBankaHspAdi);
            accountCount = itemView.findViewById(R.id.tvFrgBankaHesapSay);
            cardCount = itemView.findViewById(R.id.tvFrgBankaKartSay);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }



    /**
     * The snapshot must be copied before addAll; otherwise old and new would be the same list and
     * the diff would find nothing to insert. this.banks must be non-null here. Example: 3 shown
     * banks plus 2 passed in are diffed as sizes 3 and 5.
     */
    public void updateBanks(ArrayList<NoteRecord> banks) {

        ArrayList<NoteRecord> oldItems = new ArrayList<>(this.banks);
        this.banks.addAll(banks);
        ArrayList<NoteRecord> newItems = this.banks;

        DiffUtil.Callback diffCallback = new BankDiffCallback(oldItems, newItems);
        DiffUtil.DiffResult diffedBanks = DiffUtil.calculateDiff(diffCallback);
        diffedBanks.dispatchUpdatesTo(this);
    }



    /**
     * Items match on equal noteId and contents on NoteRecord.equals; the null payload from
     * getChangePayload makes a changed row rebind in full.
     */
    public static class BankDiffCallback extends DiffUtil.Callback {

        public ArrayList<NoteRecord> oldList;
        public ArrayList<NoteRecord> newList;

        public BankDiffCallback(ArrayList<NoteRecord> oldList, ArrayList<NoteRecord> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).noteId == newList.get(newItemPosition).noteId;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }
}
