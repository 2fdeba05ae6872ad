/*
 * Opens a Bible app chosen by the device language, with Portuguese getting one package and every
 * other language another, and falls back to that package's store listing when it isn't installed.
 */
package com.norlalix.android.caixinhapromessas.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.norlalix.android.caixinhapromessas.R;

import java.util.Locale;

public class BibleAppLauncher {
    /**
     * Static but overwritten on every call, so it only holds the link for the current launch.
     */
    private static String marketUrl;

    public static void openBibleApp(Context context) {
        PackageManager pm = context.getPackageManager();
        marketUrl = "market://details?id=com.sampleauthor.android.abiblia.kjv";
        String packageName;
        // Compares the bare language code, so every Portuguese region matches.
        if (Locale.getDefault().getLanguage().contentEquals("pt")) {
            marketUrl = "market://details?id=com.sampleauthor.android.abiblia.jfa";
            packageName = "com.sampleauthor.android.abiblia.jfa";
        } else {
            packageName = "com.sampleauthor.android.abiblia.kjv";
        }
        try {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUrl));
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Logged under the app name when neither the app nor a store can handle the intent.
            Log.d(context.getString(R.string.app_name), "ActivityNotFoundException");
        }
    }

}
