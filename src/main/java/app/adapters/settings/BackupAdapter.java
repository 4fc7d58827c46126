/*
 * Lists database backups as RecyclerView rows, using InvoiceLine records for the data. product is
 * shown as the backup name, and total, passed through convertDateTimeFormatFull with
 * AppConstants.dateFormat, as the backup time. The adapter only reads the list it is given and has
 * no update method, so changes to the list need a notify call from outside. Clicks reach the
 * ItemClickListener through the view holder.
 */
package app.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.codes.AppConstants;
import app.data.invoice.InvoiceLine;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class BackupAdapter extends RecyclerView.Adapter {

    public ArrayList<InvoiceLine> backups;
    public Context context;
    public ItemClickListener listener;

    /**
     * Created once and reused for the time text of every row.
     */
    public CommonUtils formatter;

    public BackupAdapter(Context context, ArrayList<InvoiceLine> backups, ItemClickListener listener) {
        this.formatter = new CommonUtils();
        this.context = context;
        this.backups = backups;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_ayar_veritabani_yedek, parent, false);
        return new BackupViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BackupViewHolder backupViewHolder = (BackupViewHolder) holder;

        InvoiceLine backup = backups.get(position);

        backupViewHolder.name.setText(backup.product);
        // Every row uses the same "en" and AppConstants.dateFormat arguments, so all backup times
        // share one display format.
        backupViewHolder.time.setText(formatter.convertDateTimeFormatFull(backup.total, "en", AppConstants.dateFormat));

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return backups != null ? backups.size() : 0;
    }

    public class BackupViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView time;

        /**
         * Clicks are passed on with getAdapterPosition() only while a listener is set; the listener is fixed when
         * the holder is built.
         */
        public BackupViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            name = itemView.findViewById(R.id.tvFrgAyarVeritabaniAdi);
            time = itemView.findViewById(R.id.tvFrgAyarVeritabaniZaman);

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
}
