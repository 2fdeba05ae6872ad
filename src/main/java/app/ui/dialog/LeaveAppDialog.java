/*
 * Builds a Yes/No dialog asking whether to leave the app and reports the choice through an
 * optional LeaveAppListener. The listener can be set with setListener any time before a button is
 * pressed, since each click reads the field at that moment.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norlalix.android.caixinhapromessas.R;

public class LeaveAppDialog {

    private LeaveAppListener listener;
    private AlertDialog dialog;

    public LeaveAppDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(R.string.leave_app_dialog_title);
        dialog.setMessage(context.getString(R.string.leave_app_dialog_description));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the callback's own DialogInterface argument, which shadows the
                // field and refers to the same dialog.
                dialog.dismiss();
                // With no listener set, pressing No only closes the dialog.
                if (listener != null) listener.onCancel();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is already dismissed when onConfirm runs; with no listener, Yes just
                // closes it.
                if (listener != null) listener.onConfirm();
            }
        });

    }

    public void setListener(LeaveAppListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface LeaveAppListener {

        void onCancel();

        void onConfirm();

    }
}
