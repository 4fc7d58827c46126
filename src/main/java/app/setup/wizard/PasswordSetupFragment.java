/*
 * Optional password step of the setup wizard: the view is inflated, the owning activity is bound
 * as ResultListener, a previously saved password set is loaded into the form and the next button
 * is wired. Loading and wiring both wait for the ready flag, re-posting themselves every 200 ms
 * through a Handler until it is true. On next, a filled password requires a secret question and an
 * answer, and all three are stored in preferences with a true flag. An empty password stores a
 * false flag and blanks the values. Either path then reports dbOlustur to the host.
 */
package app.setup.wizard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.currency.CommonUtils;
import app.currency.PreferenceStore;
import app.ui.callbacks.ResultListener;

/**
 * Hızlı yapılandırma: Parola adımı (isteğe bağlı).
 *
 * Kullanıcı bir parola belirlerse aşağıdaki veriler cihazda saklanır:
 *
 * + Parola
 * + Parola ile alakalı özel soru
 * + Soruya ait verilen cevap
 */
public class PasswordSetupFragment extends Fragment {

    /** İçerik bağlamı */
    public Context context;

    /**
     * Shows the warning dialogs and the snackbar, and briefly locks the next button; one instance
     * is shared by all handlers of the fragment.
     */
    public CommonUtils messages = new CommonUtils();

    /**
     * Every read and write passes the context field, which is not assigned here, so it must be set
     * before loading or saving runs.
     */
    public PreferenceStore prefs = new PreferenceStore();

    /** Hazır olarak işaretlenene kadar form işlemleri 200 ms aralıklarla ertelenir. */
    public boolean ready = false;

    /**
     * Sahip activity'ye adım sonucunu bildirmek için referans.
     */
    public ResultListener host;

    /**
     * Sahip activity'yi sonuç alıcısı olarak bağlar.
     */
    public final void attachHost() {
        // The cast throws ClassCastException when the owning activity does not implement
        // ResultListener, so a mismatched host fails as soon as the view is created rather than on
        // the first click.
        this.host = (ResultListener) getActivity();
    }

