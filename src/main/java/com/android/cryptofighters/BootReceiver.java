/*
 * After a reboot, re-creates the repeating notification alarm. The period in days is read from the
 * "notify" key of "SharedPrefNotify", defaulting to 0. AlarmReceiver.setRepeatAlarm is asked to
 * fire first at 14:00:00 today, using request code 1010.
 */
package com.android.cryptofighters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    Calendar calendar;
    int hour, minute, second, year, month, day, notifyPeriod = 0;
    SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        year = calendar.get(Calendar.YEAR);
        // month is moved to 1-based here and decremented back before it is set. Year, month and
        // day therefore keep today's values, and only the time fields change.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        preferences = context.getSharedPreferences("SharedPrefNotify", Context.MODE_PRIVATE);
        notifyPeriod = preferences.getInt("notify", 0);
        // Other actions reaching this receiver only read the clock and preferences, and schedule
        // nothing.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            calendar.set(Calendar.MONTH, --month);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, 14);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            AlarmReceiver alarm = new AlarmReceiver();
            // Converts days to milliseconds in long arithmetic. For example, 3 days gives
            // 259,200,000 ms. Without the L, 25 days (2,160,000,000) would overflow int.
            alarm.setRepeatAlarm(context, calendar, 1010, notifyPeriod * 24L * 60 * 60 * 1000);
        }
    }
}
