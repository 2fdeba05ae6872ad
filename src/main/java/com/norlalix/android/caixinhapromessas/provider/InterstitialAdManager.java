/*
 * Loads and shows one interstitial ad at a time through a single lazily created instance. After an
 * ad is closed or fails to load, a three-minute timer reopens showing and loads the next ad, so
 * ads are at least that far apart. Nothing loads on the day AppInstallHelper records as the first
 * run. showAd ends by calling its listener, right away when no ad can be shown or showing fails,
 * or when the shown ad closes.
 */
package com.norlalix.android.caixinhapromessas.provider;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

import app.ads.AdsHelper;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd = null;
    /**
     * Counts load attempts; passed to the ad id lookup and logged when an ad is shown.
     */
    private int loadAttempts = 0;
    /**
     * Cleared when an ad is shown and set again only when the retry timer finishes.
     */
    private boolean canShowAd = true;
    private AdClosedListener adClosedListener;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private void scheduleRetry(final Context context) {
        long minutes = 3;
        long millis = TimeUnit.MINUTES.toMillis(minutes);
        // Only onFinish matters; the one-minute ticks do nothing.
        new CountDownTimer(millis, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                canShowAd = true;
                loadAd(context);
            }
        }.start();
    }

    public void loadAd(final Context context) {
        boolean installedToday = AppInstallHelper.isInstalledToday(context);
        // When showing is blocked or it is the first-run day, nothing loads and no retry is set.
        if (canShowAd && !installedToday) {
            try {
                loadAttempts++;
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(AdUnitIds.getInterstitialAdId(context, loadAttempts));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // adClosedListener is set by showAd, which runs before any ad can be
                        // closed. The retry re-opens showing and loads the next ad.
                        adClosedListener.onAdClosed();
                        interstitialAd = null;
                        scheduleRetry(context);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        interstitialAd = null;
                        scheduleRetry(context);
                    }
                });
                AdRequest adRequest = AdsHelper.createAdRequest(context);
                interstitialAd.loadAd(adRequest);
            } catch (Exception e) {
                Log.d("load", String.valueOf(e.getMessage()));
                interstitialAd = null;
            }
        }
    }

    public void showAd(Activity activity, AdClosedListener listener) {
        adClosedListener = listener;
        // Needs an open gate and a loaded ad; otherwise the caller continues at once.
        if (canShowAd && interstitialAd != null && interstitialAd.isLoaded()) {
            try {
                canShowAd = false;
                EventLogger.logEvent(activity, "Show Ads Interstitial", loadAttempts);
                interstitialAd.show();
            } catch (Exception e){
                listener.onAdClosed();
            }
        } else {
            listener.onAdClosed();
        }
    }

    public interface AdClosedListener {
        void onAdClosed();
    }

}
