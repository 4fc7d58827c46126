/*
 * Date utilities working on yyyy-MM-dd strings through SimpleDateFormat and Calendar. daysBetween
 * turns the gap between two dates into seconds, minutes, hours or days. shiftDate and addMonths
 * move a date by calendar units, and formatToday formats today plus an offset. shiftDate falls
 * back to formatToday for its reference date, and every method catches exceptions and returns 0 or
 * an empty string.
 */
package app.ui.dialogs;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Tarih işlemleri için kullanılan yardımcı sınıf.
 */
public class DateHelper {

    /**
     * İki tarih arasındaki farkı verilen birime göre hesapla.
     *
     * @param time       İlk tarih (yyyy-MM-dd).
     * @param dateEnd    İlk tarihten çıkarılan tarih (yyyy-MM-dd).
     * @param dateFormat Birim: san, dak, sat veya gun.
     * @return Fark
     */
    public int daysBetween(String time, String dateEnd, String dateFormat) {
        // Stays 0 for any empty argument, a parse failure, equal dates or an unknown unit.
        int result = 0;

        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(dateEnd) && !TextUtils.isEmpty(dateFormat)) {
            try {
                Locale locale = new Locale("en", "en_US");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", locale);
                // Parsing in UTC makes both dates exact midnights with no daylight-saving hours,
                // so the gap is always a whole number of days in milliseconds.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date date0 = formatter.parse(time);
                Date date1 = formatter.parse(dateEnd);

                // Positive when time is after dateEnd. Example: time nine days after dateEnd gives
                // 777600000 ms, which yields 9 for gun, 216 for sat and 12960 for dak.
                Long farkMs = date0.getTime() - date1.getTime();

                if (farkMs != 0) {

                    double divisionResult = 0d;

                    switch (dateFormat) {
                        case "dak":
                            // 1000 * 60
                            divisionResult = (double) farkMs / (double) 60000;
                            break;

                        case "gun":
                            // 1000 * 60 * 60 * 24
                            divisionResult = (double) farkMs / (double) 86400000;
                            break;

                        case "san":
                            divisionResult = (double) farkMs / (double) 1000;
                            break;

                        case "sat":
                            // 1000 * 60 * 60
                            divisionResult = (double) farkMs / (double) 3600000;
                            break;
                    }

                    if (divisionResult != 0) {
                        // Each unit divides a whole day evenly, so the quotient is already an
                        // integer and floor changes nothing. For san, the double-to-int cast
                        // saturates at Integer.MAX_VALUE once the gap passes about 24855 days.
                        result = (int) Math.floor(divisionResult);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Tarihe belli gün, belli ay veya belli yıl ekle.
     *
     * @param gun          Eklene gün.
     * @param ay           Eklenecek ay.
     * @param yil          Eklenecek yıl.
     * @param olcutDegeri  Referans tarih (yyyy-MM-dd); boşsa bugün.
     * @param tarihFormati Tarih biçimi: tr, tr2, en ve en2.
     * @return Yeni tarih
     */
    public String shiftDate(int gun, int ay, int yil, String olcutDegeri, String tarihFormati) {
        String result = "";

        // An empty reference means today, taken from formatToday in yyyy-MM-dd so that it parses
        // with the pattern below.
        String baslangicTarihi = TextUtils.isEmpty(olcutDegeri) ? formatToday(0, "en") : olcutDegeri;
        try {

            final Calendar c = Calendar.getInstance();

            final String dilBilgisi = Locale.getDefault().getLanguage();
            final String ulke = Locale.getDefault().getCountry();

            Locale yerel = new Locale(dilBilgisi, ulke);

            // Input is always read as yyyy-MM-dd; tarihFormati only chooses the output pattern,
            // and en or any unknown value gives yyyy-MM-dd. A null tarihFormati throws inside the
            // try, so the result is empty.
            SimpleDateFormat ddMMyyyy = new SimpleDateFormat("yyyy-MM-dd", yerel);

            // Değişken başlangıcı
            SimpleDateFormat fr;
            if (tarihFormati.equalsIgnoreCase("tr")) {
                fr = new SimpleDateFormat("dd.MM.yyyy", yerel);
            } else if (tarihFormati.equalsIgnoreCase("tr2")) {
                fr = new SimpleDateFormat("dd-MM-yyyy", yerel);
            } else if (tarihFormati.equalsIgnoreCase("en2")) {
                fr = new SimpleDateFormat("yyyy.MM.dd", yerel);
            } else {
                fr = new SimpleDateFormat("yyyy-MM-dd", yerel);
            }

            // Days are added before months and years. Calendar clamps the day when a month is
            // shorter, so at month ends the order changes the result; for example, day 31 plus one
            // month lands on the next month's last day.
            Date desDate = ddMMyyyy.parse(baslangicTarihi);
            c.setTime(desDate);

            // Gün...
            c.add(Calendar.DAY_OF_MONTH, gun);

            // Ay...
            c.add(Calendar.MONTH, ay);

            // Yıl...
            c.add(Calendar.YEAR, yil);

            // Hesapla...
            Date time_yeni = c.getTime();
            result = fr.format(time_yeni);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Bugünün tarihine gün ekleyip biçimlendir.
     *
     * @param daysToAdd Eklenecek gün.
     * @param dateStyle Tarih biçimi: tr, tr2, en ve en2.
     * @return Biçimlendirilmiş tarih
     */
    public String formatToday(int daysToAdd, String dateStyle) {
        // Empty if dateStyle is null, since equalsIgnoreCase then throws inside the try.
        String result = "";

        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat f;

            final String dilBilgisi = Locale.getDefault().getLanguage();
            final String ulke = Locale.getDefault().getCountry();

            Locale yerel = new Locale(dilBilgisi, ulke);

            // Değişken başlangıcı
            if (dateStyle.equalsIgnoreCase("tr")) {
                f = new SimpleDateFormat("dd.MM.yyyy", yerel);
            } else if (dateStyle.equalsIgnoreCase("tr2")) {
                f = new SimpleDateFormat("dd-MM-yyyy", yerel);
            } else if (dateStyle.equalsIgnoreCase("en2")) {
                f = new SimpleDateFormat("yyyy.MM.dd", yerel);
            } else {
                f = new SimpleDateFormat("yyyy-MM-dd", yerel);
            }

            Date result_date;
            // A zero offset skips the Calendar, and negative offsets move into the past. Both
            // paths use the device's default time zone and locale.
            if (daysToAdd == 0) {
                result_date = new Date();
            } else {
                c.setTime(new Date());
                c.add(Calendar.DAY_OF_MONTH, daysToAdd);

                result_date = c.getTime();
            }

            result = f.format(result_date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Ay ekle
     *
     * @param inputDateStr Girilen tarih (yyyy-MM-dd).
     * @param monthCount   Eklenecek ay; yalnızca pozitifse eklenir.
     * @return Yeni tarih
     */
    public String addMonths(String inputDateStr, int monthCount) {
        String result = "";

        // Null or empty input returns an empty string, and unparsable input does too through the
        // catch.
        if (!TextUtils.isEmpty(inputDateStr)) {

            try {
                final Calendar c = Calendar.getInstance();

                Locale locale = new Locale("en", "en_US");
                SimpleDateFormat ddMMyyyy = new SimpleDateFormat("yyyy-MM-dd", locale);

                // The parser is lenient by default, so an out-of-range field such as month 13
                // rolls into the next year instead of failing.
                Date desDate = ddMMyyyy.parse(inputDateStr);
                c.setTime(desDate);

                // Zero or negative counts leave the date as is, so the call then only re-formats
                // the input as yyyy-MM-dd.
                if (monthCount > 0) {
                    c.add(Calendar.MONTH, monthCount);
                }

                // Hesapla...
                Date time_yeni = c.getTime();

                result = ddMMyyyy.format(time_yeni);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }
}
