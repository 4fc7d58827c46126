/*
 * Confirm handler that only dismisses the clicked dialog with its animation; the fragment passed
 * to the constructor is not kept.
 */
package app.accounting.entry;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Tıklanan diyaloğu animasyonla kapatan dinleyici.
 */
public class DismissListener implements SweetAlertDialog.OnSweetClickListener {
    public DismissListener(final OtherPaymentDetailFragment fragment) {
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
