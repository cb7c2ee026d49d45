/*
 * Schedules, fires and cancels the notification alarm, and posts the notification when it fires.
 * setAlarm and setRepeatAlarm register a broadcast PendingIntent aimed at this receiver, and they
 * enable BootReceiver so scheduling is redone after a reboot. cancelAlarm removes that
 * PendingIntent, clears the notification with the same id and disables BootReceiver. When the
 * alarm fires, onReceive fetches ItemServerData and posts a notification only if both notify-text
 * and notify-url are non-empty. Tapping it opens MainActivity with notifyUrl as an extra.
 */
package com.android.cryptofighters;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.android.cryptofighters.Activitys.MainActivity;
import com.android.cryptofighters.api.ServerApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Each method reassigns these fields before using them, so no value carries over from one call
     * to the next.
     */
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    String notifyUrl = "";
    Context context;
    String notifyText = "";
    boolean notifyEnabled;
    Retrofit retrofit;
    ServerApi serverApi;

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        serverApi = retrofit.create(ServerApi.class);
        serverApi.loadData().enqueue(new Callback<ItemServerData>() {
            @Override
            public void onResponse(Call<ItemServerData> call, Response<ItemServerData> response) {
                // On a non-2xx reply Retrofit's body() is null, so nothing is shown.
                if (response.body() == null) return;
                notifyText = response.body().getNotifyText();
                notifyUrl = response.body().getNotifyUrl();
                Log.d("myLogs", "notifyUrl = " + notifyUrl + "\nnotifyText = " + notifyText);
                // Both values are required. Either one being null or "" turns the notification off
                // for this run.
                if(TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(notifyText))
                    notifyEnabled = false;
                else
                    notifyEnabled = true;
                if(notifyEnabled){
                    Intent repeating_intent = new Intent(context, MainActivity.class);
                    repeating_intent.putExtra("notifyUrl",notifyUrl);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // Any parent activities declared for MainActivity are placed under it, so Back
                    // from the notification stays inside the app's screens.
                    stackBuilder.addNextIntentWithParentStack(repeating_intent);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1010, repeating_intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // This stack-builder intent is the one used for the tap. FLAG_UPDATE_CURRENT
                    // replaces the extras of an existing matching PendingIntent, so the newest
                    // notifyUrl is delivered.
                    PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_ck))
                            .setSmallIcon(R.drawable.ic_send_24dp)
                            .setContentTitle(context.getResources().getString(R.string.app_name))
                            .setTicker("CryptoKitties have news !!!")
                            .setContentText(notifyText)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Id 1010 is also the request code BootReceiver schedules with, so cancelAlarm
                    // with 1010 clears this notification too. Posting again with the same id
                    // replaces the shown notification rather than adding another.
                    notificationManager.notify(1010, builder.build());
                }
            }
            @Override
            public void onFailure(Call<ItemServerData> call, Throwable t) {
            }
        });
        Date currentDate = new Date();
        Log.d("myLog","Текущая дата Alarm "+new SimpleDateFormat("E yyyy.MM.dd ' время' hh:mm:ss a zzz",Locale.US).format(currentDate));
    }
    /**
     * This is a one-shot alarm on the ELAPSED_REALTIME clock, so timeInMillis is measured from
     * boot, not from the wall clock. FLAG_CANCEL_CURRENT discards any existing PendingIntent with
     * the same hashCode first, which replaces an earlier schedule under that code.
     */
    public void setAlarm(Context context,long timeInMillis,int hashCode) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, hashCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, timeInMillis, pendingIntent);
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    public void setRepeatAlarm(Context context, Calendar calendar, int hashCode, long RepeatTime) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.d("myLogs", "RepeatTime = " + RepeatTime);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // "Заворачиваем" наше намерение в PendingIntent
        pendingIntent = PendingIntent.getBroadcast(context, hashCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Converts the wall-clock target into the elapsed-realtime base. For a 14:00 target at
        // 09:30, diffTime is 16,200,000 ms, so the first fire is 4.5 h from now. A past target
        // gives a negative diff, and AlarmManager then fires at once.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long diffTime = calendar.getTimeInMillis() - currentTime;
        // RepeatTime is the gap between repeats, in milliseconds.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + diffTime, RepeatTime, pendingIntent);// установка
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    public void cancelAlarm(Context context,int hashCode) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // With flags 0 this looks up a PendingIntent matching the same context, request code and
        // intent, and AlarmManager.cancel uses it to find the alarm.
        pendingIntent = PendingIntent.getBroadcast(context, hashCode, intent, 0);
        alarmManager.cancel(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // hashCode doubles as the notification id, so passing 1010 also removes the shown
        // notification.
        notificationManager.cancel(hashCode);
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // BootReceiver stays off until setAlarm or setRepeatAlarm is called again.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
