/*
 * Asks the user to rate the app after enough calls to maybeShow, keeping an on/off flag and a call
 * counter in the default SharedPreferences. maybeShow creates an instance first only to read and
 * write these values, and builds and shows the AlertDialog once the counter reaches threshold. Yes
 * turns the prompt off and opens the Play Store listing, Later resets the counter, No turns it
 * off; each button logs an event and then dismisses.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;
import com.dralavo.shareimageview.ShareHelper;

public class RateDialog {
    /**
     * Read as true when missing, so the prompt stays on until Yes or No is pressed.
     */
    private static String mustShowKey = "MUST_SHOW_DIALOG";
    private static String countKey = "MUST_SHOW_DIALOG_COUNT";
    /**
     * Counter value at which the prompt appears.
     */
    private static int threshold = 15;

    private AlertDialog dialog;
    private Activity activity;

    private RateDialog(Activity activity) {
        this.activity = activity;
    }

    private void build() {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(activity.getString(R.string.rate_dialog_title) + " " + activity.getString(R.string.app_name));
        dialog.setMessage(activity.getText(R.string.rate_dialog_description));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getText(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.logEvent(activity, "Rate - Yes");
                // Disabling comes before the store is opened, so later maybeShow calls return
                // false at once.
                disablePrompt();
                ShareHelper.openPlayStore(activity);
                RateDialog.this.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getText(R.string.remind_me_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.logEvent(activity, "Rate - Later");
                // The counter is already 0 from maybeShow, so this write keeps the full count of
                // calls before the next prompt.
                setShowCount(0);
                RateDialog.this.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getText(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.logEvent(activity, "Rate - No");
                disablePrompt();
                RateDialog.this.dismiss();
            }
        });
    }

    private void disablePrompt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putBoolean(mustShowKey, false).commit();
    }

    private void dismiss() {
        dialog.dismiss();
        dialog = null;
        // Clears the activity reference; every button calls this last, after the logging and
        // preference writes that need the activity.
        activity = null;
    }

    private int getShowCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getInt(countKey, 0);
    }

    private boolean mustShow() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean(mustShowKey, true);
    }

    private void setShowCount(int count) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putInt(countKey, count).commit();
    }

    private void show() {
        dialog.show();
    }

    public static boolean maybeShow(Activity activity) {
        try {
            RateDialog dialog = new RateDialog(activity);
            // A disabled prompt returns false without touching the counter.
            if (!dialog.mustShow()) return false;

            int count = dialog.getShowCount();
            count += 1;

            // The counter is incremented before the check: a stored 14 becomes 15, which meets
            // threshold 15, so the counter resets to 0 and the dialog shows; a stored 3 only saves
            // 4. So the prompt appears on every 15th call.
            if (count >= threshold) {
                // Resetting before showing restarts the count even when the dialog closes without
                // a button press.
                dialog.setShowCount(0);
                dialog.build();
                dialog.show();
                // True only on this branch, where the dialog was built and shown.
                return true;
            } else {
                dialog.setShowCount(count);
            }
        }
        catch (Exception e) {
            // Returns false on any failure.
            Log.d("show", String.valueOf(e.getMessage()));
        }
        return false;
    }
}
