/*
 * Lets the user pick a default monthly cycle of 1 to 30 days and a date format during quick setup,
 * saving each pick to the settings table through AyarDao and into static AppConstants fields.
 * onCreateView binds the host and calls populateSpinners, which reschedules itself every 200 ms
 * until _ready is true. Once ready, it fills both spinners, reconciles the record-allowance
 * settings with the preference store and inserts any missing warning and backup defaults. The
 * spinner listeners persist each selection, and the continue button sends "son" to the host.
 */
package app.setup.wizard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.currency.PreferenceStore;
import app.data.dao.AyarDao;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hızlı yapılandırmada döngü ve tarih formatı ayarlarını yapan sınıf
 */
public class OtherSetupFragment extends Fragment {

    // Parametre değişkenleri
    public Context context;

    // Yardımcı sınıflar
    public CommonUtils messages = new CommonUtils();
    public PreferenceStore preferences = new PreferenceStore();
    public AyarDao database;

    /**
     * populateSpinners does nothing but reschedule itself until this becomes true; no code in this
     * class sets it.
     */
    public boolean _ready = false;

    // Denetleyici nesne
    public ResultListener host;

    /**
     * Sınıf: OtherSetupFragment - Yeni bir sınıf örneği oluşturur
     */
    public OtherSetupFragment() {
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
        View v = inflater.inflate(R.layout.fragment_hizli_yapilandirma_diger, container, false);

        bindActivity();

        // Returns at once with empty spinners if _ready is false; a later retry fills them in.
        this.populateSpinners(v);

        Button selButton = (Button) v.findViewById(R.id.btnFrgHizliYapDigerDevam);
        selButton.setOnClickListener(new OtherSetupClickListener(this));

        return v;
    }

    /**
     * Static helper that the delayed Runnable uses to call populateSpinners again.
     */
    public static void retryPopulate(OtherSetupFragment fragment, View v) {
        fragment.populateSpinners(v);
    }

