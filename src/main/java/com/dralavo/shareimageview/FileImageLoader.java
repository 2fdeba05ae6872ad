/*
 * Decodes an image file into a bitmap on the shared thread pool and reports the bitmap, or a
 * failure, to a callback on the main thread. The callback is held weakly, so the caller must keep
 * a reference until then, or the result is dropped.
 */
package com.dralavo.shareimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class FileImageLoader
{
    private static class FileDecodeTask extends AsyncTask<Void, Void, Bitmap>
    {
        private String path;
        private WeakReference<LoadCallback> callbackRef;

        FileDecodeTask(String path, LoadCallback callback)
        {
            this.path = path;
            callbackRef = new WeakReference<>(callback);
        }

        protected Bitmap doInBackground(Void... voids)
        {
            try
            {
                // decodeFile returns null for a missing or undecodable file, which is reported as
                // onLoadFailed, the same as a thrown exception.
                return BitmapFactory.decodeFile(path, null);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);

            LoadCallback callback = callbackRef.get();
            if (callback == null)
                return;

            try
            {
                if (bitmap != null)
                    callback.onLoaded(bitmap);
                else
                    callback.onLoadFailed();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    static void loadFromFile(String path, LoadCallback callback)
    {
        new FileDecodeTask(path, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface LoadCallback
    {
        void onLoaded(Bitmap bitmap);

        void onLoadFailed();
    }
}
