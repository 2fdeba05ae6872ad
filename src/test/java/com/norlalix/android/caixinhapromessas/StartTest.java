/*
 * Robolectric tests of the app's start and main screen. They cover the splash leading to
 * MainActivity, promises returned by the bookmarks and verses screens, the alarm scheduled on
 * first run and the settings hits logged on later runs, and each menu item's target and the
 * confirmed exit. The shown() helpers turn a Bookmark and the main screen into the same "verse
 * text + space + reference" string, so they can be compared directly.
 */
package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norlalix.android.caixinhapromessas.activity.AboutActivity;
import com.norlalix.android.caixinhapromessas.activity.BookmarksActivity;
import com.norlalix.android.caixinhapromessas.activity.MainActivity;
import com.norlalix.android.caixinhapromessas.activity.NotificationsActivity;
import com.norlalix.android.caixinhapromessas.activity.ReadChapterActivity;
import com.norlalix.android.caixinhapromessas.activity.SettingsActivity;
import com.norlalix.android.caixinhapromessas.activity.ShareActivity;
import com.norlalix.android.caixinhapromessas.activity.SplashActivity;
import com.norlalix.android.caixinhapromessas.activity.TutorialActivity;
import com.norlalix.android.caixinhapromessas.activity.VersesActivity;
import com.norlalix.android.caixinhapromessas.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.db.BookmarkDatabase;
import app.model.Bookmark;

/**
 * The start: also the README's start command, which prints the promise that the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Same layout as the screen version below: the verse text, a space, then the reference.
     */
    private static String shown(Bookmark bookmark) {
        return bookmark.getVerseText() + " " + bookmark.getReference();
    }

    private static String shown(Activity main) {
        return ((TextView) main.findViewById(R.id.textVerse)).getText() + " "
                + ((TextView) main.findViewById(R.id.textReference)).getText();
    }

    @Test
    public void launcherLeadsToMainScreenShowingAPromise() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts MainActivity, which is then built from that same intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main screen shows: " + shown(main));
        // For example "Promise 7 of the New Testament. I Corinthians 2:8".
        assertTrue(shown(main).matches("Promise \\d+ of the (Old|New) Testament\\. .+ \\d+:\\d+"));
    }

    @Test
    public void returnedBookmarkAndVerseAreShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_bookmarks);
        Intent bookmarks = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BookmarksActivity.class.getName(), bookmarks.getComponent().getClassName());
        // "7|1" comes back as promise 7 of the New Testament and "70|0" as promise 70 of the Old,
        // so the number after the bar picks the testament.
        shadowOf(main).receiveResult(bookmarks, BookmarksActivity.RESULT_BOOKMARK_SELECTED,
                new Intent().putExtra(WidgetProvider.EXTRA_TEXT, "7|1"));
        assertEquals("Promise 7 of the New Testament. I Corinthians 2:8", shown(main));
        shadowOf(main).clickMenuItem(R.id.menu_verses);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, VersesActivity.resultCode,
                new Intent().putExtra(WidgetProvider.BOOKMARK_EXTRA, "70|0"));
        assertEquals("Promise 70 of the Old Testament. Psalms 2:11", shown(main));
    }

    @Test
    public void theFirstRunSchedulesTheVerseAlarmAndLaterRunsLogTheSettings() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first splash schedules a repeating alarm every 12 hours (43,200,000 ms).
        assertEquals(12 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getNextScheduledAlarm().interval);
        // The first run logs no settings hits under the tag "Tracker".
        assertFalse(ShadowLog.getLogsForTag("Tracker").toString().contains("Home buttons"));

        // A second splash counts as a later run and logs the settings events. "&ea" is the key
        // that HitBuilders.EventBuilder.setAction fills.
        Robolectric.buildActivity(SplashActivity.class).setup();
        String hits = ShadowLog.getLogsForTag("Tracker").toString();
        // The whole log is the failure message, so a missing hit can be seen.
        assertTrue(hits, hits.contains("&ea=Notification enabled") && hits.contains("&ea=Doesnt have daily notification")
                && hits.contains("&ea=12h (Time notification)") && hits.contains("&ea=Home buttons enabled"));
    }

    @Test
    public void theMainScreenBookmarksOpensEveryScreenAndLeavesAfterConfirmation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_bookmark);
        // The bookmark menu stores the promise on screen as the first bookmark in the database.
        assertEquals(shown(main), shown(new BookmarkDatabase(main).getAllBookmarks().get(0)));

        // Pairs of a menu id and the activity class that the item must start. They are unboxed and
        // cast back inside the loop.
        Object[][] screens = {{R.id.menu_read_chapter, ReadChapterActivity.class}, {R.id.menu_share_text, ShareActivity.class},
                {R.id.menu_notifications, NotificationsActivity.class}, {R.id.menu_settings, SettingsActivity.class},
                {R.id.menu_about, AboutActivity.class}, {R.id.menu_tutorial, TutorialActivity.class}};
        for (Object[] screen : screens) {
            shadowOf(main).clickMenuItem((Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(main).clickMenuItem(R.id.menu_bible_app);
        // The Bible app item opens its store page through a market: URI.
        assertEquals("market://details?id=com.sampleauthor.android.abiblia.kjv",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Back asks for confirmation first. Only the positive button, followed by an idle,
        // finishes the activity.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
