package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaParola;

/**
 * Bu sınıf, SayfaParola (Giriş) ekranında tıklandığında giriş formuna geri dönen yardımcı dinleyicidir.
 */
public class ParolaShowFormClick implements View.OnClickListener {
    public final SayfaParola page;

    /**
     * SayfaParola'yı parametre olarak alır.
     */
    public ParolaShowFormClick(SayfaParola page) {
        this.page = page;
    }

    /**
     * Giriş formunu (loginLayout) gösterir ve ipucu alanını (hintLayout) gizler.
     *
     * @param v Tıklanan view
     */
    @Override
    public void onClick(View v) {
        // This sets the opposite visibilities to ParolaRevealAnswerClick. questionText keeps its
        // last text, because only visibility changes here.
        page.securityHelper.disableButtonTemporarily(page.closeButton, 300);
        page.loginLayout.setVisibility(View.VISIBLE); // Buton tıklama ile form göster
        page.hintLayout.setVisibility(View.GONE); // Butonla ipucunu gizle
    }
}
