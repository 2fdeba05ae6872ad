/*
 * Confirms deleting a Reminder, showing its time formatted for the given context in the message.
 * Yes passes the reminder to the listener and then dismisses; No only dismisses.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norlalix.android.caixinhapromessas.R;

import app.model.Reminder;

public class NotificationDeleteDialog {

    private AlertDialog dialog;

    public NotificationDeleteDialog(Context context, final Reminder reminder, final NotificationDeleteListener listener) {
        dialog = new AlertDialog.Builder(context).create();

        dialog.setTitle(R.string.notification_delete_dialog_title);
        // The string resource takes the formatted time as its format argument.
        dialog.setMessage( context.getString( R.string.notification_delete_dialog_text, reminder.getFormattedTime(context) ) );
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getText(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                listener.onDeleteConfirmed(reminder);
                // Runs after the listener, so the deletion is reported before this instance
                // becomes unusable.
                NotificationDeleteDialog.this.dismiss();
            }}
        );

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(android.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        NotificationDeleteDialog.this.dismiss();
                    }}
        );
    }

    public void dismiss() {
        dialog.dismiss();
        // Nulls the dialog, so the instance is single-use; a later show or dismiss throws
        // NullPointerException.
        dialog = null;
    }

    public void show() {
        dialog.show();
    }

    public interface NotificationDeleteListener {
        void onDeleteConfirmed(Reminder record);
    }

}
