/*
 * A WorkManager worker that on each run reloads warning and backup settings into AppConstants,
 * then checks up to three daily warning times and one backup time against now. For a warning time
 * in range, it registers the SISTEMUYARI channel and then calls notifyDueItems. notifyDueItems
 * merges five ReminderRepository lists, counts the entries by type, and posts one notification for
 * each non-empty type. For a backup time in range, it runs DatabaseBackup, but only if storage
 * permission is granted. A time is in range when dateDifference from it to now, in "dak" units,
 * lies between -13 and 2.
 */
package com.lorrirex.muhasebe.k_evvanor.araclar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.core.app.NotificationCompat;

import app.currency.CommonUtils;
import app.currency.DatabaseBackup;
import app.data.dao.AyarDao;
import app.data.dao.ReminderRepository;
import app.data.warning.SystemWarning;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.Calendar;

public class Gorevler extends Worker {
    /**
     * Set once in the constructor from R.string.txtSistemUyarilari. It is used as the channel
     * name, the ticker and part of every notification title.
     */
    public String appTitle;
    public final Context context;
    /**
     * Does all date formatting, date differences and the storage permission check used here.
     */
    public final CommonUtils database =new CommonUtils();

    /**
     * The app context is kept for every later call, including resources, the notification service,
     * the repository and the backup.
     */
    public Gorevler(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context=appContext;
        appTitle =appContext.getResources().getString(R.string.txtSistemUyarilari);
    }
    /**
     * Every return in this method is Result.success, including the early exit and runs where the
     * settings failed to load.
     */
    @Override
    public Result doWork() {
        Log.e("K-Analizör","Gorevler doWork -> başladı " + database.getDateTimeOffset(0,0,"en"));
        // WorkManager may start the job in a new process, where the splash has not filled
        // AppConstants: load the saved warning and backup settings first, as the splash does.
        try {
            AyarDao ayarDao = new AyarDao(context);
            // The assignments run in order, so a parse failure here leaves this field and all
            // later ones at their previous AppConstants values.
            AppConstants.autoBackupStatus = Integer.parseInt(ayarDao.getSettingValue("veritabani_yedek_durum_otomatik"));
            AppConstants.backupTime = ayarDao.getSettingValue("veritabani_yedek_saati");
            AppConstants.warningStatus = Integer.parseInt(ayarDao.getSettingValue("sistem_uyari_durumu"));
            AppConstants.firstWarningTime = ayarDao.getSettingValue("sistem_uyari_ilk");
            AppConstants.secondWarningTime = ayarDao.getSettingValue("sistem_uyari_ikinci");
            AppConstants.lastWarningTime = ayarDao.getSettingValue("sistem_uyari_son");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int warningCount=AppConstants.warningStatus;
        int backupCount=AppConstants.autoBackupStatus;
        // A value of zero or less turns a feature off. With both off, the method skips the date
        // work entirely.
        if(warningCount<=0 && backupCount<=0){
            Log.e("K-Analizör","Gorevler doWork -> durum false - sona erdi ");
            return Result.success();
        }
        // bugun is today's date only and tarihsaat is the current date and time. Each configured
        // time of day is joined to bugun before it is compared.
        String bugun=database.getDateByOffset(0,"en");
        String tarihsaat = database.getDateTimeOffset(0, 0, "en");
        if(warningCount>0){
            Log.e("K-Analizör","Gorevler doWork -> uyarı durumu true");
            String uyari_birS=database.convertDateTimeFormatFull(bugun + " " + AppConstants.firstWarningTime,"en","en");
            String uyari_ikiS=database.convertDateTimeFormatFull(bugun + " " + AppConstants.secondWarningTime,"en","en");
            String uyari_ucS=database.convertDateTimeFormatFull(bugun + " " + AppConstants.lastWarningTime,"en","en");

            // Example: a dar1 of -5 passes the window test below, while 3 or -14 fail it. Both
            // bounds are inclusive.
            int dar1=database.dateDifference(uyari_birS,tarihsaat,"dak");
            int dar2=database.dateDifference(uyari_ikiS,tarihsaat,"dak");
            int dar3=database.dateDifference(uyari_ucS,tarihsaat,"dak");
            // only act when the configured time is close to the current time
            if(dar1>=(13*-1) && dar1<=2){
                createNotificationChannel();
                notifyDueItems();
            }
            // The three checks are independent. If two configured times both fall in the window,
            // notifyDueItems runs once for each and posts its notifications again.
            if(dar2>=(13*-1) && dar2<=2){
                createNotificationChannel();
                notifyDueItems();
            }
            if(dar3>=(13*-1) && dar3<=2){
                createNotificationChannel();
                notifyDueItems();
            }
        }
        if(backupCount>0){
            Log.e("K-Analizör","Gorevler doWork -> yedek durumu true");
            // When permission is missing, the backup is skipped for this run and only a log line
            // is written.
            if(database.hasStoragePermissions(context))
            {
                Log.e("K-Analizör","Gorevler doWork -> okuma yazma izni var");
                String yedek_zamanS=database.convertDateTimeFormatFull(bugun + " " + AppConstants.backupTime,"en","en");
                // This uses the same -13 to 2 window as the warning times, measured from today's
                // configured backup time.
                int dar1=database.dateDifference(yedek_zamanS,tarihsaat,"dak");
                if(dar1>=(13*-1) && dar1<=2){
                    Log.e("K-Analizör","Gorevler doWork -> yedek zamanı şuan");
                    DatabaseBackup yedek=new DatabaseBackup(this.context,null);
                    yedek.backupDatabase();
                }else{
                    Log.e("K-Analizör","Gorevler doWork -> yedek zamanı değil şuan");
                }
            }else{
                Log.e("K-Analizör","Gorevler doWork ->  okuma yazma izni yok");
            }
        }
        return Result.success();
    }
    /**
     * Does nothing below API 26, because channels exist only from Android O. The method always
     * returns true.
     */
    public final boolean createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            CharSequence name = appTitle;
            String channel_id="SISTEMUYARI";
            long[] vibrationPattern = {500, 200, 500, 200, 1000};
            NotificationChannel channel = new NotificationChannel(channel_id, name , NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.canShowBadge();
            channel.setVibrationPattern(vibrationPattern);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager)context. getSystemService(Context.NOTIFICATION_SERVICE );
            if ( notificationManager != null )
                notificationManager.createNotificationChannel( channel );

        }
        return true;
    }
    /**
     * A static counter, so ids keep growing across runs in the same process and start again from 0
     * in a new process. The first id posted is 1.
     */
    public static int notificationId=0;
    /**
     * The channel id must match the one createNotificationChannel registers. Any exception,
     * including a null manager at notify, is caught and printed, so the worker carries on.
     */
    public final void showNotification(String NTitle,String NMesaj,long NTimeStamp,Bitmap Resim) {
        try{
            notificationId++;
            // The vibration pattern and priority set on the builder apply before API 26. From API
            // 26 the channel's settings govern.
            long[] vibrationPattern = {500, 200, 500, 200, 1000};
            String channel_id="SISTEMUYARI";
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this.context, channel_id);
            notifyBuilder.setSmallIcon(R.drawable.ic_logo_notify);
            notifyBuilder.setLargeIcon(Resim);
            notifyBuilder.setContentTitle(NTitle);
            notifyBuilder.setContentText(NMesaj);
            notifyBuilder.setWhen(NTimeStamp);
            notifyBuilder.setAutoCancel(true);
            notifyBuilder.setVibrate(vibrationPattern);
            notifyBuilder.setTicker(appTitle);
            notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notifyBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
            notifyBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            notifyBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            // start notification manager
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notifyBuilder.build());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * The warning lists are filled and merged on each call and are not kept between calls, so
     * every call recounts from the repository.
     */
    public final void notifyDueItems() {

        Context ctx = context;
        ReminderRepository repository = new ReminderRepository(ctx);
        ArrayList<SystemWarning> warnings = new ArrayList<>();
        ArrayList<SystemWarning> lastFirstList =repository.getTransactionReminders(0,0,"");
        ArrayList<SystemWarning> lastSecondList =repository.getOtherPaymentReminders(0,0,"");
        ArrayList<SystemWarning> lastThirdList =repository.getRecurringPaymentReminders(0,0);
        ArrayList<SystemWarning> lastFourList =repository.getRecurringAlerts(0);
        ArrayList<SystemWarning> lastFiveList =repository.getCardReminders(0,0);
        // All lists are merged before sortByDate runs.
        repository.appendItems(warnings,lastFirstList);
        repository.appendItems(warnings,lastSecondList);
        repository.appendItems(warnings,lastThirdList);
        repository.appendItems(warnings,lastFourList);
        repository.appendItems(warnings,lastFiveList);
        repository.sortByDate(warnings);
        int warCount=0;
        int toWarCount=0;
        int tomWarCount=0;
        int customWarCount=0;
        // With no warnings, no notification is posted.
        if (warnings.size()> 0){
            // Each warning falls into at most one count. Example: types 3, 3, 1, 5 give toWarCount
            // 2 and warCount 1. A type outside 0 to 3 is not counted.
            for(SystemWarning s : warnings){
                if(s.type==3){
                    toWarCount++;
                }else if(s.type==2){
                    tomWarCount++;
                }else if(s.type==1){
                    warCount++;
                }else if(s.type==0){
                    customWarCount++;
                }

            }
            // A single current-time timestamp is shared by all notifications posted in this call.
            Calendar alarmCalendar=Calendar.getInstance();
            alarmCalendar.setTimeInMillis(System.currentTimeMillis());
            long millis =alarmCalendar.getTimeInMillis();
            // Notifications are posted in the order type 3, 2, 1, 0, and each takes the next
            // notificationId. Each message formats msjNotifyMesaj with the count and that type's
            // label string, and each type has its own large icon.
            if(toWarCount>0){
                showNotification(context.getString(R.string.app_name) + " " + appTitle,context.getResources().getString(R.string.msjNotifyMesaj,"" + toWarCount,context.getResources().getString(R.string.txtGunuGecen)),millis,BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_128px_renkli_round_hata));
            }
            if(tomWarCount>0){
                showNotification(context.getString(R.string.app_name) + " " + appTitle,this.context.getResources().getString(R.string.msjNotifyMesaj,"" + tomWarCount,this.context.getResources().getString(R.string.txtBugunku)),millis,BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_128px_renkli_round_dikkat));
            }
            if(warCount>0){
                showNotification(context.getString(R.string.app_name) + " " + appTitle,this.context.getResources().getString(R.string.msjNotifyMesaj,"" + warCount,this.context.getString(R.string.txt30GunIcinde) + " " + this.context.getString(R.string.txtBekleyen)),millis,BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_128px_renkli_round_fikir));
            }
            if(customWarCount>0){
                showNotification(context.getString(R.string.app_name) + " " + appTitle,this.context.getResources().getString(R.string.msjNotifyMesaj,"" + customWarCount,this.context.getResources().getString(R.string.txtDiger)),millis,BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_128px_renkli_round_bilgi));
            }
        }


    }

}
