/*
 * Utility methods gathered in one class cover four areas: date and time strings (parsing,
 * converting between the format codes "tr", "tr2" and "en2", with any other code falling back to
 * yyyy-MM-dd, and shifting by days, hours or months); reminder date lists built on DateHelper
 * counts; number and currency text shaped by AppConstants; and Android UI helpers for snackbars,
 * dialogs, pickers and storage permissions. Dates travel between methods as formatted strings, so
 * callers must pass the same format code that produced a string. Most methods catch their own
 * exceptions and return "", 0 or an empty list instead of throwing.
 */
package app.currency;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.data.reminder.ReminderKey;
import app.resources.strings.StringResources;
import app.ui.dialogs.DateHelper;
import app.ui.dialogs.DateSetListener;
import app.ui.dialogs.DialogDismissListener;
import app.ui.dialogs.DialogHost;
import app.ui.dialogs.TimeSetListener;
import app.util.codes.AppConstants;
import app.util.codes.CodeGroups;

import lib.snackbar.SnackbarDuration;
import lib.snackbar.SnackbarHelper;
import lib.snackbar.SnackbarPosition;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The class declares no fields. Each method builds its own Calendar, SimpleDateFormat or
 * DateHelper, so separate calls on one instance share nothing. The snackbar settings are the
 * exception: they live in static fields on SnackbarHelper.
 */
public class CommonUtils {

