/*
 * Drives the chapter reader through downloading a Bible package from a local HTTP server. The
 * package URL comes from a system property; each test points it at its own server, and tearDown
 * clears it. AsyncTask work runs inline, so a download finishes within the click that starts it.
 * The tests then check the dialogs, the verse list and the files left on disk. One test covers a
 * missing package followed by a successful retry, the other a permission explanation followed by a
 * checksum mismatch.
 */
package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.norlalix.android.caixinhapromessas.activity.ReadChapterActivity;
import com.norlalix.android.caixinhapromessas.widget.WidgetProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import app.bible.util.BibleData;
import packageserver.PackageServer;

@RunWith(RobolectricTestRunner.class)
public class ReadChapterTest {

    private PackageServer server;
    /**
     * Location of the downloaded kjv archive; the tests assert it is absent after a failed
     * download.
     */
    private final File zip = new File(BibleData.zipPath(RuntimeEnvironment.getApplication(), "kjv"));

    @Before
    public void setUp() {
        // Background work runs on the calling thread, so a download completes before the click
        // returns and its dialogs can be checked right away.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reporting storage as mounted makes the download path available, so any failure comes
        // from the server rather than from storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps one test's server URL from leaking into the next test.
        System.clearProperty(PackageServer.URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The reference "70|0" is expected to open the chapter titled Psalms 2 with list position 10
     * selected.
     */
    private static ReadChapterActivity openPsalm2Verse11() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadChapterActivity.class)
                .putExtra(WidgetProvider.EXTRA_VERSE_REFERENCE, "70|0");
        return Robolectric.buildActivity(ReadChapterActivity.class, intent).setup().get();
    }

    /**
     * Clicks the given button of the newest dialog and runs queued main-thread work. It returns
     * whatever dialog is newest afterwards, which may be one the click just opened.
     */
    private static AlertDialog clickOnLatestDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aMissingPackageFailsAndTryAgainDownloadsUnpacksAndShowsTheChapter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 0 lets the system pick a free port. This server has no package, so the first
        // download fails.
        server = new PackageServer(0);
        System.setProperty(PackageServer.URL_PROPERTY, server.getBaseUrl());
        ReadChapterActivity activity = openPsalm2Verse11();
        // The title is already set from the reference before any package exists.
        assertEquals("Psalms 2", activity.getTitle().toString());

        // Confirming the first dialog starts the download, which ends in the failure dialog and
        // leaves no zip behind.
        AlertDialog failure = clickOnLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.download_bible_fail_dialog_title), shadowOf(failure).getTitle());
        assertFalse(zip.exists());

        server.stop();
        // This server does serve the kjv package, and the property must point at it before Try
        // again is pressed.
        server = new PackageServer(0, "kjv");
        System.setProperty(PackageServer.URL_PROPERTY, server.getBaseUrl());
        failure.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The extra 200 ms of looper time lets delayed UI work after unpacking run.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        ListView verses = activity.findViewById(R.id.listViewVerses);
        assertEquals(PackageServer.VERSES, verses.getAdapter().getCount());
        // Positions count from 0, so position 10 holds verse 11, and only that row is bold.
        assertEquals(10, verses.getSelectedItemPosition());
        TextView selected = verses.getAdapter().getView(10, null, verses).findViewById(R.id.verseTextView);
        assertEquals("SALMOS_02, verse 11.", selected.getText().toString());
        assertEquals(Typeface.DEFAULT_BOLD, selected.getTypeface());
        TextView other = verses.getAdapter().getView(9, null, verses).findViewById(R.id.verseTextView);
        assertEquals(Typeface.DEFAULT, other.getTypeface());
        // A file from the end of the New Testament shows that the whole archive was unpacked into
        // the cache.
        assertTrue(new File(activity.getCacheDir(), "bible/kjv/new_testament/APOCALIPSE_22").isFile());
    }

    @Test
    public void afterThePermissionExplanationAWrongHashEndsInTheFailureDialogWithNoZipLeft() throws Exception {
        // Any path ending in .md5 gets a fixed 32-character hex checksum, and every other path
        // gets a short text body, so the downloaded bytes never match the checksum.
        HttpServer tampered = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tampered.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith(".md5")
                    ? "0123456789abcdef0123456789abcdef" : "not the package").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tampered.start();
        try {
            System.setProperty(PackageServer.URL_PROPERTY, "http://127.0.0.1:" + tampered.getAddress().getPort() + "/");
            // Requesting a rationale makes the activity show the permission explanation dialog
            // before it asks for the permission.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            ReadChapterActivity activity = openPsalm2Verse11();
            assertEquals(activity.getString(R.string.download_bible_permission_dialog_title),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            clickOnLatestDialog(AlertDialog.BUTTON_POSITIVE);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            // Robolectric does not answer the permission request by itself, so the grant is
            // delivered by hand using the activity's own request code.
            activity.onRequestPermissionsResult(activity.permissionRequestCode,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            ShadowLooper.idleMainLooper();
            AlertDialog failure = clickOnLatestDialog(AlertDialog.BUTTON_POSITIVE);
            assertEquals(activity.getString(R.string.download_bible_fail_dialog_title), shadowOf(failure).getTitle());
            // After the mismatch the archive is deleted, leaving only the failure dialog.
            assertFalse(zip.exists());
        } finally {
            // stop(0) shuts the server down without waiting. It sits in finally so a failed
            // assertion does not leave the port bound.
            tampered.stop(0);
        }
    }
}
