/*
 * Robolectric tests that drive the example share-image editor through its views, menu, results and
 * dialogs: colour and blurred backgrounds, the text dialog and state after recreation, the JPEG
 * written to the cache for sharing, a gallery pick passed through the square crop, font import,
 * and Dimens.selectRandomRadio terminating. Each test starts from the activity that open() sets
 * up. After each UI action the main looper is idled so posted work runs before the assertions read
 * the views.
 */
package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.dralavo.shareimageview.BaseShareActivity;
import com.dralavo.shareimageview.Dimens;
import com.dralavo.shareimageview.example.ExampleShareActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageEditorTest {

    /**
     * Rebuilt by open() before every test, so no test sees another's activity.
     */
    private ActivityController<ExampleShareActivity> controller;

    @Before
    public void open() {
        // Any AsyncTask the activity starts runs on the calling thread, so its result is in place
        // once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start and resume. The idle after it runs
        // whatever those steps posted.
        controller = Robolectric.buildActivity(ExampleShareActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The return type is inferred from the assignment target. A view of another type fails with
     * ClassCastException at the caller, and an unknown id gives null.
     */
    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    /**
     * Selects by child position in backgroundGroup, not by id. The idle lets the change listener's
     * posted work reach photoImage before the caller asserts.
     */
    private void check(int index) {
        ((RadioButton) ((RadioGroup) view(R.id.backgroundGroup)).getChildAt(index)).setChecked(true);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithABackgroundAndTheTextsAndTakesColourAndBlurredBackgrounds() {
        ExampleShareActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.captureLayout).getVisibility());
        assertEquals(activity.getString(R.string.about_slogan), ((TextView) view(R.id.titleText)).getText().toString());
        assertEquals(activity.getString(R.string.app_name), ((TextView) view(R.id.authorText)).getText().toString());
        ImageView photo = view(R.id.photoImage);
        assertTrue(photo.getDrawable() != null);

        // Children: gallery, the two backgrounds (in reverse), then the colours of the list after its first.
        check(3);
        // Index 3 gives a plain colour background: opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) photo.getBackground()).getColor());

        ((SeekBar) view(R.id.blurSeekBar)).setProgress(4);
        // The blur progress is set before index 2 is checked, so the blurred background is built
        // with progress 4.
        check(2);
        // A second idle runs any message that the work from the first idle posted.
        ShadowLooper.idleMainLooper();
        Bitmap blurred = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Pins the exact ARGB value at (8, 8) of the bitmap now shown, so any change in the blur's
        // output fails here.
        assertEquals(0xFF4285F4, blurred.getPixel(8, 8));
    }

    @Test
    public void newTextsFromTheDialogReachTheImageAndTheStateSurvivesRecreation() {
        // Clicking the title opens the text dialog, found below under the fragment tag "dialog".
        view(R.id.titleText).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getView().findViewById(R.id.primaryEdit)).setText("New words");
        ((EditText) dialog.getView().findViewById(R.id.secondaryEdit)).setText("Someone");
        // Confirm copies both edits into titleText and authorText, as the next two assertions
        // check.
        dialog.getView().findViewById(R.id.confirmButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("New words", ((TextView) view(R.id.titleText)).getText().toString());
        assertEquals("Someone", ((TextView) view(R.id.authorText)).getText().toString());

        check(5);
        ((SeekBar) view(R.id.strokeWidthSeekBar)).setProgress(7);
        // Reopens the dialog so that recreation happens with it showing.
        view(R.id.titleText).performClick();
        ShadowLooper.idleMainLooper();
        // recreate() destroys the activity and builds a new one from its saved instance state. The
        // checked child 5 and stroke width 7 must come back from that state.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        RadioGroup backgrounds = view(R.id.backgroundGroup);
        assertTrue(((RadioButton) backgrounds.getChildAt(5)).isChecked());
        assertEquals(7, ((SeekBar) view(R.id.strokeWidthSeekBar)).getProgress());
        // The text dialog that was open has lost its texts, so it is closed rather than shown empty.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void theSharedImageIsASquareJpeg() throws Exception {
        ExampleShareActivity activity = controller.get();
        // Menu.NONE is 0, so this clicks the menu item whose id is 0. That item starts the share
        // intent read below.
        shadowOf(activity).clickMenuItem(Menu.NONE);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/jpeg", share.getType());
        // The file that the share intent refers to, under the cache's images folder.
        File image = new File(activity.getCacheDir(), "images/image.jpg");
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(image)) {
            assertEquals(2, in.read(head));
        }
        // Every JPEG starts with the start-of-image marker bytes 0xFF 0xD8.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        // Decoded with the JVM's ImageIO rather than Android, so the JPEG must be readable outside
        // the app. Equal sides mean a square image.
        BufferedImage decoded = ImageIO.read(image);
        assertTrue(decoded.getWidth() > 0);
        assertEquals(decoded.getWidth(), decoded.getHeight());
    }

    @Test
    public void aGalleryImageIsCroppedSquareAndBecomesTheBackground() throws Exception {
        ExampleShareActivity activity = controller.get();
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40×20 PNG, so the crop has a longer and a shorter side to work with.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view(R.id.galleryButton).performClick();
        // The permission grant is delivered by calling the callback directly. After it the gallery
        // intent has been started.
        activity.onRequestPermissionsResult(BaseShareActivity.REQUEST_STORAGE_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The gallery result leads to a second started-for-result intent, the crop.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop activity is run on its own with that intent. Setup alone must finish it with
        // RESULT_OK.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop's result intent is handed back to the editor as if the crop had returned.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        ShadowLooper.idleMainLooper();

        Bitmap background = ((BitmapDrawable) ((ImageView) view(R.id.photoImage)).getDrawable()).getBitmap();
        // Cropping 40×20 to a square keeps the shorter side, so the background is 20×20.
        assertEquals(20, background.getWidth());
        assertEquals(20, background.getHeight());
    }

    @Test
    public void anImportedFontJoinsTheTypefaceLists() throws Exception {
        ExampleShareActivity activity = controller.get();
        // The count before import. The new font must add exactly one entry.
        int before = ((Spinner) view(R.id.textTypefaceSpinner)).getCount();
        // The click with id resetButton starts the document picker checked next.
        view(R.id.resetButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        // Copied from the app's assets into cache/images, so that FileProvider can give it a
        // content URI.
        File font = new File(activity.getCacheDir(), "images/MyFont.ttf");
        font.getParentFile().mkdirs();
        try (InputStream in = activity.getAssets().open("fonts/DejaVuSerif.ttf"); FileOutputStream out = new FileOutputStream(font)) {
            in.transferTo(out);
        }
        // FileProvider keeps the roots of the first test's data folder in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The authority is the package name plus ".fileprovider". The result carries this URI back
        // as if it had been picked.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", font);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(activity.getString(R.string.share_image_font_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, ((Spinner) view(R.id.textTypefaceSpinner)).getCount());
        // The author list shows the file name without ".ttf" at position 1.
        assertEquals("MyFont", ((Spinner) view(R.id.authorTypefaceSpinner)).getAdapter().getItem(1).toString());
    }

    @Test
    public void aRandomStyleOfATwoButtonGroupEndsWhenOnlyTheCheckedOneIsLeft() throws Exception {
        // A RadioGroup built in code, with two buttons and the second checked.
        RadioGroup group = new RadioGroup(controller.get());
        group.addView(new RadioButton(controller.get()));
        RadioButton second = new RadioButton(controller.get());
        group.addView(second);
        second.setChecked(true);
        // Run on a separate daemon thread with a five-second join. If the call never ends, the
        // test fails instead of hanging, and the stuck thread does not keep the JVM alive.
        Thread pick = new Thread(() -> Dimens.selectRandomRadio(group, true));
        pick.setDaemon(true);
        pick.start();
        pick.join(5000);
        assertFalse(pick.isAlive());
        // With only the checked button as a choice, the pick leaves it checked.
        assertTrue(second.isChecked());
    }
}
