/*
 * Shows a scrolling list of accounts, one row per Account, with the short name, the debit, credit
 * and balance amounts formatted with the account's currency symbol, and a colour and status label
 * chosen by the sign of the balance. RecyclerView calls onCreateViewHolder to inflate a row and
 * attach its click handler, then calls onBindViewHolder to fill that row from the list entry at
 * the same position. The constructor keeps the caller's list object itself, and updateList grows
 * that same object, so the caller and the adapter share one list. Taps are passed to the
 * ItemClickListener along with the row's adapter position.
 */
package app.ui.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.data.bill.Account;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter {

    /**
     * Live backing list. getItemCount treats null as empty, but updateList needs it non-null
     * because it copies this list and appends to it.
     */
    public ArrayList<Account> accounts;
    public Context context;
    public ItemClickListener listener;
    /**
     * One formatter is created per adapter and reused for every bind.
     */
    public CommonUtils formatter = new CommonUtils();

    public AccountAdapter(Context context, ArrayList<Account> accounts, ItemClickListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_cari, parent, false);
        // The holder captures the listener when it is created, so assigning a new value to the
        // adapter's listener field later does not change holders that already exist.
        AccountViewHolder holder = new AccountViewHolder(view, listener);
        return holder;
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public TextView nameText, balanceText;
        public TextView incomeText, expenseText;
        public TextView balanceStatusText;

        public AccountViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.ivFrgHspHesapDetayProfil);
            nameText = itemView.findViewById(R.id.tvFrgHspHesapDetayHspAdi);
            expenseText = itemView.findViewById(R.id.tvFrgHspHesapDetayGider);
            incomeText = itemView.findViewById(R.id.tvFrgHspHesapDetayGelir);
            balanceText = itemView.findViewById(R.id.tvFrgHspHesapDetayBakiye);
            balanceStatusText = itemView.findViewById(R.id.tvFrgHspHesapDetayBakiyeDurum);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping the call when no listener was given lets the adapter be built with
                    // null. getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
                    // row is being removed or before layout, and that value reaches the listener
                    // unchanged.
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AccountViewHolder viewHolder = (AccountViewHolder) holder;
        Account account = accounts.get(position);

        viewHolder.nameText.setText(account.shortName);

        String expense = formatter.formatCurrency(account.totalDebit, true, account.currencySymbol);
        String income = formatter.formatCurrency(account.totalCredit, true, account.currencySymbol);
        String balance = formatter.formatCurrency(account.balance, true, account.currencySymbol);
        Double bakiye = account.balance;

        viewHolder.expenseText.setText(expense);
        viewHolder.incomeText.setText(income);
        viewHolder.balanceText.setText(balance);

        // The sign of the balance picks one of three styles, each applied to the icon tint, the
        // balance colour and the status text together: 150.0 takes the first branch, -20.0 the
        // second, and 0.0 or NaN the last. Every branch sets all three, because a recycled holder
        // keeps whatever the previous row set.
        if (bakiye > 0) {
            viewHolder.profileImage.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeArti), PorterDuff.Mode.MULTIPLY);
            viewHolder.balanceText.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
            viewHolder.balanceStatusText.setText(context.getResources().getString(R.string.txtAlacakli));
        } else if (bakiye < 0) {
            viewHolder.profileImage.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeEksi), PorterDuff.Mode.MULTIPLY);
            viewHolder.balanceText.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
            viewHolder.balanceStatusText.setText(context.getResources().getString(R.string.txtBorclu));
        } else {
            viewHolder.profileImage.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeNormal), PorterDuff.Mode.MULTIPLY);
            viewHolder.balanceText.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
            viewHolder.balanceStatusText.setText(context.getResources().getString(R.string.txtSifirYaziyla));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return accounts != null ? accounts.size() : 0;
    }

    /**
     * Appends newCustomers to the end of the held list instead of replacing it, then lets DiffUtil
     * work out which rows were inserted.
     */
    public void updateList(ArrayList<Account> newCustomers) {
        // The snapshot is taken before the append. Without it, both sides of the diff would be the
        // same list object and no change would be dispatched.
        ArrayList<Account> oldCustomers = new ArrayList<>(this.accounts);
        this.accounts.addAll(newCustomers);
        // Example: 3 existing rows plus 2 new ones give an old size of 3 and a new size of 5. When
        // the first three match by id and content, the adapter is notified of 2 insertions at
        // positions 3 and 4.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AccountDiffCallback(oldCustomers, this.accounts));
        diffResult.dispatchUpdatesTo(this);
    }


    // Compares the list before and after appending new accounts.
    public static class AccountDiffCallback extends DiffUtil.Callback {

        public ArrayList<Account> newItems;
        public ArrayList<Account> oldItems;

        public AccountDiffCallback(ArrayList<Account> oldItems, ArrayList<Account> newItems) {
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
            // Identity is the id field alone, so a row whose other fields changed still counts as
            // the same item and then goes on to the content check.
            return oldItems.get(oldItemPosition).id == newItems.get(newItemPosition).id;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Relies on Account.equals. If Account does not override it, this is reference
            // equality.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // A null payload makes a changed row get a full onBindViewHolder instead of a partial
            // update.
            return null;
        }
    }
}
