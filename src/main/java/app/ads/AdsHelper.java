/*
 * Builds AdMob ad requests that follow the stored consent choice, and starts the Mobile Ads SDK
 * with a fixed list of test device IDs. createAdRequest reads consent through ConsentHelper on
 * every call, so a changed consent applies to the next request built.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

public class AdsHelper {

  public static AdRequest createAdRequest(Context context) {
    AdRequest.Builder builder;
    // Only NON_PERSONALIZED adds the npa=1 extra for the AdMob adapter, which asks for
    // non-personalized ads; any other status builds a plain request.
    if (ConsentHelper.getConsentStatus(context) == ConsentStatus.NON_PERSONALIZED) {
      Bundle extras = new Bundle();
      extras.putString("npa", "1");

      builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
    } else {
      builder = new AdRequest.Builder();
    }

    return builder.build();
  }

  public static void initializeAds(Context context) {
    MobileAds.initialize(context);

    List<String> testDevices =
        Arrays.asList(
            "B3EEABB8EE11C2BE770B684D95219ECB",
            "4093F1B33FFA540422B2E82CC7C99149",
            "7C625A242119D16BEF266DA33BA75F99",
            "466B33E543C8FA142DF074F29EF67924");

    // Registers the listed IDs as test devices for every later request.
    MobileAds.setRequestConfiguration(
        new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build());
  }
}
