package com.dralavo.shareimageview;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dralavo.shareimageview.model.FontEntry;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

/**
 * This class contains all logic about setting up and presenting the bitmap containing the text
 * and the background.
 * <p>
 * It internally deals with the activity's life-cycle
 * and
 * is an entry point to {@link BitmapSaver} which
 * handles most of the logic
 * and maintains the bitmap
 */


public abstract class BaseShareActivity extends AppCompatActivity {

    /**
     * Handles accessing a bitmap internally
     */
    protected BitmapSaver presenter;


    /**
     * An integer code representing permission to access user's storage.
     */
    public static int REQUEST_STORAGE_PERMISSION = 0x02;

    /**
     * This is our loading dialog
     */
    LoadingDialog loadingDialog;


    /**
     * The fonts to be used.
     * <b>Note:</b> Fonts must be in <i>assets/fonts/</i>
     *
     * @return {@link FontEntry} list
     */
    public abstract List<FontEntry> getFonts();
    /**
     * Passed to BitmapSaver together with getFonts() when the presenter is built.
     */
    public abstract int getDefaultFontIndex();
    /**
     * Get an application name to be used for the images
     *
     * @return App name
     */
    public abstract String getAppName();

    /**
     * Get the first text to be used on the image
     *
     * @return String
     */
    public abstract String getSubtitleText();

    /**
     * Title text.
     *
     * @return Text
     */
    public abstract String getTitleText();
    /**
     * Passed to BitmapSaver as its first text argument when the presenter is built.
     */
    public abstract String getShareTitle();
    /**
     * Called after the main views have been setup
     * This hook is useful for executing custom setups
     */
    public void onSetupViews() {

    }


    /**
     * Hide the loading dialog
     */
    public void hideLoading() {
        // The null check lets this run safely from onImageReady, onPause and onDestroy in any
        // order.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Show loading dialog
     */
    public void showLoading() {
        // Keeps at most one dialog. onCreate and onRestoreInstanceState both call this, and a
        // second call does nothing.
        if(loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this);
            loadingDialog.show();
        }
    }


