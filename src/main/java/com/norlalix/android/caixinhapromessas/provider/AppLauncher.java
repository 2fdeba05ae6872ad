/*
 * Opens other apps by package name, using the installed app's launch intent when there is one and
 * otherwise its store listing through a market: URI. When no activity can handle the intent, the
 * error is only logged. openDeveloperPage opens the developer's store page on the web.
 */
package com.norlalix.android.caixinhapromessas.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class AppLauncher {

    public static void openMotivationApp(Context context) {
        String packageName = "com.samplestudio.frasesdemotivacao";
        launchOrMarket(context, packageName);
    }

    public static void openEvangelicalApp(Context context) {
        String packageName = "com.samplestudio.mensagensevangelicas";
        launchOrMarket(context, packageName);
    }

    /**
     * getLaunchIntentForPackage returns null when the package isn't installed or has no launcher
     * activity, which is what switches to the store link.
     */
    private static void launchOrMarket(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String marketUrl = "market://details?id=" + packageName;
        try {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUrl));
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("AppsProvider", "ActivityNotFoundException");
        }
    }

    public static void openDeveloperPage(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("AppsProvider", "ActivityNotFoundException");
        }
    }
}
