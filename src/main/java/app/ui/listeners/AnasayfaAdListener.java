package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAnasayfa;

/**
 * Bu sınıf, SayfaAnasayfa için c.d.b.b.a.y.c_2 geri çağrısını uygulayan, bir şey yapmayan dinleyicidir.
 */
public class AnasayfaAdListener implements c.d.b.b.a.y.c_2 {

    /**
     * The callback body is empty, so any b_2 result passed to a is discarded and the page is never
     * touched.
     */
    public final SayfaAnasayfa page;

    public AnasayfaAdListener(SayfaAnasayfa page) {
        this.page = page;
    }

    /**
     * Geri çağrı geldiğinde hiçbir işlem yapılmaz.
     *
     * @param result geri çağrının sonucu
     */
    @Override
    public void a(c.d.b.b.a.y.b_2 result) {
    }
}
