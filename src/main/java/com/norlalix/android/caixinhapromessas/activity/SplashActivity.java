/*
 * Uses a stored flag to split startup into two paths. The first run clears the flag and
 * reschedules all alarms without logging anything. Later runs log the settings. Both paths then
 * open the main screen.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import app.db.ReminderDatabase;

import com.norlalix.android.caixinhapromessas.provider.AlarmScheduler;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;
import com.norlalix.android.caixinhapromessas.provider.NotificationSettings;

/**
 * Logs the notification and home button settings on startup and opens the
 * main screen
 */
public class SplashActivity extends Activity {
	
	private void launchMainActivity() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * The flag defaults to true, so a missing preference counts as a first run.
	 */
	private boolean isFirstExecution() {
		return PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("first_execution_v65", true);
	}
	
	/**
	 * commit writes synchronously, so the flag is stored before the main screen opens.
	 */
	private void markFirstExecutionDone() {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("first_execution_v65", false).commit();
	}
	
	private void logNotificationState(ReminderDatabase db) {
		EventLogger.logEvent(this, "Notification enabled");
		
		// 2 selects the daily notifications
		int dailyCount = db.getRemindersByType(2).size();
		if (dailyCount > 0) {
			EventLogger.logEvent(this, "Has daily notification", dailyCount);
		} else {
			EventLogger.logEvent(this, "Doesnt have daily notification");
		}
		
		String intervalLabel = null;
		int hours = 0;
		int minutes = 0;
		
		// Values of 1 or more are read as whole hours, truncated, so 1.5 gives 1h. Values below 1
		// carry minutes in their decimals, so 0.15 gives 15 minutes. The minute labels are checked
		// first and can only match when the value is below 1.
		float time = NotificationSettings.getNotificationInterval(this);
		if (time >= 1) {
			hours = (int) time;
		} else {
			hours = 0;
			minutes = (int) (time * 100);
		}
		
		if (minutes == 15) {
			intervalLabel = "15min (Time notification)";
		} else if (minutes == 30) {
			intervalLabel = "30min (Time notification)";
		} else if (minutes == 45) {
			intervalLabel = "45min (Time notification)";
		} else if (hours == 1) {
			intervalLabel = "1h (Time notification)";
		} else if (hours == 2) {
			intervalLabel = "2h (Time notification)";
		} else if (hours == 3) {
			intervalLabel = "3h (Time notification)";
		} else if (hours == 4) {
			intervalLabel = "4h (Time notification)";
		} else if (hours == 5) {
			intervalLabel = "5h (Time notification)";
		} else if (hours == 6) {
			intervalLabel = "6h (Time notification)";
		} else if (hours == 12) {
			intervalLabel = "12h (Time notification)";
		} else if (hours == 24) {
			intervalLabel = "24h (Time notification)";
		}
		
		// Intervals with no label, such as 8 hours, log nothing.
		if (intervalLabel != null) {
			EventLogger.logEvent(this, intervalLabel);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (this.isFirstExecution()) {
			this.markFirstExecutionDone();
			AlarmScheduler.rescheduleAll(this);
		} else { 
			// Any failure while reading the settings or the database is only logged, so the main
			// screen still opens.
			try {
				boolean notificationEnabled = NotificationSettings.isNotificationEnabled(this);
				if (notificationEnabled) {
					ReminderDatabase db = new ReminderDatabase(this);
					this.logNotificationState(db);
				} else {
					EventLogger.logEvent(this, "Notification disabled");
				}
				
				String type = NotificationSettings.isHomeButtonsEnabled(this) ? "Home buttons enabled" :
					"Home buttons disabled";
				EventLogger.logEvent(this, type);
			} catch (Exception e) {
				Log.d("TrackerProvider", String.valueOf(e.getMessage()));
			}
		}
		
		// finish in launchMainActivity closes the splash so Back does not return to it; the screen
		// is still tracked because finish does not end onCreate.
		this.launchMainActivity();
		EventLogger.trackScreen(this);
	}
}
