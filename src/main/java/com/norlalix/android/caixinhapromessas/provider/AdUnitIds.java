/*
 * Returns the interstitial ad unit id stored in the app's string resources.
 */
package com.norlalix.android.caixinhapromessas.provider;

import android.content.Context;

import com.norlalix.android.caixinhapromessas.R;

public class AdUnitIds {

    public static String getInterstitialAdId(Context context, int retryAttempts) {
        return context.getString(R.string.admob_id_interstitial);
    }
}
