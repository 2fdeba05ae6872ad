package com.norlalix.android.caixinhapromessas.provider;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norlalix.android.caixinhapromessas.application.CustomApplication;

/**
 * Sends screen views and events through the application's tracker.
 */
public class EventLogger {

    private static Tracker getTracker(Context context) {
        return ((CustomApplication) context.getApplicationContext()).getTracker();
    }

    /**
     * The screen is named after the class of the context, for example "MainActivity".
     */
    public static void trackScreen(Context context) {
        Tracker tracker = getTracker(context);
        tracker.setScreenName(context.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void logEvent(Context context, String label) {
        getTracker(context).send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(label)
                .build());
    }

    public static void logEvent(Context context, String label, long value) {
        getTracker(context).send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(label)
                .setValue(value)
                .build());
    }
}
