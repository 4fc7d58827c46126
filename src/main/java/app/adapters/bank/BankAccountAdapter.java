/*
 * Shows bank accounts as RecyclerView rows: each BankAccount supplies a name, an account number
 * with its currency symbol, and a formatted balance whose sign picks the tint of both the icon and
 * the balance text. The adapter keeps the caller's list by reference. updateAccounts appends to
 * that same list, then uses BankAccountDiffCallback to compare a snapshot taken before the append
 * with the grown list, and dispatches the resulting updates. Row clicks go from the view holder
 * straight to the shared ItemClickListener with the clicked view and adapter position.
 */
package app.adapters.bank;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.data.note.BankAccount;
import app.net.UiHelper;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class BankAccountAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so rows added by updateAccounts are also seen by whoever passed the list
     * in; it may be null, which getItemCount treats as no rows.
     */
    public ArrayList<BankAccount> accounts;
    public Context context;
    public ItemClickListener listener;

    /**
     * One CommonUtils instance is reused for every bound row.
     */
    public CommonUtils formatter;

    public BankAccountAdapter(Context context, ArrayList<BankAccount> accounts, ItemClickListener listener) {
        this.formatter = new CommonUtils();
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_banka_hesap, parent, false);
        return new BankAccountViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BankAccountViewHolder bankAccountViewHolder = (BankAccountViewHolder) holder;

        BankAccount account = accounts.get(position);

        bankAccountViewHolder.name.setText(account.name);

        // The builder already holds the account number and " ( ", and the helper is given the
        // currency symbol and " )" to finish the label shown in the rate view.
        final String iban = UiHelper.appendTwoAndToString(new StringBuilder().append(account.number).append(" ( "), account.currencySymbol, " )");

        bankAccountViewHolder.rate.setText(iban);

        String tutar = formatter.formatCurrency(account.balance, true, account.currencySymbol);

        Double balance = account.balance;
        bankAccountViewHolder.balance.setText(tutar);
        // Every branch sets both the icon filter and the text colour, so a recycled row never
        // keeps the tint of the account it showed before; positive, negative and zero balances
        // each map to their own colour resource.
        if (balance > 0) {
            bankAccountViewHolder.profileIcon.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeArti), PorterDuff.Mode.MULTIPLY);
            UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeArti, bankAccountViewHolder.balance);
        } else if (balance < 0) {
            bankAccountViewHolder.profileIcon.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeEksi), PorterDuff.Mode.MULTIPLY);
            UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeEksi, bankAccountViewHolder.balance);
        } else {
            bankAccountViewHolder.profileIcon.setColorFilter(context.getResources().getColor(R.color.colorParaBakiyeNormal), PorterDuff.Mode.MULTIPLY);
            UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeNormal, bankAccountViewHolder.balance);
        }

    }

    @Override
    public int getItemCount() {
        return accounts != null ? accounts.size() : 0;
    }

    /**
     * Static, so it holds no reference to the adapter; the four views are looked up once per
     * inflated row instead of on every bind.
     */
    public static class BankAccountViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileIcon;
        public TextView name;
        public TextView rate;
        public TextView balance;

        public BankAccountViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            profileIcon = itemView.findViewById(R.id.ivFrgBankaHesapProfil);
            name = itemView.findViewById(R.id.tvFrgBankaHesapHspAdi);
            rate = itemView.findViewById(R.id.tvFrgBankaHesapKur);
            balance = itemView.findViewById(R.id.tvFrgBankaHesapBakiye);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition() can be RecyclerView.NO_POSITION while the row is
                        // being removed, so a listener that indexes the list has to handle that
                        // value.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }



    /**
     * Appends rather than replaces. The copy is taken before addAll so the diff sees the list as
     * it was displayed, while the grown adapter list itself serves as the new list. this.accounts
     * must not be null here, since copying it would throw. Example: 2 shown accounts plus 3 passed
     * in are diffed as old size 2 and new size 5.
     */
    public void updateAccounts(ArrayList<BankAccount> accounts) {

        ArrayList<BankAccount> oldItems = new ArrayList<>(this.accounts);
        this.accounts.addAll(accounts);
        ArrayList<BankAccount> newItems = this.accounts;

        DiffUtil.Callback diffCallback = new BankAccountDiffCallback(oldItems, newItems);
        DiffUtil.DiffResult diffedAccounts = DiffUtil.calculateDiff(diffCallback);
        diffedAccounts.dispatchUpdatesTo(this);
    }



    /**
     * Rows count as the same item when their id fields are equal, and as unchanged when
     * BankAccount.equals returns true.
     */
    public static class BankAccountDiffCallback extends DiffUtil.Callback {

        public ArrayList<BankAccount> oldList;
        public ArrayList<BankAccount> newList;

        public BankAccountDiffCallback(ArrayList<BankAccount> oldList, ArrayList<BankAccount> newList) {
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
            return oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // A null payload makes RecyclerView rebind a changed row in full through
            // onBindViewHolder.
            return null;
        }
    }
}