    /**
     * Tarihe ay ekler (yyyy-MM-dd)
     */
    public String addMonths(String dt,int aySayisi){
        // An empty or null input, or a date that does not parse, leaves the result as "". No
        // exception reaches the caller.
        String result="";
        try {
            if(!TextUtils.isEmpty(dt)){
                Calendar cal = Calendar.getInstance();
                Locale locale = new Locale("en","en_US");
                SimpleDateFormat mySDateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                cal.setTime(mySDateFormat.parse(dt));

                // Zero or negative counts skip the add, so the date only comes back reformatted.
                // Calendar clamps to the month's last day: "2020-01-31" plus 1 gives "2020-02-29".
                if(aySayisi>0) {
                    cal.add(Calendar.MONTH, aySayisi);
                }
                result = mySDateFormat.format(cal.getTime());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gönderilen ay/yıl (MM/yyyy) için ayın son gününü yyyy-MM-dd olarak döner
     */
    public String enSonGun(String ayGun){
        String result="";
        try {
            if(!TextUtils.isEmpty(ayGun)) {
                Calendar cal = Calendar.getInstance();
                Locale locale = new Locale("en", "en_US");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
                SimpleDateFormat dateFormatNew = new SimpleDateFormat("yyyy-MM-dd", locale);
                // Prefixing "01/" turns the month into its first day. One month forward and one
                // day back then lands on the last day. For example, "02/2021" becomes 01/02/2021,
                // then 01/03/2021, then "2021-02-28".
                cal.setTime(dateFormat.parse("01/" + ayGun));
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.DAY_OF_MONTH, -1);
                result = dateFormatNew.format(cal.getTime());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes a day-of-month number as text and returns the next date with that day, today included,
     * as yyyy-MM-dd. Text that is not a number throws NumberFormatException inside the try, so the
     * result stays "". The time of day is dropped by the date-only format.
     */
    public String nextDateOfMonth(String aygunum){
        String result="";
        try{
            if(!TextUtils.isEmpty(aygunum)) {
                Calendar cal = Calendar.getInstance();
                Locale locale = new Locale("en", "en_US");
                SimpleDateFormat dateFormatNew = new SimpleDateFormat("yyyy-MM-dd", locale);
                int bugunAyGunum = cal.get(Calendar.DAY_OF_MONTH);
                int pAyGunum = Integer.parseInt(aygunum);
                Date dt = new Date();
                cal.setTime(dt);
                // A target day before today moves back to that day in the current month, then one
                // month ahead. A later target moves forward within the month, or past its end when
                // the month is shorter. An equal target keeps today. For example, today Jan 31
                // 2021 with target 30 goes to Jan 30, then to Feb 28, because Calendar clamps the
                // month add.
                if (pAyGunum < bugunAyGunum) {

                    int fark = pAyGunum - bugunAyGunum;
                    cal.add(Calendar.DAY_OF_MONTH, fark);
                    cal.add(Calendar.MONTH, 1);

                } else if (pAyGunum > bugunAyGunum) {

                    int fark = pAyGunum - bugunAyGunum;
                    cal.add(Calendar.DAY_OF_MONTH, fark);

                }

                // Days 29 to 31 can overflow a short month. If the day reached is neither the
                // target nor its month's last day, subtracting that day count steps back to the
                // previous month's last day. For example, today Feb 10 2021 with target 30 adds 20
                // days to reach Mar 2, and subtracting 2 gives "2021-02-28".
                if (pAyGunum > 28) {
                    int sonGun = cal.get(Calendar.DAY_OF_MONTH);
                    if (pAyGunum != sonGun && sonGun != cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        cal.add(Calendar.DAY_OF_MONTH, -(sonGun));

                    }
                }
                result = dateFormatNew.format(cal.getTime());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /*
 * Tarih formatını değiştirir, istenen formatta
 * örneğin convertDateFormat("2017-02-21",'en','tr2')>21-02-2017 olur
 * Dikkat giden tarih formatını bilinmesi gerekir
 */
    public String convertDateFormat(String dt, String dateFrom,String dateTo){
        // dateFrom and dateTo each pick one of four patterns. "tr" is dd.MM.yyyy, "tr2" is
        // dd-MM-yyyy, "en2" is yyyy.MM.dd, and anything else is yyyy-MM-dd. A null code or input
        // throws inside the try, and that, like any parse failure, returns "". Patterns use the
        // device's default locale.
        SimpleDateFormat simpleDateFormatFrom;
        SimpleDateFormat simpleDateFormatTo;
        Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        String geriDon= "";
        try {

            if(dateFrom.equalsIgnoreCase("tr")) {
                simpleDateFormatFrom = new SimpleDateFormat ("dd.MM.yyyy",locale);
            }else if(dateFrom.equalsIgnoreCase("tr2")) {
                simpleDateFormatFrom = new SimpleDateFormat ("dd-MM-yyyy",locale);
            }else if(dateFrom.equalsIgnoreCase("en2")){
                simpleDateFormatFrom = new SimpleDateFormat("yyyy.MM.dd",locale);
            }else{
                simpleDateFormatFrom = new SimpleDateFormat("yyyy-MM-dd",locale);
            }

            if(dateTo.equalsIgnoreCase("tr")){
                simpleDateFormatTo = new SimpleDateFormat ("dd.MM.yyyy",locale);
            }else if(dateTo.equalsIgnoreCase("tr2")){
                simpleDateFormatTo = new SimpleDateFormat ("dd-MM-yyyy",locale);
            }else if(dateTo.equalsIgnoreCase("en2")){
                simpleDateFormatTo = new SimpleDateFormat("yyyy.MM.dd",locale);
            }else{
                simpleDateFormatTo = new SimpleDateFormat("yyyy-MM-dd",locale);
            }

            // DateFormat.parse(String) only needs a match at the start of the text. Trailing text
            // after the date, such as a time, is ignored, not rejected.
            Date parsedDate = simpleDateFormatFrom.parse(dt);
            geriDon= simpleDateFormatTo.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geriDon;
    }

    /*
 * Tarih-saat formatındaki değeri istenen tarih formatına çevirir
 * örneğin convertDateTimeFormat("2017-02-21 10:00:00",'en','tr2')>21-02-2017 olur
 * Dikkat giden tarih formatını bilinmesi gerekir
 */
    public String convertDateTimeFormat(String dt, String dateFrom,String dateTo){
        // Both sides use the same format codes as convertDateFormat. The source pattern requires a
        // time part, though, so a date-only input fails to parse and gives "". The output always
        // drops the time.
        SimpleDateFormat simpleDateFormatFrom;
        SimpleDateFormat simpleDateFormatTo;
        Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        String geriDon= "";
        try {

            if(dateFrom.equalsIgnoreCase("tr")) {
                simpleDateFormatFrom = new SimpleDateFormat ("dd.MM.yyyy HH:mm:ss",locale);
            }else if(dateFrom.equalsIgnoreCase("tr2")) {
                simpleDateFormatFrom = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss",locale);
            }else if(dateFrom.equalsIgnoreCase("en2")){
                simpleDateFormatFrom = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss",locale);
            }else{
                simpleDateFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",locale);
            }

            if(dateTo.equalsIgnoreCase("tr")){
                simpleDateFormatTo = new SimpleDateFormat ("dd.MM.yyyy",locale);
            }else if(dateTo.equalsIgnoreCase("tr2")){
                simpleDateFormatTo = new SimpleDateFormat ("dd-MM-yyyy",locale);
            }else if(dateTo.equalsIgnoreCase("en2")){
                simpleDateFormatTo = new SimpleDateFormat("yyyy.MM.dd",locale);
            }else{
                simpleDateFormatTo = new SimpleDateFormat("yyyy-MM-dd",locale);
            }

            Date parsedDate = simpleDateFormatFrom.parse(dt);
            geriDon= simpleDateFormatTo.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geriDon;
    }

    /**
     * Tarihi içindeki operatörlere göre parçalar, gün ay yıl olarak bir dizi olarak döner
     */
    public List<Integer> splitDate(String tarih,String dateFrom){
        SimpleDateFormat simpleDateFormatFrom;
        List<Integer> datePart= new ArrayList<Integer>();
        // The result is [day, month, year], for example "21.02.2017" with "tr" gives [21, 2,
        // 2017]. An empty input or a parse failure leaves the list empty, so callers must check
        // its size before indexing.
        datePart.clear();
        try {
            if(!TextUtils.isEmpty(tarih)) {

                Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                Date date;
                int yil = 0;
                int gun = 0;
                int ay = 0;


                if (dateFrom.equalsIgnoreCase("tr")) {
                    simpleDateFormatFrom = new SimpleDateFormat("dd.MM.yyyy", locale);
                } else if (dateFrom.equalsIgnoreCase("tr2")) {
                    simpleDateFormatFrom = new SimpleDateFormat("dd-MM-yyyy", locale);
                } else if (dateFrom.equalsIgnoreCase("en2")) {
                    simpleDateFormatFrom = new SimpleDateFormat("yyyy.MM.dd", locale);
                } else {
                    simpleDateFormatFrom = new SimpleDateFormat("yyyy-MM-dd", locale);
                }

                date = simpleDateFormatFrom.parse(tarih);

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                yil = cal.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so the added 1 makes February come out as 2.
                ay = cal.get(Calendar.MONTH) + 1;
                gun = cal.get(Calendar.DATE);

                datePart.add(gun);
                datePart.add(ay);
                datePart.add(yil);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  datePart;
    }

    /**
     * ekranda mesajları bir snackbar içinde gösterir
     */
    public void showSnackbar(final Context ctx, final String msg, final Integer snDur)  {
        // A null or empty message becomes "". The colour, text, duration, swipe and position are
        // written to static SnackbarHelper fields just before show(), so every call overwrites
        // what the previous call left there.
        String sn_msg = TextUtils.isEmpty(msg)?"":msg;
        try{
            SnackbarHelper.with(ctx,null);

            SnackbarHelper.backgroundColor = ctx.getResources().getColor(R.color.colorAccent);
            SnackbarHelper.message = sn_msg.toString();
            SnackbarHelper.duration = SnackbarDuration.durationOf(SnackbarDuration.LONG); //Show snackbar for how long.
            SnackbarHelper.swipeToDismiss = true; // If true, will disappear on swipe
            SnackbarHelper.position = SnackbarPosition.CENTER; // Where will the snackbar appear on screen
            SnackbarHelper.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds at most three reminder dates for a monthly rule. It branches on the sign of
     * DateHelper.daysBetween(aBaseDate, aEndDate, "gun"). Each candidate comes from shiftDate with
     * i * aInterval in its second offset argument. A candidate is kept only when its own
     * daysBetween count to aEndDate is 30 or less. Each entry pairs aKeyID with the candidate date
     * text.
     */
    public ArrayList<ReminderKey> buildMonthlyEntries(int aKeyID,int aInterval,String aBaseDate,String aEndDate){

        ArrayList<ReminderKey> retVal = new ArrayList<ReminderKey>();
        DateHelper dh = new DateHelper();

        // Intervals of zero or below are treated as 1. Without this, the candidates would all
        // repeat the base date, or step backwards.
        if(aInterval < 1) aInterval = 1;

        int dateDiff = dh.daysBetween(aBaseDate,aEndDate,"gun");

        // With a positive count above 30, no branch adds anything and the list comes back empty.
        // With a count of 1 to 30, offsets 0, aInterval and 2 * aInterval are tried from
        // aBaseDate.
        if(dateDiff > 0) {
            if(dateDiff <= 30){
                for(int i=0; i< 3;i++) {
                    String tmpDate = dh.shiftDate(0,i * aInterval,0, aBaseDate, "en");
                    int diff = dh.daysBetween(tmpDate, aEndDate, "gun");
                    if(diff <= 30){
                        retVal.add(new ReminderKey(aKeyID,tmpDate));
                    }
                }
            }
        }else if(dateDiff < 0){
            // A negative count of 1 to 29 adds nothing. From 30 on, the base is stepped with
            // DateHelper.addMonths until a non-negative count is found.
            int diffv1 = Math.abs(dateDiff);
            if (diffv1 >= 30) {
                int done = 0;
                int i=0;
                // The loop steps the base forward by i * aInterval through offsetDate until the
                // count becomes zero or positive. Every path inside that if sets done to 1, so
                // the loop ends on the first such step.
                while(done == 0){
                    String vStatDate = dh.addMonths(aBaseDate,i * aInterval);
                    int fark = dh.daysBetween(vStatDate, aEndDate, "gun");
                    if(fark >= 0){
                        int cntToPlus = 0;
                        boolean go = false;
                        String sDate = "";
                        if(fark == 0){
                            done = 1;
                            cntToPlus = 3;
                            // A count of exactly 0 starts the candidates from formatToday(0),
                            // while a positive count starts them from formatToday(fark). In both
                            // cases the three offsets are then tried with the same 30-or-less
                            // filter.
                            sDate= dh.formatToday(0,"en");
                            go = true;
                        }else{
                            sDate= dh.formatToday(fark,"en");
                            // A count above 30 sets done without setting go, so the method returns
                            // with no entries from this branch.
                            if(fark > 30) {
                                done = 1;
                                cntToPlus = 0;
                            }else{
                                done = 1;
                                cntToPlus = 3;
                                go = true;
                            }
                        }

                        if(go){
                            for(int j=0;j<cntToPlus;j++){
                                String tmpDate = dh.shiftDate(0,j * aInterval,0, sDate, "en");
                                int diff = dh.daysBetween(tmpDate, aEndDate, "gun");
                                if(diff <= 30){
                                    retVal.add(new ReminderKey(aKeyID,tmpDate));
                                }
                            }
                        }
                    }
                    i++;
                }
            }
        }else{
            // A zero count starts the three candidates from formatToday(0) in place of aBaseDate.
            String aStartDate = dh.formatToday(0,"en");
            for(int i=0; i< 3;i++) {
                String tmpDate = dh.shiftDate(0,i * aInterval,0, aStartDate, "en");
                int diff = dh.daysBetween(tmpDate, aEndDate, "gun");
                if(diff <= 30){
                    retVal.add(new ReminderKey(aKeyID,tmpDate));
                }
            }
        }

        return retVal;
    }

    /**
     * Builds at most three reminder dates spaced aInterval days apart. It first aligns a starting
     * date from the daysBetween count between aBaseDate and aEndDate, then tests
     * formatToday(startCount + i * aInterval) for i = 0, 1, 2. Each candidate is kept only when
     * its own count to aEndDate is 3 or less.
     */
    public ArrayList<ReminderKey> buildThreeDayEntries(int aKeyID,int aInterval,String aBaseDate,String aEndDate){

        ArrayList<ReminderKey> retVal = new ArrayList<ReminderKey>();
        DateHelper dh = new DateHelper();

        if(aInterval < 1) aInterval = 1;

        int dateDiff = dh.daysBetween(aBaseDate,aEndDate,"gun");

        if(dateDiff > 0){
            // A positive count of 4 or more returns an empty list at once. A count of 1 to 3 keeps
            // aBaseDate as given.
            if(dateDiff > 3) return retVal;
        }else if(dateDiff < 0){
            int diffv1 = Math.abs(dateDiff);
            int offSet = aInterval;
            int remain = 0;
            // offSet is the number of days until the next interval step after the elapsed span.
            // With aInterval 3: a span of 7 leaves remain 1 and offSet 2; a span of 6 leaves
            // remain 0 and offSet 0; a span of 2 is not above the interval, so offSet is 3 - 2 =
            // 1.
            if(diffv1 > aInterval){
                remain = diffv1 % aInterval;
                if(remain > 0){
                    offSet = aInterval - remain;
                }else{
                    offSet = 0;
                }
            }else{
                offSet = aInterval - diffv1;
            }
            aBaseDate = dh.formatToday(offSet,"en");
        }else{
            aBaseDate = dh.formatToday(0,"en");
        }
        // startCount is recomputed from the aligned base, and it becomes the first day offset
        // passed to formatToday in the loop below.
        int startCount = dh.daysBetween(aBaseDate, aEndDate, "gun");
        for(int i=0; i< 3;i++) {
            int setDay = startCount + (i * aInterval);
            String tmpDate = dh.formatToday(setDay,"en");
            int diff = dh.daysBetween(tmpDate, aEndDate, "gun");
            if(diff <= 3){
                retVal.add(new ReminderKey(aKeyID,tmpDate));
            }
        }
        return retVal;
    }


    /**
     * Works like buildThreeDayEntries, but the cycle is aInterval weeks (intPlus = aInterval * 7
     * days). Up to three candidates are kept, each with a daysBetween count to aEndDate of 7 or
     * less. A positive starting count above 7 returns an empty list.
     */
    public ArrayList<ReminderKey> buildWeeklyEntries(int aKeyID,int aInterval,String aBaseDate,String aEndDate){

        ArrayList<ReminderKey> retVal = new ArrayList<ReminderKey>();
        DateHelper dh = new DateHelper();

        if(aInterval < 1) aInterval = 1;

        int dateDiff = dh.daysBetween(aBaseDate,aEndDate,"gun");

        if(dateDiff > 0){
            if(dateDiff > 7) return retVal;
        }else if(dateDiff < 0){
            int diffv1 = Math.abs(dateDiff) ;
            int intPlus = (aInterval * 7);
            int remain = 0;
            int offSet = intPlus;
            // With aInterval 2, intPlus is 14. A span of 20 gives remain 6 and offSet 8. A span of
            // 28 gives remain 0 and offSet 0. A span of 10 gives offSet 14 - 10 = 4.
            if(diffv1 > intPlus){
                remain = diffv1 % intPlus;
                if(remain > 0){
                    offSet = intPlus - remain;
                }else{
                    offSet = 0;
                }
            }else{
                offSet = intPlus - diffv1;
            }
            aBaseDate = dh.formatToday(offSet,"en");
        }else{
            aBaseDate = dh.formatToday(0,"en");
        }
        int startCount = dh.daysBetween(aBaseDate, aEndDate, "gun");
        for(int i=0; i< 3;i++) {
            int setDay = startCount + (i * aInterval * 7);
            String tmpDate = dh.formatToday(setDay,"en");
            int diff = dh.daysBetween(tmpDate, aEndDate, "gun");
            if(diff <= 7){
                retVal.add(new ReminderKey(aKeyID,tmpDate));
            }
        }

        return retVal;
    }



    /**
     * Builds reminder dates for a yearly rule, with candidates from shiftDate using the third
     * offset argument. A positive starting count of 1 to 30 tries two steps, 0 and aInterval, from
     * aBaseDate. A zero count does the same from formatToday(0). A count above 30 returns an empty
     * list.
     */
    public ArrayList<ReminderKey> buildYearlyEntries(int aKeyID,int aInterval,String aBaseDate,String aEndDate){

        ArrayList<ReminderKey> retVal = new ArrayList<ReminderKey>();
        DateHelper dh = new DateHelper();

        if(aInterval < 1) aInterval = 1;

        int dateDiff = dh.daysBetween(aBaseDate,aEndDate,"gun");

        if(dateDiff > 0){
            if(dateDiff <= 30){
                for(int i=0; i< 2;i++) {
                    String tmpDate = dh.shiftDate(0,0,i * aInterval, aBaseDate, "en");
                    int diff = dh.daysBetween(tmpDate, aEndDate, "gun");
                    if(diff <= 30){
                        retVal.add(new ReminderKey(aKeyID,tmpDate));
                    }
                }
            }
        }else if(dateDiff < 0) {
            int diffv1 = Math.abs(dateDiff);
            // Negative counts with a span under 30 add nothing.
            if (diffv1 >= 30) {
                int i = 0;
                int yilFark = 0;
                // Whole years elapsed, from integer division. For example, a span of 800 gives 2.
                // Spans of 364 or less keep 0.
                if(diffv1 > 364){
                    yilFark = (int) Math.floor(diffv1 / 365);
                }

                int mFor = (aInterval * 2) + 1;

                // The loop starts at the elapsed years and runs aInterval * 2 + 1 steps. With a
                // span of 800 and aInterval 1, yilFark is 2, mFor becomes 5, and i takes 2, 3 and
                // 4.
                if(yilFark > 0){
                    i = yilFark;
                    mFor = mFor + yilFark;
                }

                for (; i < mFor; i++) {
                    // Here the step is i itself rather than i * aInterval. Candidates are kept
                    // only when their count to aEndDate is between 0 and 30.
                    String tmpDate = dh.shiftDate(0, 0, i, aBaseDate, "en");
                    int diff = dh.daysBetween(tmpDate, aEndDate, "gun");
                    if(diff >= 0){
                        if (diff <= 30) {
                            retVal.add(new ReminderKey(aKeyID, tmpDate));
                        }
                    }
                }
            }
        }else{
            aBaseDate = dh.formatToday(0,"en");
            for(int i=0; i< 2;i++) {
                String tmpDate = dh.shiftDate(0,0,i * aInterval, aBaseDate, "en");
                int diff = dh.daysBetween(tmpDate, aEndDate, "gun");
                if(diff <= 30){
                    retVal.add(new ReminderKey(aKeyID,tmpDate));
                }
            }
        }


        return retVal;
    }

    /*
     * İki tarih arasındaki gün saat dakika saniye farkı
     */
    public int dateDifference(String oStart, String oStop, String dType) {
        // Both values must be "yyyy-MM-dd HH:mm:ss". dType "san", "dak", "sat" or "gun" selects
        // seconds, minutes, hours or days. Empty arguments, a parse failure or an unknown dType
        // all give 0.
        double retVal = 0;
        if(TextUtils.isEmpty(oStart) || TextUtils.isEmpty(oStop) || TextUtils.isEmpty(dType)){
            //eksik parametre
        }else {
            try {

                Locale locale = new Locale("en", "en_US");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                Date d1 = dateFormat.parse(oStart);
                Date d2 = dateFormat.parse(oStop);
                double difference = 0d;

                //in milliseconds
                Long milliStart = d1.getTime();
                Long milliStop = d2.getTime();
                // The difference is start minus stop, so a start later than the stop gives a
                // positive result.
                Long diff = milliStart - milliStop;
                if(diff ==0l ){
                    difference = 0;
                }else{
                    switch (dType) {
                        case "san":
                            difference = diff / 1000d;
                            break;
                        case "dak":
                            difference = diff / (60 * 1000d);
                            break;
                        case "sat":
                            difference = diff / (60 * 60 * 1000d);
                            break;
                        case "gun":
                            difference = diff / (24 * 60 * 60 * 1000d);
                            break;
                        default:
                            break;
                    }
                }
                retVal = difference;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Math.floor rounds towards negative infinity. In days, 1.5 gives 1 and -1.5 gives -2.
        if(retVal != 0){
            return (int) Math.floor(retVal);
        }else{
            return 0;
        }
    }

    /**
     * Returns the current time, shifted by daySet days and hourSet hours, in the date-time pattern
     * for the given format code. When daySet is 0, the current time is formatted without any
     * shift, so hourSet has no effect then. A null format code throws inside the try and gives "".
     */
    public String getDateTimeOffset(int daySet, int hourSet,String dateFormat){
        SimpleDateFormat mySDateFormat;
        Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        String retVal = "";
        try {
            Calendar cal = Calendar.getInstance();
            if (dateFormat.equalsIgnoreCase("tr")) {
                mySDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", locale);
            } else if (dateFormat.equalsIgnoreCase("tr2")) {
                mySDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", locale);
            } else if (dateFormat.equalsIgnoreCase("en2")) {
                mySDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", locale);
            } else {
                mySDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
            }

            if(daySet == 0){
                retVal = mySDateFormat.format(new Date());
            }else {
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, daySet);
                cal.add(Calendar.HOUR_OF_DAY, hourSet);
                retVal = mySDateFormat.format(cal.getTime());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Same format codes as convertDateTimeFormat, but both sides keep HH:mm:ss. For example,
     * "2017-02-21 10:00:00" from "en" to "tr" gives "21.02.2017 10:00:00". Failures give "".
     */
    public String convertDateTimeFormatFull(String dt, String dateFrom,String dateTo){
        SimpleDateFormat simpleDateFormatFrom;
        SimpleDateFormat simpleDateFormatTo;
        Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        String geriDon= "";
        try {

            if(dateFrom.equalsIgnoreCase("tr")) {
                simpleDateFormatFrom = new SimpleDateFormat ("dd.MM.yyyy HH:mm:ss",locale);
            }else if(dateFrom.equalsIgnoreCase("tr2")) {
                simpleDateFormatFrom = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss",locale);
            }else if(dateFrom.equalsIgnoreCase("en2")){
                simpleDateFormatFrom = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss",locale);
            }else{
                simpleDateFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",locale);
            }

            if(dateTo.equalsIgnoreCase("tr")){
                simpleDateFormatTo = new SimpleDateFormat ("dd.MM.yyyy HH:mm:ss",locale);
            }else if(dateTo.equalsIgnoreCase("tr2")){
                simpleDateFormatTo = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss",locale);
            }else if(dateTo.equalsIgnoreCase("en2")){
                simpleDateFormatTo = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss",locale);
            }else{
                simpleDateFormatTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",locale);
            }

            Date parsedDate = simpleDateFormatFrom.parse(dt);
            geriDon= simpleDateFormatTo.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geriDon;
    }



    /**
     * Shows a full-screen, transparent-background message dialog. Its icon is chosen by type:
     * "uyari", "bilgi" or "onay", with any other value getting a default icon. The close button
     * dismisses it through DialogDismissListener.
     */
    public void showMessageDialog(Context ctx,String baslik,String mesaj,String type){

        DialogHost dh = new DialogHost();
        final android.app.Dialog dialog = new android.app.Dialog(ctx,R.style.AppTheme_dialogSlideAnim);
        dialog.setContentView(R.layout.dialog_alert_mesaj);
        ImageView imgIcon = (ImageView) dialog.findViewById(R.id.ivAlDiaIcon);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnAlDiaKapat);
        TextView tvBaslik = (TextView) dialog.findViewById(R.id.tvAlDiaBaslik);
        TextView tvMesaj = (TextView) dialog.findViewById(R.id.tvAlDiaMesaj);



        // tam ekran, şeffaf arka planlı dialog
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        // The dialog is shown before the icon and texts are set. The view references came from its
        // content view, so they update the visible dialog.
        dialog.show();

        // A switch on a null String throws NullPointerException. That happens outside any try, so
        // type must not be null.
        switch (type){
            case "uyari":
                imgIcon.setImageResource(R.mipmap.icon_128px_renkli_uyari);
                break;
            case "bilgi":
                imgIcon.setImageResource(R.mipmap.icon_128px_renkli_round_bilgi);
                break;
            case "onay":
                imgIcon.setImageResource(R.mipmap.icon_128px_renkli_round_tick);
                break;
            default:
                imgIcon.setImageResource(R.mipmap.icon_128px_renkli_round_fikir);
                break;
        }

        tvBaslik.setText(baslik);
        tvMesaj.setText(mesaj);

        btnClose.setOnClickListener(new DialogDismissListener(dh,dialog));

    }


    /*
* ayın adını düzyazı olarak döner, hata olursa "" döner
*/
    public String getMonthName(int ayEkle,String aTarih){
        // Parses aTarih as yyyy-MM-dd, adds ayEkle months (negative values go back), and names the
        // month in the device locale. For example, "2021-01-15" with 1 gives "February" under an
        // English locale. A parse failure gives "".
        String monthName ="";
        try {
            Calendar cal = Calendar.getInstance();
            Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM", locale);
            cal.setTime(simpleDateFormat.parse(aTarih));
            cal.add(Calendar.MONTH, ayEkle);
            monthName = month_date.format(cal.getTime());
        }catch(Exception e){
            e.printStackTrace();
            monthName = "";
        }
        return  monthName;
    }


    /*
* ay'ın günü döner
*/
    public int getDayOfMonth(String aDate){
        // Returns the day of the month of a yyyy-MM-dd date, such as 15 for "2021-01-15". Empty
        // input or a parse failure gives 0.
        int retVal = 0;
        if(!TextUtils.isEmpty(aDate)) {
            try {
                Calendar cal = Calendar.getInstance();
                Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                SimpleDateFormat mySDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
                cal.setTime(mySDateFormat.parse(aDate));
                retVal = cal.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Diğer ödeme/tahsilat işlem türünün adı: the entry of the operation-type array at type.
     */
    public String getTypeLabel(Context ctx, int type){
        // type must be a valid index into the resource array, or the array access throws. There is
        // no try here, so the exception reaches the caller.
        return ctx.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_islemler)[type];
    }

    /**
     * Writes a message to the log under the app's tag.
     */
    public void log(String message){
        Log.e("K-Analiz\u00f6r", "" + message);
    }

    /**
     * Gün adını döner: the date (with or without time, in the dateFrom codes) moved by dayOffset
     * days, named in the device language; an unparseable date gives "".
     */
    public String getWeekDayName(String aDate, String dateFrom, int dayOffset){
        String retVal = "";
        try {
            // splitDate reads only the date at the start and gives day, month, year.
            List<Integer> parts = splitDate(aDate, dateFrom);
            Calendar cal = Calendar.getInstance();
            // Calendar months start at 0, hence the minus one. An empty list from splitDate makes
            // get(2) throw, and the catch turns that into "".
            cal.set(parts.get(2), parts.get(1) - 1, parts.get(0));
            cal.add(Calendar.DAY_OF_MONTH, dayOffset);
            retVal = new SimpleDateFormat("EEEE", Locale.getDefault()).format(cal.getTime());
        }catch(Exception e){
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * A non-cancelable spinner dialog with the message; the caller shows and dismisses it.
     */
    public ProgressDialog getProgressDialog(Context ctx, String message){
        ProgressDialog progress = new ProgressDialog(ctx);
        progress.setMessage(message);
        progress.setCancelable(false);
        return progress;
    }

    /**
     * Returns the current epoch milliseconds. Only if that value is zero or negative does it fall
     * back to a random number from 0 to 10000.
     */
    public long getTimestamp(){
        Random generator = new java.util.Random();

        long retVal = 0;
        try{
            Calendar cal = Calendar.getInstance();
            retVal = cal.getTimeInMillis();
            if(retVal <= 0){
                retVal = generator.nextInt(10001);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * mali duruma göre iyi/kötü/normal durum iconunu belirler
     */
    public void setResultIcon(Context ctx,ImageView imgIcon,TextView tvDesc,double aSale,double aExcpense,double aRate){
        try {
            // A positive rate is always good. Sales above half the expenses mean "iyi": sale 100
            // with expense 150 gives 200 > 150. Otherwise it is "çok iyi". Exceptions from missing
            // resources or null views are caught and leave the views unchanged.
            if(aRate > 0){ //iyi durumlar
                if(aSale*2 > aExcpense){//iyi
                    imgIcon.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.icon_128px_renkli_round_tick,null));
                    tvDesc.setText(ctx.getResources().getString(R.string.txtiyi));
                }else{//çok iyi
                    imgIcon.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.icon_128px_renkli_round_onay,null));
                    tvDesc.setText(ctx.getResources().getString(R.string.txtCokiyi));
                }
            }else if(aRate < 0){//kötü durumlar
                // With a negative rate, expenses above half the sales mean "kötü": expense 60 with
                // sale 100 gives 120 > 100. Otherwise it is "çok kötü". A rate of exactly 0 falls
                // to the normal case.
                if(aExcpense*2 > aSale){//kötü
                    imgIcon.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.icon_128px_renkli_round_dikkat,null));
                    tvDesc.setText(ctx.getResources().getString(R.string.txtKotu));
                }else{//çok kötü
                    imgIcon.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.icon_128px_renkli_round_hata,null));
                    tvDesc.setText(ctx.getResources().getString(R.string.txtCokKotu));
                }
            }else{//normal
                imgIcon.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.icon_128px_renkli_round_soru,null));
                tvDesc.setText(ctx.getResources().getString(R.string.txtNormal));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Group codes 100, 200, 300, 500 and 900 map to CodeGroups codes101, codes201, codes301,
     * codes501 and codes902, and 400 maps to codes402. The array elements are copied into a new
     * list, so the caller can change the list without touching the arrays.
     */
    public ArrayList<Integer> getPrimaryCodes(int codeGroup){
        ArrayList<Integer> retVal = new ArrayList<>();
        int [] xCodes = {};
        switch (codeGroup){
            case 100:
                xCodes = CodeGroups.codes101;
                break;
            case 200:
                xCodes = CodeGroups.codes201;
                break;
            case 300:
                xCodes = CodeGroups.codes301;
                break;
            case 400:
                xCodes = CodeGroups.codes402;
                break;
            case 500:
                xCodes = CodeGroups.codes501;
                break;
            case 900:
                xCodes = CodeGroups.codes902;
                break;
            default:
                xCodes = null;
                break;
        }

        if(xCodes != null){
            int g_len = xCodes.length;
            for(int i=0;i< g_len; i++ ){
                retVal.add(xCodes[i]);
            }

        }else{
            // bilinmeyen grup: tüm grupların kodları
            int[] codes101 = CodeGroups.codes101;
            int[] codes201 = CodeGroups.codes201;
            int[] codes301 = CodeGroups.codes301;
            int[] codes402 = CodeGroups.codes402;
            int[] codes501 = CodeGroups.codes501;
            int[] codes902 = CodeGroups.codes902;

            // An unmapped group returns all six arrays joined in the order 101, 201, 301, 402,
            // 501, 902. Duplicates across arrays are kept.
            int t_len = codes101.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes101[i]);
            }

            t_len = codes201.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes201[i]);
            }

            t_len = codes301.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes301[i]);
            }

            t_len = codes402.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes402[i]);
            }

            t_len = codes501.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes501[i]);
            }

            t_len = codes902.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes902[i]);
            }
        }

        return retVal;
    }

    /**
     * Mirror of getPrimaryCodes with the other array of each group: 100 maps to codes102, 200 to
     * codes202, 300 to codes302, 400 to codes401, 500 to codes503 and 900 to codes903. An unknown
     * group joins all six in that order.
     */
    public ArrayList<Integer> getSecondaryCodes(int codeGroup){
        ArrayList<Integer> retVal = new ArrayList<>();
        int [] xCodes = {};
        switch (codeGroup){
            case 100:
                xCodes = CodeGroups.codes102;
                break;
            case 200:
                xCodes = CodeGroups.codes202;
                break;
            case 300:
                xCodes = CodeGroups.codes302;
                break;
            case 400:
                xCodes = CodeGroups.codes401;
                break;
            case 500:
                xCodes = CodeGroups.codes503;
                break;
            case 900:
                xCodes = CodeGroups.codes903;
                break;
            default:
                xCodes = null;
                break;
        }

        if(xCodes != null){
            int g_len = xCodes.length;
            for(int i=0;i< g_len; i++ ){
                retVal.add(xCodes[i]);
            }

        }else{
            // bilinmeyen grup: tüm grupların kodları
            int[] codes102 = CodeGroups.codes102;
            int[] codes202 = CodeGroups.codes202;
            int[] codes302 = CodeGroups.codes302;
            int[] codes401 = CodeGroups.codes401;
            int[] codes503 = CodeGroups.codes503;
            int[] codes903 = CodeGroups.codes903;

            int t_len = codes102.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes102[i]);
            }

            t_len = codes202.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes202[i]);
            }

            t_len = codes302.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes302[i]);
            }

            t_len = codes401.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes401[i]);
            }

