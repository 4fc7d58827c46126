/*
 * Handles a click on the answer-check button of SayfaParola by comparing the typed answer with the
 * stored one. An empty entry gets an alert and focus. On an exact match it clears the stored
 * password flag, password, question and answer, then opens SayfaAnasayfa and finishes this page. A
 * mismatch only shows a snackbar.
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
 * Bu sınıf, SayfaParola (Giriş) ekranında girilen özel cevabı kontrol eden yardımcı dinleyicidir.
 */
public class ParolaCheckAnswerClick implements View.OnClickListener {
    public final SayfaParola page;

    /**
     * SayfaParola'yı parametre olarak alır.
     */
    public ParolaCheckAnswerClick(SayfaParola page) {
        this.page = page;
    }

    /**
     * Kullanıcının cevabını doğrular, parolayı/soru/cevabı sıfırlar, ve ana ekrana yönlendirir.
     */
    @Override
    public void onClick(View v) {
        // The button is disabled first, so this runs even when the check below fails or returns
        // early.
        page.securityHelper.disableButtonTemporarily(page.resetButton, 300);

        String correctAnswer = page.secretStore.readString(page.context, page.getString(R.string.shOzelCevap));
        String enteredAnswer = page.answerInput.getText().toString();

        // An empty entry stops here, so it never reaches the comparison even if the stored answer
        // is also empty.
        if(TextUtils.isEmpty(enteredAnswer)) {
            page.alertHelper.showAlert(
                    page.getString(R.string.uyrUyari),
                    page.getString(R.string.uyrAlaniBosHatali, page.getString(R.string.txtOzelCevap)),
                    page.getString(R.string.swHata)
            );
            page.answerInput.requestFocus();
            return;
        }

        // The match is exact and case-sensitive with no trimming, so "Ali" and "ali " do not
        // match.
        if (enteredAnswer.equals(correctAnswer)) {
            // Sıfırlama işlemleri
            page.secretStore.writeBoolean(page.context, page.getString(R.string.shParolaVar), false);
            page.secretStore.writeString(page.context, page.getString(R.string.shParola), "");
            page.secretStore.writeString(page.context, page.getString(R.string.shOzelSoru), "");
            page.secretStore.writeString(page.context, page.getString(R.string.shOzelCevap), "");

            // Ana ekrana yönlendirme
            page.startActivity(new Intent(page.context, SayfaAnasayfa.class));
            page.finish();
        } else {
            page.securityHelper.showSnackbar(page.context, page.getString(R.string.txtOzelCevapHatali), Toast.LENGTH_SHORT);
        }
    }
}
