package com.norlalix.android.caixinhapromessas.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.norlalix.android.caixinhapromessas.R;

import java.util.Random;

/**
 * Reads the values of the preference screen; the keys and defaults match preference_screen.
 */
public class NotificationSettings {

    /**
     * The colour drawn for the "random" font colour, chosen once a process; ThemedActivity keeps it
     * across recreation.
     */
    public static String randomColor = null;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isOldTestamentAllowed(Context context) {
        return prefs(context).getBoolean("pref_key_allow_old_testament", true);
    }

    public static boolean isNewTestamentAllowed(Context context) {
        return prefs(context).getBoolean("pref_key_allow_new_testament", true);
    }

    /**
     * "auto", "pt" or "en".
     */
    public static String getLanguage(Context context) {
        return prefs(context).getString("pref_key_language", "auto");
    }

    /**
     * "system" or a font file in the assets' fonts folder.
     */
    public static String getTypeface(Context context) {
        return prefs(context).getString("pref_key_typeface", "system");
    }

    public static float getFontSize(Context context) {
        return Float.parseFloat(prefs(context).getString("pref_key_font_size", "22"));
    }

    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_enable_notification", true);
    }

    public static boolean isVibrateEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_notification_vibrate", true);
    }

    public static boolean isSoundEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_notification_sound", true);
    }

    public static boolean isHomeButtonsEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_home_buttons", true);
    }

    /**
     * Hours from 1 up; below 1 the two decimals are minutes, so 0.30 is 30 minutes.
     */
    public static float getNotificationInterval(Context context) {
        return prefs(context).getFloat("pref_key_notification_interval", 12);
    }

    /**
     * A changed interval moves the verse alarm to it while notifications are on.
     */
    public static void setNotificationInterval(Context context, float interval) {
        if (interval == getNotificationInterval(context)) {
            return;
        }
        prefs(context).edit().putFloat("pref_key_notification_interval", interval).commit();
        if (isNotificationEnabled(context)) {
            AlarmScheduler.resetAlarm(context);
        }
    }

    /**
     * Draws a new colour among the listed ones (the first entry, "random", left out) and keeps it
     * as the random colour.
     */
    public static String getRandomFontColor(Context context) {
        String[] colors = context.getResources().getStringArray(R.array.fontColorValues);
        randomColor = colors[1 + new Random().nextInt(colors.length - 1)];
        return randomColor;
    }

    private static String getFontColor(Context context) {
        String color = prefs(context).getString("pref_key_font_color", "random");
        if (color.equals("random")) {
            color = (randomColor != null) ? randomColor : getRandomFontColor(context);
        }
        return color;
    }

    /**
     * The colour as "#RRGGBB"; darker gives the shade of the status bar.
     */
    public static int parseFontColor(String color, boolean darker) {
        int parsed = Color.parseColor(color);
        return darker ? getStatusBarColor(parsed) : parsed;
    }

    public static int getPrimaryColor(Context context) {
        return parseFontColor(getFontColor(context), false);
    }

    public static int getStatusBarColor(Context context) {
        return parseFontColor(getFontColor(context), true);
    }

    public static int getStatusBarColor(int color) {
        return Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }

    /**
     * The font colour mixed with white, for pressed states and secondary text.
     */
    public static int getSecondaryColor(Context context) {
        return mixWithWhite(getPrimaryColor(context), 40);
    }

    /**
     * A pale tint of the font colour behind the content.
     */
    public static int getBackgroundColor(Context context) {
        return mixWithWhite(getPrimaryColor(context), 92);
    }

    private static int mixWithWhite(int color, int whitePercent) {
        int keep = 100 - whitePercent;
        return Color.rgb((Color.red(color) * keep + 255 * whitePercent) / 100,
                (Color.green(color) * keep + 255 * whitePercent) / 100,
                (Color.blue(color) * keep + 255 * whitePercent) / 100);
    }
}
