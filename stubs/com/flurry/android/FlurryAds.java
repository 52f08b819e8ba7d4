// Stand-in for Flurry's ad service (an ad service, not rebuilt). Once initialized, a fetched space
// holds one ad until it is displayed; the listener hears what the service would tell it. Calls are
// logged under the tag "FlurryAds"; user events (clicks, closing an ad) are never invented.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FlurryAds {

    private static final String TAG = "FlurryAds";
    private static boolean sInitialized;
    private static FlurryAdListener sListener;
    private static final Set<String> sFetched = new HashSet<String>();
    private static final Map<String, String> sCookies = new HashMap<String, String>();
    private static float sLatitude, sLongitude;
    private static boolean sTestAds;

    private FlurryAds() {
    }

    public static void initializeAds(Context context) {
        sInitialized = true;
        Log.i(TAG, "initializeAds");
    }

    public static void setAdListener(FlurryAdListener listener) {
        sListener = listener;
        Log.i(TAG, "setAdListener(" + listener + ")");
    }

    /**
     * The real service requests an ad over the network and answers later, but here the space is
     * filled at once and the listener is called before returning, or told of failure if
     * initializeAds never ran.
     */
    public static void fetchAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size) {
        Log.i(TAG, "fetchAd(" + adSpace + ", " + size + ")");
        if (sInitialized) {
            sFetched.add(adSpace);
            if (sListener != null) sListener.spaceDidReceiveAd(adSpace);
        } else if (sListener != null) {
            sListener.spaceDidFailToReceiveAd(adSpace);
        }
    }

    public static boolean isAdAvailable(Context context, String adSpace, FlurryAdSize size, long timeout) {
        boolean available = sFetched.contains(adSpace);
        Log.i(TAG, "isAdAvailable(" + adSpace + ", " + size + ", " + timeout + ") -> " + available);
        return available;
    }

    /**
     * Nothing is drawn in the container, and a shown ad only fires onAdOpened.
     */
    public static void displayAd(Context context, String adSpace, ViewGroup container) {
        Log.i(TAG, "displayAd(" + adSpace + ")");
        if (!sFetched.contains(adSpace)) {
            if (sListener != null) sListener.onRenderFailed(adSpace);
        } else if (sListener == null || sListener.shouldDisplayAd(adSpace, FlurryAdType.VIDEO_TAKEOVER)) {
            sFetched.remove(adSpace);
            if (sListener != null) sListener.onAdOpened(adSpace);
        }
    }

    public static void setLocation(float latitude, float longitude) {
        sLatitude = latitude;
        sLongitude = longitude;
        Log.i(TAG, "setLocation(" + sLatitude + ", " + sLongitude + ")");
    }

    public static void setUserCookies(Map<String, String> cookies) {
        sCookies.putAll(cookies);
        Log.i(TAG, "setUserCookies: cookies " + sCookies);
    }

    public static void clearUserCookies() {
        sCookies.clear();
        Log.i(TAG, "clearUserCookies: cookies " + sCookies);
    }

    public static void enableTestAds(boolean enabled) {
        sTestAds = enabled;
        Log.i(TAG, "enableTestAds(" + sTestAds + ")");
    }
}
