/*
 * Exercises the bookmark list screen and the migration that clears bookmarks, under a Portuguese
 * locale so references show Portuguese book names. Each test starts with three verses saved
 * through BookmarkDatabase. The rendered rows are then read back from the RecyclerView and
 * compared as one joined string, which checks order and content together.
 */
package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlalix.android.caixinhapromessas.activity.BookmarksActivity;
import com.norlalix.android.caixinhapromessas.activity.MainActivity;
import com.norlalix.android.caixinhapromessas.provider.VerseProvider;
import com.norlalix.android.caixinhapromessas.widget.WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.BookmarkDatabase;

/**
 * The pt qualifier selects the Portuguese resources that produce names such as Gênesis and Êxodo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt")
public class BookmarksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves the verses returned for numbers 1 to 3 of testament 0. Each test gets a fresh
     * database, so these are the only rows.
     */
    @Before
    public void saveThree() {
        BookmarkDatabase database = new BookmarkDatabase(context);
        for (int number = 1; number <= 3; number++) {
            database.addBookmark(VerseProvider.getVerse(context, number, 0));
        }
    }

    /**
     * Robolectric does not lay out views on its own. Measuring and laying out into a 480 by 800
     * box creates view holders for the visible rows; without this,
     * findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView list(BookmarksActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Joins the reference text of every row with "; ", keeping a trailing separator. For example,
     * three rows give "A; B; C; ".
     */
    private static String references(BookmarksActivity activity) {
        RecyclerView list = list(activity);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            shown.append(((TextView) row.findViewById(R.id.referenceTextView)).getText()).append("; ");
        }
        return shown.toString();
    }

    @Test
    public void listsInBothOrdersDeletesAfterConfirmationAndReturnsThePickedOne() {
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        // The expected default order differs from the alphabetical order that the menu item then
        // applies.
        assertEquals("Levítico 22:4; Êxodo 15:3; Gênesis 8:2; ", references(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_order_alphabetical);
        assertEquals("Êxodo 15:3; Gênesis 8:2; Levítico 22:4; ", references(activity));

        // In alphabetical order, position 1 is Gênesis 8:2. Its image asks for confirmation, and
        // the row is deleted only after the positive button is pressed and the looper has run.
        list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.promiseImageView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Êxodo 15:3; Levítico 22:4; ", references(activity));
        assertEquals(2, new BookmarkDatabase(context).getAllBookmarks().size());

        // After the deletion, position 1 holds Levítico 22:4. A plain tap on that row finishes the
        // screen with a result whose EXTRA_TEXT is expected to be "3|0".
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(BookmarksActivity.RESULT_BOOKMARK_SELECTED, shadowOf(activity).getResultCode());
        assertEquals("3|0", shadowOf(activity).getResultIntent().getStringExtra(WidgetProvider.EXTRA_TEXT));
    }

    @Test
    public void anUpdateFromBelow112ClearsThemAndTellsOnce() {
        // A stored last version of 111 is below the threshold, so starting MainActivity wipes all
        // bookmarks.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("PREF_LAST_VERSION_WAS_LESS_THAN", 111).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, new BookmarkDatabase(context).getAllBookmarks().size());

        // The first bookmarks screen after the wipe shows the cleaned dialog and the empty-list
        // text. The second screen shows no dialog, so the notice appears only once.
        BookmarksActivity first = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.bookmark_cleaned_dialog_title), shadowOf(notice).getTitle());
        assertEquals(View.VISIBLE, first.findViewById(R.id.textViewNoBookmarks).getVisibility());

        ShadowAlertDialog.reset();
        Robolectric.buildActivity(BookmarksActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
