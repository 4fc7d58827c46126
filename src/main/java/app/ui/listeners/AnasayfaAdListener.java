package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAnasayfa;

/**
 * Bu sınıf, SayfaAnasayfa için OnInitializationCompleteListener geri çağrısını uygulayan, bir şey yapmayan dinleyicidir.
 */
public class AnasayfaAdListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {

    /**
     * The callback body is empty, so any InitializationStatus passed to it is discarded and the page is never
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
    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus result) {
    }
}
