/*
 * Validates the add form's name and unit fields, then inserts a new bradevio if the token counter
 * still has records left. BradevioEditFragment creates this listener in add mode, and it uses that
 * fragment's repositories, alert helper and click throttler. A successful insert consumes one
 * token and, on confirm, navigates with "gitBradevioEkle" and "islem"="ekle".
 */
package app.bradevio.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

import app.net.UiHelper;

public class BradevioSaveClickListener implements View.OnClickListener{

    public final Button button;
    public final TextInputEditText nameField;
    public final TextInputEditText unitField;
    public final BradevioEditFragment fragment;

    public BradevioSaveClickListener(BradevioEditFragment fragment, Button button, TextInputEditText etBradevioAdi, TextInputEditText etBirimAdi){
        this.fragment = fragment;
        this.button = button;
        this.nameField = etBradevioAdi;
        this.unitField = etBirimAdi;
    }

    @Override
    public void onClick(View v) {
        // Disables the button for 200 ms so that a double tap cannot insert twice.
        fragment.clickThrottler.disableButtonTemporarily(button, 200);
        String name = nameField.getText().toString();
        String birim = unitField.getText().toString();

        // Only zero-length text fails; name is checked before unit, and focus moves to the first
        // empty field.
        if (TextUtils.isEmpty(name)) {
            fragment.alertHelper.showAlert(fragment.getString(R.string.uyrUyari)
                    , fragment.getString(R.string.uyrAlaniBosHatali
                            , fragment.getString(R.string.txtBradevioAdi))
                    , "uyari");
            nameField.requestFocus();
        } else if (TextUtils.isEmpty(birim)) {
            fragment.alertHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.uyrAlaniBosHatali
                    , fragment.getString(R.string.txtBirimAdi))
                    , "uyari");
            unitField.requestFocus();
        } else {
            SweetAlertDialog dialog = fragment.alertHelper.showLoading("");
            dialog.show();
            // Adding a record needs at least one remaining token
            if (fragment.tokenRepository.getRemainingRecords() <= 0) {
                // The loading dialog is cancelled before the "jeton" warning so that the two
                // dialogs do not stack.
                dialog.cancel();
                fragment.alertHelper.showAlert(fragment.getString(R.string.uyrUyari), "" + fragment.getString(R.string.msjJetonKalmadi), "jeton");
                return;
            }
            // The insert runs only after the token check passes, within this call on the UI
            // thread.
            int result = fragment.bradevioRepository.insertBradevio(name, birim);
            fragment.alertHelper.dismiss();
            if (result > 0) {
                // A token is spent only after a positive insert result; a failed insert costs
                // nothing.
                fragment.tokenRepository.useRecord();
                fragment.alertHelper.createAlert(fragment.getString(R.string.uyrTebrikler)
                        , fragment.getString(R.string.uyrKayitBasarili)
                        , "onay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                HashMap<String, String> values = UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "ekle");
                                BradevioEditFragment.navigate(fragment, "gitBradevioEkle", values);
                            }
                        }).show();
            } else {
                fragment.alertHelper.showAlert(fragment.getString(R.string.uyrUyari), "" + fragment.getString(R.string.uyrIslemBasarisizTekrar), "uyari");
            }
        }
    }
}
