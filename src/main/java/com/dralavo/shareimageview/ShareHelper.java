/*
 * Shares text and images through Android send intents, saves images to the device gallery and
 * keeps one image in the app cache. An instance carries the message, url and folder name used for
 * share text and gallery paths, while the static methods need only a Context. Shared images go
 * through a single cache file exposed by a FileProvider URI. App-targeted shares restrict the
 * intent to one package, so startActivity throws ActivityNotFoundException when that app is
 * absent. Gallery saving picks a MediaStore or direct-file path by SDK level.
 */
package com.dralavo.shareimageview;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class ShareHelper
{
    /**
     * Sent with shared images and appended after shared text by buildShareText.
     */
    private String message;

    private String url;

    /**
     * Spaces are removed from it to form the gallery subfolder and the file name prefix.
     */
    private String folderName;

    public ShareHelper(String message, String hashtag, String url, String folderName)
    {
        this.message = message;

        this.url = url;

        this.folderName = folderName;
    }

    /**
     * Makes a file written straight to storage show up in gallery apps; only the pre-Q branch of
     * saveImageToGallery uses this.
     */
    private static void notifyMediaScanner(Context context, String path)
    {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    @NonNull
    private static Intent createTextIntent(Context context, String message)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        sharingIntent.setType("text/plain");
        return sharingIntent;
    }

    /**
     * Each call overwrites the same images/image.jpg in the cache directory. The authority must
     * match a FileProvider declared for this package whose paths cover that folder, and the read
     * grant lets the receiving app open the URI.
     */
    @NonNull
    private static Intent createImageIntent(Context context, Bitmap bitmap)
    {
        final File imageFolder = new File(context.getCacheDir() + File.separator + "images");
        imageFolder.mkdir();

        final File imagePath = new File(imageFolder, "image.jpg");

        BitmapSaver.saveBitmap(imagePath, bitmap);

        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imagePath);
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }

    private String buildShareText()
    {
        // Puts the message and url below the user's text: message "Hi" and url "u" give two
        // newlines, "Hi", a newline and "u".
        return "\n\n" + message + "\n" + url;
    }

    public static void copyToClipboard(Context context, String text)
    {
        // This is the older android.text ClipboardManager, whose setText stores plain text.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(text);

        Toast.makeText(context, context.getString(Strings.copiedToClipboard), Toast.LENGTH_SHORT).show();
    }

    private static String currentTimestamp()
    {
        // Produces 15 characters (eight date digits, an underscore, six time digits), so gallery
        // file names differ from one second to the next.
        return DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance()).toString();
    }

    public static void openInBrowser(Context context, String url)
    {
        Uri browserIntentUri;
        try
        {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                browserIntentUri = Uri.parse("http://" + url);
            else
                browserIntentUri = Uri.parse(url);

            Intent intent = new Intent(
                    Intent.ACTION_VIEW, browserIntentUri
            );

            context.startActivity(intent);
        }
        catch (Exception e)
        {
            Log.d("openOnBrowser", String.valueOf(e.getMessage()));

            Toast.makeText(context, context.getString(Strings.cannotOpenLink, url), Toast.LENGTH_LONG).show();
        }
    }

    public static void openPlayStore(Context context)
    {
        // The market scheme opens the store listing for this app's own package; with no handler a
        // toast is shown instead.
        final String path = "market://details?id=" + context.getPackageName();
        final Intent toMarket = new Intent(Intent.ACTION_VIEW);
        toMarket.setData(Uri.parse(path));
        try
        {
            context.startActivity(toMarket);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(context, context.getString(Strings.marketNotFound), Toast.LENGTH_LONG).show();
        }
    }

    public static Bitmap loadCachedImage(Context context)
    {
        File cachedImage = new File(context.getCacheDir(), "cached_image.png");
        // Returns null when cacheImage hasn't written the file or it can't be decoded.
        return BitmapFactory.decodeFile(cachedImage.getAbsolutePath());
    }

    /**
     * Draws the drawable into a bitmap at its intrinsic size, then scales it to a 48dp square. A
     * drawable without an intrinsic size reports -1, which makes createBitmap throw, and the
     * original drawable is returned unscaled.
     */
    private Drawable toIconDrawable(Context context, Drawable drawable)
    {
        try
        {
            Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            int dimen = Dimens.dpToPx(48);

            Bitmap resized = Bitmap.createScaledBitmap(bmp, dimen, dimen, true);
            bmp.recycle();

            return new BitmapDrawable(context.getResources(), resized);
        }
        catch (Exception e)
        {
            return drawable;
        }
    }

    /**
     * Replaces the single cached PNG; the quality value 100 has no effect on lossless PNG.
     * Failures are only printed.
     */
    public static void cacheImage(Context context, Bitmap bitmap)
    {
        File cachedImage = new File(context.getCacheDir(), "cached_image.png");
        try
        {
            if (cachedImage.exists())
                cachedImage.delete();
            cachedImage.createNewFile();

            FileOutputStream stream = new FileOutputStream(cachedImage);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            stream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void shareText(Context context, String fullText)
    {
        Intent sharingIntent = createTextIntent(context, fullText);
        context.startActivity(sharingIntent);
    }

    public static void shareFormattedText(Context context, String text, String url, String hashtag)
    {
        // For example text "A", url "u" and hashtag "#h" give "A u", two newlines, then "#h".
        String fullText = text + " " + url + "\n\n" + hashtag;
        shareText(context, fullText);
    }

    /**
     * Throws NameNotFoundException when the package isn't installed, which the caller must handle;
     * the same holds for the four icon methods below.
     */
    public Drawable getFacebookIcon(Context context) throws PackageManager.NameNotFoundException
    {
        PackageManager pm = context.getPackageManager();
        Drawable icon = pm.getApplicationIcon("com.facebook.katana");
        return toIconDrawable(context, icon);
    }

    public Drawable getGooglePlusIcon(Context context) throws PackageManager.NameNotFoundException
    {
        PackageManager pm = context.getPackageManager();
        Drawable icon = pm.getApplicationIcon("com.google.android.apps.plus");
        return toIconDrawable(context, icon);
    }

    public Drawable getInstagramIcon(Context context) throws PackageManager.NameNotFoundException
    {
        PackageManager pm = context.getPackageManager();
        Drawable icon = pm.getApplicationIcon("com.instagram.android");
        return toIconDrawable(context, icon);
    }

    public Drawable getTwitterIcon(Context context) throws PackageManager.NameNotFoundException
    {
        PackageManager pm = context.getPackageManager();
        Drawable icon = pm.getApplicationIcon("com.twitter.android");
        return toIconDrawable(context, icon);
    }

    public Drawable getWhatsAppIcon(Context context) throws PackageManager.NameNotFoundException
    {
        PackageManager pm = context.getPackageManager();
        Drawable icon = pm.getApplicationIcon("com.whatsapp");
        return toIconDrawable(context, icon);
    }

    /**
     * Saves a JPEG at quality 90 under Pictures/<folder> by one of three paths by SDK level.
     * folderName "My Pics" gives folder "MyPics" and a name "MyPics_" plus the timestamp. A toast
     * reports success, or failure on any exception.
     */
    public void saveImageToGallery(final Context context, final Bitmap bitmap)
    {
        try
        {
            final String folderFinal = folderName.replaceAll(" ", "");

            final String path = Environment.DIRECTORY_PICTURES + File.separator + folderFinal;
            final String filename = folderFinal + "_" + currentTimestamp();

            OutputStream outputStream;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                final ContentResolver resolver = context.getContentResolver();
                final Uri contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, path);

                outputStream = resolver.openOutputStream(resolver.insert(contentUri, values));

                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.close();
            }
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
            {
                final ContentResolver resolver = context.getContentResolver();
                final Uri contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                final ContentValues values = new ContentValues();
                // IS_PENDING 1 keeps the item hidden from other apps until writing finishes.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, path);

                final Uri itemUri = resolver.insert(contentUri, values);
                outputStream = resolver.openOutputStream(itemUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.close();

                // Reuses the same values with IS_PENDING cleared; the update is applied to the
                // new item's URI on a background thread.
                values.put(MediaStore.Images.Media.IS_PENDING, 0);

                Thread t = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            resolver.update(itemUri, values, null, null);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
            }
            else
            {
                // Before Q the file goes under the external storage root with a ".jpg" extension,
                // and the media scanner is told about it afterwards.
                final String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();

                final String finalPath = absolutePath + File.separator + path;
                File imagePath = new File(finalPath + File.separator + filename + ".jpg");
                File fullPath = new File(finalPath);
                //create the file dir if not exists
                fullPath.mkdirs();
                //create the file if not exists
                imagePath.createNewFile();

                //writes the bitmap to the file
                OutputStream fout = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.close();

                notifyMediaScanner(context, imagePath.getAbsolutePath());
            }

            Toast.makeText(context, context.getString(Strings.imageSaved), Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
            Toast.makeText(context, context.getString(Strings.imageSaveFailed), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void shareImage(Context context, Bitmap bitmap)
    {
        Intent i = createImageIntent(context, bitmap);
        // The message plus a trailing space rides along as text with the image.
        String fullText = message + " ";
        i.putExtra(Intent.EXTRA_TEXT, fullText);

        context.startActivity(i);
    }

    public void shareImageToGooglePlus(Context context, Bitmap bitmap)
    {
        Intent intent = createImageIntent(context, bitmap);
        intent.setPackage("com.google.android.apps.plus");
        intent.putExtra(Intent.EXTRA_TEXT, message + " ");
        context.startActivity(intent);
    }

    public void shareImageToInstagram(Context context, Bitmap bitmap)
    {
        // Sends the image with no text extra; the WhatsApp variant below does the same.
        Intent intent = createImageIntent(context, bitmap);
        intent.setPackage("com.instagram.android");
        context.startActivity(intent);
    }

    public void shareImageToTwitter(Context context, Bitmap bitmap)
    {
        Intent i = createImageIntent(context, bitmap);
        i.setPackage("com.twitter.android");
        i.putExtra(Intent.EXTRA_TEXT, message + " ");
        context.startActivity(i);
    }

    public void shareImageToWhatsApp(Context context, Bitmap bitmap)
    {
        Intent intent = createImageIntent(context, bitmap);
        intent.setPackage("com.whatsapp");
        context.startActivity(intent);
    }

    public void shareTextToGooglePlus(Context context, String fullText)
    {
        // Appends buildShareText, so the message and url follow the caller's text after a blank
        // line; the two methods below do the same.
        fullText += buildShareText();

        Intent i = createTextIntent(context, fullText);

        i.setPackage("com.google.android.apps.plus");
        context.startActivity(i);
    }

    public void shareTextToTwitter(Context context, String fullText)
    {
        fullText += buildShareText();

        Intent i = createTextIntent(context, fullText);
        i.setPackage("com.twitter.android");

        context.startActivity(i);
    }

    public void shareTextToWhatsApp(Context context, String fullText)
    {
        fullText += buildShareText();

        Intent i = createTextIntent(context, fullText);
        i.setPackage("com.whatsapp");

        context.startActivity(i);
    }
}
