/*
 * Robolectric tests of ShareActivity reached from MainActivity's share menu items. They cover text
 * shares to WhatsApp, to other apps and to the clipboard, hiding the rows of apps that are not
 * installed, sharing the cached image through FileProvider, saving after the storage permission is
 * granted, and the arguments passed to the Facebook share. Before each test, WhatsApp is installed
 * in the fake package manager and external storage is mounted. openShareFromMain captures the
 * intent MainActivity starts and builds ShareActivity from it, so the extras come from the main
 * screen.
 */
package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.facebook.internal.FacebookInitProvider;
import com.norlalix.android.caixinhapromessas.activity.MainActivity;
import com.norlalix.android.caixinhapromessas.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The application context, whose package manager and clipboard are the ones the activities
     * use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with the fake package manager, with an icon set as well, so code that
     * looks up the app's icon finds one.
     */
    private void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(app);
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    @Before
    public void installWhatsApp() {
        install("com.whatsapp");
        // External storage reports itself mounted, which the image-save path tests below rely on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Each call builds a fresh MainActivity. The menu item decides whether text or image mode is
     * passed on.
     */
    private static ShareActivity openShareFromMain(int menuItem) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menuItem);
        Intent share = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ShareActivity.class, share).setup().get();
    }

    @Test
    public void textGoesToWhatsAppOthersAndTheClipboardAndMissingAppsAreHidden() {
        ShareActivity activity = openShareFromMain(R.id.menu_share_text);
        String text = activity.getIntent().getStringExtra(ShareActivity.extraTextKey);
        // For example "\"Promise 7 of the New Testament.\" I Corinthians 2:8": the promise
        // sentence in quotes, then the reference.
        assertTrue(text.matches("\"Promise \\d+ of the (Old|New) Testament\\.\" .+ \\d+:\\d+"));
        // Only com.whatsapp is installed, so only its row stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutTwitter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutFacebook).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutInstagram).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutWhatsApp).getVisibility());

        activity.findViewById(R.id.buttonWhatsApp).performClick();
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // WhatsApp receives the text with "\n\n#BiblePromises\nBible Promises" appended. Other
        // apps receive the plain text.
        assertEquals(text + "\n\n#BiblePromises\nBible Promises", whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.buttonOthers).performClick();
        assertEquals(text, shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // In text mode, buttonSave puts the text on the clipboard as its first item.
        activity.findViewById(R.id.buttonSave).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theCachedPromiseCardIsSharedThroughTheFileProviderAndSavedOncePermitted() {
        ShareActivity activity = openShareFromMain(R.id.menu_share_image);
        assertTrue(activity.getIntent().getBooleanExtra("isImageMode", false));

        activity.findViewById(R.id.buttonOthers).performClick();
        Intent others = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/jpeg", others.getType());
        Uri image = others.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".fileprovider", and the path is images/image.jpg
        // in the cache.
        assertEquals("content://com.norlalix.android.caixinhapromessas.fileprovider/images/image.jpg", image.toString());

        // Saving first requests WRITE_EXTERNAL_STORAGE. The grant is then delivered straight to
        // the callback, after which the saved toast appears.
        activity.findViewById(R.id.buttonSave).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(ShareActivity.permissionRequestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(context.getString(R.string.share_image_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSharesTheTextAsAQuoteWithTheSiteAndTheHashtag() {
        // What the platform does at start: the SDK's provider runs and INTERNET is granted at install.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Installing the Facebook app makes its share button usable for the click below.
        install("com.facebook.katana");
        ShareActivity activity = openShareFromMain(R.id.menu_share_text);
        activity.findViewById(R.id.buttonFacebook).performClick();
        // The share arguments are nested: the METHOD_ARGS bundle extra holds a "params" bundle.
        Bundle params = shadowOf(activity).getNextStartedActivity()
                .getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        // The promise text goes as the quote, the site URL as the link, and a fixed hashtag.
        assertEquals(activity.getIntent().getStringExtra(ShareActivity.extraTextKey), params.getString("quote"));
        assertEquals(activity.getString(R.string.site_url), params.getString("link"));
        assertEquals("#BiblePromises", params.getString("hashtag"));
    }
}
