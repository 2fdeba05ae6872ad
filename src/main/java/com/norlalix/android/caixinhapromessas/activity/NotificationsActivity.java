/*
 * Lists the stored reminders of type 2, lets the user add one through a dialog opened by the
 * floating button or delete one after a confirmation dialog, and stores a notification interval
 * chosen in a spinner. Each add or delete writes through a new ReminderDatabase, and
 * loadNotifications then rebuilds the whole list from the database. The list views are looked up
 * only in setupRecyclerView, so onCreate must run before onAdd or onDeleteConfirmed can reload.
 * The spinner and onItemSelected both index the same notificationTimesValues array, which keeps
 * the stored interval and the shown position aligned.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.components.NotificationAdapter;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;
import com.norlalix.android.caixinhapromessas.provider.NotificationSettings;
import app.bible.util.ColorStates;
import app.db.ReminderDatabase;
import app.model.Reminder;
import app.ui.dialog.AddNotificationDialog;
import app.ui.dialog.NotificationDeleteDialog;

import java.util.List;

public class NotificationsActivity extends ThemedActivity implements NotificationDeleteDialog.NotificationDeleteListener, AddNotificationDialog.OnNotificationAddListener, AdapterView.OnItemSelectedListener {

    /**
     * Assigned in onCreate and also used as the anchor view for the duplicate-reminder Snackbar in
     * onAdd.
     */
    FloatingActionButton fab;
    Spinner spinner;
    TextView noNotificationsView;
    RecyclerView recyclerView;
    /**
     * Replaced by a new NotificationAdapter on every reload rather than updated in place.
     */
    RecyclerView.Adapter adapter;

    @Override
    public ViewGroup getRootLayout() {
        return findViewById(R.id.layout);
    }

    @Override
    public void applyThemeColors(int primaryColor, int textColor, int backgroundColor, float fontSize) {
        // fab is assigned only in onCreate after setContentView, so a call before that leaves the
        // tint unchanged.
        if (fab != null) {
            fab.setBackgroundTintList(ColorStates.createColorStateList(primaryColor, backgroundColor));
        }
    }


    @Override
    public void onAdd(Reminder reminder) {
        ReminderDatabase reminderDb = new ReminderDatabase(this);
        // A false result is reported to the user as a reminder that already exists, and nothing is
        // logged.
        if (reminderDb.addReminder(this, reminder)) {
            // Reloads before logging, so the list already shows the new reminder.
            loadNotifications();
            String label;
            long value;
            if (reminder.getType() == 1) {
                label = "Notification - Time Interval";
                // For type 1 the logged value is the interval in minutes, e.g. hour 2 and minute
                // 30 log 150.
                value = reminder.getHour() * 60 + reminder.getMinute();
            } else {
                label = "Notification - Daily";
                // Every type other than 1 logs only the hour, e.g. hour 8 and minute 30 log 8.
                value = reminder.getHour();
            }
            EventLogger.logEvent(this, label, value);

        }
        else {
            Snackbar snack = Snackbar.make(fab, R.string.notification_alread_exists, Snackbar.LENGTH_LONG);
            snack.setAction("Action", null);
            snack.show();
        }
    }


    @Override
    public void onDeleteConfirmed(Reminder reminder) {
        ReminderDatabase reminderDb = new ReminderDatabase(this);
        reminderDb.removeReminder(this, reminder);
        // The list is rebuilt from the database after removal instead of removing the single row.
        loadNotifications();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNotificationDialog dialog = AddNotificationDialog.newInstance(NotificationsActivity.this);
                dialog.showDialog(NotificationsActivity.this);
            }
        });

        // The spinner is set up first; setupRecyclerView assigns the list views that
        // loadNotifications needs.
        setupSpinner();
        setupRecyclerView();
        EventLogger.trackScreen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes back, then still hands the item to the superclass and returns its result.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        try {
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            noNotificationsView = findViewById(R.id.textViewNoNotifications);
            loadNotifications();
        } catch (Exception e) {
            // String.valueOf keeps a null exception message from failing the log call, and the
            // screen is left without a populated list.
            Log.e("buildListView", String.valueOf(e.getMessage()));
        }
    }

    private void setupSpinner() {
        spinner = findViewById(R.id.spinner);
        // The stored interval is matched by exact float equality against each parsed array entry;
        // e.g. stored 12.0 and entries "6", "12" select position 1. With no match the spinner
        // keeps its default position.
        float interval = NotificationSettings.getNotificationInterval(this);
        String[] values = getResources().getStringArray(R.array.notificationTimesValues);
        for (int i = 0, n = values.length; i < n; i++) {
            float value = Float.parseFloat(values[i]);
            if (value == interval) {
                spinner.setSelection(i);
                break;
            }
        }
        // The listener is attached only after the restored selection is set.
        spinner.setOnItemSelectedListener(this);
    }

    private void loadNotifications() {
        ReminderDatabase reminderDb = new ReminderDatabase(this);
        // Only reminders of type 2 are listed here, while onAdd also accepts other types.
        List<Reminder> reminders = reminderDb.getRemindersByType(2);
        // An empty result shows the no-notifications text and hides the list; otherwise the
        // reverse.
        if (reminders.size() == 0) {
            noNotificationsView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            noNotificationsView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new NotificationAdapter(reminders, new NotificationAdapter.NotificationViewHolder.OnNotificationClickListener() {
            @Override
            public void onItemClicked(NotificationAdapter.NotificationViewHolder holder, Reminder reminder) {
                try {
                    // The activity, which implements NotificationDeleteListener, is passed to the
                    // dialog besides serving as its context.
                    NotificationDeleteDialog dialog = new NotificationDeleteDialog(NotificationsActivity.this, reminder, NotificationsActivity.this);
                    dialog.show();
                } catch (Exception e) {
                    Log.e("onClickDelete", String.valueOf(e.getMessage()));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the spinner's own current position, which indexes the same array that setupSpinner
        // matched against.
        int index = spinner.getSelectedItemPosition();
        TypedArray values = getResources().obtainTypedArray(R.array.notificationTimesValues);
        // 12 is the fallback when the entry at index is not defined.
        float hours = values.getFloat(index, 12);
        // The TypedArray must be recycled once read and not used afterwards.
        values.recycle();
        NotificationSettings.setNotificationInterval(this, hours);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
