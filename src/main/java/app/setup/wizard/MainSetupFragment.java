package app.setup.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.ui.callbacks.ResultListener;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

/**
 * Hızlı yapılandırma ana sayfası; devam butonu veritabanı oluşturma eylemini iletir
 */
public class MainSetupFragment extends Fragment {

    // Denetleyici nesne
    public ResultListener host;

    /**
     * Sınıf: MainSetupFragment - Yeni bir sınıf örneği oluşturur
     */
    public MainSetupFragment() {
        super();
    }

    /**
     * Olay: onCreateView - Arayüz nesnelerinin başlatılıp olaylarının belirlendiği metot
     * @param inflater XML düzenini arayüz tasarımına dönüştürmek için kullanılan sınıf
     * @param container Diğer görünüm gruplarının tutucusu,
     * *: ** : null atanabilir görünüm grubu kapsayıcısı
     * @param savedInstanceState Kaydedilmiş durumlu paket dizisi
     * ##: ## : null atanamaz görünüm
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hizli_yapilandirma, container, false);

        // Sets host before the button listener exists, so a click can never reach dispatchAction
        // before host is assigned.
        bindActivity();

        initViews();

        Button selButton = (Button) v.findViewById(R.id.btnFrgHizliYapAnaDevam);
        selButton.setOnClickListener(new DbCreateClickListener(this));

        return v;
    }

    public final void initViews() {
    }

    /**
     * Bağlama: bindActivity - Arayüz ile ilişkili aktiviteyi bağlar
     */
    public final void bindActivity() {
        // Throws ClassCastException here if the object returned by getActivity() does not implement
        // ResultListener.
        host = (ResultListener) getActivity();
    }

    // public --------------------------------------------------------------------------------------
    public static void dispatchAction(MainSetupFragment fragment, String sayfa, HashMap<String, String> params) {
        if (fragment != null) {
            try {
                fragment.host.onResult(sayfa, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            throw new NullPointerException();
        }
    }

}
