package com.norlalix.android.caixinhapromessas.provider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.activity.MainActivity;
import com.norlalix.android.caixinhapromessas.widget.WidgetProvider;

import app.model.Bookmark;

/**
 * Posts the verse notification: a random promise that opens the main screen on it when tapped.
 */
public class NotificationHandler {

    private static final int NOTIFICATION_ID = 1;

    public static void showNotification(Context context) {
        if (!NotificationSettings.isNotificationEnabled(context)) {
            return;
        }
        Bookmark verse = VerseProvider.getRandomVerse(context);
        if (verse == null) {
            return;
        }
        boolean vibrate = NotificationSettings.isVibrateEnabled(context);
        boolean sound = NotificationSettings.isSoundEnabled(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From O the channel decides sound and vibration, so each combination has its own channel.
        String channelId = "verses" + (vibrate ? "_vibrate" : "") + (sound ? "_sound" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(vibrate);
            if (!sound) {
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(WidgetProvider.EXTRA_TEXT, verse.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(verse.getReference())
                .setContentText(verse.getVerseText())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(verse.getVerseText()))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (vibrate) {
            builder.setVibrate(new long[]{0, 300, 200, 300});
        }
        if (sound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        Notification notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
