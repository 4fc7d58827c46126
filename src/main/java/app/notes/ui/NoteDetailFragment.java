/*
 * Shows one note's details and lets the user edit it, delete it or toggle its status. onCreateView
 * inflates the layout, takes the hosting activity as navigator and calls populateViews.
 * populateViews waits for loaded, reads the note id from arguments, wires the edit and delete
 * buttons, loads the note through NoteDao and fills the date, time, text and status views. The
 * status button writes the flipped value to the local "notlar" table and, on success, navigates to
 * "gitNotlarDetay". The click listeners in this package read this fragment's public fields
 * directly, so those fields must be set before any click.
 */
package app.notes.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.evvanor.db.NoteDao;
import app.evvanor.db.EvvanorDbHelper;
import app.currency.CommonUtils;
import app.data.reminder.ReminderDetail;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class NoteDetailFragment extends androidx.fragment.app.Fragment {
    public Context context;
    public AlertHelper dialogHelper;
    public ResultListener navigator;
    /**
     * Holds the rows loadNotes returned for noteId; only the first element is read, and its
     * message, target, title and interval fields supply the date, time, text and status index.
     */
    public ArrayList<ReminderDetail> notes;
    public NoteDao noteRepository;
    public CommonUtils dateUtils = new CommonUtils();
    public HashMap<String, String> arguments;
    /**
     * 0 until populateViews parses it; the delete and status-update paths touch the database only
     * when it is above 0.
     */
    public int noteId;
    /**
     * While this is false, populateViews does nothing but reschedule itself.
     */
    public boolean loaded=false;

    /**
     * Any exception from the navigator, including a NullPointerException when navigator is null,
     * is printed and swallowed.
     */
    public static void navigateToScreen(NoteDetailFragment fragment, String screenName, HashMap param) {
        try {
            fragment.navigator.onResult(screenName, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void populateViews(final View view){
        // wait until the fragment is marked as loaded, then retry
        if(!loaded){
            // Polls every 200 ms with no limit, so if loaded never becomes true this keeps
            // rescheduling itself for as long as this view is the fragment's view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops retrying once this fragment's view is no longer the one passed in,
                    // e.g. after the view is destroyed and getView() returns null. The first retry
                    // runs 200 ms after onCreateView has returned, by which time getView() returns
                    // this view.
                    if (getView() != view) return;
                    populateViews(view);
                }
            }, 200L);
            return;
        }
        noteRepository=new NoteDao(context);
        dialogHelper=new AlertHelper(context);
        noteId=0;
        try {
            // requireNonNull turns a missing "notid" into an exception. That exception, a
            // non-numeric value or a null arguments map is caught below, leaving noteId at 0 and
            // continuing setup. A parsed value of 0 or less, e.g. "-3", instead shows the dialog
            // and returns.
            noteId=Integer.parseInt(Objects.requireNonNull(arguments.get("notid")));
            if(noteId<=0){
                SweetAlertDialog message=dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+
                                context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                message.show();
                message.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigateToScreen(NoteDetailFragment.this,"kapat",null);
                    }
                });
                return;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        ImageButton btnNotUpdate=view.findViewById(R.id.btnFrgNotlarDtyDuzenle);
        ImageButton btnNotDel=view.findViewById(R.id.btnFrgNotlarDtySil);

        // Both buttons are wired before the note is loaded, so edit and delete stay usable even
        // when loading fails below.
        btnNotUpdate.setOnClickListener(new EditNoteClickListener(
                this));
        btnNotDel.setOnClickListener(new DeleteNoteClickListener(
                this, btnNotDel));
        notes=new ArrayList<>();
        notes=noteRepository.loadNotes(
                noteId,
                "",
                "",
                0);

        // An empty or null result stops here, leaving the text views unfilled and the status
        // button without a listener.
        if(notes==null || notes.size()<=0){
            dialogHelper.showAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi)+"\n"+
                            getString(R.string.uyrTekrarDeneyin),
                    "uyari");
            return;
        }

        String[] drmlar =
                context.getResources().getStringArray(R.array.array_not_durumlari);

        String notGun=notes.get(0).message;
        String bugun=dateUtils.getDateByOffset(0, "en");

        // Only the sign of this result is used, to pick the image tint for notes whose interval is
        // not 0.
        int notGunDown=dateUtils.getDayDifference(
                notGun,
                bugun, "gun");

        TextView tvGun=view.findViewById(R.id.tvFrgNotlarDtyTarih);
        TextView tvNot=view.findViewById(R.id.tvFrgNotlarDtyNot);
        TextView tvZaman=view.findViewById(R.id.tvFrgNotlarDtyZaman);
        TextView tvDurum=view.findViewById(R.id.tvFrgNotlarDtyDurum);
        ImageView iwProfil=view.findViewById(R.id.ivFrgNotlarDtyProfil);

        tvGun.setText(
                dateUtils.convertDateFormat(
                        notGun,
                        "en",
                        AppConstants.dateFormat));

        tvZaman.setText(dateUtils.convertDateTimeFormatFull(
                notes.get(0).target,
                "en",
                AppConstants.dateFormat));
        tvNot.setText(
                notes.get(0).title);

        // interval indexes the array_not_durumlari string array, so it must lie within that
        // array's bounds or this line throws.
        tvDurum.setText(drmlar[notes.get(0).interval]);

        // Interval 0 gets a grey image and accent status text. Other intervals get primary-dark
        // text and an image tinted by the sign of the day difference.
        if(notes.get(0).interval==0 ){
            iwProfil.setColorFilter(
                    context.getResources().getColor(
                            R.color.colorGrey400), PorterDuff.Mode.MULTIPLY);
            UiHelper.setTextColorFromResource(context,R.color.colorAccent,tvDurum);
        }else{
            UiHelper.setTextColorFromResource(context,R.color.colorPrimaryDark,tvDurum);
            if(notGunDown<0){
                iwProfil.setColorFilter(
                        context.getResources().getColor(
                                R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            }else{
                iwProfil.setColorFilter(
                        context.getResources().getColor(
                                R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            }
        }

        final ImageButton btnDrmGuncelle=view.findViewById(R.id.btnFrgNotlarDtyDrmGuncelle);
        btnDrmGuncelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateUtils.disableViewTemporarily(btnDrmGuncelle,
                        200);
                final SweetAlertDialog nDrmLoader=dialogHelper.showLoading("");
                nDrmLoader.show();

                int guncellenmisSatir=0;
                int durum=0;
                // Flips between two statuses: interval 0 writes 1, and any other interval, e.g. 2,
                // writes 0. notes is not updated afterwards, so repeated presses compute from the
                // status loaded in populateViews.
                if(notes.get(0).interval==0){
                    durum=1;
                }

                // toggle the note's status in the local database
                SQLiteOpenHelper helper=new EvvanorDbHelper(noteRepository.context);
                if(noteId>0){
                    SQLiteDatabase database=null;
                    try {
                        database=helper.getWritableDatabase();
                        ContentValues values=new ContentValues();
                        values.put("notDurum", durum);
                        // guncellenmisSatir stays 0 when noteId is not positive, when the update
                        // throws, or when no row has this notid, and all three lead to the failure
                        // message.
                        guncellenmisSatir=database.update("notlar", values, "notid = ?", new String[]{""+noteId});
                        values.clear();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }finally {
                        helper.close();
                        // If getWritableDatabase threw, database is still null here, so it is
                        // closed only when it was opened.
                        if (database != null) database.close();
                    }
                }
                // Cancelled right after the synchronous update, before either result dialog
                // appears.
                nDrmLoader.cancel();
                if(guncellenmisSatir>0){
                    UiHelper.createResourceDialog(
                            context,
                            R.string.uyrGuncellemeBasarili,
                            dialogHelper,
                            context.getResources().getString(R.string.uyrTebrikler),
                            "onay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The map passed to "gitNotlarDetay" carries "islem" set to
                                    // "detay" and is then given noteId under the key "notid", the
                                    // same key populateViews reads.
                                    HashMap<String,String> gelen_veri=
                                            UiHelper.dismissAndCreateMap(
                                            sweetAlertDialog,
                                            "islem",
                                            "detay");

                                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),
                                            noteId,
                                            gelen_veri,
                                            "notid");

                                    navigateToScreen(NoteDetailFragment.this,"gitNotlarDetay",gelen_veri);

                                }
                            }).show();
                }else{
                    UiHelper.postResourceMessage(
                            context,
                            R.string.uyrGuncellemeBasarisiz,
                            dialogHelper,
                            context.getResources().getString(R.string.uyrUyari),
                            "uyari");

                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notlar_detay,
                container,
                false);

        // The navigator is taken before populateViews so the listeners and the invalid-id dialog
        // can navigate; the activity must implement ResultListener or this cast throws.
        attachNavigator();
        populateViews(view);

        return view;
    }
    public final void attachNavigator(){
        navigator= (ResultListener) getActivity();
    }
}
