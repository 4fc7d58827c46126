package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;

/**
 * Bu sınıf, Ayarlar ekranında "bilgi" işlemini başlatan yardımcı dinleyicidir.
 */
public class AyarlarInfoClick implements View.OnClickListener {
    public final SayfaAyarlar page;

    /**
     * SayfaAyarlar'ı parametre olarak alır.
     */
    public AyarlarInfoClick(SayfaAyarlar page) {
        this.page = page;
    }

    /**
     * SayfaAyarlar'daki yardımcı metodu "bilgi" anahtarıyla çağırır.
     *
     * @param v Tıklanan view
     */
    @Override
    public void onClick(View v) {
        // Calls the static helper instead of starting an Intent here. The key "bilgi" and a null
        // third argument are passed unchanged.
        page.openPage("bilgi", null);
    }
}
