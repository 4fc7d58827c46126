/*
 * Lists AccountRecord items with their name, a balance formatted with the record's own currency,
 * and a progress bar showing the balance as a percent of a caller-supplied total. The total is
 * stored once in the constructor and is not derived from the list, so each row's percent is only
 * as meaningful as that passed sum. onBindViewHolder computes the integer percent, sets it on the
 * bar, then picks one of six colors for the bar and its text, from above 90 down to 20 or less.
 */
package app.ui.adapter.analysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.data.account.AccountRecord;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class IncomeAnalysisAdapter extends RecyclerView.Adapter<IncomeAnalysisAdapter.IncomeViewHolder> {
    public Context context;
    public ArrayList<AccountRecord> items;
    /**
     * Shared divisor for every row. Zero or a negative value leaves all bars at 0.
     */
    public double total;

    public CommonUtils formatter = new CommonUtils();

    public IncomeAnalysisAdapter(Context context, ArrayList<AccountRecord> items, double total) {
        this.context = context;
        this.items = items;
        this.total = total;
    }

    @NonNull
    @Override
    public IncomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_analiz_islem_gelirler, parent, false);
        IncomeViewHolder holder = new IncomeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull IncomeAnalysisAdapter.IncomeViewHolder holder, int position) {
        AccountRecord item = items.get(position);
        holder.name.setText(item.name);
        // The currency argument is read per record, so rows in one list can show different
        // currencies against the same total.
        holder.amount.setText(formatter.formatCurrency(item.balance, true, item.currency));

        // Share of the total, in percent
        int progress = 0;
        // The guard avoids division by zero and keeps non-positive balances at 0. For example, a
        // balance of 1700 with a total of 2000 gives 170000 / 2000 = 85.
        if((item.balance > 0) && (total > 0)){
            progress = (int) ((100 * item.balance) / total);
        }
        holder.progressBar.setProgress(progress);
        // Thresholds are strict and checked from highest to lowest. In the example above, 85 is
        // not above 90 but is above 80, so it gets the light red color, while exactly 80 drops to
        // the light orange band.
        if(progress > 90) {
            holder.progressBar.setReachedBarColor(context.getResources().getColor(R.color.colorRed));
            holder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.colorRed));
        }else if(progress > 80) {
            holder.progressBar.setReachedBarColor(context.getResources().getColor(R.color.colorRedLight));
            holder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.colorRedLight));
        }else if(progress > 50){
            holder.progressBar.setReachedBarColor(context.getResources().getColor(R.color.colorOrangeLight));
            holder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.colorOrangeLight));
        }else if(progress > 30) {
            holder.progressBar.setReachedBarColor(context.getResources().getColor(R.color.colorPurpleLight));
            holder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.colorPurpleLight));
        }else if(progress > 20){
            holder.progressBar.setReachedBarColor(context.getResources().getColor(R.color.colorBlueLight));
            holder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.colorBlueLight));
        }else {
            holder.progressBar.setReachedBarColor(context.getResources().getColor(R.color.colorCyanLight));
            holder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.colorCyanLight));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty one.
        if(items != null)
            return items.size();
        return 0;
    }

    /**
     * Static, so a holder holds no adapter reference. The icon view is found but is not filled by
     * this adapter's bind.
     */
    public static class IncomeViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView amount;
        public NumberProgressBar progressBar;

        public IncomeViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.tvListAnalizIslemGelirAdi);
            amount = view.findViewById(R.id.tvListAnalizIslemGelirTutar);
            icon = view.findViewById(R.id.ivListAnalizIslemGelirIcon);
            progressBar = view.findViewById(R.id.pbListAnalizIslemGelir);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
