/*
 * On receipt, rebuilds every alarm through AlarmScheduler.rescheduleAll when notifications are
 * enabled, and otherwise only logs. Errors while rescheduling are logged and not rethrown.
 */
package com.norlalix.android.caixinhapromessas.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = "";
        Log.d("BootCompletedReceiver", "onReceive");
        if (NotificationSettings.isNotificationEnabled(context)) {
            try {
                Log.d("BootCompletedReceiver", "Restating AlarmNotification...");
                AlarmScheduler.rescheduleAll(context);
            } catch (Exception e) {
                msg = "AlarmNotification\n" + e.getMessage();
                Log.d("BootCompletedReceiver", msg);
            }
        }else {
            msg = "NotificationDisabled";
            Log.d("BootCompletedReceiver", msg);
        }
    }
}
