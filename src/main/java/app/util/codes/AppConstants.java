/*
 * Plain static fields with no synchronisation or checks, so every reader sees whatever was last
 * written. A screen that saves a setting must also update the matching field here, or other
 * screens keep showing the old value.
 */
package app.util.codes;

// Ayarlar tablosundaki varsayılan değerlerin bellekteki kopyaları.
// SplashStartupTask açılışta ayarlar tablosundan doldurur; ayar ekranları kaydettikten sonra günceller.
// Aşağıdaki ilk değerler kurulum sihirbazının ayarlar tablosuna yazdığı varsayılanlardır.
public class AppConstants {
    // varsayilan_kur_id
    public static int BASE_CURRENCY_ID = 0;
    // varsayilan_kur_adi
    public static String currencyName = "";
    // varsayilan_kur_simge
    public static String currencySymbol = "";
    // varsayilan_para_formati: "sag" simge sayının sağında, "sol" solunda
    public static String currencySide = "sag";
    // varsayilan_para_ayraci: "," veya "."
    public static String decimalSeparator = ",";
    // varsayilan_tarih_formati: "tr", "tr2", "en" veya "en2" (CommonUtils.convertDateFormat)
    public static String dateFormat = "tr";
    // varsayilan_aylik_dongu: ayın günü
    public static String defaultMonthlyCycle = "1";
    // veritabani_yedek_durum_otomatik: 0 pasif, 1 aktif
    public static int autoBackupStatus = 0;
    // veritabani_yedek_saati (HH:mm:ss)
    public static String backupTime = "20:00:00";
    // sistem_uyari_durumu: 0 pasif, 1 aktif
    public static int warningStatus = 1;
    // sistem_uyari_ilk, sistem_uyari_ikinci, sistem_uyari_son (HH:mm:ss)
    public static String firstWarningTime = "09:00:00";
    /**
     * All three warning times use the HH:mm:ss format. Nothing here enforces their order; the
     * defaults simply run first, second and last through the day.
     */
    public static String secondWarningTime = "13:00:00";
    public static String lastWarningTime = "18:00:00";
}
