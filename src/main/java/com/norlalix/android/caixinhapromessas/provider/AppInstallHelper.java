/*
 * Keeps two values in the default shared preferences. One is the date this code first ran, used to
 * tell whether that day is today. The other is the last seen app version code, which is compared
 * with the installed one to detect updates and rewritten by isVersionBelow. Writes go through
 * commit, so they are synchronous.
 */
package com.norlalix.android.caixinhapromessas.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class AppInstallHelper {

    private static String justInstalledKey = "PREF_HAS_JUST_INSTALLED_STRING";
    private static String lastVersionKey = "PREF_LAST_VERSION_WAS_LESS_THAN";

    /**
     * The first call stores today's date and returns true; later calls return true only on that
     * same date.
     */
    public static boolean isInstalledToday(Context context) {
        // Date key is year, zero-based month and day joined by dashes.
        String today = todayDate(), lastDate;
        lastDate = PreferenceManager.getDefaultSharedPreferences(context).getString(justInstalledKey, "");
        if (lastDate.isEmpty()) {
            saveInstallDate(context, today);
        } else {
            if (!lastDate.equals(today)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Without a stored version (read as 0) it reports no update, so a first run never counts; any
     * difference, up or down, does.
     */
    public static boolean wasUpdated(Context context) {
        int lastVersionCode = PreferenceManager.getDefaultSharedPreferences(context).getInt(lastVersionKey, 0);
        if (lastVersionCode == 0) {
            return false;
        }
        int currentVersionCode = getVersionCode(context);
        return currentVersionCode != lastVersionCode;
    }

    /**
     * Also records the current version, which wasUpdated later compares against.
     */
    public static boolean shouldShowAd(Context context, int versionCode) {
        return isVersionBelow(context, versionCode, true);
    }

    /**
     * A missing stored version reads as 0, so on a first run any positive versionCode gives true.
     * When saving, a failed package lookup stores versionCode instead of 0; the result still uses
     * the value read before the save.
     */
    public static boolean isVersionBelow(Context context, int versionCode, boolean alsoSaveNewVersion) {
        int currentVersionCode = getVersionCode(context);
        if (currentVersionCode == 0) {
            currentVersionCode = versionCode;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int lastVersionCode = pref.getInt(lastVersionKey, 0);
        if (alsoSaveNewVersion) {
            pref.edit().putInt(lastVersionKey, currentVersionCode).commit();
        }
        return lastVersionCode < versionCode;
    }

    private static void saveInstallDate(Context context, String date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(justInstalledKey, date).commit();
    }

    private static String todayDate() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return year + "-" + month + "-" + day;
    }

    /**
     * Returns 0 if the package can't be found.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            String packageName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
