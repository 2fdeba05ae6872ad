/*
 * Checks how the app builds ad requests, when the interstitial manager loads, retries and hands
 * control back, and that screen views and events reach the log tag "Tracker". The interstitial
 * manager is a singleton whose private fields are read and written by reflection. Each test
 * therefore clears its instance first and then looks at the loaded ad through loadedAd.
 * Preferences are written with commit, so the code under test reads them back synchronously.
 */
package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.norlalix.android.caixinhapromessas.activity.AboutActivity;
import com.norlalix.android.caixinhapromessas.provider.InterstitialAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.ads.AdsHelper;

@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The singleton sits in a static field that can outlive a single test. Clearing it makes
     * getInstance build a fresh manager with no ad and default flags.
     */
    @Before
    public void newManager() throws Exception {
        Field instance = InterstitialAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Returns the manager's current interstitial, or null while none is loaded. If the before step
     * has just cleared the singleton, getInstance creates a new manager here.
     */
    private static InterstitialAd loadedAd() throws Exception {
        Field ad = InterstitialAdManager.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        return (InterstitialAd) ad.get(InterstitialAdManager.getInstance());
    }

    @Test
    public void onlyANonPersonalizedConsentAddsTheNpaExtra() {
        // With no consent stored, and again with PERSONALIZED, the request has no AdMob extras
        // bundle at all. Only NON_PERSONALIZED adds one, and its npa value is "1".
        assertNull(AdsHelper.createAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_CONSENT_STATUS", "PERSONALIZED").commit();
        assertNull(AdsHelper.createAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_CONSENT_STATUS", "NON_PERSONALIZED").commit();
        assertEquals("1", AdsHelper.createAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void theInterstitialWaitsAfterTheInstallDayRetriesAfterAFailureAndAlwaysHandsOver() throws Exception {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Without the install preference, loadAd creates no ad; this is the install-day state the
        // test name describes.
        InterstitialAdManager.getInstance().loadAd(activity);
        assertNull(loadedAd());

        // Storing this value under the install preference is enough for the next loadAd to create
        // an ad with the interstitial unit id.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_HAS_JUST_INSTALLED_STRING", "200001").commit();
        InterstitialAdManager.getInstance().loadAd(activity);
        InterstitialAd ad = loadedAd();
        assertEquals(context.getString(R.string.admob_id_interstitial), ad.getAdUnitId());

        boolean[] handedOver = {false};
        // showAd runs the handover callback synchronously, even though the ad never finished
        // loading, so the caller is not left waiting.
        InterstitialAdManager.getInstance().showAd(activity, () -> handedOver[0] = true);
        assertTrue(handedOver[0]);

        AdListener listener = ad.getAdListener();
        // A failed load drops the ad at once. Idling the main looper for three minutes runs the
        // delayed retry, which creates a new InterstitialAd object instead of reusing the failed
        // one.
        listener.onAdFailedToLoad(0);
        assertNull(loadedAd());
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertNotNull(loadedAd());
        assertNotSame(ad, loadedAd());

        // An ad that was shown blocks showing until it is closed and the wait has passed.
        ad = loadedAd();
        Field canShowAd = InterstitialAdManager.class.getDeclaredField("canShowAd");
        canShowAd.setAccessible(true);
        // Setting canShowAd to false puts the manager in the state it has after an ad was shown
        // and before it is closed.
        canShowAd.set(InterstitialAdManager.getInstance(), false);
        // Closing drops the ad and schedules a reload, which only appears once the looper has
        // advanced three minutes.
        ad.getAdListener().onAdClosed();
        assertNull(loadedAd());
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertNotNull(loadedAd());
    }

    @Test
    public void screenViewsAndEventsReachTheTracker() {
        // Setting up AboutActivity logs a screen view, and clicking the rate button logs an event.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.buttonRateIt).performClick();
        // Each Tracker log line carries its hit parameters in query form. The checks look for the
        // screen name cd, the hit type t, the event action ea and the tracking id tid.
        String hits = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(hits, hits.contains("&cd=AboutActivity") && hits.contains("&t=screenview"));
        assertTrue(hits, hits.contains("&ea=Rate - From about") && hits.contains("&t=event"));
        assertTrue(hits, hits.contains("&tid=UA-00000000-1"));
    }
}
