/*
 * Shows cards as RecyclerView rows with the remaining limit, the next statement and payment dates,
 * and a chart of the remaining limit as a percentage of the total limit. onBindViewHolder computes
 * that percentage, clamps it to 0..100, rounds it to one decimal and picks a colour by 20-point
 * band. That colour then tints the chart value, the percentage label, the card icon and the
 * remaining-limit text. Each view holder owns a ChartHolder wrapping its chart and label. The
 * adapter's chartHelper field is pointed at the bound row's holder before any drawing, because
 * constructing holders also writes that field. updateCards appends cards and dispatches a DiffUtil
 * result keyed on card id.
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

import app.util.codes.AppConstants;
import app.data.note.BankCard;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.dialogs.ChartHolder;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.txusballesteros.widgets.FitChart;
import com.txusballesteros.widgets.FitChartValue;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreditCardAdapter extends RecyclerView.Adapter {


    public ArrayList<BankCard> cards;
    public Context context;
    public ItemClickListener listener;

    public CommonUtils formatter;
    /**
     * A shared scratch reference: every new view holder writes its own ChartHolder here, and
     * onBindViewHolder repoints it at the row being bound, so it refers to the right row only
     * during a bind.
     */
    public ChartHolder chartHelper;

    public CreditCardAdapter(Context context, ArrayList<BankCard> cards, ItemClickListener listener) {
        this.formatter = new CommonUtils();
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_banka_kart, parent, false);
        return new CreditCardViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CreditCardViewHolder cardViewHolder = (CreditCardViewHolder) holder;

        BankCard card = cards.get(position);

        cardViewHolder.name.setText(card.name);
        // String concatenation prints "null" for a missing account or bank name.
        cardViewHolder.bankAccountName.setText(card.accountName + " ( " + card.bankName + " )");

        double limit = card.totalLimit;
        double usage = card.remainingLimit;
        // Both days go through nextDateOfMonth, and the results are reformatted with
        // AppConstants.dateFormat for display.
        String statementDate = formatter.nextDateOfMonth(card.statementDate);
        String paymentDate = formatter.nextDateOfMonth(card.paymentDate);

        // The remainingLimit view shows the card's remaining limit.
        cardViewHolder.remainingLimit.setText(formatter.formatCurrency(usage, true, card.currencySymbol));
        cardViewHolder.statementDate.setText(formatter.convertDateFormat(statementDate, "en", AppConstants.dateFormat));
        cardViewHolder.paymentDay.setText(formatter.convertDateFormat(paymentDate, "en", AppConstants.dateFormat));

        // Draw into the chart that belongs to the row being bound
        chartHelper = cardViewHolder.chartHolder;
        ChartHolder helper = this.chartHelper;
        // With a limit of 0 the division gives Infinity or NaN; Infinity is clamped to 100, while
        // NaN passes both checks and then fails the > 0 test below. Example: 2500 left of 10000
        // gives 25.
        Float percent = (float) (100.0 * usage / limit);
        // Keep the usage ratio within 0..100
        if (percent < 0.0F) {
            percent = 0.0F;
        }
        if (percent > 100.0F) {
            percent = 100.0F;
        }
        // At 0, or NaN, the holder's percent is set to 0 so a recycled row does not keep the
        // previous card's value. Formatting to one decimal and turning a comma into a dot keeps
        // Float.valueOf working in locales that use a decimal comma.
        if (percent > 0.0F) {
            // Example: 33.333 formats as "33.3" and becomes 33.3; 99.96 rounds to "100".
            helper.percent = Float.valueOf(new DecimalFormat("#.#").format(percent).replace(",", "."));
        } else {
            helper.percent = 0.0F;
        }
        // Grey is only the starting value; for any percent from 0 to 100, one of the bands below
        // replaces it.
        helper.color = helper.context.getResources().getColor(R.color.colorGrey400);
        // Chart colour depends on the usage band
        ArrayList<FitChartValue> values = new ArrayList<>();
        // The bands are half-open and together cover 0 up to just below 101, so exactly one of
        // them adds a value for a clamped percent. Example: 25 falls in 20..40 and gets
        // colorRedLight, and 0 gets colorRed.
        if (helper.percent >= 0.0F && helper.percent < 20.0F) {
            helper.color = helper.context.getResources().getColor(R.color.colorRed);
            values.add(new FitChartValue(helper.percent.floatValue(), helper.color));
        }
        if (helper.percent >= 20.0F && helper.percent < 40.0F) {
            helper.color = helper.context.getResources().getColor(R.color.colorRedLight);
            values.add(new FitChartValue(helper.percent.floatValue(), helper.color));
        }
        if (helper.percent >= 40.0F && helper.percent < 60.0F) {
            helper.color = helper.context.getResources().getColor(R.color.colorPurpleLight);
            values.add(new FitChartValue(helper.percent.floatValue(), helper.color));
        }
        if (helper.percent >= 60.0F && helper.percent < 80.0F) {
            helper.color = helper.context.getResources().getColor(R.color.colorOrangeLight);
            values.add(new FitChartValue(helper.percent.floatValue(), helper.color));
        }
        if (helper.percent >= 80.0F && helper.percent < 101.0F) {
            helper.color = helper.context.getResources().getColor(R.color.colorCyanLight);
            values.add(new FitChartValue(helper.percent.floatValue(), helper.color));
        }
        if (helper.percent > 100.0F) {
            helper.color = helper.context.getResources().getColor(R.color.colorBlack);
            values.add(new FitChartValue(helper.percent.floatValue(), helper.color));
        }
        // values holds a single entry, drawn against the 0..100 scale set in the view holder.
        helper.chart.setValues(values);
        // Float's text form shows at least one decimal, so 25 is labelled "25.0 %" and 0 "0.0 %".
        String percentText = helper.percent + " %";
        helper.percentLabel.setText(percentText);
        helper.percentLabel.setTextColor(helper.color);

        // this.chartHelper is the same object as helper at this point, so the icon and the
        // remaining-limit text share the band colour.
        int color = this.chartHelper.color;
        cardViewHolder.profileIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        cardViewHolder.remainingLimit.setTextColor(color);

    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }

    /**
     * Not static, because the constructor reads the adapter's context and writes its chartHelper
     * field.
     */
    public class CreditCardViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileIcon;
        public FitChart usageChart;
        public TextView name;
        public TextView bankAccountName;
        public TextView usagePercent;
        public TextView remainingLimit;
        public TextView statementDate;
        public TextView paymentDay;
        public ChartHolder chartHolder;

        public CreditCardViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            profileIcon = itemView.findViewById(R.id.ivFrgBnkKartProfil);
            usageChart = itemView.findViewById(R.id.fcFrgBnkKart);
            name = itemView.findViewById(R.id.tvFrgBnkKartAdi);
            bankAccountName = itemView.findViewById(R.id.tvFrgBnkKartBnkHspAdi);
            usagePercent = itemView.findViewById(R.id.tvFrgBnkKartOran);
            remainingLimit = itemView.findViewById(R.id.tvFrgBnkKartLimitKalan);
            statementDate = itemView.findViewById(R.id.tvFrgBnkKartHspKesim);
            paymentDay = itemView.findViewById(R.id.tvFrgBnkKartOdemeGunu);

            // The chart scale matches the 0..100 range that the bind step clamps to.
            usageChart.setMinValue(0f);
            usageChart.setMaxValue(100f);

            // Overwrites the adapter's chartHelper with this row's holder; onBindViewHolder sets
            // it again before use, so the order in which holders are created does not matter.
            chartHelper = new ChartHolder(context, usageChart, usagePercent);
            chartHolder = chartHelper;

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
     * Appends the given cards to the adapter's list, which the caller also holds; the copy taken
     * before addAll is what lets the diff see the new rows. this.cards must not be null.
     */
    public void updateCards(ArrayList<BankCard> cards) {

        ArrayList<BankCard> oldItems = new ArrayList<>(this.cards);
        this.cards.addAll(cards);
        ArrayList<BankCard> newItems = this.cards;

        DiffUtil.Callback diffCallback = new CreditCardDiffCallback(oldItems, newItems);
        DiffUtil.DiffResult diffedCards = DiffUtil.calculateDiff(diffCallback);
        diffedCards.dispatchUpdatesTo(this);
    }



    /**
     * Rows match on card id and compare contents with BankCard.equals; a null payload means
     * changed rows are rebound in full.
     */
    public static class CreditCardDiffCallback extends DiffUtil.Callback {

        public ArrayList<BankCard> oldList;
        public ArrayList<BankCard> newList;

        public CreditCardDiffCallback(ArrayList<BankCard> oldList, ArrayList<BankCard> newList) {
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
            return null;
        }
    }
}
