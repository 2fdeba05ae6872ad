/*
 * Keeps reminders in the notification SQLite table and keeps scheduled alarms in step with it
 * through AlarmScheduler. addReminder inserts a row, reads it back to learn its generated id and
 * then schedules the alarm. removeReminder deletes by id and cancels the alarm only once no row
 * with the same type, hour and minute remains. fixNotifications folds all interval (type 1) rows
 * into one value saved through NotificationSettings and deletes those rows. Duplicates are judged
 * by type, hour and minute, never by id.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.Reminder;

import com.norlalix.android.caixinhapromessas.provider.AlarmScheduler;
import com.norlalix.android.caixinhapromessas.provider.NotificationSettings;

import java.util.ArrayList;
import java.util.List;

public class ReminderDatabase extends SQLiteOpenHelper {
    /**
     * Order must match readReminder, which reads id, type, hour and minute at indexes 0 to 3.
     */
    private static final String[] columns = new String[]{"id", "type", "hour", "minute"};


    public ReminderDatabase(Context context) {
        super(context, "notification", null, 1);
    }

    private boolean hasReminder(Reminder reminder) {
        return this.findReminder(reminder) != null;
    }

    private Reminder readReminder(Cursor cursor) {
        return new Reminder(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3));
    }

    /**
     * Matches on type, hour and minute only, ignoring the passed id, and returns the first
     * matching row with its stored id, or null.
     */
    private Reminder findReminder(Reminder reminder) {
        Reminder r = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("notification", columns, "type=? AND hour=? AND minute=?",
                new String[]{String.valueOf(reminder.getType()),
                        String.valueOf(reminder.getHour()),
                        String.valueOf(reminder.getMinute())}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            r = readReminder(cursor);
        }

        if (cursor != null) {
            cursor.close();
        }

        return r;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        this.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase
                .execSQL(
                        "CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, hour INTEGER, minute INTEGER);");
    }

    public void removeReminder(Context context, Reminder reminder) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletion uses only the id, so a reminder that still has id -1 matches no row.
        db.delete("notification", "id=?", new String[]{String.valueOf(reminder.getId())});
        db.close();
        // The alarm is cancelled only when no other row shares this type, hour and minute, so a
        // remaining duplicate keeps the alarm.
        if (this.findReminder(reminder) == null) {
            AlarmScheduler.cancelNotification(context, reminder);
        }

    }

    /**
     * Does nothing when notifications are disabled; any exception is logged and the method returns
     * normally.
     */
    public void fixNotifications(Context context) {
        Reminder newDefault;
        try {
            if (!NotificationSettings.isNotificationEnabled(context)) {
                return;
            }

            // type 1: interval reminders
            List<Reminder> list = getRemindersByType(1);
            if (list.size() > 0) {
                newDefault = null;

                // Picks one entry to keep. A non-zero minute beats any zero-minute entry, and the
                // smaller non-zero minute wins. Among zero-minute entries, the smaller non-zero
                // hour wins. Example: (0 h, 30 min) is kept over (2 h, 0 min), and (3 h, 0 min) is
                // replaced by (2 h, 0 min).
                for (Reminder reminder : list) {
                    if (newDefault == null) {
                        newDefault = reminder;
                    } else if ((reminder.getMinute() == 0
                            || (newDefault.getMinute() != 0 && newDefault.getMinute() <= reminder
                            .getMinute()))
                            && (newDefault.getMinute() != 0
                            || newDefault.getHour() == 0
                            || reminder.getHour() == 0
                            || newDefault.getHour() <= reminder.getHour())) {
                        continue;
                    }

                    newDefault = reminder;
                }

                // Every interval row is removed before the kept entry's value is saved. Each row
                // goes through removeReminder, so its alarm is cancelled too.
                for (Reminder reminder : list) {
                    removeReminder(context, reminder);
                }

                if (newDefault.getMinute() != 0) {
                    // Minutes are passed divided by 100, so 30 minutes becomes 0.3F. A kept entry
                    // with zero hour and zero minute saves nothing.
                    NotificationSettings.setNotificationInterval(context, newDefault.getMinute() / 100.0F);

                } else if (newDefault.getHour() != 0) {
                    NotificationSettings.setNotificationInterval(context, newDefault.getHour());
                }
            }
        } catch (Exception e) {
            Log.d("fixTimeNotification", String.valueOf(e.getMessage()));
        }
    }

    public List<Reminder> getAllReminders() {
        return this.getRemindersByType(0);
    }

    public List<Reminder> getRemindersByType(int type) {
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();

        // only types 1 and 2 are filtered, any other value loads every reminder
        if (type == 2 || type == 1) {
            cursor = db.query("notification", columns, "type=?", new String[]{String.valueOf(type)}, null, null, null);
        } else {
            cursor = db.query("notification", columns, null, null, null, null, null);
        }

        int count;
        List<Reminder> reminders = new ArrayList<>();
        if (cursor != null) {
            count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < count; ++i) {
                    reminders.add(readReminder(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        db.close();
        return reminders;
    }

    public boolean addReminder(Context context, Reminder reminder) {
        // A duplicate type, hour and minute returns false without inserting or scheduling.
        if (this.hasReminder(reminder)) {
            return false;
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", reminder.getType());
            values.put("hour", reminder.getHour());
            values.put("minute", reminder.getMinute());
            db.insert("notification", null, values);
            db.close();
            // Re-reads the row to get the id generated by AUTOINCREMENT, since a reminder made
            // with the three-argument constructor still has id -1. The alarm is then scheduled
            // with this stored copy.
            reminder = this.findReminder(reminder);
            if (reminder != null) {
                AlarmScheduler.scheduleAlarm(context, reminder);
                return true;
            } else {
                return false;
            }
        }
    }
}
