/*
 * Loads verse texts from asset files laid out as promessas/<testament folder>/<pt or en>/<number>
 * and wraps them in Bookmark objects. The language comes from the settings, or from the device
 * locale when set to auto. A random verse first picks a testament allowed by the settings, then a
 * number in that testament's range. Stored bookmarks of the form number|testament are turned back
 * into verses through the same loader.
 */
package com.norlalix.android.caixinhapromessas.provider;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

import app.model.Bookmark;

public class VerseProvider {

    /**
     * Testament 1 draws from 706 numbers; any other value draws from 391.
     */
    private static int randomVerseNumber(Context context, int testament) {
        int max = 391;
        if (testament == 1) {
            max = 706;
        }
        // The range is 1 to max, e.g. 1..706, the numbers of the files.
        return (new Random()).nextInt(max) + 1;
    }

    private static String getVerseLanguage(Context context) {
        String language = NotificationSettings.getLanguage(context);
        // With auto the device's language code is used, so it may be any code, not only pt or en.
        if (language.equals("auto")) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    private static String buildAssetPath(String language, int testament, int verseNumber) {
        String path = "promessas/new_testament/";
        // Testament 0 reads the old testament folder and any other value the new one; only pt
        // selects Portuguese, so language es, testament 1 and verse 12 give
        // promessas/new_testament/en/12.
        if (testament == 0) {
            path = "promessas/old_testament/";
        }
        if (language.equals("pt")) {
            path += "pt/";
        } else {
            path += "en/";
        }
        path += verseNumber;
        return path;
    }

    public static Bookmark getRandomVerse(Context context) {
        int testament = pickTestament(context);
        int verseNumber = randomVerseNumber(context, testament);
        return getVerse(context, verseNumber, testament);
    }

    /**
     * Returns null when the asset can't be opened; the Bookmark keeps the resolved language even
     * when the text came from the en folder.
     */
    public static Bookmark getVerse(Context context, int verseNumber, int testament) {
        Bookmark verse = null;
        try {
            String language = getVerseLanguage(context);
            String assetPath = buildAssetPath(language, testament, verseNumber);
            String verseContent = readAsset(context, assetPath);
            verse = new Bookmark(
                    verseNumber,
                    testament,
                    language,
                    verseContent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return verse;
    }

    /**
     * Lines are joined with nothing between them, so line breaks in the file are dropped; a read
     * error shows a toast and returns null.
     */
    private static String readAsset(Context context, String path) throws IOException {
        String data = "";
        InputStream is = context.getAssets().open(path);
        if (is != null) {
            try {
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String line;
                while ((line = reader.readLine()) != null) {
                    data += line;
                }
                is.close();
                return data;
            } catch (Exception ex) {
                Toast.makeText(context, ex.toString() + ex.getMessage(), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        return null;
    }

    public static Bookmark parseVerse(Context context, String bookmark) {
        Bookmark verse = null;
        if (bookmark == null) {
            return null;
        }
        int barIndex;
        // A missing bar gives -1 and a leading bar gives 0, both rejected; "12|1" gives verse 12
        // of testament 1.
        if ((barIndex = bookmark.indexOf("|")) < 1) {
            return null;
        }
        // Non-numeric parts are caught, leaving the result null.
        try {
            int number = Integer.valueOf(bookmark.substring(0, barIndex));
            int testament = Integer.valueOf(bookmark.substring(barIndex + 1));
            verse = VerseProvider.getVerse(context, number, testament);
        } catch (Exception e) {

        }
        return verse;
    }

    /**
     * When exactly one testament is allowed it is always used; with both allowed, or neither, one
     * is chosen at random.
     */
    private static int pickTestament(Context context) {
        boolean shouldGetFromOldTestament = NotificationSettings.isOldTestamentAllowed(context);
        boolean shouldGetFromNewTestament = NotificationSettings.isNewTestamentAllowed(context);
        if (shouldGetFromOldTestament && !shouldGetFromNewTestament) {
            return 0;
        } else if (!shouldGetFromOldTestament && shouldGetFromNewTestament) {
            return 1;
        }
        int testament = 1;
        // 0 or 1, so each testament is picked half of the time.
        int n = new Random().nextInt(2);
        if (n % 2 == 0) {
            testament = 0;
        }
        return testament;
    }

}
