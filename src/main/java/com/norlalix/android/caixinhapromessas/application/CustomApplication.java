/*
 * Lazily builds one Google Analytics tracker from the app_tracker XML resource and caches it in a
 * map keyed by enum, so repeated calls return the same instance.
 */
package com.norlalix.android.caixinhapromessas.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.norlalix.android.caixinhapromessas.R;

import java.util.HashMap;

public class CustomApplication extends Application {

    public enum TrackerId {
        APP_TRACKER
    }

    HashMap<TrackerId, Tracker> trackers = new HashMap<>();

    /**
     * Synchronized so two threads making the first call at once cannot both create and store a
     * tracker.
     */
    public synchronized Tracker getTracker() {
        TrackerId trackerId = TrackerId.APP_TRACKER;
        if (!trackers.containsKey(trackerId)) {
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
            trackers.put(trackerId, tracker);
        }

        return trackers.get(trackerId);
    }
}
