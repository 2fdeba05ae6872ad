package app.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.ads.consent.ConsentStatus;

/**
 * The ad consent the user gave, kept in the default shared preferences by its name.
 */
public class ConsentHelper {

    public static ConsentStatus getConsentStatus(Context context) {
        String status = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("PREF_CONSENT_STATUS", ConsentStatus.UNKNOWN.name());
        return ConsentStatus.valueOf(status);
    }
}
