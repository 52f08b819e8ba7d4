// Stand-in for the Chartboost SDK (an ad service, not rebuilt). After startWithAppId an
// interstitial can be cached per location and shown once; the delegate is asked and told as the
// SDK would. Calls are logged under the tag "Chartboost"; user events (click, close) are never
// invented.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

    private static final String TAG = "Chartboost";
    private static String sAppId;
    private static boolean sFirstSession;
    private static ChartboostDelegate sDelegate = new ChartboostDelegate() {
    };
    private static final Set<String> sCached = new HashSet<String>();

    private Chartboost() {
    }

    /** Counts the sessions on this device; the first one asks shouldRequestInterstitialsInFirstSession. */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sAppId = appId;
        SharedPreferences prefs = activity.getSharedPreferences(TAG, 0);
        int sessions = prefs.getInt("sessions", 0) + 1;
        prefs.edit().putInt("sessions", sessions).commit();
        sFirstSession = sessions == 1;
        Log.i(TAG, "startWithAppId(" + appId + ", " + appSignature + "), session " + sessions);
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
        Log.i(TAG, "setDelegate(" + delegate + ")");
    }

    public static void setImpressionsUseActivities(boolean useActivities) {
        Log.i(TAG, "setImpressionsUseActivities(" + useActivities + ")");
    }

    public static void setAutoCacheAds(boolean autoCache) {
        Log.i(TAG, "setAutoCacheAds(" + autoCache + ")");
    }

    /**
     * This stub decides at once and calls the delegate before returning, with no network request.
     * The Chartboost SDK fetches the interstitial in the background and calls didCacheInterstitial
     * or didFailToLoadInterstitial later.
     */
    public static void cacheInterstitial(String location) {
        Log.i(TAG, "cacheInterstitial(" + location + ")");
        if (sAppId == null) {
            sDelegate.didFailToLoadInterstitial(location, CBImpressionError.SESSION_NOT_STARTED);
        } else if (sDelegate.shouldRequestInterstitial(location)
                && (!sFirstSession || sDelegate.shouldRequestInterstitialsInFirstSession())) {
            sCached.add(location);
            sDelegate.didCacheInterstitial(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        boolean cached = sCached.contains(location);
        Log.i(TAG, "hasInterstitial(" + location + ") -> " + cached);
        return cached;
    }

    public static void showInterstitial(String location) {
        Log.i(TAG, "showInterstitial(" + location + ")");
        if (!sCached.contains(location)) {
            sDelegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
        } else if (sDelegate.shouldDisplayInterstitial(location)) {
            sCached.remove(location);
            sDelegate.didDisplayInterstitial(location);
        }
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate(" + activity + ")");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart(" + activity + ")");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume(" + activity + ")");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause(" + activity + ")");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop(" + activity + ")");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy(" + activity + ")");
    }
}
