/*
 * Asks for confirmation before deleting a Bookmark, naming it by its reference in the message, and
 * reports a Yes to the listener. Either button calls clear, which dismisses the dialog and drops
 * every reference, so each instance can be shown only once.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norlalix.android.caixinhapromessas.R;

import app.model.Bookmark;

public class BookmarkDeleteDialog {

    private AlertDialog dialog;

    private Bookmark bookmark;
    private BookmarkDeleteListener listener;

    public BookmarkDeleteDialog(Context context, Bookmark bookmark, BookmarkDeleteListener listener) {
        this.bookmark = bookmark;
        this.listener = listener;

        dialog = new AlertDialog.Builder(context).create();

        dialog.setTitle(R.string.bookmark_delete_dialog_title);
        // The message is the localized text, then a colon and space, the bookmark reference and a
        // question mark.
        dialog.setMessage(context.getText(R.string.bookmark_delete_dialog_text) + ": " + bookmark.getReference() + "?");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getText(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The listener must run before clear, because clear sets bookmark and listener to
                // null.
                BookmarkDeleteDialog.this.listener.onDeleteConfirmed(BookmarkDeleteDialog.this.bookmark);
                BookmarkDeleteDialog.this.clear();
            }}
        );

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(android.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BookmarkDeleteDialog.this.clear();
                    }}
        );
    }

    public void clear() {
        dialog.dismiss();
        // After this, show or clear throws NullPointerException, since dialog is no longer set.
        dialog = null;

        listener = null;
        bookmark = null;
    }

    public void show() {
        dialog.show();
    }

    public interface BookmarkDeleteListener {
        void onDeleteConfirmed(Bookmark record);
    }

}
