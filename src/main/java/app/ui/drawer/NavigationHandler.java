/*
 * Turns drawer menu selections into screen launches or outward actions through one stored Context.
 * onNavigationItemSelected switches on the item id: fourteen ids each start one page activity and
 * return true, while three ids call shareApp, rateApp or sendMail and return false, as does any id
 * with no case. Each helper reads string resources from the same context, builds an implicit
 * intent and starts it, the share and mail helpers behind a chooser.
 */
package app.ui.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MenuItem;

import app.net.UiHelper;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAnasayfa;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBanka;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKart;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevio;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDigerOT;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliOT;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliUyarilar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirler;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGiderler;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaMelvoMex;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasa;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaNotlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaPoliceler;

public class NavigationHandler {

    /**
     * Used both to start every activity and to read every string resource; no
     * FLAG_ACTIVITY_NEW_TASK is added, so starting from a context that is not an Activity can
     * throw.
     */
    public final Context context;

    public NavigationHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when a page activity was started; the three action items return false even
     * after their action has launched. The lint rule against switching on R.id values, which may
     * not be compile-time constants, is suppressed here.
     */
    @SuppressLint("NonConstantResourceId")
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navMenuAnasayfa:
                context.startActivity(new Intent(context, SayfaAnasayfa.class));
                return true;

            case R.id.navMenuHesap:
                context.startActivity(new Intent(context, SayfaHesaplar.class));
                return true;

            case R.id.navMenuKrediKarti:
                context.startActivity(new Intent(context, SayfaBankaKart.class));
                return true;

            case R.id.navMenuBradevio:
                context.startActivity(new Intent(context, SayfaBradevio.class));
                return true;

            case R.id.navMenuBanka:
                context.startActivity(new Intent(context, SayfaBanka.class));
                return true;

            case R.id.navMenuKasa:
                context.startActivity(new Intent(context, SayfaKasa.class));
                return true;

            case R.id.navMenuGelir:
                context.startActivity(new Intent(context, SayfaGelirler.class));
                return true;

            case R.id.navMenuGider:
                context.startActivity(new Intent(context, SayfaGiderler.class));
                return true;

            case R.id.navMenuPolice:
                context.startActivity(new Intent(context, SayfaPoliceler.class));
                return true;

            case R.id.navMenuDuzenliOdmTah:
                context.startActivity(new Intent(context, SayfaDuzenliOT.class));
                return true;

            case R.id.navMenuDigerOdmTah:
                context.startActivity(new Intent(context, SayfaDigerOT.class));
                return true;

            case R.id.navMenuisTakip:
                context.startActivity(new Intent(context, SayfaMelvoMex.class));
                return true;

            case R.id.navMenuDuzenliUyari:
                context.startActivity(new Intent(context, SayfaDuzenliUyarilar.class));
                return true;

            case R.id.navMenuNot:
                context.startActivity(new Intent(context, SayfaNotlar.class));
                return true;

            case R.id.navMenuPaylas:
                shareApp();
                return false;

            case R.id.navMenuYorum:
                rateApp();
                return false;

            case R.id.navMenuPosta:
                sendMail();
                return false;
        }
        return false;
    }

    /**
     * Builds share text from four string resources and sends it as plain text. For example,
     * app_name "T", slogan "S" and msjUygulamaPaylas "R" make the builder hold "T\nS\n\nR" before
     * UiHelper.appendTwoAndToString combines it with "\n" and the appStore string.
     */
    private void shareApp() {
        String appTitle = context.getResources().getString(R.string.app_name);
        String appSlogan = context.getResources().getString(R.string.slogan);
        String txtSebepler = context.getResources().getString(R.string.msjUygulamaPaylas);
        String appStore = context.getResources().getString(R.string.appStore);

        Context contextLocal = context;

        // A builder with nothing enabled yields an empty policy, so this replaces the VM policy
        // for the whole process, not only for this call.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        String shareBody = UiHelper.appendTwoAndToString(new StringBuilder().append(appTitle).append("\n")
                .append(appSlogan).append("\n\n").append(txtSebepler), "\n", appStore);

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // TextUtils.isEmpty is true for null or zero length, so an empty resource leaves the
            // extra out rather than sending a blank subject or text.
            if (!TextUtils.isEmpty(appTitle))
                intent.putExtra(Intent.EXTRA_SUBJECT, appTitle); // Konu başlığı
            if (!TextUtils.isEmpty(shareBody))
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);

            contextLocal.startActivity(Intent.createChooser(intent,
                    contextLocal.getResources().getString(R.string.txtPaylas)));
        } catch (Exception e) {
            // Any exception while building or starting the intent, such as no app accepting it, is
            // printed and swallowed, so the menu call still returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Parses the appStore string as a URI and opens it with ACTION_VIEW. With no try block here,
     * an exception from startActivity passes up through onNavigationItemSelected to its caller.
     */
    private void rateApp() {
        String strLink = context.getResources().getString(R.string.appStore);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
        context.startActivity(webIntent);
    }

    /**
     * Opens a mail chooser addressed to designerMail, with subject app_name + " - " +
     * txtSorunBildir, so "A" and "B" give "A - B", and an empty body.
     */
    private void sendMail() {
        String appTitle = context.getResources().getString(R.string.app_name);
        String txtSorun = context.getResources().getString(R.string.txtSorunBildir);
        String designerMail = context.getResources().getString(R.string.designerMail);

        Context contextLocal = context;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        String shareBody = (appTitle + " - " + txtSorun);

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            // EXTRA_EMAIL is read as a String array, so the single address is wrapped in one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{designerMail});
            intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            intent.putExtra(Intent.EXTRA_TEXT, "");

            contextLocal.startActivity(Intent.createChooser(intent,
                    contextLocal.getResources().getString(R.string.txtPaylas)));
        } catch (Exception e) {
            // As in shareApp, failures are printed and swallowed.
            e.printStackTrace();
        }
    }


}
