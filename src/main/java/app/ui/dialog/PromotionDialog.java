/*
 * Decides, on each checkAndShow call, whether to show a borderless promotion dialog, keeping a
 * call counter and an on/off flag in the default SharedPreferences. Only Portuguese-language
 * devices take part; on the others checkAndShow returns at once without touching preferences.
 * Calls are counted until the counter reaches maxCount, then the dialog is shown through the
 * activity's fragment manager. Yes logs an event, switches the promotion off and launches the
 * other app; No logs and switches it off; Later or the close button logs and resets the counter to
 * 0.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.Locale;

import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.provider.AppLauncher;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;

public class PromotionDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Stored flag; when missing it reads as true, so a new install starts with the promotion on.
     */
    private static String mustShowKey = "MUST_SHOW_PROMOTION_DIALOG";
    /**
     * Number of checkAndShow calls counted so far, read as 0 when missing.
     */
    private static String countKey = "MUST_SHOW_PROMOTION_DIALOG_COUNT";
    /**
     * Counter value at which the dialog appears instead of being counted.
     */
    private static int maxCount = 50;

    /**
     * Set in checkAndShow, and again in onCreateView for a dialog the system recreated; every
     * preference helper and event call reads it.
     */
    private androidx.appcompat.app.AppCompatActivity activity;

    public static PromotionDialog newInstance() {
        return new PromotionDialog();
    }

    private void disablePromotion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit writes synchronously, so the flag is stored before dismiss runs.
        prefs.edit().putBoolean(mustShowKey, false).commit();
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

    public void onLater() {
        EventLogger.logEvent(activity, "Promotion - Later");
        // Resetting to 0 makes the next 49 checks only count and the 50th show the dialog again.
        setShowCount(0);
        dismiss();
    }

    public void onNo() {
        EventLogger.logEvent(activity, "Promotion - No");
        disablePromotion();
        dismiss();
    }

    public void onYes() {
        EventLogger.logEvent(activity, "Promotion - Yes");
        disablePromotion();
        AppLauncher.openEvangelicalApp(getContext());
        dismiss();
    }

    public void checkAndShow(androidx.appcompat.app.AppCompatActivity activity) {
        try {
            if (!Locale.getDefault().getLanguage().contentEquals("pt")) {
                return;
            }

            // Must be set before mustShow and the other preference helpers, which all read this
            // field.
            this.activity = activity;
            if (!mustShow()) return;

            int count = getShowCount();
            count += 1;

            // show only after 50 times
            if (count < maxCount) {
                // Below maxCount the call is only counted: a stored 10 becomes 11 and is saved.
                setShowCount(count);
            } else {
                // The counter is not saved on this branch: a stored 49 becomes 50, which is not
                // below 50, so the dialog shows while 49 stays stored and every later check shows
                // it again until Later resets it or No or Yes turns the promotion off.
                show(activity.getSupportFragmentManager(), "dialog");
            }
        }
        catch (Exception e) {
            // Any failure is printed and ignored, and preferences keep whatever was already
            // written.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The cast assumes the host is an AppCompatActivity; if it fails, the catch below
            // returns null.
            activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
            View view = inflater.inflate(R.layout.dialog_promotion, container, false);

            Button buttonYes = view.findViewById(R.id.buttonYes);
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onYes();
                }
            });

            Button buttonNo = view.findViewById(R.id.buttonNo);
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNo();
                }
            });

            ImageButton buttonClose = view.findViewById(R.id.buttonClose);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLater();
                }
            });

            Button buttonLater = view.findViewById(R.id.buttonLater);
            buttonLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLater();
                }
            });

            return view;
        }
        catch (Exception e) {
            // On any failure the dialog gets no content view and the exception is not logged.
            return null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar before the fragment installs the content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        return dialog;
    }

}