    /**
     * Checks whether storage permission was granted by user and
     * requests it if it wasn't.
     */
    private void checkStoragePermission() {
        // Below API 23 permissions are granted at install, so the gallery opens directly. It also
        // opens directly when permission is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            // The rationale is shown only when the system asks for one. The request follows the OK
            // tap.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                AlertDialog permissionAlert = new AlertDialog.Builder(this).create();
                permissionAlert.setTitle(Strings.permissionTitle);
                permissionAlert.setMessage(getString(Strings.permissionMessage));
                permissionAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestStoragePermission();
                    }
                });
                permissionAlert.show();
            } else {
                requestStoragePermission();
            }
        } else {
            openGallery();
        }
    }

    /**
     * Request for storage permission to continue with our selected action
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION);
    }

    /**
     * This hook shows a {@link EditTextDialogFragment}
     *
     * Override to show your own custom dialog
     *
     * @param title Initial first text
     * @param subtitle Initial second text
     */
    public void showShareDialog(String title, String subtitle) {
        // The listener maps getPrimaryText to getSubtitleText and getSecondaryText to
        // getTitleText. onConfirm passes the primary and secondary texts on in that order.
        EditTextDialogFragment dialog = new EditTextDialogFragment();
        dialog.setListener(new EditTextDialogFragment.TextInputListener() {
            @Override
            public String getSecondaryText() {
                return getTitleText();
            }

            @Override
            public void onConfirm(String primary, String secondary) {
                applyImageText(primary, secondary);
            }

            @Override
            public String getPrimaryText(){
                return getSubtitleText() ;
            };

        });
        dialog.show(this, title, subtitle, false);
    }

    /**
     * Executes necessary operations to change the bitmap text
     *
     * @param primary   Text to put on the image
     * @param secondary Text to put under the {@code primary} text
     */
    public void applyImageText(String primary, String secondary) {
        presenter.setTexts(primary, secondary);
    }

    /**
     * Open gallery
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Falls back to ACTION_GET_CONTENT when no app handles ACTION_PICK on the media store.
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            }

            // Request code 12 is matched in onActivityResult to start the crop.
            startActivityForResult(intent, 12);
        } catch (Exception e) {
            Log.d("doOpenGallery", String.valueOf(e.getMessage()));
            AlertDialog galleryAlert = new AlertDialog.Builder(this).create();
            galleryAlert.setTitle(Strings.galleryErrorTitle);
            galleryAlert.setMessage(getString(Strings.galleryErrorMessage));
            galleryAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            galleryAlert.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to FontManager first. The crop and gallery checks below run
        // regardless.
        FontManager.handleFontResult(this, requestCode, resultCode, data, new FontManager.FontInstallCallback() {
            @Override
            public void onInstalled() {
                // Typefaces are reloaded before the spinners are rebuilt, so the spinners list the
                // new font.
                presenter.loadTypefaces();
                presenter.setupTypefaceSpinners(presenter.getRootView());
                Toast.makeText(BaseShareActivity.this,
                        getString(Strings.fontInstalled),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInstallFailed() {
                Toast.makeText(BaseShareActivity.this,
                        getString(Strings.fontInstallFailed),
                        Toast.LENGTH_LONG).show();
            }
        });


        // The crop output was written to the cache path passed as dest below, so the presenter
        // reads it from that same path.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK
                && data != null) {

            String path = Dimens.getGalleryImagePath(BaseShareActivity.this);
            presenter.setGalleryBitmapPath(path);
        }

        if (requestCode == 12) {

            // A cancelled pick, or one with no data, restores the previous selection.
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri selectedImageUri = data.getData();

                    Uri dest = Uri.fromFile(new File(Dimens.getGalleryImagePath(BaseShareActivity.this)));

                    int width = Dimens.getScreenWidth(BaseShareActivity.this);

                    // Crops to a square capped at screen width on both sides. For example, a 1080
                    // px wide screen gives at most 1080x1080.
                    UCrop.of(selectedImageUri, dest)
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(width, width)
                            .start(BaseShareActivity.this);

                } catch (Exception e) {
                    // Any failure while preparing the crop falls back to the previous selection.
                    presenter.restoreSelection();
                }
            } else {
                presenter.restoreSelection();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Situate the loading view immediately
        showLoading();

        // The loading dialog shown above stays up until onImageReady hides it.
        presenter = new BitmapSaver(this, getShareTitle(), getAppName(),
                getFonts(), getDefaultFontIndex(),savedInstanceState, new BitmapSaver.ShareCallback() {
            @Override
            public void onShare(String title, String subtitle) {
                showShareDialog(title, subtitle);
            }

            @Override
            public void onCancel() {
                // onCancel leads into the storage permission check and then the gallery picker.
                checkStoragePermission();
            }

            @Override
            public void onImageReady() {
                onSetupViews();
                hideLoading();

            }


            @Override
            public void onReset() {
                // The picker's result comes back through onActivityResult and
                // FontManager.handleFontResult.
                FontManager.openFontPicker(BaseShareActivity.this);
            }
        });
        setContentView(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        try {
            if (presenter != null) {
                // presenter is cleared and nulled here, which is why onRequestPermissionsResult
                // checks it for null. Failures are only logged, so destroy still completes.
                presenter.clearBackgroundItems();
                presenter = null;
            }
        } catch (Exception e) {
            Log.d("onDestroy", String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog whenever the activity leaves the foreground.
        hideLoading();
    }

    /**
     * Perform all setups that can happen before our action bar menu is created
     *
     * @param savedInstanceState {@link Bundle} instance
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate and after any onRestoreInstanceState, so restored state is applied
        // before this call.
        presenter.randomizeIfNew();
    }



    /**
     * The main result of the permission check will be be available in this method
     *
     * @param requestCode  Permission code
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the
     *                     corresponding permissions which is either
     *                     {@link PackageManager#PERMISSION_GRANTED} or
     *                     {@link PackageManager#PERMISSION_DENIED}.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           int[] grantResults) {
        // grantResults can be empty when the request is interrupted, and that case counts as
        // denied.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // WRITE_EXTERNAL_STORAGE permission has been granted
                openGallery();
            } else {
                // WRITE_EXTERNAL_STORAGE permission was NOT granted.
                Toast.makeText(this,
                        Strings.permissionDenied,
                        Toast.LENGTH_SHORT).show();
                if (presenter != null) {
                    presenter.restoreSelection();
                }

            }
        }
    }

    /**
     * Restores the saved state in case the system killed the activity while running.
     *
     * @param savedInstanceState Unpacked {@link Bundle}
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Situate the loading view immediately
        showLoading();
        // onCreate has already built presenter. showLoading does nothing if the dialog from
        // onCreate is still up.
        presenter.restoreState(savedInstanceState);
    }

    /**
     * Saves the state when the activity may be destroyed.
     *
     * @param outState Bundle in which to place the save data.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // presenter is set in onCreate, so it exists whenever the framework saves state.
        presenter.saveState(outState);
    }

}