    // Hazır olana kadar 200 ms aralıklarla yeniden dener
    public final void populateSpinners(View v) {
        if (!this._ready) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Ends the retry chain when the fragment's view has been destroyed or
                    // replaced.
                    if (getView() != v) return;
                    retryPopulate(OtherSetupFragment.this, v);
                }
            }, 200);
            return;
        }

        final Spinner spnDongu = (Spinner) v.findViewById(R.id.spnFrgHizliYapDigerDongu);
        Spinner spnTarihSekli = (Spinner) v.findViewById(R.id.spnFrgHizliYapDigerSekil);

        // 1'den 30' kadar gün sayısını döngü oluştur
        List<String> list = new ArrayList<>();
        // Produces 30 entries, for 1 through 30 days; spinner position p stands for p + 1 days.
        for (int i = 1; i < 31; i++)
            list.add(context.getResources().getString(R.string.txtGunSayisiNoktali, UiHelper.concatStringInt("", i)));

        // Seçilen tarihin dinamik olarak seçeneklerinin değişimini sağla
        final List<String> list2 = new ArrayList<>();
        // Shows today's date in each of the four format codes as a sample; this order must match
        // the switch in the date listener below.
        list2.add(messages.getDateByOffset(0, "tr"));
        list2.add(messages.getDateByOffset(0, "tr2"));
        list2.add(messages.getDateByOffset(0, "en"));
        list2.add(messages.getDateByOffset(0, "en2"));

        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, list);
        ArrayAdapter<String> dataAdapter2;
        dataAdapter2 = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, list2);

        spnDongu.setAdapter(dataAdapter);
        spnTarihSekli.setAdapter(dataAdapter2);

            /* SETTINGS */
        this.database = new AyarDao(this.context);
        int top1Record, top2Record;

        // A positive id means the setting row exists; these two ids choose between reconciling and
        // seeding below.
        top1Record = this.database.getSettingId("kayit_hakki_toplam");
        top2Record = this.database.getSettingId("kayit_hakki_kullanilan");

        if (top1Record > 0) {
            int topRead;
            int topUse;

            topUse = this.preferences.readInt(this.context, this.getString(R.string.shKayitSayisiToplam));
            // The stored setting is text and must parse as an int, or parseInt throws here.
            topRead = Integer.parseInt(this.database.getSettingValue("kayit_hakki_toplam"));

            // Keeps the smaller of the preference value and the database value and writes it back
            // to both; preference 150 and database 200 leave 150 in both, while preference 250 and
            // database 200 leave 200.
            if (topUse > topRead) {
                this.database.updateSettingValue(top1Record, "" + topRead);
                this.preferences.writeInt(this.context, this.getString(R.string.shKayitSayisiToplam), topRead);
            }
            else {
                this.database.updateSettingValue(top1Record, "" + topUse);
                this.preferences.writeInt(this.context, this.getString(R.string.shKayitSayisiToplam), topUse);
            }
        }
        else {
            // First run seeds a total of 200; the preference and the TokenManager record are
            // written only when insertSetting returns a positive value.
            if (this.database.insertSetting("kayit_hakki_toplam", "200") > 0) {
                this.preferences.writeInt(this.context, this.getString(R.string.shKayitSayisiToplam), 200);
                TokenManager tokens = new TokenManager(this.context);
                tokens.insertRecord(0, 200, "", "", "", this.getString(R.string.txtHediye), 1, 0, this.messages.getDateTimeOffset(0, 0, "en"));
            }
        }

        if (top2Record > 0) {
            int topRead;
            int topUse;

            topUse = this.preferences.readInt(this.context, this.getString(R.string.shKayitSayisiKullanilan));
            topRead = Integer.parseInt(this.database.getSettingValue("kayit_hakki_kullanilan"));

            // Applies the same smaller-value rule as for the total, this time to the used count.
            if (topUse > topRead) {
                this.database.updateSettingValue(top2Record, "" + topRead);
                this.preferences.writeInt(this.context, this.getString(R.string.shKayitSayisiKullanilan), topRead);
            }
            else {
                this.database.updateSettingValue(top2Record, "" + topUse);
                this.preferences.writeInt(this.context, this.getString(R.string.shKayitSayisiKullanilan), topUse);
            }
        }
        else {
            // With no stored row, the used count starts at 0 in both stores.
            this.database.insertSetting("kayit_hakki_kullanilan", "0");
            this.preferences.writeInt(this.context, this.getString(R.string.shKayitSayisiKullanilan), 0);
        }

        // Each default below is inserted only when its row is missing, so existing values are
        // never overwritten; the values come from the current AppConstants fields.
        if (this.database.getSettingId("sistem_uyari_durumu") <= 0)
            this.database.insertSetting("sistem_uyari_durumu", UiHelper.newBuilderWith("").append(AppConstants.warningStatus).toString());

        if (this.database.getSettingId("sistem_uyari_ilk") <= 0)
            this.database.insertSetting("sistem_uyari_ilk", AppConstants.firstWarningTime);
        if (this.database.getSettingId("sistem_uyari_ikinci") <= 0)
            this.database.insertSetting("sistem_uyari_ikinci", AppConstants.secondWarningTime);
        if (this.database.getSettingId("sistem_uyari_son") <= 0)
            this.database.insertSetting("sistem_uyari_son", AppConstants.lastWarningTime);

        if (this.database.getSettingId("veritabani_yedek_durum_otomatik") <= 0)
            this.database.insertSetting("veritabani_yedek_durum_otomatik", UiHelper.newBuilderWith("").append(AppConstants.autoBackupStatus).toString());
        if (this.database.getSettingId("veritabani_yedek_saati") <= 0)
            this.database.insertSetting("veritabani_yedek_saati", AppConstants.backupTime);

        // Döngü alanı değişkenlerini ayarla
        spnDongu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 gives "1" and position 29 gives "30", matching the labels built
                // above.
                String newCycle = UiHelper.newBuilderWith("").append(position + 1).toString();
                int adv = database.getSettingId("varsayilan_aylik_dongu");
                if (adv > 0)
                    database.updateSettingValue(adv, newCycle);
                else
                    database.insertSetting("varsayilan_aylik_dongu", newCycle);

                AppConstants.defaultMonthlyCycle = newCycle;

                messages.showSnackbar(context, getString(R.string.msjGunSayisiNoktaliAck, newCycle), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Tarih formatı değişkenlerini ayarla
        spnTarihSekli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String newFormat;
                // Maps positions to the same codes used to build list2; any other position falls
                // back to "en".
                switch(position) {
                    case 0:
                        newFormat = "tr";
                        break;
                    case 1:
                        newFormat = "tr2";
                        break;
                    case 2:
                        newFormat = "en";
                        break;
                    case 3:
                        newFormat = "en2";
                        break;
                    default:
                        newFormat = "en";
                        break;
                }

                int adv = database.getSettingId("varsayilan_tarih_formati");
                if (adv > 0)
                    database.updateSettingValue(adv, newFormat);
                else
                    database.insertSetting("varsayilan_tarih_formati", newFormat);

                AppConstants.dateFormat = newFormat;

                // Confirms with the sample date for the chosen format, taken from list2 by
                // position.
                messages.showSnackbar(context, getString(R.string.msjTarihFormatinizAck, list2.get(position)), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Bağlama: bindActivity - Metot ile arayüz ve veri modeli bağlanır
     */
    public final void bindActivity() {
        // Throws ClassCastException if the activity does not implement ResultListener; host is
        // used only when the continue button dispatches.
        this.host = (ResultListener) getActivity();
    }

    // public --------------------------------------------------------------------------------------
    public static void dispatchAction(OtherSetupFragment fragment, String sayfa, HashMap<String, String> params) {
        // A null fragment throws NullPointerException; otherwise the page name goes to
        // host.onResult with null in place of params, and any exception there is printed and
        // swallowed.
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
