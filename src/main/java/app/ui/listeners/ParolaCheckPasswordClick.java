/*
 * Handles a click on SayfaParola's continue button by comparing the typed password with the one
 * read from secretStore. An empty entry gets an alert and focus. A match opens SayfaAnasayfa and
 * finishes this page. A mismatch shows a snackbar and leaves the input as typed.
 */
package app.ui.listeners;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAnasayfa;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaParola;

/**
 * Bu sınıf, SayfaParola (Giriş) ekranında girilen parolayı kontrol eden yardımcı dinleyicidir.
 */
public class ParolaCheckPasswordClick implements View.OnClickListener {
    public final SayfaParola page;

    /**
     * SayfaParola'yı parametre olarak alır.
     */
    public ParolaCheckPasswordClick(SayfaParola page) {
        this.page = page;
    }

    /**
     * Kullanıcının parolasını doğrular ve başarılı ise SayfaAnasayfa'yı başlatır.
     */
    @Override
    public void onClick(View v) {
        page.securityHelper.disableButtonTemporarily(page.continueButton, 300);

        String storedPassword = page.secretStore.readString(page.context, page.getString(R.string.shParola));
        String enteredPassword = page.passwordInput.getText().toString();

        // This check comes before the comparison, so an empty entry never matches even if the
        // stored password is empty.
        if (TextUtils.isEmpty(enteredPassword)) {
            page.alertHelper.showAlert(
                    page.getString(R.string.uyrUyari),
                    page.getString(R.string.uyrAlaniBosHatali, page.getString(R.string.txtParola)),
                    page.getString(R.string.swHata)
            );
            page.passwordInput.requestFocus();
            return;
        }

        // The match is exact and case-sensitive with no trimming. Calling finish() after
        // startActivity removes this page, so Back does not return to it.
        if (enteredPassword.equals(storedPassword)) {
            page.startActivity(new Intent(page.context, SayfaAnasayfa.class));
            page.finish();
        } else {
            page.securityHelper.showSnackbar(page.context, page.getString(R.string.txtParolanizHatali), Toast.LENGTH_SHORT);
        }
    }
}
