/*
 * Blurs an image off the main thread and hands the result back through a callback. Both public
 * entry points start a BlurTask on the shared thread pool. The task either decodes a drawable
 * resource or takes a caller's bitmap, and both go through the same RenderScript pass. The task
 * holds the context, source bitmap and callback only weakly, so the caller must keep them alive
 * until the callback runs, or the result is dropped silently. On success a caller-supplied source
 * bitmap is recycled, so it must not be used after onBlurred.
 */
package com.dralavo.shareimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import java.lang.ref.WeakReference;

public class BitmapBlurLoader
{
    /**
     * Only the blurred copy survives, because the full-size decode is recycled. A resource that
     * can't be decoded yields null, so blurBitmap throws, and the task reports that as
     * onResourceFailed.
     */
    private static Bitmap loadBlurredResource(Context context, int resourceId, int blurRadius)
    {
        Bitmap bmpOrig = BitmapFactory.decodeResource(context.getResources(), resourceId);
        Bitmap bmpBlurred = blurBitmap(context, bmpOrig, blurRadius);
        bmpOrig.recycle();

        return bmpBlurred;
    }

    /**
     * Wraps the source and a same-sized ARGB_8888 target as allocations, lets the intrinsic blur
     * read one and write the other, then copies the result into the target. U8_4 matches four
     * 8-bit channels per pixel. ScriptIntrinsicBlur accepts radii above 0 up to 25, and other
     * values make setRadius throw. Each call creates and destroys its own RenderScript context.
     */
    private static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius)
    {
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);

        output.copyTo(blurredBitmap);
        input.destroy();
        output.destroy();
        rs.destroy();

        return blurredBitmap;
    }

    /**
     * Called on the main thread, at most once per task.
     */
    public interface BlurCallback
    {
        void onBlurred(Bitmap bitmap);

        void onResourceFailed(int resourceId);

        void onBlurFailed(Bitmap bitmap);
    }

    /**
     * bitmapRef chooses the mode: null means resource mode using resourceId, otherwise bitmap
     * mode, where resourceId stays 0.
     */
    private static class BlurTask extends AsyncTask<Void, Void, Bitmap>
    {
        private WeakReference<Context> contextRef;
        private WeakReference<Bitmap> bitmapRef;

        private int resourceId;
        private int radius;

        private WeakReference<BlurCallback> callbackRef;

        BlurTask(Context context, int resourceId, int radius, BlurCallback callback)
        {
            contextRef = new WeakReference<>(context);

            this.resourceId = resourceId;
            this.radius = radius;
            bitmapRef = null;

            callbackRef = new WeakReference<>(callback);
        }

        BlurTask(Context context, Bitmap bitmap, int radius, BlurCallback callback)
        {
            contextRef = new WeakReference<>(context);

            bitmapRef = new WeakReference<>(bitmap);
            this.radius = radius;

            callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected Bitmap doInBackground(Void... params)
        {
            // A null result covers a collected context, a collected source bitmap and any
            // exception, and onPostExecute reports all of them as the same failure.
            Context context = contextRef.get();
            if (context == null)
                return null;

            try
            {
                if (bitmapRef != null)
                {
                    Bitmap bitmap = bitmapRef.get();
                    if (bitmap == null)
                        return null;

                    return blurBitmap(context, bitmap, radius);
                }
                else
                    return loadBlurredResource(context, resourceId, radius);
            }
            catch (Exception e)
            {
                Log.d("doInBackground", String.valueOf(e.getMessage()));
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);
            BlurCallback callback = callbackRef.get();
            if (callback == null)
                return;
            try
            {
                if (bitmap != null)
                {
                    // the source bitmap is no longer needed once the blurred copy exists
                    if (bitmapRef != null)
                    {
                        Bitmap bmp = bitmapRef.get();
                        if (bmp != null)
                            bmp.recycle();
                    }
                    callback.onBlurred(bitmap);
                }
                else
                {
                    // In bitmap mode the untouched source is handed back only while it is still
                    // reachable; if it was collected, no callback is made.
                    if (bitmapRef != null)
                    {
                        Bitmap bmp = bitmapRef.get();
                        if (bmp == null)
                            return;

                        callback.onBlurFailed(bmp);
                    }
                    else
                        callback.onResourceFailed(resourceId);
                }
            }
            catch (Exception e)
            {
                Log.d("onPostExecute", String.valueOf(e.getMessage()));
            }
        }
    }

    public static void blurResourceAsync(Context context, int resourceId, int radius, BlurCallback callback)
    {
        // THREAD_POOL_EXECUTOR lets several blurs run in parallel instead of queuing on the serial
        // default executor.
        new BlurTask(context, resourceId, radius, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void blurBitmapAsync(Context context, Bitmap bitmap, int radius, BlurCallback callback)
    {
        new BlurTask(context, bitmap, radius, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
