/*
 * Lists AccountEntry items with their title, a formatted amount and a progress bar showing each
 * item's share of a total. The total comes from the caller at construction and is never recomputed
 * from the list, so the percentages depend on the caller passing the matching sum.
 * onBindViewHolder turns each share into an integer percent and gives the bar and its text one
 * color chosen from six bands. The bands run from above 90 down to 20 or less.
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
import app.data.account.AccountEntry;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class ExpenseAnalysisAdapter extends RecyclerView.Adapter<ExpenseAnalysisAdapter.ExpenseViewHolder> {
    public Context context;
    public ArrayList<AccountEntry> items;
    /**
     * Divisor for every row's percentage. A value of zero or below leaves every bar at 0.
     */
    public double total;

    public CommonUtils formatter = new CommonUtils();

    public ExpenseAnalysisAdapter(Context context, ArrayList<AccountEntry> items, double total) {
        this.context = context;
        this.items = items;
        this.total = total;
    }

    @NonNull
    @Override
    public ExpenseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_analiz_islem_giderler, parent, false);
        ExpenseViewHolder holder = new ExpenseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ExpenseAnalysisAdapter.ExpenseViewHolder holder, int position) {
        AccountEntry item = items.get(position);
        holder.name.setText(item.title);
        holder.amount.setText(formatter.formatCurrency(item.amount, true, item.category));

        // Share of the total, in percent
        int progress = 0;
        // Both checks guard the division: a total of 0 would otherwise divide by zero, and a
        // non-positive amount stays at 0. For example, an amount of 45 with a total of 200 gives
        // 4500 / 200 = 22.5, which the int cast truncates to 22.
        if((item.amount > 0) && (total > 0)){
            progress = (int) ((100 * item.amount) / total);
        }
        holder.progressBar.setProgress(progress);
        // The bands use strict greater-than and are tested from the top down. A value of 22 fails
        // every test until "> 20" and gets the light blue color, while exactly 20 falls through to
        // cyan. Each band sets the bar color and the text color to the same value.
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
        // A null list is reported as zero rows rather than causing an exception.
        if(items != null)
            return items.size();
        return 0;
    }

    /**
     * Static, so holders keep no reference to the adapter. icon is looked up here, but this
     * adapter never sets it.
     */
    public static class ExpenseViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView amount;
        public NumberProgressBar progressBar;

        public ExpenseViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.tvListAnalizIslemGiderAdi);
            amount = view.findViewById(R.id.tvListAnalizIslemGiderTutar);
            icon = view.findViewById(R.id.ivListAnalizIslemGiderIcon);
            progressBar = view.findViewById(R.id.pbListAnalizIslemGider);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