    /**
     * The host is bound before the click handler can exist, and saved values are requested before
     * the button is wired; each of the two later steps may defer itself independently while ready
     * is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Görünümü oluştur
        View view = inflater.inflate(R.layout.fragment_hizli_yapilandirma_parola, container, false);

        // Sahip activity'yi bağla
        attachHost();

        // Var olan bir parola yüklemeye çalış (eğer varsa)
        loadSavedValues(view);

        // Görünüm öğeleriyle ilgili olayları ayarla
        bindSetupViews(view);
        return view;
    }

    /**
     * Form öğelerini bağlar ve ileri butonunun olayını ayarlar.
     *
     * @param view
     *            Layout içine ait olan geçerli görünüm
     */
    public final void bindSetupViews(final View view) {

        // Form elemanları bağlantılarını hazırla
        final TextInputEditText passwordInput = (TextInputEditText) view.findViewById(R.id.etHizliYapParolaParola);
        final TextInputEditText secretQuestionInput = (TextInputEditText) view.findViewById(R.id.etHizliYapParolaOzelSoru);
        final TextInputEditText secretAnswerInput = (TextInputEditText) view.findViewById(R.id.etHizliYapParolaOzelCevap);
        final Button button = (Button) view.findViewById(R.id.btnFrgHizliYapParolaSonraki);

        // Butonu başlangıçta gizle
        button.setVisibility(View.GONE);

        // Until ready is true the button stays hidden and this method re-posts itself every 200 ms
        // on the current thread's looper, so no click can happen before the form is ready.
        if (!this.ready) {
            // Henüz hazır değilse 200 ms sonra tekrar dene
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A retry is dropped when the fragment's view is gone or has been replaced,
                    // which ends the polling chain instead of wiring listeners into a stale
                    // layout.
                    if (getView() != view) return;
                    bindViewsLater(PasswordSetupFragment.this, view);
                }
            }, 200);
            return;
        }

        // Butonun görünürlüğünü ve eylemini hazırla
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Butonu kısa süreli kilitle
                messages.disableButtonTemporarily(button, 200);

                // Parola form değerleri oku
                String password = passwordInput.getText().toString();
                String secretQuestion = secretQuestionInput.getText().toString();
                String secretAnswser = secretAnswerInput.getText().toString();

                // Form doğrulaması
                if (!TextUtils.isEmpty(password)) {
                    // Parola alanı dolu ise, aşağıdaki ek alanları zorunlu hale getir...
                    if (TextUtils.isEmpty(secretQuestion)) {
                        // Özel soru alanı boş ise hataya düşür
                        secretQuestionInput.requestFocus();
                        secretQuestionInput.performClick();
                        // Validation stops at the first empty field: with a password but no
                        // question, only the question warning appears and nothing is written.
                        messages.showMessageDialog(context, getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtOzelSoru)),
                                "uyari");
                        return;
                    }
                    // The answer is checked only after the question has passed; for example, a
                    // filled password and question with an empty answer shows the answer warning
                    // and returns without saving.
                    if (TextUtils.isEmpty(secretAnswser)) {
                        // Özel soru cevabı alanı boş ise hataya düşür
                        secretAnswerInput.requestFocus();
                        secretAnswerInput.performClick();
                        messages.showMessageDialog(context, getString(R.string.uyrUyari),
                                getString(R.string.uyrAlaniBosHatali, getString(R.string.txtOzelCevap)),
                                "uyari");
                        return;
                    }

                    // İşlemin başarıyla tamamlandığını bildir
                    messages.showSnackbar(context, getString(R.string.uyrIslemBasarili), 0);

                    // Parolanın var olduğunu işaretle
                    prefs.writeBoolean(context, getString(R.string.shParolaVar), true);

                    // Uygulamaya ilişkin parola bilgilerini kaydet...
                    prefs.writeString(context, getString(R.string.shParola), password);
                    // The flag written above and these three values together form the saved state
                    // that loadSavedValues reads back; any earlier set is overwritten.
                    prefs.writeString(context, getString(R.string.shOzelSoru), secretQuestion);
                    prefs.writeString(context, getString(R.string.shOzelCevap), secretAnswser);

                    // Sonraki işlem için aktivite callback ile devam et
                    try {
                        // A failure in the host callback is only printed, and the values written
                        // above stay stored.
                        host.onResult("dbOlustur", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Kullanıcı parola eklemek istemiyor! Parola modunu kapat
                    prefs.writeBoolean(context, getString(R.string.shParolaVar), false);

                    // Uygulamaya ilişkin parola bilgilerini temizle
                    prefs.writeString(context, getString(R.string.shParola), "");
                    // Empty strings replace any old values, so a later load has nothing to fill,
                    // and with the flag false that load skips the fields anyway.
                    prefs.writeString(context, getString(R.string.shOzelSoru), "");
                    prefs.writeString(context, getString(R.string.shOzelCevap), "");

                    // Sonraki işlem için aktivite callback ile devam et
                    try {
                        host.onResult("dbOlustur", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Cihazda saklanan parola bilgilerini forma yükler.
     *
     * @param view Layout ait geçerli görünüm
     */
    public final void loadSavedValues(final View view) {

        // Hazır olma durumunu kontrol et.
        if (!this.ready) {
            // Henüz hazır değilse 200 ms sonra tekrar dene
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same stale-view guard as in bindSetupViews: a retry whose view no longer
                    // belongs to this fragment is discarded.
                    if (getView() != view) return;
                    loadSavedValuesLater(PasswordSetupFragment.this, view);
                }
            }, 200);
            return;
        }

        // Fields are filled only when the password flag reads true; otherwise the form keeps what
        // the layout shows.
        if (prefs.readBoolean(context, getString(R.string.shParolaVar))) {
            // Eğer öncesinde kullanıcı parola oluşturmuş ise değerleri yüklemek için hazırlık yap...

            final EditText passwordInput = (TextInputEditText) view.findViewById(R.id.etHizliYapParolaParola);
            final EditText secretQuestionInput = (TextInputEditText) view.findViewById(R.id.etHizliYapParolaOzelSoru);
            final EditText secretAnswerInput = (TextInputEditText) view.findViewById(R.id.etHizliYapParolaOzelCevap);

            // Kayıtlı değerleri oku...
            String password = prefs.readString(context, getString(R.string.shParola));
            String secretQuestion = prefs.readString(context, getString(R.string.shOzelSoru));
            String secretAnswer = prefs.readString(context, getString(R.string.shOzelCevap));

            // Cihazdan okunan uygulama değerlerini form elemanlarına yükle...
            if (!TextUtils.isEmpty(password)) passwordInput.setText(password);
            // Each field is set only when its stored value is non-empty, so an empty stored value
            // leaves the field's current text in place.
            if (!TextUtils.isEmpty(secretQuestion)) secretQuestionInput.setText(secretQuestion);
            if (!TextUtils.isEmpty(secretAnswer)) secretAnswerInput.setText(secretAnswer);
        }
    }

    /**
     * Static entry point used by the delayed retry to call loadSavedValues again with the view
     * captured when the retry was posted.
     */
    public static void loadSavedValuesLater(PasswordSetupFragment as, View v) {
        as.loadSavedValues(v);
    }

    /**
     * Counterpart for bindSetupViews, so every retry goes through the full readiness check again.
     */
    public static void bindViewsLater(PasswordSetupFragment as, View v) {
        as.bindSetupViews(v);
    }
}
