/*
 * Receives the alarm that AlarmScheduler targets on Android O and later and hands it to
 * NotificationHandler to show the notification.
 */
package com.norlalix.android.caixinhapromessas.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationBroadcast", "onReceive");
        NotificationHandler.showNotification(context);
    }
}
