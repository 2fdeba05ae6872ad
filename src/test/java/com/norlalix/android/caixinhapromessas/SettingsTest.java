/*
 * Opens the settings screen before every test, changes preferences the way a tap would, and checks
 * the effects elsewhere. These effects include the testament choice, the font colour on the action
 * bar, alarms being scheduled or cancelled, and interval reminders folded into the interval
 * setting on pause. The last test instead writes preferences directly and checks text styling on a
 * freshly started main screen. Some checks read private framework fields by reflection because no
 * public getter exposes the value.
 */
package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContainer;

import com.norlalix.android.caixinhapromessas.activity.MainActivity;
import com.norlalix.android.caixinhapromessas.activity.NotificationsActivity;
import com.norlalix.android.caixinhapromessas.activity.SettingsActivity;
import com.norlalix.android.caixinhapromessas.provider.NotificationSettings;
import com.norlalix.android.caixinhapromessas.provider.VerseProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import app.db.ReminderDatabase;
import app.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can drive lifecycle steps, such as pause, on the same activity.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void openSettings() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The settings are a framework PreferenceFragment in the content view, so they are found
     * through the framework fragment manager, not the support one.
     */
    private Preference preference(String key) {
        return ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
    }

    /** What a tap on the preference does: the change listener first, then the stored value. */
    private void change(String key, Object value) {
        // The assertion fails if a listener rejects the value. Storing the value only afterwards
        // matches the framework order, where a new value is kept only after the listener accepts
        // it. Only checkbox and list preferences are handled; any other type fails the cast.
        Preference preference = preference(key);
        assertTrue(preference.getOnPreferenceChangeListener() == null
                || preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
        if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference) preference).setChecked((Boolean) value);
        } else {
            ((android.preference.ListPreference) preference).setValue((String) value);
        }
    }

    /**
     * ActionBarContainer keeps its background in a private field, so reading it by reflection
     * gives the colour actually applied.
     */
    private int actionBarColor() throws Exception {
        Field background = ActionBarContainer.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        return ((ColorDrawable) background.get(activity.findViewById(androidx.appcompat.R.id.action_bar_container))).getColor();
    }

    @Test
    public void turningOneTestamentOffLocksTheOtherAndPromisesComeFromTheOneLeft() {
        // Turning off the Old Testament disables the New Testament switch, so both cannot be off
        // at once. All twenty random draws then come from testament 1.
        change("pref_key_allow_old_testament", false);
        assertFalse(preference("pref_key_allow_new_testament").isEnabled());
        for (int i = 0; i < 20; i++) {
            assertEquals(1, VerseProvider.getRandomVerse(context).getTestament());
        }
        change("pref_key_allow_old_testament", true);
        assertTrue(preference("pref_key_allow_new_testament").isEnabled());
    }

    @Test
    public void aFontColourReachesTheActionBarAtOnceAndRandomIsOneOfTheList() throws Exception {
        // The colour reaches the action bar while the settings screen is still open, without a
        // restart.
        change("pref_key_font_color", "#C2185B");
        assertEquals(Color.parseColor("#C2185B"), actionBarColor());

        change("pref_key_font_color", "random");
        List<String> listed = Arrays.asList(context.getResources().getStringArray(R.array.fontColorValues));
        // Masking off the alpha byte and formatting as six upper-case hex digits gives strings
        // such as "#C2185B", so the random colour can be looked up in the listed values.
        assertTrue(listed.contains(String.format("#%06X", actionBarColor() & 0xFFFFFF)));
    }

    @Test
    public void notificationsOffCancelsTheAlarmsAndOnReschedulesThem() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Enabling notifications with no reminders schedules exactly one alarm. Disabling them
        // cancels every alarm and greys out the vibrate option.
        change("pref_key_enable_notification", true);
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        change("pref_key_enable_notification", false);
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
        assertFalse(preference("pref_key_notification_vibrate").isEnabled());
        assertEquals(NotificationsActivity.class.getName(),
                preference("pref_key_notification_manage").getIntent().getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenTurnsIntervalRemindersIntoTheIntervalSetting() {
        change("pref_key_enable_notification", false);
        ReminderDatabase database = new ReminderDatabase(context);
        // The type 1 reminder is saved while notifications are off.
        database.addReminder(context, new Reminder(1, 0, 45));
        change("pref_key_enable_notification", true);
        // The conversion happens on pause: the type 1 reminder is removed and its 45 becomes the
        // interval 0.45f, following the same scheme in which 0.30f stands for 30 minutes.
        controller.pause();
        assertEquals(0, database.getRemindersByType(1).size());
        assertEquals(0.45f, NotificationSettings.getNotificationInterval(context), 0);
    }

    @Test
    public void theMainScreenTakesTheColourTypefaceAndSize() {
        // The preferences are committed before MainActivity starts, so its setup reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_key_font_color", "#00796B")
                .putString("pref_key_font_size", "30").putString("pref_key_typeface", "Candal.ttf")
                .putBoolean("pref_key_home_buttons", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView verse = main.findViewById(R.id.textVerse);
        assertEquals(Color.parseColor("#00796B"), verse.getCurrentTextColor());
        // The font size "30" is taken as sp and converted with the display metrics, so the
        // comparison is in pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, context.getResources().getDisplayMetrics()),
                verse.getTextSize(), 0.01);
        // Candal.ttf yields a typeface other than the default, and turning home buttons off hides
        // the button row.
        assertTrue(verse.getTypeface() != android.graphics.Typeface.DEFAULT);
        assertEquals(android.view.View.GONE, main.findViewById(R.id.homeButtonsLayout).getVisibility());
    }
}
