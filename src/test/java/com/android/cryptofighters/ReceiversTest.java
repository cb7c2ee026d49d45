/*
 * Checks the notification schedule: what the boot broadcast schedules, what AlarmReceiver's calls
 * add or cancel, and what a fired alarm posts. The notify period in days lives in the
 * "SharedPrefNotify" preferences, and the boot alarm's interval is that many days. Alarms are
 * inspected through Robolectric's ShadowAlarmManager. A fired alarm fetches the settings from the
 * stub server and posts notification 1010 only when they hold notify text. Tapping that
 * notification starts MainActivity, which leads on to UserActivity opening the news URL.
 */
package com.android.cryptofighters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.android.cryptofighters.Activitys.MainActivity;
import com.android.cryptofighters.Activitys.MainActivityTest;
import com.android.cryptofighters.Activitys.UserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.function.UnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @After
    public void tearDown() {
        Stand.stop();
    }

    /**
     * Sends ACTION_BOOT_COMPLETED and idles the main looper so BootReceiver runs. It then takes
     * the next alarm, and getNextScheduledAlarm removes it from the shadow's list.
     */
    private ScheduledAlarm bootAlarm() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(context.getMainLooper()).idle();
        return alarms.getNextScheduledAlarm();
    }

    /**
     * Reports whether BootReceiver is currently enabled in the package manager.
     */
    private int bootReceiverState() {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, BootReceiver.class));
    }

    @Test
    public void bootSetsARepeatingAlarmForTwoPmTodayEveryNDays() {
        // A stored notify value of 2 makes the boot alarm repeat every 2 days.
        context.getSharedPreferences("SharedPrefNotify", Context.MODE_PRIVATE).edit().putInt("notify", 2).commit();
        ScheduledAlarm alarm = bootAlarm();
        Calendar twoPm = Calendar.getInstance();
        twoPm.set(Calendar.HOUR_OF_DAY, 14);
        twoPm.set(Calendar.MINUTE, 0);
        twoPm.set(Calendar.SECOND, 0);
        // Turns today's 14:00 on the wall clock into elapsed-realtime terms. At 11:00, for
        // example, the trigger is elapsedRealtime plus 3 hours, 10,800,000 ms.
        long expected = SystemClock.elapsedRealtime() + twoPm.getTimeInMillis() - System.currentTimeMillis();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        // The 5,000 ms tolerance absorbs the time between scheduling and this calculation.
        assertEquals(expected, alarm.triggerAtTime, 5000);
        // 2 × 86,400,000 = 172,800,000 ms.
        assertEquals(2 * DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serversNotifyPeriodReachesTheBootAlarm() throws Exception {
        Stand.start();
        // Passing through the splash makes UserActivity store the period from the server's
        // settings, 3 days here, which the boot alarm then uses.
        Robolectric.buildActivity(UserActivity.class, MainActivityTest.splash()).setup();
        assertEquals(3 * DAY, bootAlarm().interval);
    }

    @Test
    public void alarmCallsSetAndCancelTheAlarmAndTheBootReceiver() {
        AlarmReceiver receiver = new AlarmReceiver();
        // A one-shot alarm keeps the given trigger time as it is and has interval 0; setting it
        // also enables BootReceiver.
        receiver.setAlarm(context, 60_000, 1010);
        ScheduledAlarm once = alarms.getNextScheduledAlarm();
        assertEquals(60_000, once.triggerAtTime);
        assertEquals(0, once.interval);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        // A calendar one hour ahead becomes a trigger of elapsedRealtime + 3,600,000 ms, repeating
        // daily.
        receiver.setRepeatAlarm(context, inAnHour, 1010, DAY);
        // peek leaves the alarm in the list, so the cancel below has something to remove.
        ScheduledAlarm repeating = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 3_600_000, repeating.triggerAtTime, 5000);
        assertEquals(DAY, repeating.interval);

        // Posts notification 1010 so the test can see cancelAlarm clear it along with the alarm.
        manager.notify(1010, new Notification());
        receiver.cancelAlarm(context, 1010);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notifications.size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    private void fireAlarm() {
        // Schedules a one-shot alarm a second ahead, then fires it straight away without advancing
        // the clock.
        new AlarmReceiver().setAlarm(context, SystemClock.elapsedRealtime() + 1000, 1010);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void alarmPostsTheServersNotificationWhichOpensItsUrl() throws Exception {
        Stand.start();
        // AlarmReceiver's settings fetch must reach the server over https.
        Stand.httpsOnly();
        fireAlarm();
        Stand.waitFor(() -> notifications.getNotification(1010) != null);
        Notification notification = notifications.getNotification(1010);
        assertEquals("Fighter Cards", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New fighters are in the shop", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent may hold several intents; the last one is the one that must target
        // MainActivity.
        assertEquals(MainActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());

        // A fresh stand-in with http: UserActivity loads its images over http, and a load that fails
        // here stays in Picasso's process-wide singleton for the tests after this one.
        Stand.stop();
        Stand.start();
        // Sends the notification's intent through the splash, which makes UserActivity open the
        // news URL with ACTION_VIEW.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, MainActivityTest.splash(tap[tap.length - 1])).setup().get();
        Intent news = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, news.getAction());
        assertEquals("http://server.example/news", news.getDataString());
    }

    @Test
    public void alarmPostsNothingWithoutNotifyTextOrSettings() throws Exception {
        // Three setups that must post nothing: the notify text emptied, no settings at all (a 404
        // answer), and an empty JSON object.
        for (UnaryOperator<String> edit : Arrays.<UnaryOperator<String>>asList(Stand.blank("notify-text"), json -> null, json -> "{}")) {
            Stand.start(edit);
            fireAlarm();
            // Nothing is expected to arrive, so the test waits a fixed second instead of waiting
            // for a condition.
            Stand.settle();
            assertNull(notifications.getNotification(1010));
            // Each round ends by stopping its server, because the next start overwrites the static
            // reference.
            Stand.stop();
        }
    }
}
