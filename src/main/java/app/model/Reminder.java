/*
 * Holds one reminder's type, hour and minute, plus its database id, and formats it for display.
 * Type 1 is treated as an interval, and any other type as a daily time.
 */
package app.model;

import android.content.Context;

import com.norlalix.android.caixinhapromessas.R;

import java.util.Locale;

public class Reminder {

    /**
     * Stays -1 until the reminder is read back from the database with its generated id.
     */
    private int id = -1;
    private int type;
    private int hour;
    private int minute;

    public Reminder(int type, int hour, int minute) {
        this.type = type;
        this.hour = hour;
        this.minute = minute;
    }

    public Reminder(int id, int type, int hour, int minute) {
        this.id = id;
        this.type = type;
        this.hour = hour;
        this.minute = minute;
    }

    public String getTypeLabel(Context context) {
        return context.getString(type == 1 ? R.string.time_interval : R.string.daily);
    }

    public int getHour() {
        return hour;
    }

    public int getId() {
        return id;
    }

    public int getMinute() {
        return minute;
    }

    public int getType() {
        return type;
    }

    public String getFormattedTime(Context context) {

        String formattedTime;
        String minutes;

        // type 1 is an interval reminder
        if (type == 1) {
            // An interval with hour 0 is shown in minutes, otherwise in hours; the other field is
            // not shown.
            if (hour == 0) {
                formattedTime = context.getString(R.string.each_minutes, String.valueOf(minute));

            } else {
                formattedTime = context.getString(R.string.each_hours, String.valueOf(hour));
            }

            return formattedTime;
        }

        // Pads single-digit minutes, so 5 becomes 05.
        minutes = (minute < 10 ? "0" : "") + minute;

        // Portuguese locales get 24-hour time such as 14:05. Other locales get 12-hour time: hour
        // 0 gives 12:05 AM, 12 gives 12:05 PM and 14 gives 2:05 PM.
        if (Locale.getDefault().getLanguage().contentEquals("pt")) {
            formattedTime = hour + ":" + minutes;

        } else if (hour == 0) {
            formattedTime = "12:" + minutes + " AM";

        } else if (hour > 12) {
            formattedTime = (hour - 12) + ":" + minutes + " PM";

        } else if (hour == 12) {
            formattedTime = hour + ":" + minutes + " PM";

        } else {
            formattedTime = hour + ":" + minutes + " AM";
        }

        return formattedTime;
    }
}
