/*
 * Shows one step of a task. The fragment reads the task id and step id from its arguments, loads
 * the matching step records through WorkOrderDao, and fills a date, a note and a colour-coded icon
 * from the first record. It also wires the close, edit, delete and share buttons to listeners,
 * which read the public fields that bindView fills. bindView only reads context and arguments;
 * neither is set in this class. Every route away from the screen goes through navigate, which
 * passes an action name and a string map to the hosting activity's ResultListener.
 */
package app.melvomex.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.evvanor.db.WorkOrderDao;
import app.currency.CommonUtils;
import app.data.debt.DebtDetail;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class DetailFragment extends Fragment {
  public Context context;
  public CommonUtils utils = new CommonUtils();
  public ArrayList<DebtDetail> steps;
  public WorkOrderDao database;
  public int taskId, detailId;
  public AlertHelper dialogs;
  public ResultListener host;
  public HashMap<String, String> arguments;
  /**
   * Gate for bindView: while false, binding is retried on a timer instead of reading context and
   * arguments.
   */
  public boolean ready = false;

  public DetailFragment() {}

  /**
   * Any exception thrown while calling the host, including a null host when getActivity() returned
   * null, is printed and swallowed, so a failed navigation leaves the user on the current screen.
   */
  public static void navigate(DetailFragment fragment, String action, HashMap<String, String> data) {
    try {
      fragment.host.onResult(action, data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void bindView(final View view) {
    // Until ready turns true, bindView reposts itself every 200 ms with no limit on retries.
    if (!ready) {
      final Handler t = new Handler();
      final Runnable r = new Runnable() {
        @Override
        public void run() {
          // Stops the retries once this view is no longer the fragment's current view, for example
          // after it was replaced, so a stale view is never bound.
          if (getView() != view) return;
          bindView(view);
        }
      };
      t.postDelayed(r, 200);
    } else {
      database = new WorkOrderDao(context);
      dialogs = new AlertHelper(context);
      // Both ids are reset first, so a missing or unparsable argument leaves them at 0.
      taskId = 0;
      detailId = 0;
      String valTaskId = "", valDetailId = "";
      try {
        valTaskId = arguments.get("istid");
        // A missing key makes requireNonNull throw and non-numeric text makes parseInt throw.
        // Either exception is only printed by the catch below, so binding goes on with the ids
        // parsed so far.
        taskId = Integer.parseInt(Objects.requireNonNull(valTaskId));
        valDetailId = arguments.get("isdid");
        detailId = Integer.parseInt(Objects.requireNonNull(valDetailId));
        // Example: istid "12" and isdid "0" give taskId 12 and detailId 0. The alert's confirm
        // then opens task 12's detail screen. When taskId is also 0 it goes to the gitMelvoMex
        // list with no data.
        if (taskId <= 0 || detailId <= 0) {
          SweetAlertDialog pDialog =
              dialogs.createAlert(
                  context.getResources().getString(R.string.uyrUyari),
                  context.getResources().getString(R.string.msjBilgiAlinamadi)
                      + "\n"
                      + context.getResources().getString(R.string.uyrTekrarDeneyin),
                  "uyari");
          pDialog.show();
          pDialog.setConfirmClickListener(
              new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                  sDialog.dismissWithAnimation();
                  if (taskId > 0) {
                    String selection = "";
                    HashMap<String, String> data = new HashMap<>();
                    data.put("islem", "bilgi");
                    UiHelper.appendAndPutValue(
                        UiHelper.newBuilderWith(selection), taskId, data, "istid");
                    navigate(DetailFragment.this, "gitMelvoMexDetay", data);
                  } else {
                    navigate(DetailFragment.this, "gitMelvoMex", null);
                  }
                }
              });
          // Leaves bindView here, so no buttons get listeners when either id is not positive.
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      Log.e(
          "K-Analizör",
          UiHelper.newBuilderWith("istid : ")
              .append(taskId)
              .append(", isdid : ")
              .append(detailId)
              .toString());
      steps = new ArrayList<>();
      steps = database.findWorkDetails(taskId, detailId);
      // Buttons are wired only when at least one step was found, so the listeners can read
      // steps.get(0). A null or empty result shows the msjBilgiAlinamadi alert instead.
      if (steps != null && steps.size() > 0) {
        Button closeDetailButton =
            view.findViewById(R.id.btnFrgMelvoMexDtyAkisKapat);
        closeDetailButton.setOnClickListener(new CloseStepClickListener(this));

        ImageButton editStepButton =
            view.findViewById(R.id.btnFrgMelvoMexDtyAkisDuzenle);
        editStepButton.setOnClickListener(new EditStepClickListener(this));

        ImageButton deleteStepButton =
            view.findViewById(R.id.btnFrgMelvoMexDtyAkisSil);
        deleteStepButton.setOnClickListener(new DeleteStepClickListener(this));

        ImageButton shareStepButton =
            view.findViewById(R.id.btnMelvoMexDtyPaylas);
        shareStepButton.setOnClickListener(new ShareStepClickListener(this));

        TextView tvDate = view.findViewById(R.id.tvFrgMelvoMexDtyAkisZaman);
        TextView tvNote = view.findViewById(R.id.tvFrgMelvoMexDtyAkisAciklama);
        ImageView imageView = view.findViewById(R.id.ivFrgMelvoMexDtyAkisProfil);
        // The first record's debtor field fills the note text, and its note field, run through
        // convertDateTimeFormatFull, fills the date text.
        tvNote.setText(steps.get(0).debtor);
        tvDate.setText(
            utils.convertDateTimeFormatFull(steps.get(0).note, "en", AppConstants.dateFormat));
        // termMonths selects the icon: 1 gives the work-flow icon tinted grey, 2 gives the clock
        // tinted with the primary dark colour, and any other value gives the clock tinted with the
        // accent colour.
        switch (steps.get(0).termMonths) {
          case 1:
            imageView.setImageResource(R.mipmap.icon_128px_beyaz_is_akisi);
            imageView.setColorFilter(
                context.getResources().getColor(R.color.colorGrey400),
                PorterDuff.Mode.MULTIPLY);
            break;
          case 2:
            imageView.setImageResource(R.mipmap.icon_128px_beyaz_saat);
            imageView.setColorFilter(
                context.getResources().getColor(R.color.colorPrimaryDark),
                PorterDuff.Mode.MULTIPLY);
            break;
          default:
            imageView.setImageResource(R.mipmap.icon_128px_beyaz_saat);
            imageView.setColorFilter(
                context.getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.MULTIPLY);
            break;
        }
      } else {
        dialogs.showAlert(
            getString(R.string.uyrUyari),
            getString(R.string.msjBilgiAlinamadi)
                + "\n"
                + getString(R.string.uyrTekrarDeneyin),
            "uyari");
      }
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_is_takip_detay_akis, container, false);
    // The host must be set before bindView, because the listeners and the id-error alert navigate
    // through it.
    initHost();
    bindView(view);
    return view;
  }

  public final void initHost() {
    // Throws ClassCastException when the activity does not implement ResultListener, and leaves
    // host null when the fragment is not attached.
    host = (ResultListener) getActivity();
  }
}