            t_len = codes503.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes503[i]);
            }

            t_len = codes903.length;
            for(int i=0;i< t_len; i++ ){
                retVal.add(codes903[i]);
            }

        }

        return retVal;
    }

    /**
     * Looks up the static int field named "kod" plus the code on StringResources, for example
     * kod101 for 101. It uses that value as a string resource id. Codes of zero or below, and
     * codes with no such field, give "".
     */
    public String getResourceString(Context ctx,int aCode){
        String retVal = "";
        if(aCode > 0){
            String sCode = "kod" + aCode;
            try{
                Class res = StringResources.class;
                Field field = res.getField(sCode);
                int stringId = field.getInt(null);
                // Resources.getString throws NotFoundException for an id that is not a string
                // resource. Only the two reflection exceptions are caught, so that one reaches the
                // caller.
                retVal = ctx.getResources().getString(stringId);
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * bir key'in gider mi geliri mi olduğunu belirler, ona göre cikis/giris döner
     */
    public String getInOutStatus(int mKey,ArrayList<Integer> mOut,ArrayList<Integer> mIn){
        String retVal = "";
        // The key is looked up in mOut first, so a key present in both lists gives "cikis". A
        // non-positive key, or an empty list on either side, gives "". Null lists throw here,
        // outside the try.
        if(mKey > 0 && mOut.size() > 0 && mIn.size() > 0){
            try {
                for (int out : mOut) {
                    if (mOut.contains(mKey)) {
                        retVal = "cikis";
                    }
                }

                if(retVal.equals("")){
                    for (int cin : mIn) {
                        if (mIn.contains(mKey)) {
                            retVal = "giris";
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * virgül sonrası kısım döner, hata olursa '0' döner
     */
    public String getDecimalPart(Double decimal){
        String retVal = "0";
        // Unboxing a null Double throws here, before the try. Zero returns "0".
        if(!(decimal == 0)){
            try {
                // BigDecimal.valueOf goes through Double.toString, so the digits are the shortest
                // ones that round-trip. A value whose plain text has no point yields "0".
                String forPart = BigDecimal.valueOf(decimal).toPlainString();
                String[] parts = forPart.split("\\.");
                if (parts.length > 1) {
                    // A single decimal digit is padded to two: 12.5 gives "50", and 12.0 gives
                    // "00". Longer fractions come back whole, so 12.345 gives "345". The sign
                    // stays with the integer part, so -3.25 gives "25".
                    retVal = parts[1].length() < 2 ? parts[1] + "0" : parts[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * virgül öncesi kısım döner, hata olursa '0' döner
     */
    public String getIntegerPart(Double amount){
        String retVal = "0";
        // A null amount throws on unboxing, outside the try. Zero gives "0".
        if(!(amount == 0)){
            try {
                String forPart = BigDecimal.valueOf(amount).toPlainString();
                String[] parts = forPart.split("\\.");
                if (parts.length > 0) {
                    // The text before the point keeps any minus sign: 12.5 gives "12", and -3.25
                    // gives "-3".
                    retVal = parts[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Formats with two fixed decimals and thousands grouping. When localized, the separators
     * follow AppConstants.decimalSeparator rather than the locale: a "," separator gives "." for
     * grouping. Otherwise US-style symbols are used. If formatting throws, the method returns "0",
     * the separator and "00".
     */
    public String formatNumber(Double amount,boolean isLocalized){
        String retVal = "0" + AppConstants.decimalSeparator + "00";
        try{
            // "" + null is the text "null", so the first test never matches a null. It is the
            // amount == null check that replaces null with 0.00.
            if (TextUtils.isEmpty("" + amount) || amount == null) {
                amount = 0.00;
            }
            DecimalFormat formatter = null;
            Locale locale;
            DecimalFormatSymbols symbols;

            if(isLocalized){
                locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                symbols = new DecimalFormatSymbols(locale);
                if(AppConstants.decimalSeparator.equals(",")){
                    symbols.setGroupingSeparator('.');
                    symbols.setDecimalSeparator(',');
                }else{
                    symbols.setGroupingSeparator(',');
                    symbols.setDecimalSeparator('.');
                }

                formatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
            }else{
                locale = new Locale("en","US");
                symbols = new DecimalFormatSymbols(locale);
                symbols.setGroupingSeparator(',');
                symbols.setDecimalSeparator('.');

                formatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
            }

            // The pattern groups by threes and rounds with DecimalFormat's default HALF_EVEN mode.
            // For example, 1234567.891 gives "1,234,567.89", or "1.234.567,89" with the ","
            // setting.
            formatter.applyPattern("##,##0.00");
            formatter.setDecimalFormatSymbols(symbols);
            retVal = formatter.format((amount));

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return retVal;
    }

    /**
     * uzun bir metni belli uzunlukta keser, sonuna ... koyar
     */
    public String truncateText(String aText,int aLenght){
        // Text at or under the limit is returned unchanged. Longer text is cut so the result is
        // exactly aLenght characters, including the "...". Empty text or a non-positive limit
        // gives "".
        String retVal = "";
        if(!TextUtils.isEmpty(aText) && aLenght > 0){
            int tlen = aText.length();
            if(tlen >= aLenght){
                if(tlen == aLenght){
                    retVal = aText;
                }else{
                    // For example, "Merhaba dünya" (13 characters) with a limit of 10 keeps 7
                    // characters and gives "Merhaba...". A limit of 1 or 2 on longer text makes
                    // the end index negative, and substring throws.
                    retVal = aText.substring(0, aLenght - 3);
                    retVal = retVal + "...";
                }
            }else{
                retVal = aText;
            }
        }
        return retVal;
    }

    /**
     * tam ve ondalık kısımdan sayı oluşturur, hata olursa 0 döner
     */
    public double parseDecimal(String dec,String rem){

        // Joins the two digit strings around a point. "12" and "5" give 12.5, and "12" and "05"
        // give 12.05, which pairs with getDecimalPart's padded output. A part holding anything but
        // digits, including a minus sign, counts as "0". A null part throws inside the try and
        // gives 0.
        Double retVal = 0.00;
        try{
            String nem = (dec.equals("") || TextUtils.isEmpty(dec) || !TextUtils.isDigitsOnly(dec))?"0":dec;
            nem = nem + ".";
            nem = nem + ((rem.equals("") || TextUtils.isEmpty(rem) || !TextUtils.isDigitsOnly(rem))?"0":rem);
            retVal = Double.parseDouble(nem);
        }catch (Exception e){
            e.printStackTrace();
        }
        return retVal;
    }


    /**
     * Formats like formatNumber but places suffix on the side named by AppConstants.currencySide:
     * "sag" puts it after the number, and anything else before. The non-localized branch adds no
     * suffix at all.
     */
    public String formatCurrency(Double amount,boolean isLocalized,String suffix){
        String retVal = "0" + AppConstants.decimalSeparator + "00";
        try{
            if (TextUtils.isEmpty("" + amount) || amount == null) {
                amount = 0.00;
            }
            DecimalFormat formatter = null;
            Locale locale;
            DecimalFormatSymbols symbols;

            if(isLocalized){
                locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                symbols = new DecimalFormatSymbols(locale);
                if(AppConstants.decimalSeparator.equals(",")){
                    symbols.setGroupingSeparator('.');
                    symbols.setDecimalSeparator(',');
                }else{
                    symbols.setGroupingSeparator(',');
                    symbols.setDecimalSeparator('.');
                }

                formatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
                // The suffix becomes part of the DecimalFormat pattern. Characters with pattern
                // meaning, such as quotes, % or #, are read as pattern syntax rather than literal
                // text. For example, suffix "TL" with the "," setting turns 1234.5 into "1.234,50
                // TL".
                formatter.applyPattern((AppConstants.currencySide.equals("sag")) ? "##,##0.00 " + suffix : suffix + " ##,##0.00");
                formatter.setDecimalFormatSymbols(symbols);
            }else{
                locale = new Locale("en","US");
                symbols = new DecimalFormatSymbols(locale);
                symbols.setGroupingSeparator(',');
                symbols.setDecimalSeparator('.');

                formatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
                formatter.applyPattern("##,##0.00");
                formatter.setDecimalFormatSymbols(symbols);
            }

            retVal = formatter.format((amount));

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return retVal;
    }

    /**
     * Butonu verilen süre (ms) boyunca pasif yapar
     * @param aButton
     * @param aWait
     */
    public void disableButtonTemporarily(final Button aButton, int aWait){
        // The no-argument Handler binds to the calling thread's Looper. Calling from a thread
        // without one throws, which is caught, so the button has then already been disabled with
        // no re-enable queued.
        try {
            aButton.setEnabled(false);
            Handler yourHandler = new Handler();
            yourHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aButton.setEnabled(true);
                }
            }, aWait);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View'i verilen süre (ms) boyunca pasif yapar, süre 0 ise pasif bırakır
     * @param aView
     * @param aWait
     */
    public void disableViewTemporarily(final View aView, int aWait){
        try {
            if(aWait == 0){
                aView.setEnabled(false);
            }else {
                aView.setEnabled(false);
                // The posted Runnable keeps a reference to the view until the delay passes. A
                // non-positive delay other than 0 re-enables the view on the next loop pass.
                Handler yourHandler = new Handler();
                yourHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aView.setEnabled(true);
                    }
                }, aWait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
* zaman seçme alanı
*/
    public void showTimePicker(Context ctx, final EditText aObj,int mHour,int mMinute){

        // Opens a 24-hour time picker starting at mHour:mMinute. The chosen time reaches aObj
        // through TimeSetListener, together with a two-digit "00" formatter.
        DateHelper dh = new DateHelper();

        try {
            final DecimalFormat st = new DecimalFormat("00");
            TimePickerDialog ds =  new TimePickerDialog(ctx,
                    new TimeSetListener(dh,st,aObj), mHour , mMinute, true);
            // The dialog itself is the click listener for both relabelled buttons.
            // TimePickerDialog handles the positive button by reporting the time to its listener
            // and the negative one by closing.
            ds.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.btnKapat), ds);
            ds.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getResources().getString(R.string.txtEkle), ds);
            ds.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current time shifted by hourSet hours, as HH:mm:ss. The date is dropped, so at
     * 23:30 a shift of 2 gives "01:30:00".
     */
    public String getTimeOffset(int hourSet){
        SimpleDateFormat mySDateFormat;
        Locale locale = new Locale("en","en_US");
        String retVal = "";
        try {
            Calendar cal = Calendar.getInstance();
            mySDateFormat = new SimpleDateFormat("HH:mm:ss", locale);
            if(hourSet == 0){
                retVal = mySDateFormat.format(new Date());
            }else {
                cal.setTime(new Date());
                cal.add(Calendar.HOUR_OF_DAY, hourSet);
                retVal = mySDateFormat.format(cal.getTime());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * The input must be "yyyy-MM-dd HH:mm:ss". For example, "2021-03-04 09:05:07" gives
     * "09:05:07". A date-only or null input gives "".
     */
    public String getTimePart(String aDate){
        String retVal = "";
        try {
            SimpleDateFormat mySDateFormat;
            Locale locale = new Locale("en", "en_US");
            mySDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
            Date fullDate = mySDateFormat.parse(aDate);
            mySDateFormat = new SimpleDateFormat("HH:mm:ss", locale);
            retVal = mySDateFormat.format(fullDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Returns [hour, minute, second] for an HH:mm:ss text, such as [9, 5, 7] for "09:05:07". Empty
     * input or a parse failure leaves the list empty.
     */
    public List<Integer> splitTime(String aDate){
        SimpleDateFormat mySDateFormat;
        List<Integer> datePart= new ArrayList<Integer>();
        datePart.clear();
        try {
            if(!TextUtils.isEmpty(aDate)) {

                Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                Date date;
                int saat = 0;
                int dakika = 0;
                int saniye = 0;

                mySDateFormat = new SimpleDateFormat("HH:mm:ss", locale);

                date = mySDateFormat.parse(aDate);

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                saat = cal.get(Calendar.HOUR_OF_DAY);
                dakika = cal.get(Calendar.MINUTE);
                saniye = cal.get(Calendar.SECOND);

                datePart.add(saat);
                datePart.add(dakika);
                datePart.add(saniye);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  datePart;
    }

    public String toSlug(String input) {
        String retVal = "";
                if(!TextUtils.isEmpty(input)){
                    // The lower-casing uses the default locale. NFD then splits accented letters
                    // into a base letter plus a combining mark, and the final filter drops the
                    // mark. For example, "Gün Özeti" gives "gun-ozeti". Characters without a
                    // decomposition outside ASCII, such as "ı", are removed entirely.
                    retVal = Normalizer.normalize( input.toLowerCase(), Normalizer.Form.NFD)
                       .replaceAll(" ","-")
                            .replaceAll("[^a-zA-Z0-9.-]", "");

                }
        return  retVal;
    }

    /*
* tarih seçme alanı
*/
    public void showDatePicker(Context ctx, final EditText aObj,int mYear,int mMonth,int mDay){

        // Opens a date picker with mMonth counted from 0, as DatePickerDialog expects. The picked
        // date reaches aObj through DateSetListener, together with a two-digit formatter.
        DateHelper dh = new DateHelper();

        try {
            final DecimalFormat st = new DecimalFormat("00");

            android.app.DatePickerDialog ds = new android.app.DatePickerDialog(
                    ctx, new DateSetListener(dh,st,aObj), mYear, mMonth, mDay);
            // As with the time picker, the dialog handles its own relabelled buttons. The positive
            // button reports the date to the listener.
            ds.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.btnKapat), ds);
            ds.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getResources().getString(R.string.txtEkle), ds);
            ds.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getDateRange(int aEkle,int tipi,int alan,String aTarih,String aTo
    ){
        DateHelper dh = new DateHelper();
        // Passes the arguments unchanged to a new DateHelper's shiftDate and returns its result.
        return dh.shiftDate(aEkle,tipi,alan,aTarih,aTo);
    }

    public String getDateByOffset(int aDay,String aTo
    ){
        DateHelper dh = new DateHelper();
        // Passes the day offset and format code unchanged to a new DateHelper's formatToday.
        return dh.formatToday(aDay,aTo);
    }

    public void requestStoragePermissions(Context myCt){
        // Asks only for whichever of storage read and write is not yet granted, and nothing when
        // both are granted. The context is cast to Activity, so passing any other context throws
        // ClassCastException. The answer arrives later in that activity's
        // onRequestPermissionsResult.
        int permissionCheckRead = ContextCompat.checkSelfPermission(myCt,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckWrite = ContextCompat.checkSelfPermission(myCt,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if(permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // 1453: depolama izni istek kodu
            ActivityCompat.requestPermissions((Activity) myCt,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    1453);
        }
    }

    public boolean hasStoragePermissions(Context myCt){
        // Returns true only when both the read and the write storage permission are granted.
        // Nothing is requested here.
        boolean granted = false;
        int permissionCheckRead = ContextCompat.checkSelfPermission(myCt,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckWrite = ContextCompat.checkSelfPermission(myCt,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if(permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (listPermissionsNeeded.isEmpty()) {
            granted = true;
        }else{
            granted = false;
        }

        return granted;
    }


    public int getDayDifference(String oStart, String oStop, String dType) {
        // Passes the arguments unchanged to a new DateHelper's daysBetween and returns its count.
        DateHelper dh = new DateHelper();
        return dh.daysBetween(oStart,oStop,dType);
    }
}
