/*
 * Lists bank card transactions, each with its time, description, a name looked up from
 * subAccountCode, and the amount in the transaction's own currency. The amount is coloured by the
 * direction string. The constructor keeps the caller's list by reference, and addTransactions
 * appends to it in place. It then diffs a pre-append snapshot against the grown list so the
 * RecyclerView receives insert notifications. Taps are forwarded to the shared ItemClickListener
 * with the adapter position. DiffCallback matches transactions by id and compares content with
 * equals.
 */
package app.adapters.bank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.data.note.BankCardTransaction;
import app.ui.callbacks.ItemClickListener;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class BankCardTransactionAdapter extends RecyclerView.Adapter<BankCardTransactionAdapter.TransactionViewHolder> {

    public ItemClickListener listener;
    public Context context;
    /**
     * Shared with the caller; addTransactions appends to this very list.
     */
    public ArrayList<BankCardTransaction> transactions;
    public CommonUtils formatter = new CommonUtils();

    public BankCardTransactionAdapter(Context inContext, ArrayList<BankCardTransaction> transactions, ItemClickListener listener) {
        context = inContext;
        this.transactions = transactions;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return transactions != null ? transactions.size() : 0;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View listItem = LayoutInflater.from(context).inflate(R.layout.list_banka_kart_islemler, viewGroup, false);
        return new TransactionViewHolder(listItem, listener);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        BankCardTransaction transaction = transactions.get(position);
        // The int code is handed to CommonUtils.getResourceString together with the context, and
        // the returned string becomes the row title.
        int transactionTitle = transaction.subAccountCode;

        holder.timeText.setText(formatter.convertDateTimeFormatFull(transaction.time, "en", AppConstants.dateFormat));
        holder.descriptionText.setText(transaction.description);
        holder.nameText.setText(formatter.getResourceString(context, transactionTitle));
        // Uses the symbol stored on each transaction, unlike the other amounts formatted with
        // AppConstants, so rows in different currencies can sit side by side.
        holder.amountText.setText(formatter.formatCurrency(transaction.amount, true, transaction.currencySymbol));

        // The direction string is compared exactly with "cikis" and then "giris". Any other value,
        // for example "transfer", falls to colorParaBakiyeNormal. Every branch sets a colour, so a
        // recycled holder never shows the previous row's colour.
        if (transaction.direction.equals("cikis")) {
            holder.amountText.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
        } else if (transaction.direction.equals("giris")) {
            holder.amountText.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
        } else {
            holder.amountText.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
        }
    }

    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView amountText;
        public TextView descriptionText;

        public TransactionViewHolder(View view, ItemClickListener listener) {
            super(view);
            nameText = view.findViewById(R.id.tvFrgBnkKartIslemlerAdi);
            timeText = view.findViewById(R.id.tvFrgBnkKartIslemlerZaman);
            amountText = view.findViewById(R.id.tvFrgBnkKartIslemlerTutar);
            descriptionText = view.findViewById(R.id.tvFrgBnkKartIslemlerAciklama);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored when no listener was supplied.
                    if (listener != null) {
                        // Position is resolved when the tap happens, so it stays correct after
                        // rows are inserted above.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The copy must be taken before addAll, since transactions is mutated in place. Otherwise the
     * old and new lists would be identical and no update would reach the view. For example, 5
     * existing plus 3 new transactions gives old size 5 and new size 8.
     */
    public void addTransactions(ArrayList<BankCardTransaction> newTransactions) {
        ArrayList<BankCardTransaction> oldTransactions = new ArrayList<>(transactions);
        transactions.addAll(newTransactions);

        DiffCallback diffCallback = new DiffCallback(oldTransactions, transactions);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
    }

    public static class DiffCallback extends DiffUtil.Callback {

        public ArrayList<BankCardTransaction> oldItems;
        public ArrayList<BankCardTransaction> newItems;

        public DiffCallback(ArrayList<BankCardTransaction> oldItems, ArrayList<BankCardTransaction> newItems) {
            this.newItems = newItems;
            this.oldItems = oldItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // id defines row identity. Equal ids let DiffUtil reuse the same row instead of
            // treating it as a removal and an insertion.
            return oldItems.get(oldItemPosition).id == newItems.get(newItemPosition).id;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Content equality decides whether a matched row must be rebound.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Returning null means a changed row is rebound in full.
            return null;
        }
    }
}
