package com.norlalix.android.caixinhapromessas.provider;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the alarm PendingIntent before Android O; each start posts one notification.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHandler.showNotification(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
