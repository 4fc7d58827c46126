package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaParola;

/**
 * Bu sınıf, SayfaParola (Giriş) ekranında tıklandığında ipucu alanını gösteren yardımcı dinleyicidir.
 */
public class ParolaRevealAnswerClick implements View.OnClickListener {
    public final SayfaParola page;
    public final String text;

    /**
     * SayfaParola'yı ve gösterilecek metni parametre olarak alır.
     */
    public ParolaRevealAnswerClick(SayfaParola page, String text) {
        this.page = page;
        this.text = text;
    }

    /**
     * Giriş formunu (loginLayout) gizler, ipucu alanını (hintLayout) gösterir ve metni yazar.
     */
    @Override
    public void onClick(View v) {
        // The text is fixed at construction and written on every click, so a value stored later is
        // not picked up. The 300 matches the other Parola listeners.
        page.securityHelper.disableViewTemporarily(page.hintText, 300);
        page.loginLayout.setVisibility(View.GONE);
        page.hintLayout.setVisibility(View.VISIBLE);
        page.questionText.setText(text);
    }
}
