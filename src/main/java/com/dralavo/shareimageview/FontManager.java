/*
 * Lets the user pick a font file, copies it into the app's private fonts directory and lists the
 * installed fonts. openFontPicker opens the system document picker with request code 154. The
 * activity must pass its onActivityResult arguments to handleFontResult, which ignores other
 * requests and stores the picked file under its display name. loadInstalledFonts then builds a
 * FontItem from each file in that directory.
 */
package com.dralavo.shareimageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.dralavo.shareimageview.model.FontItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FontManager
{
    public interface FontInstallCallback
    {
        void onInstalled();

        void onInstallFailed();
    }

    private static File getFontsDir(Context context)
    {
        // getDir creates the directory when absent, so every caller gets the same folder.
        return context.getDir("fonts", Context.MODE_PRIVATE);
    }

    /**
     * Copies the document in 1024-byte chunks and reports onInstalled only if the copy loads as a
     * Typeface. A file with the same display name replaces the earlier one. If the query yields no
     * row, neither callback is called.
     */
    public static void handleFontResult(Context context, int requestCode, int resultCode, Intent data, FontInstallCallback callback)
    {
        // 154 is the request code used by openFontPicker
        if (requestCode == 154 && resultCode == Activity.RESULT_OK && data != null)
        {
            Uri uri = data.getData();

            Cursor cursor = null;
            InputStream inputStream = null;
            OutputStream out = null;
            File written = null;
            try
            {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    String name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                    inputStream = context.getContentResolver().openInputStream(uri);
                    File fontsDir = getFontsDir(context);
                    // getName drops any path parts in the display name. The canonical-parent check
                    // then rejects a name that still leaves the directory, such as "..": it
                    // resolves to the fonts directory's parent, so the check throws and the catch
                    // reports a failure.
                    File newFont = new File(fontsDir, new File(name).getName());
                    if (!fontsDir.getCanonicalFile().equals(newFont.getCanonicalFile().getParentFile()))
                        throw new Exception();
                    out = new FileOutputStream(newFont);
                    // Set only once the output file is open, so the catch deletes the file this
                    // call wrote to.
                    written = newFont;

                    int read;
                    byte[] bytes = new byte[1024];

                    while ((read = inputStream.read(bytes)) != -1)
                    {
                        out.write(bytes, 0, read);
                    }

                    out.flush();

                    Typeface tf = Typeface.createFromFile(newFont);
                    if (tf != null)
                        callback.onInstalled();

                    else
                    {
                        newFont.delete();
                        throw new Exception();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A partly copied or unloadable file is not left for loadInstalledFonts.
                if (written != null)
                    written.delete();
                callback.onInstallFailed();
            }
            finally
            {
                if (cursor != null)
                    cursor.close();

                try
                {
                    if (inputStream != null)
                        inputStream.close();
                    if (out != null)
                        out.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static ArrayList<FontItem> loadInstalledFonts(Context context)
    {
        File dir = getFontsDir(context);
        File[] files = dir.listFiles();

        ArrayList<FontItem> items = new ArrayList<FontItem>();

        // Each file becomes a FontItem of its typeface and file name, in the unsorted order
        // listFiles returns.
        for (int i = 0; i < files.length; i++)
        {
            Typeface tf = Typeface.createFromFile(files[i]);
            String fullName = files[i].getName();

            items.add(new FontItem(tf, fullName));
        }

        return items;
    }

    public static void openFontPicker(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // The broad type plus EXTRA_MIME_TYPES narrows the picker to TrueType and OpenType fonts.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"font/ttf", "font/otf"});
        // This code must stay equal to the one handleFontResult checks.
        activity.startActivityForResult(intent, 154);
    }

}
