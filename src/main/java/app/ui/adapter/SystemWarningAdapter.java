/*
 * Renders SystemWarning records as rows with an icon, a title and up to seven optional text
 * fields. Each bind first hides every optional field, then shows only those whose source value is
 * present: text fields when they are non-empty, and the amount only when it is above zero. Time
 * and date values are reformatted through the adapter's CommonUtils instance using
 * AppConstants.dateFormat, and the icon is chosen from the warning's numeric type. No click
 * handling is attached to these rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.currency.CommonUtils;
import app.data.warning.SystemWarning;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class SystemWarningAdapter extends RecyclerView.Adapter<SystemWarningAdapter.SystemWarningViewHolder> {
    public Context context;
    public ArrayList<SystemWarning> items;

    /**
     * A single formatter instance is reused by every bind in this adapter.
     */
    public CommonUtils formatter = new CommonUtils();

    public SystemWarningAdapter(Context context, ArrayList<SystemWarning> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public SystemWarningAdapter.SystemWarningViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_sistem_uyari, parent, false);
        SystemWarningViewHolder holder = new SystemWarningViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SystemWarningAdapter.SystemWarningViewHolder holder, int position) {
        SystemWarning warning = items.get(position);

        // These fields are reset to GONE first because a recycled holder may still show fields
        // from an earlier warning, and the checks below only ever make fields visible.
        holder.acknowledgement.setVisibility(View.GONE);
        holder.days.setVisibility(View.GONE);
        holder.processDate.setVisibility(View.GONE);
        holder.dueDate.setVisibility(View.GONE);
        holder.partyType.setVisibility(View.GONE);
        holder.partyName.setVisibility(View.GONE);
        holder.amount.setVisibility(View.GONE);

        // The title is set unconditionally, unlike the optional fields, so it is always shown even
        // when its value is empty.
        holder.title.setText(warning.title);
        if(!TextUtils.isEmpty(warning.description)){
            holder.acknowledgement.setText(warning.description);
            holder.acknowledgement.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(warning.remaining)){
            holder.days.setText(warning.remaining);
            holder.days.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(warning.time)){
            // time goes through the full date-time converter, while date below uses the date-only
            // converter. Both receive the "en" string and the app-wide date format.
            holder.processDate.setText(formatter.convertDateTimeFormatFull(warning.time, "en", AppConstants.dateFormat));
            holder.processDate.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(warning.date)){
            holder.dueDate.setText(formatter.convertDateFormat(warning.date, "en", AppConstants.dateFormat));
            holder.dueDate.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(warning.account)){
            holder.partyType.setText(warning.account);
            holder.partyType.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(warning.name)){
            holder.partyName.setText(warning.name);
            holder.partyName.setVisibility(View.VISIBLE);
        }
        // Zero and negative amounts keep the field hidden. For example, an amount of -50 is not
        // shown at all, while 0.01 is formatted with AppConstants.currencySymbol.
        if(warning.amount > 0){
            holder.amount.setText(formatter.formatCurrency(warning.amount, true, AppConstants.currencySymbol));
            holder.amount.setVisibility(View.VISIBLE);
        }

        // Types 0, 1 and 3 each have their own icon. Every other value, including 2 and negatives,
        // falls to the default icon.
        switch(warning.type){
            case 0:
                holder.icon.setImageResource(R.mipmap.icon_128px_renkli_round_fikir);
                break;
            case 1:
                holder.icon.setImageResource(R.mipmap.icon_128px_renkli_uyari_bilgi);
                break;
            case 3:
                holder.icon.setImageResource(R.mipmap.icon_128px_renkli_round_hata);
                break;
            default:
                holder.icon.setImageResource(R.mipmap.icon_128px_renkli_round_dikkat);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException when the RecyclerView
        // asks for the count.
        if(items != null)
            return items.size();
        return 0;
    }

    public class SystemWarningViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView processDate;
        public TextView dueDate;
        public TextView days;
        public TextView partyName;
        public TextView partyType;
        public TextView acknowledgement;
        public TextView amount;

        public SystemWarningViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivSistemUyariIcon);
            title = view.findViewById(R.id.tvSistemUyariAdi);
            processDate = view.findViewById(R.id.tvSistemUyariIslemTarihi);
            dueDate = view.findViewById(R.id.tvSistemUyariVade);
            days = view.findViewById(R.id.tvSistemUyariGun);
            partyName = view.findViewById(R.id.tvSistemUyariHspAdi);
            partyType = view.findViewById(R.id.tvSistemUyariHspDty);
            acknowledgement = view.findViewById(R.id.tvSistemUyariAck);
            amount = view.findViewById(R.id.tvSistemUyariTutar);
        }
    }
}
