/*
 * Handles the broadcasts of the alarms that MyAlarm sets. Each fired alarm schedules one
 * REGISTER_ACTION broadcast after a random part of the stored delay. When no foreground process of
 * this package is running, it also posts a status-bar notification built from the intent's title,
 * content and notify-type extras. The REGISTER_ACTION broadcast then runs
 * MyAlarm.registerAwakeService on a worker thread, which fetches the list again and sets or
 * cancels the alarms.
 */
package com.garrania.alarm;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hireal.utils.Util;
import com.garrania.sg.R;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Action of the activity intent that a tap on the notification sends; whichever activity
     * handles this action is opened.
     */
    public static final String alarmIntent = "android.intent.action.sanguo.MAIN";
    /** The action of the delayed alarm that registers all alarms again. */
    public static final String REGISTER_ACTION = "com.garrania.alarm.REGISTER";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (REGISTER_ACTION.equals(intent.getAction())) {
            // The delay is over. goAsync keeps the process alive until the alarms are set again.
            final PendingResult result = goAsync();
            // Registration reads the network and writes preferences, so it runs off the receiver's
            // main thread; finish is called only after it returns, so the broadcast stays pending
            // until then.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    MyAlarm.registerAwakeService(context);
                    result.finish();
                }
            }).start();
            return;
        }

        // 随机延时多长时间重新注册闹钟
        // The seed is the stored delay in hours converted to milliseconds; a stored 3 gives
        // 10,800,000 ms.
        long delayTime = MyAlarm.getDelayTimeSeed(context);
        Util.logI("AlarmReceiver", delayTime + "  delayTime0  "
                + System.currentTimeMillis());

        // Math.random is in [0, 1), so the delay falls in [0, seed); a seed of 10,800,000 ms with
        // a draw of 0.25 gives 2,700,000 ms, or 45 minutes.
        delayTime = (long) (delayTime * Math.random());
        // Rebuilding the same REGISTER_ACTION PendingIntent makes AlarmManager.set replace any
        // refresh still pending, so alarms that fire close together push back one refresh rather
        // than queue several.
        Util.logI("AlarmReceiver", delayTime + "  delayTime1  "
                + System.currentTimeMillis());

        // An alarm waits out the delay, not a sleeping thread that would die with the process; it
        // comes back here as REGISTER_ACTION.
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delayTime, PendingIntent.getBroadcast(context, 0,
                        new Intent(REGISTER_ACTION, null, context, AlarmReceiver.class), 0));

        // 判断程序是否在前台，不再前台弹出状态栏通知
        if (!isAppOnForeground(context)) {
            // 30001 is the id used when the intent carries no notify-type extra.
            int notifyID = 30001;
            String alarm_name = intent.getStringExtra(MyAlarm.ALARM_NAME);
            Util.logI("alarm ", "testuser  out" + alarm_name);
            String title = intent.getStringExtra(MyAlarm.TITLE);
            notifyID = intent.getIntExtra(MyAlarm.NOTIFY_TYPE, notifyID);
            String content = intent.getStringExtra(MyAlarm.CONTENT);
            // A notify type of -1 means the alarm only triggers the refresh and shows nothing; any
            // other value is the notification id, so alarms sharing a type replace each other's
            // notification.
            if (notifyID != -1) {
                setStatusBar(context, R.drawable.ic_launcher_kr, content,
                        title, content, notifyID);
            }

        }
    }

    /**
     * Posts an auto-cancelling notification whose tap sends the alarmIntent action with
     * FLAG_ACTIVITY_SINGLE_TOP; request code 0 and flags 0 give every notification the same
     * PendingIntent.
     */
    public void setStatusBar(Context context, int iconImage,
                             String statusBarText, String title, String content,
                             int notifyID) {
        NotificationManager mn = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(iconImage, statusBarText,
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 通知栏被点击后自动消失
        Intent intent = new Intent(alarmIntent);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        notification.setLatestEventInfo(context, title, content, contentIntent);

        mn.notify(notifyID, notification);
    }

    /**
     * True only if some running process is named as the package and has foreground importance; a
     * null process list counts as background, so the notification is shown.
     */
    public boolean isAppOnForeground(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = ctx.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
