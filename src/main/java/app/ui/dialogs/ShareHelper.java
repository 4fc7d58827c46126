package app.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.currency.CommonUtils;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.io.File;

/**
 * Paylaşım için kullanılan yardımcı sınıf.
 */
public class ShareHelper {

    // <editor-fold defaultstate="collapsed" desc="Değişkenler...">
    public Context context;
    public CommonUtils state = new CommonUtils();
    // </editor-fold>

    /**
     * Bir dosyayı paylaşım seçicisi ile gönder.
     *
     * @param title           Başlık metni.
     * @param subject         Konu alanı.
     * @param bodyText        İçerik metni.
     * @param attachmentPaths Paylaşılacak dosyanın yolu.
     */
    public void share(String title, String subject, String bodyText, String attachmentPaths) {
        // An empty path, a missing file or any thrown exception ends the call with no chooser and
        // no callback.
        if (!TextUtils.isEmpty(attachmentPaths)) {

            try {
                // Dosyayı al...
                File paylasilacakDosya = new File(attachmentPaths);
                if (paylasilacakDosya.exists()) {

                    Intent paylasNiyeti = new Intent(Intent.ACTION_SEND);
                    {
                        paylasNiyeti.setType("text/plain");

                        // Başlık
                        if (!TextUtils.isEmpty(title)) {
                            paylasNiyeti.putExtra(Intent.EXTRA_TITLE, title);
                        }

                        // Konu
                        if (!TextUtils.isEmpty(subject)) {
                            paylasNiyeti.putExtra(Intent.EXTRA_SUBJECT, subject);
                        }

                        // Text
                        if (!TextUtils.isEmpty(bodyText)) {
                            paylasNiyeti.putExtra(Intent.EXTRA_TEXT, bodyText);
                        }

                        // Paylaşılacak dosyanın adresini oluştur...
                        Uri dosyaYolu;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            dosyaYolu = Uri.fromFile(paylasilacakDosya);
                        } else {
                            // The authority string must match the provider entry in the manifest,
                            // or the Uri lookup fails and the exception is swallowed below.
                            String provider = "com.lorrirex.muhasebe.k_evvanor.provider";

                            dosyaYolu = FileProvider.getUriForFile(context, provider, paylasilacakDosya);
                        }

                        // Paylaşacak dosya ekle...
                        paylasNiyeti.putExtra(Intent.EXTRA_STREAM, dosyaYolu);

                        // Gerekli izinleri tanımla... (okuma + yazma)
                        paylasNiyeti.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The read and write grants apply to the content Uri for the receiving
                        // app.
                        paylasNiyeti.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    // Başlık...
                    Intent paylasSecici = Intent.createChooser(paylasNiyeti, context.getResources().getString(R.string.txtPaylas));

                    // Göster...
                    context.startActivity(paylasSecici);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Context nesnesi ile yeni bir "ShareHelper" nesnesi oluştur.
     *
     * @param context Çalışan activity.
     */
    public ShareHelper(Context context) {
        this.context = context;

        // Boş (denetimsiz) bir VM politikası uygula
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // An empty VmPolicy is set process-wide on every construction, replacing any VM policy
        // already in place, not just for this helper.
        StrictMode.setVmPolicy(builder.build());
    }
}
