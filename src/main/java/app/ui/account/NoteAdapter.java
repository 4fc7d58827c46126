/*
 * Lists BillItem records as note rows with a formatted timestamp and a description.
 * onCreateViewHolder inflates each row and attaches a click handler. onBindViewHolder fills the
 * row, running the timestamp through the shared formatter. A tap sends the row position to the
 * listener with the "not" tag.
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
import app.data.bill.BillItem;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<BillItem> notes;
    public OptionMarker listener;
    public CommonUtils formatter = new CommonUtils();

    public NoteAdapter(Context context, ArrayList<BillItem> notes, OptionMarker listener) {
        this.context = context;
        this.notes = notes;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_cari_not, parent, false);
        NoteViewHolder holder = new NoteViewHolder(view, listener);
        return holder;
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {

        public TextView timeText, descriptionText;

        public NoteViewHolder(View itemView, final OptionMarker listener) {
            super(itemView);

            timeText = itemView.findViewById(R.id.tvFrgHspDtyNotZaman);
            descriptionText = itemView.findViewById(R.id.tvFrgHspDtyNotAciklama);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must also implement DetailClickListener, or this cast fails
                    // with ClassCastException on tap.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        ((DetailClickListener) listener).onDetailClick(v, position, "not", "");
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NoteViewHolder viewHolder = (NoteViewHolder) holder;
        BillItem note = notes.get(position);

        // The note's code field is passed to convertDateTimeFormatFull as the date value, with
        // "en" and "varsayilan_tarih_formati" as fixed arguments, and the result fills the time
        // line.
        String tarih = formatter.convertDateTimeFormatFull(note.code, "en", "varsayilan_tarih_formati");
        viewHolder.timeText.setText(tarih);

        // The name field serves as the note's description text.
        viewHolder.descriptionText.setText(note.name);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return notes != null ? notes.size() : 0;
    }


}
