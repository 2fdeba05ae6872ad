/*
 * Shows SettingsFragment as the whole screen content and registers itself as its
 * FontColorListener, so a chosen color recolors the action bar and the status bar. Theme colors
 * from ThemedActivity only set the fragment view's background. Leaving the screen runs
 * fixNotifications through a new ReminderDatabase.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norlalix.android.caixinhapromessas.components.SettingsController;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;
import com.norlalix.android.caixinhapromessas.provider.NotificationSettings;
import app.db.ReminderDatabase;

public class SettingsActivity extends ThemedActivity implements SettingsController.FontColorListener {

    SettingsFragment settingsFragment;

    @Override
    public ViewGroup getRootLayout() {
        // No layout is inflated here; the fragment fills android.R.id.content instead.
        return null;
    }

    @Override
    public void applyThemeColors(int primaryColor, int textColor, int backgroundColor, float fontSize) {
        if (settingsFragment != null) {
            // The fragment's view is null until it has been created, and the background is then
            // left unset.
            View view = settingsFragment.getView();
            if (view != null) view.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    protected void saveThemeColor(Bundle outState) {
        super.saveThemeColor(outState);
        // Clears the bundle after the superclass has written to it, so nothing written to outState
        // up to this point is kept for recreation.
        if (outState != null) outState.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsFragment = new SettingsFragment();
        settingsFragment.setListener(this);
        // Uses the framework fragment manager, and replace puts a new fragment over whatever
        // android.R.id.content holds.
        getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();

        try {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Zero elevation removes the action bar's shadow above the fragment.
                actionBar.setElevation(0);
            }
        } catch (Exception e) {
            Log.d("onCreate", String.valueOf(e.getMessage()));
        }
        EventLogger.trackScreen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReminderDatabase reminderDb = new ReminderDatabase(this);
        // Runs each time the screen is left, so reminders are set up again after settings are
        // changed.
        reminderDb.fixNotifications(this);
    }

    @Override
    public void onColorChanged(int color) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Without an action bar neither the bar nor the status bar is recolored.
        if (actionBar == null) return;
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
        // The status bar color is derived from the chosen color by NotificationSettings rather
        // than using it as is.
        int statusBarColor = NotificationSettings.getStatusBarColor(color);
        applyStatusBarColor(getWindow(), statusBarColor);
    }

}
