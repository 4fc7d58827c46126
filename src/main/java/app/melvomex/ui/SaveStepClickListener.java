/*
 * Switches a task's open or closed state from its detail screen, under a loading dialog. When the
 * first listed record has positive termMonths, the work order status is set to 0 and a closing
 * step is added, but only while dbHelper still reports remaining records, one of which a
 * successful insert uses up. Otherwise the status is set to 1 and the newest step whose isdDurum
 * is 0 is deleted. Each successful path ends in a success dialog whose confirm navigates to the
 * task's detail screen with islem=bilgi. Failed updates show a warning.
 */
package app.melvomex.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ImageButton;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.WorkOrderDao;
import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class SaveStepClickListener implements View.OnClickListener {
  public final MelvoMexDetailFragment fragment;
  public final ImageButton button;

  public SaveStepClickListener(MelvoMexDetailFragment fragment, ImageButton button) {
    this.fragment = fragment;
    this.button = button;
  }

  @Override
  public void onClick(View v) {
    fragment.utils.disableViewTemporarily(button, 200);
    SweetAlertDialog pDialog = fragment.dialogHelper.showLoading("");
    pDialog.show();
    // Only the first record in melvoMexList is checked, so the list must not be empty when this
    // runs.
    if (fragment.melvoMexList.get(0).termMonths > 0) {
      // Check for Balance (Jeton)
      if (fragment.dbHelper.getRemainingRecords() > 0) {
        // The closing step is added only when the status update changed at least one row.
        if (fragment.melvoMexDao.updateWorkOrderStatus(fragment.melvoMexId, 0) > 0) {
          String date = fragment.utils.getDateByOffset(0, "en");
          String time = fragment.utils.getTimeOffset(0);
          String note = fragment.context.getResources().getString(R.string.txtisAkisiSonaErdi);
          // date, time and fullDate are all taken with offset 0, so the closing step records the
          // moment of the click.
          String fullDate = fragment.utils.getDateTimeOffset(0, 0, "en");
          // Add the "work flow ended" step
          int generatedStepId =
              fragment.melvoMexDao.insertWorkDetail(fragment.melvoMexId, note, 0, date, time, fullDate);
          // A record is used up only when the insert returned a positive id. A failed insert still
          // shows the success dialog, because the status was already changed.
          if (generatedStepId > 0) {
            fragment.dbHelper.useRecord();
          }
          fragment.dialogHelper.dismiss();
          final SweetAlertDialog alertDialog1 =
              fragment.dialogHelper.createAlert(
                  fragment.getString(R.string.uyrTebrikler),
                  fragment.getString(R.string.uyrKayitBasarili),
                  "onay");
          alertDialog1
              .setConfirmClickListener(
                  new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                      String selection = "";
                      HashMap<String, String> data =
                          UiHelper.dismissAndCreateMap(sDialog, "islem", "bilgi");
                      UiHelper.appendAndPutValue(
                          UiHelper.newBuilderWith(selection),
                          fragment.melvoMexId,
                          data,
                          "istid");
                      fragment.navigate("gitMelvoMexDetay", data);
                    }
                  })
              .show();
        } else {
          fragment.dialogHelper.dismiss();
          fragment.dialogHelper.showAlert(
              fragment.getString(R.string.uyrUyari),
              fragment.getString(R.string.uyrIslemBasarisizTekrar),
              "uyari");
        }
      } else {
        // No balance means nothing was written; the loading dialog is cancelled before the jeton
        // alert is shown.
        pDialog.cancel();
        fragment.dialogHelper.showAlert(
            fragment.getString(R.string.uyrUyari), fragment.getString(R.string.msjJetonKalmadi), "jeton");
      }
    } else {
      // The reopen path needs no remaining records and uses none.
      if (fragment.melvoMexDao.updateWorkOrderStatus(fragment.melvoMexId, 1) > 0) {
        WorkOrderDao dao = fragment.melvoMexDao;
        int taskId = fragment.melvoMexId;
        Context ctx = dao.context;
        // The lookup opens its own EvvanorDbHelper on the DAO's context instead of going through
        // the DAO, and closes it in the finally block.
        SQLiteOpenHelper helper = new EvvanorDbHelper(ctx);
        // Find the last step with status 0
        int lastId = -1;
        if (taskId > 0) {
          String query =
              UiHelper.builderOfIntStrings(
                      "SELECT isdid FROM melvoMexDetay WHERE istid = ", taskId, " AND ", "isdDurum", " = ")
                  .append(0)
                  .append(" ORDER BY ")
                  .append("isdid")
                  .append(" DESC LIMIT 1")
                  .toString();
          SQLiteDatabase db = null;
          try {
            db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
              lastId = cursor.getInt(cursor.getColumnIndex("isdid"));
            }
            cursor.close();
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            helper.close();
            // If getWritableDatabase threw, db is still null here, so it is closed only when it was
            // opened.
            if (db != null) db.close();
          }
        }

        // The success dialog follows whether or not a step was found or deleted, since only the
        // status update decides success.
        if (lastId > 0) {
          fragment.melvoMexDao.deleteWorkDetails(fragment.melvoMexId, lastId);
        }

        pDialog.dismiss();
        final SweetAlertDialog alertDialog1 =
            fragment.dialogHelper.createAlert(
                fragment.getString(R.string.uyrTebrikler),
                fragment.getString(R.string.uyrGuncellemeBasarili),
                "onay");
        alertDialog1
            .setConfirmClickListener(
                new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sDialog) {
                    String selection = "";
                    HashMap<String, String> data =
                        UiHelper.dismissAndCreateMap(sDialog, "islem", "bilgi");
                    UiHelper.appendAndPutValue(
                        UiHelper.newBuilderWith(selection), fragment.melvoMexId, data, "istid");
                    fragment.navigate("gitMelvoMexDetay", data);
                  }
                })
            .show();
      } else {
        pDialog.dismiss();
        fragment.dialogHelper.showAlert(
            fragment.getString(R.string.uyrUyari),
            fragment.getString(R.string.uyrGuncellemeBasarisiz),
            "uyari");
      }
    }
  }
}
