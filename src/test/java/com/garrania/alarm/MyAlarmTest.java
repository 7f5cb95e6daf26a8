/*
 * Robolectric tests of the alarm feature. StubServer serves an alarm list with a one-shot alarm at
 * 8:30 and an alarm at 20:00 repeating every 24 hours. setUp stores the list URL and a delay in
 * the "app" preferences. The tests check that opening the game screen schedules both alarms and
 * that a later list cancels a dropped alarm. They also check that a broken list keeps the cached
 * text, how alarm times roll to the next day, and when the receiver notifies and reschedules.
 */
package com.garrania.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garrania.plugin.Run;
import com.garrania.support.GameActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmTest {
    private static final String ONE_SHOT = "{\"repeat\":false,\"title\":\"Feast\",\"content\":\"Come eat\","
            + "\"alarm_flag\":0,\"hour\":8,\"minute\":30,\"interval\":0,\"notifyType\":7}";
    private static final String REPEATING = "{\"repeat\":true,\"title\":\"Battle\",\"content\":\"Fight\","
            + "\"alarm_flag\":0,\"hour\":20,\"minute\":0,\"interval\":24,\"notifyType\":8}";

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Run.server();
        app = RuntimeEnvironment.getApplication();
        server.put("/alarms", "{\"feast\":" + ONE_SHOT + ",\"battle\":" + REPEATING + "}");
        // A delay of 3 hours; the receiver test expects its follow-up alarm within that span.
        setDelay(3);
    }

    /**
     * Writes the delay under DELAYTIMENAME and points ALARM_LIST_URL_NAME at StubServer in one
     * commit.
     */
    private void setDelay(long hours) {
        app.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putLong(MyAlarm.DELAYTIMENAME, hours)
                .putString(MyAlarm.ALARM_LIST_URL_NAME, StubServer.ADDRESS + "/alarms").commit();
    }

    /**
     * Copies the shadow's scheduled alarms into a new list and sorts the copy, so tests see a
     * stable order.
     */
    private List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> list = new ArrayList<ScheduledAlarm>(
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        Collections.sort(list);
        return list;
    }

    @Test
    public void gameScreenSetsTheListedAlarms() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        // The list comes over the network, so the test polls until both alarms are scheduled.
        Run.waitFor(() -> alarms().size() == 2);
        List<ScheduledAlarm> alarms = alarms();
        long feast = MyAlarm.calculateAlarm(8, 30).getTimeInMillis();
        long battle = MyAlarm.calculateAlarm(20, 0).getTimeInMillis();
        ScheduledAlarm first = alarms.get(0), second = alarms.get(1);
        // The sorted order follows trigger time, so the earlier of the two next times comes first.
        // E.g. at 10:00, 20:00 today precedes 8:30 tomorrow, and the two are swapped.
        if (feast > battle) {
            first = alarms.get(1);
            second = alarms.get(0);
        }
        assertEquals(feast, first.getTriggerAtMs());
        assertEquals(0, first.getIntervalMs());
        assertEquals(battle, second.getTriggerAtMs());
        // A 24-hour interval in milliseconds: 24 × 3,600,000 = 86,400,000.
        assertEquals(24 * 3600000L, second.getIntervalMs());
    }

    @Test
    public void nextListsCancelDroppedAlarmsAndKeepTheCacheOnErrors() {
        // Each call fetches the list; once feast is gone from it, its alarm is cancelled and only
        // the repeating one remains.
        assertTrue(MyAlarm.registerAwakeService(app));
        server.put("/alarms", "{\"battle\":" + REPEATING + "}");
        assertTrue(MyAlarm.registerAwakeService(app));
        assertEquals(1, alarms().size());
        assertEquals(24 * 3600000L, alarms().get(0).getIntervalMs());

        // An entry without the needed fields makes the call return false and leaves the cached
        // list text unchanged.
        String cached = app.getSharedPreferences("app", 0).getString(MyAlarm.ALARMLIST_LOCAL, "");
        server.put("/alarms", "{\"broken\":{\"repeat\":true}}");
        assertTrue(!MyAlarm.registerAwakeService(app));
        assertEquals(cached, app.getSharedPreferences("app", 0).getString(MyAlarm.ALARMLIST_LOCAL, ""));

        server.put("/alarms", "{\"feast\":" + ONE_SHOT + "}");
        // With a negative delay the call still succeeds, but battle is cancelled as dropped and
        // feast is not scheduled, so nothing remains.
        setDelay(-1);
        assertTrue(MyAlarm.registerAwakeService(app));
        assertEquals(0, alarms().size());
    }

    @Test
    public void alarmTimeRollsToTomorrowOnceItHasPassed() {
        Calendar now = Calendar.getInstance();
        // The test expects the current hour and minute to count as passed and roll to tomorrow,
        // more than 23 hours ahead.
        Calendar passed = MyAlarm.calculateAlarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertTrue(passed.getTimeInMillis() > now.getTimeInMillis());
        assertTrue(passed.getTimeInMillis() - now.getTimeInMillis() > 23 * 3600000L);
        Calendar midnight = MyAlarm.calculateAlarm(0, 0);
        // Midnight always lies tomorrow; the modulo wraps the year's last day to day 1, e.g. on
        // day 365 of 365, 365 % 365 + 1 = 1.
        assertEquals(now.get(Calendar.DAY_OF_YEAR) % now.getActualMaximum(Calendar.DAY_OF_YEAR) + 1,
                midnight.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * An intent shaped like an alarm delivery, with the given notification id.
     */
    private Intent alarm(int notifyId) {
        return new Intent(app, AlarmReceiver.class).putExtra(MyAlarm.ALARM_NAME, "feast")
                .putExtra(MyAlarm.TITLE, "Feast").putExtra(MyAlarm.CONTENT, "Come eat")
                .putExtra(MyAlarm.NOTIFY_TYPE, notifyId);
    }

    /**
     * Makes the shadow activity manager report this app's process at foreground or background
     * importance for the receiver to read.
     */
    private void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    @Test
    public void alarmShowsNotificationInTheBackgroundAndSetsAlarmsAgainAfterADelay() throws Exception {
        setForeground(false);
        long now = System.currentTimeMillis();
        // In the background the receiver posts notification 7 with the intent's title and text,
        // and schedules one follow-up alarm within the 3-hour delay.
        new AlarmReceiver().onReceive(app, alarm(7));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Feast", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come eat", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, alarms().size());
        ScheduledAlarm delay = alarms().get(0);
        assertTrue(delay.getTriggerAtMs() - now < 3 * 3600000L);
        // Firing the follow-up fetches the list again, and both listed alarms get scheduled.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(delay);
        Run.waitFor(() -> alarms().size() == 2);
    }

    @Test
    public void noNotificationForIdMinusOneOrInTheForeground() {
        // A delay of 0 here; the test checks only how many notifications were posted.
        setDelay(0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        setForeground(false);
        // Id -1 in the background and any id in the foreground both post no notification.
        new AlarmReceiver().onReceive(app, alarm(-1));
        setForeground(true);
        new AlarmReceiver().onReceive(app, alarm(9));
        assertEquals(0, shadowOf(nm).size());
    }
}
