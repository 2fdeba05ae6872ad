/*
 * Schedules and cancels repeating wake-up alarms through AlarmManager: one general alarm under
 * request code 0, timed by the notification interval setting, plus one per stored reminder under
 * its id. Each PendingIntent targets NotificationBroadcast on Android O and later or
 * NotificationService before, and the same id rebuilds a matching intent so cancel finds it.
 * rescheduleAll cancels everything before setting the general alarm and every reminder again, so
 * repeated calls don't stack alarms.
 */
package com.norlalix.android.caixinhapromessas.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.db.ReminderDatabase;
import app.model.Reminder;

import java.util.Calendar;

public class AlarmScheduler {

    /**
     * Type 1 reminders repeat every getHour hours plus getMinute minutes; any other type fires
     * daily at getHour:getMinute.
     */
    public static void scheduleAlarm(Context context, Reminder reminder) {
        Calendar calendar = Calendar.getInstance();
        PendingIntent pendingIntent = buildPendingIntent(context, reminder.getId());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            long startUpTime;
            long intervalMillis;
            if (reminder.getType() == 1) {
                int currentMinutes = calendar.get(Calendar.MINUTE);
                int totalMinutes = reminder.getMinute();
                // Moves to the top of the hour, getHour hours ahead; Calendar's lenient mode
                // carries past midnight, and seconds stay as they were.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY) + reminder.getHour(), 0);
                // Rounds up to the first multiple of the minute step not below the current minute:
                // at 10:37 with 0 hours and 15 minutes, 15 becomes 30 then 45, so the first alarm
                // is 10:45, repeating every 15 minutes.
                if (totalMinutes > 0) {
                    while (totalMinutes < currentMinutes) {
                        totalMinutes += reminder.getMinute();
                    }
                }
                startUpTime = calendar.getTimeInMillis();
                startUpTime += totalMinutes * 60L * 1000L;
                intervalMillis = (reminder.getHour() * 60L * 60L * 1000L) + (reminder.getMinute() * 60L * 1000L);
            } else {
                intervalMillis = AlarmManager.INTERVAL_DAY;
                int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMinutes = calendar.get(Calendar.MINUTE);
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), reminder.getHour(), reminder.getMinute());
                startUpTime = calendar.getTimeInMillis();
                // A time already reached today, including the current minute, moves to tomorrow:
                // at 10:37 a 09:00 reminder first fires tomorrow at 09:00.
                if (reminder.getHour() < currentHours || (reminder.getHour() == currentHours && reminder.getMinute() <= currentMinutes)) {
                    startUpTime += intervalMillis;
                }
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startUpTime,
                    intervalMillis,
                    pendingIntent);
        }
    }

    /**
     * Errors are logged and swallowed, so one failed cancel doesn't stop the others.
     */
    private static void cancelAlarm(Context context, int alarmId) {
        try {
            PendingIntent pendingIntent = buildPendingIntent(context, alarmId);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm != null) alarm.cancel(pendingIntent);
        } catch (Exception e) {
            Log.d("cancel", String.valueOf(e.getMessage()));
        }
    }

    public static void cancelAllAlarms(Context context) {
        // Code 0 is the general alarm; reminders use their own ids.
        cancelAlarm(context, 0);
        for (Reminder reminder :
                new ReminderDatabase(context).getAllReminders()) {
            cancelAlarm(context, reminder.getId());
        }
    }

    private static PendingIntent buildPendingIntent(Context context, int alarmId) {
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, NotificationBroadcast.class);
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same code, and the
            // intent carries no extras, so the request code alone tells alarms apart.
            pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            Intent intent = new Intent(context, NotificationService.class);
            pendingIntent = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return pendingIntent;
    }

    public static void cancelNotification(Context context, Reminder reminder) {
        cancelAlarm(context, reminder.getId());
    }

    public static void rescheduleAll(Context context) {
        cancelAllAlarms(context);
        setTimeNotification(context, NotificationSettings.getNotificationInterval(context));
        for (Reminder reminder :
                new ReminderDatabase(context).getAllReminders()) {
            scheduleAlarm(context, reminder);
        }
    }

    /**
     * Runs only after a version change recorded by AppInstallHelper and when notifications are on;
     * failures are just logged.
     */
    public static void restartIfEnabled(Context context) {
        try {
            if (AppInstallHelper.wasUpdated(context) && NotificationSettings.isNotificationEnabled(context)) {
                rescheduleAll(context);
            }
        } catch (Exception e) {
            Log.d("restartNotificationIfUp", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Replaces only the general alarm, leaving reminder alarms untouched.
     */
    public static void resetAlarm(Context context) {
        cancelAlarm(context, 0);
        setTimeNotification(context, NotificationSettings.getNotificationInterval(context));
    }

    private static void setTimeNotification(Context context, float time) {
        Log.d("AlarmNotification", "setTimeNotification starting");
        long startUpTime;
        int minutes, hours = 0;
        Calendar calendar = Calendar.getInstance();
        // values of 1 or more are hours; smaller values hold minutes as hundredths
        if (time >= 1.f) {
            hours = (int) time;
            minutes = 0;
        } else {
            // For example 0.3 gives 30 minutes.
            minutes = (int) (time * 100);
        }
        int currentMinutes = calendar.get(Calendar.MINUTE);
        int totalMinutes = minutes;
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY) + hours, 0);
        // At 10:37 with 30 minutes, 30 grows to 60, so the first alarm is 11:00, repeating every
        // 30 minutes; with 2 hours it is 12:00, then every 2 hours.
        if (totalMinutes > 0) {
            while (totalMinutes < currentMinutes) {
                totalMinutes += minutes;
            }
        }
        startUpTime = calendar.getTimeInMillis();
        startUpTime += totalMinutes * 60L * 1000L;
        PendingIntent pendingIntent = buildPendingIntent(context, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startUpTime,
                (hours * 60L * 60L * 1000L) + (minutes * 60L * 1000L),
                pendingIntent);
        Log.d("AlarmNotification", "setTimeNotification started");
    }

}
