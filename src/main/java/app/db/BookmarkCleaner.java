/*
 * Clears stored bookmarks once after an update from a version below 112, and later tells the user
 * about it. cleanBookmarks wipes the table and sets the KEY_PREF_BOOKMARK_CLEANER preference.
 * showCleanedNotice reads that flag, clears it and shows a dialog. The two methods share state
 * only through default shared preferences, so the notice appears only after cleanBookmarks has set
 * the flag.
 */
package app.db;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.provider.AppInstallHelper;

public class BookmarkCleaner {

  private static boolean isCleanerEnabled(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("KEY_PREF_BOOKMARK_CLEANER", false);
  }

  public static void cleanBookmarks(Context context) {
    try {
      // Any exception from the version checks or the database is only logged, and the method
      // returns normally.
      if (AppInstallHelper.wasUpdated(context)
          && AppInstallHelper.isVersionBelow(context, 112, false)) {
        BookmarkDatabase bookmarkDB = new BookmarkDatabase(context);

        // The flag is set only when rows were actually deleted, so an empty table never leads to
        // the notice.
        if (bookmarkDB.getAllBookmarks().size() > 0) {
          bookmarkDB.clearAll();
          setCleanerEnabled(context, true);
        }
      }

    } catch (Exception e) {
      Log.d("clearBookmark", String.valueOf(e.getMessage()));
    }
  }

  private static void setCleanerEnabled(Context context, boolean enabled) {
    // commit writes synchronously, so the flag is stored before the method returns.
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .putBoolean("KEY_PREF_BOOKMARK_CLEANER", enabled)
        .commit();
  }

  public static void showCleanedNotice(Context context) {
    if (isCleanerEnabled(context)) {
      // The flag is cleared before the dialog is built, so each cleaning shows the notice at most
      // once.
      setCleanerEnabled(context, false);

      final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
      alertDialog.setTitle(R.string.bookmark_cleaned_dialog_title);
      alertDialog.setMessage(context.getString(R.string.bookmark_cleaned_dialog_description));

      alertDialog.setButton(
          AlertDialog.BUTTON_POSITIVE,
          context.getString(android.R.string.ok),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
              dialogInterface.dismiss();
            }
          });
      alertDialog.show();
    }
  }
}
