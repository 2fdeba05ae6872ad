/*
 * Base activity that colors the action bar, status bar and root layout from NotificationSettings
 * on each resume, then lets the subclass color its own views through applyThemeColors. It also
 * carries the shared static NotificationSettings.randomColor across state saves: saveThemeColor
 * writes it to the bundle and restoreThemeColor puts it back during onCreate. Subclasses supply
 * the root layout, which may be null, and must set a support action bar before the first resume.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.norlalix.android.caixinhapromessas.provider.NotificationSettings;

public abstract class ThemedActivity extends AppCompatActivity {

    public abstract ViewGroup getRootLayout();

    public abstract void applyThemeColors(int primaryColor, int textColor, int backgroundColor, float fontSize);

    public static void restoreThemeColor(Bundle savedInstanceState) {
        // A value already held in the static field wins over the bundle, so calling this more than
        // once changes nothing.
        if (NotificationSettings.randomColor == null && savedInstanceState != null) {
            NotificationSettings.randomColor = savedInstanceState.getString("randonColor"); //color
        }
    }

    protected void saveThemeColor(Bundle outState) {
        // The key must stay the same as the one read in restoreThemeColor.
        outState.putString("randonColor"  , NotificationSettings.randomColor);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyStatusBarColor(Window window, int color) {
        // Status bar coloring exists only from API 21; older devices and a null window are left as
        // they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // The color is restored before super.onCreate, so it is already set when the rest of
        // creation runs.
        initThemeFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    protected void initThemeFromBundle(Bundle savedInstanceState) {
        restoreThemeColor(savedInstanceState);
    }

    protected void applyTheme() {
        int primaryColor = NotificationSettings.getPrimaryColor(this);
        int statusBarColor = NotificationSettings.getStatusBarColor(this);
        int textColor = NotificationSettings.getSecondaryColor(this);
        int backgroundColor = NotificationSettings.getBackgroundColor(this);
        float fontSize = NotificationSettings.getFontSize(this);


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
        applyStatusBarColor(getWindow(), statusBarColor);

        ViewGroup rootLayout = getRootLayout();
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(backgroundColor);
        }
        applyThemeColors(primaryColor, textColor, backgroundColor, fontSize);
    }

    @Override
    protected void onPostResume() {
        // Runs on every resume, so settings changed in another screen show up on return.
        applyTheme();
        super.onPostResume();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        saveThemeColor(outState);
    }

}
