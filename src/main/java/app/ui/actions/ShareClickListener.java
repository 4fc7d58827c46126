/*
 * On a share tap, builds an HTML payment report for the record's isID in "paylas" mode. It first
 * asks for storage permission if it is missing.
 */
package app.ui.actions;

import android.view.View;
import android.widget.ImageButton;

import app.currency.ReportGenerator;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class ShareClickListener implements View.OnClickListener {
    public final TransactionDetailFragment owner;
    public final ImageButton button;

    public ShareClickListener(TransactionDetailFragment owner, ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        owner.oUtils.disableViewTemporarily(button, 300);
        // Without storage permission, an information alert is shown first. Its confirm button
        // closes it and requests the permissions.
        if (!owner.oUtils.hasStoragePermissions(owner.baseContext)) {
            owner.oDialogs.createAlert(owner.getString(R.string.uyrBilgiMesaji), owner.getString(R.string.msjizinlerAck), "bilgi")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            owner.oUtils.requestStoragePermissions(owner.baseContext);
                        }
                    }).show();
            // Nothing is shared on this tap; the user has to tap again after granting permission.
            return;
        }
        ReportGenerator generator = new ReportGenerator(owner.baseContext, owner.reportListener, "paylas");
        // The format is set before buildPaymentReport, which receives isID and three report
        // strings.
        generator.format = "html";
        generator.buildPaymentReport(owner.isID, owner.getString(R.string.txtRaporIslemMakbuzu), owner.getString(R.string.txtRaporIslemMakbuzuKonu), owner.getString(R.string.txtRaporIslemMakbuzuMesaj));
    }
}
