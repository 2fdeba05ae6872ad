/*
 * Shows a borderless dialog with a time picker and turns the chosen hour and minute into a
 * Reminder handed to a listener. newInstance stores the listener, showDialog attaches the fragment
 * through the activity's support fragment manager, and onCreateView wires the close button to
 * cancel and the add button to addNotification. When no listener is stored, as after the system
 * recreates the fragment, addNotification falls back to the host activity. In that case the host
 * activity has to implement OnNotificationAddListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TimePicker;

import java.util.Locale;

import com.norlalix.android.caixinhapromessas.R;

import app.model.Reminder;

public class AddNotificationDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Set by newInstance and never saved in arguments; a fragment the system recreates after a
     * configuration change reports to its host activity instead.
     */
    OnNotificationAddListener listener;
    /**
     * Assigned in onCreateView; addNotification reads it, so it only works once the view exists.
     */
    TimePicker timePicker;

    public static AddNotificationDialog newInstance(OnNotificationAddListener listener) {
        AddNotificationDialog frag = new AddNotificationDialog();
        frag.listener = listener;
        return frag;
    }

    public void addNotification() {
        // The cast throws ClassCastException if the host activity does not implement the
        // interface.
        if (listener == null) listener = (OnNotificationAddListener) getActivity();
        // TimePicker reports the hour in 0-23 form whether or not it displays a 24-hour clock.
        listener.onAdd(new Reminder(2, timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
        dismiss();
    }

    public void cancel() {
        dismiss();
    }

    public void showDialog(androidx.appcompat.app.AppCompatActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.dialog_add_notification, container, false);

            ImageButton buttonClose = view.findViewById(R.id.buttonClose);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });

            timePicker = view.findViewById(R.id.timePicker);
            // Portuguese locales (language code "pt", any country) get a 24-hour picker; every
            // other language gets AM/PM.
            if (Locale.getDefault().getLanguage().contentEquals("pt")) {
                timePicker.setIs24HourView(true);
            } else {
                timePicker.setIs24HourView(false);
            }

            Button buttonAdd = view.findViewById(R.id.buttonAdd);
            buttonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNotification();
                }
            });

            return view;
        }
        catch (Exception e) {
            // On an inflation or lookup failure the error is only logged and null is returned,
            // leaving the dialog with no content view.
            Log.d("onCreateView", String.valueOf(e.getMessage()));
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; it has to run here, before the fragment sets the dialog's
        // content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        return dialog;
    }

    public interface OnNotificationAddListener {
        void onAdd(Reminder reminder);
    }

}
