/*
 * Wires the settings screen's preferences to behavior. It looks each preference up by key from the
 * given PreferenceManager and keeps the two testament checkboxes from both being turned off. It
 * pushes font color changes to a registered FontColorListener. The main notification switch turns
 * the notification sub-options and all scheduled alarms on or off. The four list preferences show
 * their current entry as summary, refreshed whenever any shared preference changes, and the
 * constructor does all setup, so the screen must be loaded before the controller is built.
 */
package com.norlalix.android.caixinhapromessas.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.norlalix.android.caixinhapromessas.provider.AlarmScheduler;
import com.norlalix.android.caixinhapromessas.provider.NotificationSettings;

public class SettingsController {

    private Preference notificationManagePref;
    private CheckBoxPreference vibratePref;
    private CheckBoxPreference soundPref;
    private CheckBoxPreference enableNotificationPref;
    private CheckBoxPreference oldTestamentPref;
    private CheckBoxPreference newTestamentPref;
    private ListPreference languagePref;
    private ListPreference fontColorPref;
    private ListPreference typefacePref;
    private ListPreference fontSizePref;
    private Context context;
    private SharedPreferences sharedPrefs;
    /**
     * Kept in a field so that updateSummaries can unregister and re-register the same instance.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    private SettingsController.FontColorListener fontColorListener;

    /**
     * Every looked-up key must be present on the screen, since the results are cast and used
     * without null checks; sharedPrefs is taken from the language preference.
     */
    public SettingsController(Context context, PreferenceManager preferenceManager) {
        this.context = context;
        oldTestamentPref = (CheckBoxPreference) preferenceManager.findPreference("pref_key_allow_old_testament");
        // Unchecking one testament disables the other checkbox, so the user can't clear both;
        // checking it again re-enables the other. Returning true lets the new value be saved.
        oldTestamentPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object checked) {
                if (checked == Boolean.FALSE) {
                    newTestamentPref.setEnabled(false);
                } else {
                    newTestamentPref.setEnabled(true);
                }
                return true;
            }
        });
        newTestamentPref = (CheckBoxPreference) preferenceManager.findPreference("pref_key_allow_new_testament");
        newTestamentPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object checked) {
                if (checked == Boolean.FALSE) {
                    oldTestamentPref.setEnabled(false);
                } else {
                    oldTestamentPref.setEnabled(true);
                }
                return true;
            }
        });
        languagePref = (ListPreference) preferenceManager.findPreference("pref_key_language");
        sharedPrefs = languagePref.getSharedPreferences();
        prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                updateSummaries();
            }
        };
        // Restores the same lock at startup from the saved values, which default to true; as only
        // one of the two can be off, at most one branch applies.
        boolean oldTest = sharedPrefs.getBoolean("pref_key_allow_old_testament", true);
        boolean newTest = sharedPrefs.getBoolean("pref_key_allow_new_testament", true);
        if (!oldTest) {
            newTestamentPref.setEnabled(false);
        } else if (!newTest) {
            oldTestamentPref.setEnabled(false);
        }
        fontColorPref = (ListPreference) preferenceManager.findPreference("pref_key_font_color");
        // The change is always accepted, and a listener, if set, is told the new color first. For
        // "random" a concrete color is drawn from NotificationSettings and that one is parsed and
        // passed on.
        fontColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (fontColorListener != null) {
                    String color = newValue.toString();
                    if (color.equals("random")) {
                        color = NotificationSettings.getRandomFontColor(SettingsController.this.context);
                    }
                    fontColorListener.onColorChanged(NotificationSettings.parseFontColor(
                            color, false
                    ));
                }
                return true;
            }
        });
        typefacePref = (ListPreference) preferenceManager.findPreference("pref_key_typeface");
        fontSizePref = (ListPreference) preferenceManager.findPreference("pref_key_font_size");
        notificationManagePref = preferenceManager.findPreference("pref_key_notification_manage");
        vibratePref = (CheckBoxPreference) preferenceManager.findPreference("pref_key_notification_vibrate");
        soundPref = (CheckBoxPreference) preferenceManager.findPreference("pref_key_notification_sound");
        enableNotificationPref = (CheckBoxPreference) preferenceManager.findPreference("pref_key_enable_notification");
        // Flipping the main switch both enables or disables the dependent preferences and
        // reschedules or cancels every alarm before the new value is saved.
        enableNotificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enable = (Boolean) newValue;
                setNotificationEnabled(enable);
                toggleAlarms(enable);
                return true;
            }
        });
        // Fills in summaries and registers the change listener, then sets the dependent
        // preferences from the stored notification flag.
        updateSummaries();
        setNotificationEnabled(NotificationSettings.isNotificationEnabled(context));
    }

    /**
     * Shows each list preference's chosen entry as its summary, skipping any preference not found
     * on the screen; runs from the constructor and on every shared preference change.
     */
    private void updateSummaries() {
        if (languagePref != null) {
            languagePref.setSummary(languagePref.getEntry());
        }
        if (fontColorPref != null) {
            fontColorPref.setSummary(fontColorPref.getEntry());
        }
        if (typefacePref != null) {
            typefacePref.setSummary(typefacePref.getEntry());
        }
        if (fontSizePref != null) {
            fontSizePref.setSummary(fontSizePref.getEntry());
        }
        // Removing the listener before adding it back keeps a single registration however often
        // this runs; failures are only printed.
        try {
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sharedPrefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The manage, vibrate and sound preferences follow the main notification switch.
     */
    private void setNotificationEnabled(boolean enabled) {
        notificationManagePref.setEnabled(enabled);
        vibratePref.setEnabled(enabled);
        soundPref.setEnabled(enabled);
    }

    /**
     * Enabling rebuilds all alarms through rescheduleAll, which cancels existing ones first;
     * disabling cancels the general alarm and every reminder alarm.
     */
    private void toggleAlarms(boolean enabled) {
        if (enabled) {
            AlarmScheduler.rescheduleAll(context);
        } else {
            AlarmScheduler.cancelAllAlarms(context);
        }
    }

    /**
     * Optional: without a listener, font color changes are still saved but nobody is notified.
     */
    public void setFontColorListener(SettingsController.FontColorListener fontColorListener) {
        this.fontColorListener = fontColorListener;
    }

    /**
     * Receives the color int produced by NotificationSettings.parseFontColor.
     */
    public interface FontColorListener {
        void onColorChanged(int color);
    }
}
