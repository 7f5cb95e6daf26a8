/*
 * Mirrors a JSON list of notification alarms, fetched from a URL kept in the "app" preferences,
 * into AlarmManager. registerAwakeService(Context) loads the preferences and fetches the list
 * through getAlarmList. It sets each entry as a one-shot or repeating alarm, cancels entries of
 * the cached previous list that are no longer present, and then stores the new list as that cache.
 * Every alarm uses the hash of its id as request code, so registering an id again replaces its
 * alarm. mAppPreferences is shared static state that registerAwakeService or getDelayTimeSeed must
 * set before getAlarmList reads it.
 */
package com.garrania.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.hireal.utils.HttpUtil;
import com.hireal.utils.Util;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAlarm {
    public static final String ALARM_NAME = "alarm_name";// 闹钟闹铃名称
    public static final String REPEAT = "repeat";// 是否重复
    public static final String TRIP_HOUR = "hour";// 闹钟时间点-时
    public static final String TRIP_MIN = "minute";// 闹钟时间点-分
    public static final String ALARM_FLAG = "alarm_flag";// 闹钟闹铃标示
    public static final String TITLE = "title";// 闹钟提示标题
    public static final String CONTENT = "content";// 闹钟提示内容
    public static final String INTERVAL = "interval";// 闹钟间隔
    public static final String DELAYTIMENAME = "delaytimename";// 随机延时（小时）
    public static final String ALARM_LIST_URL_NAME = "alarmListURL";// 闹钟内容地址

    public static final String NOTIFY_TYPE = "notifyType";// 通知类型

    /**
     * Preference key of the list saved by the last successful registration, which the next run
     * compares against.
     */
    public static final String ALARMLIST_LOCAL = "alarmlist";//闹钟内容列表

    private static SharedPreferences mAppPreferences;//本地数据

    public static String ALARM_LIST_URL = "htpt://203.0.113.10/sanguoUpgrade/cn/xml/alarm_diaochan.data";//闹钟内容地址
    /**
     * Last list fetched, mapping alarm id to entry; a failed fetch leaves it as it was, which is
     * null before the first success.
     */
    public static JSONObject alarmList;
    /**
     * Previous list read back from the preferences; after the first loop of registerAwakeService
     * it holds only ids missing from the new list.
     */
    public static JSONObject alarmListTemp = new JSONObject();

    /**
     * Replaced by the stored value in hours when getAlarmList runs; that value is -1 when nothing
     * is stored.
     */
    public static long DelayTimeSeed = 3600000 * 3;

    public static final long MIAO = 1000;// 毫秒为单位
    public static final long MIN = 60 * MIAO;// 毫秒为单位
    public static final long HOUR = 60 * MIN;// 毫秒为单位
    public static final long DAY = 24 * HOUR;// 毫秒为单位

    /**
     * Synchronized because both initAlarm's thread and AlarmReceiver's thread call it, and it
     * writes shared static fields. mAppPreferences must be set before getAlarmList, which reads it.
     * Returns false on a JSON error or when no list could be fetched yet, and in that case the
     * cache is not updated.
     */
    public static synchronized boolean registerAwakeService(Context context) {
        //获取系统配置
        mAppPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        //获取闹铃配置
        // A failed fetch keeps the last list; with none yet, the alarms and the cache stay.
        if (getAlarmList() == null) {
            return false;
        }

        // An empty list makes the second loop cancel every cached alarm.
        if (!isValid(alarmList)) {
            alarmList = new JSONObject();
        }
        Util.logI("alarm ", "testuser" +alarmList.toString());

        try {
            // 获取闹铃列表缓存
            String temp = mAppPreferences.getString(ALARMLIST_LOCAL, "");
            // With nothing stored, the in-memory alarmListTemp is used as it stands, empty unless
            // an earlier run changed it.
            if (temp != null && !temp.trim().equals("")) {
                alarmListTemp = new JSONObject(temp);
            }

            // 首次拉取列表直接注册
            Iterator<String>  keyIter = alarmList.keys();
            while (keyIter.hasNext()) {
                String id = keyIter.next();
                // The entry is read as text and parsed again, so each value must be a JSON object
                // with all the keys read below; otherwise a JSONException ends the run without
                // saving the cache.
                JSONObject item = new JSONObject(alarmList.getString(id));
                boolean repeat = item.getBoolean(REPEAT);
                if (alarmListTemp != null) {
                    // This removal must happen before the second loop, which treats whatever is
                    // left as dropped.
                    alarmListTemp.remove(id);
                }
                if (repeat) {
                    // The interval is stored in hours: 24 becomes 24 × 3,600,000 = 86,400,000 ms,
                    // a daily repeat. ALARM_FLAG goes through as the PendingIntent flags.
                    registerAwakeServiceRepeat(context, id,
                            item.getString(TITLE),
                            item.getString(CONTENT),
                            item.getInt(ALARM_FLAG),
                            item.getInt(TRIP_HOUR),
                            item.getInt(TRIP_MIN),
                            item.getInt(INTERVAL) * HOUR,
                            false,
                            item.getInt(NOTIFY_TYPE)
                    );
                } else {
                    // A one-shot alarm fires once at the next hour:minute and is set again only
                    // when a later registration runs.
                    registerAwakeService(context, id,
                            item.getString(TITLE),
                            item.getString(CONTENT),
                            item.getInt(ALARM_FLAG),
                            item.getInt(TRIP_HOUR),
                            item.getInt(TRIP_MIN),
                            false,
                            item.getInt(NOTIFY_TYPE)
                    );
                }
            }

            // 下次拉取列表,删除原有的
            keyIter = alarmListTemp.keys();
            // Only ids dropped from the new list remain here. isCancel is true, so their alarms
            // are cancelled and not set again.
            while (keyIter.hasNext()) {
                String id = keyIter.next();
                JSONObject item = new JSONObject(alarmListTemp.getString(id));
                boolean repeat = item.getBoolean(REPEAT);
                if (repeat) {
                    // Only the id and the intent's target need to match for cancel to find the
                    // earlier PendingIntent; the time and interval go unused because isCancel
                    // skips setting.
                    registerAwakeServiceRepeat(context, id,
                            item.getString(TITLE),
                            item.getString(CONTENT),
                            item.getInt(ALARM_FLAG),
                            item.getInt(TRIP_HOUR),
                            item.getInt(TRIP_MIN),
                            item.getLong(INTERVAL) * HOUR,
                            true,
                            item.getInt(NOTIFY_TYPE)
                    );
                } else {
                    registerAwakeService(context, id,
                            item.getString(TITLE),
                            item.getString(CONTENT),
                            item.getInt(ALARM_FLAG),
                            item.getInt(TRIP_HOUR),
                            item.getInt(TRIP_MIN),
                            true,
                            item.getInt(NOTIFY_TYPE)
                    );
                }
            }

            // The cache is written only after both loops finish; a JSONException returns earlier,
            // so the old cache stays and its dropped ids are tried again next time.
            SharedPreferences.Editor edit = mAppPreferences.edit();
            edit.putString(ALARMLIST_LOCAL, alarmList.toString());
            edit.commit();

        } catch (JSONException e) {
            e.printStackTrace();
            return false;

        }

        return true;

    }

    /**
     * Cancels any pending alarm of the same name (its request code). Unless isCancel is set, it then sets
     * a one-shot wake-up at the next occurrence of startHour:startMinute. flags is used as the
     * PendingIntent flags. All exceptions are swallowed.
     */
    public static void registerAwakeService(Context context, String alarm_name,
                                            String title, String content, int flags, int startHour, int startMinute,
                                            boolean isCancel, int notifyId) {

        try {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra(ALARM_NAME, alarm_name);
            intent.putExtra(TITLE, title);
            intent.putExtra(CONTENT, content);
            intent.putExtra(NOTIFY_TYPE, notifyId);
            // The name's hash is the request code, so each id gets its own PendingIntent and a
            // later call with the same id cancels or replaces this one.
            PendingIntent sender = PendingIntent.getBroadcast(context, alarm_name.hashCode(),
                    intent, flags);
            am.cancel(sender);

            if (!isCancel) {
                am.set(AlarmManager.RTC_WAKEUP, calculateAlarm(startHour,
                        startMinute).getTimeInMillis(), sender);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Same as the one-shot version, but setRepeating fires first at the next startHour:startMinute
     * and then every interval milliseconds; flags are the PendingIntent flags and any exception is
     * swallowed.
     */
    public static void registerAwakeServiceRepeat(Context context,
                                                  String alarm_name, String title, String content, int flags,
                                                  int startHour, int startMinute, long interval, boolean isCancel, int notifyId) {
        try {
            Intent intent;
            PendingIntent sender;
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra(ALARM_NAME, alarm_name);
            intent.putExtra(TITLE, title);
            intent.putExtra(CONTENT, content);
            intent.putExtra(NOTIFY_TYPE, notifyId);
            sender = PendingIntent.getBroadcast(context, alarm_name.hashCode(), intent, flags);

            am.cancel(sender);

            if (!isCancel) {
                Util.logI("MyAlarm  timer ", interval + " ");
                am.setRepeating(AlarmManager.RTC_WAKEUP,
                        calculateAlarm(startHour, startMinute).getTimeInMillis(),
                        interval, sender);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 计算闹铃日期
     */
    static Calendar calculateAlarm(int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);

        // The time counts as passed when the hour is earlier, or the hour is equal and the minute
        // is equal or earlier: at 14:30, a request for 14:30 or 09:00 moves to tomorrow, while
        // 15:00 stays today.
        if (hourOfDay < nowHourOfDay
                || (hourOfDay == nowHourOfDay && minute <= nowMinute)) {
            // Adding a day before setting the fields lets Calendar roll over month and year ends,
            // such as 31 December to 1 January.
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        // Zeroing seconds and milliseconds makes the alarm fire at the start of the minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Also sets mAppPreferences. The result is the stored hours times HOUR: 2 gives 7,200,000 ms,
     * and the default of -1 gives -3,600,000.
     */
    public static Long getDelayTimeSeed(Context context) {
        mAppPreferences = context.getSharedPreferences("app",
                Context.MODE_PRIVATE);
        return  mAppPreferences.getLong(DELAYTIMENAME, -1) * HOUR;
    }

    /**
     * A stored delay of -1, the default when nothing is stored, yields an empty list, and
     * registerAwakeService then cancels every cached alarm. Otherwise the body fetched from the
     * stored URL is URL-decoded as UTF-8 and parsed. Any exception is printed and alarmList keeps
     * its previous value.
     */
    public static JSONObject getAlarmList() {
        try {

            DelayTimeSeed  = mAppPreferences.getLong(DELAYTIMENAME, -1);
            if (DelayTimeSeed == -1) {
                alarmList = new JSONObject();
            } else {

                ALARM_LIST_URL = mAppPreferences.getString(ALARM_LIST_URL_NAME, "");
                Util.logI("MyAlarm ", ALARM_LIST_URL + "  " + DelayTimeSeed);

                // URLDecoder turns '+' into spaces and %XX escapes into bytes, so the body must be
                // form-encoded JSON.
                String temp = java.net.URLDecoder.decode(HttpUtil
                        .get(ALARM_LIST_URL, ""), "utf-8");
                alarmList = new JSONObject(temp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alarmList;
    }

    /**
     * True for a non-null object with at least one key.
     */
    public static boolean isValid(JSONObject json) {
        return json != null && !json.equals("") && json.length() >= 1;
    }

    /**
     * Starts registration on a new thread and returns at once; the result is discarded.
     */
    public static void initAlarm(final Activity activity) {

        // 注册闹钟
        new Thread(new Runnable() {

            @Override
            public void run() {
                MyAlarm.registerAwakeService(activity);
            }
        }).start();
    }
}
