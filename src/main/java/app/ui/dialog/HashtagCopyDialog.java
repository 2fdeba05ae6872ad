/*
 * Puts the app's hashtag string resource on the clipboard as soon as it is constructed, then
 * offers a dialog whose message includes the hashtag argument. Its one button calls the caller's
 * listener and then dismisses.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.View;

import com.norlalix.android.caixinhapromessas.R;

public class HashtagCopyDialog {

    private AlertDialog dialog;

    public HashtagCopyDialog(Context context, String hashtag, final View.OnClickListener listener) {
        // Uses the android.text ClipboardManager, whose setText stores plain text.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(context.getString(R.string.hashtag));

        dialog = new AlertDialog.Builder(context).create();
        dialog.setMessage(context.getString(R.string.dialog_copy_hashtag, hashtag));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.continue_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener gets null as its View, so it must not rely on that argument.
                listener.onClick(null);
                HashtagCopyDialog.this.dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

}
