package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norlalix.android.caixinhapromessas.activity.BookmarksActivity;
import com.norlalix.android.caixinhapromessas.activity.MainActivity;
import com.norlalix.android.caixinhapromessas.activity.SplashActivity;
import com.norlalix.android.caixinhapromessas.activity.VersesActivity;
import com.norlalix.android.caixinhapromessas.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: also the README's start command, which prints the promise that the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String shown(Activity main) {
        return ((TextView) main.findViewById(R.id.textVerse)).getText() + " "
                + ((TextView) main.findViewById(R.id.textReference)).getText();
    }

    @Test
    public void launcherLeadsToMainScreenShowingAPromise() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main screen shows: " + shown(main));
        assertTrue(shown(main).matches("Promise \\d+ of the (Old|New) Testament\\. .+ \\d+:\\d+"));
    }

    @Test
    public void returnedBookmarkAndVerseAreShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_bookmarks);
        Intent bookmarks = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BookmarksActivity.class.getName(), bookmarks.getComponent().getClassName());
        shadowOf(main).receiveResult(bookmarks, BookmarksActivity.RESULT_BOOKMARK_SELECTED,
                new Intent().putExtra(WidgetProvider.EXTRA_TEXT, "7|1"));
        assertEquals("Promise 7 of the New Testament. I Corinthians 2:8", shown(main));
        shadowOf(main).clickMenuItem(R.id.menu_verses);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, VersesActivity.resultCode,
                new Intent().putExtra(WidgetProvider.BOOKMARK_EXTRA, "70|0"));
        assertEquals("Promise 70 of the Old Testament. Psalms 2:11", shown(main));
    }
}
