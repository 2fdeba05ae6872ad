package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper, which is served only as a build on the old support library: it
 * starts UCropActivity, which crops the source image to the aspect ratio, scales it down to the
 * maximum size, writes it as a JPEG to the destination and returns RESULT_OK for REQUEST_CROP.
 */
public class UCrop {

    public static final int REQUEST_CROP = 69;

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(UCropActivity.EXTRA_INPUT_URI, source);
        intent.putExtra(UCropActivity.EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(UCropActivity.EXTRA_ASPECT_RATIO_X, x);
        intent.putExtra(UCropActivity.EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(UCropActivity.EXTRA_MAX_SIZE_X, width);
        intent.putExtra(UCropActivity.EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
