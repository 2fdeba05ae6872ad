/*
 * Covers reminders and the verse notification: adding and deleting daily reminders with their
 * alarms, the interval spinner, the add dialog surviving recreation, posting a notification and
 * its tap target, and rescheduling after boot. Alarms are found in the shadow AlarmManager by the
 * request code of their PendingIntent. The tests expect that code to be the database id for a
 * reminder and 0 for the interval verse alarm. Robolectric gives each test a fresh database and
 * fresh preferences, so counts start at zero.
 */
package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norlalix.android.caixinhapromessas.activity.MainActivity;
import com.norlalix.android.caixinhapromessas.activity.NotificationsActivity;
import com.norlalix.android.caixinhapromessas.provider.BootCompletedReceiver;
import com.norlalix.android.caixinhapromessas.provider.NotificationBroadcast;
import com.norlalix.android.caixinhapromessas.provider.NotificationService;
import com.norlalix.android.caixinhapromessas.provider.NotificationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.ReminderDatabase;
import app.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shadow of the application's AlarmManager, which lists the alarms currently scheduled.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Linear search that returns the first scheduled alarm whose PendingIntent has this request
     * code, or null if none does.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** The repeat interval of the alarm with that request code, or -1 when none is set. */
    private long alarmInterval(int requestCode) {
        return alarm(requestCode) == null ? -1 : alarm(requestCode).interval;
    }

    /** The first alarm of an interval comes within one interval from now. */
    private void assertFirstAlarmWithin(int requestCode, int minutes) {
        // Measures the delay from the current wall clock and allows one second either way for the
        // time between scheduling and this check. For example, 30 minutes accepts any delay above
        // -1000 ms and up to 1,801,000 ms.
        long delay = alarm(requestCode).triggerAtTime - System.currentTimeMillis();
        assertTrue(delay + " ms", delay > -1000 && delay <= minutes * 60 * 1000L + 1000);
    }

    /**
     * Opens the add dialog from the floating button, sets the picker and presses add. Idling after
     * each click lets the fragment transaction and the save run before the next step looks for
     * them.
     */
    private static void addReminderAt(NotificationsActivity activity, int hour, int minute) {
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        TimePicker picker = dialog.getView().findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getView().findViewById(R.id.buttonAdd).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dailyRemindersAreAddedOnceAndDeletedWithTheirAlarms() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // The button tint must give the pressed state a different colour from the plain enabled
        // state.
        ColorStateList tint = activity.findViewById(R.id.fab).getBackgroundTintList();
        assertNotEquals(tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0),
                tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, 0));
        addReminderAt(activity, 8, 30);
        ReminderDatabase database = new ReminderDatabase(context);
        assertEquals(1, database.getAllReminders().size());
        int id = database.getAllReminders().get(0).getId();
        // A daily reminder gets a repeating alarm one day apart, keyed by the reminder's id.
        assertEquals(AlarmManager.INTERVAL_DAY, alarmInterval(id));

        // Adding the same time again keeps a single row and shows the already-exists snackbar
        // instead.
        addReminderAt(activity, 8, 30);
        assertEquals(1, database.getAllReminders().size());
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.notification_alread_exists), snackbar.getText().toString());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Forcing a layout creates the row's view holder, which is otherwise null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The row image starts deletion. Only the confirm button removes the row and cancels its
        // alarm, which alarmInterval then reports as -1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, database.getAllReminders().size());
        assertEquals(-1, alarmInterval(id));
    }

    @Test
    public void theSpinnerMovesTheVerseAlarmToTheChosenInterval() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        // The default selection is 12 hours. Position 1 is stored as 0.30f, and the alarm reads
        // that as 30 minutes, not as 0.3 of an hour.
        assertEquals("12 hours", spinner.getSelectedItem());
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(0.30f, NotificationSettings.getNotificationInterval(context), 0);
        assertEquals(30 * 60 * 1000L, alarmInterval(0));
        assertFirstAlarmWithin(0, 30);

        ReminderDatabase database = new ReminderDatabase(context);
        // The type 1 reminder built here is expected to fire first within 20 minutes of now.
        database.addReminder(context, new Reminder(1, 0, 20));
        assertFirstAlarmWithin(database.getRemindersByType(1).get(0).getId(), 20);
    }

    @Test
    public void theAddDialogStillAddsAfterTheScreenIsRecreated() {
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class).setup();
        controller.get().findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        // Recreating destroys and rebuilds the activity. The dialog fragment is restored under the
        // same tag, and its add button must still save a reminder afterwards.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.buttonAdd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, new ReminderDatabase(context).getAllReminders().size());
    }

    @Test
    public void anAlarmPostsAPromiseThatOpensTheAppOnIt() {
        // Calling onReceive directly stands in for the alarm firing, with nothing scheduled.
        new NotificationBroadcast().onReceive(context, new Intent(context, NotificationBroadcast.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String text = shadowOf(notification).getContentText().toString();
        // The verse is random, so only the shape of the text is checked.
        assertTrue(text.matches("Promise \\d+ of the (Old|New) Testament\\."));

        // The saved intent of the content PendingIntent is what a tap would launch. Starting
        // MainActivity with it must show the same verse text and reference.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        assertEquals(text, ((TextView) main.findViewById(R.id.textVerse)).getText().toString());
        assertEquals(shadowOf(notification).getContentTitle(), ((TextView) main.findViewById(R.id.textReference)).getText());

        // Before Android O the alarm starts the service instead, which posts the same way.
        manager.cancelAll();
        // startCommand passes no flags and start id 1; the service must post exactly one
        // notification.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void nothingIsPostedWhileNotificationsAreOffAndABootReschedules() {
        // With notifications off, the broadcast posts nothing and a boot schedules no verse alarm.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_key_enable_notification", false).commit();
        new NotificationBroadcast().onReceive(context, new Intent());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        new BootCompletedReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(-1, alarmInterval(0));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_key_enable_notification", true).commit();
        // Once notifications are back on, a boot restores the default 12-hour repeating alarm
        // under request code 0.
        new BootCompletedReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(12 * AlarmManager.INTERVAL_HOUR, alarmInterval(0));
    }
}
